/*
 * Assembles the parameters for the company verification request. An anonymous BaseRequestInfo
 * builds its map on demand from the current user plus the fields stored by setMessage, and init
 * hands it to the base manager. The map is built only when parameter() is called, so setMessage
 * must run first for its values to be included. setMessage returns the manager so calls can be
 * chained.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

/**
 * 企业认证
 */
class AuditRequestManager(context: Context, onResponseListener: OnResponseListener)
    : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    private val requestInfoListener = object : BaseRequestInfo(){
        override fun parameter(): Map<String, Any> {
            val map = HashMap<String, Any>()
            var userId = UserManager.instance.currentUser?.userId
            // When there is no current user or no userId, uid is sent as an empty string instead
            // of being left out, so the key is always present. sessionid below follows the same
            // rule.
            userId = if (null == userId) "" else userId
            map["uid"] = userId

            var id = UserManager.instance.currentUser?.sessionId
            id = if (null == id) "" else id
            map["sessionid"] = id

            // Optional fields are added only when they are non-null. For example, setMessage("A",
            // null, null, null, null) yields only uid, sessionid and name.
            name ?. let { map["name"]  = name!!}
            phone ?. let {map["phone"] = phone!!}
            address ?. let {map["address"] = address!!}
            authpics ?. let {map["authpics"] = authpics!!}
            shortname ?. let {map["shortname"] = shortname!!}

            return map
        }
        override fun requestType(): Int {
            return 1
        }
        override fun requestBodyType(): Int {
            return 0
        }
        override fun url(): String {
            return "/api/user/companyverify"
        }
    }

    private var name : String? = null
    private var phone : String? = null
    private var address : String? = null
    private var authpics : String? = null
    private var shortname : String? = null
    private var uid : String? = null
    private var sessionid : String? = null

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setMessage(name: String?, phone: String?, address: String?, authpics: String?, shortname: String?) : AuditRequestManager {
        this.name = name
        this.phone = phone
        this.address = address
        this.authpics = authpics
        this.shortname = shortname
        return this
    }

}
