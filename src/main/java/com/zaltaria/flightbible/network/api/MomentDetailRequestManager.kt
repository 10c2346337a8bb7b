/*
 * Requests one item's details by id into OrderDetailModle. setMessage stores the id and takes a
 * snapshot of the current user's id from UserManager, and parameter() later adds both to the
 * request.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.OrderDetailModle

class MomentDetailRequestManager(context : Context, onResponseListener : OnResponseListener) : BaseRequestManager<OrderDetailModle>(context, onResponseListener){

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {

            return "/api/tourtrack/gettour"
        }

        override fun parameter(): MutableMap<String, Any> {
            return HashMap<String,Any>().apply {
                // The id is force-unwrapped, so setMessage must have been given a non-null id
                // before the request is built, or building the parameters throws
                // NullPointerException.
                put("Tid", Tid!!)
                // cid is omitted when no user was logged in at the time setMessage was called.
                userId?.let { put("cid", it) }
            }
        }

        override fun requestType(): Int {
            return 1
        }
    }

    private var Tid: String? = null
    private var userId : String? = null

    init {
        setRequestInfo(requestInfoListener)
    }
    fun setMessage(tid: String?): MomentDetailRequestManager {
        Tid = tid

        val user = UserManager.instance.currentUser
        this.userId = user?.userId

        return this
    }

}
