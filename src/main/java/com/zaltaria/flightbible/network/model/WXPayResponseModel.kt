/*
 * Gson-mapped payment-order response. Data carries the order's signed parameters under lowercase
 * JSON keys, and the keys are renamed to camelCase properties here.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class WXPayResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data:WXPayData? = null

    class WXPayData {
        @SerializedName("appid")
        var appId:String? = null
        @SerializedName("partnerid")
        var partnerId:String? = null
        @SerializedName("prepayid")
        var prepayId:String? = null
        /**
         * The property is renamed because package is a Kotlin keyword.
         */
        @SerializedName("package")
        var packageStr:String? = null
        @SerializedName("noncestr")
        var nonceStr:String? = null
        /**
         * Held as a Long that stays 0 when the key is missing.
         */
        @SerializedName("timestamp")
        var timeStamp = 0L
        @SerializedName("sign")
        var sign: String? = null

        /**
         * The out_trade_no field sits in the same object as the signed fields.
         */
        @SerializedName("out_trade_no")
        var outTradeNo: String? = null
    }

}
