/*
 * Loads pages of wallet records from /api/wallet/record as TransferRecordModle, with a fixed page
 * size of 20. Callers supply the user with setUser and a record type with setStatus, then call
 * reloadData for page 1 or loadNextPage to move forward.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.TransferRecordModle

class TransferRecordReqManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<TransferRecordModle>(context, onResponseListener) {

    var page: Int = 1
        private set

    private val size = "20"

    // userId
    private var uid: String? = null
    // sessionId
    private var sessionId: String? = null
    // 类型
    private var type: Int = 0

    private val requestInfoListener = object : BaseRequestInfo() {

        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }

        override fun url(): String {
            return "/api/wallet/record"
        }

        override fun parameter(): MutableMap<String, Any> {
            val param: MutableMap<String, Any> = HashMap()
            param["page"] = page.toString()
            param["size"] = size.toString()
            param["type"] = type

            // uid and sessionid are left out when setUser got null or a user lacking them. page,
            // size and type are always sent, and type is 0 until setStatus runs.
            uid?.let {
                param["uid"] = it
            }
            sessionId?.let {
                param["sessionid"] = it
            }
            return param
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setUser(user: User?): TransferRecordReqManager {
        uid = user?.userId
        sessionId = user?.sessionId
        return this
    }

    fun setStatus(type: Int): TransferRecordReqManager {
        this.type = type
        return this
    }

    fun reloadData() {
        page = 1
        loadData()
    }

    /**
     * page is raised before loading, so the request asks for the next page. For example, after
     * reloadData it is 2, and the next call makes it 3.
     */
    fun loadNextPage() {
        page++
        loadData()
    }

}
