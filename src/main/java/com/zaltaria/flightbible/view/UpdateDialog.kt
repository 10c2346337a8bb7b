/*
 * Builds and shows a non-cancellable app-update prompt and drives it through download and install.
 * Callers chain the setters and then call show(), because the inner dialog copies version, content
 * and the force flag into its views only when it is constructed, so later setter calls don't reach
 * an open dialog. While shown, it listens on the default EventBus for DownloadStatus events, which
 * relabel the update button and toggle a shared progress HUD. On completion, the button installs
 * the downloaded file instead.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.zaltaria.flightbible.BuildConfig
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.MainActivity
import com.zaltaria.flightbible.category.loading
import com.zaltaria.flightbible.category.toast
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.utils.DownloadUtil
import com.umeng.analytics.MobclickAgent

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Update Dialog
 */
class UpdateDialog {
    private var dialog: UpdateDialogView? = null
    private var forceUpdate = false

    private var version = "v1.4.1"
    private var content = ""
    private var apkUrl = "http://www.app.example"


    /**
     * Null or empty values are ignored and the previous value kept; setContent and setUrl follow
     * the same rule.
     */
    fun setVersion(ver: String?): UpdateDialog {
        if (ver != null && ver.isNotEmpty()) {
            this.version = ver
        }
        return this
    }

    fun setContent(con: String?): UpdateDialog {
        if (con != null && con.isNotEmpty()) {
            this.content = con
        }
        return this
    }

    fun setUrl(url: String?): UpdateDialog {
        if (url != null && url.isNotEmpty()) {
            this.apkUrl = url
        }
        return this
    }

    fun setForceUpdate(force: Boolean): UpdateDialog {
        forceUpdate = force
        return this
    }


    /**
     * Outside touches and the back key can't close it, so only the cancel button or dismiss() ends
     * it.
     */
    fun show(context: Context): UpdateDialog {
        dialog = UpdateDialogView(context)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.show()
        return this
    }

    fun dismiss(): UpdateDialog {
        dialog?.dismiss()
        return this
    }


    /**
     * Inner class so it can read and rewrite the builder's fields, including apkUrl in doDownload.
     */
    inner class UpdateDialogView(context: Context) : Dialog(context) {
        var mContext: Context? = null

        override fun show() {
            if (isShowing) {
                return
            }

            if (mContext == null) {
                return
            }

            // A context that isn't an Activity makes the cast throw, which is caught and treated
            // as alive; only a destroyed or finishing Activity stops the show.
            var alive = true
            try {
                val activity = mContext as Activity?
                alive = !(activity!!.isDestroyed || activity.isFinishing)
            } catch (e: Exception) {
                // not a activity as context
                alive = true
            }

            if (!alive) {
                return
            }

            // Registering here and unregistering in dismiss ties event delivery to the visible
            // period; the check avoids registering the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }

            try {
                super.show()
            } catch (e: Exception) {
                // ignored
            }

        }

        override fun dismiss() {
            if (!isShowing) {
                return
            }

            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }

            // The subscription is already dropped here, so with a dead Activity the window gets no
            // more events and super.dismiss is skipped.
            var alive = true
            try {
                val activity = context as Activity
                alive = !(activity.isDestroyed || activity.isFinishing)
            } catch (e: Exception) {
                // not a activity as context
                alive = true
            }

            if (!alive) {
                return
            }


            try {
                super.dismiss()
            } catch (e: Exception) {
                // ignored
            }

        }

        init {
            mContext = context
            window.setBackgroundDrawable(ColorDrawable(0))

            val view = LayoutInflater.from(context).inflate(R.layout.view_update, null)
            setContentView(view)

            view.findViewById<TextView>(R.id.update_version).text = version
            view.findViewById<TextView>(R.id.update_content).text = content

            view.findViewById<TextView>(R.id.update_update_now).setOnClickListener { doDownload() }

            view.findViewById<TextView>(R.id.update_cancel).setOnClickListener {
                dismiss()

                //统计不更新的选项
                if (view.findViewById<TextView>(R.id.update_cancel).text == "取消") {
                    MobclickAgent.onEvent(FBApplication.INSTANCE!!, "update", mapOf("result" to "cancel"))
                }
            }

            // With cancel hidden, and back and outside touches blocked by show(), the dialog
            // offers no way to close it.
            if (forceUpdate) {
                view.findViewById<TextView>(R.id.update_cancel).visibility = View.GONE
            }
        }


