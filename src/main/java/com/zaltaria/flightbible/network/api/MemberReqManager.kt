/*
 * Submits a membership request with a fee and a pay channel, and reuses the WXPRModel response
 * type. setUser and setMoney fill private fields and return this for chaining. parameter() reads
 * those fields when the request is built.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener

class MemberReqManager(context : Context, onResponseListener : OnResponseListener) : BaseRequestManager<WXPayRequstManager.WXPRModel>(context, onResponseListener) {

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun requestBodyType(): Int = 0

        override fun url(): String {
            return "/api/mine/bemember"
        }

        override fun parameter(): MutableMap<String, Any> {
            return HashMap<String,Any>().apply {
                // Unlike the fee fields, a null id or session is left out of the map entirely
                // rather than sent empty.
                userId?.let {
                    put("cid", it)
                }
                sessionId?.let {
                    put("sessionid", it)
                }
                put("totalfee", money)
                put("paychannel", payType)
            }
        }

        override fun requestType(): Int {
            return 1
        }
    }

    private var userId: String? = null
    private var sessionId: String? = null
    /**
     * The money value is sent as totalfee unless setMoney replaces it, and payType 0 is likewise
     * the default paychannel.
     */
    private var money = "365"
    private var payType = 0

    init {
        setRequestInfo(requestInfoListener)
    }

    /**
     * The ids are copied once, so a later change of user is not seen until this is called again.
     */
    fun setUser(user : User?) : MemberReqManager {
        this.userId = user?.userId
        this.sessionId = user?.sessionId
        return this
    }

    fun setMoney(money : String, type:Int): MemberReqManager {
        this.money = money
        payType = type
        return this
    }

}
