/*
 * Gson target for banner items under Data; Type falls back to 0 when its key is absent, while
 * ArticleID may be null.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class BannerResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: List<BannerItem>? = null

    class BannerItem {
        @SerializedName("ImgUrl")
        var imgUrl: String? = null

        @SerializedName("ArticleID")
        var articleId: Int? = null

        @SerializedName("Type")
        var type: Int = 0
    }
}
