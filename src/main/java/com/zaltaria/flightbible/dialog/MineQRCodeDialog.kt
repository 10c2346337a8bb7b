/*
 * Shows a user's invite QR code in a dialog and lets them save it to the gallery or copy the
 * invite id. The themed constructor inflates the layout and wires the three click targets, and
 * bindInvite then fills in the name, encodes the QR image and keeps the id for copying. Saving
 * captures the rendered QR container as a bitmap, writes it as a JPEG and registers it with the
 * media store. onClick closes the dialog after a copy, and after a save only when a path comes
 * back.
 */
package com.zaltaria.flightbible.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.manager.CachePaths
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.BitmapUtil
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.utils.QrCodeUtils
import com.umeng.analytics.MobclickAgent
import java.io.File
import java.io.FileOutputStream

class MineQRCodeDialog : Dialog, View.OnClickListener {

    private lateinit var qrImage: ImageView
    private lateinit var nameText: TextView
    private var context: Context? = null
    /**
     * Holds only the raw id from bindInvite, so the copy button puts the id on the clipboard, not
     * the full QR payload.
     */
    private var shareContent: String? = null
    private lateinit var qrContainer: LinearLayout
    private var qrBitmap: Bitmap? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, theme: Int) : super(context, theme) {
        this.context = context
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_mine_qr_code, null)
        initViews(view)
        setContentView(view)
    }

    private fun initViews(view: View) {
        nameText = view.findViewById<View>(R.id.tv_invite_name) as TextView
        qrImage = view.findViewById<View>(R.id.iv_qr_code) as ImageView
        qrContainer = view.findViewById<View>(R.id.ll_qr) as LinearLayout

        view.findViewById<View>(R.id.iv_close).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_save).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_copy).setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    fun bindInvite(name: String, public_qr: String?, id: String?): MineQRCodeDialog {
        nameText.text = "$name\n邀请您加入趣飞club"
        // The payload is the public_qr prefix followed by a small JSON object: prefix P and id 42
        // give P{"id":"42"}. A null prefix gives null content.
        val copyText = if (public_qr != null)
            (public_qr + "{\"id\":\"" + id + "\"}") else null

        // Side length is 70dp in pixels, rounded half up: density 3.0 gives 210.5, truncated to
        // 210. This local shadows the qrBitmap field, which saveQRCode fills from a view capture
        // instead.
        val qrBitmap = QrCodeUtils.encodeQrCode(copyText,
                FBApplication.app()!!.resources.displayMetrics.density.times(70).plus(0.5f).toInt(), "L", "0",
                ContextCompat.getColor(getContext(), R.color.black), ContextCompat.getColor(getContext(), R.color.white))

        qrImage.setImageBitmap(qrBitmap)

        shareContent = id
        return this
    }

    fun saveQRCode(): String? {
        // Layout params are saved and reassigned after captureView, so any change the capture
        // makes to the container's params is undone before the dialog redraws.
        val rl_layoutParams = qrContainer.layoutParams
        qrBitmap = BitmapUtil.captureView(qrContainer)
        qrContainer.layoutParams = rl_layoutParams
        System.gc()

        var path: String? = null
        if (PermissionUtils.hasPermission(context!!, PermissionUtils.permissions[1], 0)) {
            if (qrBitmap != null) {
                val folderPath = CachePaths.instance.getSavedQrDir()
                val picName = System.currentTimeMillis().toString() + ".jpg"
                var file = File(folderPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                file = File(file, picName)
                try {
                    // use closes the stream even when compress throws; the exception goes to the
                    // catch and path stays null.
                    FileOutputStream(file).use { fileOutputStream ->
                        qrBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)
                        fileOutputStream.flush()
                    }
                    // path is set as soon as the file is written, so a later failure in the
                    // gallery insert or broadcast is only logged and the path is still returned.
                    path = file.path
                    MediaStore.Images.Media.insertImage(FBApplication.app()!!.contentResolver, file.absolutePath, picName, null)
                    FBApplication.app()!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                    MobclickAgent.onEvent(FBApplication.app()!!, "save_qr_code")

                    // One shared toast in AppHelper is reused by changing its text, so repeated
                    // saves replace the message instead of queuing several toasts.
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.app()!!, "专属二维码已保存到手机相册！", Toast.LENGTH_LONG)
                    } else {
                        AppHelper.toast?.setText("专属二维码已保存到手机相册！")
                    }
                    AppHelper.toast?.show()
                } catch (e: Exception) {
                    Logger.error("保存图片失败: " + e.message)
                }
            }
        } else {
            return null
        }
        return path
    }

    override fun onClick(v: View?) {

        // Each branch compares the clicked view with one of the dialog's own views, so only the
        // listeners wired in initViews match.
        when (v) {
            findViewById<TextView>(R.id.tv_save) -> {
                // A null result means the permission was missing or saving failed, so the dialog stays open.
                if (saveQRCode() == null) return
                dismiss()
            }

            findViewById<TextView>(R.id.tv_copy) -> {
                val cmb = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.setPrimaryClip(ClipData.newPlainText("Label", shareContent.toString()))
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, "复制成功", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("复制成功")
                }
                AppHelper.toast?.show()
                dismiss()
            }

            findViewById<ImageView>(R.id.iv_close) -> dismiss()
        }
    }
}
