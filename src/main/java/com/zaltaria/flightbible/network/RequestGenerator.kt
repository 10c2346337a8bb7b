/*
 * Builds OkHttp requests from a host, path and parameter map. GET puts the parameters into a query
 * string. POST sends them as a Gson JSON body or as a form body, depending on type. Both kinds
 * start from a builder carrying the RequestHeader entries.
 */
package com.zaltaria.flightbible.network

import com.google.gson.Gson
import com.zaltaria.flightbible.utils.LogUtil
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.net.URLEncoder

object RequestGenerator {

    private val JSON_TYPE = MediaType.parse("application/json; charset=utf-8")
    const val TYPE_JSON = 0
    const val TYPE_TABLE = 1

    fun generateGetRequest(hostName: String, url: String, parameter: Map<String, *>): Request
            = requestBuilder().url(buildParameter(hostName + url, parameter)).build()

    fun generatePostRequest(hostName: String, url: String, parameter: Map<String, *>, type: Int): Request
            = requestBuilder().url(hostName + url).post(requestBody(parameter, type)).build()


    private fun requestBuilder(): Request.Builder {
        val builder = Request.Builder()
        // Every request carries all RequestHeader.getInstance().getParameter() entries. addHeader keeps
        // duplicate names.
        val headers = RequestHeader.getInstance().getParameter()
        for ((key, value) in headers){
            builder.addHeader(key, value)
        }
        return builder
    }

    private fun requestBody(parameter: Map<String, *>, type: Int): RequestBody
            = if (type == TYPE_JSON) RequestBody.create(JSON_TYPE, Gson().toJson(parameter))
            else{
                val builder = FormBody.Builder()
                for (entry in parameter.entries){
                    val key = entry.key
                    val value = entry.value
                    if(value is String) builder.add(key, value)
                }
                builder.build()
            }


    fun buildParameter(url: String, parameters: Map<String,*>?): String {
        val sb:StringBuilder

        // A null or empty map returns the URL unchanged, with no "?".
        if (parameters == null || parameters.isEmpty()){
            return url
        } else {
            // Holds the separator: empty before the first pair written, then "&".
            var item = ""
            sb = StringBuilder(url+"?")
            try {
                for (entry in parameters.entries){
                    // A null value is skipped; any other value is written with toString().
                    val value = entry.value ?: continue
                    sb.append(item)
                    sb.append(entry.key)
                    sb.append("=")
                    // Only values are URL-encoded; keys are added as given.
                    sb.append(URLEncoder.encode(value.toString(),"UTF-8"))
                    item = "&"
                }
            } catch (exception: Exception){
                // On an exception, the pairs already written are kept and the URL is returned as
                // it stands.
                LogUtil.e("buildParameter..." + exception.message)
            }
        }
        var stringValue = sb.toString()
        // URLEncoder writes spaces as "+". For example, host "h", path "/p" and {a: "x y", b:
        // null, c: 2} give "h/p?a=x+y&c=2", which becomes "h/p?a=x%20y&c=2".
        stringValue = stringValue.replace("+","%20")
        return stringValue
    }
}
