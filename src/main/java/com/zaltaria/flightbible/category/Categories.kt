/*
 * Top-level helpers shared across the app: shared-preference access, toasts, loading huds,
 * dialogs, sharing, payment, analytics, unit conversion, date maths and upload-path building. Most
 * helpers reach the application through app(), so they need FBApplication.INSTANCE set before
 * first use. Several singletons live at file level (toast, loading, imm, pop, flakeView, editor)
 * and are reused or replaced across calls rather than created per screen. VIP checks, login checks
 * and upload paths all read the current user from UserManager at call time.
 */
package com.zaltaria.flightbible.category

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alipay.sdk.app.PayTask
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.LoginFirstActivity
import com.zaltaria.flightbible.activity.QuestionTagActivity
import com.zaltaria.flightbible.components.pay.ALiPayResult
import com.zaltaria.flightbible.components.pay.IPayListener
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.components.share.Builder
import com.zaltaria.flightbible.components.share.QQShareHelper
import com.zaltaria.flightbible.components.share.ShareObjectBuilder
import com.zaltaria.flightbible.components.share.WXShareHelper
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.api.TagReqManager
import com.zaltaria.flightbible.utils.LogUtil
import com.zaltaria.flightbible.utils.MD5Util
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.view.FlakeView
import com.zaltaria.flightbible.view.IForegroundSpan
import com.zaltaria.flightbible.view.ShareActionSheet1 as ShareActionSheet
import com.umeng.analytics.MobclickAgent

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import me.kareluo.ui.OptionMenu

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

var toast: Toast? = null
var loading: ProgressHudBuilder? = null
var imm: InputMethodManager? = null
val df1 = DecimalFormat(".0")
var pop: PopupWindow? = null
var flakeView: FlakeView? = null

/**
 * Read once when the file is first loaded; sp and editor then stay fixed for the process, so
 * saveSP writes through this one shared Editor.
 */
val sp = app().sp
val editor = sp?.edit()
/**
 * Converts 4dp to pixels with rounding: at density 2.0, 4*2.0+0.5 = 8.5, which truncates to 8.
 */
var tvPadding = (4 * app().resources.displayMetrics.density + 0.5f).toInt()
/**
 * Entry i is the sign that begins in month i (0 = January); read together with
 * constellationEdgeDay in date2Constellation.
 */
val constellationArray = arrayOf("水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
        "处女座", "天秤座", "天蝎座", "射手座", "魔羯座")
/**
 * Day of month on which the sign at the same index begins; days before it belong to the previous
 * index.
 */
val constellationEdgeDay = intArrayOf(20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22)

fun app() = FBApplication.INSTANCE!!
fun user(): User? = UserManager.instance.currentUser
/**
 * isVip() is read as a level number: above 0 is vip, above 1 svip, above 2 tvip. A null user
 * counts as level 0, so every check is false.
 */
fun vip(user: User? = UserManager.instance.currentUser): Boolean = (user?.isVip() ?: 0) > 0
fun vipType(user: User? = UserManager.instance.currentUser): Int = user?.isVip() ?: 0
fun svip(user: User? = UserManager.instance.currentUser): Boolean = (user?.isVip() ?: 0) > 1
fun tvip(user: User? = UserManager.instance.currentUser): Boolean = (user?.isVip() ?: 0) > 2

/**
 * Checks registration first so repeated calls, for example from onStart, do not register the same
 * subscriber twice.
 */
fun Any.eventStart() {
    if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this)
    }
}

fun Any.eventStop() {
    if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this)
    }
}

/**
 * A non-Activity context fails the cast and lands in the catch, so it is always treated as valid.
 */
fun Context.valid(): Boolean = try {
    !((this as Activity).isDestroyed || isFinishing)
} catch (e: Exception) {
    true
}

fun isLoggedin(): Boolean = UserManager.instance.isLogged()

/**
 * Returns true when it has just opened the login screen, so callers can stop the action they were
 * about to take.
 */
fun Activity.shouldLogin(): Boolean = if (!UserManager.instance.isLogged()) {
    startActivity<LoginFirstActivity>()
    true
} else {
    false
}

/**
 * Null or empty title and content fall back to fixed texts. A picture not starting with "http" is
 * treated as a storage path and turned into a full URL, and a null picture falls back to the
 * default share icon. A type matching none of the three share targets does nothing.
 */
