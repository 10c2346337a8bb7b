/*
 * Requests the details of a single order from "/api/store/orderinfo" as OrderDetailModle. The
 * caller passes the order id and credentials through setMessage before loading. parameter() reads
 * them when the request is built. No response listener is set.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.OrderDetailModle

class ProductOrderDetailRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<OrderDetailModle>(context, onResponseListener) {

    // <editor-fold desc="request">
    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/store/orderinfo"
        }

        override fun parameter(): Map<String, Any> {
            val map = HashMap<String, Any>()
            // orderid is required. If setMessage was not called, or was given a null order id,
            // `!!` throws NullPointerException while the parameters are built.
            map["orderid"] = orderid!!
            // The userId argument is sent under the key "cid". It and sessionid are left out of
            // the map when they are null.
            userId?.run {
                map["cid"] = this
            }
            sessionid?.run {
                map["sessionid"] = this
            }
            return map
        }

        override fun requestType(): Int {
            return 1
        }
    }
    // </editor-fold>

    // <editor-fold desc="变量">
    private var orderid: String? = null
    private var userId: String? = null
    private var sessionid: String? = null
    // </editor-fold>

    // <editor-fold desc="init">
    init {
        setRequestInfo(requestInfoListener)
    }
    // </editor-fold>

    // <editor-fold desc="实现方法">
    fun setMessage(orderid: String?, userId: String?, sessionid: String?): ProductOrderDetailRequestManager {
        // This call only stores the values and does not start a request.
        this.orderid = orderid
        this.userId = userId
        this.sessionid = sessionid
        return this
    }
    // </editor-fold>
}
