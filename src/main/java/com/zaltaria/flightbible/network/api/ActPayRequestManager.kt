/*
 * Builds the activity join request, whose response type is WXPayRequstManager.WXPRModel.
 * setMessage copies every form value into fields in one call, and the BaseRequestInfo registered
 * in init reads those fields each time it builds the parameter map, so setMessage has to run
 * first. Optional values are added only when present, while the aid, eid, Total_fee, paychannel,
 * name and mobile keys are always expected.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener

class ActPayRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<WXPayRequstManager.WXPRModel>(context, onResponseListener) {
    private var userId: String? = null
    private var sessionid: String? = null
    private var actId: String? = null
    private var eid : String? = null
    private var Total_fee = 0.0
    private var paychannel: String? = null
    private var name: String? = null
    private var mobile: String? = null
    private var job: String? = null
    private var company: String? = null
    private var assistance: String? = null
    private var ticketid: String? = null
    // 页码
    var page = 1
        private set
    private val requestInfoListener = object : BaseRequestInfo() {
        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }

        override fun url(): String {
            return "/api/activityoffline/Join"
        }

        override fun parameter(): Map<String, Any?> {
            val map = HashMap<String, Any?>()
            // uid, sessionid, job, company, assistance and ticketid are left out of the map
            // entirely when null rather than sent as empty strings.
            if (userId !=null) {
                map.put("uid", userId!!)
            }
            if (sessionid !=null) {
                map.put("sessionid", sessionid!!)
            }
            if (job !=null) {
                map.put("job", job!!)
            }
            if (company !=null) {
                map.put("company", company!!)
            }
            if (assistance !=null) {
                map.put("assistance", assistance!!)
            }
            if (ticketid !=null) {
                map.put("ticketid", ticketid!!)
            }
            // These values are unwrapped with !!, so a null passed to setMessage for any of them
            // throws NullPointerException when the parameters are built.
            map.put("aid", actId!!)
            map.put("eid", eid!!)
            // The fee goes in as a Double rather than as a String like the other values.
            map.put("Total_fee", Total_fee)
            map.put("paychannel", paychannel!!)
            map.put("name", name!!)
            map.put("mobile", mobile!!)
            if (company !=null) {
                map.put("company", company!!)
            }
            return map
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setMessage(userId: String?, sessionid: String?, actId: String?, eid : String?,
                   price : Double?, payMode: String?, name : String?, phone : String?, company : String?,
                   position : String?, assistance: String?, ticketid : String?): ActPayRequestManager {
        this.actId = actId
        this.userId = userId
        this.sessionid = sessionid
        this.eid = eid
        // price is unwrapped at once, so a null price throws here in setMessage rather than later
        // when the map is built.
        Total_fee = price!!
        paychannel = payMode
        this.name = name
        // phone and position are stored in the mobile and job fields, so they are sent under the
        // mobile and job keys.
        mobile = phone
        this.company = company
        job = position
        this.assistance = assistance
        this.ticketid = ticketid
        return this
    }

}
