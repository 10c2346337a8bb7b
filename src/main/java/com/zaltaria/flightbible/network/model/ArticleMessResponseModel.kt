/*
 * Gson target for a single article: Data holds an object whose Id arrives as a string, with title,
 * info text and picture; a missing key stays null.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class ArticleMessResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: ArticleInfo? = null

    class ArticleInfo {
        @SerializedName("Id")
        var id: String? = null

        @SerializedName("MainTitle")
        var mainTitle: String? =
            null

        @SerializedName("Info")
        var info: String? =
            null

        @SerializedName("Pic")
        var pic: String? = null


    }
}
