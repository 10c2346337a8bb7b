/*
 * Builds the unfreeze request that is posted to the activate endpoint. setMessage stores three
 * values, and the BaseRequestInfo registered in init turns them into a parameter map each time it
 * is asked. Because that object reads the fields when parameter() runs, setMessage must be called
 * before then.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.JoinAssModel

import java.util.HashMap

/**
 * @description 解冻
 */
class UnfreezeRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<JoinAssModel>(context, onResponseListener) {

    private var userId: String? = null
    private var sessoinid: String? = null
    private var nums: String? = null

    private val requestInfoListener = object: BaseRequestInfo() {

        override fun parameter(): Map<String, Any> {

            val map = HashMap<String, Any>()

            // nums is required. If it is still null, the !! here throws NullPointerException while
            // the map is being built.
            map.put("nums", nums!!)

            // Optional values are left out when null, and the user id is sent under the key cid.
            if (userId != null) {
                map.put("cid", userId!!)
            }

            if (sessoinid != null) {
                map.put("sessoinid", sessoinid!!)
            }

            return map
        }

        // POST
        override fun requestType(): Int {
            return 1
        }

        override fun url(): String {
            return "/api/mine/activate"
        }
    }

    /**
     * Kotlin runs initialisers in declaration order, so this block must stay below
     * requestInfoListener.
     */
    init {
        setRequestInfo(requestInfoListener)
    }


    fun setMessage(userId: String?, sessoinid: String?, nums:String?) : UnfreezeRequestManager  {
        this.nums = nums
        this.userId = userId
        this.sessoinid = sessoinid
        return this
    }
}
