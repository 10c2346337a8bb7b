/*
 * Collects the pieces of an offline activity (header image, title, rich-text body, start and end
 * times, address, type and ticket list), checks them and submits them in one publish request.
 * Values arrive by three routes: onActivityResult handles the photo capture, pick, crop and upload
 * chain plus the editor HTML and the chosen type; EventBus events bring tickets and the address;
 * setActivityTime takes the picked times. The publish menu item checks the fields in a fixed
 * order, shows a progress HUD, looks up cityId in the city list cached at viewDidLoad and executes
 * publishRequest. That request's listener dismisses the HUD and closes the screen on errCode 200.
 * Every message goes through one toast shared in AppHelper.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaltaria.flightbible.Eeiter.view.HRichEditorView
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.bean.EditTicketBean
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.AppUpdateReqManager
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.PublishOfflineActivityApi
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.DatePickerUtils
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.utils.PhotoHelper
import com.zaltaria.flightbible.utils.PriceComparator
import com.zaltaria.flightbible.utils.MD5Util
import com.zaltaria.flightbible.utils.TaggedValue

import kotlinx.android.synthetic.main.activity_release.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

/**
 * Supplies layout, title and setup to BackNavigationActivity through the overrides below; one
 * instance handles every form click, so onClick tells views apart by identity.
 */
