/*
 * Builds the request to /api/user/flyinfoselect for one flyinfoid. The caller supplies cid and the
 * session id instead of the code reading them from UserManager. setMessage stores all three values
 * and must run before parameter().
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.LabelModle

class GetLabelManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<LabelModle?>(context, onResponseListener) {
    private var cid: String? = null
    private var sessionid: String? = null
    private var flyinfoid: String? = null
    /**
     * Accepts nulls, but parameter() then throws NullPointerException, because it unwraps each
     * value with !!.
     */
    fun setMessage(cid: String?, sessionid: String?, flyinfoid: String?): GetLabelManager {
        this.sessionid = sessionid
        this.cid = cid
        this.flyinfoid = flyinfoid
        return this
    }

    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/user/flyinfoselect"
        }

        // Reads the fields each time it runs, so calling setMessage again changes the values in
        // the next map.
        override fun parameter(): Map<String, Any> {
            val map: MutableMap<String, Any> = HashMap()
            map["cid"] = cid!!
            map["sessionid"] = sessionid!!
            map["flyinfoid"] = flyinfoid!!
            return map
        }

        override fun requestBodyType(): Int {
            return 0
        }

        override fun requestType(): Int {
            return 1
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }
}
