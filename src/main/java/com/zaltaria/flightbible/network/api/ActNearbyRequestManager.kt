/*
 * Builds the paged request for nearby activities. The BaseRequestInfo registered in init supplies
 * the endpoint and builds its parameter map from the current page and coordinates. setCoordinate
 * must store both values before that map is built. reloadData and loadNextPage change the page
 * counter and then call the inherited loadData.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.ActChildModle

class ActNearbyRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<ActChildModle>(context, onResponseListener) {
    private var lng: String? = null
    private var lat: String? = null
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
            // Both coordinates are unwrapped with !!, so a null lng or lat throws
            // NullPointerException when the map is built.
            map.put("lng", lng!!)
            map.put("lat", lat!!)
            return map
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setCoordinate(lng : String?,lat : String?): ActNearbyRequestManager {
        this.lng = lng
        this.lat = lat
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
