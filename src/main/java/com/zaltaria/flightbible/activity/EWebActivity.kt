/*
 * Shows a web page in a WebView, loading the address from the launching intent's "webUrl" extra,
 * and lets the page's scripts call into the app through two bridges registered as "android" and
 * "local_obj". Sharing starts from the page's share call or the title-bar button and goes through
 * showShareSheet to onShareSelected. That last step builds a share object from fields written by
 * the bridge and by the page-load callbacks. Sign-up starts from the page's assistance call, which
 * opens a SignUpPopup; its submit either sends a free join request through payJoinApi or opens
 * ActPayActivity for a priced ticket. The pageFinished flag, kept by the WebViewClient, gates both
 * share steps, and any EventBus event reloads the page.
 */
package com.zaltaria.flightbible.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.components.share.QQShareHelper
import com.zaltaria.flightbible.components.share.ShareObjectBuilder
import com.zaltaria.flightbible.components.share.WeChatShareHelper
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.WeChatPayJoinApi
import com.zaltaria.flightbible.network.model.ActDetailModle
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.FlakeView
import com.zaltaria.flightbible.view.SignUpPopup
import com.zaltaria.flightbible.view.SignUpSuccessDialog
import com.zaltaria.flightbible.view.ShareActionPopup
import com.zaltaria.flightbible.view.ShareActionSheet

import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * Acts as its own listener for the sign-up success dialog, the share popup and the share action
 * sheet, so the choices made in those views come back to methods of this class.
 */
