/*
 * Pages through discovery data with GET requests that send the current page number. Responses are
 * parsed into DBIRModel, which holds banners and articles. reloadData starts again at page 1 and
 * loadNextPage moves one page forward. When a request fails, or the response is not marked as a
 * success, the page counter steps back, so the next loadNextPage asks for the same page again.
 * Both listeners are attached in init, so requests carry this state from construction on.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel

import java.io.Serializable

class BasicInfoRequestManager(context: Context,
                              onResponseListener: OnResponseListener) : BaseRequestManager<BasicInfoRequestManager.DBIRModel>(context, onResponseListener) {

    /**
     * Callers can read the page but cannot set it. It starts at 1 and changes only through reload,
     * next-page and failure rollback.
     */
    var page = 1
        private set

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/discovery/getbasicinfo"
        }

        override fun requestType(): Int {
            return GET
        }

        override fun parameter(): Map<String, Any> {
            // The page is sent as a string, so page 3 becomes p=3.
            return mapOf("p" to "" + page)
        }
    }

    private val requestListener = object : ModelCallback {
        override fun onFailure(response: IResponseModel) {
            // The counter never drops below 1. A failure on page 3 returns it to 2, and a failure
            // on page 1 leaves it at 1.
            if (page > 1) page--
        }

        override fun onSuccess(response: IResponseModel) {
            // A success flag that is false or null is treated as a failure, so the page still
            // rolls back even though a response arrived.
            if (response.success != true) {
                onFailure(response)
            }
        }

        override fun validateParameter(parameter: Map<String, *>) = true
    }

    init {
        setRequestInfo(requestInfoListener)
        setRequestListener(requestListener)
    }

    fun reloadData() {
        page = 1
        loadData()
    }

    fun loadNextPage() {
        // The counter is increased before the request so that parameter() reads the new page. If
        // the request fails, the listener undoes the increase.
        page++
        loadData()
    }

    /**
     * The field names map to the JSON keys in SerializedName. Every nested class is Serializable.
     */
    class DBIRModel : IResponseModel(), Serializable {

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

        class ArticleItem : Serializable{
            @SerializedName("Id")
            var id: String? = null

            @SerializedName("Pic")
            var pic: String? = null

            @SerializedName("Info")
            var info: String? = null

            @SerializedName("SubTitle")
            var subTitle: String? = null

            @SerializedName("Views")
            var views: Int? = null

            @SerializedName("MainTitle")
            var mainTitle: String? = null
        }

    }
}
