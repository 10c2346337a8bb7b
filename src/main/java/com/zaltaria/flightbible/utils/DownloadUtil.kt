/*
 * Downloads a file over HTTP into the cache download directory and reports each stage both as a
 * progress notification and as UpdateEvent posts on the default EventBus. startDownload builds the
 * notification and event, then hands a DownloadListener to downloadFile, which streams the
 * response body to disk on OkHttp's callback thread and calls onStart, onProgress, and finally
 * onSuccess or onFailure. On success the listener opens the package installer for the saved file.
 * The notification builder, manager and event are shared by every callback of one download and
 * mutated in place.
 */
package com.zaltaria.flightbible.utils

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.content.FileProvider
import com.zaltaria.flightbible.BuildConfig
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.CachePaths
import com.zaltaria.flightbible.network.ApiBaseOverride
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.UpdateDialogBuilder.UpdateEvent
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Private constructor, so callers get the shared instance through getInstance.
 */
class DownloadUtil private constructor() {

    /**
     * Every download request passes through the ApiBaseOverride interceptor.
     */
    private val client = OkHttpClient.Builder().addInterceptor(ApiBaseOverride()).build()

    /**
     * Fixed id, so each notify call replaces the same notification instead of adding a new one.
     */
    private val notificationId = 1000

    /**
     * Apart from an early onFailure for a URL that cannot be built, which runs on the caller's
     * thread, these are called from OkHttp's background thread; onProgress receives a percentage.
     */
    interface DownloadListener {
        fun onFailure()
        fun onProgress(current: Float)
        fun onStart(total: Long)
        fun onSuccess(path: String)
    }


    fun startDownload(context: Context, url: String) {

        val builder = NotificationCompat.Builder(context)

        builder.apply {
            setContentTitle("正在下载")
            setSmallIcon(R.mipmap.ic_launcher)
            setAutoCancel(false)
            setTicker("开始下载")
            setProgress(100, 0, false)
        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notificationId, builder.build())


        // The same event instance is posted at every stage, with its fields overwritten between
        // posts.
        val event = UpdateEvent()

        // States: 1 queued, 2 started, 3 downloading, 4 failed, 5 finished
        event.state = 1
        EventBus.getDefault().post(event)


        // The download runs on the shared instance, and the listener closes over builder, manager
        // and event.
        getInstance().downloadFile(url, CachePaths.getInstance().downloadDir, object : DownloadUtil.DownloadListener {
            override fun onFailure() {
                // Toasts must be shown on the main thread, so this is dispatched from the worker
                // thread.
                context.runOnUiThread(DOWNLOAD_FAIL_TOAST)
                event.state = 4
                event.message = "下载失败"
                EventBus.getDefault().post(event)

                builder.setContentTitle("下载失败，请重试")
                builder.setContentText("下次打开应用时将再次提醒")

                manager.notify(notificationId, builder.build())
            }

            override fun onSuccess(path: String) {
                context.runOnUiThread(DOWNLOAD_DONE_TOAST)
                event.state = 5
                event.message = "点击安装"
                event.url = path
                EventBus.getDefault().post(event)
                builder.setTicker("趣飞最新版本下载完成")
                builder.setContentTitle("下载完成，点击安装")
                builder.setContentText("正在安装")
                builder.setProgress(0, 0, true)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val file = File(path)
                var uri: Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(
                        context,
                        BuildConfig.APPLICATION_ID + ".fileprovider",
                        file
                    )
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    uri = Uri.fromFile(file)
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                // Tapping the notification reopens the installer later; FLAG_UPDATE_CURRENT
                // refreshes the intent of an existing matching PendingIntent.
                builder.setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                // The installer opens at once; FLAG_ACTIVITY_NEW_TASK is required because the
                // context may not be an Activity.
                context.startActivity(intent)
                manager.notify(notificationId, builder.build())
            }

            override fun onProgress(current: Float) {
                builder.setContentTitle("正在下载 $current%")
                // The bar takes an int, so 20.48% is shown as 20.
                builder.setProgress(100, current.toInt(), false)
                manager.notify(notificationId, builder.build())
                event.state = 3
                event.message = "正在下载 $current%"
                EventBus.getDefault().post(event)
            }

            override fun onStart(total: Long) {
                manager.notify(notificationId, builder.build())
                event.state = 2
                event.message = "开始下载"
                EventBus.getDefault().post(event)
            }

        })
    }


    private fun downloadFile(
        url: String,
        dir: String,
        listener: DownloadUtil.DownloadListener
    ) {
        var request: Request? = null
        // Request.Builder.url throws for a malformed URL or an unsupported scheme; this is
        // reported as a failure instead of propagating.
        try {
            request = Request.Builder().url(url).build()
        } catch (e: Throwable) {
            listener.onFailure()
            return
        }
        if (request == null) {
            listener.onFailure()
            return
        }
        // Asynchronous: startDownload returns before any bytes arrive.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onFailure()
            }

            override fun onResponse(call: Call, response: Response) {

                // Only exactly 200 is accepted, so other 2xx codes also fail; closing releases the
                // connection.
                if (response.code() != 200) {
                    response.close()
                    listener.onFailure()
                    return
                }

                var inputStream: InputStream? = null
                var fileOutputStream: FileOutputStream? = null
                try {
                    val responseBody = response.body()!!
                    inputStream = responseBody.byteStream()
                    // contentLength is -1 when unknown; the ratio is then negative, so no progress
                    // is reported, but the file is still written.
                    val total = responseBody.contentLength()
                    listener.onStart(total)
                    val fileName = extractFileName(url)
                    // A file with the same name is overwritten, because FileOutputStream truncates
                    // it.
                    val file = File(dir, fileName)

                    fileOutputStream = FileOutputStream(file)
                    val buffer = ByteArray(2048)
                    var out = 0L
                    var progress = 0f
                    var current: Long
                    // apply stores the byte count in current while the comparison checks for end
                    // of stream (-1).
                    while (inputStream.read(buffer).apply { current = this.toLong() } != -1) {
                        fileOutputStream.write(buffer, 0, current.toInt())
                        out += current.toLong()
                        // Example: total 10000 and a first read of 2048 bytes give 20.48 before
                        // AppHelper's format is applied; the formatted text is parsed back, and 0
                        // is used if parsing fails.
                        val p = AppHelper.getDecimalFormat().format(1.0 * out / total * 100)
                        val finalP = try {
                            p.toFloat()
                        } catch (e: Exception) {
                            Logger.e("String.to_long..." + e.message)
                            0f
                        }
                        // Only strictly rising values are reported, so percentages that repeat
                        // after formatting trigger no extra notifications or events.
                        if (finalP > progress) {
                            listener.onProgress(finalP)
                            progress = finalP
                        }

                    }
                    fileOutputStream.flush()
                    // Success is reported after the flush; both streams are closed in finally.
                    listener.onSuccess(file.path)
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onFailure()
                } finally {
                    inputStream?.close()
                    fileOutputStream?.close()
                }
            }
        })
    }


    /**
     * Keeps the text after the last slash: ".../files/app.apk" becomes "app.apk", a URL without a
     * slash is returned whole, and any query string stays in the name.
     */
    private fun extractFileName(url: String): String {
        return url.substring(url.lastIndexOf("/") + 1)
    }


    companion object {

        private var instance: DownloadUtil? = null

        /**
         * Creates the instance lazily on the first call and returns that same instance afterwards.
         */
        fun getInstance(): DownloadUtil {
            if (instance == null) {
                instance = DownloadUtil()
            }
            return instance as DownloadUtil
        }
    }
}
