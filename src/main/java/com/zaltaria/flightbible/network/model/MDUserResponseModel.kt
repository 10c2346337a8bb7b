/*
 * Has the same shape as the login response: Data holds one BaseUserModel.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class MDUserResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: BaseUserModel? = null

}
