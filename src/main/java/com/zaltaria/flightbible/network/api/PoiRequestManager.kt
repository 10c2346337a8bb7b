/*
 * Loads points of interest near a coordinate from "/api/poi/get_poi" as PoiSearchManager.LRModel,
 * paging with page. This is the only request here that sets its own host through hostName().
 * Callers set the coordinates with the chained setters, then call reloadData or loadNextPage.
 * parameter() reads latitude, longitude and page when each request is built. Only a failure
 * reported through onFailure steps page back.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel

class PoiRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<PoiSearchManager.LRModel>(context, onResponseListener) {

    // <editor-fold desc="request">
    private val requestInfoListener = object : BaseRequestInfo() {
        // Replaces the host for this request only. The other managers here do not override
        // hostName.
        override fun hostName(): String {
            return "http://app-host.example/"
        }

        override fun url(): String {
            return "/api/poi/get_poi"
        }

        override fun parameter(): Map<String, Any> {
            val map = HashMap<String, Any>()
            // Both coordinates start at 0.0, so a load before the setters sends lat and lng as
            // "0.0". longitude is nullable, but its setter only ever stores a non-null Double.
            map["lat"] = latitude.toString()
            map["lng"] = longitude.toString()
            map["page"] = page.toString()
            return map
        }

        override fun requestType(): Int {
            // requestType here differs from the order and spell managers, which return 1.
            return 0
        }
    }

    private val requestListener = object : ModelCallback {
        override fun validateParameter(parameter: Map<String, *>): Boolean {
            return true
        }

        // The success flag is not checked here, so only onFailure rolls page
        // back.
        override fun onSuccess(response: IResponseModel) {

        }

        override fun onFailure(response: IResponseModel) {
            // Example: loadNextPage raises page from 4 to 5, and that load fails, so page goes
            // back to 4. Page 1 is never lowered.
            if (page > 1) {
                page--
            }
        }

    }
    // </editor-fold>

    // <editor-fold desc="变量">
    private var latitude = 0.0
    private var longitude: Double? = 0.0
    var page = 1
        /**
         * It can be read from outside, but only reloadData, loadNextPage and the rollback change
         * it.
         */
        private set
    // </editor-fold>

    // <editor-fold desc="init">
    init {
        setRequestInfo(requestInfoListener)
        setRequestListener(requestListener)
    }
    // </editor-fold>

    // <editor-fold desc="实现方法">
    fun setLatitude(value: Double): PoiRequestManager {
        latitude = value
        return this
    }

    fun setLongitude(value: Double): PoiRequestManager {
        longitude = value
        return this
    }

    fun reloadData() {
        page = 1
        loadData()
    }

    fun loadNextPage() {
        page++
        loadData()
    }
    // </editor-fold>
}
