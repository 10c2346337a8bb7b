/*
 * Builds the request that reports a resource for the current user, with the target type fixed to
 * TourTrack. The anonymous BaseRequestInfo is handed to the base manager in init, and its
 * parameter() reads resourceId and remark whenever it is called, so callers set those public
 * properties before the request is loaded.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class ReportRequestManager(
    context: Context, onResponseListener: OnResponseListener
) : BaseRequestManager<IResponseModel>(context, onResponseListener) {
    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String = "/api/public/report"
        override fun parameter(): Map<String, Any> {
            val parameter: MutableMap<String, Any> = hashMapOf()
            // With no current user, cid and sessionid are still sent, as empty strings.
            parameter["cid"] = UserManager.instance.currentUser?.userId ?: ""
            parameter["sessionid"] = UserManager.instance.currentUser?.sessionId ?: ""
            // A null resourceId or remark leaves its key out of the map entirely rather than
            // sending an empty value.
            resourceId?.let { parameter["resource_id"] = it }
            remark?.let { parameter["remark"] = it }
            parameter["target_type"] = "TourTrack"
            return parameter
        }

        override fun requestType(): Int = 1
        override fun requestBodyType(): Int = 0
    }

    var resourceId: String? = null
    var remark: String? = null

    init {
        setRequestInfo(requestInfoListener)
    }
}
