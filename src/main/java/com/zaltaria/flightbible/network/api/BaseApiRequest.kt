/*
 * Base for typed API calls: a subclass supplies request details through setRequestInfo and
 * optionally a ModelCallback, then calls execute, which checks connectivity, may replay a cached
 * first-page answer, and hands the parameters to NetworkProxy with networkCallback.
 * networkCallback parses the JSON body into the subclass's type argument T and posts the outcome
 * to the main thread. An errCode of 403 logs the user out and is reported as a failure. Failures
 * show one shared toast, unless shouldShowError returns false, and notify both the ModelCallback
 * and the RequestListener. isLoading is set true when a request is sent and cleared by either
 * network callback.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.gson.Gson
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.NetworkProxy
import com.zaltaria.flightbible.network.NetworkResponse
import com.zaltaria.flightbible.network.RequestInfoListener
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.ResponseCallback
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.DES
import com.zaltaria.flightbible.utils.Logger
import java.lang.reflect.ParameterizedType

/**
 * T is read back at runtime from the direct superclass, so a concrete subclass must write the type
 * argument itself, as in BaseApiRequest<SomeModel>.
 */
abstract class BaseApiRequest<T : IResponseModel>(context: Context, private var listener: RequestListener?) {
    private val context: Context? = context
    // Kotlin callers read it as a property as well as through getResponseModel().
    var responseModel: T? = null
        /**
         * The JVM getter is renamed so it does not clash with the explicit getResponseModel()
         * below.
         */
        @JvmName("responseModelValue") get
        private set
    // The parameters sent with the request whose answer is being delivered (null for a cached one).
    var responseParameter: Map<String, Any?>? = null
        private set
    private var requestListener: ModelCallback? = null
    private var requestInfo: RequestInfoListener? = null
    /**
     * Set true just before sending and cleared in both branches of networkCallback; setLoading
     * lets callers override it.
     */
    private var isLoading = false
    /**
     * Stays -1 until sendRequest stores the id NetworkProxy returns; sendRequestWithMethod does
     * not assign it.
     */
    private var requestId = -1

    /**
     * Returning false only suppresses the toast; both listeners are still notified.
     */
    open fun shouldShowError(): Boolean {
        return true
    }

    /**
     * 是否需要缓存
     */
    open fun usesCache(): Boolean {
        return false
    }

    /**
     * Used for live answers and for cached ones from loadFromCache, so both go through the same
     * parsing and session check.
     */
    private val networkCallback: ResponseCallback = object : ResponseCallback {
        override fun onFailure(response: NetworkResponse) {
            Logger.log(response.exceptionMsg)
            isLoading = false
            // The toast, the model callback and the request listener all run on the main thread.
            Handler(Looper.getMainLooper()).post {
                if (shouldShowError()) {
                    val message = response.exceptionMsg.orEmpty()
                    // A single shared toast is reused for all messages
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, message, Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText(message)
                    }
                    AppHelper.getToast()?.show()
                }
                // The ModelCallback receives an empty IResponseModel rather than null.
                requestListener?.onFailure(IResponseModel())
                listener?.onFailure(this@BaseApiRequest)
            }
        }

