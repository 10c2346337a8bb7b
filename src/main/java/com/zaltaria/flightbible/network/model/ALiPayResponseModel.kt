/*
 * Gson target for a payment-order response whose Data object carries the order string, trade
 * number and notify URL.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class ALiPayResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data: ALiPayData? = null


    class ALiPayData {
        @SerializedName("notify_url")
        var notifyUrl: String? = null

        @SerializedName("orderInfo")
        var orderInfo: String? = null

        @SerializedName("out_trade_no")
        var outTradeNo: String? = null


    }
}
