/*
 * Gson-mapped response whose Data array is parsed straight into the database-layer StoreItem type.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName
import com.zaltaria.flightbible.database.StoreItem

class StoreResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: List<StoreItem>? = null

}
