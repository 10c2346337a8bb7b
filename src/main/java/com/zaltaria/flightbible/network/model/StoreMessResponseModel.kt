/*
 * Gson-mapped response for a single store entry. Data becomes one StoreInfo, whose fields stay
 * null when their keys are absent.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class StoreMessResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: StoreInfo? = null

    class StoreInfo  {
        @SerializedName("Id")
        var id:String? = null
        @SerializedName("Pic")
        var pic:String? = null
        @SerializedName("Title")
        var title:String? = null
        /**
         * Price is held as a String here, and this class does no numeric parsing.
         */
        @SerializedName("Price")
        var price:String? = null
        @SerializedName("Banner")
        var banner:List<String>?=null
        @SerializedName("Detail")
        var detail:String? = null
    }

}
