/*
 * Fetches activity summary data with a parameterless GET request and parses it into BIRModel,
 * which holds banners, a member count and a win list. Only the request info is attached in init,
 * and no request listener is set here.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class BasicInfosRequestManager(context: Context,
                               onResponseListener: OnResponseListener) : BaseRequestManager<BasicInfosRequestManager.BIRModel>(context, onResponseListener) {

    val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/activity/getbasicinfos"
        }

        override fun requestType(): Int {
            return GET
        }

        // A new empty map is returned on each call, so no query parameters are sent.
        override fun parameter(): Map<String, Any> = HashMap<String, Any>()
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    class BIRModel : IResponseModel() {
        @SerializedName("Data")
        var data: BasicInfo? = null

        class BasicInfo {

            @SerializedName("Banner")
            var banner: List<BannerInfo>? = null

            /**
             * Unlike the nullable fields around it, this field is non-null and starts at 0.
             */
            @SerializedName("MemberCount")
            var memberCount: Int = 0

            @SerializedName("WinList")
            var winList: List<String>? = null

        }

        class BannerInfo {

            /**
             * The id here is an Int, whereas ArticleItem in the discovery model stores its id as a
             * String.
             */
            @SerializedName("ArticleID")
            var id: Int? = null

            @SerializedName("ImgUrl")
            var imageUrl: String? = null
        }
    }
}
