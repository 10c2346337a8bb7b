/*
 * Shows a paged, searchable list of partners loaded through MyPartnerReqManager, in one of three
 * modes chosen by the partner_level extra. Pull-to-refresh calls resetPage and load-more calls
 * nextPage on the request manager. Its listener then replaces or extends the partners list, which
 * PartnerAdapter holds by reference, and notifies the adapter. Typing in the search box or tapping
 * cancel sends the trimmed text to setName and restarts paging. A row's chat button stores itself
 * in pendingClickView before the login check, and a ToggleState event on the main thread either
 * clicks it again or shows a dialog offering a permission check or a phone call.
 */
package com.zaltaria.flightbible.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.chat.prefs.ToggleState
import com.zaltaria.flightbible.chat.ui.ChatActivity
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.MyPartnerReqManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.toast.AppHelper.PermissionDialogListener
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.view.CircleImageView
import com.zaltaria.flightbible.view.IForegroundSpan
import com.zaltaria.flightbible.view.LineDecoration
import com.zaltaria.flightbible.view.RTextView
import com.zaltaria.flightbible.view.SimpleTextWatcher
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_my_partner.*
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

/**
 * Relies on NavigationActivity.onCreate to inflate the layout from setFullScreenFlags and only
 * then call viewDidLoad, so all synthetic view lookups below run after inflation.
 */
class MyPartnerActivity : BackNavigationActivity() {

    /**
     * Supplies the content layout; because getCustomView returns null, NavigationActivity always
     * inflates this resource.
     */
    override fun setFullScreenFlags(): Int = R.layout.activity_my_partner

    override fun getCustomView(): View? = null

    override fun getPageTitle(): String = "我的第一俱乐部"

    companion object Companion {

        /**
         * Both extras are read in viewDidLoad and written when a row is tapped in mode 0.
         */
        private const val PARTNER_LEVEL_KEY = "partner_level"
        private const val PARENT_ID_KEY = "parent_id"
    }

