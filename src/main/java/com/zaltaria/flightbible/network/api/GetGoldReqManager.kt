/*
 * Defines a request to /api/share/handle that sends only the current user's id and session id. It
 * also overrides the base class's toast switch to return false.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.PublishModle

class GetGoldReqManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<PublishModle?>(context, onResponseListener) {
    /**
     * Overrides the base class switch with a constant false.
     */
    override fun showToastEnable(): Boolean {
        return false
    }

    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/share/handle"
        }

        override fun parameter(): Map<String, Any> {
            val map = HashMap<String, Any>()
            // Unlike the sign-up request, a missing user or a null id here throws
            // NullPointerException instead of sending an empty string.
            map["cid"] = UserManager.instance.currentUser?.userId!!
            map["sessionid"] = UserManager.instance.currentUser?.sessionId!!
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
