/*
 * Sends the current user's id together with the afid and aid from setMessage to the Afshare
 * endpoint, and the reply is typed as SpellSucModle. The request description is handed to the base
 * manager in init and read again when a request is built, so setMessage must be called before
 * loading for the ids to be included.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.SpellSucModle

/**
 * 拼团成功
 */
class SpellSuccessedManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<SpellSucModle>(context, onResponseListener) {

    private var afid: String? = null
    private var aid: String? = null
    private var spellUid: String? = null

    private var page = 1

    // 业务参数也可以在这里设置
    private val requestInfo: BaseRequestInfo = object : BaseRequestInfo() {

        // This runs each time the request is built, so it picks up the latest setMessage values. A
        // missing id or a logged-out user becomes an empty string, not an absent key.
        override fun parameter(): Map<String, Any> {
            val parameter = HashMap<String, Any>()
            val uid = UserManager.instance.currentUser?.userId ?: ""
            parameter["uid"] = uid
            parameter["afid"] = afid ?: ""
            parameter["aid"] = aid ?: ""
            return parameter
        }

        override fun requestType(): Int {
            return 0
        }

        override fun url(): String {
            return "/api/Appointmentflight/Afshare"
        }
    }

    init {
        setRequestInfo(requestInfo)
    }

    fun setMessage(afid: String?, aid: String?): SpellSuccessedManager {
        this.afid = afid
        this.aid = aid
        return this
    }
}
