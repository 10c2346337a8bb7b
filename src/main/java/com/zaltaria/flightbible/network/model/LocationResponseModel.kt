/*
 * Maps a response whose pois key, not Data, holds a list of places; latitude and longitude arrive
 * as strings and need parsing before numeric use.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class LocationResponseModel : IResponseModel() {

    @SerializedName("pois")
    var data: List<LocationItem>? = null

    class LocationItem {

        @SerializedName("address")
        var address: String? = null

        @SerializedName("lat")
        var latitude: String? = null

        @SerializedName("lon")
        var longitude: String? = null

        @SerializedName("title")
        var title: String? = null

    }

}
