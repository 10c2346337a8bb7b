/*
 * Shows the "moments" photo feed with a profile header, paging through FlyMomentRequestManager and
 * handing each response to the adapter, which works on the shared dataSource list. Pull-to-refresh
 * asks for page 1 and replaces the list; load-more appends later pages. Row actions report or
 * delete entries, and each goes through its own request manager whose listener updates the list or
 * shows a toast. Changing the header cover is a chain of steps: permission check, a pick dialog,
 * camera or album, crop, showing the local image, uploading, then saving the uploaded URL to the
 * user profile. Like events from EventBus keep like counts in step with other screens.
 */
package com.zaltaria.flightbible.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.LoginActivity
import com.zaltaria.flightbible.activity.MainActivity
import com.zaltaria.flightbible.activity.PersonMomentActivity
import com.zaltaria.flightbible.activity.PhotoBrowserActivity
import com.zaltaria.flightbible.activity.PublishActivity
import com.zaltaria.flightbible.adapter.FlyMomentAdapter
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.api.BaseRequestManager
import com.zaltaria.flightbible.network.api.DeleteTourRequestManager
import com.zaltaria.flightbible.network.api.FlyMomentRequestManager
import com.zaltaria.flightbible.network.api.MDUserRequestManager
import com.zaltaria.flightbible.network.api.ReportRequestManager
import com.zaltaria.flightbible.network.model.FlyMomentResponseModel
import com.zaltaria.flightbible.utils.MD5Util
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.utils.PhotoHelper
import com.zaltaria.flightbible.view.FeedPictureView
import com.zaltaria.flightbible.view.MomentHeaderView
import com.umeng.analytics.MobclickAgent

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * 晒图列表
 */
class MomentFragment : Fragment() {
    /**
     * Request codes that onActivityResult uses to tell publish, camera, album and crop results
     * apart.
     */
    companion object {
        private val PUBLISH_REQUEST = 0x000
        private var TAKE_PICTURE_REQUEST = 0x001
        private var SYSTEM_ALBUM_REQUEST = 0x002
        private var SYSTEM_CROP_REQUEST = 0x003
    }

    /** 数据源  */
    var dataSource: MutableList<FlyMomentResponseModel.FlyMomentItem> = mutableListOf()
    /** 列表适配器  */
    private var adapter: FlyMomentAdapter? = null
    /**
     * Set in adapterConfig; null until onViewCreated has run, so the calls through it use safe
     * calls.
     */
    private var headerView: MomentHeaderView? = null
    /**
     * Path of the cover image being edited; the camera step sets it, and each crop replaces it
     * with the crop output path that the crop result later uploads.
     */
    private var coverPath: String? = null

