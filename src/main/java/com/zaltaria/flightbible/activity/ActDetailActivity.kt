/*
 * Shows one event's detail page and drives every action on it: sign-up, paid checkout, the
 * assistance feature, collecting, following the publisher, sharing and dialing the contact number.
 * viewDidLoad shows the shared progress HUD and calls requestDetail. When the detail request
 * succeeds, detailManager's callback stores actDetail, fills the views and installs the click
 * listeners, and those listeners start the other request objects. Each request callback dismisses
 * the same AppHelper.progressHud and reports through the single shared AppHelper.toast. Sign-up
 * runs from the ticket list to onConfirm, then to submit, and then either to the free join request
 * or to ActPayActivity, whose result returns through onActivityResult and onResumeFragments.
 * EventBus is registered in viewDidLoad and unregistered in onDestroy, and a posted User reloads
 * the detail.
 */
package com.zaltaria.flightbible.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.components.share.QQShareHelper
import com.zaltaria.flightbible.components.share.ShareObjectBuilder
import com.zaltaria.flightbible.components.share.WeChatShareHelper
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.api.ActivityShareRequest
import com.zaltaria.flightbible.network.api.ActivityDetailRequest
import com.zaltaria.flightbible.network.api.WeChatPayJoinApi
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.CollectSwitchApi
import com.zaltaria.flightbible.network.api.AssistanceHandleApi
import com.zaltaria.flightbible.network.api.AttentionApi
import com.zaltaria.flightbible.network.model.ActDetailModle
import com.zaltaria.flightbible.view.AssistanceDialog
import com.zaltaria.flightbible.view.FlakeView
import com.zaltaria.flightbible.view.SignUpSuccessDialog
import com.zaltaria.flightbible.view.ShareActionPopup
import com.zaltaria.flightbible.view.VipJoinPopup
import com.zaltaria.flightbible.view.TicketSelectPopup
import com.zaltaria.flightbible.view.SignUpPopup
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.network.RequestListener
import com.umeng.analytics.MobclickAgent

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_detail.*
import kotlinx.android.synthetic.main.item_join_peple.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import com.zaltaria.flightbible.category.toLoadDataText

/**
 * Activity - 活动详情页
 */
