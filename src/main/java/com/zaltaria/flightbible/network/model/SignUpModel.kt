/*
 * Pairs two optional sign-up items, left and right, with an Int type.
 */
package com.zaltaria.flightbible.network.model

class SignUpModel {

    var infoLeft: SignUpListResponseModel.SignUpItem? = null
    var infoRight: SignUpListResponseModel.SignUpItem? = null
    var type = 0

}
