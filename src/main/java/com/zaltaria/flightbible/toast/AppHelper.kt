/*
 * Collects app-wide helpers in one singleton: a shared toast, snackbars, keyboard hiding,
 * analytics events, date and number formatting, URL parameter building, a reward popup, Alipay
 * payment and a real-identity verification chain. The mutable fields toast, progressHud and
 * flakeView are shared by every caller, and the nested listeners read and replace the same toast
 * and progress HUD. Verification runs in stages. A VerifyTokenRequest answered by
 * RealIdentifyTokenCallback starts the cloud identity check, and a passing audit executes a
 * VerifyResultRequest. That request's listener reports to the caller and dismisses the HUD.
 * JvmStatic accessors expose the state to Java callers.
 */
package com.zaltaria.flightbible.toast

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.security.cloud.CloudRealIdentityTrigger
import com.alibaba.security.realidentity.ALRealIdentityCallback
import com.alibaba.security.realidentity.ALRealIdentityResult
import com.alipay.sdk.app.PayTask
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.BaseActivity
import com.zaltaria.flightbible.activity.CertificationActivity
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.QuestionTagActivity
import com.zaltaria.flightbible.components.pay.ALiPayResult
import com.zaltaria.flightbible.components.pay.IPayListener
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.dialog.RealIdentifyTipDialog
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.TagReqManager
import com.zaltaria.flightbible.network.api.VerifyResultRequest
import com.zaltaria.flightbible.network.api.VerifyTokenRequest
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.view.FlakeView
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * As a Kotlin object, every field below is one process-wide instance. The properties initialized
 * in the body (prefs, prefsEditor, paddingDp) are computed once, when AppHelper is first used, so
 * FBApplication.getInstance() must already return non-null by then.
 */
object AppHelper {

    // 工具方法

    @get:JvmName("toastValue") @set:JvmName("toastValue")
    var toast: Toast? = null
    /**
     * The JvmName renames give the generated accessors names such as progressHudValue. Without
     * them they would clash on the JVM with the explicit getProgressHud and setProgressHud
     * functions below, which have the same signatures.
     */
    @get:JvmName("progressHudValue") @set:JvmName("progressHudValue")
    var progressHud: ProgressHudBuilder? = null
    @get:JvmName("inputMethodManagerValue") @set:JvmName("inputMethodManagerValue")
    var inputMethodManager: InputMethodManager? = null

    /**
     * Pattern ".0" keeps one fraction digit and requires no integer digit: 3.14 gives "3.1" and
     * 0.5 gives ".5".
     */
    @get:JvmName("decimalFormatValue")
    val decimalFormat = DecimalFormat(".0")

