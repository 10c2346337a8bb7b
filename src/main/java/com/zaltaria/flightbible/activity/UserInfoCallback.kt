/*
 * After a profile request succeeds, merges the returned data into the stored current user with
 * translate and calls update; failures and null data change nothing. A logged-in user is required.
 */
package com.zaltaria.flightbible.activity

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.MDUserRequestManager

internal class UserInfoCallback : RequestListener {

    override fun onSuccess(baseApiRequest: BaseApiRequest<*>) {
        val requestManager = baseApiRequest as MDUserRequestManager
        val responseModel = requestManager.responseModel
        if (responseModel?.data != null) {
            UserManager.instance.getUser()!!.translate(responseModel.data!!).update()
        }
    }

    override fun onFailure(baseApiRequest: BaseApiRequest<*>) {

    }
}
