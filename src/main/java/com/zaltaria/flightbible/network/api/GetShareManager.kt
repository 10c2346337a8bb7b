/*
 * Builds the share-info request to /api/Activityoffline/Share. It uses a share type and an
 * optional activity id set through setMessage, and it adds the current user's id, sending an empty
 * string when no user is set.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.GetShareModle

/**
 * 获取分享信息
 */
class GetShareManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<GetShareModle?>(context, onResponseListener) {
    /**
     * These fields are public and mutable, so callers can also assign them directly without
     * setMessage. type defaults to 0.
     */
    var type = 0 // 分享类型
    var aid: String? = null // 活动id
    fun setMessage(type: Int, aid: String?): GetShareManager {
        this.type = type
        this.aid = aid
        return this
    }

    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/Activityoffline/Share"
        }

        override fun parameter(): Map<String, Any> {
            val map: MutableMap<String, Any> = HashMap()
            map["uid"] = UserManager.instance.currentUser?.userId ?: ""
            // A null aid leaves the key out entirely rather than sending an empty string, so a
            // request without an activity carries only uid and type.
            if (aid != null) {
                map["aid"] = aid!!
            }
            // Sent as text, so type 2 becomes "2".
            map["type"] = type.toString()
            return map
        }

        override fun requestType(): Int {
            return 0
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }
}
