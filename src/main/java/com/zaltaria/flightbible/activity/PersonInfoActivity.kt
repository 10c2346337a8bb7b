/*
 * Shows the signed-in user's profile screen with avatar, nickname and three coin balances, and
 * links to related screens such as orders, recharge, moments and feedback. Each onStart fetches
 * the balances through userInfoRequestManager and redraws the avatar and name from the cached
 * user. An avatar change runs as a chain: a permission check, then a camera or album choice, then
 * a system crop, then an upload through OssUploader, then a profile update through mdUserManager.
 * avatarPath carries the file path between these steps, and each step resumes in onActivityResult
 * under its own request code. Nickname edits come back from SimpleEditorActivity and go through
 * the same mdUserManager.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.MDUserRequestManager
import com.zaltaria.flightbible.network.api.UserInfoRequestManager
import com.zaltaria.flightbible.utils.MD5Util
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.utils.PhotoHelper
import com.zaltaria.flightbible.view.CircleImageView
import com.zaltaria.flightbible.view.FeedbackDialog
import com.zaltaria.flightbible.view.TableCell

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class PersonInfoActivity : BackNavigationActivity() {


    /**
     * Holds the image file for the avatar flow: the camera's output path first, then the path
     * returned by cropPhoto, which the crop result later decodes and uploads.
     */
    private var avatarPath: String? = null
    /**
     * Read once when the activity is built, so a logged-in user must exist by then. onStart draws
     * the name and avatar from this snapshot.
     */
    val user: User = UserManager.instance.currentUser!!
    private val dialogCallBack: MaterialDialog.ListCallback = object : MaterialDialog.ListCallback {
        override fun onSelection(dialog: MaterialDialog?, itemView: View?, position: Int, text: CharSequence?) {
            // Positions follow the item order of R.array.add_picture_array: 0 opens the camera and
            // 1 opens the album. Any other position does nothing.
            when (position) {
                0 -> {
                    // The path is kept here because the camera result under TAKE_PICTURE_REQUEST
                    // needs it to start the crop.
                    avatarPath = PhotoHelper.instance.takePhoto(this@PersonInfoActivity, TAKE_PICTURE_REQUEST)
                }
                1 -> {
                    PhotoHelper.instance.pickPhoto(this@PersonInfoActivity, SYSTEM_ALBUM_REQUEST)
                }
            }
        }

    }

    /**
     * Fetches coin balances. On success it writes total, free-usable and shopping-only coins into
     * their three labels.
     */
    private val userInfoRequestManager: UserInfoRequestManager = UserInfoRequestManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val response: UserInfoRequestManager.UIRModel.UserData? = (requestManager as UserInfoRequestManager).responseModel?.data
            if (null != response) {
                findViewById<TextView>(R.id.fly_coin_total_value)!!.text = response.totalFCoin.toString()
                findViewById<TextView>(R.id.flow_coin_value)!!.text = response.freeUsableFCoin.toString()
                findViewById<TextView>(R.id.mall_coin_value)!!.text = response.shoppingOnlyFCoin.toString()

            } else {
                // A response without data is treated as a failure, so the user still sees the
                // toast.
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            Toast.makeText(FBApplication.INSTANCE, getString(R.string.get_user_currency_failure), Toast.LENGTH_SHORT).show()
        }


    })

    /**
     * Sends nickname or head-image changes. Success merges the returned data into the current
     * user, updates it, posts it on EventBus for subscribers and sets UserManager's update flag.
     */
    private val mdUserManager = MDUserRequestManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val response = (requestManager as MDUserRequestManager).responseModel
            if (null != response && null != response.data) {
                val user: User = UserManager.instance.currentUser!!.translate(response.data!!)
                user.update()
                EventBus.getDefault().post(user)
                UserManager.instance.update = true
            }
        }

        // Failures are ignored here, so the label or avatar already changed on screen stays as the
        // user set it.
        override fun onFailure(requestManager: BaseApiRequest<*>) {

        }

    })

    override fun contentView(): Int = R.layout.activity_person_info

    override fun coustomView(): View? = null

    override fun title(): String = getString(R.string.my)

    override fun viewDidLoad(v: View) {
        events()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen becomes visible, so balances are fetched again after
        // returning from screens such as recharge.
        userInfoRequestManager.execute()
        findViewById<ImageView>(R.id.user_avatar).loadImage(user.avatar, R.drawable.men_default_avatar)
        findViewById<TextView>(R.id.user_name).text = user.name
    }

    /**
     * Shows the image at [url] (relative paths are resolved through the upload manager),
     * using [defaultRes] while loading, on failure and for a missing url.
     */
    private fun ImageView.loadImage(url: String?, defaultRes: Int) {
        var imageUrl = url
        // Only paths without an "http" prefix, which also covers "https", are resolved. A null url
        // is passed through unchanged, so showImageForEmptyUri draws defaultRes.
        if (imageUrl != null && !imageUrl.startsWith("http")) {
            imageUrl = OssUploader.instance.buildImageUrl(imageUrl)
        }
        // resetViewBeforeLoading clears the previous bitmap before the new load. Power-of-two
        // sampling and RGB_565 keep decoded avatars small in memory.
        val options = DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .showImageOnLoading(defaultRes)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build()
        ImageLoader.getInstance().displayImage(imageUrl, this, options)
    }

    private fun events() {
        findViewById<TableCell>(R.id.cell_fly_moment).setOnClickListener {
            val args = Bundle()
            args.putString(PersonMomentActivity.PARAM_CID, UserManager.instance.currentUser!!.customerId)
            startActivity(Intent(this, PersonMomentActivity::class.java).putExtras(args))
        }
        findViewById<CircleImageView>(R.id.user_avatar).setOnClickListener {
            // Index 1 selects the photo permission. Its result continues in
            // onRequestPermissionsResult under request code 1.
            checkPermission(1)
        }
        findViewById<LinearLayout>(R.id.user_simple_info_parent).setOnClickListener {
            // The cached user is handed to the next screen as an extra through Anko's pair syntax.
            startActivity<UserInfoCompleteActivity>(Pair(UserInfoCompleteActivity.PARAM_USER, user))
        }
        findViewById<TextView>(R.id.user_name).setOnClickListener {
            // The current name is passed in as the starting text. The edited value returns under
            // UPDATE_NICKNAME_REQUEST.
            startActivityForResult(Intent(this, SimpleEditorActivity::class.java).putExtra(SimpleEditorActivity.PARAM_ORIGIN_TEXT, user.name)
                    .putExtra(SimpleEditorActivity.PARAM_ORIGIN_TYPE, "昵称"), UPDATE_NICKNAME_REQUEST)
        }
        findViewById<TextView>(R.id.recharge_now).setOnClickListener { startActivity<RechargeActivity>() }
        findViewById<TableCell>(R.id.cell_my_order).setOnClickListener { startActivity<MyOrderListActivity>() }
        findViewById<TableCell>(R.id.cell_treasure_house).setOnClickListener { startActivity<ShopCartActivity>() }
        findViewById<TableCell>(R.id.cell_participate_history).setOnClickListener { startActivity<EngagementActionListActivity>(EngagementActionListActivity.PARAM_TITLE to getString(R.string.i_engagement), EngagementActionListActivity.PARAM_STATUS to EngagementActionListActivity.STATUS_HISTORY) }
        // Recharge history and feedback both send a logged-out user to LoginActivity instead.
        findViewById<TableCell>(R.id.cell_recharge_history).setOnClickListener {
            if (UserManager.instance.isLogged) {
                startActivity<RechargeHistoryActivity>()
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
        findViewById<TableCell>(R.id.cell_feedback).setOnClickListener {
            if (UserManager.instance.isLogged) {
                FeedbackDialog().show(supportFragmentManager, "")
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
        findViewById<TableCell>(R.id.cell_custom_server).setOnClickListener {
            // Index 2 selects the phone permission, so callService runs here or from the
            // permission callback under code 2.
            checkPermission(2)
        }
        findViewById<TableCell>(R.id.cell_processing).setOnClickListener {
            startActivity<EngagementActionListActivity>(EngagementActionListActivity.PARAM_TITLE to getString(R.string.processing), EngagementActionListActivity.PARAM_STATUS to EngagementActionListActivity.STATUS_PROCESSING)
        }
    }

    private fun checkPermission(pos: Int) {
        // pos is both the index into PermissionUtils.permissions and the request code, so
        // onRequestPermissionsResult branches on 1 and 2. When the check returns false, the action
        // runs from that callback instead.
        if (PermissionUtils.checkPermission(this, PermissionUtils.permissions[pos], pos)) {
            if (pos == 1) {
                showImagePickDialog()
            } else {
                callService()
            }
        }
    }

    private fun callService() {
        // Later calls on the same builder replace the confirm text with R.string.call, so the
        // dialog shows call and cancel.
        val builder: MaterialDialog.Builder = MaterialDialog.Builder(this)
                .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
        builder.positiveText(R.string.call).negativeText(R.string.cancel).content("010-12345678").onPositive(object :MaterialDialog.SingleButtonCallback{
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                try{
                    // ACTION_CALL dials at once. A SecurityException from a missing call
                    // permission is only printed, and the dialog closes without a call.
                    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:010-12345678")))
                }catch (e: SecurityException) {
                    e.printStackTrace()
                }
            }

        }).show()
    }

    private fun showImagePickDialog() {
        val builder: MaterialDialog.Builder = MaterialDialog.Builder(this)
        // The list items choose camera or album through dialogCallBack.
        builder.items(R.array.add_picture_array).itemsCallback(dialogCallBack).show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each request code is checked separately because the chain spans several results. A
        // camera photo is sent to a square 1:1 crop, and the crop's output path replaces
        // avatarPath.
        if (requestCode == TAKE_PICTURE_REQUEST && resultCode == Activity.RESULT_OK && null != avatarPath) {
            avatarPath = PhotoHelper.instance.cropPhoto(avatarPath!!, this, 1, 1, SYSTEM_CROP_REQUEST)
        }
        if (requestCode == SYSTEM_ALBUM_REQUEST && resultCode == Activity.RESULT_OK) {
            // When the album intent yields no readable path, nothing further happens and
            // avatarPath keeps its earlier value.
            val path = PhotoHelper.instance.getPathFromIntent(this, data)
            path?.let {
                avatarPath = PhotoHelper.instance.cropPhoto(it, this, 1, 1, SYSTEM_CROP_REQUEST)
            }
        }
        if (requestCode == SYSTEM_CROP_REQUEST && resultCode == Activity.RESULT_OK && null != avatarPath) {
            // The cropped bitmap is shown at once, before the upload finishes.
            findViewById<CircleImageView>(R.id.user_avatar).setImageBitmap(BitmapFactory.decodeFile(avatarPath))
            // The upload key is derived from the current user's loginId, and uploadListener
            // receives the outcome.
            OssUploader.instance.upload(avatarPath!!, (UserManager.instance.currentUser?.loginId)?.let {
                if (it.length == 11) {
                    // For an 11-character loginId such as 13800138000, the folder is 13800138000 %
                    // 10 = 0. The name is the md5 of the id, then the current millis, then a
                    // random 100..999, giving img/head/0/<md5>_<millis><3 digits>.jpg.
                    return@let "img/head/${it.toLong() % 10}/${MD5Util.md5(it)}_${Date().time}${(Math.random() * 900).toInt() + 100}.jpg"
                }
                // For other lengths the folder digit comes from the current time modulo 10
                // instead.
                return@let "img/head/${System.currentTimeMillis() % 10}/${MD5Util.md5(it)}_${System.currentTimeMillis()}${(Math.random() * 900).toInt() + 100}.jpg"
            } ?: "", uploadListener)

        }
        if (requestCode == UPDATE_NICKNAME_REQUEST && resultCode == Activity.RESULT_OK && null != data) {
            // The editor returns the edited text under the same PARAM_ORIGIN_TEXT key it received.
            val nickName = data.getStringExtra(SimpleEditorActivity.PARAM_ORIGIN_TEXT)
            findViewById<TextView>(R.id.user_name).text = nickName
            // The label changes right away. The cached user changes only if mdUserManager's
            // request succeeds.
            mdUserManager.bindUser(UserManager.instance.currentUser!!).setName(nickName).execute()
        }
    }

    /**
     * This is a property initialized at construction. It is only invoked after an upload that
     * onActivityResult starts.
     */
    private val uploadListener = object : OssUploader.UploadCallback {
        override fun onUploadSuccess(filePath: String?, ossUrl: String?) {
            // A relative ossUrl is resolved for display. The server receives ossUrl exactly as the
            // uploader returned it.
            findViewById<CircleImageView>(R.id.user_avatar)!!.loadImage(ossUrl?.let { if (!it.startsWith("http")) OssUploader.instance.buildImageUrl(it) else it }, defaultRes = R.drawable.men_default_avatar)
            mdUserManager.bindUser(UserManager.instance.currentUser!!).setHeadImg(ossUrl).execute()
        }

        // On failure the saved avatar is loaded again so that the local crop does not stay.
        override fun onUploadFailure(filePath: String?, ossUrl: String?) {
            findViewById<CircleImageView>(R.id.user_avatar)!!.loadImage(UserManager.instance.currentUser?.avatar, R.drawable.men_default_avatar)
            Toast.makeText(FBApplication.INSTANCE, "上传失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array carries no grant decision, so neither branch runs.
        if (grantResults.isEmpty()) return
        // These codes are the pos values from checkPermission: 1 for photos and 2 for the phone.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImagePickDialog()
            } else {
                // On denial, the dialog's positive button opens the system permission settings for
                // this app through PermissionUtils.
                val builder: MaterialDialog.Builder = MaterialDialog.Builder(this)
                        .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                builder.content("您拒绝了授权申请，软件无法读取您的图片资源，请到系统权限管理页面为本软件开启").positiveText("去开启").onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        PermissionUtils.openPermissionSettings(this@PersonInfoActivity)
                    }

                }).show()
            }
        } else if (requestCode == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callService()
            } else {
                // This mirrors the photo branch but explains that the support line cannot be
                // dialled.
                val builder: MaterialDialog.Builder = MaterialDialog.Builder(this)
                        .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                builder.content("您拒绝了授权申请，软件无法帮您拨打客服电话，请到系统权限管理页面为本软件开启").positiveText("去开启").onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        PermissionUtils.openPermissionSettings(this@PersonInfoActivity)
                    }

                }).show()
            }
        }
    }

    companion object {
        /**
         * These codes belong to startActivityForResult and arrive in onActivityResult. That
         * callback is separate from the permission codes 1 and 2, so the numbers may repeat.
         */
        private val TAKE_PICTURE_REQUEST: Int = 1
        private val SYSTEM_ALBUM_REQUEST: Int = 2
        private val SYSTEM_CROP_REQUEST: Int = 3
        private val UPDATE_NICKNAME_REQUEST = 4
    }


}
