/*
 * Lets the user fill in basic profile details (avatar, nickname, birthday and gender), starting
 * from the stored User and the extras of the launching Intent, and hands them back as the activity
 * result when Back is pressed. The avatar comes either from the camera or album (PhotoHelper, a
 * crop step, then an OssUploader upload reported to avatarCallback) or from WeChat login through
 * WXAuthHelper and authCallback. Both avatar paths end with userRequestManager sending the new
 * head image to the server. Request codes tie the steps together in onActivityResult: 0 camera, 1
 * album, 2 decodes and uploads avatarPath, 13 gender picker. Messages reuse the single
 * AppHelper.toast, and loading uses AppHelper.progressHud.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.TimePickerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.auth.AuthListener
import com.zaltaria.flightbible.components.auth.SSOInfo
import com.zaltaria.flightbible.components.auth.WXAuthHelper
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.OssUploader.UploadCallback
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.LoginRequestManager
import com.zaltaria.flightbible.network.api.MDUserRequestManager
import com.zaltaria.flightbible.network.api.WXUserInfoRequestManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.toast.AppHelper.PermissionDialogListener
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.utils.PhotoHelper
import com.zaltaria.flightbible.utils.MD5Util
import kotlinx.android.synthetic.main.activity_basics_user_info.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Also serves as the click listener for the buttons of the photo-source sheet built in
 * showThreeChoiceDialog.
 */
