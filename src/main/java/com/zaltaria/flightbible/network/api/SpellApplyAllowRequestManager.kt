/*
 * Sends one enrolment request identified by an id. setMessage stores the id for the registered
 * BaseRequestInfo, which reads it each time parameter() builds the map, so it must be called
 * before loading.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class SpellApplyAllowRequestManager(
    context: Context,
    onResponseListener: OnResponseListener
) : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    private var id: String? = null

    private val requestInfo: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String = "/api/Appointmentflight/Afenroll"
        override fun parameter(): Map<String, Any> {
            val parameter: MutableMap<String, Any> = hashMapOf()
            // Without a prior setMessage the id is sent as an empty string rather than omitted.
            parameter["id"] = id ?: ""
            return parameter
        }

        override fun requestType(): Int = 1
        override fun requestBodyType(): Int = 0
    }

    init {
        setRequestInfo(requestInfo)
    }

    /**
     * Returns this so the call can be chained straight into loading.
     */
    fun setMessage(id: String): SpellApplyAllowRequestManager {
        this.id = id
        return this
    }

    override fun shouldReadCache(): Boolean {
        return true
    }
}
