/*
 * Shows the user's profile page (avatar, name, phone, vip badge, diamond count) and routes taps on
 * its entries to other screens, sending logged-out users to login first. When the view is created,
 * the fragment registers with EventBus and either binds the stored user or shows the logged-out
 * state. Binding starts a MineReqManager request, and its onSuccess or onFailure callback fills
 * mineInfo and copies its fields onto the user. Click handling, event handling and the request
 * callbacks all share mineInfo, the refreshing flag and the view cache. The club and invite
 * entries first need real-name verification, done through a dialog chain unless verifyStatus is
 * already 2.
 */
package com.zaltaria.flightbible.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.toast.AppHelper.RealIdentifyTipCallback
import com.zaltaria.flightbible.toast.AppHelper.RealIdentifySubmitCallback
import com.zaltaria.flightbible.toast.AppHelper.RealIdentifyTokenCallback
import com.zaltaria.flightbible.toast.RealIdentityCallback
import com.zaltaria.flightbible.toast.AppHelper.prefsEditor
import com.zaltaria.flightbible.toast.AppHelper.toast as sharedToast
import com.zaltaria.flightbible.activity.AccountSafeActivity
import com.zaltaria.flightbible.activity.ActivateClubActivity
import com.zaltaria.flightbible.activity.CardPackActivity
import com.zaltaria.flightbible.activity.ClubHomeActivity
import com.zaltaria.flightbible.activity.DiamondAccountActivity
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.LoginActivity
import com.zaltaria.flightbible.activity.MainActivity
import com.zaltaria.flightbible.activity.MyFavsActivity
import com.zaltaria.flightbible.activity.MyOrdersActivity
import com.zaltaria.flightbible.activity.MyPacketActivity
import com.zaltaria.flightbible.activity.SettingActivity
import com.zaltaria.flightbible.activity.UserInfoCompleteActivity
import com.zaltaria.flightbible.chat.prefs.ToggleState
import com.zaltaria.flightbible.chat.ui.MainChatActivity
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.dialog.MineQRCodeDialog
import com.zaltaria.flightbible.dialog.RealIdentifyTipDialog
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.MineReqManager
import com.zaltaria.flightbible.network.api.VerifyResultRequest
import com.zaltaria.flightbible.network.api.VerifyTokenRequest
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.view.CircleImageView
import com.zaltaria.flightbible.view.FeedbackDialog
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import java.util.HashMap

class MineFragmentNew : Fragment(), View.OnClickListener, RequestListener {

    /**
     * Created in onCreateView with this fragment as listener, so results come back through
     * onSuccess and onFailure.
     */
    private var reqManager: MineReqManager? = null
    private var currentUser: User? = null
    /**
     * Set in onPause and cleared in onResume, so ToggleState events that arrive while the fragment
     * is in the background open neither chat nor a dialog.
     */
    private var paused: Boolean = false

    /**
     * Stays null until the first request succeeds. Until then, the diamond and club handlers
     * return without doing anything.
     */
    private var mineInfo: MineReqManager.MineModel.MineInfo? = null
    /**
     * Guards bindUser against starting a second request while one is running. Both request
     * callbacks reset it.
     */
    private var refreshing: Boolean = false
    /**
     * Created lazily and cleared when the view is destroyed, so a recreated view never gets views
     * from the old hierarchy.
     */
    private var viewCache: HashMap<Int, View?>? = null

    val user: User?
        get() = currentUser

