/*
 * Runs a company verification form that collects four text fields and three photos, which are a
 * business licence and the front and back of an ID card. Tapping a photo area records the slot in
 * imageSlot and opens a camera-or-gallery dialog. onActivityResult then chains the capture, the
 * crop and an OSS upload. uploadListener stores the returned URL in the field for the current
 * slot. The submit button checks that every field and all three URLs are present, then sends them
 * through CompanyVerifyApi. imageSlot is shared by this whole chain, so it must still hold the
 * tapped slot when the crop and the upload finish.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.CompanyVerifyApi
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.PhotoHelper
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.utils.MD5Util
import java.util.ArrayList
import java.util.Date

class AuditActivity : BackNavigationActivity() {

    /**
     * When errCode is 200, sets verifyStatus to 2 on the user returned by UserManager, closes the
     * screen and shows the success toast. Any other code shows the server's message, and the form
     * stays open so it can be sent again.
     */
    private val auditRequest = CompanyVerifyApi(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            val responseModel = (requestManager as CompanyVerifyApi).responseModel!!
            if (responseModel.errCode == 200) {
                val user = UserManager.getInstance().getUser()
                user?.verifyStatus = 2
                finish()

                // Reuses the single AppHelper toast and creates it only the first time, so a new
                // message replaces the text of the current toast.
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "已成功提交申请，请耐心等待审核", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("已成功提交申请，请耐心等待审核")
                }
                AppHelper.toast?.show()
            } else {
                val message = responseModel.message.toString()
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, message, Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText(message)
                }
                AppHelper.toast?.show()
            }
        }

        // On failure the progress HUD is only dismissed and no message is shown.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
        }
    })

    /**
     * Holds the local image path at each stage: first the camera output, then the cropped file
     * that gets previewed and uploaded.
     */
    private var imagePath: String? = null
    /**
     * These hold the remote URLs set by uploadListener, not local files. They stay null until that
     * slot's upload succeeds.
     */
    var licensePath: String? = null
    var idCardFrontPath: String? = null
    var idCardBackPath: String? = null

    private val imagePaths = ArrayList<String>()

    // 0-营业执照 1-身份证正面 2-身份证反面
    private var imageSlot: Int = 0

    override fun getLayoutId(): Int
        = R.layout.activity_audit

    override fun getToolbarView(): View?
        = null

    override fun getTitleText(): String
        = "认证企业号"

    /**
     * Fills in the current user's name and phone. Each preview is hidden until a cropped image
     * arrives, and each tap area records its slot before opening the picture dialog.
     */
    override fun viewDidLoad(v: View) {

        findViewById<TextView>(R.id.tv_username).text = UserManager.getInstance().getUser()?.realName
        findViewById<TextView>(R.id.tv_user_phone).text = UserManager.getInstance().getUser()?.mobile.toString()

        findViewById<ImageView>(R.id.iv_license).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_idcard1).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_idcard2).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.rl_license).setOnClickListener {
            imageSlot = 0
            showPictureDialog()
        }

        findViewById<RelativeLayout>(R.id.rl_idcard1).setOnClickListener {
            imageSlot = 1
            showPictureDialog()
        }

        findViewById<RelativeLayout>(R.id.rl_idcard2).setOnClickListener {
            imageSlot = 2
            showPictureDialog()
        }

        // Checks the fields in a fixed order: name, address, phone, short name, then the licence,
        // front and back URLs. The first empty one shows its toast and stops the submit.
        findViewById<Button>(R.id.btn_audit).setOnClickListener {
            val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
            val address = findViewById<EditText>(R.id.et_address).text.toString().trim()
            val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            val shortName = findViewById<EditText>(R.id.et_shortname).text.toString().trim()

            if (TextUtils.isEmpty(name)) {
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "请输入企业名称！", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("请输入企业名称！")
                }
                AppHelper.toast?.show()
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(address)) {
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "请输入企业地址！", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("请输入企业地址！")
                }
                AppHelper.toast?.show()
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(phone)) {
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "请输入企业电话！", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("请输入企业电话！")
                }
                AppHelper.toast?.show()
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(shortName)) {
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "请输入企业简称！", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("请输入企业简称！")
                }
                AppHelper.toast?.show()
                return@setOnClickListener
            }

            // TextUtils.isEmpty treats null and "" the same way. A photo that was never picked, or
            // whose upload has not succeeded, therefore stops the submit here.
            if (TextUtils.isEmpty(licensePath)) {
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "请上传企业营业执照！", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("请上传企业营业执照！")
                }
                AppHelper.toast?.show()
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(idCardFrontPath)) {
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "请上传身份证正面照片！", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("请上传身份证正面照片！")
                }
                AppHelper.toast?.show()
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(idCardBackPath)) {
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "请上传身份证反面照片！", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("请上传身份证反面照片！")
                }
                AppHelper.toast?.show()
                return@setOnClickListener
            }

            val message = getString(R.string.loading)

            // Dismisses any earlier HUD before replacing the reference. The request callbacks
            // close the HUD through AppHelper.progressHud, so only the latest one would otherwise
            // be dismissed.
            AppHelper.progressHud?.dismiss2()
            AppHelper.progressHud = ProgressHudBuilder.create(this@AuditActivity)
                    .setMessage(message)
                    .setCancelable(true)
                    .show2()

            // Sends the three URLs in licence, front, back order, joined by a full-width comma.
            auditRequest.setCompanyInfo(name, phone, address, "$licensePath，$idCardFrontPath，$idCardBackPath", shortName).execute()
        }
    }

    /**
     * Both permission checks must pass before the dialog opens. If either returns false, the
     * method just returns and the user has to tap again. Item 0 launches the camera with request
     * code 0 and keeps the returned path in imagePath. Item 1 opens the gallery with request code
     * 1, and that path is read from the result Intent later.
     */
    private fun showPictureDialog() {
        var permission = PermissionUtils.permissions[1]
        if (!PermissionUtils.checkPermission(this, permission, 0)) {
            return
        }

        permission = PermissionUtils.permissions[4]
        if (!PermissionUtils.checkPermission(this, permission, 0)) {
            return
        }

        MaterialDialog.Builder(this)
                .items(R.array.add_picture_array)
                .itemsCallback(object : MaterialDialog.ListCallback {
                    override fun onSelection(dialog: MaterialDialog?, view: View?, which: Int, sequence: CharSequence?) {
                        when (which) {
                            0 -> imagePath = PhotoHelper.instance.takePhoto(this@AuditActivity, 0)
                            1 -> PhotoHelper.instance.pickPhoto(this@AuditActivity, 1)
                        }
                    }
                })
                .show()
    }

    /**
     * Request codes form a chain: 0 (camera) and 1 (gallery) both lead to a crop started with code
     * 2, and code 2 shows the preview and uploads. For example, a gallery pick returns 1, the path
     * comes from the Intent, cropPhoto's path goes into imagePath, and result 2 then uses it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The camera result carries no path, so this relies on the imagePath saved when the camera
        // was launched.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && imagePath != null) {
            imagePath = PhotoHelper.instance.cropPhoto(imagePath!!, this@AuditActivity, 420, 297, 2)
        }

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val path = PhotoHelper.instance.getPathFromIntent(this@AuditActivity, data)
            if (path != null) {
                imagePath = PhotoHelper.instance.cropPhoto(path, this@AuditActivity, 420, 297, 2)
            }
        }

        // imageSlot still holds the value set by the tap, and it decides which preview is shown
        // and which tap area is hidden.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && imagePath != null) {
            when (imageSlot) {
                0 -> {
                    findViewById<ImageView>(R.id.iv_license).setImageBitmap(BitmapFactory.decodeFile(imagePath))
                    findViewById<ImageView>(R.id.iv_license).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_license).visibility = View.GONE

                }

                1 -> {
                    findViewById<ImageView>(R.id.iv_idcard1).setImageBitmap(BitmapFactory.decodeFile(imagePath))
                    findViewById<ImageView>(R.id.iv_idcard1).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_idcard1).visibility = View.GONE
                }
                2 -> {
                    findViewById<ImageView>(R.id.iv_idcard2).setImageBitmap(BitmapFactory.decodeFile(imagePath))
                    findViewById<ImageView>(R.id.iv_idcard2).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_idcard2).visibility = View.GONE
                }

            }

            // Builds the OSS object key. For an 11-character loginId, the folder is loginId mod
            // 10, so "12345678901" gives "actoffline/1/<md5>_<millis><r>.jpg". Otherwise the
            // folder is the current millis mod 10. In both cases r = (900 * random + 100)
            // truncated, which gives 100 to 999. A null loginId passes "".
            OssUploader.getInstance().upload(imagePath!!,
                    if (UserManager.getInstance().getUser()?.loginId == null) {
                        ""
                    } else if (UserManager.getInstance().getUser()?.loginId?.length == 11) {
                        "actoffline/" + UserManager.getInstance().getUser()?.loginId!!.toLong() % 10 + "/" + MD5Util.md5(UserManager.getInstance().getUser()?.loginId) + "_" + Date().time + ((900 * Math.random() + 100).toInt()) + ".jpg"
                    } else {
                        "actoffline/" + System.currentTimeMillis() % 10 + "/" + MD5Util.md5(UserManager.getInstance().getUser()?.loginId) + "_" + System.currentTimeMillis() + ((900 * Math.random() + 100).toInt()) + ".jpg"
                    }, uploadListener)

        }
    }

    /**
     * Reads imageSlot when the upload finishes and stores originUrl in the matching field. Nothing
     * is done on failure, so that slot stays empty and submit keeps rejecting it.
     */
    private val uploadListener = object : OssUploader.UploadCallback {
        override fun onUploadSuccess(finalUrl: String?, originUrl: String?) {

            when (imageSlot) {
                0 -> licensePath = originUrl
                1 -> idCardFrontPath = originUrl
                2 -> idCardBackPath = originUrl
            }

        }

        override fun onUploadFailure(finalUrl: String?, originUrl: String?) {

        }
    }

    companion object
}
