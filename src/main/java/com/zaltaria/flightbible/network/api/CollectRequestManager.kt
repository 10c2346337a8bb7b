/*
 * Sends a collect switch request to "/api/collect/switch" for one item and type. The caller
 * provides the item and type through setMessage. The user id is read from UserManager each time
 * the parameters are built, not stored here.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class CollectRequestManager(context: Context, onResponseListener: OnResponseListener)
    : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    private var belongtoid: String? = null
    private var type: String? = null

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/collect/switch"
        }

        override fun parameter(): Map<String, Any> {
            val parameters = HashMap<String, Any>()
            // belongtoid and type must be set non-null through setMessage first, or the !! throws.
            parameters.put("belongtoid", belongtoid!!)
            parameters.put("type", type!!)
            // With no current user, uid is sent as an empty string instead of being left out.
            parameters.put("uid", UserManager.instance.currentUser?.userId ?: "")
            return parameters
        }

        override fun requestType(): Int {
            return 1
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setMessage(belongtoid: String?, type: String?): CollectRequestManager {
        this.belongtoid = belongtoid
        this.type = type
        return this
    }
}
