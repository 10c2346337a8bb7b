/*
 * Publishes an offline activity to the activityoffline Release endpoint from values stored in one
 * setMessage call, and always adds the logged-in user's uid and sessionid. parameter() sends only
 * the fields that have a value: string and list fields are skipped when null, and the two Int
 * fields are skipped when zero. The caller calls setMessage first and then starts the load,
 * because parameter() reads the fields at the moment it builds the map.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.bean.EditTicketBean
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class ReleaseRequestManager(context: Context, onResponseListener: OnResponseListener) :
    BaseRequestManager<IResponseModel>(context, onResponseListener) {

    /**
     * All fields stay null or zero until setMessage fills them, and a null or zero value means its
     * key is left out of the request.
     */
    private var pic: String? = null
    private var mainTitle: String? = null
    private var stime: String? = null
    private var etime: String? = null
    private var info: String? = null
    private var lat: String? = null
    private var lng: String? = null
    private var cityId: Int = 0
    private var province: String? = null
    private var city: String? = null
    private var address: String? = null
    private var ticket: ArrayList<EditTicketBean>? = null
    private var type: Int = 0

    private val requestInfoListener =
        object : BaseRequestInfo() {
            // Only fields that were set are sent
            override fun parameter(): Map<String, Any> {
                val map = HashMap<String, Any>()
                // uid and sessionid are always present, as empty strings when no user is logged
                // in.
                map["uid"] = UserManager.instance.currentUser?.userId ?: ""
                map["sessionid"] = UserManager.instance.currentUser?.sessionId ?: ""
                pic?.let { map["Pic"] = it }
                mainTitle?.let { map["MainTitle"] = it }
                stime?.let { map["Stime"] = it }
                etime?.let { map["Etime"] = it }
                info?.let { map["Info"] = it }
                lat?.let { map["Lat"] = it }
                lng?.let { map["Lng"] = it }
                // Zero marks the two Int fields as unset, so an id or type of 0 cannot be sent.
                // For example, cityId 0 with type 2 gives Type=2 and no CityId key.
                if (cityId != 0) {
                    map["CityId"] = cityId
                }
                province?.let { map["Province"] = it }
                city?.let { map["City"] = it }
                address?.let { map["Address"] = it }
                // The ticket list goes into the map as the list object, not as a string, and the
                // base request code decides how it is encoded.
                ticket?.let { map["Ticket"] = it }
                if (type != 0) {
                    map["Type"] = type
                }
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

    /**
     * Replaces every field in one call, so a null argument clears a value set earlier instead of
     * keeping it. Returns this so a load can be chained.
     */
    fun setMessage(
        pic: String?,
        mainTitle: String?,
        info: String?,
        lat: String?,
        lng: String?,
        province: String?,
        city: String?,
        address: String?,
        ticket: ArrayList<EditTicketBean>?,
        stime: String?,
        etime: String?,
        cityId: Int,
        type: Int
    ): ReleaseRequestManager {
        this.pic = pic
        this.mainTitle = mainTitle
        this.info = info
        this.lat = lat
        this.lng = lng
        this.province = province
        this.city = city
        this.address = address
        this.ticket = ticket
        this.stime = stime
        this.etime = etime
        this.cityId = cityId
        this.type = type
        return this
    }

}
