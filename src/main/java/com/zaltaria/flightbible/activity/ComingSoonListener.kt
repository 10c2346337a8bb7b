/*
 * Shared click handler that shows a fixed message through the app-wide AppHelper toast, creating
 * it on first use and reusing it afterwards.
 */
package com.zaltaria.flightbible.activity

import android.view.View
import android.widget.Toast
import com.zaltaria.flightbible.toast.AppHelper

/**
 * <p>描述：敬请期待Listener</p>
 */
object ComingSoonListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AppHelper.toast?.setText("精彩即将呈现") ?: run { AppHelper.toast = Toast.makeText(FBApplication.app()!!, "精彩即将呈现", Toast.LENGTH_SHORT) }
        AppHelper.toast?.show()
    }
}
