/*
 * Builds the paged activity list request for one city. The BaseRequestInfo registered in init
 * sends the current page, cityId and a fixed week value of "all" to the same list endpoint as the
 * nearby request. setCity chooses the city, and reloadData or loadNextPage adjust page before
 * calling the inherited loadData.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.ActChildModle

class ActWeekendRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<ActChildModle>(context, onResponseListener) {
    /**
     * Defaults to 0, which is sent as "0" if setCity is never called.
     */
    private var cityId = 0
    // 页码
    var page = 1
        private set
    private val requestInfoListener = object : BaseRequestInfo() {
        override fun requestType(): Int {
            return 0
        }

        override fun url(): String {
            return "/api/activityoffline/Getlist"
        }

        override fun parameter(): Map<String, Any?> {
            val map = HashMap<String, Any?>()
            map.put("p", page.toString())
            map.put("cityid", cityId.toString())
            map.put("week", "all")
            return map
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setCity(cityId: Int): ActWeekendRequestManager {
        this.cityId = cityId
        return this
    }

    /**
     * 重新加载数据
     */
    fun reloadData() {
        page = 1
        loadData()
    }

    /**
     * 加载下一页数据
     */
    fun loadNextPage() {
        page++
        loadData()
    }
}
