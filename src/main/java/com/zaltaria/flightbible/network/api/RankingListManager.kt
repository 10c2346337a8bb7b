/*
 * Fetches the ranking list with a GET, parsed as RankingListResponseModel. userId is a public
 * property that parameter() reads when the request is built, so set it before loading. No custom
 * response listener is registered, so only the base manager handles results.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.RankingListResponseModel

class RankingListManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<RankingListResponseModel>(context, onResponseListener) {

    var userId: String? = null

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/questions/Rankinglist"
        }

        override fun requestType(): Int {
            return GET
        }

        override fun parameter(): Map<String, Any> {
            val parameter = HashMap<String, Any>()
            // Without a user id no cid is sent, and the request carries an empty parameter map.
            if (userId != null) parameter["cid"] = userId!!
            return parameter
        }

    }

    init {
        setRequestInfo(requestInfoListener)
    }
}
