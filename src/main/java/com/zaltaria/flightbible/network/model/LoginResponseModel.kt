/*
 * Maps a login response whose Data key holds one BaseUserModel.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class LoginResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: BaseUserModel? = null

}
