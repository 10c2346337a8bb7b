/*
 * Shows the download-failed message through AppHelper's shared Toast, creating it from the
 * application context when absent, otherwise overwriting the text of the existing one.
 */
package com.zaltaria.flightbible.utils

import android.content.Context
import android.widget.Toast
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.toast.AppHelper

/**
 * Implements (Context) -> Unit so runOnUiThread can take the object itself as its callback.
 */
internal object DOWNLOAD_FAIL_TOAST : (Context) -> Unit {

    override fun invoke(context: Context) {
        showFailToast(context)
    }

    fun showFailToast(context: Context) {
        if (AppHelper.getToast() == null) {
            AppHelper.setToast(Toast.makeText(FBApplication.instance!!, "下载失败，请检查网络是否畅通", Toast.LENGTH_SHORT))
        } else {
            AppHelper.getToast()?.setText("下载失败，请检查网络是否畅通")

        }
        AppHelper.getToast()?.show()
    }
}
