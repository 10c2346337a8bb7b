/*
 * Submits user feedback to /api/user/addfb. Callers assign the four public properties directly,
 * and parameter() reads them each time the request map is built, leaving out any that are null.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class FeedbackRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<IResponseModel>(context,onResponseListener) {


    /**
     * These are plain public vars with no chained setters, unlike the other managers here.
     */
    var tel: String? = null
    var content: String? = null
    var userId: String? = null
    var sessionId: String? = null

    private val requestInfoListener = object : BaseRequestInfo() {

        override fun url(): String {
            return "/api/user/addfb"
        }

        override fun requestType(): Int {
            return 0
        }

        override fun parameter(): MutableMap<String, Any>? {
            val map = HashMap<String, Any>()
            tel?.let {
                map["tel"] = it
            }
            content?.let {
                map["content"] = it
            }
            // The user id is sent under the key cid.
            userId?.let {
                map["cid"] = it
            }
            sessionId?.let {
                map["sessionid"] = it
            }
            return map
        }


    }

    init {

        setRequestInfo(requestInfoListener)
    }

}