    /**
     * Reads the current user and builds the request manager before any event or click can need
     * them. Every listed view routes its click to onClick, which tells them apart by reference.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mine_new, null)
        currentUser = UserManager.instance.getUser()
        reqManager = MineReqManager(activity, this)

        view.findViewById<TextView>(R.id.mine_name).setOnClickListener(this)
        view.findViewById<CircleImageView>(R.id.mine_head).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_setting).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_my_order).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_my_collect).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_my_packet).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_my_club).setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.cv_diamond).setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.cv_ka_quan).setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.cv_safe).setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.cv_invite_friend).setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.cv_service).setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.cv_yi_jian).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_vip).setOnClickListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus throws if the same subscriber registers twice. The check keeps this safe when
        // the view is recreated while the fragment instance survives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The login state comes from UserManager, not from currentUser, so a user object kept
        // after logout still shows the logged-out layout.
        if (UserManager.instance.isLoggedIn()) {
            bindUser(currentUser)
        } else {
            showLoggedOut()
        }
    }

    /**
     * Called from onViewCreated and for every User event. It replaces currentUser, redraws the
     * header and then asks the server for vip and diamond data.
     */
    private fun bindUser(user: User?) {
        currentUser = user

        // Returns null once the view is gone, because the subscription lives until onDestroy. Each
        // view update is wrapped in ?.let so a late event is ignored.
        val mineHead = findCachedViewById<CircleImageView>(R.id.mine_head)
        mineHead?.let {
            var url: String? = currentUser?.avatar
            // A stored avatar that does not start with "http" (which also covers "https") is
            // treated as a relative key and expanded by OssUploader. A full URL is used unchanged.
            if (url != null && !url.startsWith("http")) {
                url = OssUploader.instance.buildImageUrl(url)
            }
            // A null url falls back to head_default through showImageForEmptyUri. The same image
            // shows while loading and on failure, and resetViewBeforeLoading clears the previous
            // avatar first.
            val options = DisplayImageOptions.Builder()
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
            ImageLoader.getInstance().displayImage(url, it, options)
        }

        findCachedViewById<TextView>(R.id.mine_name)?.let {
            it.text = currentUser?.name?.trim()
        }

        // 设置手机号码
        findCachedViewById<TextView>(R.id.tv_phone)?.let {
            it.text = currentUser?.mobile?.trim()
        }

        // 触发网络请求刷新 vip 状态和钻石数目等信息，请求执行中不重复发起
        if (refreshing) return
        // Set before execute, so a second User event during the request only redraws the header.
        refreshing = true
        reqManager?.execute()
    }

    /**
     * Resets the header to the default avatar and login prompt and hides the vip icon. It does not
     * clear currentUser or mineInfo.
     */
    private fun showLoggedOut() {
        findCachedViewById<CircleImageView>(R.id.mine_head)?.let {
            it.setImageResource(R.drawable.head_default)
            it.setVip(0)
        }
        findCachedViewById<TextView>(R.id.mine_name)?.let {
            it.text = getString(R.string.login_immediately)
        }
        findCachedViewById<ImageView>(R.id.iv_vip)?.visibility = View.GONE

        // On logout the main activity is switched to its first tab. clickTab runs only if
        // its main fragment is non-null.
        if (activity is MainActivity) {
            (activity as MainActivity).fragment?.clickTab(0)
        }
    }

