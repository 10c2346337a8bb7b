/*
 * Requests one page of a user's records from /api/bskycoin/applylist, sending uid, sessionid, page
 * and size. setUser stores the credentials. reloadData and loadNextPage move the page counter and
 * then call loadData. The callback moves the counter back when a request fails or reports success
 * as not true, so page stays on the last requested page that did not fail.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.ConversionRecordModle
import com.zaltaria.flightbible.network.model.IResponseModel

class ETHRecordReqManager(context: Context, onResponseListener: OnResponseListener) :
    BaseRequestManager<ConversionRecordModle>(context, onResponseListener) {

    private var userId: String? = null
    private var sessionId: String? = null

    /**
     * Starts at 1. Only reloadData, loadNextPage and the failure rollback change it, and the
     * rollback never takes it below 1. For example, page 3 becomes 4 on loadNextPage and returns
     * to 3 if that request fails.
     */
    var page: Int = 1
        private set

    private var size: Int = 20

    private val requestInfo = object : BaseRequestInfo() {


        override fun url(): String {
            return "/api/bskycoin/applylist"
        }

        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }

        // Rebuilt from the current fields on each call. Null credentials leave their keys out,
        // while page and size are always sent as strings.
        override fun parameter(): MutableMap<String, Any> {
            val map = HashMap<String, Any>()
            userId?.let { map["uid"] = it }
            sessionId?.let { map["sessionid"] = it }
            map["page"] = page.toString()
            map["size"] = size.toString()
            return map
        }

    }


    private val requestListener = object : ModelCallback {
        override fun validateParameter(parameter: Map<String, *>): Boolean {
            return true
        }

        override fun onSuccess(response: IResponseModel) {
            // A response whose success is false or null is treated as a failure, so the page
            // rollback runs here too.
            if (response.success != true) {
                onFailure(response)
            }
        }

        // Roll back the page advanced by loadNextPage when the request fails
        override fun onFailure(response: IResponseModel) {
            if (page > 1) {
                page--
            }
        }

    }


    init {
        setRequestInfo(requestInfo)
        setRequestListener(requestListener)

    }

    fun setUser(user: User?): ETHRecordReqManager {
        userId = user?.userId
        sessionId = user?.sessionId
        return this
    }


    fun reloadData() {
        page = 1
        loadData()
    }

    fun loadNextPage() {
        page++
        loadData()
    }

}