fun Activity.share(type: Int, title: String?, content: String?, picture: String?, url: String?) {
    val shareTitle = if (title.isNullOrEmpty()) "趣飞APP，轻松实现飞行梦想！" else title
    val shareContent = if (content.isNullOrEmpty()) "示例公司" else content

    val builder = Builder().setTitle(shareTitle).setContent(shareContent)
    val sharePicture = (if (picture != null && !picture.startsWith("http")) OssUploader.getInstance().buildImageUrl(picture) else picture)
            ?: OssUploader.getInstance().buildImageUrl("/App/ic_launcher_share.png")

    val config = builder.setPicture(sharePicture)
            .setUrl(url ?: "http://share.example/app").build()

    if (type == ShareActionSheet.TYPE_WX_SESSION) {
        WXShareHelper.instance.sendSessionMessage(this, config)

    } else if (type == ShareActionSheet.TYPE_WX_TIME_LINE) {
        WXShareHelper.instance.sendTimeLineMessage(this, config)

    } else if (type == ShareActionSheet.TYPE_QQ) {
        QQShareHelper.Companion.getInstance().shareObject(this, ShareObjectBuilder().title(config.shareTitle)
                .description(config.shareContent).url(config.shareURL).imagePath(config.sharePicture).build())
    }
}

fun Fragment.shouldLogin(): Boolean {
    // Declared non-null, so this relies on the fragment being attached when called.
    val host: Activity = activity
    return if (!UserManager.instance.isLogged()) {
        host.startActivity<LoginFirstActivity>()
        true
    } else {
        false
    }
}

fun Context.hasPermission(perm: String, code: Int = 0): Boolean =
        PermissionUtils.checkPermission(this, perm, code)

fun Activity.permDialog() {
    simpleDialog().content("软件所需权限未获取到，请前往应用权限管理界面开启。").positiveText("去开启")
            .onPositive { _: MaterialDialog, _: DialogAction -> PermissionUtils.openPermissionSettings(this) }
            .show()
}

fun Activity.simpleDialog(): MaterialDialog.Builder = MaterialDialog.Builder(this)
        .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
        .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
        .positiveText(R.string.confirm).negativeText(R.string.cancel)

/**
 * Falls back to dip(25) when the system dimension is missing or reports zero.
 */
fun Activity.statusBarHeight(): Int {
    val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
    val height = if (resId > 0) resources.getDimensionPixelSize(resId) else -1
    return if (height > 0) height else dip(25)
}

/**
 * Returns 0 only when the system does not define config_showNavigationBar; otherwise it reports
 * the system navigation bar height.
 */
fun Activity.naviBarHeight(): Int {
    val rid = resources.getIdentifier("config_showNavigationBar", "bool", "android")

    if (rid != 0) {
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }
    return 0
}

fun event(eID: String) = MobclickAgent.onEvent(app(), eID)
fun event(eID: String, map: Map<String, String>) = MobclickAgent.onEvent(app(), eID, map)

/**
 * Null or empty phone falls back to the default number. NEW_TASK lets this start from a
 * non-Activity context; when no dialer can handle the intent, the user gets a toast and an
 * analytics event.
 */
fun Context.callService(phone: String? = "010-55501234") {
    val number = if (phone.isNullOrEmpty()) "010-55501234" else phone
    try {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)

    } catch (e: Exception) {
        showToast("您未安装拨打电话软件")
        event("error_call")
    }
}

fun Context.color(resId: Int): Int = ContextCompat.getColor(this, resId)
fun Context.drawable(resId: Int): Drawable = ContextCompat.getDrawable(this, resId)
fun Context.screenW(): Int = resources.displayMetrics.widthPixels
fun Context.screenH(): Int = resources.displayMetrics.heightPixels
/**
 * start and end default to the whole string. Inclusive spans also cover text later inserted at
 * either edge.
 */
