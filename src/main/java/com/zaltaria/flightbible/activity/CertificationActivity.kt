/*
 * Collects a real name and ID card number, checks them, and either hands them on to
 * BankCardActivity or submits them through RealNameCheckApi. The "three" extra chooses between
 * these two paths. Submission happens only after a confirmation dialog; a progress HUD is shown
 * meanwhile, and the request listener dismisses it. Both the HUD and the toast live in shared
 * AppHelper fields, so every message goes through one reused Toast and at most one HUD stays
 * tracked.
 */
package com.zaltaria.flightbible.activity

import android.graphics.Bitmap
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.RealNameCheckApi
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.IDCardUtil
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.view.CircleImageView
import org.jetbrains.anko.startActivity

class CertificationActivity : BackNavigationActivity() {
    /**
     * Read once from the "three" intent extra; it decides whether a valid submit forwards to
     * BankCardActivity or asks for confirmation and calls the API.
     */
    private var threeChance = false

    override fun getLayoutId(): Int = R.layout.activity_certification

    override fun getToolbarView(): View? = null

    override fun viewDidLoad(view: View) {
        // With no logged-in user, the screen closes at once, and the return stops the rest of
        // setup from touching user fields.
        if (UserManager.instance.getUser() == null) {
            finish()
            return
        }

        threeChance = intent.getBooleanExtra("three", false)

        val user = UserManager.instance.getUser()
        var avatar = user?.avatar
        // Stored avatars that are not absolute http(s) URLs are treated as keys and expanded
        // through OssUploader. A null avatar passes through unchanged, and the options below then
        // show head_default.
        if (avatar != null && !avatar.startsWith("http")) {
            avatar = OssUploader.instance.buildImageUrl(avatar)
        }
        val imageLoader = ImageLoader.getInstance()
        val options = DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .showImageOnLoading(R.drawable.head_default)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build()
        imageLoader.displayImage(avatar, findViewById<CircleImageView>(R.id.complete_avatar), options)
        findViewById<TextView>(R.id.complete_name).text = user?.name

        if (!threeChance) {
            findViewById<Button>(R.id.complete_commit).text = ""
        }

        // Checks run in a fixed order: name not blank, ID not blank, then IDCardUtil.validate. The
        // first failing check shows a toast and ends the click without sending anything.
        findViewById<Button>(R.id.complete_commit).setOnClickListener {
            val userName = findViewById<EditText>(R.id.et_name).text.toString()
            if (userName.trim().isEmpty()) {
                // One Toast is created on the application context and later reused through
                // setText, so quick repeated taps replace the message rather than queueing several
                // toasts.
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.instance!!, "", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("")
                }
                AppHelper.toast?.show()
                return@setOnClickListener
            }
            val cardStr = findViewById<EditText>(R.id.et_id_card).text.toString()
            if (cardStr.trim().isEmpty()) {
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.instance!!, "", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("")
                }
                AppHelper.toast?.show()
                return@setOnClickListener
            }
            (findViewById<EditText>(R.id.et_id_card)).run {
                if (text.contains("")){
                    setText(text.toString().replace("", ""), TextView.BufferType.NORMAL)
                }
            }

            // The ID is read again after the field may have been rewritten above, and trimmed
            // before validation and use.
            val idCard = findViewById<EditText>(R.id.et_id_card).text.toString().trim()
            val result = IDCardUtil.validate(idCard)
            // IDCardUtil.validate reports a problem by returning non-empty text; a null or empty
            // result counts as valid.
            if (!result.isNullOrEmpty()) {
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.instance!!, "", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("")
                }
                AppHelper.toast?.show()
                return@setOnClickListener
            }
            if (threeChance) {
                // Name, ID and the derived gender code travel as extras. This activity then
                // finishes after a 300 ms delay rather than immediately.
                startActivity<BankCardActivity>("name" to userName.trim(), "id_card" to idCard,
                        "" to genderFromIdCard(idCard))
                val handler = Handler()
                handler.postDelayed({
                    finish()
                }, 300)
            } else {
                // In the non-"three" path, nothing is sent until the user presses the positive
                // button.
                MaterialDialog.Builder(this)
                        .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .content("实名认证仅有3次机会，您确定填写无误并提交吗？")
                        .positiveText("")
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                                // Any earlier HUD is dismissed before a new non-cancelable one is
                                // stored, so the listener's dismiss2 calls close the one that is
                                // currently visible.
                                AppHelper.progressHud?.dismiss2()
                                AppHelper.progressHud = ProgressHudBuilder.create(this@CertificationActivity)
                                        .setMessage("")
                                        .setCancelable(false)
                                        .show2()
                                // certificationRequest is a property built with the activity, so
                                // each confirmed submit reuses the same request object with fresh
                                // person info.
                                certificationRequest.setPersonInfo(
                                        userName.trim(),
                                        idCard,
                                        genderFromIdCard(idCard)).execute()
                            }
                        })
                        .show()
            }
        }
    }

    // 身份证性别位：偶数返回 "2"，奇数返回 "1"
    private fun genderFromIdCard(cardStr: String): String {
        // A 15-character ID takes its last character (index 14); any other length takes index 16,
        // the 17th character of an 18-character ID. Only IDs that passed IDCardUtil.validate reach
        // this point.
        val genderDigit = when {
            cardStr.length == 15 -> cardStr.substring(14, 15)
            else -> cardStr.substring(16, 17)
        }
        // A character that is not a digit, such as an 'X', makes toInt throw. The error is logged
        // and the value becomes 0, which is even, so the result is "2". Example: 17th character
        // '7' gives 7 % 2 = 1, so the result is "1".
        val gender = try {
            genderDigit.toInt()
        } catch (e: Exception) {
            Logger.error("String.to_Int..." + e.message)
            0
        }
        return if (gender % 2 == 0) {
            "2"
        } else {
            "1"
        }
    }

    override fun getTitleText(): String = ""

    /**
     * onSuccess trusts only responseModel.success == true; any other response, including a missing
     * model, goes through onFailure.
     */
    private val certificationRequest = RealNameCheckApi(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            if ((requestManager as RealNameCheckApi).responseModel?.success == true) {
                AppHelper.progressHud?.dismiss2()
                val user1: User? = UserManager.instance.getUser()
                // The cached user is updated in place: it is marked verified, and the name and ID
                // are copied from the input fields as they read when the response arrives.
                user1?.verifyStatus = 1
                user1?.realName = findViewById<EditText>(R.id.et_name).text.toString()
                user1?.identityNumber = findViewById<EditText>(R.id.et_id_card).text.toString()
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.instance!!, "", Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText("")
                }
                AppHelper.toast?.show()
                // The activity finishes only after a confirmed success; failures leave the form
                // open for another try.
                finish()
            } else {
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            // A null model or message is replaced by a default before being shown, using the same
            // shared-toast reuse as the click handler.
            val message: String = (requestManager as RealNameCheckApi).responseModel?.message ?: ""
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, message, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(message)
            }
            AppHelper.toast?.show()
        }
    })

    companion object
}
