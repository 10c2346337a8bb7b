/*
 * Shows an app-update prompt whose main button downloads an APK, opens the update URL in another
 * app, or later installs the downloaded file. The builder holds the version, text, URL and forced
 * flag, and show(context) builds a non-cancelable UpdateDialog that reads those fields. While
 * visible, the dialog is subscribed to the default EventBus and reacts to UpdateEvent states by
 * relabelling and enabling its buttons and by driving a shared progress HUD. The dialog subscribes
 * in show and unsubscribes on dismiss, on a failed show and on window detach.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.MainActivity
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.DownloadUtil
import com.umeng.analytics.MobclickAgent
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpdateDialogBuilder {

    private var version = "v1.4.1"
    private var content = ""
    private var url = "http://www.app-download.example"
    private var forced = false

    /**
     * Null or empty input keeps the previous value, which starts as the built-in default. The same
     * holds for setContent and setUrl.
     */
    fun setVersion(version: String?): UpdateDialogBuilder {
        if (version != null && version.isNotEmpty()) UpdateDialogBuilder@this.version = version
        return this
    }

    fun setContent(content: String?): UpdateDialogBuilder {
        if (content != null && content.isNotEmpty()) UpdateDialogBuilder@this.content = content
        return this
    }

    fun setUrl(url: String?): UpdateDialogBuilder {
        if (url != null && url.isNotEmpty()) UpdateDialogBuilder@this.url = url
        return this
    }

    fun setForced(forced: Boolean): UpdateDialogBuilder {
        UpdateDialogBuilder@ this.forced = forced
        return this
    }

    /**
     * Event received from the default EventBus. state selects the dialog's reaction, message
     * replaces the update button's label, and url is the file path installed at state 5.
     */
    class UpdateEvent{
        var state = 0
        var message = "准备下载..."
        var url = ""
    }

    private var dialog : UpdateDialog? = null

    /**
     * Turning off cancel blocks the back press and outside touch, so only the dialog's own buttons
     * close it.
     */
    fun show(context: Context): UpdateDialogBuilder {
        dialog = UpdateDialog(context)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.show()
        return this
    }

    inner class UpdateDialog(private val activityContext: Context) : Dialog(activityContext) {

        init {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val contentView = LayoutInflater.from(activityContext).inflate(R.layout.view_update, null)
            setContentView(contentView)
            contentView.findViewById<TextView>(R.id.update_version).text = version
            contentView.findViewById<TextView>(R.id.update_content).text = content
            contentView.findViewById<TextView>(R.id.update_update_now).setOnClickListener(UpdateNowListener())
            // The cancel label is checked against its first text, which state 3 replaces, so the
            // cancel analytics event is sent only before that point.
            contentView.findViewById<TextView>(R.id.update_cancel).setOnClickListener {
                dismiss()
                val tv = contentView.findViewById<TextView>(R.id.update_cancel)
                if (tv.text == "取消") MobclickAgent.onEvent(FBApplication.getInstance()!!, "update", mapOf("result" to "cancel"))
            }
            // A forced update hides the cancel button, which leaves these handlers with no path to
            // dismiss the dialog.
            if (forced) contentView.findViewById<TextView>(R.id.update_cancel).visibility = View.GONE
        }

        private fun startUpdate(fromButton: Boolean = true) {
            MobclickAgent.onEvent(FBApplication.getInstance()!!, "update", mapOf("result" to "update"))
            if (url.endsWith(".apk")) {
                if (!url.startsWith("http")) {
                    url = "http://$url"
                }
                DownloadUtil.getInstance().startDownload(context, url)
            } else {
                try {
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                } catch (e: Exception) {
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "无法打开下载地址，请稍后重试", Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText("无法打开下载地址，请稍后重试")
                    }
                    AppHelper.getToast()?.show()
                }
            }
        }

        override fun show() {
            if (isShowing) return
            var shouldShow = true
            try {
                val activity = activityContext as Activity
                if (activity.isDestroyed || activity.isFinishing) shouldShow = false
            } catch (ignored: Exception) {
            }
            if (shouldShow) {
                // Subscribes before showing. If the platform show throws, the catch unsubscribes
                // so a dialog that never appeared does not keep receiving events.
                if (!EventBus.getDefault().isRegistered(this@UpdateDialog)) EventBus.getDefault().register(this@UpdateDialog)
                try {
                    super.show()
                } catch (ignored: Exception) {
                    if (EventBus.getDefault().isRegistered(this@UpdateDialog)) EventBus.getDefault().unregister(this@UpdateDialog)
                }

            }
        }

        override fun dismiss() {
            if (!isShowing) return
            var shouldDismiss = true
            try {
                val activity = context as Activity
                // When the activity is finishing, the dismiss is skipped and the subscription
                // stays, and onDetachedFromWindow below unsubscribes once the window goes away.
                if (activity.isDestroyed || activity.isFinishing) shouldDismiss = false
            } catch (ignored: Exception) {
            }
            if (shouldDismiss) {
                if (EventBus.getDefault().isRegistered(this@UpdateDialog)) EventBus.getDefault().unregister(this@UpdateDialog)
                try {
                    super.dismiss()
                } catch (ignored: Exception) {
                }

            }
        }

        /**
         * Unsubscribes whenever the window is detached, which also covers the cases where
         * dismiss() skipped unsubscribing.
         */
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            if (EventBus.getDefault().isRegistered(this@UpdateDialog)) EventBus.getDefault().unregister(this@UpdateDialog)
        }

        /**
         * Delivered on the main thread because the handler changes views.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: UpdateEvent?) {
            if (event == null) return
            findViewById<TextView>(R.id.update_update_now).text = event.message
            // Every event sets the button label. State 1 locks the button, 3 renames cancel and
            // removes the HUD, and 4 and 5 remove the HUD and unlock the button. Any other state
            // changes only the label.
            when (event.state) {
                1 -> {
                    // A context that is not a MainActivity skips the HUD, and the button is still
                    // disabled below. Any earlier HUD is dismissed first, so only one stays
                    // registered in AppHelper.
                    val activity = activityContext as? MainActivity
                    activity?.let {
                        AppHelper.getProgressHud()?.dismiss2()
                        AppHelper.setProgressHud(ProgressHudBuilder.create(it).setMessage("请求更新...").setCancelable(false).show2())
                    }
                    findViewById<TextView>(R.id.update_update_now).isEnabled = false
                }
                3 -> {
                    findViewById<TextView>(R.id.update_cancel).text = "隐藏"
                    AppHelper.getProgressHud()?.dismiss2()
                }
                4, 5 -> {
                    AppHelper.getProgressHud()?.dismiss2()
                    findViewById<TextView>(R.id.update_update_now).isEnabled = true
                    if (event.state == 5) {
                        // Replaces UpdateNowListener, so later taps install the downloaded file
                        // instead of starting the download again.
                        findViewById<TextView>(R.id.update_update_now).setOnClickListener { installApk(event.url) }
                    }
                }
            }
        }

        private fun installApk(path: String) {
            val install = Intent(Intent.ACTION_VIEW)
            // NEW_TASK lets the installer start even when the context is not an Activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val downloadFile = File(path)
            val downloadFileUri: Uri
            if (Build.VERSION.SDK_INT >= 24) {
                downloadFileUri = FileProvider.getUriForFile(context, "com.zaltaria.flightbible.fileprovider", downloadFile)
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                downloadFileUri = Uri.fromFile(downloadFile)
            }
            val type = "application/vnd.android.package-archive"
            install.setDataAndType(downloadFileUri, type)
            try {
                context.startActivity(install)
            } catch (e: Exception) {
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "打开安装包失败，请尝试退出应用重新下载。如重试后仍然失败，请前往应用市场下载", Toast.LENGTH_LONG))
                } else {
                    AppHelper.getToast()?.setText("打开安装包失败，请尝试退出应用重新下载。如重试后仍然失败，请前往应用市场下载")
                }
                AppHelper.getToast()?.show()
            }
        }

        private inner class UpdateNowListener : View.OnClickListener {
            override fun onClick(view: View) {
                startUpdate()
            }
        }
    }
}
