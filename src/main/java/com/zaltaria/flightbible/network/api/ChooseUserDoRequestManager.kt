/*
 * Sends a POST to /api/user/chooseuserdo with the parameters cid, sessionid, tocid and formcid,
 * and parses the reply as MDUserRequestManager.MDURModel. Callers set the four values with
 * setMessage and then call the inherited loadData.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener

import java.util.HashMap

class ChooseUserDoRequestManager(context: Context,onResponseListener: OnResponseListener) : BaseRequestManager<MDUserRequestManager.MDURModel>(context,onResponseListener) {

    private var sessionid: String? = null
    private var tocid: String? = null
    private var cid: String? = null
    private var formcid: String? = null

    /**
     * requestType 1 selects the base class's POST path. parameter() is evaluated when loadData
     * runs, so it picks up the field values current at that time.
     */
    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/user/chooseuserdo"
        }

        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }

        // Each value is force-unwrapped, so loadData throws a NullPointerException unless
        // setMessage has first received four non-null values.
        override fun parameter(): MutableMap<String, Any> {
            val map = HashMap<String,Any>()
            map["cid"] = cid!!
            map["sessionid"] = sessionid!!
            map["tocid"] = tocid!!
            map["formcid"] = formcid!!
            return map
        }
    }
    init {
        setRequestInfo(requestInfoListener)
    }
    /**
     * Returns this so a caller can chain setMessage(...).loadData().
     */
    fun setMessage(cid:String?,sessionid:String?,tocid:String?,formcid:String?):ChooseUserDoRequestManager{
        this.sessionid = sessionid
        this.tocid = tocid
        this.cid = cid
        this.formcid = formcid
        return this
    }

}