    private var adapter: PartnerAdapter? = null
    /**
     * Starts as the partner_level extra (0, 1 or 2). In mode 1 it is overwritten with the positive
     * parent id, so the later check for 0 only passes in mode 0.
     */
    private var partnerLevel = 0
    /**
     * Passed to PartnerAdapter as its data source, so clearing or appending here changes what the
     * adapter shows once it is notified.
     */
    private val partners = mutableListOf<MyPartnerReqManager.MPRModel.PartnerInfo>()
    /**
     * Last text handed to setName. Comparing the trimmed box text against it keeps unchanged input
     * from restarting paging.
     */
    private var keyword = ""
    /**
     * Becomes true on the first searchPartners call that gets past its gate, and stays true after
     * that.
     */
    private var requested = false
    /**
     * Runs a search after every edit of the box, including the clear done by the cancel button.
     */
    private val searchWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            searchPartners()
        }
    }
    private val reqManager: MyPartnerReqManager = MyPartnerReqManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            // The cast holds because this listener is only given to this MyPartnerReqManager.
            requestManager as MyPartnerReqManager
            val model = requestManager.responseModel
            val datas = model?.data

            // When the page is 1 the list is replaced by this response; any other value
            // appends it to the rows already shown.
            if (requestManager.page == 1) {
                partners.clear()
                common_refresh.finishRefresh()
            } else {
                common_refresh.finishLoadmore()
            }
            // A null data field is handled as a failure: on page 1 the rows stay cleared, both
            // refresh indicators are finished and the error toast shows.
            if (datas != null) {
                partners.addAll(datas)
            } else {
                onFailure(requestManager)
            }
            adapter?.notifyDataSetChanged()
            // Null and an empty list both count as no data here.
            val hasData = !datas.isNullOrEmpty()
            // The no-more-data toast only shows for a later page that added nothing. An empty
            // result on page 1 just leaves an empty list.
            if (!hasData && requestManager.page != 1) {
                val message = FBApplication.app()!!.getString(R.string.no_more_data)
                // the app shares a single toast, created on first use
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, message, Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText(message)
                }
                AppHelper.toast?.show()
            }
            // Load-more stays on only while the last response had rows. For example, page 3
            // returning an empty list turns it off until a refresh brings data again.
            common_refresh.setEnableLoadmore(hasData)
        }

        // Finishes both indicators because it cannot tell whether a refresh or a load-more started
        // the request.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            common_refresh.finishRefresh()
            common_refresh.finishLoadmore()
            val message = FBApplication.app()!!.getString(R.string.request_data_error)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.app()!!, message, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(message)
            }
            AppHelper.toast?.show()
        }
    })

    /**
     * Called from NavigationActivity.onCreate after the title from getPageTitle is set, so the
     * setNavTitle calls below replace it.
     */
    override fun viewDidLoad(customView: View) {

        partnerLevel = intent.getIntExtra(PARTNER_LEVEL_KEY, 0)
        // Any level other than 0, 1 or 2 keeps the default title and adds no filter to the
        // request.
        when (partnerLevel) {
            0 -> setNavTitle("我的第一俱乐部")
            1 -> {
                setNavTitle("Ta的第一俱乐部")
                val id = intent.getIntExtra(PARENT_ID_KEY, 0)
                // Mode 1 needs a positive parent id, which becomes the request's base id. Without
                // one the screen closes before the list or listeners are set up.
                if (id > 0) {
                    partnerLevel = id
                    reqManager.setBaseId(partnerLevel)
                } else {
                    Logger.error("parent id is missing...")
                    finish()
                    return
                }
            }
            2 -> {
                setNavTitle("我的第二俱乐部")
                reqManager.setLowPartner(true)
            }
        }
        adapter = PartnerAdapter(partners)
        common_recycler.adapter = adapter
        common_recycler.addItemDecoration(LineDecoration(this))
        // The current user is handed to the request manager before autoRefresh below triggers the
        // first load.
        reqManager.updateUser(UserManager.instance.getUser())
        common_refresh.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                // The success handler clears the list whenever the manager's page is 1, so a
                // refresh replaces the rows instead of appending to them.
                reqManager.resetPage()
            }
        })
        common_refresh.setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                reqManager.nextPage()
            }
        })
        // Starts a refresh at once, which fires onRefresh and so makes the first request. It has
        // to come after both listeners are set.
        common_refresh.autoRefresh(0)
        // Only mode 0 rows drill down: a tap reopens this activity in mode 1 with the tapped
        // partner's parent_id.
        if (partnerLevel == 0) {
            adapter?.setOnRecyclerViewItemClickListener(object : BaseQuickAdapter.OnRecyclerViewItemClickListener {
                override fun onItemClick(view: View?, pos: Int) {
                    startActivity<MyPartnerActivity>(PARTNER_LEVEL_KEY to 1, PARENT_ID_KEY to partners[pos].parent_id)
                }
            })
        }
        my_partner_search.addTextChangedListener(searchWatcher)
        // Clearing the text already fires the watcher. The second searchPartners call then sees
        // the key equal to keyword and does nothing more.
        my_partner_cancel.setOnClickListener {
            my_partner_search.text.clear()
            searchPartners()
        }

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }
    }

    /**
     * Ignores edits until rows have loaded or an earlier search has run. For example, typing "ab"
     * and then "abc" restarts paging twice, but adding a trailing space trims back to "abc" and
     * changes nothing.
     */
    private fun searchPartners() {
        if (requested || partners.size != 0) {
            val key = my_partner_search.text.toString().trim()
            if (key != keyword) {
                keyword = key
                reqManager.setName(keyword)
                reqManager.resetPage()
            }
            requested = true
        }
    }

    /**
     * Delivered on the main thread, so it can click views and show dialogs directly.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(toggleState: ToggleState?) {
        // An enabled state replays the last chat click. A null or disabled state opens the dialog
        // instead.
        if (toggleState != null && toggleState.isEnabled) {
            pendingClickView?.performClick()
        } else {
            MaterialDialog.Builder(this)
                    .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .content("飞聊系统启动失败，请检查软件所需权限是否授权，或联系客服解决")
                    .positiveText("检查权限")
                    .onPositive(MaterialDialog.SingleButtonCallback { _, _ -> PermissionUtils.checkPermissions(this) })
                    .negativeText("联系客服")
                    .onNegative(MaterialDialog.SingleButtonCallback { _, _ ->
                        val phone = "010-00000000"
                        // If no app can handle ACTION_DIAL, startActivity throws. The catch shows
                        // a toast and logs an analytics event instead.
                        try {
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        } catch (e: Exception) {
                            if (AppHelper.toast == null) {
                                AppHelper.toast = Toast.makeText(FBApplication.app()!!, "您未安装拨打电话软件", Toast.LENGTH_SHORT)
                            } else {
                                AppHelper.toast?.setText("您未安装拨打电话软件")
                            }
                            AppHelper.toast?.show()
                            MobclickAgent.onEvent(FBApplication.app()!!, "error_call")
                        }
                    })
                    .show()
        }
    }

    // chat button that was clicked last; clicked again once the chat service reports it is ready
    private var pendingClickView: View? = null

    /**
     * Inner, so click handlers can set the activity's pendingClickView and use it as a Context.
     */
    inner class PartnerAdapter(dataSource: MutableList<MyPartnerReqManager.MPRModel.PartnerInfo>
    ) : BaseQuickAdapter<MyPartnerReqManager.MPRModel.PartnerInfo, BaseViewHolder>(R.layout.cell_partner, dataSource) {

        override fun convert(helper: BaseViewHolder?, item: MyPartnerReqManager.MPRModel.PartnerInfo?) {
            bindPartner(helper, item)
        }

        /**
         * Binds nothing if the row view or the item is null.
         */
        protected fun bindPartner(holder: BaseViewHolder?, data: MyPartnerReqManager.MPRModel.PartnerInfo?) {
            holder?.convertView ?: return
            data ?: return
            val headView: ImageView = holder.convertView.find<CircleImageView>(R.id.cell_partner_head)
            val head = data.head
            ImageLoader.getInstance().displayImage(
                    if (head != null) {
                        // A head value starting with "http" is used as it is; other values are
                        // expanded by OssUploader.fullUrl. A null head passes null, which makes
                        // the loader show head_default.
                        if (head.startsWith("http")) head else OssUploader.instance.fullUrl(head)
                    } else {
                        null
                    },
                    headView,
                    DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.head_default)
                            .showImageOnFail(R.drawable.head_default)
                            .showImageOnLoading(R.drawable.head_default)
                            .resetViewBeforeLoading(true)
                            .cacheOnDisk(true)
                            .cacheInMemory(true)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(true)
                            .build())
            holder.convertView.find<CircleImageView>(R.id.cell_partner_head).setVip(data.isVip)
            holder.convertView.find<TextView>(R.id.cell_partner_name).text = data.name
            // Values are shown raw with a unit suffix, for example outcome 12.5 shows as "12.5元".
            holder.convertView.find<TextView>(R.id.cell_partner_money).text = "${data.outcome}元"
            holder.convertView.find<TextView>(R.id.cell_partner_people).text = "${data.partner_num}人"
            val talkView = holder.convertView.find<RTextView>(R.id.cell_partner_talk)
            // highlight characters 1..3 of the chat label
            val talkText = SpannableString(holder.convertView.find<RTextView>(R.id.cell_partner_talk).text.toString())
            // The end index 3 is exclusive, so only the characters at indices 1 and 2 turn orange.
            // A label shorter than 3 characters makes setSpan throw.
            talkText.setSpan(IForegroundSpan(ContextCompat.getColor(this@MyPartnerActivity, R.color.orange), 14),
                    1, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            talkView.text = talkText
            // The view is stored before the login check so a later ToggleState event can click it
            // again. cuid and name must be non-null, or the !! throws.
            holder.convertView.find<RTextView>(R.id.cell_partner_talk).setOnClickListener { view ->
                pendingClickView = view
                if (!FBApplication.app()!!.ensureLoggedIn(this@MyPartnerActivity)) {
                    return@setOnClickListener
                }
                startActivity<ChatActivity>("userId" to data.cuid!!,
                        "nickName" to data.name!!,
                        "pic" to (data.head ?: ""))
            }
        }
    }

    /**
     * Only the first result is checked: if it was granted, chat starts; if not, a dialog offers
     * the permission settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && permissions.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FBApplication.app()!!.startChat(this)
            } else {
                MaterialDialog.Builder(this)
                        .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .content("软件所需权限未获取到，请前往应用权限管理界面开启。")
                        .positiveText("去开启")
                        .onPositive(PermissionDialogListener(this))
                        .show()
            }
        }
    }

    /**
     * Unregisters to match the guarded registration in viewDidLoad.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
    }
}
