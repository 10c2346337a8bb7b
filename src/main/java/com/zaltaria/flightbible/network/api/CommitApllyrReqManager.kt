/*
 * Confirms a join for an appointment flight through "/api/Appointmentflight/Afconfirm". afid and
 * afuid come from setMessage. uid and sessionid are read from the current user in UserManager each
 * time the parameters are built. Every key is always present in the map.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

/**
 * 确认加入
 */
class CommitApllyrReqManager(context: Context,
                             onResponseListener: OnResponseListener)
    : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    private var afid: String? = null
    private var afuid: String? = null

    private val requestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/Appointmentflight/Afconfirm"
        }

        override fun parameter(): Map<String, Any?> {
            // The map type allows null values, but each entry below falls back to "" so none is
            // null.
            val map = HashMap<String, Any?>()
            map.put("uid", UserManager.instance.currentUser?.userId ?: "")
            map.put("sessionid", UserManager.instance.currentUser?.sessionId ?: "")
            map.put("afid", afid ?: "")
            map.put("afuid", afuid ?: "")
            return map
        }

        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }
    }

    init {
        setRequestInfo(requestInfo)
    }

    /**
     * Passing null for either argument is allowed, and that value is sent as an empty string.
     */
    fun setMessage(afid: String?, afuid: String?): CommitApllyrReqManager {
        this.afid = afid
        this.afuid = afuid
        return this
    }


}