    @get:JvmName("prefsValue")
    val prefs: SharedPreferences? = app.preferences
    /**
     * One editor is created from prefs and shared by every caller; changes written through it
     * persist only after commit or apply.
     */
    @get:JvmName("prefsEditorValue")
    val prefsEditor: SharedPreferences.Editor? = prefs?.edit()
    /**
     * This is four dp in pixels, rounded by adding 0.5 before truncation: density 2.0 gives 8.5,
     * then 8, and density 1.5 gives 6.5, then 6. The tag and label padding getters return this
     * same value.
     */
    @get:JvmName("paddingDpValue")
    val paddingDp: Int = (4 * app.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getToast(): Toast? = toast

    @JvmStatic
    fun setToast(value: Toast?) {
        toast = value
    }

    @JvmStatic
    fun getProgressHud(): ProgressHudBuilder? = progressHud

    @JvmStatic
    fun setProgressHud(value: ProgressHudBuilder?) {
        progressHud = value
    }

    @JvmStatic
    fun getInputMethodManager(): InputMethodManager? = inputMethodManager

    @JvmStatic
    fun setInputMethodManager(value: InputMethodManager?) {
        inputMethodManager = value
    }

    @JvmStatic
    fun getDecimalFormat(): DecimalFormat = decimalFormat

    @JvmStatic
    fun getPrefs(): SharedPreferences? = prefs

    @JvmStatic
    fun getPrefsEditor(): SharedPreferences.Editor? = prefsEditor

    @JvmStatic
    fun getPaddingDp(): Int = paddingDp

    /**
     * Must be called with a non-null view before showRewardPopup, which dereferences flakeView
     * with !!.
     */
    @JvmStatic
    fun setFlakeView(value: FlakeView?) {
        flakeView = value
    }

    /**
     * Alias of getPrefsEditor; both return the same shared editor.
     */
    @JvmStatic
    fun getEditor(): SharedPreferences.Editor? = prefsEditor

    @JvmStatic
    fun getTagPadding(): Int = paddingDp

    @JvmStatic
    fun getLabelPadding(): Int = paddingDp

    /** A short toast, the shared one. */
    fun toast(message: String?) = showToast(message ?: "", Toast.LENGTH_SHORT)

    fun showMsg(message: String?) = showToast(message ?: "", Toast.LENGTH_SHORT)

    fun showTipsMsg(message: String?) = showToast(message ?: "", Toast.LENGTH_SHORT)

    /**
     * Resolves the string resource through the application context before showing it.
     */
    fun showTipsMsg(resId: Int) = showToast(app.getString(resId), Toast.LENGTH_SHORT)

    @JvmStatic
    fun formatAmount(amount: Double): String = formatDouble(amount)

    @get:JvmName("currentDateTimeValue")
    val currentDateTime: String
        get() = getCurrentDateTime()

    /**
     * Re-read on every access; the !! throws NullPointerException while FBApplication has no
     * instance.
     */
    val app: FBApplication
        get() = FBApplication.getInstance()!!

    /**
     * Not cached: each read asks UserManager again, so it follows whatever user UserManager
     * currently holds.
     */
    @JvmStatic
    val currentUser: User?
        get() = UserManager.getInstance().getUser()

    /**
     * Reuses one Toast for the whole app. The first call creates it from the application context
     * with dur, and later calls only replace its text. A new message therefore overwrites a
     * visible one instead of queueing, and dur has no effect after the first call.
     */
    fun showToast(message: String, dur: Int) {
        if (toast == null) {
            toast = Toast.makeText(FBApplication.getInstance()!!, message, dur)
        } else {
            toast?.setText(message)
        }

        toast?.show()
    }

    /**
     * Duration 0 equals Snackbar.LENGTH_LONG. With an empty button text or a null listener, the
     * Snackbar hides its action button.
     */
    @JvmStatic
    fun showSnackbar(v: View, content: String, btn: CharSequence = "", listener: View.OnClickListener? = null, duration: Int = 0) {
        Snackbar.make(v, content, duration).setAction(btn, listener).show()
    }

    /**
     * Looks up the InputMethodManager once and caches it; flag 0 asks for the keyboard of the
     * view's window to be hidden without restriction.
     */
    fun hideKeyboard(view: View) {
        if (inputMethodManager == null)
            inputMethodManager = FBApplication.getInstance()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Records an analytics event under the application context; umengEventWithParams also attaches
     * string attributes.
     */
    fun umengEvent(eID: String) {
        MobclickAgent.onEvent(FBApplication.getInstance()!!, eID)
    }

    @JvmStatic
    fun umengEventWithParams(eID: String, map: Map<String, String>) {
        MobclickAgent.onEvent(FBApplication.getInstance()!!, eID, map)
    }

    /**
     * Null counts as empty, and a String, ArrayList or HashMap is empty when it holds nothing. Any
     * other type returns false, including other List or Map implementations.
     */
    fun isEmptyValue(value: Any?): Boolean {
        return if (value != null) {
            when (value) {
                is String -> value.isEmpty()
                is java.util.ArrayList<*> -> (value as java.util.ArrayList<Any>).isEmpty()
                is java.util.HashMap<*, *> -> (value as java.util.HashMap<Any, Any>).isEmpty()
                else -> false
            }
        } else {
            true
        }
    }

    private val monthNames: Array<String> = arrayOf("", "", "", "", "", "",
            "", "", "", "", "", "")
    private val monthDays: IntArray = intArrayOf()

    fun getMonthName(time: Calendar): String {
        var month = time.get(Calendar.MONTH)
        if (time.get(Calendar.DATE) < monthDays[month])
            month--

        return if (month >= 0) monthNames[month] else monthNames[11]
    }

    // 奖励弹窗
    var popupWindow: PopupWindow? = null
    @get:JvmName("flakeViewValue") @set:JvmName("flakeViewValue")
    var flakeView: FlakeView? = null
    /**
     * Shows a full-screen reward popup over v with the shared flakeView animation inside it, and
     * plays a sound. A view can have only one parent, so the container is emptied on the button
     * click or by the timer; that lets flakeView be added again on the next call.
     */
    fun showRewardPopup(context: Activity, v: View, title: String, award: String, isReward: Boolean): PopupWindow {
        // 获取PopupWindow视图
        val popupView = context.layoutInflater.inflate(R.layout.view_login_reward, null)
        // 标题
        val title_txt = popupView.findViewById<TextView>(R.id.title)
        title_txt!!.setText(title)
        val sharecash_txt = popupView.findViewById<TextView>(R.id.award)
        sharecash_txt!!.setText("获得现金飞钻" + award + "")
        // 为弹出框设置一个容器
        val t_layout = popupView.findViewById<View>(R.id.container) as LinearLayout
        t_layout.addView(flakeView)
        // 透明背影
        context.getWindow().setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 动画
        flakeView!!.setFlakeCount(8)
        flakeView!!.setLayerType(View.LAYER_TYPE_NONE, null)
        // 定义按钮事件
        popupView.findViewById<View>(R.id.btn_ikow)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                t_layout.removeAllViews()
                popupWindow?.dismiss()
            }
        })
        // 创建PopupWindow
        popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        val color = ContextCompat.getColor(context, R.color.dot_height_color)
        val colorDrawable = ColorDrawable(color)
        popupWindow!!.setBackgroundDrawable(colorDrawable)
        popupWindow!!.setOutsideTouchable(true)
        // Focusable lets the back key dismiss the popup.
        popupWindow!!.setFocusable(true)
        popupWindow!!.showAtLocation(v, Gravity.CENTER, 0, 0)
        // After 2000 ms, this timer removes the animation from the container on the UI thread
        // while the popup stays open. It starts only when isReward is false; for rewards the
        // animation runs until the button is pressed.
        val t = Thread(Runnable {
            try {
                Thread.sleep(2000)
                context.runOnUiThread(Runnable {
                    //使运行在UI线程
                    t_layout.removeAllViews()
                })
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        })
        if (isReward == false) {
            t.start()
        }

        // 播放音效
        val mp = MediaPlayer.create(context, R.raw.shake)
        mp.start()

        return popupWindow as PopupWindow
    }