class ReleaseActivity : BackNavigationActivity(), View.OnClickListener {
    private var startTime: String? = null
    private var endTime: String? = null
    private var activityTypeName: String? = null
    /**
     * Zero means no type is chosen yet; publishing is refused until request code 12 returns a
     * nonzero "typ" extra.
     */
    private var activityType: Int = 0
    /**
     * Set only by a successful upload, so an image that was picked and cropped but failed to
     * upload still blocks publishing.
     */
    private var imageUrl: String? = null
    private var activityTitle: String? = null
    private var richTextHtml: String? = null
    private var address: AddressBean? = null
    private var ticketsJson: String? = null
    private var tickets: ArrayList<EditTicketBean>? = null
    /**
     * Holds the camera target path and later the crop output; request codes 0 and 2 both need it
     * to be non-null.
     */
    private var imagePath: String? = null
    /**
     * On success only the URL is recorded; on failure a toast is shown and imageUrl stays as it
     * was, so a URL from an earlier successful upload still counts.
     */
    private val uploadCallback = object : OssUploader.UploadCallback {
        override fun onUploadSuccess(objectKey: String?, url: String?) {
            imageUrl = url
        }

        override fun onUploadFailure(objectKey: String?, url: String?) {
            // The shared toast in AppHelper is created on first use and only gets new text
            // afterwards, so messages shown in quick succession reuse one toast; every message in
            // this class follows this pattern.
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "图片上传失败，请重新编辑！", Toast.LENGTH_SHORT))
            } else {
                AppHelper.getToast()?.setText("图片上传失败，请重新编辑！")
            }
            AppHelper.getToast()?.show()
        }

    }
    private var cityId: Int = 0
    /**
     * Set by onClick before each picker opens so that setActivityTime knows which field a chosen
     * time belongs to.
     */
    private var pickingStart: Boolean = true
    private var cities: ArrayList<AppUpdateReqManager.AppUpdateResponseModel.CityInfo> = arrayListOf()
    /**
     * Built once with the activity; onSuccess and onFailure both dismiss the HUD that is shown
     * when publishing starts.
     */
    private val publishRequest = PublishOfflineActivityApi(this@ReleaseActivity, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.getProgressHud()?.dismiss2()
            val responseModel = (requestManager as PublishOfflineActivityApi).responseModel
            // errCode 200 means accepted: show a toast and close the screen. Any other code shows
            // the server's message and keeps the form open for edits.
            if (responseModel!!.errCode == 200) {
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "提交成功！", Toast.LENGTH_SHORT))
                } else {
                    AppHelper.getToast()?.setText("提交成功！")
                }
                AppHelper.getToast()?.show()
                finish()
            } else {
                val message = requestManager.responseModel!!.message!!
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, message, Toast.LENGTH_SHORT))
                } else {
                    AppHelper.getToast()?.setText(message)
                }
                AppHelper.getToast()?.show()
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "提交失败，稍后重试！", Toast.LENGTH_SHORT))
            } else {
                AppHelper.getToast()?.setText("提交失败，稍后重试！")
            }
            AppHelper.getToast()?.show()
            AppHelper.getProgressHud()?.dismiss2()
        }
    })

    // A pick from the start picker (or any pick while no start is shown) fills the start, end picks fill the end
    fun setActivityTime(time: String?, timeMillis: Long) {
        // The field and the TextView get the same string. Validation reads the field, while the
        // end-time click checks the TextView.
        if (pickingStart || start_time.text.toString().isBlank()) {
            startTime = time
            start_time.text = time
        } else {
            // Once a start is shown, picks from the end picker replace the end.
            endTime = time
            end_time.text = time
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onClick(v: View?) {
        when {
            // The ticket and address screens answer through EventBus events 1003 and 1004, not
            // through an activity result, so they are started without a request code.
            v == entryfee -> AnkoInternals.internalStartActivity(this@ReleaseActivity, EntryfeeActivity::class.java, arrayOf())

            v == entry_setting -> AnkoInternals.internalStartActivity(this@ReleaseActivity, EntryNameActivity::class.java, arrayOf())

            v == location -> AnkoInternals.internalStartActivity(this@ReleaseActivity, LocationActivity::class.java, arrayOf())

            v == relative_img -> showPictureDialog()

            v == img -> showPictureDialog()

            v == start_time -> {
                pickingStart = true
                DatePickerUtils.showDatePicker(this, "活动开始时间")
            }

            // 13 and 12 must match the cases in onActivityResult, where 0, 1 and 2 are already
            // taken by the photo flow.
            v == rich_text -> AnkoInternals.internalStartActivityForResult(
                this,
                HRichEditorView::class.java,
                13,
                arrayOf()
            )

            v == login_get_code -> {
                AnkoInternals.internalStartActivityForResult(
                    this,
                    ChooseActTypeActivity::class.java,
                    12,
                    arrayOf()
                )
            }

            v == end_time -> {
                // The end picker opens only after a start time is shown, so an end time can never
                // be set first.
                if (start_time.text.toString().isBlank()) {
                    toast("请先设置开始时间")
                } else {
                    pickingStart = false
                    DatePickerUtils.showDatePicker(this@ReleaseActivity, "活动结束时间")
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_release
    }

    override fun getNavigationTitle(): String {
        return "发布活动"
    }

    override fun viewDidLoad(v: View) {
        // Cities load here, before publishing can be tapped, because the cityId lookup reads this
        // list.
        loadCities()
        entry_setting.setOnClickListener(this)
        entryfee.setOnClickListener(this)
        location.setOnClickListener(this)
        touch_phone.setOnClickListener(this)
        relative_img.setOnClickListener(this)
        start_time.setOnClickListener(this)
        end_time.setOnClickListener(this)
        rich_text.setOnClickListener(this)
        login_get_code.setOnClickListener(this)
    }

    override fun getExtraView(): View? {
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.release_activity_text, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each check returns false at the first missing value, in this order: uploaded image URL,
        // title, start, end, address text, type, ticket list. The HUD appears only after every
        // check passes.
        when (item?.itemId) {
            R.id.common_release -> {
                activityTitle = et_activity.text.toString().trim()
                if (TextUtils.isEmpty(imageUrl)) {
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "请上传活动头图！", Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText("请上传活动头图！")
                    }
                    AppHelper.getToast()?.show()
                    return false
                }
                if (TextUtils.isEmpty(activityTitle)) {
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "活动标题不能为空！", Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText("活动标题不能为空！")
                    }
                    AppHelper.getToast()?.show()
                    return false
                }
                if (TextUtils.isEmpty(startTime)) {
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "请选择活动开始时间！", Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText("请选择活动开始时间！")
                    }
                    AppHelper.getToast()?.show()
                    return false
                }
                if (TextUtils.isEmpty(endTime)) {
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "请选择活动结束时间！", Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText("请选择活动结束时间！")
                    }
                    AppHelper.getToast()?.show()
                    return false
                }
                if (TextUtils.isEmpty(address?.address)) {
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "请选择互动地点！", Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText("请选择互动地点！")
                    }
                    AppHelper.getToast()?.show()
                    return false
                }
                if (activityType == 0) {
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "请选择活动类型！", Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText("请选择活动类型！")
                    }
                    AppHelper.getToast()?.show()
                    return false
                }
                // Only a null list is refused; the list is set by event 1003.
                if (tickets == null) {
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "请选择票种！", Toast.LENGTH_SHORT))
                    } else {
                        AppHelper.getToast()?.setText("请选择票种！")
                    }
                    AppHelper.getToast()?.show()
                    return false
                }
                val loading = getString(R.string.loading)
                // Any HUD left from an earlier attempt is dismissed before a new cancelable one
                // replaces it in AppHelper, so only one is ever tracked.
                AppHelper.getProgressHud()?.dismiss2()
                AppHelper.setProgressHud(
                    ProgressHudBuilder.create(this@ReleaseActivity)
                        .setMessage(loading)
                        .setCancelable(true)
                        .show2()
                )
                // Reset on each attempt so that a city matched for an earlier address does not
                // carry over.
                cityId = 0
                for (info in cities) {
                    // Cities are matched by name with "市" removed from the address's city name,
                    // and the first match wins. With no match, cityId stays 0.
                    if (info.cityName == address!!.cityName.replace("市", "")) {
                        cityId = info.cityID
                        break
                    }
                }

                // Coordinates are sent as strings made from the numeric lat and lng.
                val lat = address!!.lat.toString()
                val long = address!!.lng.toString()
                val provinceName = address!!.province
                val cityName = address!!.cityName
                val detailedAddress = address!!.address
                publishRequest
                    .setParams(
                        imageUrl,
                        activityTitle,
                        richTextHtml,
                        lat,
                        long,
                        provinceName,
                        cityName,
                        detailedAddress,
                        tickets,
                        startTime,
                        endTime,
                        cityId,
                        activityType
                    )
                    .execute()
            }
            // Preview opens WebViewActivity with the stored HTML; until the editor has returned
            // text, the item does nothing but still returns true.
            R.id.common_yl -> if (richTextHtml != null)
                AnkoInternals.internalStartActivity(
                    this,
                    WebViewActivity::class.java,
                    arrayOf("param_title" to "预览", "param_web_data" to richTextHtml!!)
                )
        }
        // Returns true for every item, including items matched by neither branch.
        return true
    }

    @Subscribe
    fun onMessageEvent(event: TaggedValue<Any>) {
        when (event.code) {
            // Ticket list chosen in the entry fee screen
            1003 -> {
                // The event value must be an ArrayList; the cast throws for any other type.
                tickets = event.value as ArrayList<EditTicketBean>
                ticketsJson = Gson().toJson(tickets)
                // Both ticketsJson and the list later sent with the publish request keep the
                // picked order.
                val sortComparator = PriceComparator()
                // The highest and lowest prices under PriceComparator form the fee label. For
                // example, prices 50 and 120 show as "50-120", while one ticket or equal prices
                // show a single price.
                val max = java.util.Collections.max<EditTicketBean>(tickets, sortComparator).Price
                val min = java.util.Collections.min<EditTicketBean>(tickets, sortComparator).Price
                if (max == min) {
                    set_fee.text = max
                } else {
                    set_fee.text = min + "-" + max
                }
            }


            // Address chosen in the location screen
            1004 -> {
                // The value must be an AddressBean. Its address text is shown here, and publishing
                // later reads lat, lng, province and cityName from the same bean.
                address = event.value as AddressBean
                setting.text = address?.address
            }
        }
    }


    private fun showPictureDialog() {
        // Both permission checks must pass; if either fails, the method returns without showing
        // the dialog.
        if (!PermissionUtils.hasPermission(this, PermissionUtils.permissions[1], 0)) {
            return
        }
        if (!PermissionUtils.hasPermission(this, PermissionUtils.permissions[4], 0)) {
            return
        }
        MaterialDialog.Builder(this).items(R.array.add_picture_array)
            .itemsCallback { dialog, view, which, text ->
                when (which) {
                    // The camera path is kept so that request code 0 can crop it; a gallery pick
                    // carries its path in the result intent instead.
                    0 -> imagePath = PhotoHelper.instance.takePhoto(this, 0)
                    1 -> PhotoHelper.instance.pickPhoto(this, 1)
                }
            }
            .show()
    }


    /**
     * Camera (0) or gallery (1) leads to a 750 by 400 crop that returns as 2, which shows the
     * image and uploads it; 13 brings the editor HTML and 12 the chosen type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 0 -> if (resultCode == Activity.RESULT_OK && imagePath != null) {
                // imagePath now names the crop output, which request code 2 decodes and uploads.
                imagePath = PhotoHelper.instance.cropPhoto(imagePath!!, this, 750, 400, 2)
            }

            requestCode == 1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val photo = PhotoHelper.instance.getPathFromIntent(this, data)
                    if (photo != null) {
                        imagePath = PhotoHelper.instance.cropPhoto(photo, this, 750, 400, 2)
                    }
                }
            }

            requestCode == 2 -> if (resultCode == Activity.RESULT_OK && imagePath != null) {
                // The image is shown locally before the upload; imageUrl is filled only once
                // uploadCallback reports success.
                img.setImageBitmap(BitmapFactory.decodeFile(imagePath))
                // Key: actoffline/<bucket digit>/<formatted id>_<time><random 100..999>.jpg, empty without a login
                OssUploader.getInstance().upload(
                    imagePath!!,
                    if (UserManager.getInstance().user?.loginId == null) "" else {
                        // For an 11-character loginId the bucket digit comes from its last digit
                        // (loginId.toLong() % 10, so one ending in 7 gives 7); other logins use
                        // the last digit of the current milliseconds. The file name is the md5 of
                        // loginId, then the millisecond time, then a random 100..999.
                        if (UserManager.getInstance().user?.loginId!=null && UserManager.getInstance().user?.loginId?.length == 11) {
                            "actoffline/${UserManager.getInstance().user?.loginId!!.toLong() % 10}/${MD5Util.md5(
                                UserManager.getInstance().user?.loginId
                            )}_${java.util.Date().time}${(Math.random() * 900).toInt() + 100}.jpg"
                        } else {
                            "actoffline/${System.currentTimeMillis() % 10}/${MD5Util.md5(
                                UserManager.getInstance().user?.loginId
                            )}_${System.currentTimeMillis()}${(Math.random() * 900).toInt() + 100}.jpg"
                        }
                    },
                    uploadCallback
                )
            }

            requestCode == 13 -> if (resultCode == Activity.RESULT_OK && data != null) {
                richTextHtml = data.getStringExtra("html")
            }

            requestCode == 12 -> run {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing "typ" extra gives 0, which keeps the type check failing.
                    activityType = data.getIntExtra("typ", 0)
                    activityTypeName = data.getStringExtra("typName")
                    login_get_code.text = activityTypeName
                }
            }
        }
    }

    private fun loadCities() {
        // The TypeToken keeps the generic element type, so Gson builds CityInfo objects rather
        // than generic maps.
        val type = object : TypeToken<List<AppUpdateReqManager.AppUpdateResponseModel.CityInfo>>() {}.type
        // Reads cached JSON stored under key_act_cities. Any parse exception is printed, and
        // cities keeps its empty default, so no cityId match can be made.
        val city = AppHelper.getPrefs()?.getString("key_act_cities", "").toString()
        try {
            cities = Gson().fromJson(city, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object
}
