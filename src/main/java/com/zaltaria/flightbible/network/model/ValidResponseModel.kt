/*
 * Gson-mapped response carrying a verification code as a nullable Int. It is null when Data or the
 * key is absent.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class ValidResponseModel :IResponseModel(){
    @SerializedName("Data")
    var data:ValidResponse?=null
    class ValidResponse{
        @SerializedName("VerificationCode")
        var verificationCode:Int?=null
    }
}
