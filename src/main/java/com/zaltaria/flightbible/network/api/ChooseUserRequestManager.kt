/*
 * Builds the parameters for the "/api/user/chooseuser" call and registers them with the base
 * request manager when the object is constructed. Callers pass the four values through setMessage,
 * which stores them in fields. The request-info object reads those fields whenever its parameter()
 * runs, so setMessage must be called first.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.ChooseUserModle

class ChooseUserRequestManager(context: Context, onResponseListener: OnResponseListener)
    : BaseRequestManager<ChooseUserModle>(context, onResponseListener) {

    private var cid: String? = null
    private var sessionid: String? = null
    private var mobile: String? = null
    private var unionid: String? = null

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/user/chooseuser"
        }

        override fun parameter(): Map<String, Any> {
            val parameters = HashMap<String, Any>()
            // The !! on each field throws a NullPointerException if setMessage was not called or
            // was given null for that value.
            parameters.put("cid", cid!!)
            parameters.put("sessionid", sessionid!!)
            parameters.put("mobile", mobile!!)
            parameters.put("unionid", unionid!!)
            return parameters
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

    /**
     * Returns this so the call can be chained with the base class's request calls.
     */
    fun setMessage(cid: String?, sessionid: String?, mobile: String?, unionid: String?): ChooseUserRequestManager {
        this.sessionid = sessionid
        this.mobile = mobile
        this.cid = cid
        this.unionid = unionid
        return this
    }
}
