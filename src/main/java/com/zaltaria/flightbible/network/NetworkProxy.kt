/*
 * Sends HTTP calls through one shared OkHttp client and hands each outcome to a ResponseCallback
 * as a NetworkResponse. A sendRequest overload gets a request from RequestFactory. enqueue then
 * gives it an id and keeps the Call in pendingCalls until one of its callbacks runs. buildResponse
 * turns the result into a NetworkResponse. When caching is enabled, buildResponse also writes the
 * body of non-empty first-page responses from the listed API paths, DES-encrypted, into the app's
 * shared preferences editor. The id returned by sendRequest is the handle that cancel takes.
 */
package com.zaltaria.flightbible.network

import android.text.TextUtils
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.DES
import com.zaltaria.flightbible.utils.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Process-wide HTTP entry point. Every request gets an int id that can later be passed to cancel.
 */
class NetworkProxy {

    private val tag = "FB_NetworkProxy"

    private var httpClient: OkHttpClient? = null

    /**
     * Source of request ids, read and advanced only by nextRequestId.
     */
    private var requestCounter: Int = 0

    /**
     * Gates only the response cache in buildResponse; requests are sent whatever its value.
     */
    private var enabled: Boolean = true

    /**
     * Holds only calls whose callback has not run yet. Both callbacks remove their own entry
     * before doing anything else; they run on OkHttp's threads, so the map is a concurrent one.
     */
    private val pendingCalls = java.util.concurrent.ConcurrentHashMap<Int, Call>()

    // 需要把响应缓存到本地的接口
    val cacheUrls = listOf(

        "/api/activity/getlist"

        , "/api/questions/getarticlelist"

        , "/api/discovery/getbasicinfo"

        , "/api/activityoffline/Getlist"

        , "/api/tourtrack/gettourlist"

        , "/api/flyexam/questions"

        , "/api/flyexam/getlabels"

    )

    /**
     * Builds the client shared by every request, with 20-second connect and read timeouts and
     * ApiBaseOverride applied to each call; if building throws, the message is logged and
     * httpClient stays null.
     */
    private constructor() {
        try {
            httpClient = OkHttpClient().newBuilder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(ApiBaseOverride())
                .build()
        } catch (t: Exception) {
            Logger.error(t.message)
        }
    }

    companion object {
        val instance: NetworkProxy
            get() {
                // SingletonHolder is initialised on first access, so the proxy and its client are
                // created once, lazily, under the JVM's class-initialisation locking.
                return SingletonHolder.proxy
            }
    }

    /**
     * Sends a GET with the parameters in the query string; the same map is kept for the response
     * and the cache key.
     */
    fun sendRequest(
        hostName: String, url: String, parameter: Map<String, Any?>
        , callBack: ResponseCallback
    ): Int {
        val request = RequestFactory.buildRequest(hostName, url, parameter)

        val requestId = enqueue(request, callBack, parameter)

        return requestId
    }

    /**
     * Sends a POST whose body is JSON when type is 0 and a form of the String parameters
     * otherwise.
     */
    fun sendRequest(
        hostName: String, url: String, parameter: Map<String, Any?>, type: Int
        , callBack: ResponseCallback
    ): Int {
        val request = RequestFactory.buildRequest(hostName, url, parameter, type)

        return enqueue(request, callBack, parameter)
    }

    // 取消某个url请求队列
    fun cancel(requestId: Int) {
        // Cancelling leaves the entry in place; OkHttp then reports the call through onFailure,
        // which removes it and passes a failure response to the caller. An unknown or finished id
        // does nothing.
        if (pendingCalls[requestId] != null) {
            pendingCalls[requestId]!!.cancel()
        }
    }

    // 清空全部未完成的请求队列
    fun cancelAll() {
        // Cancels every pending call without clearing the map; each entry goes when its own
        // callback runs.
        pendingCalls.values.forEach {
            it.cancel()
        }
    }

    private fun enqueue(
        request: Request
        , callBack: ResponseCallback?
        , parameter: Map<String, Any?>
    ): Int {
        // The call is stored before it is enqueued, so a callback that runs at once still finds
        // its entry.
        val call = httpClient!!.newCall(request)
        val requestId = nextRequestId()
        pendingCalls[requestId] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (pendingCalls[requestId] == null) {
                    return;
                }
                pendingCalls.remove(requestId)
                val url = call.request().url().toString()
                val headers = call.request().headers()
                // A failure passes an empty body, so buildResponse always sets the error message
                // and never caches.
                val response = buildResponse(requestId, parameter, url, headers, "")
                handleResponse(response)
                // 回调给request者
                if (callBack != null) {
                    callBack.onFailure(response)
                }
            }

