/*
 * Data is a single boolean flag, false when the key is absent.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class CheckUpdateResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: Boolean = false

}
