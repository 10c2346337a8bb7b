/*
 * Builds an assistance request carrying the activity id, eid and an optional user id. setMessage
 * stores those values on the manager, and parameter reads them each time it is called, so
 * setMessage must run with a non-null activity id and eid before the parameters are built.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.JoinAssModel

/**
 * 助力
 */
class ActAssistanceRequestManager(context: Context, onResponseListener: OnResponseListener) :
    BaseRequestManager<JoinAssModel>(context, onResponseListener) {


    private var actId: String? = null
    private var userId: String? = null
    private var eid: String? = null
    var page: Int = 1
        private set

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/assistance/handle"
        }

        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }

        override fun parameter(): MutableMap<String, Any> {
            return HashMap<String, Any>().apply {
                // The !! throws NullPointerException when setMessage was never called or was given
                // null for actId or eid.
                put("aid", actId!!)
                put("eid", eid!!)
                if (userId != null) put("uid", userId!!)
            }
        }
    }

    /**
     * 设置请求配置
     */
    init {
        setRequestInfo(requestInfoListener)
    }

    /**
     * 设置活动、用户和助力参数
     */
    fun setMessage(actId: String?, userId: String?, eid: String?): ActAssistanceRequestManager {
        this.actId = actId
        this.eid = eid
        this.userId = userId
        return this
    }

}
