/*
 * Gson target for a Data object holding banner entries, a list of strings under WinList and a
 * member count that stays 0 when the key is absent.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class BasicInfosResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: BasicInfo? = null

    class BasicInfo {
        @SerializedName("Banner")
        var banner: List<BannerInfo>? = null

        @SerializedName("WinList")
        var winList: List<String>? = null

        @SerializedName("MemberCount")
        var memberCount: Int = 0 /////会员数量
    }

    class BannerInfo {
        @SerializedName("ImgUrl")
        var imageUrl: String? = null

        /**
         * ArticleID fills the field named id and stays null when missing.
         */
        @SerializedName("ArticleID")
        var id: Int? = null
    }
}
