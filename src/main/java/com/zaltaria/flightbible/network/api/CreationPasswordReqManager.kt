/*
 * Creates a wallet password through "/api/wallet/create". It sends the current user's uid and
 * sessionid together with the password, confirmation and hint given to setData. Any value that is
 * missing is sent as an empty string, not left out.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

/**
 * 创建密码
 */
class CreationPasswordReqManager(context: Context,
                                 onResponseListener: OnResponseListener)
    : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    private var password: String? = null
    private var confirm: String? = null
    private var passwordtip: String? = null

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/wallet/create"
        }

        override fun parameter(): Map<String, Any?> {
            // All five keys are always present. No check is made here that password and confirm
            // match.
            val map = HashMap<String, Any?>()
            map.put("uid", UserManager.instance.currentUser?.userId ?: "")
            map.put("sessionid", UserManager.instance.currentUser?.sessionId ?: "")
            map.put("password", password ?: "")
            map.put("confirm", confirm ?: "")
            map.put("passwordtip", passwordtip ?: "")
            return map
        }

        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    /**
     * The parameters cannot be null, so the "" fallbacks in parameter() only apply if the request
     * runs before setData.
     */
    fun setData(password: String, confirm: String, passwordtip: String): CreationPasswordReqManager {
        this.password = password
        this.confirm = confirm
        this.passwordtip = passwordtip
        return this
    }


}
