/*
 * Sends a recharge request to "/api/bskycoin/recharge". setMessage stores the ids, fees and type,
 * and setfromtoken stores an optional token. parameter() builds the map from those fields when it
 * runs. The request info is registered in init.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.ConversionModle

class ConversionRequestManager(context: Context, onResponseListener: OnResponseListener)
    : BaseRequestManager<ConversionModle>(context, onResponseListener) {

    private var cid: String? = null
    private var sessionid: String? = null
    private var outfee: String? = null
    private var infee: String? = null
    private var fromtoken: String? = null
    /**
     * Defaults to 0 if setMessage is never called, and is sent as an Int, not a string.
     */
    private var type: Int = 0


    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/bskycoin/recharge"
        }

        override fun parameter(): Map<String, Any> {
            val parameters = HashMap<String, Any>()
            // The value stored as cid is sent under the key "uid".
            parameters.put("uid", cid!!)
            // sessionid, outfee and infee must be non-null by this point, or the !! throws.
            parameters.put("sessionid", sessionid!!)
            parameters.put("type", type)
            parameters.put("outfee", outfee!!)
            parameters.put("infee", infee!!)
            // fromtoken is only added when it was set, so the key is missing from requests without
            // it.
            if (fromtoken != null) {
                parameters.put("fromtoken", fromtoken!!)
            }

            return parameters
        }

        override fun requestBodyType(): Int {
            return 0
        }

        override fun requestType(): Int {
            return 1
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    /**
     * Does not reset fromtoken, so a token set earlier on this instance is still sent until
     * setfromtoken(null) is called.
     */
    fun setMessage(cid: String?, sessionid: String?, outfee: String?, infee: String?, type: Int): ConversionRequestManager {
        this.cid = cid
        this.sessionid = sessionid
        this.type = type
        this.outfee = outfee
        this.infee = infee
        return this
    }

    fun setfromtoken(fromtoken: String?): ConversionRequestManager {
        this.fromtoken = fromtoken
        return this
    }
}