class BasicsUserInfoCompleteActivity : BackNavigationActivity(), View.OnClickListener {
    /**
     * Snapshot taken in viewDidLoad; the activity finishes at once when there is none.
     */
    private var user: User? = null
    /**
     * Holds different kinds of value over time: the stored avatar (a URL or an OSS key), the
     * camera output path, the cropped file path, or the WeChat avatar. The last one assigned is
     * what onBackPressed returns.
     */
    private var avatarPath: String? = null
    private var birthday: String? = null
    private var nickName: String? = null
    /**
     * Gender code: 1 and 2 have their own labels in viewDidLoad, and 0 is used when nothing was
     * passed. The gender picker result replaces it.
     */
    private var gender = 0
    private var submitting = false
    /**
     * Kept so onClick can dismiss the sheet after any of its buttons is tapped.
     */
    private var dialog: Dialog? = null
    private var dialogMode = 0
    /**
     * Held in a field so the helper outlives loginWithWeChat while the asynchronous login reports
     * back to authCallback.
     */
    private var authHelper: WXAuthHelper? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_basics_user_info
    }

    /**
     * Reads the gender and birthday extras before checking for a user, so the labels are set even
     * when the activity then finishes.
     */
    override fun viewDidLoad(v: View) {
        user = UserManager.getInstance().getUser()
        gender = intent.getIntExtra("", 0)
        birthday = intent.getStringExtra("birthday_time")
        // Codes other than 1 and 2 keep the placeholder text and switch to the freeze colour.
        when (gender) {
            1 -> tv_sex.text= ""
            2 -> tv_sex.text= ""
            else -> tv_sex.setTextColor(ContextCompat.getColor(this, R.color.freeze))
        }
        // Only a non-empty birthday replaces the label; null skips the let block and an empty
        // string fails the isEmpty check.
        birthday?.let {
            if (!TextUtils.isEmpty(birthday))
            tv_birthday.text = birthday
        }
        if (user == null) {
            finish()
            return
        }
        avatarPath = user?.avatar
        nickName = user?.name
        val avatar = user?.avatar
        // Values starting with "http" are loaded as they are, and anything else is treated as an
        // OSS object key expanded by buildImageUrl. A null avatar shows head_default through
        // showImageForEmptyUri.
        ImageLoader.getInstance().displayImage(
                if (avatar != null) {
                    if (avatar.startsWith("http")) {
                        avatar
                    } else {
                        OssUploader.getInstance().buildImageUrl(avatar)
                    }
                } else {
                    null
                },
                complete_avatar,
                DisplayImageOptions.Builder()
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
        )
        complete_name.setText(user?.name)
        // Places the cursor at the trimmed length, so a name with trailing spaces gets a cursor
        // before those spaces; a null name gives position 0.
        complete_name.setSelection(complete_name.text.toString().trim().length)
        rl_complete_avatar.setOnClickListener { showPhotoSourceDialog() }
        rl_birthday.setOnClickListener {
            // The type flags enable year, month and day wheels and hide hour, minute and second.
            // The chosen date is formatted by formatDate and shown straight away.
            val pvTime = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v ->
                birthday = formatDate(date)
                tv_birthday.text = birthday
            }).setType(booleanArrayOf(true, true, true, false, false, false))
                    .setSubmitText("")//确定按钮文字
                    .setCancelText("")//取消按钮文字
                    .setContentSize(20)
                    .setSubCalSize(20)
                    .setOutSideCancelable(true)// 点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(true)// 是否循环滚动
                    .setTextColorOut(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setDividerColor(Color.BLUE)
                    .setBgColor(Color.BLUE)
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label
                    .build()
            // Opens the picker on today's date, not on any birthday already entered.
            val calendar = Calendar.getInstance()
            pvTime.setDate(calendar)
            pvTime.show()

        }
        // Request code 13 matches the branch in onActivityResult that reads the picked label from
        // "name" and the code from "id".
        rl_gender.setOnClickListener {
            val intent = Intent(this@BasicsUserInfoCompleteActivity, ChooseTabTwoActivity::class.java)
            intent.putExtra("question", "性别").putExtra("type", 13)
            startActivityForResult(intent, 13)
        }
    }

    /**
     * Each checkPermission call that returns false stops here without showing the sheet.
     * onRequestPermissionsResult calls this method again after a grant, so the two permissions are
     * checked in turn until both pass.
     */
    private fun showPhotoSourceDialog() {
        val permission = PermissionUtils.permissions[1]
        if (!PermissionUtils.checkPermission(this, permission, 0)) return

        val permission2 = PermissionUtils.permissions[4]
        if (!PermissionUtils.checkPermission(this, permission2, 0)) return
        val albumText = "从手机相册选择"
        val title = ""
    val takePhotoText = ""
       val wechatText = "一键同步微信头像昵称"
        // Argument order sets the buttons: bt1 gets takePhotoText, bt2 the album text, bt3 the
        // WeChat text. onClick relies on this mapping.
        showThreeChoiceDialog(0, title, takePhotoText, albumText, wechatText)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera result: avatarPath was set by takePhoto before the camera opened, and that file
        // is handed to the crop. The path cropPhoto returns replaces avatarPath.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (avatarPath != null ) {
                avatarPath = PhotoHelper.instance.cropPhoto(avatarPath!!, this, 1, 1, 2)
            }
        }
        // Album result: the picked file is cropped the same way; a null path leaves avatarPath
        // unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val path = PhotoHelper.instance.getPathFromIntent(this, data)
            if (path != null) avatarPath = PhotoHelper.instance.cropPhoto(path, this, 1, 1, 2)
        }
        // Shows the cropped file locally at once, then uploads it; avatarCallback replaces the
        // image with the uploaded one.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (avatarPath != null  ) {
                complete_avatar.setImageBitmap(BitmapFactory.decodeFile(avatarPath))
                // Object key rule: with an 11-character loginId the folder is loginId mod 10, so
                // "12345678901" gives "actoffline/1/". The key continues with the MD5 of loginId,
                // "_", the current millis and a random 100..999 suffix (Math.random()*900 floored,
                // plus 100), then ".jpg". Other non-null ids use the current millis mod 10 for the
                // folder. toLong throws if an 11-character id is not numeric.
                OssUploader.getInstance().upload(avatarPath!!, if (UserManager.getInstance().getUser()?.loginId == null) "" else if (UserManager.getInstance().getUser()?.loginId != null && UserManager.getInstance().getUser()?.loginId!!.length == 11) "actoffline/" + UserManager.getInstance().getUser()?.loginId!!.toLong() % 10 + "/" + MD5Util.md5(UserManager.getInstance().getUser()?.loginId) + "_" + Date().time + ((Math.random() * 900).toInt() + 100) + ".jpg" else "actoffline/" + System.currentTimeMillis() % 10 + "/" + MD5Util.md5(UserManager.getInstance().getUser()?.loginId) + "_" + System.currentTimeMillis() + ((Math.random() * 900).toInt() + 100) + ".jpg",
                avatarCallback)
            }
        }
        // Shows the picked label in the tab_bg colour, replacing the freeze placeholder colour.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK && data != null) {
            val value = data.getStringExtra("name")
            gender = data.getIntExtra("id", 0)
            tv_sex.text= value
            tv_sex.setTextColor(ContextCompat.getColor(this, R.color.tab_bg))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is examined; any denial shows the dialog pointing the user to the
        // app's permission settings.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            showPhotoSourceDialog()
        else {
            val materialDialog = MaterialDialog.Builder(this)
                    .titleColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .contentColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
            materialDialog.content("软件所需权限未获取到，请前往应用权限管理界面开启。").positiveText("").onPositive(PermissionDialogListener(this)).show()
        }
    }

    private fun formatDate(date: Date): String {
        val dateFormat = SimpleDateFormat("",  Locale.CHINA)
        return dateFormat.format(date)
    }

    /**
     * mode is stored in dialogMode, and the activity itself handles every button through onClick.
     */
    private fun showThreeChoiceDialog(mode: Int, title: String, o1: String, o2: String, o3: String) {
        dialogMode = mode
        val inflater = layoutInflater
        val v = inflater.inflate(R.layout.three_choose_dialog, null)
        val listener = this@BasicsUserInfoCompleteActivity
        v.findViewById<TextView>(R.id.bt1).setOnClickListener(listener)
        v.findViewById<TextView>(R.id.bt2).setOnClickListener(listener)
        v.findViewById<TextView>(R.id.bt3).setOnClickListener(listener)
        v.findViewById<View>(R.id.bt_three_cancle).setOnClickListener(listener)
        (v.findViewById<View>(R.id.d_three_title) as TextView).text = title
        (v.findViewById<View>(R.id.bt1) as TextView).text = o1
        (v.findViewById<View>(R.id.bt2) as TextView).text = o2
        (v.findViewById<View>(R.id.bt3) as TextView).text = o3

        dialog = Dialog(this@BasicsUserInfoCompleteActivity, R.style.transparentFrameWindowStyle)
        dialog?.setContentView(v, ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        val window = dialog?.window
        window?.setWindowAnimations(R.style.action_sheet_animation)
        val lp = window?.attributes
        lp?.x = 0
        // Placing y at the full screen height pushes the window to the bottom edge, where the
        // action_sheet animation shows it.
        lp?.y = resources.displayMetrics.heightPixels // 新位置Y坐标
        lp?.width = LinearLayout.LayoutParams.MATCH_PARENT
        lp?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        // The changed attributes take effect through onWindowAttributesChanged, and must be set
        // before show.
        dialog!!.onWindowAttributesChanged(lp)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    /**
     * A non-blank nickname returns all four values with RESULT_OK. A blank one only shows the
     * toast, so the caller gets the default result. The activity finishes in both cases.
     */
    override fun onBackPressed() {
        if (!complete_name.text.toString().trim().isEmpty()) {
            val intent = Intent()
            intent.putExtra("avatarPath", avatarPath)
            intent.putExtra("nike_name", complete_name.text.toString().trim())
            intent.putExtra("birthday_time", birthday)
            intent.putExtra("", gender)
            setResult(Activity.RESULT_OK, intent)
        } else {
            // Creates the shared toast once and later only changes its text, so a new message
            // replaces the one on screen instead of queueing behind it.
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("")
            }
            AppHelper.toast?.show()
        }
        finish()
    }

    /**
     * A new WXAuthHelper is made on every call; the bt3 path passes a null model.
     */
    private fun loginWithWeChat(model: LoginRequestManager.LoginResponseModel?) {
        authHelper = WXAuthHelper(this)
        authHelper?.login(authCallback, model)
    }

    /**
     * Closes whatever hud authCallback.onLoginStart stored; it does nothing when none exists.
     */
    private fun dismissLoading() {
        AppHelper.progressHud?.dismiss2()
    }

    /**
     * Handles every head-image bind in this screen. The loading hud is closed on both success and
     * failure, and messages are shown only when both the model and its data are present.
     */
    private val userRequestManager = MDUserRequestManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val model = (requestManager as MDUserRequestManager).responseModel
            dismissLoading()
            if (model != null && model.data != null) {
                // 200 merges the response into the stored User, saves it and posts it on EventBus
                // so other screens refresh. 600, 633 and 644 each show their own message, and any
                // other code a generic one.
                when (model.errCode) {
                    200 -> {
                        var user = UserManager.getInstance().getUser()
                        user = user?.translate(model.data!!)
                        user?.update()
                        EventBus.getDefault().post(user)
                        // Only while submitting is true does a successful bind also show the
                        // commit_success toast and close the screen.
                        if (submitting) {
                            dismissLoading()
                            val res = FBApplication.getInstance()!!.getString(R.string.commit_success)
                            if (AppHelper.toast == null) {
                                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, res, Toast.LENGTH_SHORT)
                            } else {
                                AppHelper.toast?.setText(res)
                            }
                            AppHelper.toast?.show()
                            finish()
                        }
                    }
                    600 -> {
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_LONG)
                        } else {
                            AppHelper.toast?.setText("")
                        }
                        AppHelper.toast?.show()
                    }
                    633 -> {
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "该手机号已绑定,可重新登录进行账号合并！", Toast.LENGTH_LONG)
                        } else {
                            AppHelper.toast?.setText("该手机号已绑定,可重新登录进行账号合并！")
                        }
                        AppHelper.toast?.show()
                    }
                    644 -> {
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "该手机号已被其他微信绑定！", Toast.LENGTH_LONG)
                        } else {
                            AppHelper.toast?.setText("该手机号已被其他微信绑定！")
                        }
                        AppHelper.toast?.show()
                    }
                    else -> {
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
                        } else {
                            AppHelper.toast?.setText("")
                        }
                        AppHelper.toast?.show()
                    }
                }
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            dismissLoading()
        }
    })


    /**
     * Reacts to the OSS upload started in onActivityResult for request code 2.
     */
    private val avatarCallback = object : UploadCallback {
        // The url is shown using the same http/object-key rule as viewDidLoad, but it is sent to
        // the server as received. getUser()!! throws if no user is stored at that moment.
        override fun onUploadSuccess(objectKey: String?, url: String?) {
            ImageLoader.getInstance().displayImage(
                    if (url != null) {
                        if (url.startsWith("http")) {
                            url
                        } else {
                                OssUploader.getInstance().buildImageUrl(url)
                        }
                    } else {
                        null
                    },
                    complete_avatar,
                DisplayImageOptions.Builder()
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
            )
            userRequestManager.bindUser(UserManager.getInstance().getUser()!!).setHeadImg(url).execute()

        }

        // A failed upload leaves the local cropped image on screen and sends nothing to the
        // server.
        override fun onUploadFailure(objectKey: String?, url: String?) {

        }
    }

    private val authCallback = object : AuthListener {
        // Dismisses any previous hud before showing the login message, so only one hud is open and
        // dismissLoading can reach it through AppHelper.progressHud.
        override fun onLoginStart() {
            val msg = getString(R.string.did_login)
            AppHelper.progressHud?.dismiss2()
            AppHelper.progressHud = ProgressHudBuilder.create(this@BasicsUserInfoCompleteActivity).setMessage(msg).setCancelable(true).show2()
        }

        // Copies the WeChat nickname into the editable field, where onBackPressed will read it.
        // The avatar is displayed with the http/object-key rule.
        override fun onLoginSuccess(ssoInfo: SSOInfo, logintype: String, token: String?) {
            complete_name.setText(ssoInfo.nickName)
            ImageLoader.getInstance().displayImage(if (ssoInfo.avatar != null) {
                if (!ssoInfo.avatar!!.startsWith("http")) {

                        OssUploader.getInstance().buildImageUrl(ssoInfo.avatar!!)

                } else {
                    ssoInfo.avatar
                }
            } else {
                null
            }, complete_avatar, DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.head_default)
                    .showImageOnFail(R.drawable.head_default)
                    .showImageOnLoading(R.drawable.head_default)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build())
            // The raw WeChat avatar value is both what onBackPressed returns and what is sent as
            // the head image.
            avatarPath = ssoInfo.avatar
            userRequestManager.bindUser(UserManager.getInstance().getUser()!!).setHeadImg(ssoInfo.avatar).execute()
            dismissLoading()
        }

        // Login cancel and this WeChat user-info callback take no action on this screen.
        override fun onWxUserInfo(userInfo: WXUserInfoRequestManager.WXUIRModel?, loginResponse: LoginRequestManager.LoginResponseModel?) {

        }

        override fun onLoginError(error: String) {
            dismissLoading()
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, error, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(error)
            }
            AppHelper.toast?.show()
        }

        override fun onLoginCancel() {

        }

        override fun onWxNotInstalled() {
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("")
            }
            AppHelper.toast?.show()
        }
    }

    /**
     * Buttons come from the sheet built in showThreeChoiceDialog. Each choice closes the sheet
     * after starting its action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // takePhoto's return value is saved in avatarPath before the camera starts, because
            // the request code 0 branch crops that path.
            R.id.bt1 -> {
                avatarPath = PhotoHelper.instance.takePhoto(this, 0)
                dialog?.dismiss()
            }
            R.id.bt2 -> {
                PhotoHelper.instance.pickPhoto(this, 1)
                dialog?.dismiss()
            }
            R.id.bt3 -> {
                loginWithWeChat(null)
                dialog?.dismiss()
            }
            R.id.bt_three_cancle -> {
                dialog?.dismiss()
            }
        }
    }


    /**
     * This screen supplies no toolbar view of its own.
     */
    override fun getToolbarView(): View? {
        return null

    }

    override fun getTitleText(): String {
        return ""
    }


}
