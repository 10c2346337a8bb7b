/*
 * Builds the account-info request to /api/user/userinfo from a cid and a session id that the
 * caller passes to setMessage.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.UserInfoModle

// 获取账号信息
class GetUserInfoRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<UserInfoModle?>(context, onResponseListener) {
    private var cid: String? = null
    private var sessionid: String? = null
    /**
     * Must run before parameter(). If either value is left null, parameter() throws
     * NullPointerException when it unwraps it.
     */
    fun setMessage(cid: String?, sessionid: String?): GetUserInfoRequestManager {
        this.cid = cid
        this.sessionid = sessionid
        return this
    }

    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/user/userinfo"
        }

        // Reads the fields when it runs, so a later setMessage call changes the values in the next
        // request.
        override fun parameter(): Map<String, Any> {
            val map: MutableMap<String, Any> = HashMap()
            map["cid"] = cid!!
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
