/*
 * Requests the detail of one activity. setMessage stores the activity id and an optional user id
 * and returns the manager for chaining, and parameter builds aid, plus uid when present, from
 * those fields each time it is called.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.ActDetailModle

/**
 * 获取详情
 */
class ActDetailRequestManager(context: Context, onResponseListener: OnResponseListener) :
    BaseRequestManager<ActDetailModle>(context, onResponseListener) {


    private var actId: String? = null
    private var userId: String? = null
    var page: Int = 1
        private set

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/activityoffline/Detail"
        }

        override fun requestType(): Int {
            return 0
        }

        override fun parameter(): MutableMap<String, Any> {
            return HashMap<String, Any>().apply {
                // Throws NullPointerException if actId is still null when the parameters are
                // built, so setMessage with a non-null id has to come first.
                put("aid", actId!!)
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
     * 设置活动ID和用户ID
     */
    fun setMessage(actId: String?, userId: String?): ActDetailRequestManager {
        this.actId = actId
        this.userId = userId
        return this
    }

}
