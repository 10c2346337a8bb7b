/*
 * Maps a response whose Data key holds a list of orders; Price arrives as a String, so sums need
 * parsing, and every item field may be null.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class MyOrderListResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: List<MyOrderListItem>? = null

    class MyOrderListItem {

        @SerializedName("Id")
        var id: String? = null

        @SerializedName("Pic")
        var pic: String? = null

        @SerializedName("Price")
        var price: String? = null

        @SerializedName("Title")
        var title: String? = null

    }

}
