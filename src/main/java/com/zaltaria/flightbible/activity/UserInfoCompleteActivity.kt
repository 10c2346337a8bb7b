/*
 * Loads a user's profile from the server into a DataBean, shows it as rows, and lets each row be
 * edited in a separate screen started for a result. Nothing can be edited until the profile has
 * arrived. Each result changes the DataBean in place, or replaces it for the label screen, and
 * then the rows are drawn again. Committing sends the whole DataBean in one save request. On
 * success the stored user is updated and posted on the EventBus, and the screen closes.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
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
import com.zaltaria.flightbible.network.api.MDUserRequestManager
import com.zaltaria.flightbible.network.api.UserInfoRequest
import com.zaltaria.flightbible.network.model.UserInfoModle
import com.zaltaria.flightbible.toast.AppHelper
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import java.util.ArrayList

/**
 * 完善资料: loads the user's profile (/api/user/userinfo), lets each part be edited in the app's
 * picker screens and saves it all with /api/user/mduser.
 *
 * Avatar, nickname, gender and birthday: BasicsUserInfoCompleteActivity (it uploads the avatar
 * itself); constellation: ChooseConstellationActivity; email, address, company:
 * SimpleEditorActivity; fly info groups 0-2: ChooseTabTwoActivity (types 11, 12) and
 * ChooseTabThreeActivity (type 13), whose option ids are those groups' value ids; group 3, the
 * labels: ChooseLabelActivity.
 *
 * Extra [PARAM_USER]: the User whose profile is shown; without it the logged-in user.
 */
class UserInfoCompleteActivity : BackNavigationActivity() {

    /**
     * Each request code pairs a screen started here with its branch in onActivityResult.
     */
    companion object {
        const val PARAM_USER = "param_user"

        private const val REQUEST_BASIC = 1
        private const val REQUEST_CONSTELLATION = 2
        private const val REQUEST_EDIT_TEXT = 3
        private const val REQUEST_FLY_INFO = 4
        private const val REQUEST_LABEL = 5

        /** Index of the label group in flyInfo; ChooseLabelActivity edits that group. */
        private const val LABEL_GROUP = 3
        /**
         * Passed to ChooseLabelActivity as the most labels that may be picked.
         */
        private const val LABEL_MAX = 5

        // The keys BasicsUserInfoCompleteActivity reads and returns.
        private const val KEY_BIRTHDAY = "birthday_time"
        private const val KEY_GENDER = ""
        private const val KEY_AVATAR = "avatarPath"
        private const val KEY_NICKNAME = "nike_name"
    }

    /**
     * The user comes from the intent or is the logged-in user; it supplies the first name, avatar,
     * cid and session before the profile loads.
     */
    private var user: User? = null
    /**
     * Null until the profile request succeeds; every edit path and save return early while it is
     * null. After that it is always passed through normalized.
     */
    private var data: UserInfoModle.DataBean? = null
    /**
     * Kept apart from data: it starts as the User's avatar and becomes whatever path the basic
     * editor returns. It may be a URL, an absolute local path or a key for OssUploader.
     */
    private var avatar: String? = null

    /** Which fly info group the running picker edits. */
    private var pickingGroup = -1