    /**
     * Runs on the main thread because every branch touches views or starts activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Any?) {
        if (event is User) {
            bindUser(event)
        } else if (event is String) {
            if (event == "action.club.activate") {
                // 刚激活店铺，刷新下钻石
                reqManager?.execute()
            } else if (event == "action.logout") {
                showLoggedOut()
            } else if (event == "action.has.update") {        // 显示小红点
                val updateView = findCachedViewById<View>(R.id.mine_has_update)
                // The red dot is shown only when the application reports chat as ready. Otherwise
                // the event hides it.
                updateView?.visibility = if (FBApplication.instance!!.isChatReady) View.VISIBLE else View.GONE
            }
        } else if (event is ToggleState) {
            if (paused) {
                return
            }

            // The comparison with true is needed because isEnabled may return a nullable Boolean.
            // Null is handled like false and shows the failure dialog.
            if (event.isEnabled() == true) {
                activity.startActivity<MainChatActivity>()
            } else {
                // 提示用户失败原因
                MaterialDialog.Builder(activity!!).positiveColor(ContextCompat.getColor(activity!!, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(activity!!, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .content("飞聊系统启动失败，请检查软件所需权限是否授权、手机存储空间是否已满，或联系客服解决")
                        .positiveText("检查权限")
                        .onPositive { dialog, which ->
                            PermissionUtils.openPermissionSettings(activity)
                        }
                        .negativeText("联系客服")
                        .onNegative { dialog, which ->
                            val phone = "010-55550100"
                            if (phone.isEmpty()) return@onNegative  // 号码为空时立刻返回

                            // 发起拨打电话请求
                            try {
                                // FLAG_ACTIVITY_NEW_TASK is added to the dial intent. If no app
                                // can handle the intent, the catch shows a toast and logs an
                                // analytics event.
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                activity!!.startActivity(intent)
                            } catch (ex: Exception) {
                                // 设备上无法拨打电话
                                if (sharedToast == null) {
                                    // A single toast from AppHelper is reused: the first use
                                    // creates it and later uses only change its text. Repeated
                                    // messages therefore replace each other instead of queuing.
                                    sharedToast = Toast.makeText(FBApplication.instance!!, "您未安装拨打电话软件", Toast.LENGTH_SHORT)
                                } else {
                                    sharedToast?.setText("您未安装拨打电话软件")
                                }
                                sharedToast?.show()
                                MobclickAgent.onEvent(FBApplication.instance!!, "error_call")
                            }
                        }
                        .show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    /**
     * Unregistering in onDestroy rather than onDestroyView means events can still arrive between
     * the two. The null-safe view lookups absorb those events.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onClick(v: View) {
        when {
            // A tap on the name forwards to the avatar's click, so both share the login check
            // below.
            v === findCachedViewById<TextView>(R.id.mine_name) -> findCachedViewById<CircleImageView>(R.id.mine_head)!!.performClick()
            v === findCachedViewById<CircleImageView>(R.id.mine_head) -> if (!UserManager.instance.isLoggedIn()) {
                activity.startActivity<LoginActivity>()
            } else {
                activity.startActivity<UserInfoCompleteActivity>()
            }
            v === findCachedViewById<ImageView>(R.id.iv_setting) -> activity.startActivity<SettingActivity>()
            v === findCachedViewById<TextView>(R.id.tv_my_order) -> if (!UserManager.instance.isLoggedIn()) {
                activity.startActivity<LoginActivity>()
            } else {
                activity.startActivity<MyOrdersActivity>()
            }
            v === findCachedViewById<TextView>(R.id.tv_my_collect) -> if (!UserManager.instance.isLoggedIn()) {
                activity.startActivity<LoginActivity>()
            } else {
                activity.startActivity<MyFavsActivity>()
            }
            v === findCachedViewById<TextView>(R.id.tv_my_packet) -> if (!UserManager.instance.isLoggedIn()) {
                activity.startActivity<LoginActivity>()
            } else {
                activity.startActivity<MyPacketActivity>()
            }
            v === findCachedViewById<TextView>(R.id.tv_my_club) -> {
                if (!UserManager.instance.isLoggedIn()) {
                    activity.startActivity<LoginActivity>()
                } else {
                    // This context is captured for the verification dialog and requests, which may
                    // finish after this click handler has returned.
                    val context = context
                    // 必须实名认证
                    val identifyCallback = object : RealIdentityCallback {
                        override fun onPass() {
                            // If mineInfo is still null, onPass returns without opening anything.
                            // A non-zero parent_id opens the club home, and zero opens the
                            // activation screen.
                            if ((mineInfo ?: return).parent_id != 0) {
                                activity.startActivity<ClubHomeActivity>()
                            } else {
                                activity.startActivity<ActivateClubActivity>()
                            }
                        }

                        override fun onFail() {}
                    }
                    // A verifyStatus of 2 calls onPass at once. Any other value opens the tip
                    // dialog, which chains a token request into a result request, and that result
                    // request ends in identifyCallback.
                    if (UserManager.instance.getUser()?.verifyStatus== 2) {
                        identifyCallback.onPass()
                    } else {
                        val dialog = RealIdentifyTipDialog(context, R.style.Dialog)
                        val reqResult = VerifyResultRequest(context, RealIdentifySubmitCallback(identifyCallback, context))
                        val reqToken = VerifyTokenRequest(context, RealIdentifyTokenCallback(context, reqResult, dialog))
                        dialog.setIdentifyCallback(RealIdentifyTipCallback(context, 2, reqToken)).show()
                    }
                }
            }
            v === findCachedViewById<FrameLayout>(R.id.cv_diamond) -> if (!UserManager.instance.isLoggedIn()) {
                activity.startActivity<LoginActivity>()
            } else {
                // The return leaves onClick when mineInfo is null, so the diamond screen never
                // opens without a count. Example: an integer of 120 is passed as the extra "120".
                activity.startActivity<DiamondAccountActivity>("total_diamonds" to (mineInfo ?: return).integer.toString())
            }
            v === findCachedViewById<FrameLayout>(R.id.cv_ka_quan) -> if (!UserManager.instance.isLoggedIn()) {
                activity.startActivity<LoginActivity>()
            } else {
                activity.startActivity<CardPackActivity>()
            }
            v === findCachedViewById<FrameLayout>(R.id.cv_safe) -> {
                // No login check applies here. realname is passed as null when mineInfo has not
                // loaded yet.
                startActivity(Intent(context, AccountSafeActivity::class.java).putExtra("realName", mineInfo?.realname))
            }
            // The try covers only the code run during this click. An onPass that runs later from
            // the verification callbacks is outside it.
            v === findCachedViewById<FrameLayout>(R.id.cv_invite_friend) -> try {
                if (!UserManager.instance.isLoggedIn()) {
                    activity.startActivity<LoginActivity>()
                } else {
                    val context = context
                    // 必须实名认证
                    val identifyCallback = object : RealIdentityCallback {
                        override fun onPass() {
                            // The same parent_id rule as the club entry decides between showing
                            // the invite QR dialog and sending the user to activation.
                            if (mineInfo!!.parent_id != 0) {
                                val dialog = MineQRCodeDialog(this@MineFragmentNew.context, R.style.Dialog)
                                dialog.show()
                                dialog.bindInvite(user!!.name.toString(), user!!.qrCode, mineInfo!!.inviteCode)
                            } else {
                                activity.startActivity<ActivateClubActivity>()
                            }
                        }

                        override fun onFail() {}
                    }

                    if (UserManager.instance.getUser()?.verifyStatus== 2) {
                        identifyCallback.onPass()
                    } else {
                        val dialog = RealIdentifyTipDialog(context, R.style.Dialog)
                        val reqResult = VerifyResultRequest(context, RealIdentifySubmitCallback(identifyCallback, context))
                        val reqToken = VerifyTokenRequest(context, RealIdentifyTokenCallback(context, reqResult, dialog))
                        dialog.setIdentifyCallback(RealIdentifyTipCallback(context, 2, reqToken)).show()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            v === findCachedViewById<FrameLayout>(R.id.cv_service) -> if (!UserManager.instance.isLoggedIn()) {
                activity.startActivity<LoginActivity>()
            } else {
                // Chat opens only if the application reports it initialized for this activity.
                // Otherwise the tap does nothing here.
                if (FBApplication.instance!!.isChatInitialized(activity)) {
                    activity.startActivity<MainChatActivity>()
                }
            }
            v === findCachedViewById<FrameLayout>(R.id.cv_yi_jian) -> if (!UserManager.instance.isLoggedIn()) {
                activity.startActivity<LoginActivity>()
            } else {
                FeedbackDialog().show(fragmentManager, "")
            }
            v === findCachedViewById<TextView>(R.id.tv_vip) -> {
                val tip = FBApplication.instance!!.getString(R.string.to_be_continue)
                if (sharedToast == null) {
                    sharedToast = Toast.makeText(FBApplication.instance!!, tip, Toast.LENGTH_SHORT)
                } else {
                    sharedToast?.setText(tip)
                }
                sharedToast?.show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onSuccess(requestManager: BaseApiRequest<*>) {
        // Reset before the activity check, so a response that arrives after detach still allows
        // the next refresh.
        refreshing = false
        val activity = activity ?: return

        val resultModel = (requestManager as MineReqManager).getResponseModel()
        // A response without data goes through onFailure, which shows the error toast.
        mineInfo = resultModel?.data
        if (mineInfo != null) {
            // The vip flag, expiry and ticket count are copied onto currentUser, and then the
            // badge is redrawn.
            currentUser?.setIsVip(mineInfo!!.is_member)
            currentUser?.vipExpireDate = mineInfo!!.end_time
            currentUser?.ticket_count = mineInfo!!.ticket_count

            // Uses the default argument, so the badge follows UserManager's user at this moment
            // rather than mineInfo directly.
            updateVipViews()

            findCachedViewById<TextView>(R.id.tv_diamond_count)?.text = mineInfo!!.integer.toString()

            currentUser?.verifyStatus = mineInfo!!.verify_status
            currentUser?.qrCode = mineInfo!!.qr_code

            val faceVerify = mineInfo?.faceVerify
            if (currentUser != null) {
                // realName is taken from the face-verify block, so a missing block writes null
                // over any earlier name.
                currentUser?.realName = faceVerify?.idCardName
            }

            // 保存用户合伙人总数
            val partnerNum = (mineInfo!!.one_num + mineInfo!!.two_num).toString()
            prefsEditor?.putString("key_parter_num", partnerNum)
            prefsEditor?.apply()

            // 保存用户累计收入
            val income = mineInfo!!.my_income.toString()
            prefsEditor?.putString("key_my_income", income)
            prefsEditor?.apply()
        } else {
            onFailure(requestManager)
        }
    }

    // 默认按当前登录用户的 vip 状态显示
    private fun updateVipViews(vip: Boolean = (UserManager.instance.getUser()?.isVip() ?: 0) > 0) {
        findCachedViewById<ImageView>(R.id.iv_vip)?.visibility = if (vip) View.VISIBLE else View.GONE
        findCachedViewById<TextView>(R.id.tv_vip)?.visibility = if (vip) View.GONE else View.VISIBLE
    }

    /**
     * Also reached from onSuccess when the response has no data. It always resets refreshing so a
     * later bindUser can retry.
     */
    override fun onFailure(requestManager: BaseApiRequest<*>) {
        refreshing = false
        val tip = FBApplication.instance!!.getString(R.string.request_data_error)
        if (sharedToast == null) {
            sharedToast = Toast.makeText(FBApplication.instance!!, tip, Toast.LENGTH_SHORT)
        } else {
            sharedToast?.setText(tip)
        }
        sharedToast?.show()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedViewById(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view as T?
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Clearing here matches the view's lifetime. Without it, a fragment that recreates its view
     * would keep updating detached views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
