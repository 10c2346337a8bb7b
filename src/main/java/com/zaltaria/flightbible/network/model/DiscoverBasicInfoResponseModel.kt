/*
 * Gson target for discover data: Data holds banner images and an article list under the lowercase
 * keys banner and list. Every class here implements Serializable, because Java serialization needs
 * each object in the graph to do so; a nested type added without it would fail to serialize.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 发现 基本信息
 */
class DiscoverBasicInfoResponseModel : IResponseModel(), Serializable {

    @SerializedName("Data")
    var data: BasicInfo? = null

    class BasicInfo : Serializable {

        @SerializedName("banner")
        var banner: List<BannerItem>? = null

        @SerializedName("list")
        var list: List<ArticleItem>? = null
    }

    class BannerItem : Serializable {

        @SerializedName("ImgUrl")
        var imageUrl: String? = null
    }

    class ArticleItem : Serializable {
        /**
         * Id arrives as a string here, whereas the article list model reads Id as an Int.
         */
        @SerializedName("Id")
        var id: String? = null

        @SerializedName("MainTitle")
        var mainTitle: String? = null

        @SerializedName("SubTitle")
        var subTitle: String? = null

        @SerializedName("Pic")
        var pic: String? = null

        @SerializedName("Views")
        var views: Int? = null

        @SerializedName("Info")
        var info: String? = null
    }
}
