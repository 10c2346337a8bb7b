/*
 * Maps an auth reply whose access_token and openid sit at the top level rather than under Data.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class WXAuthResponseModel : IResponseModel() {

    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("openid")
    var openId: String? = null
}