    /**
     * Starts verification without a tip dialog. The token request's RealIdentifyTokenCallback
     * holds requestResult and executes it after the cloud check passes, so the listener below sees
     * the final outcome.
     */
    @JvmStatic
    fun startRealIdentify(context: Context, realIdentifyCallBack: RealIdentityCallback) {
        val requestResult = VerifyResultRequest(context, object : RequestListener {
            override fun onSuccess(request: BaseApiRequest<*>) {
                val model = (request as VerifyResultRequest).responseModel
                // Success shows the shared toast, posts "action.club.activate" on EventBus and
                // calls onPass. Any other response goes to onFailure, which shows the server
                // message without calling the callback.
                if (model?.success == true) {
                    if (toast == null) {
                        toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
                    } else {
                        toast?.setText("")
                    }
                    toast?.show()
                    EventBus.getDefault().post("action.club.activate")
                    realIdentifyCallBack.onPass()
                } else {
                    onFailure(request)
                }
                progressHud?.dismiss2()
            }

            override fun onFailure(request: BaseApiRequest<*>) {
                progressHud?.dismiss2()
                // The message comes from responseModel; if the model or its message is null,
                // toString yields the text "null".
                AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage((request as VerifyResultRequest).responseModel?.message.toString())
                        .setPositiveButton("", RealIdentifyDismissListener())
                        .create()
                        .show()
            }
        })
        val requestToken = VerifyTokenRequest(context, RealIdentifyTokenCallback(context, requestResult, null))
        // Credentials come from the current user; when there is no user, both arguments are null.
        requestToken.setCredentials(UserManager.getInstance().getUser()?.userId, UserManager.getInstance().getUser()?.sessionId).execute()
    }

