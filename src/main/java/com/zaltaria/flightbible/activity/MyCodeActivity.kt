/*
 * Shows the current user's personal QR code page, or finishes at once with a toast when the user
 * has no qrCode. It draws the code with a logo, loads the avatar, and shows a trimmed nickname and
 * the VIP badge. Tapping my_code_parent snapshots the whole scroll view into qrBitmap and opens a
 * bottom action sheet. Its buttons go through onClick: each save writes qrBitmap as a JPEG into
 * the gallery, and bt_bd also passes the saved file to shareToWeChat and runs publishRequest,
 * whose success may show a reward popup. qrBitmap must be captured before any save, and dialog is
 * kept so the handlers can dismiss it.
 */
package com.zaltaria.flightbible.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.CachePaths
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.ShareHandleRequest
import com.zaltaria.flightbible.network.model.PublishModle
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.utils.QrCodeUtils
import com.zaltaria.flightbible.view.CircleImageView
import com.zaltaria.flightbible.view.FlakeView
import com.umeng.analytics.MobclickAgent

import java.io.File
import java.io.FileOutputStream

class MyCodeActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val PARAM_QR_CODE = "param_qr_code"
    }

    /**
     * Snapshot taken on each tap of my_code_parent; it is null until the first capture, and
     * saveQrCodeToGallery writes nothing while it is null.
     */
    private var qrBitmap: Bitmap? = null
    private var qrCode: String? = null
    /**
     * Action sheet built by showChooseDialog, replaced on each showing and kept so onClick can
     * dismiss it.
     */
    private var dialog: Dialog? = null

    /**
     * Request built with the activity and reused by every execute in onClick.
     */
    private val publishRequest = ShareHandleRequest(this,
            object : RequestListener {
                override fun onSuccess(requestManager: BaseApiRequest<*>) {
                    val model = (requestManager as ShareHandleRequest).getResponseModel()

                    // Only non-null data whose taskStatus is set with an id other than 0 counts as
                    // a reward; a null model or data is sent to onFailure, which does nothing.
                    model?.data?.let {
                        if (it.taskStatus != null && it.taskStatus?.id != 0) {
                            val flakeView = FlakeView(this@MyCodeActivity)
                            AppHelper.setFlakeView(flakeView)
                            // The popup anchors on img_scroll and shows the task title and coin
                            // count as text; the casts throw ClassCastException if taskStatus or
                            // coin has any other type.
                            AppHelper.showRewardPopup(this@MyCodeActivity, findViewById<View>(R.id.img_scroll)!!, (it.taskStatus as PublishModle.DataBean.TaskStatusBean).title, (it.taskStatus?.coin as Int).toString(), true)
                        }
                    } ?: onFailure(requestManager)
                }

                override fun onFailure(requestManager: BaseApiRequest<*>) {
                }
            })

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarTransparent(false)
        System.gc()
        qrCode = UserManager.instance.user?.qrCode
        // Without a code there is nothing to render, so the activity finishes before
        // setContentView. The shared AppHelper.toast is created once and then reused by changing
        // its text, so a new message replaces the one on screen.
        if (qrCode.isNullOrEmpty()) {
            finish()
            if (null == AppHelper.toast) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "二维码生成失败，请确保网络畅通", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("二维码生成失败，请确保网络畅通")
            }
            AppHelper.toast?.show()
            return
        }

        setContentView(R.layout.activity_my_code)
        window.setBackgroundDrawable(null)
        val imageLoader = ImageLoader.getInstance()
        // Avatar keys not starting with "http" are turned into full URLs by OssUploader, and full
        // URLs are used as is; a null avatar leaves head null.
        val head = UserManager.instance.user?.avatar?.let {
            if (!it.startsWith("http")) OssUploader.instance.buildImageUrl(it) else it
        }
        // The code is first drawn with head_default as the logo, then redrawn with the avatar
        // once it has loaded in the background. A failed load keeps head_default.
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.head_default)
        // Side length is 150 dp rounded to pixels: at density 3.0, 3 × 150 + 0.5 = 450.5, which
        // toInt makes 450.
        findViewById<ImageView>(R.id.iv_code)!!.setImageBitmap(QrCodeUtils.encodeQrCodeWithLogo(qrCode, ((FBApplication.getInstance()!!.resources.displayMetrics.density * 150 + 0.5f).toInt()), bitmap))
        imageLoader.loadImage(head, object : SimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                if (loadedImage == null) return
                // Uses the same size formula, so the view keeps its size when the logo changes.
                findViewById<ImageView>(R.id.iv_code)!!.setImageBitmap(QrCodeUtils.encodeQrCodeWithLogo(qrCode, ((FBApplication.getInstance()!!.resources.displayMetrics.density * 150 + 0.5f).toInt()), loadedImage))
            }
        })

        findViewById<ImageView>(R.id.code_rl_back).setOnClickListener { onBackPressed() }

        // Names longer than 13 characters keep their first 13. With no user or name the result is
        // null, and the string concatenation below prints it as "null".
        val nickname: String? = if (UserManager.instance.user?.name?.length ?: 0 > 13) {
            UserManager.instance.user?.name?.substring(0, 13)
        } else {
            UserManager.instance.user?.name
        }
        (findViewById<TextView>(R.id.code_name)).text = "" + nickname + "\n我为3亿人民飞行梦想代言！"
        val avatar = UserManager.instance.user?.avatar
        // Same URL rule as head, but here a null avatar stays null, so showImageForEmptyUri shows
        // head_default.
        val tempAvatar = if (null != avatar) if (avatar.startsWith("http")) avatar else OssUploader.instance.buildImageUrl(avatar) else avatar
        // RGB_565 and power-of-two subsampling keep the bitmap small, and head_default covers the
        // loading, empty and failure states.
        ImageLoader.getInstance().displayImage(tempAvatar, findViewById<CircleImageView>(R.id.code_head), DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default).showImageOnLoading(R.drawable.head_default)
                .resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build())

        // 0 is passed when there is no user.
        findViewById<CircleImageView>(R.id.code_head)!!.setVip(UserManager.instance.user?.isVip() ?: 0)
        findViewById<CircleImageView>(R.id.code_head).setBorderColor(Color.parseColor("#FFFFFF"))
        findViewById<CircleImageView>(R.id.code_head).borderWidth = 6

        (findViewById<RelativeLayout>(R.id.my_code_parent)).setOnClickListener {
            // The capture is taken at tap time, so it includes whichever logo version is shown at
            // that moment.
            qrBitmap = captureScrollView(findViewById<ScrollView>(R.id.img_scroll)!!)
            if (null != qrBitmap) showChooseDialog()
        }
    }

    private fun showChooseDialog() {
        val inflater = layoutInflater
        // Reuses the map_choose_dialog layout: bt_gd is relabelled for saving, bt_bd's text is
        // cleared, and all three buttons report to this activity's onClick.
        val dialogView = inflater.inflate(R.layout.map_choose_dialog, null)
        val weChat = dialogView.findViewById<TextView>(R.id.bt_gd)
        weChat.text = "保存二维码到手机相册"
        dialogView.findViewById<TextView>(R.id.bt_bd).text = ""
        dialogView.findViewById<TextView>(R.id.bt_gd).setOnClickListener(this)
        dialogView.findViewById<TextView>(R.id.bt_bd).setOnClickListener(this)
        dialogView.findViewById<Button>(R.id.bt_cancle).setOnClickListener(this)

        dialog = Dialog(this, R.style.transparentFrameWindowStyle)
        dialog?.setContentView(dialogView, ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT))
        // 设置窗口属性
        val window = dialog?.window
        window?.setWindowAnimations(R.style.action_sheet_animation)// 添加动画
        val params = window?.attributes
        params?.x = 0
        // With x at 0, full width and y at the screen height, the window sits on the bottom edge
        // and slides in with action_sheet_animation.
        params?.y = resources.displayMetrics.heightPixels
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.onWindowAttributesChanged(params)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.show() // 显示窗口
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_bd -> {
                // Sharing goes ahead only after a save returns a path; a null path returns early
                // and leaves the sheet open.
                val path = saveQrCodeToGallery() ?: return
                shareToWeChat(this@MyCodeActivity, "", path)
                dialog?.dismiss()
                // Runs once the share activity has been started, whether or not the user finishes
                // the share.
                publishRequest.execute()
            }
            R.id.bt_gd -> {
                // The elvis return keeps the sheet open when nothing was saved, for example when
                // the permission check fails.
                saveQrCodeToGallery() ?: return

                dialog?.dismiss()
            }
            R.id.bt_cancle -> {
                dialog?.dismiss()
            }
        }
    }

    private fun saveQrCodeToGallery(): String? {
        System.gc()
        // When PermissionUtils.hasPermission reports false for PERMISSIONS[1], the save stops and
        // returns null; the outcome of any request it makes arrives in onRequestPermissionsResult.
        if (!PermissionUtils.hasPermission(this@MyCodeActivity, PermissionUtils.PERMISSIONS[1], 0)) return null
        var pathImage: String? = null
        if (null != qrBitmap) {
            val savedDir = CachePaths.instance.savedQrDir
            // The millisecond timestamp gives each save a new file name unless two saves happen in
            // the same millisecond.
            val savedFileName = "" + System.currentTimeMillis() + ".jpg"
            val file = File(savedDir)
            if (!file.exists()) {
                file.mkdirs()
            }
            val savedFile = File(file, savedFileName)
            try {
                // use closes the stream even if compress throws; JPEG quality is 90.
                FileOutputStream(savedFile).use { fos ->
                    qrBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                    fos.flush()
                }
                // The path is set before the gallery steps, so if they throw, the caller still
                // gets the path of the file already written.
                pathImage = savedFile.path
                // insertImage adds a separate copy to MediaStore, and the scan broadcast asks the
                // media scanner to index the file in savedQrDir as well.
                MediaStore.Images.Media.insertImage(FBApplication.getInstance()!!.contentResolver, savedFile.getAbsolutePath(), savedFileName, null)
                FBApplication.getInstance()!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)))

                MobclickAgent.onEvent(FBApplication.getInstance()!!, "save_qr_code")
                if (null == AppHelper.toast) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "专属二维码已保存到手机相册！", Toast.LENGTH_LONG)
                } else {
                    AppHelper.toast?.setText("专属二维码已保存到手机相册！")
                }
                AppHelper.toast?.show()
            } catch (e: Exception) {
                // Failures are only logged: the caller gets null if the write failed, or the path
                // if a later step failed.
                Logger.e("" + e.message)
            }
        }
        return pathImage
    }

    /**
     * Draws the whole content of the scroll view into a bitmap.
     *
     * @param scrollView
     * @return
     */
    private fun captureScrollView(scrollView: ScrollView): Bitmap {
        // The height is the sum of the children's heights, not the scroll view's own, so content
        // scrolled out of sight is included, while the width is the view's own. A zero width or
        // height makes createBitmap throw IllegalArgumentException.
        var h = 0
        val bitmap: Bitmap
        for (i in 0 until scrollView.childCount) {
            h += scrollView.getChildAt(i).height
        }

        bitmap = Bitmap.createBitmap(scrollView.width,
                h, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        scrollView.draw(canvas)
        return bitmap
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty results array means the request was interrupted. Both that case and a denial
        // show a dialog whose positive action is handled by AppHelper.PermissionDialogListener.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            MaterialDialog.Builder(this).positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .content("软件所需权限未获取到，请前往应用权限管理界面开启。")
                    .positiveText("").onPositive(AppHelper.PermissionDialogListener(this))
                    .show()
        }
    }

    private fun shareToWeChat(context: Context, description: String, filePath: String) {
        // The package is checked first so no intent is sent toward an app that is not installed.
        if (!isPackageInstalled(context, "com.tencent.mm")) {
            if (null == AppHelper.toast) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("")
            }
            AppHelper.toast?.show()
            return
        }

        val file = File(filePath)
        // filePath comes from saveQrCodeToGallery, so it is missing only if the file disappeared
        // between the save and the share.
        if (!file.exists()) {
            if (null == AppHelper.toast) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "" + filePath, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("" + filePath)
            }
            AppHelper.toast?.show()
            return
        }

        val intent = Intent()
        val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
        intent.component = comp
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        intent.putExtra("Kdescription", description)

        // 单独分享
        val uri: Uri
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, packageName + ".fileprovider", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(file)
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Throws ActivityNotFoundException if the named component cannot be resolved.
        context.startActivity(intent)
    }

    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        try {
            // getPackageInfo reports a missing package by throwing NameNotFoundException, which is
            // caught below and gives false; flag 0 asks for no extra data.
            packageManager.getPackageInfo(packageName, 0) ?: return false
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return false
    }
}
