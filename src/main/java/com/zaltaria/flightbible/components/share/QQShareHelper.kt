/*
 * Hands content to QQ by starting QQEntryActivity. Both send methods first check that mobile QQ is
 * installed; if it is not, they show a message through the shared toast and stop. Text shares
 * travel as a serialized ShareObject with the default share type. Image shares write the bitmap to
 * a JPEG in the saved-image directory and pass its path with the image share type. One instance is
 * created lazily through the Inner holder.
 */
package com.zaltaria.flightbible.components.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Toast

import com.tencent.open.utils.SystemUtils
import com.tencent.tauth.Tencent
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.QQEntryActivity
import com.zaltaria.flightbible.category.toast
import com.zaltaria.flightbible.components.auth.TencentManager
import com.zaltaria.flightbible.manager.CachePaths
import com.zaltaria.flightbible.utils.LogUtil

import java.io.File
import java.io.FileOutputStream

/**
 * QQ 分享
 */
class QQShareHelper private constructor() : BaseShareHelper() {
    private var tencent: Tencent? = null

    init {
        // FBApplication.INSTANCE must be set before instance is first read, or the !! throws.
        this.tencent = TencentManager.getInstance(FBApplication.INSTANCE!!).tencent
    }

    /**
     * The holder object is initialized on the first read of instance, giving one lazily created
     * helper per process.
     */
    private object Inner {
        val INSTANCE = QQShareHelper()
    }

    companion object {
        /**
         * 获取单例
         */
        val instance: QQShareHelper
            get() = Inner.INSTANCE
    }

    /**
     * 发送消息
     * @param activity
     * @param shareObject
     */
    fun sendMessage(activity: Activity, shareObject: Builder.ShareObject) {
        if (!SystemUtils.checkMobileQQ(FBApplication.INSTANCE!!)) {
            val tips = activity.getString(R.string.not_install_what)
            val showText = String.format(tips, "QQ")
            // Reuses the shared Toast when one exists, so repeated taps replace its text instead
            // of stacking new toasts.
            if (toast == null) {
                toast = Toast.makeText(FBApplication.INSTANCE!!, showText, Toast.LENGTH_SHORT)
            } else {
                toast?.setText(showText)
            }
            toast?.show()
            return
        }

        val bundle = Bundle()
        bundle.putSerializable(QQEntryActivity.shareObjectKey, shareObject)
        val entryIntent = Intent(activity, QQEntryActivity::class.java)
        entryIntent.putExtras(bundle)
        entryIntent.putExtra(QQEntryActivity.shareTypeKey, QQEntryActivity.defaultShareType)
        activity.startActivity(entryIntent)
    }

    /**
     * 发送图片消息
     * @param activity
     * @param bitmap
     */
    fun sendImageMessage(activity: Activity, bitmap: Bitmap?) {
        if (!SystemUtils.checkMobileQQ(FBApplication.INSTANCE!!)) {
            val tips = activity.getString(R.string.not_install_what)
            val showText = String.format(tips, "QQ")
            if (toast == null) {
                toast = Toast.makeText(FBApplication.INSTANCE!!, showText, Toast.LENGTH_SHORT)
            } else {
                toast?.setText(showText)
            }
            toast?.show()
            return
        }

        var imagePath: String? = null
        // With a null bitmap nothing is written, and QQEntryActivity is still started with a null
        // image path.
        if (bitmap != null) {
            val saveDir = CachePaths.getInstance().savedImageDir
            // The file name is the current time in milliseconds, e.g. 1700000000000.jpg.
            val imgName = "${System.currentTimeMillis()}.jpg"

            val shareImageFile = File(saveDir, imgName)
            // A failed write is only logged, and no path is passed on.
            try {
                // use closes the stream even when compress or flush throws; quality 100 is the
                // highest JPEG quality.
                FileOutputStream(shareImageFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }
                // Set only after the write block finishes without throwing.
                imagePath = shareImageFile.path
            } catch (e: Exception) {
                LogUtil.e("保存图片失败: ${e.message}")
            }
        }

        val entryIntent = Intent(activity, QQEntryActivity::class.java)
        entryIntent.putExtra(QQEntryActivity.shareTypeKey, QQEntryActivity.imageShareType)
        entryIntent.putExtra(QQEntryActivity.imagePathKey, imagePath)
        activity.startActivity(entryIntent)
    }
}
