/*
 * Maps a response whose Data key holds a list of history records; Gson fills each field from its
 * annotated JSON key, so absent keys keep the initializer values.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class HistoryRecordResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: List<HistoryRecordItem>? = null

    class HistoryRecordItem {

        @SerializedName("CloudHeadimg")
        var cloudHeadImage: String? = null

        @SerializedName("EndTime")
        var endTime: Double? = null

        @SerializedName("Id")
        var id: Int = 0

        @SerializedName("Name")
        var name: String? = null

        @SerializedName("PublishNumber")
        var publishNumber: String? = null

        @SerializedName("Status")
        var status: Int = 0

        @SerializedName("WinNumber")
        var winNumber: String? = null

        @SerializedName("Winner")
        var winner: Int = 0

        /**
         * This is the only lowercase key here; when it is absent, times stays 1 rather than 0.
         */
        @SerializedName("times")
        var times: Int = 1

    }

}
