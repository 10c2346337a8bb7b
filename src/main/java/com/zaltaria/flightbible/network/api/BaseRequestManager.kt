/*
 * Runs one HTTP request for a subclass that supplies a BaseRequestInfo. loadData checks its
 * prerequisites and may replay a cached response. It gives up with a toast when neither wifi nor
 * mobile is active, and otherwise sends a GET or POST through NetworkProxy with the shared
 * callBack. callBack parses the body into the subclass's type argument with Gson, treats errCode
 * 403 as an expired session, and reports to the ModelCallback and OnResponseListener on the main
 * thread. setRequestInfo must be called before loadData, normally from the subclass init, and
 * subclasses tune behaviour by overriding shouldReadCache, shouldSaveCache and showToastEnable.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.google.gson.Gson
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.category.sp
import com.zaltaria.flightbible.category.toast
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.NetworkProxy
import com.zaltaria.flightbible.network.ResponseCallback
import com.zaltaria.flightbible.network.NetworkResponse
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.utils.DES
import com.zaltaria.flightbible.utils.LogUtil

import java.lang.reflect.ParameterizedType
import java.util.ArrayList
import java.util.HashMap

// A paging parameter counts as empty when it is missing, an empty string or an empty list/map
private fun Any?.isNullOrEmpty(): Boolean = when (this) {
    null -> true
    is String -> isEmpty()
    is ArrayList<*> -> isEmpty()
    is HashMap<*, *> -> isEmpty()
    else -> false
}

/**
 * parseResponse reads T back by reflection, so a concrete subclass must extend this class directly
 * with a concrete type argument, or the ParameterizedType cast fails.
 */
abstract class BaseRequestManager<T: IResponseModel?> {

    private var context: Context? = null

    constructor(context: Context, responseListener: OnResponseListener?){
        this.context = context
        this.responseListener = responseListener
    }

    private var requestInfo: BaseRequestInfo? = null
    private var responseListener: OnResponseListener? = null
    private var requestListener: ModelCallback? = null
    /**
     * Stays -1 until a GET is sent, because only the GET path stores the id returned by
     * sendRequest.
     */
    var requestId = -1
    /**
     * Set true just before sending and cleared at the start of both callback methods; the offline
     * return leaves it unchanged.
     */
    var isLoading = false
    var responseModel: T? = null
        private set

    fun setRequestInfo(requestInfoListener: BaseRequestInfo){
        requestInfo = requestInfoListener
    }

    fun setRequestListener(requestListener: ModelCallback){
        this.requestListener = requestListener
    }

    open fun loadData() {

        if (context == null) throw NullPointerException("context不能为null")
        if (requestInfo == null) throw NullPointerException("子类必须实现RequestInfoListener接口")

        // The cache is read only for the first page: p "1" with no page key passes, while p "2" or
        // page "3" skips it. Values are compared as strings, so an Int 1 does not match. A cache
        // hit is delivered through callBack at once, and the network request below still runs.
        if (shouldReadCache()) {
            if (NetworkProxy.instance.cacheUrls.contains(requestInfo!!.url())) {
                if (requestInfo!!.parameter()["p"].isNullOrEmpty() || requestInfo!!.parameter()["p"] == "1") {
                    if (requestInfo!!.parameter()["page"].isNullOrEmpty() || requestInfo!!.parameter()["page"] == "1") {
                        getJsonFromLocal(requestInfo!!.url(), callBack)
                    }
                }
            }
        }

        // When offline, the imported toast is created once and afterwards only has its text
        // replaced, so repeated failures show a single toast. Both listeners get a failure and
        // nothing is sent.
        if (!isNetOn()) {
            val noNetworkStr = FBApplication.INSTANCE!!.getString(R.string.no_network_connect)
            toast = if (toast == null) {
                Toast.makeText(FBApplication.INSTANCE!!, noNetworkStr, Toast.LENGTH_SHORT)
            } else {
                toast!!.setText(noNetworkStr)
                toast!!
            }
            toast!!.show()
            responseListener?.onFailure(this)
            requestListener?.onFailure(IResponseModel())
            return
        }

        isLoading = true
        // Set on the shared NetworkProxy before every send, so each manager's caching choice
        // applies to its own request.
        NetworkProxy.instance.setEnabled(shouldSaveCache())

        val map = requestInfo!!.parameter()

        // A requestType of 0 means GET, and any other value takes the POST path with the info's
        // body type.
        if (requestInfo!!.requestType() == 0) {
            if (requestListener != null) {
                // When validateParameter returns false, no request is sent.
                if (requestListener!!.validateParameter(map)) {
                    loadGetRequest(map)
                }
            } else {
                loadGetRequest(map)
            }

        } else {
            if (requestListener != null) {
                if (requestListener!!.validateParameter(map)) {
                    loadPostRequest(map)
                }
            } else {
                loadPostRequest(map)
            }
        }
    }

