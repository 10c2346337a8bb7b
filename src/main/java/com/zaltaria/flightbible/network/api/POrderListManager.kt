/*
 * Fetches the signed-in user's orders from "/api/user/myorder" as OrderListModle, 20 per page,
 * filtered by a status value. A caller sets the filter with setType and then calls reloadData or
 * loadNextPage. Each of these updates page before loadData runs, and parameter() reads page, type
 * and the stored credentials when the request is built. A failed or unsuccessful response steps
 * page back, so the next loadNextPage asks for the same page again.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.network.model.OrderListModle

class POrderListManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<OrderListModle>(context, onResponseListener) {

    // <editor-fold desc="request">
    override fun shouldReadCache(): Boolean {
        return true
    }

    private val requestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/user/myorder"
        }

        override fun requestBodyType(): Int {
            return 0
        }

        override fun parameter(): Map<String, Any> {
            val map = HashMap<String, Any>()
            map["page"] = page.toString()
            // Page size is fixed at 20, and every value is sent as a string.
            map["size"] = "20"
            map["status"] = type.toString()
            // Unlike the page fields, cid and sessionid are left out of the map entirely when they
            // are null.
            cid?.run {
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

    private val requestListener = object : ModelCallback {
        override fun validateParameter(parameter: Map<String, *>): Boolean {
            return true
        }

        override fun onSuccess(response: IResponseModel) {
            // A response whose success flag is false or null is routed to onFailure, so it also
            // rolls page back.
            if (response.success != true) { //返回失败
                onFailure(response)
            }
        }

        override fun onFailure(response: IResponseModel) {
            // Example: loadNextPage moves page from 1 to 2, and that load fails, so page returns
            // to 1. A failure on page 1 leaves it at 1.
            if (page > 1) {
                page--
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="变量">
    var page = 1
        private set
    /**
     * Sent as "status" and stays 0 until setType is called.
     */
    private var type = 0
    /**
     * Both credentials are read from UserManager once, when this manager is constructed. A user
     * who signs in afterwards is only picked up by a new instance.
     */
    private var cid = UserManager.instance.currentUser?.userId
    private var sessionid = UserManager.instance.currentUser?.sessionId
    // </editor-fold>

    // <editor-fold desc="init">
    init {
        setRequestInfo(requestInfo)
        setRequestListener(requestListener)
    }
    // </editor-fold>

    // <editor-fold desc="实现方法">
    fun reloadData() {
        page = 1
        loadData()
    }

    /**
     * Returns this for chaining, as in setType(2).reloadData(). It does not start a request by
     * itself.
     */
    fun setType(value: Int): POrderListManager {
        type = value
        return this
    }

    fun loadNextPage() {
        page++
        loadData()
    }

    // </editor-fold>
}