    // 当前时间
    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun getCurrentDateTime(): String {
        // From API 24 the fixed pattern is used. Older devices build the string by hand with
        // unpadded fields plus milliseconds, so month 3 and minute 5 appear as "-3-" and ":5", and
        // the result ends with a dot and the millisecond count.
        if (Build.VERSION.SDK_INT >= 24) {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return sdf.format(Date())
        } else {
            val c = Calendar.getInstance()
            return c.get(Calendar.YEAR).toString() + "-" + (c.get(Calendar.MONTH) + 1) + "-" +
                    c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" +
                    c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + "." + c.get(Calendar.MILLISECOND)
        }
    }

    // 转换时间戳
    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun formatTimestamp(timestamp: Long): String {
        // timestamp is in seconds and is multiplied by 1000 for Date, then formatted in the
        // device's default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(Date(timestamp * 1000))
    }

    // 格式化url参数
    fun appendJsonParam(url: String, key: String, json: String): String {
        return try {
            // Encoding the whole url first makes Uri.parse see one plain path with no scheme or
            // query, so a single ?key=value is appended. The final decode undoes both encodings.
            // Example: url a/b, key k, json {"x": 1} become a%2Fb?k=%7B%22x%22%3A1%7D, then decode
            // to a/b?k={"x":1}. json must be a valid JSON object: a parse error in the try is
            // thrown again in the catch and reaches the caller.
            val urlWithParam = Uri.parse(URLEncoder.encode(url, "UTF-8"))
                    .buildUpon()
                    .appendQueryParameter(key, JSONObject(json).toString())
                    .toString()
            URLDecoder.decode(urlWithParam, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            "$url?$key=${JSONObject(json).toString()}"
        }
    }

    // 格式化数字
    @JvmStatic
    fun formatDouble(amount: Double): String {
        // Uses the default locale: 3.456 gives "3.46", but the decimal separator follows the
        // device language.
        return String.format("%.2f", amount)
    }

    // 格式化数字
    fun formatBoxedDouble(amount: Double?): String {
        // A null amount is formatted by Formatter as the text "null".
        return "" + String.format("%.2f", amount)
    }

    /**
     * Adds 0.5 but returns the float without rounding: 14 sp at scaledDensity 2.0 gives 28.5.
     */
    fun spToPx(sp: Int): Float {
        val r = FBApplication.getInstance()!!.resources
        return sp * r.displayMetrics.scaledDensity + 0.5f
    }

    /**
     * Unchecked cast: T is erased at runtime, so a wrong type throws ClassCastException only where
     * the caller uses the result as its concrete type.
     */
    @JvmStatic
    fun <T> cast(obj: Any): T {
        return obj as T
    }

    /**
     * Listener for a VerifyResultRequest that reports both outcomes to callback. Success shows the
     * shared toast, posts "action.club.activate" and calls onPass. Failure calls onFail, dismisses
     * the HUD and shows the server message in a dialog.
     */
    class RealIdentifySubmitCallback(private val callback: RealIdentityCallback,
                                     private val context: Context): RequestListener {
        override fun onSuccess(request: BaseApiRequest<*>) {
            val model = (request as VerifyResultRequest).responseModel
            if (model?.success == true) {
                if (toast == null) {
                    toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
                } else {
                    toast?.setText("")
                }
                toast?.show()
                EventBus.getDefault().post("action.club.activate")
                callback.onPass()
            } else {
                // Reuses the failure path, so onFail and the dialog also follow a response whose
                // success flag is false or missing.
                onFailure(request)
            }
            progressHud?.dismiss2()
        }

        override fun onFailure(request: BaseApiRequest<*>) {
            callback.onFail()
            progressHud?.dismiss2()
            AlertDialog.Builder(context)
                    .setTitle("")
                    .setMessage((request as VerifyResultRequest).responseModel?.message.toString())
                    .setPositiveButton("", CertifyDismissListener())
                    .create()
                    .show()
        }

        class CertifyDismissListener: DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
            }
        }
    }

    /**
     * Opens QuestionTagActivity with the label id as a string (a null id becomes "null") and the
     * label value, or an empty string when the value is null.
     */
    class TagClickListener(private val context: Context,
                           private val label: TagReqManager.MPRModel.TagLabel): View.OnClickListener {
        override fun onClick(view: View) {
            val tag = label.labelValue ?: ""
            context.startActivity<QuestionTagActivity>("labelId" to label.labelId.toString(),
                    "labelValue" to tag)
        }
    }

    /**
     * Handles the identify button of RealIdentifyTipDialog. It returns early unless both
     * PermissionUtils checks pass, then acts on the user's verifyStatus and type.
     */
    class RealIdentifyTipCallback(private val context: Context,
                                  private val type: Int,
                                  private val request: VerifyTokenRequest): RealIdentifyTipDialog.IdentifyClickListener {
        override fun onIdentify() {
            val permission1 = PermissionUtils.permissions[1]
            if (!PermissionUtils.hasPermission(context, permission1, 0)) {
                return
            }
            val permission4 = PermissionUtils.permissions[4]
            if (!PermissionUtils.hasPermission(context, permission4, 0)) {
                return
            }

            // Status 0 with type 1 opens CertificationActivity. Status 0 with type 2, or status 1
            // with any type, runs the token request. Every other combination, including no user,
            // does nothing.
            when (UserManager.getInstance().getUser()?.verifyStatus) {
                0 -> {
                    when (type) {
                        1 -> {
                            context.startActivity<CertificationActivity>()
                        }
                        2 -> {
                            request.setCredentials(UserManager.getInstance().getUser()?.userId, UserManager.getInstance().getUser()?.sessionId).execute()
                        }
                        else -> {

                        }
                    }
                }
                1 -> {
                    request.setCredentials(UserManager.getInstance().getUser()?.userId, UserManager.getInstance().getUser()?.sessionId).execute()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Function object for Anko's doAsync. payV2 blocks until the payment ends, so invoke must run
     * off the main thread, and it hands the result back through uiThread.
     */
    class PayAction(private val activity: Activity,
                    private val payInfo: String,
                    private val callback: IPayListener?) : (AnkoAsyncContext<Activity>) -> Unit {

        override fun invoke(receiver: AnkoAsyncContext<Activity>) {
            val aliPay = PayTask(activity)
            val result = aliPay.payV2(payInfo, true)
            // For an Activity receiver, Anko's uiThread skips the block when the activity is gone
            // or finishing, so neither callback fires then.
            receiver.uiThread {
                val payResult = ALiPayResult(result)
                val resultStatus = payResult.resultStatus
                // Only status "9000" counts as success; any other status, null included, goes to
                // onPayError.
                if (TextUtils.equals(resultStatus, "9000")) {
                    //支付成功
                    callback?.onPaySuccess()
                } else {
                    callback?.onPayError()
                }
            }
        }
    }

    /**
     * Dialog button handler that runs the permission check again for activity.
     */
    class PermissionDialogListener(private val activity: Activity): MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
            PermissionUtils.checkPermissions(activity)
        }
    }

    /**
     * Listener for the VerifyTokenRequest. On success it starts the cloud identity check with the
     * returned token and closes the tip dialog right away, without waiting for the audit. The
     * audit callback then drives the next step.
     */
    class RealIdentifyTokenCallback(private val context: Context,
                                    private val request: VerifyResultRequest,
                                    private val dialog: RealIdentifyTipDialog?): RequestListener {
        override fun onSuccess(request: BaseApiRequest<*>) {
            val model = (request as VerifyTokenRequest).responseModel
            if (model?.success == true) {
                CloudRealIdentityTrigger.start(context, model.data?.verifyToken,
                        object : ALRealIdentityCallback {
                            override fun onAuditResult(auditResult: ALRealIdentityResult?, s: String?) {
                                when (auditResult) {
                                    ALRealIdentityResult.AUDIT_PASS -> {
                                        progressHud?.dismiss2()
                                        // Replaces any open HUD with a new one stored in
                                        // progressHud. context must be a BaseActivity, or the cast
                                        // throws ClassCastException.
                                        progressHud = ProgressHudBuilder.create(context as BaseActivity).setMessage("手机号校验中...").setCancelable(true).show2()

                                        // Qualified because the onSuccess parameter, also named
                                        // request, shadows the property. This runs the stored
                                        // VerifyResultRequest, whose listener later dismisses the
                                        // new HUD.
                                        this@RealIdentifyTokenCallback.request.setCidAndSession(UserManager.getInstance().getUser()?.userId, UserManager.getInstance().getUser()?.sessionId).execute()
                                    }
                                    ALRealIdentityResult.AUDIT_NOT -> {
                                        // Branches on the audit code of the AUDIT_NOT constant.
                                        // Codes 3001, 3102 and 3104 show their own messages, the
                                        // other listed codes show the shared toast, and unlisted
                                        // codes show nothing.
                                        when (ALRealIdentityResult.AUDIT_NOT.audit) {
                                            -1 -> {
                                                if (toast == null) {
                                                    toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
                                                } else {
                                                    toast?.setText("")
                                                }
                                                toast?.show()
                                            }
                                            3204 -> {
                                                if (toast == null) {
                                                    toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
                                                } else {
                                                    toast?.setText("")
                                                }
                                                toast?.show()
                                            }
                                            3001 -> {
                                                if (toast == null) {
                                                    toast = Toast.makeText(FBApplication.getInstance()!!, "认证无效或已过期", Toast.LENGTH_SHORT)
                                                } else {
                                                    toast?.setText("认证无效或已过期")
                                                }
                                                toast?.show()
                                            }
                                            3101 -> {
                                                if (toast == null) {
                                                    toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
                                                } else {
                                                    toast?.setText("")
                                                }
                                                toast?.show()
                                            }
                                            3102 -> { //实名校验身份证号不存在
                                                if (toast == null) {
                                                    toast = Toast.makeText(FBApplication.getInstance()!!, "实名校验身份证号不存在", Toast.LENGTH_SHORT)
                                                } else {
                                                    toast?.setText("实名校验身份证号不存在")
                                                }
                                                toast?.show()
                                            }
                                            3103 -> {
                                                if (toast == null) {
                                                    toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
                                                } else {
                                                    toast?.setText("")
                                                }
                                                toast?.show()
                                            }
                                            3104 -> {
                                                if (toast == null) {
                                                    toast = Toast.makeText(FBApplication.getInstance()!!, "认证已通过，重复提交", Toast.LENGTH_SHORT)
                                                } else {
                                                    toast?.setText("认证已通过，重复提交")
                                                }
                                                toast?.show()
                                            }
                                            3206  -> {
                                                if (toast == null) {
                                                    toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
                                                } else {
                                                    toast?.setText("")
                                                }
                                                toast?.show()
                                            }
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        })
                if (dialog?.isShowing == true) {
                    dialog.dismiss()
                }
            } else {
                onFailure(request)
            }
        }

        /**
         * Closes the tip dialog if it is showing, then shows the server message in the shared
         * toast.
         */
        override fun onFailure(request: BaseApiRequest<*>) {
            if (dialog?.isShowing == true) {
                dialog.dismiss()
            }

            val message = (request as VerifyTokenRequest).responseModel?.message.toString()
            if (toast == null)
                toast = Toast.makeText(FBApplication.getInstance()!!, message, Toast.LENGTH_SHORT)
            else
                toast?.setText(message)

            toast?.show()
        }
    }
}