    /**
     * Handles the cover source dialog: item 0 opens the camera and keeps the returned file path
     * for cropping, item 1 opens the album, and any other index does nothing.
     */
    private val dialogCallBack = object : MaterialDialog.ListCallback {
        override fun onSelection(dialog: MaterialDialog?, itemView: View?, position: Int, text: CharSequence?) {
            when (position) {
                0 -> {
                    coverPath = PhotoHelper.instance.takePhoto(activity, TAKE_PICTURE_REQUEST)
                }
                1 -> {
                    PhotoHelper.instance.pickPhoto(activity, SYSTEM_ALBUM_REQUEST)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_moment, null, false)
        // Top margin of 25dp rounded up to whole pixels: density 3.0 gives 75px, and density 1.5
        // gives 37.5, which ceil turns into 38.
        val layout = Math.ceil((view.findViewById(R.id.moment_bar_top).context.resources.displayMetrics.density * 25)
                .toDouble()).toInt()
        val params = view.findViewById(R.id.moment_bar_top).layoutParams as LinearLayout.LayoutParams
        params.setMargins(0, layout, 0, 0)
        view.findViewById(R.id.moment_bar_top).layoutParams = params
        //发布照片
        view.findViewById(R.id.moment_camera).setOnClickListener {
            // Publishing needs a logged-in user; anyone else is sent to the login screen and no
            // result is expected.
            if (UserManager.getInstance().isLogged) {
                activity.startActivityForResult(Intent(activity, PublishActivity::class.java), PUBLISH_REQUEST)
            } else {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        //侧滑菜单
        view.findViewById(R.id.moment_head_pic).setOnClickListener {
            // The host must be MainActivity, or this cast throws when the avatar is tapped.
            val activity = activity as MainActivity
            activity.openDrawer()
        }
        return view
    }

    /**
     * adapterConfig must run before the RecyclerView gets its adapter, or a null adapter is set;
     * the request manager gets the customer and session ids before the first loadData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapterConfig()
        (this.view!!.findViewById<View>(R.id.common_recycler) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        (this.view!!.findViewById<View>(R.id.common_recycler) as RecyclerView).adapter = adapter
        (this.view!!.findViewById<View>(R.id.common_recycler) as RecyclerView).itemAnimator = DefaultItemAnimator()
        (this.view!!.findViewById<View>(R.id.common_recycler) as RecyclerView).clipChildren = false
        (this.view!!.findViewById<View>(R.id.common_recycler) as RecyclerView).overScrollMode = View.OVER_SCROLL_NEVER
        //接口请求
        flyMomentManager.setId(UserManager.getInstance().currentUser?.getCustomerId())
                .setSessionId(UserManager.getInstance()?.currentUser?.getSessionId())
        //刷新数据回调
        (this.view!!.findViewById<View>(R.id.common_refresh) as SmartRefreshLayout).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
        (this.view!!.findViewById<View>(R.id.common_refresh) as SmartRefreshLayout).setOnRefreshListener {
            // Refresh asks for the first page again, and onSuccess then clears the list before
            // adding the new data.
            flyMomentManager.reloadData()
        }
        (this.view!!.findViewById<View>(R.id.common_refresh) as SmartRefreshLayout).setOnLoadmoreListener {
            // Load-more asks for the next page, and onSuccess appends it to the current list.
            flyMomentManager.loadNextPage()
        }
        flyMomentManager.loadData()
        //事件监听
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.moment_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val identity = item?.itemId
        if (identity == R.id.moment_pick_picture) {
            if (UserManager.getInstance().isLogged) {
                activity.startActivityForResult(Intent(activity, PublishActivity::class.java), PUBLISH_REQUEST)
            } else {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // isUpdate is a one-shot flag: the header is redrawn from the current user once, and the
        // flag is cleared so later resumes skip it.
        if (UserManager.getInstance().isUpdate) {
            headerView?.setUser(UserManager.getInstance()?.currentUser)
            UserManager.getInstance().isUpdate = false
        }
        // Pairs with onPageEnd in onPause so that analytics time only the span while the page is
        // visible.
        MobclickAgent.onPageStart("飞友圈")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("飞友圈")
    }

    /**
     * 刷新数据
     */
    fun reloadData() {
        (view!!.findViewById<View>(R.id.common_refresh) as SmartRefreshLayout).autoRefresh(0)
    }

    /**已点赞项操作：如果详情页有点赞，刷新此条目列表状态  */
    @Subscribe()
    fun onMessageEvent(event: Any?) {
        // Every entry whose id matches the event gets the new like count, as a string, and its
        // like id; a full rebind then redraws the rows.
        if (event is PersonMomentActivity.PersonMomentAdapter.MomentSyncModel) {
            for (item in dataSource) {
                if (TextUtils.equals(event.itemId, item.getId())) {
                    item.setFavoriteCount("" + event.supportCount)
                    item.setSuportId(event.supportId)
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 请求数据对象
     */
    private val flyMomentManager = FlyMomentRequestManager(FBApplication.INSTANCE!!, object : OnResponseListener {
        // Page 1 marks the end of a refresh: load-more is enabled again, the old entries are
        // dropped and the container's badge is cleared before the new ones are added.
        override fun onSuccess(requestManager: BaseRequestManager<*>) {
            val response = (requestManager as FlyMomentRequestManager).getResponseModel()
            if (requestManager.getPage() == 1) {
                (view!!.findViewById<View>(R.id.common_refresh) as SmartRefreshLayout).finishRefresh()
                (view!!.findViewById<View>(R.id.common_refresh) as SmartRefreshLayout).setEnableLoadmore(true)
                dataSource.clear()
                var activity = activity as MainActivity
                val containerFragment = activity.getContainerFragment()
                containerFragment?.clearBadge()
            } else {
                (view!!.findViewById<View>(R.id.common_refresh) as SmartRefreshLayout).finishLoadmore()
            }

            // hasMore is false for null data and for an empty string, list or map, and true for
            // any other non-null value. Example: page 3 returning an empty list shows the "no more
            // data" toast and turns load-more off.
            var hasMore = if (response != null) {
                val data: Any? = response.getData()
                when (data) {
                    null -> false
                    is String -> data.isNotEmpty()
                    is ArrayList<*> -> data.isNotEmpty()
                    is HashMap<*, *> -> data.isNotEmpty()
                    else -> true
                }
            } else {
                false
            }

            // The toast appears only for later pages; an empty first page just turns load-more
            // off.
            if (!hasMore && !(requestManager.getPage() == 1)) {
                Toast.makeText(FBApplication.INSTANCE, FBApplication.INSTANCE!!.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show()
            }

            (view!!.findViewById<View>(R.id.common_refresh) as SmartRefreshLayout).setEnableLoadmore(hasMore)
            // addAll runs even for an empty list, which adds nothing, and the rebind keeps the
            // view in step with dataSource.
            if (response?.getData() != null) {
                dataSource.addAll(response?.getData()!!)
                adapter?.notifyDataSetChanged()
            }
        }

        // When the first page fails, load-more is turned off so the user cannot page past a list
        // that never loaded; later pages only stop the loading indicator.
        override fun onFailure(requestManager: BaseRequestManager<*>) {
            if ((requestManager as FlyMomentRequestManager).getPage() == 1) {
                (view!!.findViewById<View>(R.id.common_refresh) as SmartRefreshLayout).finishRefresh()
                (view!!.findViewById<View>(R.id.common_refresh) as SmartRefreshLayout).setEnableLoadmore(false)
            } else {
                (view!!.findViewById<View>(R.id.common_refresh) as SmartRefreshLayout).finishLoadmore()
            }
        }
    })

    /**用户接口  */
    private val mdUserManager = MDUserRequestManager(FBApplication.INSTANCE!!, object : OnResponseListener {
        // Folds the returned profile into the current user and saves it with update(); this is the
        // last step of the cover upload chain, and failures are ignored.
        override fun onSuccess(requestManager: BaseRequestManager<*>) {
            val response = (requestManager as MDUserRequestManager).getResponseModel()
            if (response?.getData() != null) {
                UserManager.getInstance().currentUser!!.translate(response?.getData()!!).update()
            }
        }

        override fun onFailure(requestManager: BaseRequestManager<*>) {
        }
    })

    /**
     * 删除条目api
     */
    private val deleteTourManager = DeleteTourRequestManager(FBApplication.INSTANCE!!, object : OnResponseListener {
        // The deleted item is found with indexOf; a null item, or one no longer in the list, gives
        // -1 and the list is left as it is.
        override fun onSuccess(requestManager: BaseRequestManager<*>) {
            var position = if ((requestManager as DeleteTourRequestManager).item == null) -1 else {
                dataSource.indexOf(requestManager.item)
            }
            if (position != -1) {
                dataSource.removeAt(position)
                adapter?.notifyDataSetChanged()
            }
        }

        override fun onFailure(requestManager: BaseRequestManager<*>) {
            Toast.makeText(FBApplication.INSTANCE, getString(R.string.delete_failure), Toast.LENGTH_SHORT).show()
        }
    })

    /**举报接口  */
    private val reportRequestManager = ReportRequestManager(FBApplication.INSTANCE!!, object : OnResponseListener {
        // A response counts as success only when its flag is true; anything else goes to
        // onFailure.
        override fun onSuccess(requestManager: BaseRequestManager<*>) {
            if (requestManager.getResponseModel()?.getSuccess() == true) {
                Toast.makeText(FBApplication.INSTANCE, "举报成功", Toast.LENGTH_SHORT).show()
            } else {
                onFailure(requestManager)
            }
        }

        // Shows the server message when there is one; with no message the failure is silent.
        override fun onFailure(requestManager: BaseRequestManager<*>) {
            if (requestManager.getResponseModel()?.getMessage() != null) {
                val msg = requestManager.getResponseModel()?.getMessage()!!
                Toast.makeText(FBApplication.INSTANCE, msg, Toast.LENGTH_SHORT).show()
            }
        }
    })

    /**
     * 列表配置
     */
    private fun adapterConfig() {
        // Builds the adapter over dataSource, puts the profile header first and hooks up the row
        // and image listeners.
        adapter = FlyMomentAdapter(dataSource, activity)

        headerView = MomentHeaderView(activity)
        headerView?.setLayout()
        headerView?.setOnAvatarClickListener(View.OnClickListener {
            if (UserManager.getInstance()?.isLogged!!) {
                activity.startActivity<PersonMomentActivity>(
                        PersonMomentActivity.PARAM_USER to UserManager.getInstance().currentUser!!)
            } else {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
            }
        })
        // Cover taps do nothing for users who are not logged in; logged-in users go to the
        // permission check.
        headerView?.setOnCoverClickListener(View.OnClickListener {
            if (UserManager.getInstance().isLogged) {
                checkPermission()
            }
        })
        headerView?.setUser(UserManager.getInstance()?.currentUser)
        adapter?.addHeaderView(headerView)
        adapter?.setAdapterListener(adapterListener)
        adapter?.setImageClickListener(object : FeedPictureView.ImageClickListener{
            override fun onImageClick(url: String, urlList: List<String>, imageView: ImageView) {
                // The URLs are copied into an ArrayList to pass to the browser; indexOf picks the
                // first match, so a URL that appears twice opens at its first position.
                val photoList = arrayListOf<String>()
                photoList.addAll(urlList)
                val activity = activity as MainActivity
                PhotoBrowserActivity.open(activity, imageView, urlList.indexOf(url), photoList)
            }
        })
    }

    /**
     * 图片选择权限检查
     */
    private fun checkPermission() {
        // Permission index 1 is checked with request code 0. When it is already granted the dialog
        // opens now; otherwise onRequestPermissionsResult opens it once the user grants it.
        if (PermissionUtils.checkPermission(activity, PermissionUtils.permissions[1], 0)) {
            showImagePickDialog()
        }
    }

    /**
     * 显示图片选择对话框
     */
    private fun showImagePickDialog() {
        MaterialDialog.Builder(activity)
                .items(R.array.add_picture_array)
                .itemsCallback(dialogCallBack)
                .show()
    }

    /**
     * Every callback uses the adapter position directly as an index into dataSource.
     */
    private val adapterListener = object : FlyMomentAdapter.FlyMomentAdapterListener {
        override fun onAvatarClick(position: Int) {
            val user = dataSource[position].getUser()
            if (user != null) {
                activity.startActivity<PersonMomentActivity>(
                        PersonMomentActivity.PARAM_USER to User().translate(user))
            }
        }

        override fun onReportClick(position: Int) {
            // Reporting needs a current user; the chosen report reason text is sent as the remark,
            // along with the entry's resource id.
            if (UserManager.getInstance().currentUser == null) {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                return
            }
            MaterialDialog.Builder(activity)
                    .items(R.array.report_array)
                    .itemsCallback(object : MaterialDialog.ListCallback {
                        override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?) {
                            reportRequestManager.setUserId(UserManager.getInstance().currentUser!!.getUserId())
                            reportRequestManager.setSessionId(UserManager.getInstance().currentUser!!.getSessionId())
                            reportRequestManager.setRemark(text!!.toString())
                            reportRequestManager.setResourceId(dataSource[position].getResourceId())
                            reportRequestManager.loadData()
                        }
                    })
                    .show()
        }

        override fun onDeleteClick(position: Int) {
            // Deletion needs login and a confirmation; the entry itself goes to the delete manager
            // so that onSuccess can find it again with indexOf.
            if (!UserManager.getInstance()?.isLogged!!) {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
            } else {
                MaterialDialog.Builder(activity)
                        .positiveColor(ContextCompat.getColor(activity, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(activity, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .content(getString(R.string.delete_confirm))
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                deleteTourManager.setItem_2(dataSource[position]).loadData()
                            }
                        })
                        .show()
            }
        }
    }

    /**
     * An empty result array, such as from a cancelled request, is ignored. Only the first result
     * is read, and the request code is not checked, so any granted request opens the pick dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) return
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImagePickDialog()
        } else {
            MaterialDialog.Builder(activity)
                    .positiveColor(ContextCompat.getColor(activity, R.color.tab_title_selected))
                    .negativeColor(ContextCompat.getColor(activity, R.color.tab_title_selected))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .content("您拒绝了授权申请，软件无法读取您的图片资源，请到系统权限管理页面为本软件开启")
                    .positiveText("去开启")
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            PermissionUtils.openPermissionSettings(activity)
                        }
                    })
                    .show()
        }
    }

    /**
     * Each branch handles one step of the cover chain or a finished publish; more than one branch
     * can fire only when request codes are equal, and here they are distinct.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a publish the list scrolls to the top and starts a refresh so the new post
        // appears.
        if (requestCode == PUBLISH_REQUEST && resultCode == PublishActivity.RESULT_PUBLISH_OK) {
            (view!!.findViewById<View>(R.id.common_recycler) as RecyclerView).smoothScrollToPosition(0)
            (view!!.findViewById<View>(R.id.common_refresh) as SmartRefreshLayout).autoRefresh()
        }
        // The camera photo is cropped to 750x420; coverPath now holds the crop output path, which
        // the crop branch uploads.
        if (requestCode == TAKE_PICTURE_REQUEST && Activity.RESULT_OK == resultCode && coverPath != null) {
            coverPath = PhotoHelper.instance.cropPhoto(coverPath!!, activity, 750, 420, SYSTEM_CROP_REQUEST)
        }
        // The album result is turned into a file path first; without a path there is no crop and
        // coverPath stays as it was.
        if (requestCode == SYSTEM_ALBUM_REQUEST && Activity.RESULT_OK == resultCode) {
            val path = PhotoHelper.instance.getPathFromIntent(activity, data)
            if (path != null) {
                //如果找到了地址，则处理，否则什么也不干
                coverPath = PhotoHelper.instance.cropPhoto(path, activity, 750, 420, SYSTEM_CROP_REQUEST)
            }
        }
        // The cropped image appears in the header at once, before the upload ends; the upload URL
        // then goes to the user API.
        if (requestCode == SYSTEM_CROP_REQUEST && Activity.RESULT_OK == resultCode && coverPath != null) {
            headerView?.setCoverLocal(coverPath)
            val uploadListener = object : OssUploader.UploadCallback {
                override fun onUploadSuccess(filePath: String?, ossUrl: String?) {
                    mdUserManager.setUser(UserManager.getInstance().currentUser!!)
                            .setCover(ossUrl)
                            .loadData()
                }

                override fun onUploadFailure(filePath: String?, ossUrl: String?) {
                }
            }

            coverPath?.let {
                val loginId: String?
                if (UserManager.getInstance()?.currentUser?.loginId == null) {
                    loginId = ""
                } else {
                    // An 11-character loginId must be all digits for parseLong; its last digit (id
                    // % 10) picks one of ten folders, so an id ending in 7 lands in img/head/7/.
                    // The name is the id's MD5, an underscore, the time in milliseconds and a
                    // random number from 100 to 999.
                    if (UserManager.getInstance()?.currentUser?.loginId?.length == 11) {
                        loginId = "img/head/" + java.lang.Long.parseLong(UserManager.getInstance().currentUser?.loginId) % 10 + "/"+ MD5Util.md5(UserManager.getInstance()?.currentUser?.loginId) + "_" +
                                Date().time + "" + ((Math.random() * 900) + 100).toInt() + ".jpg"
                    } else {
                        // Any other length takes its folder digit from the current time's last
                        // digit instead of the id.
                        loginId = "img/head/" + System.currentTimeMillis() % 10 + "/"+ MD5Util.md5(UserManager.getInstance()?.currentUser?.loginId) + "_" +
                                System.currentTimeMillis() + "" + ((Math.random() * 900) + 100).toInt() + ".jpg"
                    }
                }
                OssUploader.getInstance().upload(it, loginId, uploadListener)
            }
        }
    }
}