    /**
     * Success without a data object is treated as a failure, so a toast appears and data stays
     * null.
     */
    private val infoRequest = UserInfoRequest(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val model = (requestManager as UserInfoRequest).responseModel
            if (model?.data != null) {
                data = normalized(model.data!!)
                bind()
            } else {
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val message = (requestManager as UserInfoRequest).responseModel?.message
            AppHelper.showToast(if (message.isNullOrEmpty()) getString(R.string.request_data_error) else message!!, Toast.LENGTH_SHORT)
        }
    })

    /**
     * Success needs errCode 200 and a data object. The logged-in User's translate is given the
     * returned data, update() is called on the result, and it is posted on the EventBus before the
     * screen closes. Anything else falls through to the failure toast.
     */
    private val saveRequest = MDUserRequestManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val model = (requestManager as MDUserRequestManager).responseModel
            if (model != null && model.errCode == 200 && model.data != null) {
                val current = UserManager.getInstance().getUser()?.translate(model.data!!)
                current?.update()
                EventBus.getDefault().post(current)
                AppHelper.showToast(getString(R.string.commit_success), Toast.LENGTH_SHORT)
                finish()
            } else {
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss()
            val message = (requestManager as MDUserRequestManager).responseModel?.message
            AppHelper.showToast(if (message.isNullOrEmpty()) getString(R.string.request_data_error) else message!!, Toast.LENGTH_SHORT)
        }
    })

    override fun getLayoutId(): Int = R.layout.activity_user_info_complete

    override fun getTitleText(): String = getString(R.string.uic_title)

    override fun getHeaderView(): View? = null

    override fun viewDidLoad(customView: View) {
        // An extra that is missing or not a User falls back to the logged-in user. Even with a
        // User extra, a logged-out state still sends the user to login.
        user = intent.getSerializableExtra(PARAM_USER) as? User ?: UserManager.getInstance().getUser()
        if (user == null || !UserManager.getInstance().isLoggedIn()) {
            startActivity<LoginActivity>()
            finish()
            return
        }
        avatar = user!!.avatar
        findViewById<TextView>(R.id.uic_name)!!.text = user!!.name
        showAvatar()

        // The basic, sex and birthday rows all open the same editor.
        findViewById<View>(R.id.uic_row_basic)!!.setOnClickListener { editBasic() }
        findViewById<View>(R.id.uic_row_sex)!!.setOnClickListener { editBasic() }
        findViewById<View>(R.id.uic_row_birthday)!!.setOnClickListener { editBasic() }
        findViewById<View>(R.id.uic_row_constellation)!!.setOnClickListener {
            if (data != null) startActivityForResult(Intent(this, ChooseConstellationActivity::class.java), REQUEST_CONSTELLATION)
        }
        findViewById<View>(R.id.uic_row_email)!!.setOnClickListener { editText(getString(R.string.uic_email), data?.email) }
        findViewById<View>(R.id.uic_row_address)!!.setOnClickListener { editText(getString(R.string.uic_address), data?.address) }
        findViewById<View>(R.id.uic_row_company)!!.setOnClickListener { editText(getString(R.string.uic_company), data?.company) }
        findViewById<Button>(R.id.uic_commit)!!.setOnClickListener { save() }

        // AppHelper.progressHud is a single shared slot, so any hud still showing is dismissed
        // before this one replaces it.
        AppHelper.progressHud?.dismiss()
        AppHelper.progressHud = ProgressHudBuilder.create(this).setMessage(getString(R.string.loading)).setCancelable(true).show()
        infoRequest.setCidAndSession(user!!.userId, user!!.sessionId).execute()
    }

    /** The save request and the label screen walk flyInfo and each value list, so none may be null. */
    private fun normalized(data: UserInfoModle.DataBean): UserInfoModle.DataBean {
        if (data.flyInfo == null) {
            data.flyInfo = ArrayList()
        }
        for (group in data.flyInfo!!) {
            if (group.value == null) {
                group.value = ArrayList()
            }
        }
        return data
    }

    private fun bind() {
        val data = this.data ?: return
        // An empty name from the server keeps the name already shown from the User.
        if (!data.name.isNullOrEmpty()) {
            findViewById<TextView>(R.id.uic_name)!!.text = data.name
        }
        // Sex "1" shows male and "2" shows female; anything else, including null, shows blank.
        findViewById<TextView>(R.id.uic_sex)!!.text = when (data.sex) {
            "1" -> getString(R.string.uic_male)
            "2" -> getString(R.string.uic_female)
            else -> ""
        }
        findViewById<TextView>(R.id.uic_birthday)!!.text = data.birthday ?: ""
        findViewById<TextView>(R.id.uic_constellation)!!.text = data.constellation ?: ""
        findViewById<TextView>(R.id.uic_email)!!.text = data.email ?: ""
        findViewById<TextView>(R.id.uic_address)!!.text = data.address ?: ""
        findViewById<TextView>(R.id.uic_company)!!.text = data.company ?: ""

        val container = findViewById<LinearLayout>(R.id.uic_fly_info)!!
        // The rows are rebuilt from scratch on every bind, so repeated binds after edits don't add
        // duplicate rows.
        container.removeAllViews()
        val groups = data.flyInfo ?: return
        for ((index, group) in groups.withIndex()) {
            val row = LayoutInflater.from(this).inflate(R.layout.item_user_fly_info, container, false)
            row.findViewById<TextView>(R.id.uic_fly_title)!!.text = group.title
            // Several values are joined by "、", so values "A" and "B" show as "A、B". A null
            // valueName adds an empty part.
            row.findViewById<TextView>(R.id.uic_fly_value)!!.text = group.value?.joinToString("、") { it.valueName ?: "" } ?: ""
            // The click captures the group's index, which decides which picker opens.
            row.setOnClickListener { editFlyInfo(index, group) }
            container.addView(row)
        }
    }

    private fun showAvatar() {
        val path = avatar
        val url = when {
            path == null -> null
            path.startsWith("http") -> path
            path.startsWith("/") -> "file://$path"
            else -> OssUploader.getInstance().buildImageUrl(path)
        }
        ImageLoader.getInstance().displayImage(url, findViewById<ImageView>(R.id.uic_avatar)!!,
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
                        .build())
    }

    private fun editBasic() {
        val data = this.data ?: return
        val intent = Intent(this, BasicsUserInfoCompleteActivity::class.java)
        intent.putExtra(KEY_BIRTHDAY, data.birthday)
        // The sex goes out as an Int; a null or non-numeric sex gives 0.
        intent.putExtra(KEY_GENDER, data.sex?.toIntOrNull() ?: 0)
        startActivityForResult(intent, REQUEST_BASIC)
    }

    /**
     * The localized label in type travels to the editor and back, and onActivityResult compares it
     * with the same strings to pick the field to set.
     */
    private fun editText(type: String, text: String?) {
        if (data == null) return
        val intent = Intent(this, SimpleEditorActivity::class.java)
        intent.putExtra(SimpleEditorActivity.PARAM_ORIGIN_TEXT, text ?: "")
        intent.putExtra(SimpleEditorActivity.PARAM_ORIGIN_TYPE, type)
        startActivityForResult(intent, REQUEST_EDIT_TEXT)
    }

    private fun editFlyInfo(index: Int, group: UserInfoModle.DataBean.FlyInfoBean) {
        // Recorded so onActivityResult knows which group the picked value belongs to. Groups with
        // an index above 3 match no branch and open nothing.
        pickingGroup = index
        when (index) {
            // What ChooseLabelActivity's startChooseLabel does (its Java Companion field is not
            // reachable from Kotlin, the nested class of the same name hides it).
            LABEL_GROUP -> {
                val bundle = Bundle()
                // The whole DataBean goes to the label screen, and the edited copy comes back
                // under the same "modle" key.
                bundle.putSerializable("modle", data)
                startActivityForResult(Intent(this, ChooseLabelActivity::class.java)
                        .putExtra(ChooseLabelActivity.getOriginTypeKey(), group.id)
                        .putExtra(ChooseLabelActivity.getMaxKey(), LABEL_MAX)
                        .putExtras(bundle), REQUEST_LABEL)
            }
            // Group 0 gets type 11 and group 1 gets type 12.
            0, 1 -> startActivityForResult(Intent(this, ChooseTabTwoActivity::class.java)
                    .putExtra("question", group.title).putExtra("type", 11 + index), REQUEST_FLY_INFO)
            2 -> startActivityForResult(Intent(this, ChooseTabThreeActivity::class.java)
                    .putExtra("question", group.title).putExtra("type", 13), REQUEST_FLY_INFO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        val data = this.data
        // Cancelled results, results without an intent, and results that arrive before the profile
        // loaded are all ignored.
        if (resultCode != Activity.RESULT_OK || result == null || data == null) {
            return
        }
        when (requestCode) {
            REQUEST_BASIC -> {
                result.getStringExtra(KEY_NICKNAME)?.let { data.name = it }
                result.getStringExtra(KEY_BIRTHDAY)?.let { data.birthday = it }
                // 0 stands for "no gender returned", so the current sex is kept.
                val gender = result.getIntExtra(KEY_GENDER, 0)
                if (gender != 0) {
                    data.sex = gender.toString()
                }
                // The new avatar is only shown here; data is not changed by it.
                result.getStringExtra(KEY_AVATAR)?.let {
                    avatar = it
                    showAvatar()
                }
            }
            // A missing "name" extra clears the constellation.
            REQUEST_CONSTELLATION -> data.constellation = result.getStringExtra("name")
            REQUEST_EDIT_TEXT -> {
                val text = result.getStringExtra(SimpleEditorActivity.PARAM_ORIGIN_TEXT)
                when (result.getStringExtra(SimpleEditorActivity.PARAM_ORIGIN_TYPE)) {
                    getString(R.string.uic_email) -> data.email = text
                    getString(R.string.uic_address) -> data.address = text
                    getString(R.string.uic_company) -> data.company = text
                }
            }
            REQUEST_FLY_INFO -> {
                // getOrNull covers a pickingGroup of -1 or a group list that has since shrunk.
                val group = data.flyInfo?.getOrNull(pickingGroup) ?: return
                val value = UserInfoModle.DataBean.FlyInfoBean.ValueBean()
                value.flyInfoValueId = result.getIntExtra("id", 0)
                value.valueName = result.getStringExtra("name")
                // The picker returns a single choice, so it replaces the group's whole value list.
                // A missing "id" gives 0.
                group.value = arrayListOf(value)
            }
            REQUEST_LABEL -> {
                val edited = result.extras?.getSerializable("modle") as? UserInfoModle.DataBean ?: return
                // The returned copy replaces data entirely and is normalized again, so any null
                // lists in it are filled.
                this.data = normalized(edited)
            }
        }
        // Reached by every accepted result, so the rows always show the edited DataBean.
        bind()
    }

    private fun save() {
        val data = this.data ?: return
        // The save is bound to the logged-in user, not to the user passed in PARAM_USER.
        val current = UserManager.getInstance().getUser() ?: return
        AppHelper.progressHud?.dismiss()
        AppHelper.progressHud = ProgressHudBuilder.create(this).setMessage(getString(R.string.did_commit)).setCancelable(true).show()
        saveRequest.bindUser(current).setUserInfo(data).execute()
    }
}