        override fun onSuccess(response: NetworkResponse) {
            isLoading = false
            try {
                // Parsing runs on the thread that delivers the response; only the checks and
                // listener calls are posted to the main thread.
                responseModel = parseResponse(response)
                Handler(Looper.getMainLooper()).post {
                    // Gson yields null for an empty body, so that case becomes a failure that
                    // keeps the response's existing message.
                    if (responseModel == null) {
                        onFailure(response)
                        return@post
                    }
                    if (isSessionValid(responseModel!!)) {
                        responseParameter = response.parameter
                        requestListener?.onSuccess(responseModel!!)
                        listener?.onSuccess(this@BaseApiRequest)
                    } else {
                        response.exceptionMsg = "登录过期，请重新登录"
                        UserManager.instance.logout()
                        onFailure(response)
                    }
                }
            } catch (e: Exception) {
                response.exceptionMsg = "解析数据异常"
                e.printStackTrace()
                Logger.log(e.message)
                onFailure(response)
            }
        }
    }

    @Throws(Exception::class)
    fun parseResponse(response: NetworkResponse): T {
        // For class Foo : BaseApiRequest<BarModel>, actualTypeArguments[0] is BarModel. A deeper
        // subclass whose direct superclass has no type arguments fails this cast.
        val pt = javaClass.genericSuperclass as ParameterizedType
        val type = if (pt.actualTypeArguments != null && pt.actualTypeArguments.size > 0) pt.actualTypeArguments[0] else IResponseModel::class.java
        val gs = Gson()
        return gs.fromJson(response.responseString, type)
    }

    private fun isSessionValid(responseModel: IResponseModel): Boolean {
        // Only errCode 403 counts as an expired session; any other code is treated as success.
        return responseModel.errCode != 403
    }

    private fun sendRequest(p: Map<String, Any?>) {
        requestId = NetworkProxy.instance.sendRequest(requestInfo!!.baseUrl, requestInfo!!.path, p, networkCallback)
    }

    private fun sendRequestWithMethod(p: Map<String, Any?>) {
        // Sends with requestInfo's requestMode.
        NetworkProxy.instance.sendRequest(requestInfo!!.baseUrl, requestInfo!!.path, p, requestInfo!!.requestMode, networkCallback)
    }

    private fun loadFromCache(url: String, c_: ResponseCallback?) {
        // Try loading data from cache.
        val key: String = DES.encrypt(url)
        // A missing entry reads as the empty default and skips the callback. The stored value is
        // DES-encrypted, keyed by the encrypted path and parameters.
        val data = AppHelper.getPrefs()?.getString(key, "").toString()
        if (data.isEmpty()) {
            return
        }
        Logger.log("$url ....Got data from cache")
        // This runs before the live request is sent, so when both succeed the listeners receive
        // two successes: first the cached answer, then the live one.
        c_?.onSuccess(NetworkResponse().setResponseString(DES.decrypt(data)))
    }

    /**
     * Passed to NetworkProxy.setEnabled on every execute.
     */
    open fun isCacheable(): Boolean {
        return true
    }

    /**
     * setRequestInfo must be called first, or this throws.
     */
    open fun execute() {
        if (context == null) {
            throw NullPointerException("context不能为null")
        }
        if (requestInfo == null) {
            throw NullPointerException("子类必须实现RequestInfoListener接口")
        }
        // Cache is used only for the first page.
        if (usesCache() && NetworkProxy.instance.cacheUrls.contains(requestInfo!!.path) &&
                NetworkProxy.instance.isFirstPage(requestInfo!!.params)) {
            loadFromCache(NetworkProxy.instance.cacheKey(requestInfo!!.path, requestInfo!!.params), networkCallback)
        }
        // When offline, the toast is shown even if shouldShowError returns false, and both
        // listeners are called at once on the caller's thread. isLoading is left unchanged.
        if (!isNetworkAvailable()) {
            val message: String = FBApplication.getInstance()!!.getString(R.string.no_network_connect)
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, message, Toast.LENGTH_SHORT))
            } else {
                AppHelper.getToast()?.setText(message)
            }
            AppHelper.getToast()?.show()
            if (listener != null) {
                listener?.onFailure(this)
            }
            if (requestListener != null) {
                requestListener?.onFailure(IResponseModel())
            }
            return
        }
        isLoading = true
        NetworkProxy.instance.setEnabled(isCacheable())
        val p = requestInfo!!.params
        // requestType 0 uses sendRequest, which records requestId; any other value sends with
        // requestInfo's requestMode. If validateParameter returns false, nothing is sent, no
        // callback fires, and isLoading stays true.
        if (requestInfo!!.requestType == 0) {
            if (requestListener != null) {
                if (requestListener!!.validateParameter(p)) {
                    sendRequest(p)
                }
            } else {
                sendRequest(p)
            }
        } else {
            if (requestListener != null) {
                if (requestListener!!.validateParameter(p)) {
                    sendRequestWithMethod(p)
                }
            } else {
                sendRequestWithMethod(p)
            }
        }
    }

    private fun isNetworkAvailable(): Boolean {
        val cm: ConnectivityManager =
            FBApplication.getInstance()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = cm.activeNetworkInfo
        // 1 means Wi-Fi and 2 means mobile; any other active network type leaves 0 and counts as
        // unavailable.
        var netType = 0
        if (networkInfo != null) {
            when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> netType = 1
                ConnectivityManager.TYPE_MOBILE -> netType = 2
                else -> {
                }
            }
        }
        return netType != 0
    }

    fun getResponseModel(): T? {
        return responseModel
    }

    fun isLoading(): Boolean {
        return isLoading
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun getRequestId(): Int {
        return requestId
    }

    /**
     * Must be called before execute, which throws if no request info has been set.
     */
    fun setRequestInfo(requestInfoListener: RequestInfoListener) {
        this.requestInfo = requestInfoListener
    }

    /**
     * Optional. When set, it can veto a send through validateParameter and receives the parsed
     * model or an empty one on failure.
     */
    fun setRequestListener(requestListener: ModelCallback) {
        this.requestListener = requestListener
    }
}
