/*
 * Sends an appointment request built from eight form values that setMessage stores and parameter()
 * reads back when the request is built. The user id and session id are looked up from
 * UserManager's current user at build time, not when setMessage ran. Callers chain setMessage(...)
 * into the inherited loading, so the values must be set before the request goes out.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener

class LaunchDateManager(context : Context, onResponseListener : OnResponseListener) : BaseRequestManager<WXPayRequstManager.WXPRModel>(context, onResponseListener){

    private val requestInfo = object : BaseRequestInfo(){
        override fun requestBodyType(): Int = 0

        override fun url(): String {
            return "/api/Appointmentflight/Appointmentflight"
        }

        override fun parameter(): MutableMap<String, Any> {
            return HashMap<String,Any>().apply {

                // Every key is always present: a missing user or a null field is sent as an empty
                // string rather than left out.
                put("uid",UserManager.instance.currentUser?.userId ?: "")
                put("sessionid",UserManager.instance.currentUser?.sessionId ?: "")
                put("condition",condition ?: "")
                put("remarks",remarks ?: "")
                put("objectGender", objectGender ?: "")
                put("activityOfflineId", activityOfflineId ?: "")
                put("appointedTime",appointedTime ?: "")
                put("ticketid",ticketid ?: "")
                put("totalfee", totalfee ?: "")
                put("paychannel", paychannel ?: "")
            }
        }

        override fun requestType(): Int {
            return 1
        }
    }

    private var condition : String ?= null
    private var remarks :  String ?= null
    private var objectGender : String ?= null
    private var activityOfflineId : String ?= null
    private var appointedTime : String ?= null
    private var ticketid : String ?= null
    private var totalfee : String ?= null
    private var paychannel : String ?= null


    init {
        setRequestInfo(requestInfo)
    }

    /**
     * All eight arguments overwrite the stored values, nulls included, so a second call replaces
     * the first call's values instead of merging with them. It returns this for chaining.
     */
    fun setMessage(condition : String?, remarks : String?, objectGender : String?,
                   activityOfflineId: String?, appointedTime : String?,
                   ticketid : String?, totalfee : String?,paychannel : String?) : LaunchDateManager {
        this.condition = condition
        this.remarks = remarks
        this.objectGender = objectGender
        this.activityOfflineId = activityOfflineId
        this.appointedTime = appointedTime
        this.ticketid = ticketid
        this.totalfee = totalfee
        this.paychannel = paychannel
        return this
    }

}
