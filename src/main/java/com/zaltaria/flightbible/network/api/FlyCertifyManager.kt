/*
 * Submits a flight-licence certification form to /api/flyexam/identify. Chained setters store the
 * form values, and parameter() combines them with the id, session and real name of UserManager's
 * current user at the moment the map is built. Unlike the other managers here, every key is always
 * sent: a missing value becomes an empty string, or "1" for type.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class FlyCertifyManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    /**
     * The setters accept only non-null strings, so once a field is set it cannot be cleared back
     * to null on this instance.
     */
    private var type :String?= null
    private var lisenceNum :String?= null
    private var lisenceType :String?= null
    private var hours :String?= null
    private var school :String?= null
    private var job :String?= null
    private var phone :String?= null
    private var address :String?= null
    private var lisenceImg :String?= null


    private val requestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/flyexam/identify"
        }

        override fun requestType(): Int {
            return 1
        }

        override fun parameter(): HashMap<String,Any> {

            val map = HashMap<String,Any>()

            // currentUser is read on each build, so switching users between setup and building
            // changes cid, sessionid and name. With no current user, all three are sent as empty
            // strings.
            map["cid"] = UserManager.instance.currentUser?.userId ?:""
            map["sessionid"] = UserManager.instance.currentUser?.sessionId ?:""
            map["name"] = UserManager.instance.currentUser?.realName ?:""

            // Defaults to "1" when setType was never called.
            map["type"] = type ?:"1"
            // Form fields map to different server keys: lisenceNum goes out as authnumber,
            // lisenceType as authtype, hours as flytime, school as workplace, phone as contactway
            // and lisenceImg as authpic.
            map["authnumber"] = lisenceNum ?:""
            map["authtype"] = lisenceType ?:""
            map["flytime"] = hours ?:""
            map["workplace"] = school ?:""
            map["job"] = job ?:""
            map["contactway"] = phone ?:""
            map["address"] = address ?:""
            map["authpic"] = lisenceImg ?:""
            return map
        }


    }

    init {
        setRequestInfo(requestInfo)
    }


    fun setType(type :String): FlyCertifyManager {
        this.type = type
        return this
    }
    fun setLisenceNum(lisenceNum: String): FlyCertifyManager {
        this.lisenceNum = lisenceNum
        return this
    }
    fun setLisenceType(lisenceType: String): FlyCertifyManager {
        this.lisenceType = lisenceType
        return this
    }
    fun setHours(hours: String): FlyCertifyManager {
        this.hours = hours
        return this
    }
    fun setSchool(school: String): FlyCertifyManager {
        this.school = school
        return this
    }
    fun setJob(job: String): FlyCertifyManager {
        this.job = job
        return this
    }
    fun setPhone(phone: String): FlyCertifyManager {
        this.phone = phone
        return this
    }
    fun setAddress(address: String): FlyCertifyManager {
        this.address = address
        return this
    }
    fun setLisenceImg(lisenceImg: String): FlyCertifyManager {
        this.lisenceImg = lisenceImg
        return this
    }

}