    /**
     * Listener calls are posted to the main looper so they run on the UI thread, whichever thread
     * invokes the callback.
     */
    private val callBack = object : ResponseCallback {
        override fun onFailure(response: NetworkResponse) {
            LogUtil.e(response.exceptionMsg)
            isLoading = false

            Handler(Looper.getMainLooper()).post {
                // The toast appears only when the subclass allows it and a message exists. Both
                // listeners are told either way, and the ModelCallback receives an empty
                // IResponseModel.
                if (showToastEnable() && !response.exceptionMsg.isNullOrEmpty()) {
                    val toastStr = response.exceptionMsg.orEmpty()
                    toast = if (toast == null) {
                        Toast.makeText(FBApplication.INSTANCE!!, toastStr, Toast.LENGTH_SHORT)
                    } else {
                        toast!!.setText(toastStr)
                        toast!!
                    }
                    toast!!.show()
                }
                requestListener?.onFailure(IResponseModel())
                responseListener?.onFailure(this@BaseRequestManager)
            }
        }

        override fun onSuccess(response: NetworkResponse) {
            isLoading = false
            try {
                // Parsing runs on the calling thread, and any exception is caught below and turned
                // into a failure with a parse-error message.
                responseModel = parseResponse(response)

                Handler(Looper.getMainLooper()).post {
                    // Gson returns null for a null or empty body, which is routed to onFailure.
                    // That call posts again, so its listeners run on a later main-thread pass.
                    if (responseModel == null) {
                        onFailure(response)
                    } else {
                        // An errCode of 403 logs the user out and reports a failure carrying a
                        // session-expired message instead of delivering the model.
                        if (validSession(responseModel!!)) {
                            requestListener?.onSuccess(responseModel!!)
                            responseListener?.onSuccess(this@BaseRequestManager)
                        } else {
                            response.exceptionMsg = "登录过期，请重新登录"
                            UserManager.instance.logout()
                            onFailure(response)
                        }
                    }
                }
            } catch (ex: Exception) {
                response.exceptionMsg = "解析数据异常"
                ex.printStackTrace()
                LogUtil.e(ex.message)
                onFailure(response)
            }

        }
    }

    private fun loadGetRequest(parameter: Map<String, Any?>) {
        requestId = NetworkProxy.instance.sendRequest(requestInfo!!.hostName(), requestInfo!!.url(), parameter, callBack)
    }

    private fun loadPostRequest(parameter: Map<String, Any?>) {
        NetworkProxy.instance.sendRequest(requestInfo!!.hostName(), requestInfo!!.url(), parameter, requestInfo!!.requestBodyType(), callBack)
    }

    /**
     * Entries are stored under the DES-encrypted URL, and the stored JSON is encrypted too. An
     * empty stored value means there is no cache and nothing is delivered.
     */
    private fun getJsonFromLocal(url: String, networkProxyCallBack: ResponseCallback?){
        val encryptUrl = DES.encrypt(url)
        var json = sp?.getString(encryptUrl, "").toString()
        if(json.isEmpty()){
            return
        }
        LogUtil.e("$url ....Got data from cache")
        networkProxyCallBack?.onSuccess(NetworkResponse().setResponseString(DES.decrypt(json)))
    }

    @Throws(Exception::class)
    fun parseResponse(response: NetworkResponse): T{
        // For a subclass declared as BaseRequestManager<MDURModel>, actualTypeArguments[0] is
        // MDURModel, so Gson builds that class.
        val type = this.javaClass.genericSuperclass as ParameterizedType
        val clazz = if(type.actualTypeArguments.isNotEmpty()){ type.actualTypeArguments[0] } else { IResponseModel::class.java }
        return Gson().fromJson(response.responseString, clazz)
    }

    internal fun validSession(response: IResponseModel): Boolean {
        if (response.errCode == 403) {
            return false
        }
        return true
    }

    /**
     * Only wifi and mobile count as connected. No active network gives type -1, and other
     * transports such as ethernet also make this false.
     */
    private fun isNetOn(): Boolean {
        val connectivityManager = FBApplication.INSTANCE!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo
        val type = activeNetInfo?.type ?: -1

        // 0 = no network, 1 = wifi, 2 = mobile
        var netType = 0
        when (type) {
            ConnectivityManager.TYPE_WIFI -> netType = 1
            ConnectivityManager.TYPE_MOBILE -> netType = 2
            else -> netType
        }
        return netType != 0
    }

    /**
     * By default there is no cache read, caching is enabled on send, and failure toasts are shown.
     */
    open fun shouldReadCache(): Boolean {
        return false
    }

    open fun shouldSaveCache(): Boolean {
        return true
    }

    open fun showToastEnable():Boolean {
        return true
    }
}
