/*
 * Gson target for a list of activities under Data, each with titles, picture, pricing and
 * participant figures.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class EngagementActionResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: List<ActionItem>? = null

    /**
     * ActivityId fills the field named id and stays 0 when absent.
     */
    class ActionItem {
        @SerializedName("ActivityId")
        var id: Int = 0

        @SerializedName("MainTitle")
        var mainTitle: String? = null

        @SerializedName("SubTitle")
        var subTitle: String? = null

        @SerializedName("Pic")
        var pic: String? = null

        @SerializedName("PublishNumber")
        var publishNumber: String? = null

        /**
         * UnitPrice and MaxPeople are Ints defaulting to 0, while PublishNumber and HasJoinPeople
         * come as strings, the latter defaulting to "0" rather than null.
         */
        @SerializedName("UnitPrice")
        var unitPrice: Int = 0

        @SerializedName("MaxPeople")
        var maxPeople: Int = 0

        //是否奢华套餐  0:非  1:是
        @SerializedName("IsRichPackage")
        var isRichPackage: Int = 0

        //已参与数量
        @SerializedName("HasJoinPeople")
        var hasJoinPeople: String = "0"


    }

}
