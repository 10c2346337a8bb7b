/*
 * Maps a response whose Data key holds a list of messages; smId and smTime default to 0 when their
 * keys are absent, and the other fields default to null.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class MessageBoxResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: List<MessageInfo>? = null

    class MessageInfo {

        @SerializedName("SMID")
        var smId: Int = 0

        @SerializedName("SMTitle")
        var smTitle: String? = null

        @SerializedName("SMContent")
        var smContent: String? = null

        @SerializedName("SMTime")
        var smTime: Long = 0

        @SerializedName("MsgID")
        var msgId: String? = null

    }

}
