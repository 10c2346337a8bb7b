/*
 * Builds the parameters for an Attention request: an anonymous BaseRequestInfo reads the
 * publishuid and userId stored by setMessage, and init registers it with the base manager. The
 * fields are read only when parameter() runs, so setMessage must be called before the base class
 * asks for parameters.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.AttentionModle

class AttentionRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<AttentionModle>(context, onResponseListener) {

    private val  requestInfoListener = object : BaseRequestInfo() {

        override fun requestType(): Int {
            return 0
        }

        override fun url(): String {
            return "/api/Activityoffline/Attention"
        }

        override fun parameter(): Map<String, Any> {
            val map = HashMap<String, Any>()
            // publishuid is required, so building parameters without it throws instead of sending
            // a request that lacks it.
            if (publishuid == null){
                throw NullPointerException()
            }else{
                map["publishuid"] = publishuid!!
            }
            // uid is optional, so setMessage("p1", null) yields {publishuid=p1}.
            userId?.let { map["uid"] = it }
            return map
        }

    }

    private var publishuid : String?= null
    private var userId : String?= null
    val page = 1

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setMessage(publishuid: String?, userId: String?) : AttentionRequestManager{
        this.publishuid = publishuid
        this.userId = userId
        return this
    }
}
