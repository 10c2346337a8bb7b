/*
 * Shows the download-complete message through the single Toast held by AppHelper, creating it from
 * the application context when none exists, otherwise replacing its text.
 */
package com.zaltaria.flightbible.utils

import android.content.Context
import android.widget.Toast
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.toast.AppHelper

/**
 * As a (Context) -> Unit function it can be passed directly to runOnUiThread.
 */
internal object DOWNLOAD_DONE_TOAST : (Context) -> Unit {

    override fun invoke(context: Context) {
        showDoneToast(context)
    }

    fun showDoneToast(context: Context) {
        if (AppHelper.getToast() == null) {
            AppHelper.setToast(Toast.makeText(FBApplication.instance!!, "下载完成，请点击安装", Toast.LENGTH_SHORT))
        } else {
            AppHelper.getToast()?.setText("下载完成，请点击安装")

        }
        AppHelper.getToast()?.show()
    }
}
