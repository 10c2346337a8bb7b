/*
 * Fetches banners of one type through a GET, parsed as BannerResponseModel. setType stores the
 * type that parameter() reads when the request is built, so it must be called before loading, or
 * type 0 is sent.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.BannerResponseModel

class BannerRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<BannerResponseModel>(context, onResponseListener) {

    private var type: Int = 0

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/banner/getByType"
        }

        override fun requestType(): Int {
            return GET
        }

        override fun parameter(): Map<String, Any> {
            // The type is sent as a string, so setType(2) yields type="2".
            return mapOf("type" to "$type")
        }
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setType(type: Int): BannerRequestManager {
        this.type = type
        return this
    }
}
