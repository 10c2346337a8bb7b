/*
 * Publishes an offline activity by posting twelve public properties, filled in by the caller, to
 * the activityoffline Release endpoint, with the response typed as MDUserRequestManager.MDURModel.
 * The caller assigns every property and then starts the load. Only request info is registered here
 * and no request listener, so the caller handles the result through the OnResponseListener passed
 * in.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener

/**
 *    desc   : 发布线下活动
 */
class ReleaseActivityManger(context: Context, onResponseListener: OnResponseListener) :
    BaseRequestManager<MDUserRequestManager.MDURModel>(context, onResponseListener) {
    /**
     * Each property name is used unchanged as its parameter key in parameter().
     */
    var Pic: String? = null
    var MainTitle: String? = null
    var Stime: String? = null
    var Etime: String? = null
    var Info: String? = null
    var Lat: String? = null
    var Lng: String? = null
    var CityId: String? = null
    var City: String? = null
    var Address: String? = null
    var Type: String? = null
    var Ticket: String? = null
    private val requestInfoListener =
        object : BaseRequestInfo() {
            // Every property is mandatory because each one is unwrapped with !!. If any is still
            // null, for example an unset Ticket, building the map throws NullPointerException and
            // no parameters are produced.
            override fun parameter(): Map<String, Any> {
                val map = HashMap<String, Any>()
                map["Pic"] = Pic!!
                map["MainTitle"] = MainTitle!!
                map["Stime"] = Stime!!
                map["Etime"] = Etime!!
                map["Info"] = Info!!
                map["CityId"] = CityId!!
                map["Lat"] = Lat!!
                map["Lng"] = Lng!!
                map["City"] = City!!
                map["Address"] = Address!!
                map["Type"] = Type!!
                map["Ticket"] = Ticket!!
                return map
            }

            override fun url(): String {
                return "/api/activityoffline/Release"
            }

            override fun requestType(): Int {
                return 1
            }

            override fun requestBodyType(): Int {
                return 0
            }
        }

    init {
        setRequestInfo(requestInfoListener)
    }
}
