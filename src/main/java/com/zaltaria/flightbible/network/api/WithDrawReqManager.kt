/*
 * Builds the withdraw request. setUser copies the ids and bank details from a User, and setMoney
 * stores the amount. Both return this, so the calls can be chained. The BaseRequestInfo registered
 * in init reads these fields whenever parameter() is called, so the map reflects the latest setter
 * calls.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

import java.util.HashMap

/**
 * @description 申请提现
 */
class WithDrawReqManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    private var userId: String? = null
    private var sessionId: String? = null

    private var bank: String? = null
    private var bankCard: String? = null
    private var name: String? = null
    private var withDrawMoney: Int = 0

    private val requestInfoListener = object: BaseRequestInfo() {

        // Each field maps to one key, such as name to real_name and withDrawMoney to totalfee. A
        // field is added only when it is set.
        override fun parameter(): Map<String, Any> {

            val map = HashMap<String, Any>()

            if (userId != null) {
                map.put("cid", userId!!)
            }

            if (sessionId != null) {
                map.put("sessionid", sessionId!!)
            }

            if (bank != null) {
                map.put("bank", bank!!)
            }

            if (bankCard != null) {
                map.put("bank_card", bankCard!!)
            }

            if (name != null) {
                map.put("real_name", name!!)
            }

            // Only a positive amount is sent. setMoney(0) or setMoney(-5) leaves totalfee out,
            // while setMoney(100) puts the Int 100 in the map.
            if (withDrawMoney > 0) {
                map.put("totalfee", withDrawMoney)
            }

            return map
        }

        override fun requestBodyType(): Int {
            return 0
        }

        // POST
        override fun requestType(): Int {
            return 1
        }

        override fun url(): String {
            return "/api/mine/withdraw"
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    //设置用户及银行卡信息
    fun setUser(user: User?) : WithDrawReqManager {
        // A null user sets all five fields to null. None of cid, sessionid, bank, bank_card or
        // real_name then appear in the map.
        userId = user?.userId
        sessionId = user?.sessionId

        bank = user?.bank
        bankCard = user?.bankCard
        name = user?.realName
        return this
    }

    fun setMoney(money: Int) : WithDrawReqManager{
        withDrawMoney = money
        return this
    }
}
