/*
 * Submits a wallet transfer to /api/wallet/transfer. It sends the current user's id, session id
 * and name, plus the target wallet, password, amount, remark and service fee from setData. setData
 * must run before loading, since parameter() reads the stored fields when the request is built.
 * The reply is a generic IResponseModel.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

/**
 * 钱包转账接口
 */
class TransferReqManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    private var towallet: String? = null
    private var password: String? = null
    private var remark: String? = null
    private var amount: Double = 0.0
    private var servicefee: Double = 0.0

    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {

        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }

        override fun url(): String {
            return "/api/wallet/transfer"
        }

        override fun parameter(): MutableMap<String, Any> {
            val param: MutableMap<String, Any> = HashMap()

            val uid = UserManager.instance.currentUser?.userId ?: ""
            param["uid"] = uid

            // 这个接口还是使用session鉴权
            val sessionId = UserManager.instance.currentUser?.sessionId ?: ""
            param["sessionid"] = sessionId

            // name comes from the logged-in user, not from setData. All three user values become
            // empty strings when nobody is logged in.
            val name = UserManager.instance.currentUser?.name ?: ""
            param["name"] = name

            param["towallet"] = towallet ?: ""
            param["password"] = password ?: ""
            // amount and servicefee go in as Double values, not strings, and stay 0.0 until
            // setData runs.
            param["amount"] = amount
            param["remark"] = remark ?: ""
            param["servicefee"] = servicefee
            return param
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setData(towallet: String, password: String, remark: String, amount: Double, servicefee: Double): TransferReqManager {
        this.towallet = towallet
        this.password = password
        this.remark = remark
        this.amount = amount
        this.servicefee = servicefee
        return this
    }
}
