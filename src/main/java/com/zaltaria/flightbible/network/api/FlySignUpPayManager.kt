/*
 * Describes the sign-up fee payment request to /api/flyexam/pay for the base request manager. It
 * sends the current user's id and session id, an amount and a payment channel. parameter() reads
 * the fields when it runs, so setMoney only needs to be called before then.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener

/**
 * 提交报名费支付
 */
class FlySignUpPayManager(context: Context, onResponseListener: OnResponseListener) :
        BaseRequestManager<WXPayRequstManager.WXPRModel?>(context, onResponseListener) {
    /**
     * Without a setMoney call, the amount sent is "2000" and the channel is "0".
     */
    private var money: String = "2000"
    private var payType = 0
    fun setMoney(money: String, type: Int): FlySignUpPayManager {
        this.money = money
        payType = type
        return this
    }

    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/flyexam/pay"
        }

        override fun parameter(): Map<String, Any> {
            val map: MutableMap<String, Any> = HashMap()
            map["cid"] = (UserManager.instance.currentUser?.userId ?: "")
            map["sessionid"] = (UserManager.instance.currentUser?.sessionId
                    ?: "")
            map["totalfee"] = money
            // The channel number is sent as its decimal string, so type 1 becomes "1".
            map["paychannel"] = payType.toString()
            return map
        }

        override fun requestType(): Int {
            return 1
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }
}
