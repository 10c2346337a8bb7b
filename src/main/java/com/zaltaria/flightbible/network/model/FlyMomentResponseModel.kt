/*
 * Gson target for a list of entries under Data, each with an author object, text, time, support
 * count and image URLs.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class FlyMomentResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: List<FlyMomentItem>? = null



    class FlyMomentItem {
        /**
         * The ID key goes to resourceId, while TourID is what fills id.
         */
        @SerializedName("ID")
        var resourceId: String? = null

        @SerializedName("TourID")
        var id: String? = null


        @SerializedName("CustomerResult")
        var user: BaseUserModel? = null

        @SerializedName("TTDes")
        var content: String? = null

        @SerializedName("TTAddTime")
        var time: String? = null

        @SerializedName("SuportCount")
        var favoriteCount: String? = null

        @SerializedName("SuportId")
        var suportId: String? = null

        @SerializedName("ImageList")
        var imageList: ArrayList<String>? = null

        /**
         * Has no annotation and starts false; only a JSON key named isExpanded would set it.
         */
        var isExpanded: Boolean = false
    }

}
