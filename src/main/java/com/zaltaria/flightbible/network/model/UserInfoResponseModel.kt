/*
 * Gson-mapped user-info response. UserInfo inherits BaseUserModel and adds three coin balances.
 */
package com.zaltaria.flightbible.network.model

import com.google.gson.annotations.SerializedName

class UserInfoResponseModel : IResponseModel() {

    @SerializedName("Data")
    var data:UserInfo? = null

    class UserInfo : BaseUserModel() {
        @SerializedName("ShoppingOnlyFCoin")
        var storeCurrency: Float = 0f
        @SerializedName("FreeUsableFCoin")
        var freeUsableCurrency: Float = 0f
        /**
         * The total is taken as sent by the server and is not computed from the other two
         * balances.
         */
        @SerializedName("TotalFCoin")
        var totalCurrency: Float = 0f
    }
}
