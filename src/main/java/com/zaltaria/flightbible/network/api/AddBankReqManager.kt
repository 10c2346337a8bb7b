/*
 * Builds the real-name check request that carries a user's name, ID number, sex and bank card.
 * setUser and setBank fill the fields in any order. The BaseRequestInfo set in init reads them
 * whenever it builds the parameter map, together with the logged-in user's id and session from
 * UserManager.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class AddBankReqManager(context: Context, onResponseListener: OnResponseListener)
    : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    /**
     * 真实姓名
     */
    private var real_name: String? = null

    /**
     * 身份证
     */
    private var id_number: String? = null

    /**
     * 性别
     */
    private var sex: String? = "0"

    /**
     * 开户银行
     */
    private var bank: String? = null

    /**
     * 银行卡号
     */
    private var bankCard: String? = null

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }

        override fun url(): String {
            return "/api/user/realcheck"
        }

        override fun parameter(): Map<String, Any?> {
            val map = HashMap<String, Any?>()
            // With no current user, cid and sessionid are sent as empty strings rather than
            // omitted.
            val uid = UserManager.instance.currentUser?.userId?: ""
            val sessionId = UserManager.instance.currentUser?.sessionId?: ""
            map.put("cid", uid)
            map.put("sessionid", sessionId)
            // Every unset field is sent as an empty string, except sex, which falls back to "0"
            // even if setUser passed null.
            map.put("bank", bank?: "")
            map.put("bankcard", bankCard?: "")
            map.put("real_name", real_name?: "")
            map.put("id_number", id_number?: "")
            map.put("sex", sex?: "0")
            return map
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }


    fun setUser(real_name: String?, id_number: String?, sex: String?): AddBankReqManager {
        this.real_name = real_name
        this.id_number = id_number
        this.sex = sex
        return this
    }

    /**
     * Unlike setUser, this method takes only non-null arguments, so it cannot clear bank details
     * that are already set.
     */
    fun setBank(bank: String, bankCard: String): AddBankReqManager {
        this.bank = bank
        this.bankCard = bankCard
        return this
    }
}
