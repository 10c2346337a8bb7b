/*
 * Maps a join response whose Data key holds one object that carries only a Number string.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class SignUpJoinResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: JoinResponse? = null

    class JoinResponse {

        @SerializedName("Number")
        var number: String? = null

    }


}
