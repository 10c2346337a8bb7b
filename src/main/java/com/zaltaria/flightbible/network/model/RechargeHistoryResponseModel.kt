/*
 * Maps a response whose Data key holds a list of recharge records, with PayMoney and Amount parsed
 * as Float and Ctime as a Long.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class RechargeHistoryResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: List<RechargeItem>? = null

    class RechargeItem {

        @SerializedName("Id")
        var id: Int = 0

        @SerializedName("PayMoney")
        var payMoney: Float = 0F

        @SerializedName("Amount")
        var amount: Float = 0F

        @SerializedName("Ctime")
        var createAt: Long = 0

        @SerializedName("TradeNo")
        var tradeNo: String? = null

        /**
         * Result defaults to 1, not 0, when the key is absent.
         */
        @SerializedName("Result")
        var result: Int = 1

    }

}