class ActDetailActivity : BackNavigationActivity(),
        AssistanceDialog.OnAssistanceChosenListener,
        SignUpSuccessDialog.SignUpSuccessDialogListener,
        ShareActionPopup.ShareActionListener,
        VipJoinPopup.OnBackListener, TicketSelectPopup.OnConfirmListener, SignUpPopup.OnSignUpListener {

    companion object

    /** 活动ID */
    private var activityId: String? = null

    /** 活动地址维度 */
    private var latitude: Double = 0.0
    /** 活动地址经度 */
    private var longitude: Double = 0.0
    /** 活动地址 */
    private var addressName: String? = null
    /** 参与活动人数 适配器 */
    private var membersAdapter: MembersAdapter? = null

    /**
     * Set on every successful detail load and read only by onResumeFragments, which uses it as the
     * content of the deferred sign-up success dialog.
     */
    private var activityTitle: String? = null

    /**
     * The last successful detail payload, stored only when its basic block is non-null. It stays
     * null until the first load, and onShareSelected returns early while it is null. submit reads
     * canUseTicket and type from it for the paid flow.
     */
    private var actDetail: ActDetailModle.DataBean? = null

    /**
     * Set by onActivityResult when a paid sign-up returns without the first-time flag, and
     * consumed once in onResumeFragments. The success dialog is a fragment, so showing it after
     * the fragments have resumed avoids committing a fragment transaction while state may still be
     * restoring.
     */
    private var pendingSignUpDialog = false

    /** 票 列表 */
    private var expenses: ArrayList<ActDetailModle.DataBean.ExpensesBean>? = ArrayList()

    /**
     * These three hooks feed the BackNavigationActivity base: the layout to inflate, no custom
     * title view, and a fixed navigation title.
     */
    override fun contentLayout(): Int = R.layout.activity_detail

    override fun customView(): View? = null

    override fun navigationTitle(): String = "活动"

    /**
     * Runs once the layout is inflated. The activity id must come from the "activity_id" extra,
     * because every request below sends it.
     */
    override fun viewDidLoad(rootView: View) {
        activityId = intent.getStringExtra("activity_id")
        // Seven member avatars per row.
        join_peplo_list.layoutManager = GridLayoutManager(this, 7)


        val loadString = getString(R.string.loading)
        // AppHelper.progressHud is one shared slot, so any HUD still showing is dismissed before a
        // new one is stored. This keeps two HUDs from stacking when screens open quickly.
        AppHelper.progressHud?.dismiss2()
        AppHelper.progressHud = ProgressHudBuilder.create(this)
                .setMessage(loadString)
                .setCancelable(true)
                .show2()
        // The HUD shown above is dismissed in both detailManager callbacks.
        requestDetail()

        more.setOnClickListener {
            startActivity<MorePeopleActivity>(MorePeopleActivity.companion.actId to activityId.toString())
        }

        address.setOnClickListener {
            // The coordinates and address name are filled only by a successful detail load. Before
            // that the map opens with 0.0, 0.0 and the text of a null address.
            startActivity<MapActivity>(
                    "lat" to latitude,
                    "lng" to longitude,
                    "address" to addressName.toString()
            )
        }
        // EventBus throws if the same subscriber registers twice, so the registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }




    /*******************   订阅、邀请助飞   *******************/

    override fun onAssistanceChosen(dialog: String?, desc: String?) {
        // Called by AssistanceDialog with the chosen description. It sends the activity id, the
        // current user id (null when logged out) and that description; the first argument is not
        // sent.
        joinAssistManager.setRequestParams(activityId, UserManager.instance.userInfo?.userId, desc).execute()
    }

    /**
     * Handles the assistance request. On errCode 200 it reloads the detail, so the assistance
     * button's state and listener are rebound, and it opens the URL returned in the response data
     * in EWebActivity. Any other code shows the server's message.
     */
    private val joinAssistManager = AssistanceHandleApi(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val responseModel = (requestManager as AssistanceHandleApi).getResponseModel()

            if (responseModel != null && responseModel.getErrCode() == 200) {
                requestDetail()
                startActivity<EWebActivity>("webUrl" to responseModel.getData()!!.getUrl().toString())
            }
            else {
                val msg = responseModel?.getMessage().toString()
                // This shared Toast pattern repeats through the file. The first message creates
                // the Toast on the application context, and later messages reuse it with setText,
                // so rapid messages replace each other instead of queuing.
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, msg, Toast.LENGTH_SHORT)
                }
                else {
                    AppHelper.toast?.setText(msg)
                }
                AppHelper.toast?.show()
            }
        }

        // A network failure still reads the response model for its message. If there is no model,
        // the toast shows the text "null" produced by toString on a null.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()

            val responseModel = (requestManager as AssistanceHandleApi).getResponseModel()

            val msg = responseModel?.getMessage().toString()
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, msg, Toast.LENGTH_SHORT)
            }
            else {
                AppHelper.toast?.setText(msg)
            }
            AppHelper.toast?.show()
        }
    })

    /*******************   订阅、邀请助飞   *******************/





    /*******************   报名活动   *******************/

    private val signUpManager = WeChatPayJoinApi(this, object : RequestListener {
        // Free sign-up result. A missing data block is routed to onFailure. Code 200 reloads the
        // detail and then chooses between a reward popup and the success dialog. Codes 603 (phone
        // already signed up), 604 (event full), 606 (ticket sold out) and 613 (members only) show
        // fixed texts, and every other code shows the server message.
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val requestData = (requestManager as WeChatPayJoinApi).getResponseModel()?.getData()
            val errCode = requestManager.getResponseModel()?.getErrCode()

            if (requestData != null) {
                if (errCode != null && errCode == 200) {
                    requestDetail()
                    var wxPayData = requestData.getTaskStatus()
                    // A task status with id 0 means a reward applies. For example, a task status
                    // with id 0, a title and a coin count shows the falling-flakes view and a
                    // reward popup over the scroll view. A null task status or any other id shows
                    // the plain SignUpSuccessDialog instead.
                    if (wxPayData != null && wxPayData.getId() == 0) {
                        AppHelper.flakeView = FlakeView(this@ActDetailActivity)
                        AppHelper.showRewardPopup(this@ActDetailActivity, srcoll, wxPayData.getTitle(), wxPayData.getCoin(), true)
                    } else {
                        SignUpSuccessDialog.SignUpSuccessDialogBuilder()
                                .setListener(this@ActDetailActivity)
                                .build()
                                .show(supportFragmentManager, "")
                    }
                }
                else if (errCode != null && errCode == 603) {
                    // "该手机号已报名参加本活动！"
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(
                                FBApplication.getInstance()!!,
                                "该手机号已报名参加本活动！",
                                Toast.LENGTH_SHORT)
                    }
                    else {
                        AppHelper.toast?.setText("该手机号已报名参加本活动！")
                    }
                    AppHelper.toast?.show()

                } else if (errCode != null && errCode == 604) {
                    //"该活动报名人数已满！"
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(
                                FBApplication.getInstance()!!,
                                "该活动报名人数已满！",
                                Toast.LENGTH_SHORT)
                    }
                    else {
                        AppHelper.toast?.setText("该活动报名人数已满！")
                    }
                    AppHelper.toast?.show()

                } else if (errCode != null && errCode == 606) {
                    //"此票已售罄！"
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(
                                FBApplication.getInstance()!!,
                                "此票已售罄！",
                                Toast.LENGTH_SHORT)
                    }
                    else {
                        AppHelper.toast?.setText("此票已售罄！")
                    }
                    AppHelper.toast?.show()

                } else if (errCode != null && errCode == 613) {
                    //"此票仅限会员购买！"
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(
                                FBApplication.getInstance()!!,
                                "此票仅限会员购买！",
                                Toast.LENGTH_SHORT)
                    }
                    else {
                        AppHelper.toast?.setText("此票仅限会员购买！")
                    }
                    AppHelper.toast?.show()

                } else {
                    // This branch is reached for a non-null data block whose code matched none of
                    // the cases above, including a null code.
                    val msg = requestManager.getResponseModel()?.getMessage()!!
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(
                                FBApplication.getInstance()!!,
                                msg,
                                Toast.LENGTH_SHORT)
                    }
                    else {
                        AppHelper.toast?.setText(msg)
                    }
                    AppHelper.toast?.show()

                }

            } else {
                // A response with no data is treated exactly like a transport failure, so the user
                // sees the generic request error.
                onFailure(requestManager)
            }
        }

        // Both a transport failure and a missing payload end here. The server's own message is
        // ignored in favor of the generic request_data_error string.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val loadFail = FBApplication.getInstance()!!.getString(R.string.request_data_error)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(
                        FBApplication.getInstance()!!,
                        loadFail,
                        Toast.LENGTH_SHORT)
            }
            else {
                AppHelper.toast?.setText(loadFail)
            }
            AppHelper.toast?.show()

        }
    })

    /*******************   报名活动   *******************/

    private val shareManager = ActivityShareRequest(this, object : RequestListener {
        // The share counter request is fire-and-forget, so its result is not used.
        override fun onSuccess(requestManager: BaseApiRequest<*>) { }
        override fun onFailure(requestManager: BaseApiRequest<*>) { }
    })

    /**
     * Action codes come from SignUpSuccessDialog: 0 opens the user's orders (or login if logged
     * out), 1 opens the share popup, and 2 just closes the dialog. Every handled code dismisses
     * the dialog, but other values leave it open.
     */
    override fun onAction(dialog: SignUpSuccessDialog, action: Int) {
        when (action) {
            0 -> {
                if (!UserManager.instance.isLogin) {
                    startActivity<LoginActivity>()
                } else {
                    startActivity<MyOrdersActivity>()
                }
                dialog.dismiss()
            }

            1 -> {
                // The popup reports the user's choice back through onShareSelected, because this
                // activity is passed as the listener.
                var popup = ShareActionPopup(this, this)
                popup.show(srcoll)
                dialog.dismiss()
            }

            2 -> {
                dialog.dismiss()
            }
        }
    }


    /**
     * Called by SignUpPopup with the form fields and the chosen ticket, which must be non-null. A
     * price of exactly 0.00 joins directly through signUpManager with pay type "0" and no payment
     * data. Any other price passes the form, the ticket and two detail flags to ActPayActivity
     * under request code 0, and that result is matched in onActivityResult.
     */
    override fun submit(name: String, phone: String, company: String, position: String, ticket: ActDetailModle.DataBean.ExpensesBean?) {
        // The exact Double comparison only matches prices the server sends as zero; a price of
        // 0.01 takes the paid branch.
        if (ticket!!.getPrice() == 0.00) {
            val dialogOnShow = getString(R.string.loading)
            AppHelper.progressHud?.dismiss2()
            AppHelper.progressHud = ProgressHudBuilder.create(this)
                    .setMessage(dialogOnShow)
                    .setCancelable(true)
                    .show2()
            signUpManager
                    .setOrderParams(UserManager.instance.userInfo?.userId, UserManager.instance.userInfo?.sessionId, activityId, ticket.getId(), ticket.getPrice(), "0", name, phone, company, position, null,null)
                    .execute()
        }
        else {
            val bundle = Bundle()
            bundle.putSerializable("ticket", ticket)
            bundle.putSerializable("name", name)
            bundle.putSerializable("phone", phone)
            bundle.putSerializable("company", company)
            bundle.putSerializable("position", position)
            bundle.putSerializable("actId", activityId)
            // Both flags are null if the detail never loaded, since actDetail is read through safe
            // calls.
            bundle.putSerializable("canUseTicket", actDetail?.getBasic()?.getCanUseTicket())
            bundle.putSerializable("usetype", actDetail?.getBasic()?.getType())
            val intent = Intent(this, ActPayActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 0)
        }

        // Clears the selection flag on every ticket in both branches, so the next
        // TicketSelectPopup opens with nothing chosen. expenses starts as an empty list and is
        // replaced only by the sign-up click handler, so the loop is empty until that handler has
        // run.
        for (expense: ActDetailModle.DataBean.ExpensesBean in expenses!!) { expense.setChose(false) }
    }

    /**
     * Called when the user backs out of VipJoinPopup. It reopens the ticket list over the same
     * expenses so another ticket can be picked.
     */
    override fun onBack() {
        val signUpPopup = TicketSelectPopup(this, this)
        signUpPopup.setExpenses(expenses!!).show(rl_bottom)
    }

    /**
     * Inflates the shared icon menu and gives its first item the share icon.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_icon_menu, menu)
        menu?.getItem(0)?.setIcon(R.drawable.act_share)
        return true
    }

    /**
     * Every menu item opens the share popup, because the item id is not checked.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val popup = ShareActionPopup(this, this)
        popup.show(srcoll)
        return true
    }

    /**
     * Checks member-only tickets before showing the form; isVip() falls back to 0 when there is no
     * user. An onlyMember value of 1 needs a level above 0, and 2 needs a level above 1. For
     * example, a user at level 1 picking an onlyMember-2 ticket gets VipJoinPopup with mode 1 and
     * returns. A user at level 2 passes both checks and reaches SignUpPopup.
     */
    override fun onConfirm(expenseBean: ActDetailModle.DataBean.ExpensesBean) {
        if (expenseBean.getOnlyMember() != null && expenseBean.getOnlyMember()!!.equals(1)) {
            if (UserManager.instance.userInfo?.isVip() ?: 0 <= 0) {
                val popup = VipJoinPopup(this, this,0)
                popup.show(rl_bottom)
                return
            }
        }
        if (expenseBean.getOnlyMember() != null && expenseBean.getOnlyMember()!!.equals(2)) {
            if (UserManager.instance.userInfo?.isVip() ?: 0 <= 1) {
                val popup = VipJoinPopup(this, this, 1)
                popup.show(rl_bottom)
                return
            }
        }
        val signUpPopup = SignUpPopup(this, this)
        signUpPopup.setExpense(expenseBean).show(rl_bottom)
    }

    /**
     * Builds the share card and sends it to QQ, a WeChat chat or WeChat Moments. A null or empty
     * title or subtitle falls back to fixed texts. A null picture falls back to a bundled share
     * icon path made into a URL, and a null share URL falls back to a fixed link.
     */
    override fun onShareSelected(type: Int) {
        if (actDetail == null)
            return
        // The getBasic() calls cannot throw here, because actDetail is only assigned after
        // detailManager has checked that basic is non-null.
        val title = actDetail!!.getBasic()!!.getMainTitle()
        val subTitle = actDetail!!.getBasic()!!.getSubTitle()
        var imgPath = actDetail!!.getBasic()!!.getPic()
        val shareURL = actDetail!!.getShareURL()


        val shareTitle = if (title == null || title.isEmpty()) "趣飞APP，轻松实现飞行梦想！" else title
        val shareSubTitle = if (subTitle == null || subTitle.isEmpty()) "示例出品" else subTitle
        val objBuilder = ShareObjectBuilder()
                .title(shareTitle)
                .description(shareSubTitle)
                .imagePath((if (imgPath != null) {
                    // Relative storage paths are turned into full URLs through OssUploader.mkUrl,
                    // and anything already starting with "http" is kept. For example, "/pic/a.png"
                    // becomes mkUrl("/pic/a.png"), while a full https address passes unchanged.
                    if (!imgPath.startsWith("http")) OssUploader.instance.mkUrl(imgPath) else imgPath
                } else null)
                        ?: if (!"/App/ic_launcher_share.png".startsWith("http")) OssUploader.instance.mkUrl("/App/ic_launcher_share.png") else "/App/ic_launcher_share.png")
                .url(if (shareURL != null) shareURL else "http://share.example/app")

        // A type that matches none of the three popup types shares nothing.
        if (type == ShareActionPopup.getQqType()) {
            QQShareHelper.Companion.instance.shareObject(this, objBuilder.build())
        }
        else if (type == ShareActionPopup.getWxSessionType()) {
            WeChatShareHelper.Companion.instance.shareToSession(this, objBuilder.build())
        }
        else if (type == ShareActionPopup.getWxTimelineType()) {
            WeChatShareHelper.Companion.instance.shareToTimeline(this, objBuilder.build())
        }

        // The share is reported even when no target matched. Only a WeChat chat reports type 1;
        // QQ, Moments and any other type report 0.
        if (type == ShareActionPopup.getWxSessionType()) {
            shareManager.setTypeAndAid(1, activityId).execute()
        }
        else {
            shareManager.setTypeAndAid(0, activityId).execute()
        }
    }

    /**
     * 参加活动人数 适配器
     */
    class MembersAdapter(private val dataSource: List<ActDetailModle.DataBean.MembersBean>) :
            BaseQuickAdapter<ActDetailModle.DataBean.MembersBean, BaseViewHolder>(R.layout.item_join_peple, dataSource) {

        /**
         * Binds one member cell. Null holders or beans are skipped. A relative avatar path goes
         * through mkUrl, and a null path makes ImageLoader show the default head for an empty URI.
         * RGB_565 uses half the memory per pixel of ARGB_8888, and IN_SAMPLE_POWER_OF_2 lets the
         * decoder downscale by powers of two.
         */
        override fun convert(holder: BaseViewHolder?, memberBean: ActDetailModle.DataBean.MembersBean?) {
            if (holder == null || memberBean == null)
                return

            val itemView = holder.convertView

            val headImg = memberBean.getCloudHeadimg()
            ImageLoader.getInstance().displayImage(
                    if (headImg != null) {
                        if (!headImg.startsWith("http")) OssUploader.instance.mkUrl(headImg) else headImg
                    } else null,
                    itemView.user_head,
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
                            .build()
            )
            // The member flag is passed unchanged to the head view, which draws the VIP mark
            // itself.
            itemView.user_head.setVip(memberBean.getIsMember())
            itemView.user_name.text = memberBean.getName()
        }
    }

    /**
     * 加载活动详情
     */
    fun requestDetail() {
        // Called at start, after a successful assistance request, after a successful free sign-up,
        // and on every User event. Each call rebinds the whole page through detailManager. The
        // user id is null when logged out.
        detailManager.configure(activityId, UserManager.instance.userInfo?.userId).execute()
    }

    /**
     * The central loader. Each success overwrites every view and reinstalls every click listener,
     * replacing the previous ones, so one reload fully refreshes the page state.
     */
    private val detailManager = ActivityDetailRequest(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            // Dismisses the HUD from viewDidLoad, or the one from the action that triggered the
            // reload.
            AppHelper.progressHud?.dismiss2()
            val requestData = (requestManager as ActivityDetailRequest).getResponseModel()?.getData()

            // A missing payload or basic block is treated as failure, and failure closes the
            // screen. Every later getBasic() call in this method, and the ones in onShareSelected,
            // rely on this check.
            if (requestData == null || requestData.getBasic() == null) {
                onFailure(requestManager)
                return
            }
            actDetail = requestData
            // 活动简介图片
            val activityPic = requestData.getBasic().getPic()
            ImageLoader.getInstance().displayImage(if (activityPic != null) {
                val url = if (!activityPic.startsWith("http")) OssUploader.instance.mkUrl(activityPic) else activityPic
                url
            } else null,
                    act_pic,
                    DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.icon_default_big)
                            .showImageOnFail(R.drawable.icon_default_big)
                            .showImageOnLoading(R.drawable.icon_default_big)
                            .resetViewBeforeLoading(true)
                            .cacheOnDisk(true)
                            .cacheInMemory(true)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(true)
                            .build()
            )
            // 活动标题
            activityTitle = requestData.getBasic().getMainTitle()
            mainTitle.text = requestData.getBasic().getMainTitle()
            views.text = requestData.getBasic().getViews().toString()
            shares.text = requestData.getBasic().getShares().toString()
            topTime.text = requestData.getBasic().getStime()
            time.text = "${requestData.getBasic().getStime()}至${requestData.getBasic().getEtime()}"
            address.text = requestData.getBasic().getAddress()

            maxPeople.text = requestData.getBasic().getMaxPeople().toString()

            // The server sends a price range. "0~0" is shown as free; any other range, such as
            // "100~200", is shown as "¥100~200".
            if ("0~0" == requestData.getBasic().getPriceDes()) {
                priceDes.text = "免费"
            } else {
                priceDes.text = "¥${requestData.getBasic().getPriceDes()}"
            }

            currentPeople.text = "已报名：${requestData.getBasic().getCurrentPeople().toString()}人"
            // With zero sign-ups there is no member list to open, so the more link is hidden.
            if (requestData.getBasic().getCurrentPeople() == 0) {
                more.visibility = View.GONE
            } else {
                more.visibility = View.VISIBLE
            }

            // This type-based text is always replaced by the canUseTicket check that follows, so
            // the label shown depends only on canUseTicket being 1.
            if (requestData.getBasic().getType() == 0) {
                ticket.text = "可加券"
            } else ticket.text = "不可加券"

            if (requestData.getBasic().getCanUseTicket() == 1) {
                ticket.text = "可加券"
            } else ticket.text = "不可加券"


            // 未参与过助飞
            if (requestData.getBasic().getAssistance() == 1) {
                // Assistance value 1 shows the button. On click, a logged-out user is sent to
                // login. If the detail has an assistance URL, that page is opened in EWebActivity.
                // Otherwise AssistanceDialog lists the assistance expenses, and its choice comes
                // back through onAssistanceChosen.
                btn_assistance.visibility = View.VISIBLE
                btn_assistance.setOnClickListener {
                    if (!UserManager.instance.isLogin) {
                        startActivity<LoginActivity>()
                        return@setOnClickListener
                    }
                    if (!TextUtils.isEmpty(requestData.getBasic().getAssistanceUrl())) {
                        startActivity<EWebActivity>("webUrl" to requestData.getBasic().getAssistanceUrl().toString())
                    }
                    else {
                        AssistanceDialog
                                .Builder()
                                .setListener(this@ActDetailActivity)
                                .build()
                                .setExpenses(requestData.getAssistExpenses() as ArrayList<ActDetailModle.DataBean.AssistExpensesBean>)
                                .show(supportFragmentManager, "")
                    }
                }
            }
            // 已参加过助飞
            else if (requestData.getBasic().getAssistance() == 2) {
                // Assistance value 2 shows the button too. A logged-out user is sent to login at
                // bind time, not on click. A logged-in user's click only shows the already-joined
                // message. Any value other than 1 or 2 leaves the button as the layout defines it.
                btn_assistance.visibility = View.VISIBLE
                if (!UserManager.instance.isLogin) {
                    startActivity<LoginActivity>()
                } else {
                    btn_assistance.setOnClickListener {
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(
                                    FBApplication.getInstance()!!,
                                    "您已参加过本次助飞活动，可前往订单查询！", Toast.LENGTH_LONG)
                        }
                        else AppHelper.toast?.setText("您已参加过本次助飞活动，可前往订单查询！")

                        AppHelper.toast?.show()
                    }
                }
            }

            // The event description is HTML, converted by toLoadDataText and loaded with the
            // charset given in the MIME type.
            web_info.loadData(requestData.getBasic().getInfo()?.toLoadDataText(), "text/html; charset=UTF-8", null)
            // Opens the dialer, with a fixed fallback number when the contact field is null or
            // empty. ACTION_DIAL only fills in the number and does not place the call. If no app
            // can handle the intent, the user sees a toast and an "error_call" analytics event is
            // recorded.
            tv_call.setOnClickListener {
                var phoneNum = requestData.getBasic().getContactWay()
                if (phoneNum == null || phoneNum.isEmpty()) {
                    phoneNum = "010-12345678"
                }
                try {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum))
                    // The flag sets the dialer intent to start in a new task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    this@ActDetailActivity.startActivity(intent)
                } catch (e: Exception) {
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(
                                FBApplication.getInstance()!!,
                                "您未安装拨打电话软件",
                                Toast.LENGTH_SHORT)
                    }
                    else {
                        AppHelper.toast?.setText("您未安装拨打电话软件")
                    }
                    AppHelper.toast?.show()
                    MobclickAgent.onEvent(FBApplication.getInstance()!!, "error_call")
                }
            }

            // These values are read later by the address click listener set in viewDidLoad.
            latitude = requestData.getBasic().getLat()
            longitude = requestData.getBasic().getLng()
            addressName = requestData.getBasic().getAddress()
            // 是否收藏
            if (requestData.getBasic().getCollectStatus() == 0) {
                tv_collect.text = "收藏"
            } else {
                tv_collect.text = "已收藏"
            }
            // 点击收藏按钮
            tv_collect.setOnClickListener {
                // Always sends "0" as the switch value. The result handler then works out the new
                // state by flipping the current label text, not from the response.
                if (!UserManager.instance.isLogin) {
                    startActivity<LoginActivity>()
                    return@setOnClickListener
                }
                collectManager
                        .setSwitchParams(activityId, "0")
                        .execute()
            }

            //活动发起人
            if (requestData.getPublishUserInfos() != null) {
                // Loads the publisher's avatar and banner the same way as the member cells. For
                // the banner, resource id 0 means ImageLoader shows no placeholder while loading
                // or on failure.
                val headUrl = requestData.getPublishUserInfos().getCloudHeadimg()
                ImageLoader.getInstance().displayImage(if (headUrl != null) {
                    val url = if (!headUrl.startsWith("http")) OssUploader.instance.mkUrl(headUrl) else headUrl
                    url
                } else null,
                        sponsor_head as ImageView,
                        DisplayImageOptions.Builder()
                                .showImageForEmptyUri(R.drawable.icon_default)
                                .showImageOnFail(R.drawable.icon_default)
                                .showImageOnLoading(R.drawable.icon_default)
                                .resetViewBeforeLoading(true)
                                .cacheOnDisk(true)
                                .cacheInMemory(true)
                                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .considerExifParams(true)
                                .build()
                )

                val backgroundImg = requestData.getPublishUserInfos().getBackGroundimg()
                ImageLoader.getInstance().displayImage(if (backgroundImg != null) {
                    val url = if (!backgroundImg.startsWith("http")) OssUploader.instance.mkUrl(backgroundImg) else backgroundImg
                    url
                } else null,
                        cell_disc_img_l as ImageView,
                        DisplayImageOptions.Builder()
                                .showImageForEmptyUri(0)
                                .showImageOnFail(0)
                                .showImageOnLoading(0)
                                .resetViewBeforeLoading(true)
                                .cacheOnDisk(true)
                                .cacheInMemory(true)
                                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .considerExifParams(true)
                                .build()
                )

                sponsor_name.text = requestData.getPublishUserInfos().getName()
                sponsor_context.text = requestData.getPublishUserInfos().getIntroduce()
                // An attention status of 0 means not followed; any other value shows as followed.
                if (requestData.getPublishUserInfos().getAttentionStatus() == 0) {// 未关注
                    attention.text = "+关注"
                }
                else {
                    attention.text = "已关注"
                }

                attention.visibility = View.VISIBLE
                attention.setOnClickListener {
                    if (!UserManager.instance.isLogin) {
                        startActivity<LoginActivity>()
                        return@setOnClickListener
                    }
                    // Sends the publisher id and the current user id. attentionManager decides the
                    // new label by flipping the current text.
                    attentionManager
                            .setUids(requestData.getPublishUserInfos().getID(), UserManager.instance.userInfo?.userId)
                            .execute()
                }
            }

            // 参与活动人
            if (requestData.getMembers() != null) {
                // A new adapter is built on every reload, so the grid always reflects the latest
                // member list.
                membersAdapter = MembersAdapter(requestData.getMembers()!!)
                join_peplo_list.setAdapter(membersAdapter)
            }

            if (requestData.getExpenses() != null) {
                // The click handler is installed only when the detail has an expense list. It
                // checks login, then the sign-up window. The join times are in seconds and are
                // scaled to milliseconds before comparing with the clock; for example, a start of
                // 100 becomes 100000 ms. Outside the window a message is shown; inside it, the
                // ticket list opens.
                tv_sign_up.setOnClickListener {
                    if (!UserManager.instance.isLogin) {
                        startActivity<LoginActivity>()
                        return@setOnClickListener
                    }
                    if (Date().getTime() > requestData.getBasic().getJoinEtime() * 1000) {
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "活动报名已结束，请持续关注活动，了解下次活动报名开始时间！", Toast.LENGTH_SHORT)
                        } else {
                            AppHelper.toast?.setText("活动报名已结束，请持续关注活动，了解下次活动报名开始时间！")
                        }
                        AppHelper.toast?.show()

                    }else if (Date().getTime() < requestData.getBasic().getJoinStime() * 1000.toLong()) {
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "活动报名未开始，敬请期待！", Toast.LENGTH_SHORT)
                        } else {
                            AppHelper.toast?.setText("活动报名未开始，敬请期待！")
                        }
                        AppHelper.toast?.show()
                    }else {

                        // Stores the list in expenses, because onBack reopens it and submit clears
                        // its selection flags.
                        expenses = requestData.getExpenses() as ArrayList<ActDetailModle.DataBean.ExpensesBean>?
                        val signUpPopup = TicketSelectPopup(this@ActDetailActivity, this@ActDetailActivity)
                        signUpPopup.setExpenses(expenses!!).show(rl_bottom)
                    }
                }
            }
        }

        // Any failure, including a missing payload, closes the page, because there is nothing to
        // show.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            finish()
        }
    })

    /** 关注操作管理类 */
    private val attentionManager = AttentionApi(this, object : RequestListener {
        // A data value of 1 means the follow toggle succeeded. The label and message are flipped
        // from the current label text: "已关注" becomes "+关注" with a cancel message, and anything
        // else becomes followed. Any other value, including null, shows the failure text.
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val responseModel = (requestManager as AttentionApi).getResponseModel()

            when (responseModel?.getData()) {
                1 -> {
                    if (attention.text.toString() == "已关注") {
                        attention.text = "+关注"
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(
                                    FBApplication.getInstance()!!,
                                    "已取消",
                                    Toast.LENGTH_SHORT)
                        }
                        else {
                            AppHelper.toast?.setText("已取消")
                        }
                        AppHelper.toast?.show()
                    }
                    else {
                        attention.text = "已关注"
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(
                                    FBApplication.getInstance()!!,
                                    "已关注",
                                    Toast.LENGTH_SHORT)
                        }
                        else {
                            AppHelper.toast?.setText("已关注")
                        }
                        AppHelper.toast?.show()
                    }
                }
                else -> {
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(
                                FBApplication.getInstance()!!,
                                "操作失败，请稍后再试！",
                                Toast.LENGTH_SHORT)
                    }
                    else {
                        AppHelper.toast?.setText("操作失败，请稍后再试！")
                    }
                    AppHelper.toast?.show()
                }
            }
        }
        // Shows the generic request error and then dismisses any HUD.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            val loadFail = FBApplication.getInstance()!!.getString(R.string.request_data_error)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(
                        FBApplication.getInstance()!!,
                        loadFail,
                        Toast.LENGTH_SHORT)
            }
            else {
                AppHelper.toast?.setText(loadFail)
            }
            AppHelper.toast?.show()
            AppHelper.progressHud?.dismiss2()
        }
    })

    private val collectManager = CollectSwitchApi(this, object : RequestListener {
        // A code of 200 flips the collect label based on its current text and confirms the change.
        // Any other code shows the failure text. The response model must be non-null here.
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val responseData = (requestManager as CollectSwitchApi).getResponseModel()!!

            if (responseData.getErrCode() == 200) {
                if (tv_collect.text.toString() == "已收藏") {
                    tv_collect.text = "收藏"
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(
                                FBApplication.getInstance()!!,
                                "已取消",
                                Toast.LENGTH_SHORT)
                    }
                    else {
                        AppHelper.toast?.setText("已取消")
                    }
                    AppHelper.toast?.show()
                }
                else {
                    tv_collect.text = "已收藏"
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(
                                FBApplication.getInstance()!!,
                                "已收藏",
                                Toast.LENGTH_SHORT)
                    }
                    else {
                        AppHelper.toast?.setText("已收藏")
                    }
                    AppHelper.toast?.show()
                }
            }
            else {
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(
                            FBApplication.getInstance()!!,
                            "操作失败，请稍后再试！",
                            Toast.LENGTH_SHORT)
                }
                else {
                    AppHelper.toast?.setText("操作失败，请稍后再试！")
                }
                AppHelper.toast?.show()
            }
        }

        // A transport failure only clears the HUD; the label stays as it was and no message is
        // shown.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
        }
    })

    /**
     * Receives every object posted on the default bus. Only a User instance triggers a reload, so
     * a login that posts the user refreshes the collect, attention and assistance state for that
     * user.
     */
    @Subscribe
    fun onMessageEvent(user: Any?) {
        if (when (user) {is User -> true;else -> false}) {
            requestDetail()
        }
    }

    /**
     * The HUD is held in a shared static slot and tied to this window, so it is dismissed before
     * the activity goes away. The bus registration is also removed.
     */
    override fun onDestroy() {
        AppHelper.progressHud?.dismiss2()

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    /**
     * Shows the deferred success dialog at most once per paid result, clearing the flag before
     * building it.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()

        if (pendingSignUpDialog) {
            pendingSignUpDialog = false
            SignUpSuccessDialog.SignUpSuccessDialogBuilder()
                    .setContent(activityTitle)
                    .setListener(this@ActDetailActivity)
                    .build()
                    .show(supportFragmentManager, "")
        }
    }

    /**
     * Handles only request code 0 with result 200 from ActPayActivity. If the "first" extra is 1,
     * the reward popup is shown right away using the returned title and coin. Otherwise the
     * success dialog is deferred to onResumeFragments. Any other code or result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 0 && resultCode == 200) {
            if (data != null && data.getIntExtra("first", 0) == 1) {
                pendingSignUpDialog = false
                AppHelper.flakeView = FlakeView(this)
                AppHelper.showRewardPopup(this, srcoll, data.getStringExtra("title"), data.getStringExtra("coin"), true)
            }
            else {
                pendingSignUpDialog = true
            }
        }
    }
}
