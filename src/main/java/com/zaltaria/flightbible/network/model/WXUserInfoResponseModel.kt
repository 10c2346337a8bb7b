/*
 * Maps a profile reply with openid, nickname and headimgurl at the top level. The headimgurl key
 * is exposed as avatar.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class WXUserInfoResponseModel : IResponseModel() {

    @SerializedName("openid")
    var openId: String? = null

    @SerializedName("nickname")
    var nickName: String? = null

    @SerializedName("headimgurl")
    var avatar: String? = null
}
