/*
 * Base activity for chat screens. It locks the screen to portrait and makes the status bar
 * transparent with dark icons where the device allows. It plays push animations when it starts
 * another screen and pop animations when it finishes, and it reports resume and pause to
 * MobclickAgent. Because finish is overridden, the back key also gets the pop animation, since it
 * sets a result and then calls finish.
 */
package com.zaltaria.flightbible.chat.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.View
import android.view.WindowManager
import com.hyphenate.easeui.ui.EaseBaseActivity
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.utils.StatusBarUtils
import com.umeng.analytics.MobclickAgent

@SuppressLint("Registered")
open class BaseChatActivity : EaseBaseActivity() {

    private var simpleName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is requested before the base class sets up the screen.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        // Keeps the text after the first dot of localClassName, so "ui.ChatActivity" gives
        // "ChatActivity". With no dot, indexOf returns -1, the start index becomes 0 and the whole
        // name is kept.
        simpleName = localClassName.substring(localClassName.indexOf(".") + 1, localClassName.length)
    }

    /**
     * Only called with true here, so the early return for a light bar never runs. The
     * StatusBarUtils vendor helpers are tried in turn, and the first one that reports success ends
     * the method.
     */
    private fun setStatusBar(dark: Boolean) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyTransparentStatusBar()
            if (!dark) {
                return
            }
            //先尝试MIUI，再尝试Flyme，再尝试android 6
            if (StatusBarUtils.setMiuiLightStatusBar(window, dark)) {
                return
            }
            if (StatusBarUtils.setFlymeLightStatusBar(window, dark)) {
                return
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This assignment replaces the flags set in applyTransparentStatusBar, so the two
                // layout flags must be repeated next to the light-status-bar flag or content would
                // stop drawing under the bar.
                window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                    // Before Marshmallow, dark icons can't be requested through these flags, so a
                    // black bar at alpha 70 of 255 keeps the light icons readable over content.
                    window.statusBarColor = Color.argb(70, 0, 0, 0)
            }
        } else {
            StatusBarUtils.setStatusBarColor(this, 70)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun applyTransparentStatusBar() {

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.run {
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.BLACK
        }
    }

    override fun onBackPressed() {
        // A result code of 0 equals RESULT_CANCELED, so a caller waiting in onActivityResult sees
        // a cancel.
        setResult(0)
        this.finish()
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.push_target_anim, R.anim.push_self_anim)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(R.anim.push_target_anim, R.anim.push_self_anim)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.pop_target_anim, R.anim.pop_self_anim)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
