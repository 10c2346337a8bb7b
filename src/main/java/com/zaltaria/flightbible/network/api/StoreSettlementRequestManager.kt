/*
 * Submits a store checkout to /Api/Store/Settlement with the current user's id and session, a
 * consignee address and the cart items. setAddress and setStoreItemList only store their inputs,
 * and parameter() reads them each time the request is built, so both must be set before loading.
 * Missing user or address values are sent as empty strings, and the reply is handled only as a
 * generic IResponseModel.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.google.gson.Gson
import com.zaltaria.flightbible.database.Address
import com.zaltaria.flightbible.database.StoreItem
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.utils.LogUtil

/**
 * 商城结算
 */
class StoreSettlementRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    private var storeItemList: List<StoreItem>? = null
    private var address: Address? = null

    // 业务参数也可以在这里设置
    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {

        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }

        override fun url(): String {
            return "/Api/Store/Settlement"
        }

        override fun parameter(): Map<String, Any> {
            val parameter = HashMap<String, Any>()
            val uid = UserManager.instance.currentUser?.userId ?: ""
            parameter["Cid"] = uid
            val sessionId = UserManager.instance.currentUser?.sessionId ?: ""
            parameter["sessionid"] = sessionId

            // Each address field falls back to an empty string, so a null address still produces
            // all four keys.
            val name = address?.consigneeName ?: ""
            parameter["name"] = name
            val phone = address?.consigneePhone ?: ""
            parameter["phone"] = phone
            val city = address?.consigneeLocation ?: ""
            parameter["city"] = city
            val addressDetail = address?.consigneeAddress ?: ""
            parameter["address_detail"] = addressDetail

            // Goods is sent only when a list was set. An empty list still sends Goods, holding the
            // JSON text of an empty array.
            storeItemList?.let {
                val list = mutableListOf<Map<String, Any?>>()
                for (index in 0 until it.size) {
                    val item = it[index]
                    val map = HashMap<String, Any?>()
                    map["count"] = item.count
                    // An item without storeId adds a map with only its count, so it is serialized
                    // with no id key.
                    item.storeId?.let { id ->
                        map["id"] = id
                    }
                    list.add(map)
                }
                val json = Gson().toJson(list)
                parameter["Goods"] = json
                LogUtil.d(Gson().toJson(list))
            }

            return parameter
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setStoreItemList(storeItemList: List<StoreItem>?): StoreSettlementRequestManager {
        this.storeItemList = storeItemList
        return this
    }

    fun setAddress(address: Address?): StoreSettlementRequestManager {
        this.address = address
        return this
    }
}
