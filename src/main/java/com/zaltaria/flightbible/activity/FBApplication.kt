package com.zaltaria.flightbible.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.orm.SugarContext
import com.umeng.analytics.MobclickAgent
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.category.defaultDisplayImageOption
import com.zaltaria.flightbible.category.imageConfiguration
import com.zaltaria.flightbible.chat.prefs.ToggleState
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.utils.Define
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.utils.PermissionUtils
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * The application: owns the app preferences, the SDK set-up nothing else does (Sugar ORM,
 * Universal Image Loader, Umeng, the Hyphenate chat SDK, Fresco), the deep-link router, the chat
 * session and the red-dot flags.
 */
class FBApplication : Application() {

    companion object {
        private var current: FBApplication? = null

        /** Static field for Java callers that write `FBApplication.companion.getInstance()`. */
        @JvmField
        val companion = this

        fun getInstance(): FBApplication? = current

        @get:JvmName("instanceValue")
        val instance: FBApplication?
            get() = current

        fun instance(): FBApplication? = current

        val INSTANCE: FBApplication?
            get() = current

        fun app(): FBApplication? = current

        val app: FBApplication?
            get() = current

        val application: FBApplication?
            get() = current
    }

    // ---------------------------------------------------------------- preferences

    /** The app's own preferences file (Define.SHARED_PREFERENCE_NAME), read by AppHelper.getPrefs(). */
    val preferences: SharedPreferences by lazy {
        getSharedPreferences(Define.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
    }

    val sharedPreferences: SharedPreferences
        get() = preferences

    val sp: SharedPreferences
        get() = preferences

    // ---------------------------------------------------------------- channel, push token

    /** Store channel from the manifest meta-data UMENG_CHANNEL ("samsung" drops a walkthrough page). */
    val channel: String by lazy {
        try {
            val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            info.metaData?.get("UMENG_CHANNEL")?.toString() ?: "official"
        } catch (e: Exception) {
            "official"
        }
    }

    /** Umeng push device token, known once the push registration succeeded. */
    var pushToken: String? = null

    val deviceToken: String?
        get() = pushToken

    // ---------------------------------------------------------------- deep-link router

    /** Parameters of the screen to open next: [targetKey] -> target code, [urlIdKey] -> id or url. */
    var pushExtras: HashMap<String, String>? = null
    val targetKey = "target"
    val urlIdKey = "id"

    /**
     * Opens the screen the pending [pushExtras] name, then forgets them. Target codes (as sent
     * by H5 links `?target=&id=`, banners `Target`/`Jump[0]` and system messages
     * `Target`/`JumpUrl`):
     * 0 web page (id = url), 1 sign-up fly tab, 2 licence exam tab, 3 activity detail,
     * 4 sign-up fly round detail, 5 discover article, 6 treasure goods detail, 7 VIP page,
     * 8 fly-diamond tasks, 9 moments, 10 message box. Any other target whose id is a web
     * address opens that page.
     */
    fun navigateToTarget(context: Context) {
        val extras = pushExtras ?: return
        val target = extras[targetKey]
        val id = extras[urlIdKey]
        extras.clear()
        if (target.isNullOrEmpty()) {
            return
        }
        val code = try {
            target.trim().toInt()
        } catch (e: NumberFormatException) {
            -1
        }
        val hasId = !id.isNullOrEmpty() && id != "null"
        val isUrl = hasId && (id!!.startsWith("http://") || id.startsWith("https://") || id.startsWith("file://"))
        val intent: Intent? = when (code) {
            0 -> if (hasId) Intent(context, WebViewActivity::class.java).putExtra("param_url", id) else null
            1 -> {
                EventBus.getDefault().post(Define.ACTION_GOTO_FLY)
                null
            }
            2 -> {
                EventBus.getDefault().post(Define.ACTION_GOTO_EXAME)
                null
            }
            3 -> if (hasId) Intent(context, ActDetailActivity::class.java).putExtra("activity_id", id) else null
            4 -> {
                val signUpId = id?.toIntOrNull()
                if (signUpId != null) Intent(context, SignUpDetailActivity2::class.java).putExtra("param_sign_up_id", signUpId) else null
            }
            5 -> if (hasId) Intent(context, DiscoverDetailActivity::class.java).putExtra("discover_id", id) else null
            6 -> if (hasId) Intent(context, BuyDetailActivity::class.java).putExtra("param_id", id) else null
            7 -> Intent(context, VipDetailActivity::class.java).putExtra("pay_from", "Push")
            8 -> loginOr(context, Intent(context, GoldTaskActivity::class.java))
            9 -> Intent(context, MomentActivity::class.java)
            10 -> loginOr(context, Intent(context, MessageBoxActivity::class.java))
            else -> if (isUrl) Intent(context, WebViewActivity::class.java).putExtra("param_url", id) else null
        }
        if (intent != null) {
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.error("navigateToTarget $target failed: ${e.message}")
            }
        }
    }

    private fun loginOr(context: Context, intent: Intent): Intent =
            if (UserManager.getInstance().isLoggedIn()) intent else Intent(context, LoginActivity::class.java)

    // ---------------------------------------------------------------- red dots

