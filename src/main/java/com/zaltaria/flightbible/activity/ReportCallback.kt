/*
 * Shows the result of a report request as a toast, reusing the shared AppHelper.toast by changing
 * its text. A response whose success flag is not true goes to onFailure, which shows the server's
 * message.
 */
package com.zaltaria.flightbible.activity

import android.widget.Toast

import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.toast.AppHelper

internal class ReportCallback : RequestListener {

    override fun onSuccess(baseApiRequest: BaseApiRequest<*>) {
        val responseModel = baseApiRequest.responseModel
        if (responseModel?.success == true) {
            val text = "举报成功"
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, text, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(text)
            }
            AppHelper.toast?.show()
        } else {
            onFailure(baseApiRequest)
        }
    }

    override fun onFailure(baseApiRequest: BaseApiRequest<*>) {
        val responseModel = baseApiRequest.responseModel
        // A null response or message returns without any toast.
        val text = responseModel?.message ?: return
        if (AppHelper.toast == null) {
            AppHelper.toast = Toast.makeText(FBApplication.instance!!, text, Toast.LENGTH_SHORT)
        } else {
            AppHelper.toast?.setText(text)
        }
        AppHelper.toast?.show()
    }
}