            override fun onResponse(call: Call, httpResponse: okhttp3.Response) {
                if (pendingCalls[requestId] == null) {
                    return;
                }
                pendingCalls.remove(requestId)
                val url = call.request().url().toString()
                val headers = call.request().headers()
                // A null or empty body also yields the error message, yet the caller still gets
                // onSuccess.
                val responseString = httpResponse.body()?.string()
                val response = buildResponse(requestId, parameter, url, headers, responseString)
                handleResponse(response)
                // 回调给request者
                if (callBack != null) {
                    callBack.onSuccess(response)
                }
            }
        })
        return requestId
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** The cache key of a response: its path and its parameters (written here, read by BaseApiRequest). */
    fun cacheKey(path: String, parameter: Map<String, Any?>): String = path + parameter.toSortedMap()

    /** Only first pages are cached (written here, read by BaseApiRequest): "p" and "page" unset, empty or "1". */
    fun isFirstPage(parameter: Map<String, Any?>): Boolean =
        (isEmptyParam(parameter["p"]) || parameter["p"] == "1") && (isEmptyParam(parameter["page"]) || parameter["page"] == "1")

    // Null, empty strings and empty lists or maps count as an unset parameter
    private fun isEmptyParam(value: Any?): Boolean {
        // Only ArrayList and HashMap are checked for emptiness; other collections, numbers and
        // anything else count as set. So an Int 1 under "p" is set and not equal to the string
        // "1", and isFirstPage returns false for it.
        return when (value) {
            null -> true
            is String -> value.isEmpty()
            is ArrayList<*> -> value.isEmpty()
            is HashMap<*, *> -> value.isEmpty()
            else -> false
        }
    }

    private fun handleResponse(response: NetworkResponse) {
        //@TODO 暂时什么都不用做，需要实现时再添加
    }

    private fun buildResponse(requestId: Int, parameter: Map<String, Any?>, url: String, headers: Headers, responseString: String?): NetworkResponse {
        val response = NetworkResponse().setRequestId(requestId).setParameter(parameter).setUrl(url).setHeaders(headers)
        if (!TextUtils.isEmpty(responseString)) {
            response.setResponseString(responseString)
        } else {
            response.setExceptionMsg("网络君开小差了，请稍后重试！")
            return response
        }
        // Paths match case-insensitively and only the first listed path found in the URL is used;
        // with caching disabled nothing matches and the response is returned uncached.
        for (needCacheUrl in cacheUrls) {
            if (url.contains(needCacheUrl, true) && enabled) {
                // p=2 or page=10 returns here.
                if (!isFirstPage(parameter)) {
                    return response
                }
                // 缓存到本地
                var urlKey = url
                val shortIndex = urlKey.indexOf("/api")
                if (shortIndex > 0) {
                    urlKey = urlKey.substring(shortIndex)
                    val shortIndex2 = urlKey.indexOf("?")
                    if (shortIndex2 > 0) {
                        urlKey = urlKey.substring(0, shortIndex2)
                    }
                    // Both key and body are encrypted. The put that matches the runtime type of
                    // the encrypted body is used, any other type stores nothing, and apply writes
                    // the editor's pending changes asynchronously.
                    val enUrl = DES.encrypt(cacheKey(urlKey, parameter))
                    val enResponse: Any? = DES.encrypt(responseString)
                    if (enResponse is String) {
                        AppHelper.prefsEditor?.putString(enUrl, enResponse)
                    } else if (enResponse is Int) {
                        AppHelper.prefsEditor?.putInt(enUrl, enResponse)
                    } else if (enResponse is Long) {
                        AppHelper.prefsEditor?.putLong(enUrl, enResponse)
                    } else if (enResponse is Float) {
                        AppHelper.prefsEditor?.putFloat(enUrl, enResponse)
                    } else if (enResponse is Boolean) {
                        AppHelper.prefsEditor?.putBoolean(enUrl, enResponse)
                    }
                    AppHelper.prefsEditor?.apply()
                }
                return response;
            }
        }
        return response;
    }

    /**
     * 返回下一个请求的 unique Id
     */
    private fun nextRequestId(): Int {
        // Returns the counter and then advances it, so ids start at 0 and count up by one.
        return if (requestCounter == Int.MAX_VALUE)
            0
        else
            requestCounter++
    }

    private object SingletonHolder {
        val proxy = NetworkProxy()
    }

}