class EWebActivity : BaseActivity(), SignUpSuccessDialog.SignUpSuccessDialogListener, ShareActionPopup.ShareActionListener,
        ShareActionSheet.OnShareListener {
    /**
     * Handles SignUpSuccessDialog choices by action code. Code 2 only dismisses the dialog. Code 1
     * opens the share popup anchored on the WebView. Code 0 opens login, or the orders screen when
     * a user is logged in. Any other code leaves the dialog open.
     */
    override fun onAction(dialog: SignUpSuccessDialog, action: Int) {
        when (action) {
            2 -> {
                dialog.dismiss()
            }

            1 -> {
                val sharePopup = ShareActionPopup(this, this)
                sharePopup.show(findViewById<View>(R.id.eShop) as WebView)
                dialog.dismiss()
            }

            0 -> {
                if (!UserManager.getInstance().isLoggedIn()) {
                    startActivity<LoginActivity>()
                } else {
                    startActivity<MyOrdersActivity>()
                }
                dialog.dismiss()
            }
        }
    }

    /**
     * Written only by ImageUrlBridge, with the first absolute image source found in HTML passed in
     * by the page.
     */
    private var imageUrl: String? = null
    /**
     * Overwritten with the document title on each onPageFinished and with the title from the
     * bridge's share call; when empty, onShareSelected uses a default title.
     */
    private var shareTitle = ""
    private var shareDesc: String? = null
    private var sharePic: String? = null
    private var shareUrl: String? = null
    /**
     * Set by the bridge's assistance call, then sent with the free join request or passed to
     * ActPayActivity by submit.
     */
    private var actId: String? = null
    /**
     * Read from the "type" extra, defaulting to 0; the value 2 hides the fl_refresh view.
     */
    private var pageType: Int = 0
    /**
     * False from onPageStarted until onPageFinished; while false, showShareSheet and
     * onShareSelected do nothing.
     */
    private var pageFinished = false
    /**
     * Starting address from the intent and the reference host for deciding which links open
     * outside; onMessageEvent may append a uid parameter to it.
     */
    private var webUrl: String? = null

    private val titles = arrayOf("【新年红包】3000万现金红包大派送 | 趣飞App", "您有一个红包尚未领取！", "快来！帮我拆一下红包！谢谢！", "【春节壕礼】快来和我一起瓜分3000万现金红包吧！", "还在费劲集五福？点击直接拆现金红包！")
    private val descriptions = arrayOf("一大波现金红包从天而降！快来和我一起抢抢抢啊～", "点击进入领取春节红包现金大礼！", "这有一个红包需要好友帮忙才能拆开领取。点击帮拆>>", "欢欢喜喜过大年！现金红包抢不完！点击瓜分3000万>>", "欢欢喜喜过大年！现金红包抢不完！点击瓜分3000万>>")

    /**
     * Needs a finished page and a non-empty webUrl. Fills the builder from the latest page or
     * bridge values, with defaults for an empty title, an empty description, a missing picture and
     * a null URL, then sends by channel constant; a channel matching none of the three sends
     * nothing.
     */
    override fun onShareSelected(channel: Int) {
        if (pageFinished) {
            if (!TextUtils.isEmpty(webUrl)) {
                val title = if (shareTitle.isEmpty()) "趣飞APP，轻松实现飞行梦想！" else shareTitle
                val desc = shareDesc
                val descritpion = if (desc.isNullOrEmpty()) "示例飞行俱乐部" else desc
                var imagePath = sharePic
                val url = shareUrl

                val builder = ShareObjectBuilder().title(title).description(descritpion)
                // A picture path not starting with "http" is treated as relative and passed to
                // OssUploader.buildImageUrl to get the address to share.
                if (imagePath != null && !imagePath.startsWith("http")) {
                    imagePath = OssUploader.getInstance().buildImageUrl(imagePath)
                }

                // With no picture at all, a fixed share-icon path is used and resolved through the
                // same uploader call.
                if (imagePath == null) {
                    imagePath = "/App/ic_launcher_share.png"
                    if (!imagePath.startsWith("http")) {
                        imagePath = OssUploader.getInstance().buildImageUrl(imagePath)
                    }
                }

                builder.imagePath(imagePath)
                // Only a null URL is replaced; an empty string from the page is shared as is.
                builder.url(url ?: "http://share.example/app")

                if (channel == ShareActionPopup.getWxSessionType()) {
                    WeChatShareHelper.Companion.getInstance().shareToSession(this, builder.build())
                } else if (channel == ShareActionPopup.getWxTimelineType()) {
                    WeChatShareHelper.Companion.getInstance().shareToTimeline(this, builder.build())
                } else if (channel == ShareActionPopup.getQqType()) {
                    QQShareHelper.Companion.getInstance().shareObject(this, builder.build())
                }
            }
        }
    }

    @SuppressLint("NewApi", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_e_web)

        // The extras bundle is asserted non-null, so launching without extras throws here.
        val bundle = intent.extras!!
        webUrl = bundle.getString("webUrl")
        pageType = bundle.getInt("type", 0)

        // Type 2 pages hide fl_refresh, whose click handler opens the share sheet.
        if (pageType == 2) {
            findViewById<View>(R.id.fl_refresh)!!.visibility = View.GONE
        }

        // The back button steps back through WebView history and closes the screen only when no
        // history is left.
        findViewById<View>(R.id.rl_back)!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if ((findViewById<View>(R.id.eShop) as WebView).canGoBack()) {
                    (findViewById<View>(R.id.eShop) as WebView).goBack()
                } else {
                    finish()
                }
            }
        })

        findViewById<View>(R.id.rl_close)!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<View>(R.id.fl_refresh)!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                showShareSheet()
            }
        })

        // Must run after setContentView because it looks up the WebView; it also starts the first
        // load of webUrl.
        setupWebView()

        // Push the title bar below the status bar
        val layoutParams = findViewById<View>(R.id.web_rl_title)!!.layoutParams as LinearLayout.LayoutParams
        // Reads the status bar height from the platform dimen resource; if the resource is missing
        // or gives zero, a 25 dp top margin is used instead.
        val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (statusBarId > 0) {
            resources.getDimensionPixelSize(statusBarId)
        } else {
            -1
        }
        layoutParams.setMargins(0, if (statusBarHeight <= 0) dip(25) else statusBarHeight, 0, 0)
        findViewById<View>(R.id.web_rl_title)!!.layoutParams = layoutParams

        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The parameter type Any subscribes to every event on the default bus, so any posted event
     * reloads the page. For red-envelope pages with a logged-in user, a uid is appended once; the
     * "&uid=" check stops a second append. Example: ".../redenvelope?a=1" for user 42 becomes
     * ".../redenvelope?a=1&uid=42".
     */
    @Subscribe
    fun onMessageEvent(event: Any) {
        if (webUrl!!.contains("redenvelope") && !webUrl!!.contains("&uid=") && UserManager.getInstance().isLoggedIn()) {
            webUrl += "&uid=${UserManager.getInstance().getUser()!!.userId}"
        }
        (findViewById<View>(R.id.eShop) as WebView).loadUrl(webUrl!!)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Shared by the title-bar button and the bridge's share call. Before the page finishes it does
     * nothing; a logged-out user is sent to login instead, and otherwise the sheet is anchored on
     * the title bar.
     */
    fun showShareSheet() {
        if (pageFinished) {
            if (!UserManager.getInstance().isLoggedIn()) {
                startActivity<LoginActivity>()
            } else {
                val sharePopup = ShareActionSheet(this, this)
                sharePopup.show(findViewById<View>(R.id.web_rl_title) as RelativeLayout)
            }
        }
    }

    /**
     * Registered as "android", so its JavascriptInterface methods can be called from page scripts;
     * it is also the SignUpPopup listener, so the form's submit comes back here.
     */
    private inner class JsBridge : SignUpPopup.OnSignUpListener {
        override fun onBack() {

        }

        /**
         * expenseBean is asserted non-null. A price of exactly 0.0 dismisses any earlier HUD,
         * shows a loading HUD and sends the join request, whose result arrives in payJoinApi's
         * listener. Any other price opens ActPayActivity with request code 0, passing the form
         * values, actId and the assistance flag "1".
         */
        override fun submit(name: String, phone: String, company: String, position: String, expenseBean: ActDetailModle.DataBean.ExpensesBean?) {
            if (expenseBean!!.price == 0.0) {
                val mDialogID = this@EWebActivity.getString(R.string.loading)
                AppHelper.progressHud?.dismiss2()
                AppHelper.progressHud = ProgressHudBuilder.create(this@EWebActivity).setMessage(mDialogID).setCancelable(true).show2()
                payJoinApi.setOrderParams(UserManager.getInstance().getUser()?.userId, UserManager.getInstance().getUser()?.sessionId, actId, expenseBean.id, expenseBean.price, "0", name, phone, company, position, "1", null).execute()
            } else {
                val bundle = Bundle()
                bundle.putSerializable("ticket", expenseBean)
                bundle.putSerializable("name", name)
                bundle.putSerializable("phone", phone)
                bundle.putSerializable("company", company)
                bundle.putSerializable("position", position)
                bundle.putSerializable("actId", actId)
                bundle.putSerializable("assistance", "1")

                val intent = Intent(this@EWebActivity, ActPayActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 0)
            }
        }

        @JavascriptInterface
        fun share(url: String, title: String, desc: String, pic: String) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    shareTitle = title
                    shareUrl = url
                    shareDesc = desc
                    sharePic = pic

                    showShareSheet()
                }
            })
        }

        @JavascriptInterface
        fun toDetail(activityid: String) {
            startActivity<ActDetailActivity>("activity_id" to activityid)
        }

        @JavascriptInterface
        fun gotoLogin() {
            if (!UserManager.getInstance().isLoggedIn()) {
                startActivity<LoginActivity>()
            }
        }

        @JavascriptInterface
        fun assistance(uid: String, actid: String, eid: String, total_fee: String) {

            actId = actid
            runOnUiThread {
                val signUpPopup = SignUpPopup(this@EWebActivity, this).setExpenseInfo(actid, eid, total_fee)
                signUpPopup.show(findViewById<View>(R.id.eShop) as WebView)
            }
        }
    }

    /**
     * Created with the activity. onSuccess dismisses the HUD and then branches on errCode.
     * Response data that is null goes to onFailure. Code 200 shows a reward popup when the task
     * status id is 0, and the success dialog otherwise. Codes 603, 604, 606 and 613 show fixed
     * messages, and any other code shows the server's message. The shared AppHelper toast is
     * reused through setText so messages replace one another.
     */
    private val payJoinApi = WeChatPayJoinApi(this, object: RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val weChatJoinApi = requestManager as WeChatPayJoinApi
            val responseData = weChatJoinApi.responseModel?.data
            val errCode = weChatJoinApi.responseModel?.errCode
            if (responseData != null) {
                if (errCode == 200) {
                    if (responseData.taskStatus?.id == 0) {
                        AppHelper.flakeView = FlakeView(this@EWebActivity)
                        AppHelper.showRewardPopup(this@EWebActivity, findViewById<View>(R.id.eShop) as WebView, responseData.taskStatus.title, responseData.taskStatus.coin, true)
                    } else {
                        SignUpSuccessDialog.SignUpSuccessDialogBuilder().setListener(this@EWebActivity).build().show(supportFragmentManager, "")
                    }
                } else if (errCode == 603) {
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "该手机号已报名参加本活动！", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("该手机号已报名参加本活动！")
                    }
                    AppHelper.toast?.show()
                } else if (errCode == 604) {
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "该活动报名人数已满！", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("该活动报名人数已满！")
                    }
                    AppHelper.toast?.show()
                } else if (errCode == 606) {
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "此票已售罄！", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("此票已售罄！")
                    }
                    AppHelper.toast?.show()
                } else if (errCode == 613) {
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "此票仅限会员购买！", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("此票仅限会员购买！")
                    }
                    AppHelper.toast?.show()
                } else {
                    val errMessage = weChatJoinApi.responseModel?.message!!
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, errMessage, Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText(errMessage)
                    }
                    AppHelper.toast?.show()
                }
            } else {
                onFailure(requestManager)
            }
        }

        // Reached both on request failure and when a successful response carries no data;
        // dismisses the HUD and shows a generic request error.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val message = FBApplication.getInstance()!!.getString(R.string.request_data_error)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, message, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(message)
            }
            AppHelper.toast?.show()
        }
    })

    /**
     * set webView's properties
     */
    fun setupWebView() {
        // Wide viewport with overview mode fits the page to the screen width, and zoom is turned
        // off. The chrome client mirrors load progress from 0 to 100 on the progress bar.
        val webSettings = (findViewById<View>(R.id.eShop) as WebView).settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setAppCacheEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        (findViewById<View>(R.id.eShop) as WebView).loadUrl(webUrl!!)
        (findViewById<View>(R.id.eShop) as WebView).addJavascriptInterface(ImageUrlBridge(), "local_obj")
        (findViewById<View>(R.id.eShop) as WebView).addJavascriptInterface(JsBridge(), "android")
        (findViewById<View>(R.id.eShop) as WebView).webViewClient = EWebViewClient()
        (findViewById<View>(R.id.eShop) as WebView).setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                (findViewById<View>(R.id.my_progress) as ProgressBar).progress = newProgress
            }
        })
    }

    private inner class ImageUrlBridge {
        @JavascriptInterface
        fun getImageurl(html: String) {
            val pattern = Pattern.compile("<img\\s[^>]*src=['\"]([^'\"]+)[^>]*>")
            val matcher = pattern.matcher(html)
            if (matcher.find()) {
                val result: String = matcher.group(1)
                if (result.startsWith("http")) {
                    this@EWebActivity.imageUrl = result
                }
            }
        }
    }

    /**
     * The hardware back key also steps back through WebView history first; returning true consumes
     * the key so the screen stays open.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && (findViewById<View>(R.id.eShop) as WebView).canGoBack()) {
            (findViewById<View>(R.id.eShop) as WebView).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    //Set webView's client
    private inner class EWebViewClient : WebViewClient() {
        /**
         * Returning true cancels the load. Schemes other than http and https are dropped without
         * opening anything. A host that differs from webUrl's host opens in an external viewer
         * through ACTION_VIEW; for example, a page from a.example linking to b.example leaves the
         * app. Same-host links, and URLs with no host, load in the WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                return true
            }
            val host = Uri.parse(url).host
            if (host != null && host != Uri.parse(webUrl ?: "").host) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
            return false
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Any certificate error cancels loading of that resource.
            handler.cancel()
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            (findViewById<View>(R.id.my_progress) as ProgressBar).visibility = View.VISIBLE
            // Cleared so that sharing waits until the new page has finished and set its title.
            pageFinished = false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The document title becomes both the header text and the default share title; view is
            // asserted non-null.
            shareTitle = view!!.title
            (findViewById<View>(R.id.tv_tittle) as TextView).text = shareTitle
            (findViewById<View>(R.id.my_progress) as ProgressBar).visibility = View.GONE
            pageFinished = true
        }
    }
}