fun Context.span(str: String, colorResId: Int, textSize: Int, start: Int = 0, end: Int = str.length,
                 bold: Boolean = false): SpannableString {

    val spannable = SpannableString(str)
    if (bold) spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    spannable.setSpan(IForegroundSpan(ContextCompat.getColor(this, colorResId), textSize), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    return spannable
}

fun Context.makeLabel(tagInfo: TagReqManager.MPRModel.TagLabel): TextView {
    val view = TextView(this)
    view.tag = tagInfo.labelId
    view.text = tagInfo.labelValue
    view.textSize = 12f
    view.setTextColor(ContextCompat.getColor(this, R.color.tab_bg))
    view.setPadding(tvPadding, tvPadding, tvPadding, tvPadding)
    view.setBackgroundResource(R.drawable.corner_5dp_gray)
    view.setOnClickListener {
        startActivity<QuestionTagActivity>("labelId" to tagInfo.labelId.toString(), "labelValue" to (tagInfo.labelValue ?: ""))
    }
    return view
}

/**
 * Only String, Int, Long, Float and Boolean are stored; any other type, including null, is
 * silently skipped, but apply() still runs.
 */
fun saveSP(key: String, value: Any?) {
    if (value is String) editor?.putString(key, value)
    else if (value is Int) editor?.putInt(key, value)
    else if (value is Long) editor?.putLong(key, value)
    else if (value is Float) editor?.putFloat(key, value)
    else if (value is Boolean) editor?.putBoolean(key, value)

    editor?.apply()
}

/**
 * The default's runtime type picks the getter, so callers must pass a default of the stored type
 * (0 for an Int, 0L for a Long). Unsupported default types, or a missing preference file, return
 * null.
 */
fun getSP(key: String, def: Any): Any? {
    if (def is String) return sp?.getString(key, def)
    else if (def is Int) return sp?.getInt(key, def)
    else if (def is Long) return sp?.getLong(key, def)
    else if (def is Float) return sp?.getFloat(key, def)
    else if (def is Boolean) return sp?.getBoolean(key, def)

    return null
}

/**
 * One Toast is reused, so a new message replaces the visible one instead of queueing. The duration
 * only takes effect when the Toast is first created; later calls keep the first duration.
 */
fun showToast(message: String, type: Int = Toast.LENGTH_SHORT) {
    if (toast == null) {
        toast = Toast.makeText(app(), message, type)

    } else {
        toast?.setText(message)
    }
    toast?.show()
}

fun showToast(msgID: Int, type: Int = Toast.LENGTH_SHORT) {
    val message = app().getString(msgID)

    if (toast == null) toast = Toast.makeText(app(), message, type)
    else toast?.setText(message)

    toast?.show()
}

fun showInform(v: View, content: String, btn: CharSequence = "OK", clkListener: View.OnClickListener? = null, time: Int = 0) {
    Snackbar.make(v, content, time).setAction(btn, clkListener).show()
}

/**
 * Any previous hud is dismissed first, so closeLoading and onLoadingClosed always act on the
 * latest one.
 */
fun Activity.showLoading(title: String = getString(R.string.loading), cancel: Boolean = true) {
    loading?.dismiss()
    loading = ProgressHudBuilder.create(this).setMessage(title).setCancelable(cancel).show()
}

fun closeLoading() {
    loading?.dismiss()
}

fun onLoadingClosed(listener: DialogInterface.OnCancelListener) {
    loading?.setOnCancelListener(listener)
}

fun keyboardUp() {
    // The input method manager is looked up lazily and cached in the shared imm field.
    if (imm == null) imm = app().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    imm?.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun View.keyboardDown() {
    if (imm == null) imm = app().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    imm?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Any parse failure, such as an empty or non-numeric string, is logged and yields 0 rather than
 * throwing.
 */
fun String.to_long(): Long {
    return try {
        toLong()

    } catch (e: Exception) {
        LogUtil.e("String.to_long..." + e.message)
        0L
    }
}
fun String.to_float(): Float {
    return try {
        toFloat()

    } catch (e: Exception) {
        LogUtil.e("String.to_long..." + e.message)
        0.0f
    }
}
/**
 * Returns def instead of throwing when the string is not a valid Int.
 */
fun String.to_Int(def: Int = 0): Int {
    return try {
        toInt()

    } catch (e: Exception) {
        LogUtil.e("String.to_Int..." + e.message)
        def
    }
}

/**
 * Splits the screen width into cols equal cells after removing the gaps: width 1080, 3 cols, space
 * 30 gives (1080-60)/3 = 340. cols must be non-zero, since integer division by zero throws.
 */
fun getItemHeight(activity: Activity, cols: Int, space: Int): Int {
    val resources = activity.resources
    return (resources.displayMetrics.widthPixels - space * (cols - 1)) / cols
}

/**
 * Empty when logged out. Otherwise the path is a folder for today's date plus md5(loginId), epoch
 * seconds and a random 100–999 suffix, which keeps names from colliding.
 */
fun flightOSSUrl(): String = if (!UserManager.instance.isLogged()) {
    ""
} else {
    "img/tourtrack/${SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())}/" +
            "${MD5Util.md5(UserManager.instance.currentUser?.loginId)}_${Date().time / 1000}" +
            "${(Math.random() * 900).toInt() + 100}.jpg"
}

/**
 * The folder number is a value mod 10, which gives 0–9. The file name joins md5(loginId), epoch
 * milliseconds and a random 100–999 suffix.
 */
fun avatarOSSUrl(): String {
    val loginId = UserManager.instance.currentUser?.loginId
    return when {
        loginId == null -> ""
        // 11 位账号按账号尾数分目录，其余按当前时间分目录
        loginId.length == 11 ->
            "actoffline/${loginId.toLong() % 10}/${MD5Util.md5(loginId)}_${Date().time}" +
                    "${(Math.random() * 900).toInt() + 100}.jpg"
        else ->
            "actoffline/${System.currentTimeMillis() % 10}/${MD5Util.md5(loginId)}_${System.currentTimeMillis()}" +
                    "${(Math.random() * 900).toInt() + 100}.jpg"
    }
}

fun OptionMenu.update(i: Int, title: String, drawableLeft: Drawable): OptionMenu {
    setId(i)
    setTitle(title)
    setDrawableLeft(drawableLeft)
    return this
}

fun OptionMenu.update(i: Int, title: String): OptionMenu {
    setId(i)
    setTitle(title)
    return this
}

/**
 * Dims or restores the whole window, for example behind a popup; 1.0 is fully opaque.
 */
fun Activity.setAlpha(alpha: Float) {
    val attributes = window.attributes
    attributes.alpha = alpha
    window.attributes = attributes
}

/**
 * Rounds to the nearest pixel: 10dp at density 1.5 gives 15.5, which truncates to 15.
 */
fun dip(d: Int): Int {
    val scale = app().resources.displayMetrics.density
    return (d * scale + 0.5f).toInt()
}

fun sp2px(sp: Int): Float = sp * app().resources.displayMetrics.scaledDensity + 0.5f

/**
 * A null order reports an error at once. payV2 blocks, so it runs on a background thread, and the
 * listener is called back on the UI thread.
 */
fun Activity.aliPay(orderInfo: String?, payListener: IPayListener? = null) {
    if (orderInfo == null) {
        payListener?.onPayError()
        return
    }
    doAsync {
        val alipay = PayTask(this@aliPay)
        val result = alipay.payV2(orderInfo, true)

        uiThread {
            val resultStatus = ALiPayResult(result).resultStatus
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单支付成功
                payListener?.onPaySuccess()

            } else {
                // 该笔订单支付失败
                payListener?.onPayError()
            }
        }
    }
}

@Throws(ParseException::class)
fun getAgeByBirth(strBirthday: String): Int {
    // Parsing happens outside the try, so a string not in the year-month-day form throws
    // ParseException to the caller.
    val birthday = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).parse(strBirthday)
    var age = 0
    try {
        val now = Calendar.getInstance()
        now.time = Date()
        val birth = Calendar.getInstance()
        birth.time = birthday

        // A birthday in the future yields age 0.
        if (birth.after(now)) age = 0
        else {
            age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
            // Takes one year off when this year's birthday has not yet come: born June 15, 2000
            // and checked on March 1, 2024 gives 24 - 1 = 23.
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--
        }
    } catch (e: Exception) {
        age = 0
    }
    return age
}

/**
 * 根据生日计算星座
 */
fun date2Constellation(time: String): String? = try {
    val calendar = Calendar.getInstance()
    val format = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
    
    calendar.time = format.parse(time)
    date2Constellation(calendar)

} catch (e: ParseException) {
    e.printStackTrace()
    null
}

/**
 * 根据日期取得星座
 */
fun date2Constellation(time: Calendar): String {
    var index = time.get(Calendar.MONTH)
    
    // Before the edge day the date still belongs to the previous sign. For example, March 10 gives
    // MONTH 2, and 10 < 21 moves the index to 1, which is 双鱼座.
    if (time.get(Calendar.DAY_OF_MONTH) < constellationEdgeDay[index])
        index -= 1
    
    // January before the 20th drops the index to -1, which wraps round to the last entry.
    return if (index >= 0) constellationArray[index]
    else constellationArray[11]
}

/**
 * 获取网络连接类型
 */
fun getConnType(): Int {
    val mConnectivityManager = app().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val mNetworkInfo = mConnectivityManager.activeNetworkInfo

    return when (mNetworkInfo?.type ?: -1) {
        ConnectivityManager.TYPE_WIFI -> 1
        ConnectivityManager.TYPE_MOBILE -> 2
        else -> 0
    }
}

/**
 * Each call replaces the shared pop field. When show is false, a background timer clears the flake
 * animation after 2 seconds while the popup stays open. A sound plays on every call, and its
 * MediaPlayer is released when playback completes.
 */
fun showPopWindows(context: Activity, v: View, title: String?, moneyStr: String?, show:Boolean): PopupWindow {
    // flakeView must be assigned before this is called. It is detached again when the popup is
    // dismissed or by the timer so the next call can add it to a new container.
    val conentView =  context.layoutInflater.inflate(R.layout.view_login_reward, null)
    val tvTitle = conentView.findViewById<TextView>(R.id.title)
    tvTitle.text = title
    val award = conentView.findViewById<TextView>(R.id.award)
    award.text = "获得现金飞钻" + moneyStr + "个"

    val llContainer = conentView.findViewById<View>(R.id.container) as LinearLayout
    // Adding a view that already has a parent throws, so flakeView must have been removed from any
    // earlier popup first.
    llContainer.addView(flakeView)
    context.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    flakeView!!.addFlakes(8)
    flakeView!!.setLayerType(View.LAYER_TYPE_NONE, null)

    val btn_ikow = conentView.findViewById<View>(R.id.btn_ikow)
    // 取消按钮
    btn_ikow.setOnClickListener {
        llContainer.removeAllViews()
        pop?.dismiss()
    }
    // 创建一个PopupWindow
    // 参数1:contentView 指定PopupWindow的内容
    // 参数2:width 指定PopupWindow的宽度
    // 参数3:height 指定PopupWindow的高度
    pop = PopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    val dw = ColorDrawable(ContextCompat.getColor(context, R.color.dot_height_color))
    // 设置弹出窗体的背景
    pop!!.setBackgroundDrawable(dw)
    // 设置弹出窗体可点击
    pop!!.isOutsideTouchable = true
    // Dismissing the popup by any route, such as an outside touch or back, also detaches
    // flakeView.
    pop!!.setOnDismissListener { llContainer.removeAllViews() }
    pop!!.isFocusable = true
    // 显示窗口
    // 设置layout在PopupWindow中显示的位置
    pop!!.showAtLocation(v, Gravity.CENTER, 0, 0)

    val thread = Thread(Runnable {
        try {
            Thread.sleep(2000)
            context.runOnUiThread { llContainer.removeAllViews() }

        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    })
    if(!show) thread.start()
    val mediaPlayer = MediaPlayer.create(context, R.raw.shake)
    mediaPlayer.setOnCompletionListener { mp -> mp.release() }
    mediaPlayer.start()
    return pop as PopupWindow
}

/**
 * The cast is unchecked: with generics erased, a wrong type only fails where the result is used.
 */
fun <T> cast(obj: Any) = obj as T

/**
 * Only String, ArrayList and HashMap are checked for contents. Any other non-null object,
 * including other collection types, counts as not empty.
 */
fun obj_isEmpty(obj: Any?): Boolean {
    return when (obj) {
        null -> true
        is String -> obj.isEmpty()
        is ArrayList<*> -> obj.isEmpty()
        is HashMap<*, *> -> obj.isEmpty()
        else -> false
    }
}

fun urlWap(): String = "http://m.flightapp.example"

fun urlWeb(): String = "http://www.flightapp.example"