    /** New system message (MessageBoxActivity clears it). */
    var msgText: Boolean = false
    /** New moments (飞友圈). */
    var tourCount: Boolean = false
    /** New fly-coin records. */
    var fcoinCount: Boolean = false
    /** Unread chat messages. */
    var hasUnreadMessages: Boolean = false
    /** A newer app version is available (set by UpdateUtil). */
    var isInitialized: Boolean = false

    var isChatReady: Boolean
        get() = msgText
        set(value) {
            msgText = value
        }

    var isStorageMounted: Boolean
        get() = fcoinCount
        set(value) {
            fcoinCount = value
        }

    fun hasNewMsg(): Boolean = msgText

    fun hasNewTour(): Boolean = tourCount

    fun hasNewCoin(): Boolean = fcoinCount

    // ---------------------------------------------------------------- chat (Hyphenate / Easemob)

    /** True once EMClient.init went through; stays false where the SDK cannot load. */
    var emInitialized: Boolean = false
        private set

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Initialises the chat SDK once; a failure of the SDK (e.g. its native library) is only logged. */
    fun initEasemob(context: Context) {
        if (emInitialized) {
            return
        }
        try {
            val options = EMOptions()
            options.setAcceptInvitationAlways(false)
            options.setAutoLogin(true)
            val client = EMClient.getInstance()
            client.init(context.applicationContext, options)
            emInitialized = client.isSdkInited
        } catch (e: Throwable) {
            emInitialized = false
            Logger.error("EM init failed: ${e.message}")
        }
    }

    fun isChatInitialized(): Boolean = emInitialized

    /** True when chat can be used now; otherwise starts what is missing (login, permission, chat login). */
    fun isChatInitialized(activity: Activity?): Boolean = activity != null && ensureLoggedIn(activity)

    /**
     * True when the user is logged in to the app and to the chat service. Otherwise opens the
     * login screen, or asks for the phone permission the chat SDK needs, or starts the chat login;
     * the outcome of the chat login is posted as a [ToggleState].
     */
    fun ensureLoggedIn(activity: Activity): Boolean {
        if (!UserManager.getInstance().isLoggedIn()) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            return false
        }
        if (chatLoggedIn()) {
            return true
        }
        if (!PermissionUtils.hasPermission(activity, PermissionUtils.permissions[3], 0)) {
            return false
        }
        startChat(activity)
        return false
    }

    private fun chatLoggedIn(): Boolean = emInitialized && try {
        EMClient.getInstance().isLoggedInBefore
    } catch (e: Throwable) {
        false
    }

    /** Initialises the chat SDK if needed and logs the current user in (customer id + Easemob password). */
    fun startChat(activity: Activity) {
        initEasemob(activity)
        val user = UserManager.getInstance().getUser()
        if (!emInitialized || user == null || user.customerId.isNullOrEmpty()) {
            postToggle(false)
            return
        }
        if (chatLoggedIn()) {
            postToggle(true)
            return
        }
        try {
            EMClient.getInstance().login(user.customerId, user.easemobPassword ?: "", object : EMCallBack {
                override fun onSuccess() {
                    postToggle(true)
                }

                override fun onError(code: Int, error: String?) {
                    Logger.error("EM login failed: $code $error")
                    MobclickAgent.onEvent(this@FBApplication, "error_em_login", mapOf("why" to (error ?: "")))
                    postToggle(false)
                }

                override fun onProgress(progress: Int, status: String?) {
                }
            })
        } catch (e: Throwable) {
            Logger.error("EM login failed: ${e.message}")
            postToggle(false)
        }
    }

    private fun postToggle(enabled: Boolean) {
        mainHandler.post { EventBus.getDefault().post(ToggleState(enabled)) }
    }

    // ---------------------------------------------------------------- set-up

    override fun onCreate() {
        super.onCreate()
        current = this

        // Sugar ORM: User, Address, StoreItem, Question, Attribute, Favorite
        SugarContext.init(this)

        // Universal Image Loader, used by ImageLoader.getInstance() all over the app
        val imageLoader = ImageLoader.getInstance()
        if (!imageLoader.isInited) {
            imageLoader.init(imageConfiguration(this, defaultDisplayImageOption(R.drawable.icon_default))
                    ?: ImageLoaderConfiguration.createDefault(this))
        }

        initUmeng()
        initEasemob(this)
        initFresco()
    }

    private fun initUmeng() {
        try {
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
        } catch (e: Throwable) {
            Logger.error("Umeng analytics set-up failed: ${e.message}")
        }
        try {
            PushAgent.getInstance(this).register(object : IUmengRegisterCallback {
                override fun onSuccess(deviceToken: String?) {
                    pushToken = deviceToken
                }

                override fun onFailure(s: String?, s1: String?) {
                    Logger.error("Umeng push register failed: $s $s1")
                }
            })
        } catch (e: Throwable) {
            Logger.error("Umeng push set-up failed: ${e.message}")
        }
    }

    /**
     * Fresco's pipeline (com.facebook.drawee.backends.pipeline.Fresco, in the fresco/imagepipeline
     * aars) initialises SimpleDraweeView; it is looked up by name because only the drawee part is
     * on the class path.
     */
    private fun initFresco() {
        try {
            Class.forName("com.facebook.drawee.backends.pipeline.Fresco")
                    .getMethod("initialize", Context::class.java)
                    .invoke(null, this)
        } catch (e: Throwable) {
            Logger.error("Fresco set-up failed: ${e.message}")
        }
    }
}
