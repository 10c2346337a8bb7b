/*
 * Draws a user-typed name onto a certificate image and then offers to save or share the result.
 * renderName trims and checks the name (1 to 6 characters), then copies the certificate drawable
 * into a new bitmap and draws the text at a computed spot. It stores the result in resultBitmap
 * and swaps the input panel for the share panel. The save and share handlers all read
 * resultBitmap, so they rely on renderName having run first. initPaint sets up titlePaint once,
 * before any rendering.
 */
package com.zaltaria.flightbible.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.share.QQShareHelper
import com.zaltaria.flightbible.components.share.WeChatShareHelper
import com.zaltaria.flightbible.manager.CachePaths
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.view.TextFiled
import java.io.File
import java.io.FileOutputStream
import org.jetbrains.anko.dip
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.sp

class SynthesisImageActivity : BackNavigationActivity() {
    /**
     * Null until the first valid render; each later render replaces it with a new bitmap.
     */
    private var resultBitmap: Bitmap? = null
    /**
     * titlePaint draws the name; overlayPaint keeps default settings and only copies the base
     * image.
     */
    private var titlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun getTitleText(): String = getString(R.string.discover_item1)

    override fun viewDidLoad(v: View) {
        initPaint()

        // Only Enter is consumed, by returning true, and it drops focus from the field; other keys
        // pass through to the field.
        findViewById<TextFiled>(R.id.synthesis_name_input).setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                findViewById<TextFiled>(R.id.synthesis_name_input).releaseFocus()
            }
            keyCode == KeyEvent.KEYCODE_ENTER
        }

        findViewById<AppCompatButton>(R.id.synthesis_button).setOnClickListener {
            val text = findViewById<TextFiled>(R.id.synthesis_name_input).text.toString()
            // The text is trimmed before it is checked, so input of only spaces counts as empty.
            renderName(text.trim())
        }

        findViewById<TextView>(R.id.save_to_album).setOnClickListener {
            // 首先保存图片
            val bitmap = resultBitmap
            if (bitmap != null) {
                val appDir = CachePaths.instance.savedImageDir
                // The file name comes from the current time in milliseconds, so each save writes a
                // new file instead of overwriting an earlier one.
                val fileName = "${System.currentTimeMillis()}.jpg"
                val file = File(appDir, fileName)
                try {
                    // The bitmap is written as JPEG at quality 100; if the write fails, the
                    // handler logs it and returns before the toast.
                    FileOutputStream(file).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                    }
                } catch (ex: Exception) {
                    Logger.error("保存图片失败: ${ex.message}")
                    return@setOnClickListener
                }
                // The file is already saved; a failed gallery insert is only logged.
                try {
                    // insertImage adds a copy to the MediaStore gallery, and the scanner broadcast
                    // asks for the written file to be indexed.
                    MediaStore.Images.Media.insertImage(FBApplication.app!!.contentResolver,
                            file.absolutePath, fileName, null)
                    FBApplication.app!!.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.fromFile(file)))
                } catch (ex: Exception) {
                    Logger.error("保存图片失败: ${ex.message}")
                }
            }

            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.app!!, "保存成功", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("保存成功")
            }
            AppHelper.toast?.show()
        }

        findViewById<TextView>(R.id.share_to_moment).setOnClickListener {
            WeChatShareHelper.Companion.getInstance().sendImage(resultBitmap, 1)
        }

        findViewById<TextView>(R.id.share_to_qq).setOnClickListener {
            QQShareHelper.Companion.getInstance().shareImage(this, resultBitmap)
        }
    }

    /**
     * 初始化画笔
     */
    private fun initPaint() {
        titlePaint.color = ContextCompat.getColor(this, R.color.color_2F2925)
        // sp converts 7.5 scaled pixels to whole pixels for the current font scale, which is then
        // used as the float text size.
        titlePaint.textSize = sp(7.5f).toFloat()
    }

    private fun renderName(name: String) {
        if (name.isEmpty()) {
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.app!!, "请输入名字", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请输入名字")
            }
            AppHelper.toast?.show()
            return
        } else if (name.length > 6) {
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.app!!, "最多输入6个字", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("最多输入6个字")
            }
            AppHelper.toast?.show()
            return
        }

        val bounds = Rect()
        titlePaint.getTextBounds(name, 0, name.length, bounds)
        // Centres the text in a slot 50 wide starting at 130. If px2dip gives 30 for the width, this
        // is 130 + (50 - 30) / 2 = 140 dp before dip.
        val x = dip(130 + (50 - px2dip(bounds.width())) / 2).toFloat()
        // y is the text baseline: 245 dp minus the text height in dp, turned back into pixels. A
        // height of 10 dp gives dip(235).
        val y = dip(245 - px2dip(bounds.height())).toFloat()
        val overlayBitmap = BitmapFactory.decodeResource(resources, R.drawable.fly_certificate)
        // BitmapFactory decodes an immutable bitmap and a Canvas needs a mutable one, so a blank
        // bitmap with the same size and config is made and the certificate is drawn into it.
        resultBitmap = Bitmap.createBitmap(overlayBitmap.width, overlayBitmap.height, overlayBitmap.config)
        val canvas = Canvas(resultBitmap)
        canvas.drawBitmap(overlayBitmap, 0f, 0f, overlayPaint)
        canvas.drawText(name, x, y, titlePaint)
        findViewById<AppCompatImageView>(R.id.synthesis_image).setImageBitmap(resultBitmap)
        //隐藏输入区域，展示分享区域
        findViewById<LinearLayout>(R.id.synthesis_input_parent).visibility = View.GONE
        // The share panel appears only once resultBitmap holds a render.
        findViewById<LinearLayout>(R.id.synthesis_share_parent).visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int = R.layout.activity_image_synthesis

    override fun getExtraView(): View? = null
}
