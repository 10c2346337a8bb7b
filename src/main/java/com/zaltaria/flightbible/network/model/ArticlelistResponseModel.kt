/*
 * Gson target for a list of articles under Data; unlike the single-article models, each item's Id
 * is an Int, and the item carries Content rather than Info.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class ArticlelistResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: List<ArticleItem>? = null


    class ArticleItem {
        @SerializedName("Id")
        var id: Int? = null

        @SerializedName("MainTitle")
        var mainTitle: String? = null

        @SerializedName("SubTitle")
        var subTitle: String? = null

        @SerializedName("Pic")
        var pic: String? = null

        @SerializedName("Content")
        var content: String? = null
    }
}
