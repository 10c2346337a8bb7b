/*
 * Gson-mapped response for a sign-up list. The top-level Data array becomes a nullable list of
 * SignUpItem. Each item is keyed by its ActivityId, and any numeric field missing from the JSON
 * keeps its initializer value of 0.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class SignUpListResponseModel : IResponseModel() {

    // HasJoinPeople = 当前报名人数

    @SerializedName("Data")
    var data: List<SignUpItem>? = null

    class SignUpItem {
        @SerializedName("ActivityId")
        var id = 0
        @SerializedName("MainTitle")
        var mainTitle: String? = null
        @SerializedName("SubTitle")
        var subTitle: String? = null
        @SerializedName("UnitPrice")
        var unitPrice = 0
        /**
         * This numeric flag is kept as an Int, not a Boolean.
         */
        @SerializedName("IsRichPackage")
        var isRichPackage = 0
        @SerializedName("HasJoinPeople")
        var hasJoinPeople = 0
        /**
         * Capacity is read alongside hasJoinPeople, but nothing here keeps hasJoinPeople at or
         * below maxPeople.
         */
        @SerializedName("MaxPeople")
        var maxPeople = 0
        @SerializedName("PublishNumber")
        var publishNumber: String? = null
        @SerializedName("Pic")
        var picture: String? = null
    }
}
