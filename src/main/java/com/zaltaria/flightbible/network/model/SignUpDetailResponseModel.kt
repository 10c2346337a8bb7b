/*
 * Maps a sign-up detail response whose Data key holds one object with two parts: Basic, a single
 * record of scalar fields, and Members, a list of Member entries. Gson fills the two parts
 * independently, so Basic can be present while Members is null or empty. Int and Long fields
 * default to 0 when their keys are absent, except publishTimes.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class SignUpDetailResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: DataInfo? = null

    class DataInfo {

        @SerializedName("Basic")
        var basic: Basic? = null

        /**
         * The JSON key is Members but the property is named member, so a rename must keep the
         * annotation unchanged.
         */
        @SerializedName("Members")
        var member: List<Member>? = null
    }

    class Basic {
        @SerializedName("Id")
        var id: Int? = null

        @SerializedName("Pic")
        var pic: String? = null

        @SerializedName("MainTitle")
        var mainTitle: String? = null

        @SerializedName("SubTitle")
        var subTitle: String? = null

        /**
         * hasJoinPeople and maxPeople both default to 0, so a ratio of the two needs a zero check
         * on maxPeople.
         */
        @SerializedName("HasJoinPeople")
        var hasJoinPeople: Int = 0

        @SerializedName("MaxPeople")
        var maxPeople: Int = 0

        @SerializedName("StartTime")
        var startTime: Long = 0

        @SerializedName("Info")
        var info: String? = null

        @SerializedName("Address")
        var address: String? = null

        @SerializedName("UnitPrice")
        var unitPrice: Int = 0

        @SerializedName("Des")
        var des: String? = null

        @SerializedName("IsRichPackage")
        var isRichPackage: Int = 0

        @SerializedName("IsWinner")
        var isWinner: Int = 0

        @SerializedName("ActivityType")
        var activityType: Int = 0

        @SerializedName("Status")
        var status: Int = 0

        /**
         * It defaults to -1, not 0, so an absent key can be told apart from a real zero.
         */
        @SerializedName("PublishTimes")
        var publishTimes: Int = -1 // 当前期数

        @SerializedName("PublishNumber")
        var publishNumber: String? = null // 号码
    }

    class Member {

        /**
         * The key here is uppercase ID, unlike Id in Basic, and Gson matches names
         * case-sensitively.
         */
        @SerializedName("ID")
        var id: String? = null

        @SerializedName("LoginID")
        var loginId: String? = null

        @SerializedName("CloudHeadimg")
        var profileImage: String? = null

        @SerializedName("Number")
        var number: String? = null

        @SerializedName("Name")
        var name: String? = null

        /**
         * Ctime is parsed as a Double, as in MemberListResponseModel; a Float would round the seconds.
         */
        @SerializedName("Ctime")
        var time: Double = 0.0

        @SerializedName("CustomerID")
        var customerId: String? = null
    }

}
