/*
 * Turns a host, a path and a parameter map into OkHttp requests for NetworkProxy. GET requests
 * carry the parameters in an encoded query string, and POST requests carry them in a JSON or form
 * body. Both kinds start from a builder that holds the shared headers from CommonHeaders.
 */
package com.zaltaria.flightbible.network

import android.util.Log
import com.google.gson.Gson
import com.zaltaria.flightbible.utils.Logger
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.net.URLEncoder

object RequestFactory {

    private val JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")

    // build get request
    fun buildRequest(hostName: String, url: String, parameter: Map<String, Any?>): Request {
        val realUrl = buildQueryUrl(hostName + url, parameter)
        val builder = newRequestBuilder()
        return builder.url(realUrl).build()
    }

    // build post request
    fun buildRequest(hostName: String, url: String, parameter: Map<String, Any?>, type: Int): Request {
        Log.i("parameterss1", parameter.toString())

        // The parameters go only into the body, so the URL gets no query string.
        val realUrl = hostName + url
        val builder = newRequestBuilder()

        return builder.url(realUrl).post(buildRequestBody(parameter, type)).build()
    }

    private fun newRequestBuilder(): Request.Builder {
        val builder = Request.Builder()
        // header replaces any value already set under the same name, so each name is sent once.
        for ((key, value) in CommonHeaders.getInstance().headers) {
            builder.header(key, value)
        }
        return builder
    }

    private fun buildRequestBody(parameter: Map<String, Any?>, type: Int): RequestBody {
        // app采用json方式进行传输
        if (type == 0) {
            // Gson writes the whole map, so non-String values keep their JSON types here, unlike
            // in the form branch.
            val jsonString = Gson().toJson(parameter)
            return RequestBody.create(JSON_MEDIA_TYPE, jsonString)
        }

        // 多个form表单数据
        val builder = FormBody.Builder()
        // 遍历map添加入表单
        for ((key, value) in parameter) {
            // 作为键值对传送的仅仅只能传送string类型肯定没错，否则会出现访问不到的错误
            if (value is String) {
                // Only String values enter the form: {"n":"x","age":3} sends just n=x.
                builder.add(key, value)
            }
        }
        return builder.build()
    }

    fun buildQueryUrl(url: String, parameter: Map<String, Any?>?): String {
        // A null or empty map returns the URL unchanged, with no "?".
        if (parameter.isNullOrEmpty()) {
            return url
        }

        val builder = StringBuilder(url + "?")
        try {
            var sep = ""
            // A value is sent in its string form, and null as an empty string. The catch keeps the
            // URL built so far, so later parameters are dropped.
            for ((key, value) in parameter!!) {
                builder.append(sep).append(key).append("=").append(URLEncoder.encode(value?.toString() ?: "", "UTF-8"))
                sep = "&"
            }
        } catch (e: Exception) {
            Logger.error("buildParameter..." + e.message)
        }
        // Example: {q="a b"} encodes to "q=a+b" and then becomes "q=a%20b". A literal plus in a
        // value was already encoded as %2B, so only spaces change, though any "+" in the base URL
        // is replaced too.
        var theUrl = builder.toString()
        // 空格、地址编码（会自动把空格变成“+”,短链接验证会出问题，只能在这里处理
        return theUrl.replace("+", "%20")
    }

}
