/*
 * Shows one customer's moment feed: a header with name, avatar and cover image, then a paged list
 * with a "today" publish cell, per-moment like and delete actions and an image browser. The
 * customer id from the launch intent is pushed into three request managers; pull-to-refresh
 * reloads the header and resets the list, while load-more asks for the next page. The shared
 * moments list is both the request target and the adapter's data source, so every success handler
 * mutates it and then notifies the adapter. When the viewer owns the feed, tapping the cover runs
 * the permission check, picker, crop and upload chain through onActivityResult, and the resulting
 * URL is saved to the user profile.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.FlyMomentRequestManager
import com.zaltaria.flightbible.network.api.FlyMomentRequestManager.FMRModel
import com.zaltaria.flightbible.network.api.MDUserRequestManager
import com.zaltaria.flightbible.network.api.MomentHeadRegManager
import com.zaltaria.flightbible.network.api.SendSupportRequestManager
import com.zaltaria.flightbible.network.api.TourTrackDeleteRequestManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.toast.AppHelper.PermissionDialogListener
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.utils.PhotoHelper
import com.zaltaria.flightbible.utils.MD5Util
import com.zaltaria.flightbible.view.CollapseTextView
import com.zaltaria.flightbible.view.FeedPictureView
import com.zaltaria.flightbible.view.FlakeView
import com.zaltaria.flightbible.view.MomentHeaderView
import com.zaltaria.flightbible.view.XCFlowLayout
import kotlinx.android.synthetic.main.common_refresh_recycler.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class PersonMomentActivity: BackNavigationActivity() {

    /**
     * Created in setupList, which viewDidLoad runs before assigning the adapter to the recycler.
     */
    private var adapter: MomentAdapter? = null

    /**
     * The same list instance is handed to MomentAdapter as dataSource, so adding or removing items
     * here changes what the adapter shows once it is notified.
     */
    private val moments: MutableList<FMRModel.TourItem> = mutableListOf()

    /**
     * Read from PARAM_CID in viewDidLoad and onNewIntent; both finish the screen when it is null
     * or empty.
     */
    private var customerId: String? = null

    private var headerView: MomentHeaderView? = null

    /**
     * Holds the camera output file first and is then overwritten with the crop output path, which
     * the FOR_COVER branch uploads.
     */
    private var picturePath: String? = null

    /**
     * Request codes for startActivityForResult. TAKE_PHOTO and CHOOSE_PICTURE feed the crop step,
     * and FOR_COVER marks the crop result. REQUEST_PUBLISH is the code used for PublishActivity.
     */
    companion object {
        const val PARAM_CID = "param_cid"
        private const val CHOOSE_PICTURE = 2
        private const val TAKE_PHOTO = 1
        private const val FOR_COVER = 3

        private const val REQUEST_PUBLISH = 0
    }

    override fun getLayoutId(): Int = R.layout.common_refresh_recycler

    override fun getRightActionView(): View? = null

    override fun getTitleText(): String = "飞友圈"

    /**
     * The id check must run before setupList, because setupList compares it with the logged-in
     * customer to decide whether the cover is clickable.
     */
    override fun viewDidLoad(v: View) {
        customerId = intent.getStringExtra(PARAM_CID)
        if (customerId.isNullOrEmpty()) {
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "参数错误，请刷新后重试", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("参数错误，请刷新后重试")
            }
            AppHelper.toast?.show()
            finish()
            return
        }
        setupList()
        // With change animations off, notifyItemChanged after a like rebinds the cell in place
        // instead of cross-fading it.
        val animator = common_recycler.itemAnimator as SimpleItemAnimator
        animator.supportsChangeAnimations = false
        common_recycler.itemAnimator.changeDuration = 0L
        common_recycler.adapter = adapter

        // The session id is captured once here; onMessageEvent updates it when a User event
        // arrives.
        momentRequestManager.setUserId(customerId)
                .setSessionId(UserManager.getInstance().user?.sessionId)
                .setType(1)
                .setReady(false)

        headRequestManager.setCid(customerId)

        common_refresh.setBackgroundColor(ContextCompat.getColor(this, R.color.line_gray))
        // A refresh reloads the header and resets the list request; the list's page 1 result then
        // clears moments in its onSuccess handler.
        common_refresh.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            headRequestManager.execute()
            momentRequestManager.reset()
        })
        common_refresh.setOnLoadmoreListener(com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
            momentRequestManager.nextPage()
        })
        // With no delay, this triggers the refresh listener above and performs the first load.
        common_refresh.autoRefresh(0)
        // Registration is guarded so a second viewDidLoad does not register twice; onDestroy
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Reuses this instance for a new customer, for example when a liker's name is tapped. The
     * cover click is wired again because ownership can change between customers.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        customerId = intent?.getStringExtra(PARAM_CID)
        if (customerId.isNullOrEmpty()) {
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "参数错误，请刷新后重试", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("参数错误，请刷新后重试")
            }
            AppHelper.toast?.show()
            finish()
            return
        }
        momentRequestManager.setUserId(customerId)
        headRequestManager.setCid(customerId)
        // Only the owner's feed gets the picker; other feeds get an empty listener, which replaces
        // the one set earlier.
        if (UserManager.getInstance().user?.customerId == customerId) {
            headerView!!.setOnCoverClickListener {
                showPhotoPicker()
            }
        } else {
            headerView!!.setOnCoverClickListener { }
        }
        common_refresh.autoRefresh(0)
    }

    /**
     * 更新用户信息
     */
    private val userRequestManager: MDUserRequestManager = MDUserRequestManager(this, object : RequestListener {
        // Runs after a cover upload has sent the new background URL. The returned data is applied
        // to the cached user with translate and update, and a missing user skips the step.
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val r = (requestManager as MDUserRequestManager).responseModel
            val model = r?.data
            if (model != null) {
                val user = UserManager.getInstance().user
                user?.translate(model)?.update()
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
        }
    })

    /**
     * 获取用户信息
     */
    private val headRequestManager: MomentHeadRegManager = MomentHeadRegManager(this, object : RequestListener {
        // Fills the header view and, when a name is present, sets it as the screen title; failures
        // leave the header unchanged.
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val r = (requestManager as MomentHeadRegManager).responseModel
            val model = r?.data
            if (model != null) {
                headerView?.setUserInfo(model.name, model.cloudHeadimg, model.backgroundImg, model.isMember)
                if (!model.name.isNullOrEmpty()) {
                    updateTitle(model.name)
                }
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {

        }
    })

    /**
     * 请求列表
     */
    private val momentRequestManager = FlyMomentRequestManager(this, object : RequestListener {
        // Page 1 ends the refresh and clears the list, then re-inserts the "today" placeholder
        // before new items are appended. Later pages only end the load-more.
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val r = (requestManager as FlyMomentRequestManager).responseModel
            if (requestManager.page == 1) {
                common_refresh.finishRefresh()
                moments.clear()
                // Visibility is recomputed on each first page, so the placeholder follows the
                // currently shown customer.
                val showHeaderView = UserManager.getInstance().user?.customerId == customerId
                adapter?.setTodayHeaderVisible(showHeaderView)
            } else {
                common_refresh.finishLoadmore()
            }
            val data = r?.data
            // Only a missing list or an empty ArrayList counts as empty here
            val isDataEmpty = when (data) {
                null -> true
                is ArrayList<*> -> data.isEmpty()
                else -> false
            }
            // Example: page 3 returns an empty ArrayList, so hasMoreData is false; the
            // no-more-data toast appears and load-more is turned off. On page 1 the toast is
            // skipped.
            val hasMoreData = r != null && !isDataEmpty
            if (!hasMoreData && requestManager.page != 1) {
                val text = FBApplication.getInstance()!!.getString(R.string.no_more_data)
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, text, Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText(text)
                }
                AppHelper.toast?.show()
            }
            common_refresh.setEnableLoadmore(hasMoreData)
            // Items are appended after the placeholder that setTodayHeaderVisible may have
            // inserted at index 0.
            moments.addAll(r?.data ?: listOf())
            adapter?.notifyDataSetChanged()
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            // On failure, a first-page load ends the refresh and turns load-more off; a later page only ends
            // the load-more.
            if ((requestManager as FlyMomentRequestManager).page == 1) {
                common_refresh.finishRefresh()
                common_refresh.setEnableLoadmore(false)
            } else {
                common_refresh.finishLoadmore()
            }
        }
    })

    /**
     * The parameter is Any, so every event posted on the default bus reaches this method,
     * including the adapter's LikeEvent. Only a User leads to a new session id and a reload.
     */
    @Subscribe
    fun onMessageEvent(obj: Any?) {
        if (obj is User) {
            momentRequestManager.setSessionId(obj.sessionId)
            common_refresh.autoRefresh(0)
        }
    }

    /**
     * The header view is added to the adapter, so it takes adapter position 0 and every data item
     * sits one position later.
     */
    private fun setupList() {
        adapter = MomentAdapter(moments, this)
        headerView = MomentHeaderView(this)
        if (UserManager.getInstance().user?.customerId == customerId) {
            headerView!!.setOnCoverClickListener {
                showPhotoPicker()
            }
        }
        adapter!!.addHeaderView(headerView)

        adapter!!.actionListener = object : MomentAdapter.OnMomentActionListener {
            override fun onPublishClick() {
                startActivityForResult(Intent(this@PersonMomentActivity, PublishActivity::class.java), REQUEST_PUBLISH)
            }

            // The position is an index into moments, taken from dataSource.indexOf in bindMoment.
            // The item is read when the user confirms, not when the dialog opens.
            override fun onDeleteClick(position: Int) {
                val context = this@PersonMomentActivity
                MaterialDialog.Builder(context)
                        .positiveColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .content("确定删除?")
                        .onPositive({_, _ ->
                            deleteRequestManager.setCurrentItem(moments[position]).execute()
                        })
                        .show()
            }

        }
        adapter!!.setImageClickListener(object: FeedPictureView.ImageClickListener {
            override fun onImageClick(url: String, urlList: List<String>, imageView: ImageView) {
                // The photo browser is given an ArrayList copy and the index of the tapped URL
                // within the list.
                val ul = ArrayList<String>(urlList)
                PhotoBrowserActivity.companion.start(this@PersonMomentActivity, imageView, urlList.indexOf(url), ul)
            }
        })
    }

    /**
     * After a delete succeeds, the item stored with setCurrentItem is searched for again by
     * equality, so a list that shifted while the request ran still loses the right entry. Nothing
     * is removed if the item is gone or missing.
     */
    private val deleteRequestManager = TourTrackDeleteRequestManager(this, object: RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val item = (requestManager as TourTrackDeleteRequestManager).currentItem
            val idx = if (item == null) {
                -1
            } else {
                moments.indexOf(item)
            }
            if (idx != -1) {
                moments.removeAt(idx)
                adapter?.notifyDataSetChanged()
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            val text = FBApplication.getInstance()!!.getString(R.string.delete_failure)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, text, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(text)
            }
            AppHelper.toast?.show()
        }
    })

    /**
     * When the check fails, the flow continues in onRequestPermissionsResult, which calls this
     * method again once the permission is granted.
     */
    private fun showPhotoPicker() {
        if (!PermissionUtils.check(this, PermissionUtils.permissions[1], 0)) {
            return
        }
        MaterialDialog.Builder(this)
                .items(R.array.add_picture_array)
                .itemsCallback(pickerListener).show()
    }

    /**
     * The index follows the order of R.array.add_picture_array: 0 takes a photo and remembers its
     * output path, 1 opens the gallery, and any other index does nothing.
     */
    private val pickerListener = MaterialDialog.ListCallback {
        _: MaterialDialog?, _: View?, i: Int, _: CharSequence? ->
        when (i) {
            0 -> {
                picturePath = PhotoHelper.instance.takePhoto(this@PersonMomentActivity, TAKE_PHOTO)
            }
            1 -> {
                PhotoHelper.instance.pickPhoto(this@PersonMomentActivity, CHOOSE_PICTURE)
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 10 from the publish screen refreshes the list. A "first" extra equal to 1
        // also shows the reward popup, using the "title" and "coin" extras.
        if (requestCode == REQUEST_PUBLISH && resultCode == 10) {
            common_refresh.autoRefresh()
            if (data?.getIntExtra("first", 0) ?: 0 == 1) {
                AppHelper.flakeView = FlakeView(this@PersonMomentActivity)
                AppHelper.showRewardPopup(this@PersonMomentActivity, common_rf_root, data?.getStringExtra("title")!!,
                        data?.getStringExtra("coin")!!, true)
            }
        }
        // The camera branch returns right after starting the crop, so this result never reaches
        // the FOR_COVER check below.
        if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            if (picturePath != null) {
                // picturePath now points to the crop output, which the FOR_COVER branch reads
                // later. The camera and gallery paths pass the same 750x420 crop size.
                picturePath = PhotoHelper.instance.cropPhoto(picturePath!!, this, 750, 420, FOR_COVER)
            }
            return
        }
        if (requestCode == CHOOSE_PICTURE && resultCode == Activity.RESULT_OK) {
            // A gallery pick has no stored path, so the path is resolved from the returned intent.
            // A null path leaves picturePath unchanged and starts no crop.
            val path = PhotoHelper.instance.getPathFromIntent(this, data)
            if (path != null) {
                picturePath = PhotoHelper.instance.cropPhoto(path, this, 750, 420, FOR_COVER)
            }
            return
        }

        // The cropped file is shown at once as a local preview, then uploaded; the header switches
        // to the remote URL only after the upload succeeds.
        if (requestCode == FOR_COVER && resultCode == Activity.RESULT_OK && picturePath != null) {
            headerView!!.setCoverLocal(picturePath)
            // The object key is empty without a loginId. Otherwise it is "actoffline/", a
            // one-digit bucket, "/", the MD5 of the loginId, "_", the current millis and a random
            // 100–999 suffix, then ".jpg". For an 11-character loginId ending in 4 the bucket is
            // "4"; other lengths use currentTimeMillis % 10. (Math.random()*900).toInt() is 0–899,
            // so adding 100 gives three digits.
            OssUploader.getInstance().upload(picturePath!!, if (UserManager.getInstance().user?.loginId == null) {
                ""
            } else {
                "actoffline/${
                    if (UserManager.getInstance().user?.loginId != null && UserManager.getInstance().user?.loginId?.length == 11) {
                        (UserManager.getInstance().user?.loginId!!.toLong() % 10).toString() + "/" + MD5Util.md5(UserManager.getInstance().user?.loginId) + "_" + "${Date().time}" + "${(Math.random() * 900).toInt() + 100}" + ".jpg"
                    } else {
                        (System.currentTimeMillis() % 10).toString() + "/" + MD5Util.md5(UserManager.getInstance().user?.loginId) + "_" + System.currentTimeMillis() + "${(Math.random() * 900).toInt() + 100}" + ".jpg"
                    }
                }"
            },
                    object : OssUploader.UploadCallback {
                        // The new URL replaces the preview, then userRequestManager sends it as
                        // the background image for the current user.
                        override fun onUploadSuccess(filePath: String, url: String) {
                            headerView!!.setCover(url)
                            UserManager.getInstance().user!!.let {
                                userRequestManager.bindUser(it).setBgImg(url).execute()
                            }
                        }

                        override fun onUploadFailure(filePath: String, path: String) {
                            // The failure callback may not run on the main thread, so view and
                            // request work is posted with runOnUiThread.
                            runOnUiThread {
                                // The server cover is loaded again so that the local crop does not stay.
                                headRequestManager.execute()
                                AppHelper.showToast("上传失败，请稍后重试", Toast.LENGTH_SHORT)
                            }
                        }
                    })
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 0 is PackageManager.PERMISSION_GRANTED, and only the first result is checked. A denial
        // opens a dialog whose positive button is handled by PermissionDialogListener.
        if (grantResults.isNotEmpty() && grantResults[0] == 0) {
            showPhotoPicker()
        } else {
            val context = this
            MaterialDialog.Builder(context)
                    .positiveColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                    .negativeColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .content("软件所需权限未获取到，请前往应用权限管理界面开启。")
                    .positiveText("去开启")
                    .onPositive(PermissionDialogListener(context))
                    .show()
        }
    }

    /**
     * Binds cell_person_moment rows from the activity's moments list. A placeholder item can be
     * treated as the "today" publish cell, and likes are sent straight from each cell.
     */
    class MomentAdapter(val dataSource: MutableList<FMRModel.TourItem>,
                        val context: Activity):
            BaseQuickAdapter<FMRModel.TourItem, BaseViewHolder>(R.layout.cell_person_moment, dataSource) {
        /**
         * The library can pass nulls; those rows are left unbound.
         */
        override fun convert(holder: BaseViewHolder?, item: FMRModel.TourItem?) {
            if (holder != null && item != null) {
                bindMoment(holder, item)
            }
        }

        /**
         * When true, an item whose customerResult is null is drawn as the publish cell instead of
         * a moment.
         */
        private var showTodayHeader = false
        fun setTodayHeaderVisible(visible: Boolean) {
            showTodayHeader = visible
            if (visible) {
                // The placeholder goes into the shared list itself, so the caller must add it
                // right after clearing and before appending page data.
                dataSource.add(0, FMRModel.TourItem())
            }
        }

        /**
         * One layout params instance is reused for every liker view that bindMoment adds.
         */
        private val likeLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * Saves the expanded state on the item, so a recycled view restores it when the item is
         * bound again.
         */
        class ExpandStateListener(private val item: FMRModel.TourItem): CollapseTextView.StateChangeListener {
            override fun onExpandChanged(isExpanded: Boolean) {
                item.isExpanded = isExpanded
            }
        }

        interface OnMomentActionListener {
            fun onPublishClick()
            fun onDeleteClick(position: Int)
        }
        /**
         * Set by the activity; clicks do nothing while it is null.
         */
        var actionListener: OnMomentActionListener? = null

        private var imageClickListener: FeedPictureView.ImageClickListener? = null
        fun setImageClickListener(listener: FeedPictureView.ImageClickListener) {
            imageClickListener = listener
        }

        /**
         * Posted on the default EventBus after a like or unlike succeeds, carrying the moment id,
         * the new like id and the new count.
         */
        class LikeEvent {
            var trackId: String? = null
            var ttsId: String? = null // 点赞ID
            var isLike: Boolean = false
            var likeCount: Int = 0
        }
        private fun bindMoment(holder: BaseViewHolder, item: FMRModel.TourItem) {
            val convertView = holder.convertView
            // The publish cell returns early, so the date, text, image and like bindings below
            // apply only to real moments.
            if (showTodayHeader && item.customerResult == null) {
                convertView.findViewById<TextView>(R.id.cell_moment_day).text = context.getString(R.string.today)
                convertView.findViewById<RelativeLayout>(R.id.cell_moment_content_parent).visibility = View.GONE
                convertView.findViewById<TextView>(R.id.cell_moment_like).visibility = View.GONE
                convertView.findViewById<ImageView>(R.id.cell_moment_publish).visibility = View.VISIBLE
                convertView.findViewById<ImageView>(R.id.cell_moment_publish).setOnClickListener { actionListener?.onPublishClick() }
                return
            } else {
                convertView.findViewById<RelativeLayout>(R.id.cell_moment_content_parent).visibility = View.VISIBLE
                convertView.findViewById<TextView>(R.id.cell_moment_like).visibility = View.VISIBLE
                convertView.findViewById<ImageView>(R.id.cell_moment_publish).visibility = View.GONE
            }
            // addTime is read as epoch seconds; a value that fails toLong logs the error and falls
            // back to 0. The day is formatted as two digits, for example "05".
            convertView.findViewById<TextView>(R.id.cell_moment_day).text = if (item.addTime != null) {
                val time = try {
                    item.addTime!!.toLong()
                } catch (e: Exception) {
                    Logger.error("String.to_long..." + e.message)
                    0L
                }
                val date = try {
                    Date(time * 1000)
                } catch (e: Exception) {
                    Date()
                }
                val dateFormat = SimpleDateFormat("dd", Locale.CHINA)
                dateFormat.format(date)
            } else {
                null
            }

            // The month uses pattern "M" with no padding, so May gives "5", which fills the
            // how_many_month format string.
            convertView.findViewById<TextView>(R.id.cell_moment_month).text = String.format(context.getString(R.string.how_many_month),
                    if (item.addTime != null) {
                        val time = try {
                            item.addTime!!.toLong()
                        } catch (e: Exception) {
                            Logger.error("String.to_long..." + e.message)
                            0L
                        }
                        val date = try {
                            Date(time * 1000)
                        } catch (e: Exception) {
                            Date()
                        }
                        val dateFormat = SimpleDateFormat("M", Locale.CHINA)
                        dateFormat.format(date)
                    } else {
                        null
                    })
            convertView.findViewById<FeedPictureView>(R.id.cell_moment_image).setUrlList(item.imageList)
            convertView.findViewById<FeedPictureView>(R.id.cell_moment_image)!!.imageClickListener = imageClickListener
            convertView.findViewById<CollapseTextView>(R.id.cell_moment_content)!!.expanded = item.isExpanded
            convertView.findViewById<CollapseTextView>(R.id.cell_moment_content)!!.stateChangeListener = ExpandStateListener(item)
            convertView.findViewById<CollapseTextView>(R.id.cell_moment_content).setText(item.des)
            // Delete shows only when the logged-in userId equals the moment's customerResult id.
            // The position passed on is looked up when tapped, so earlier removals do not make it
            // stale.
            if (UserManager.getInstance().user?.userId == item.customerResult?.id) {
                convertView.findViewById<TextView>(R.id.cell_moment_delete).visibility = View.VISIBLE
                convertView.findViewById<TextView>(R.id.cell_moment_delete).setOnClickListener { actionListener?.onDeleteClick(dataSource.indexOf(item)) }
            } else {
                convertView.findViewById<TextView>(R.id.cell_moment_delete).visibility = View.GONE
            }

            val tvLike = convertView.findViewById<TextView>(R.id.cell_moment_like)
            // The like button counts as selected when supportId has any non-blank text, meaning
            // the viewer has already liked this moment.
            tvLike.isSelected = item.supportId?.trim()?.isNotEmpty() == true
            // supportCount is a string; text that cannot be parsed counts as 0. A count of 0
            // leaves the label empty.
            var likeCount = try {
                item.supportCount?.toInt() ?: 0
            } catch (e: Exception) {
                Logger.error("String.intValue..." + e.message)
                0
            }
            convertView.findViewById<TextView>(R.id.cell_moment_like).text = if (likeCount == 0) {
                null
            } else {
                likeCount.toString()
            }

            // A recycled cell may still hold liker views from another item, so they are cleared
            // before rebuilding.
            convertView.findViewById<XCFlowLayout>(R.id.cell_moment_likes).removeAllViews()
            convertView.findViewById<LinearLayout>(R.id.cell_moment_likes_parent).visibility = if (item.supportList?.isEmpty() != false) {
                View.GONE
            } else {
                View.VISIBLE
            }
            val likes = item.supportList
            val previewLikes = likes ?: listOf()
            // Each liker gets a new view from addLikeView, and all but the last get a trailing
            // comma. For likers A, B and C the views read "A,", "B," and "C".
            for (i in previewLikes.indices) {
                val iLk = previewLikes[i]
                addLikeView(iLk.name, iLk.customerId)
                if (i < previewLikes.size - 1) {
                    likeView?.append(",")
                }
                convertView.findViewById<XCFlowLayout>(R.id.cell_moment_likes).addView(likeView, likeLayoutParams)
            }
            // Shared by every tap on this cell so that taps during a pending request are ignored
            var isPushReq = false
            convertView.findViewById<TextView>(R.id.cell_moment_like).setOnClickListener {
                // Logged-out users are sent to the login screen, and no request is sent.
                if (!UserManager.getInstance().isLoggedIn()) {
                    context.startActivity<LoginActivity>()
                    return@setOnClickListener
                }
                if (!isPushReq) {
                    isPushReq = true
                    // The server response decides the direction: a non-empty supportId means the
                    // moment is now liked, so the count goes up and the viewer is appended to
                    // supportList; an empty one means unliked, so the count goes down and the
                    // viewer's entry is removed. Example: count 3 and a returned id give 4 and a
                    // selected button.
                    val likeRequestManager = SendSupportRequestManager(context, object: RequestListener {
                        override fun onSuccess(requestManager: BaseApiRequest<*>) {
                            isPushReq = false
                            val r = (requestManager as SendSupportRequestManager).responseModel
                            if (r?.data != null) {
                                val event = LikeEvent()
                                val supportId = r.data?.supportId
                                if (supportId.isNullOrEmpty()) {
                                    likeCount--
                                } else {
                                    likeCount++
                                }
                                tvLike.isSelected = !supportId.isNullOrEmpty()
                                event.isLike = !supportId.isNullOrEmpty()
                                if (!supportId.isNullOrEmpty()) {
                                    if (item.supportList == null) {
                                        item.supportList = ArrayList()
                                    }
                                    item.supportList?.add(FMRModel.SupportUser().apply {
                                        name = UserManager.getInstance().user?.name
                                        customerId = UserManager.getInstance().user?.customerId
                                    })
                                } else {
                                    // 删除
                                    item.supportList?.firstOrNull { if (it.customerId == UserManager.getInstance().user?.customerId) true else false }?.let {
                                        item.supportList?.remove(it)
                                    }
                                }
                                // The item is updated so the next bind, and the next click through
                                // setTtsId, use the new like state.
                                item.supportId = r.data?.supportId
                                item.supportCount = likeCount.toString()
                                tvLike.text = if (likeCount == 0) {
                                    ""
                                } else {
                                    likeCount.toString()
                                }
                                event.trackId = item.tourId
                                event.likeCount = likeCount
                                event.ttsId = r.data?.supportId
                                // One is added because the header view holds adapter position 0,
                                // so data index i is adapter position i + 1.
                                notifyItemChanged(dataSource.indexOf(item) + 1)
                                EventBus.getDefault().post(event)
                            }
                        }

                        override fun onFailure(requestManager: BaseApiRequest<*>) {
                            isPushReq = false
                        }
                    })
                    // Sends the current supportId (empty or null when not liked) along with the
                    // moment id; the server's reply is handled in onSuccess above.
                    likeRequestManager.setTtsId(item.supportId).setTrackId(item.tourId).execute()
                }
            }
        }

        /**
         * Holds the view most recently built by addLikeView, so bindMoment can append a comma and
         * add it to the flow layout.
         */
        private var likeView: TextView? = null
        /**
         * Tapping a liker with a customer id opens that customer's feed; if this activity is
         * reused, onNewIntent handles it. Likers without an id get no click action.
         */
        private fun addLikeView(text: String?, cid: String?) {
            likeView = TextView(context)
            likeView?.setTextColor(ContextCompat.getColor(context, R.color.like))
            likeView?.setPadding(AppHelper.paddingDp, AppHelper.paddingDp / 2, AppHelper.paddingDp, AppHelper.paddingDp / 2)
            likeView?.setBackgroundResource(R.drawable.press_bg)
            if (!cid.isNullOrEmpty()) {
                likeView?.setOnClickListener {
                    context.startActivity<PersonMomentActivity>(PARAM_CID to cid!!)
                }
            }
            likeView?.text = text
            likeView?.paint?.isFakeBoldText = true
        }
    }

    /**
     * Unregisters from EventBus, matching the guarded register in viewDidLoad.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
