/*
 * Prepares a request to /api/bskycoin/main. One setMessage call sets both the requested id and the
 * session id, and that call must come before parameter() runs.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.SkyCoinModle

class GetCurrencyRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<SkyCoinModle?>(context, onResponseListener) {
    private var cid: String? = null
    private var sessionid: String? = null
    /**
     * Reads the session id from the logged-in user at the time of the call, so this throws
     * NullPointerException when no user is set. A later login is not seen until setMessage runs
     * again.
     */
    fun setMessage(cid: String?): GetCurrencyRequestManager {
        this.cid = cid
        sessionid = UserManager.instance.currentUser!!.sessionId
        return this
    }

    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/bskycoin/main"
        }

        override fun parameter(): Map<String, Any> {
            val map: MutableMap<String, Any> = HashMap()
            // The id is sent under the key uid. A null cid or a null session id throws here.
            map["uid"] = cid!!
            map["sessionid"] = sessionid!!
            return map
        }

        override fun requestType(): Int {
            return 0
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }
}
