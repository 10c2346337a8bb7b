/*
 * Pages through followed-activity data. The manager keeps the current page and an optional user
 * id, and parameter turns them into string values p and uid on each build. reloadData or
 * loadNextPage set the page before calling the inherited loadData.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.ActChildModle

/**
 * 获取关注活动数据
 */
class ActAttentionRequestManager(context: Context, onResponseListener: OnResponseListener) :
    BaseRequestManager<ActChildModle>(context, onResponseListener) {
    private var userId: String? = null
    var page = 1
        private set

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/activityoffline/Getlist"
        }

        override fun requestType(): Int {
            return 0
        }

        override fun parameter(): MutableMap<String, Any> {
            return HashMap<String, Any>().apply {
                // page is sent as its decimal string, for example page 3 becomes "3".
                put("p", page.toString())
                // uid is left out entirely when setUserId was never called or was given null.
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
     * 设置用户ID
     */
    fun setUserId(userId: String?): ActAttentionRequestManager {
        this.userId = userId
        return this
    }

    /**
     * 刷新数据
     */
    fun reloadData() {
        page = 1
        loadData()
    }

    /**
     * 追加新数据
     */
    fun loadNextPage() {
        page += 1
        loadData()
    }
}
