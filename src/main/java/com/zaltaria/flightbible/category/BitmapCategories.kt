/*
 * Bitmap helpers that write the image as a JPEG named from the current time in milliseconds,
 * optionally add it to the media gallery, or draw text onto a copy. saveCode also creates the
 * directory, uses quality 90 instead of 100, logs an analytics event and shows a reused toast.
 * Failures are only logged, so both save functions return the target path even when nothing was
 * written.
 */
package com.zaltaria.flightbible.category

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast

import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.utils.LogUtil
import com.umeng.analytics.MobclickAgent

import java.io.File
import java.io.FileOutputStream

/**
 * 保存到本地
 */
@JvmOverloads
fun Bitmap.saveToLocal(path: String, inert: Boolean = true): String {

    // Two saves to the same directory within the same millisecond get the same name, and the
    // second overwrites the first.
    val timeMillis = System.currentTimeMillis().toString() + ".jpg"
    // This variant does not create the directory; if it is missing, FileOutputStream throws, and
    // the exception is caught and logged below.
    val file = File(path, timeMillis)
    try {
        FileOutputStream(file).use { fileOutputStream ->
            compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.flush()
        }

        // When inert is true (the default), a copy is inserted into MediaStore and a scan
        // broadcast is sent so the gallery picks up the file.
        if (inert) {
            // 保存到相册
            MediaStore.Images.Media.insertImage(FBApplication.INSTANCE!!.contentResolver,
                    file.absolutePath, timeMillis, null)
            FBApplication.INSTANCE!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))

        }

    } catch (e: Exception) {
        LogUtil.e("保存图片失败: " + e.message)
    }

    // The path is returned even if compress or the gallery insert failed.
    return file.path
}

/**
 * 保存二维码到本地
 */
@JvmOverloads
fun Bitmap.saveCode(path: String, inert: Boolean = true): String {

    val timeMillis = System.currentTimeMillis().toString() + ".jpg"

    val dirFile = File(path)
    if (!dirFile.exists()) {
        dirFile.mkdirs()
    }
    val file = File(dirFile, timeMillis)
    try {
        FileOutputStream(file).use { fileOutputStream ->
            compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)
            fileOutputStream.flush()
        }

        if (inert) {
            // 保存到相册
            MediaStore.Images.Media.insertImage(FBApplication.INSTANCE!!.contentResolver,
                    file.absolutePath, timeMillis, null)
            FBApplication.INSTANCE!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))

            MobclickAgent.onEvent(FBApplication.INSTANCE!!, "save_qr_code")

            // One shared toast is reused, so repeated saves update its text instead of queueing
            // new toasts.
            if (toast == null) {
                toast = Toast.makeText(FBApplication.INSTANCE!!,
                        "专属二维码已保存到手机相册！", Toast.LENGTH_LONG)
            } else {
                toast?.setText("专属二维码已保存到手机相册！")
            }
            toast?.show()
        }

    } catch (e: Exception) {
        LogUtil.e("保存图片失败: " + e.message)
    }

    return file.path
}

/**
 * 添加文字
 */
fun Bitmap.drawText(text: String, x: Float, y: Float, textPaint: Paint, bitmapPaint: Paint): Bitmap {

    // The receiver is left untouched: a new bitmap of the same size and config is drawn at 0,0,
    // and then the text is drawn with y as its baseline.
    val bitmap = Bitmap.createBitmap(width, height, config)

    val canvas = Canvas(bitmap)

    canvas.drawBitmap(this, 0f, 0f, bitmapPaint)

    canvas.drawText(text, x, y, textPaint)

    return bitmap
}
