/*
 * Deletes a tour-track entry through "/api/tourtrack/deltour". The cid, sessionid and tid all come
 * from the FlyMomentItem given to this manager and its nested user. Each key is added only when
 * its value is present.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.FlyMomentResponseModel
import com.zaltaria.flightbible.network.model.IResponseModel

class DeleteTourRequestManager(context: Context,
                               onResponseListener: OnResponseListener)
    : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    /**
     * Public and mutable, so it can be set directly or through setItem_2. parameter() reads it
     * when it runs.
     */
    var item: FlyMomentResponseModel.FlyMomentItem? = null

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/tourtrack/deltour"
        }

        override fun parameter(): Map<String, Any?> {
            val map = HashMap<String, Any?>()
            // If no item is set, an empty map is returned and the request goes out with no
            // parameters.
            if (item != null) {
                // cid and sessionid both need item.user to be non-null. If the user is missing,
                // only tid can be sent.
                if (item!!.user != null && item!!.user!!.customerId != null) {
                    map.put("cid", item!!.user!!.customerId!!)
                }
                if (item!!.user != null && item!!.user!!.sessionId != null) {
                    map.put("sessionid", item!!.user!!.sessionId!!)
                }
                if (item!!.id != null) {
                    map.put("tid", item!!.id!!)
                }
            }
            return map
        }

        override fun requestType(): Int {
            // Returns 0, while the other managers here return 1.
            return 0
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }


    fun setItem_2(item: FlyMomentResponseModel.FlyMomentItem): DeleteTourRequestManager {
        this.item = item
        return this
    }


}
