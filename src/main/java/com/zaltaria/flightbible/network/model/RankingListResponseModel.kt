/*
 * Maps a ranking response whose Data key holds one object with a self_record entry and a list of
 * entries, both parsed as RankItem, which nests a BaseUserModel under CustomerInfo.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class RankingListResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: RankData? = null

    class RankData {

        @SerializedName("self_record")
        var selfRecord: RankItem? = null

        @SerializedName("list")
        var list: List<RankItem>? = null

    }

    class RankItem {

        /**
         * Id is a nullable Int, so a missing key gives null rather than 0, unlike Score and the
         * times.
         */
        @SerializedName("Id")
        var id: Int? = null

        @SerializedName("Score")
        var score: Int = 0

        @SerializedName("TimeConsuming")
        var timeConsuming: String? = null

        @SerializedName("StartTime")
        var startTime: Long = 0

        @SerializedName("EndTime")
        var endTime: Long = 0

        @SerializedName("CustomerInfo")
        var customerInfo: BaseUserModel? = null

    }

}
