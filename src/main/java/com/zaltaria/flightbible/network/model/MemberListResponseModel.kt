/*
 * Maps a response whose Data key holds a list of member entries. Every MemberListItem field is a
 * nullable String except Ctime, so any missing key yields null and callers convert flags and
 * numbers themselves.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class MemberListResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: List<MemberListItem>? = null

    class MemberListItem {

        @SerializedName("Id")
        var id: String? = null

        @SerializedName("Sex")
        var sex: String? = null

        @SerializedName("CloudHeadimg")
        var cloudHeadImage: String? = null

        /**
         * Ctime is the only numeric field here and stays null when absent, unlike
         * SignUpDetailResponseModel.Member, where it defaults to 0.0.
         */
        @SerializedName("Ctime")
        var createAt: Double? = null

        /**
         * IsWinner arrives as a String here but as an Int in SignUpDetailResponseModel.Basic.
         */
        @SerializedName("IsWinner")
        var isWinner: String? = null

        @SerializedName("Number")
        var number: String? = null

        @SerializedName("LoginID")
        var loginId: String? = null

        @SerializedName("Name")
        var name: String? = null

        @SerializedName("WinningTime")
        var winningTime: String? = null

        @SerializedName("Uid")
        var userId: String? = null

        @SerializedName("Commend")
        var commend: String? = null

        @SerializedName("PublishNumber")
        var publishNumber: String? = null

        @SerializedName("CustomerID")
        var customerId: String? = null

        @SerializedName("Aid")
        var aId: String? = null

    }

}