        private fun doDownload(check: Boolean = true) {
            MobclickAgent.onEvent(FBApplication.INSTANCE!!, "update", mapOf("result" to "update"))

            if (apkUrl.endsWith(".apk")) {
                if (!apkUrl.startsWith("http")) {
                    apkUrl = "http://$apkUrl"
                }


                val downloadUtil = DownloadUtil.getInstance()
                downloadUtil.startDownload(context, apkUrl)

            } else {
                try {
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(apkUrl)))
                } catch (e2: Exception) {
                    // The shared toast is reused by changing its text, so repeated failures don't
                    // stack toasts.
                    if (toast == null) {
                        toast = Toast.makeText(FBApplication.INSTANCE!!, "无法打开下载地址，请稍后重试", Toast.LENGTH_SHORT)
                    } else {
                        toast?.setText("无法打开下载地址，请稍后重试")
                    }
                    toast?.show()
                }

            }
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: DownloadStatus?) {
            if (event == null) {
                return
            }

            // Every event, whatever its status, first replaces the update button label with its
            // txt.
            findViewById<TextView>(R.id.update_update_now).text = event.txt

            when (event.status) {
                1 //下载中
                ->
                    {
                        // The HUD appears only if the dialog was created from MainActivity; any
                        // earlier HUD is dismissed first so the shared loading reference holds
                        // one.
                        val activity = mContext as? MainActivity
                        if (activity != null) {
                            loading?.dismiss()
                            loading = ProgressHudBuilder.create(activity)
                                .setMessage("请求更新...")
                                .setCancelable(false)
                                .show()
                        }

                        findViewById<TextView>(R.id.update_update_now).isEnabled = false
                    }
                2 //安装中
                -> {
                }
                3 //取消
                -> {
                    findViewById<TextView>(R.id.update_cancel).text = "隐藏"
                    loading?.dismiss()
                }
                4 //错误 允许重试
                -> {
                    loading?.dismiss()
                    findViewById<TextView>(R.id.update_update_now).isEnabled = true
                }
                5 //完成
                -> {
                    loading?.dismiss()

                    findViewById<TextView>(R.id.update_update_now).isEnabled = true
                    // After a finished download the same button installs the file at event.path
                    // instead of downloading again.
                    findViewById<TextView>(R.id.update_update_now).setOnClickListener { doInstall(event.path) }
                }
                else -> {
                }
            }
        }


        internal fun doInstall(path: String) {
            val i = Intent("android.intent.action.VIEW")
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val apkFile = File(path)
            var uri: Uri
            // From API 24 a file URI can't be passed to other apps, so the APK is exposed through
            // the app's FileProvider authority with a read grant.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".fileprovider", apkFile)
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                uri = Uri.fromFile(apkFile)
            }
            i.setDataAndType(uri, "application/vnd.android.package-archive")
            try {
                context.startActivity(i)
            } catch (e: Exception) {
                //提示用户最好退出再重试
                if (toast == null) {
                    toast = Toast.makeText(FBApplication.INSTANCE!!, "打开安装包失败，请尝试退出应用重新下载。如重试后仍然失败，请前往应用市场下载", Toast.LENGTH_LONG)
                } else {
                    toast?.setText("打开安装包失败，请尝试退出应用重新下载。如重试后仍然失败，请前往应用市场下载")
                }
                toast?.show()
            }

        }
    }


    /**
     * Event read from the default EventBus: status 1 downloading, 2 installing, 3 cancelled, 4
     * error allowing retry, 5 finished with path set; progress isn't read here.
     */
    class DownloadStatus {
        var progress = 0
        var status = 0
        var txt = "准备下载..."
        var path = ""
    }

}
