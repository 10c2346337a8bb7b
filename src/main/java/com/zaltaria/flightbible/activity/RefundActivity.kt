/*
 * Lets the user file a refund request for an order passed in the intent extras under "modle". The
 * screen shows the order's first item, and the user picks whether the goods arrived, chooses a
 * reason from a popup, edits the amount and attaches up to 9 photos from the camera or a picker.
 * On confirm, every photo is uploaded through OssUploader, and each cloud path is stored against
 * its local path in uploadedUrls. Once that map has as many entries as imagePaths has paths,
 * submitRefund checks the form and sends an OrderDealApi request. The shared AppHelper toast and
 * progress HUD are reused for all feedback.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.OrderDealApi
import com.zaltaria.flightbible.network.model.OrderDetailModle
import com.zaltaria.flightbible.network.model.Reason
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.utils.PhotoHelper
import com.zaltaria.flightbible.utils.MD5Util
import com.zaltaria.flightbible.view.RefundReasonPopup
import com.zaltaria.flightbible.view.WrapGridView
import org.jetbrains.anko.startActivityForResult
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class RefundActivity : BackNavigationActivity(), RadioGroup.OnCheckedChangeListener, RefundReasonPopup.ReasonSelectListener {

    /**
     * Read from the extras in viewDidLoad; bindOrderDetails finishes the activity when it is null,
     * and later code unwraps it with !!.
     */
    private var order: OrderDetailModle.DataBean? = null
    /**
     * Path returned by PhotoHelper.takePhoto, read back when request code 2 returns RESULT_OK.
     */
    private var cameraImagePath: String? = null
    private var imageAdapter: PublishGridAdapter? = null
    /**
     * Maps each local image path to its uploaded cloud path. Its size reaching imagePaths.size is
     * the signal that every upload has finished.
     */
    private var uploadedUrls: MutableMap<String, String> = HashMap()
    // 2 表示尚未选择是否收到货物
    private var refundType = 2
    /**
     * Built from reason_options in viewDidLoad and handed to each RefundReasonPopup.
     */
    private var re: ArrayList<Reason.DataBean>? = ArrayList()
    private var reason_options = arrayOf("拍错/不喜欢/效果不好", "", "大小尺寸与商品描叙不符", "", "", "", "做工粗糙/有瑕疵", "生产日期/保质期描叙不符", "颜色/款式/描叙不符")
    /**
     * The same list instance is passed to PublishGridAdapter, so changing it and calling
     * notifyDataSetChanged redraws the grid.
     */
    private val imagePaths = ArrayList<String>()
    override fun getLayoutId() = R.layout.activity_refund
    override fun getToolbarView() = null
    override fun getTitleText() = ""

    /**
     * Writes the chosen reason into the view that submitRefund later reads as the reason
     * parameter.
     */
    override fun onReasonSelected(reson: String) {
        findViewById<TextView>(R.id.reason).text = reson
    }

    override fun viewDidLoad(rootView: View) {
        val intent = this.intent
        val bundle = intent.extras
        order = bundle.getSerializable("modle") as OrderDetailModle.DataBean?
        bindOrderDetails()
        findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener(this)
        findViewById<ImageView>(R.id.publish_add_image).setOnClickListener { showImageSourceDialog() }

        // 9 is the grid's maximum; below it the adapter adds a trailing "add" cell.
        imageAdapter = PublishGridAdapter(this, imagePaths, 9)
        findViewById<WrapGridView>(R.id.publish_image_grid).adapter = imageAdapter
        findViewById<WrapGridView>(R.id.publish_image_grid).setOnItemClickListener { parent, view, position, id ->
            if (imagePaths.size == 9 || position != imagePaths.size) {
                PhotoPreviewActivity.start(this@RefundActivity, imagePaths, position, 1)
            } else {
                showImageSourceDialog()
            }
        }

        val confirmAref = findViewById<Button>(R.id.btn_affirm)
        confirmAref.setOnClickListener {
            if (imagePaths.isEmpty()) {
                submitRefund()
            } else {
                // Cleared so that entries from an earlier confirm don't count toward this round's
                // completion check.
                uploadedUrls.clear()
                // The 3-digit suffix is distinct for each image of this round.
                val base = (Math.random() * 900).toInt()
                for ((i, path) in imagePaths.withIndex()) {
                    // When logged in, the key combines the MD5 of the login id, the epoch seconds
                    // and the 3-digit suffix under the img/tourtrack folder.
                    val key = if (!UserManager.instance.isLoggedIn) {
                        ""
                    } else {
                        "img/tourtrack/" + SimpleDateFormat("", Locale.CHINA).format(Date()) + "/" + MD5Util.md5(UserManager.instance.user?.loginId) + '_' + Date().time / 1000 + ((base + i) % 900 + 100) + ".jpg"
                    }
                    // All uploads start together and may finish in any order; uploadCallback calls
                    // submitRefund after the last one.
                    OssUploader.getInstance().upload(path, key, uploadCallback)
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_reason).setOnClickListener {
            // The popup reports the selection back through onReasonSelected, since this activity
            // is passed as the listener.
            RefundReasonPopup(this@RefundActivity,this@RefundActivity)
                    .setReasons(re!!)
                    .showAsDropDown(findViewById(R.id.ll_reason))
        }
        // Wraps each option string in a Reason bean, in array order, to feed the popup.
        for (str in reason_options) {
            var reason = Reason.DataBean()
            reason.tx_reson = str
            re!!.add(reason)
        }

    }

    /**
     * Reached directly when there are no images, or from uploadCallback once all uploads are done.
     * Checks run in order: a receipt choice was made, the amount is not above the first item's
     * price, the amount is not blank, and a reason is set. Only then is the request sent.
     */
    private fun submitRefund() {
        var e_v_r = findViewById<EditText>(R.id.refund_sum)
        var refund_sum = e_v_r.text.toString().replace("", "").trim()
        val imgs = StringBuilder()
        for (path in imagePaths) {
            // The URLs follow imagePaths order, not the order in which the uploads finished.
            imgs.append(uploadedUrls[path] + ",")
        }
        if (refundType == 2) {
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "请选择是否收到货物！", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请选择是否收到货物！")
            }
            AppHelper.toast?.show()
        } else if ((refund_sum.toDoubleOrNull() ?: 0.0) > order!!.orderMess!![0].price) {
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "退款金额不可大于商品价格！", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("退款金额不可大于商品价格！")
            }
            AppHelper.toast?.show()
        } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.refund_sum).text.toString().trim())) {
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("")
            }
            AppHelper.toast?.show()
        } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.refund_sum).text.toString().trim())) {
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("")
            }
            AppHelper.toast?.show()
        } else if ("" == findViewById<TextView>(R.id.reason).text.toString()) {
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("")
            }
            AppHelper.toast?.show()
        } else {
            // AppHelper holds a single global HUD, so any earlier one is dismissed before a new
            // one is shown.
            AppHelper.progressHud?.dismiss()
            AppHelper.progressHud = ProgressHudBuilder
                    .create(this)
                    .setMessage("")
                    .setCancelable(false)
                    .show()
            // Sends the action name, the order id, refundType as a string ("1" or "0"), the reason
            // text and the amount.
            refundRequest.setDealParams("refund", order!!.id, refundType.toString(), findViewById<TextView>(R.id.reason).text.toString(), refund_sum)
                    .setImgList(if (imgs.isEmpty()) imgs.toString() else imgs.toString().substring(0, imgs.length - 1))
                    .setRefundDesc(findViewById<EditText>(R.id.refundDesc).text.toString().trim())
                    .execute()
        }
    }

    private val uploadCallback = object : OssUploader.UploadCallback {

        override fun onUploadSuccess(localPath: String?, cloudPath: String?) {
            // With a null path nothing is recorded, so this upload never adds to the completion
            // count.
            if (localPath == null || cloudPath == null) return
            uploadedUrls[localPath] = cloudPath
            // Paths in imagePaths are unique because addImages filters duplicates, so the map size
            // matches the list only when every path has a result.
            if (uploadedUrls.size == imagePaths.size) {
                submitRefund()
            }
        }

        // Other uploads keep going, but the map can't reach full size this round, so the refund
        // isn't submitted until the user confirms again.
        override fun onUploadFailure(localPath: String?, error: String?) {
            AppHelper.progressHud?.dismiss()
            val message = FBApplication.getInstance()!!.getString(R.string.publish_error)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, message, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(message)
            }
            AppHelper.toast?.show()
        }
    }

    /**
     * Built when the activity is constructed; submitRefund sets its parameters and calls execute
     * each time.
     */
    private val refundRequest = OrderDealApi(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val model = (requestManager as OrderDealApi).responseModel!!
            when (model.errCode) {
                // On success the HUD is left showing and the activity finishes; onDestroy
                // dismisses it.
                200 -> {
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "退款申请已提交！", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("退款申请已提交！")
                    }
                    AppHelper.toast?.show()
                    finish()
                }
                else -> {
                    // Any other errCode clears the HUD so the user can edit and retry.
                    AppHelper.progressHud?.dismiss()
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "操作失败，请稍后再试！", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("操作失败，请稍后再试！")
                    }
                    AppHelper.toast?.show()
                }
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            // A transport failure only dismisses the HUD, with no message.
            AppHelper.progressHud?.dismiss()
        }
    })

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // rb1 sets 1 and rb2 sets 0. Any other id leaves the earlier value, so 2 still means
        // nothing was chosen.
        when (checkedId) {
            R.id.rb1 -> {
                refundType = 1
            }
            R.id.rb2 -> {
                refundType = 0
            }
        }
    }


    /**
     * Shows only the first entry of orderMess. userMess and orderMess are unwrapped with !!.
     */
    fun bindOrderDetails() {
        if (order != null) {
            findViewById<TextView>(R.id.person).text = order!!.userMess!!.name + "  " + order!!.userMess!!.phone
            findViewById<TextView>(R.id.address).text = order!!.userMess!!.addressDetail
            findViewById<TextView>(R.id.order_title).text = order!!.orderMess!![0].title
            findViewById<TextView>(R.id.describe).text = order!!.orderMess!![0].desc
            findViewById<TextView>(R.id.num).text = "×" + order!!.orderMess!![0].count
            val df = DecimalFormat("######0.00")
            findViewById<TextView>(R.id.price).text = "" + order!!.orderMess!![0].price


            findViewById<TextView>(R.id.order_id).text = "" + order!!.tradeNo

            var image = findViewById<ImageView>(R.id.header)
            val pic = order!!.orderMess!![0].pic
            // A pic starting with "http" is used as is; any other pic is turned into a full URL by
            // OssUploader. A null pic makes ImageLoader show icon_default through
            // showImageForEmptyUri.
            val url = if (pic != null) {
                if (pic.startsWith("http")) {
                    pic
                } else {
                    OssUploader.getInstance().buildImageUrl(pic)
                }
            } else {
                null
            }
            val options = DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.icon_default)
                    .showImageOnFail(R.drawable.icon_default).showImageOnLoading(R.drawable.icon_default)
                    .resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .build()
            ImageLoader.getInstance().displayImage(url, image, options)

            // The express views are made visible only when there is text; otherwise they keep
            // their layout visibility.
            if (!TextUtils.isEmpty(order!!.expressInfo)) {
                findViewById<TextView>(R.id.express_info).text = "" + order!!.expressInfo
                findViewById<TextView>(R.id.express_info).visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(order!!.expressNo)) {
                findViewById<TextView>(R.id.express_no).text = "" + order!!.expressNo
                findViewById<TextView>(R.id.express_no).visibility = View.VISIBLE
            }



            // Pre-fills the full item price, so the amount check passes unless the user raises it.
            findViewById<EditText>(R.id.refund_sum).setText(order!!.orderMess!![0].price.toString())
        } else {
            this.finish()
        }
    }

    override fun onDestroy() {
        // Covers the success path, which finishes the activity while the HUD is still showing.
        AppHelper.progressHud?.dismiss()
        super.onDestroy()
    }

    private fun showImageSourceDialog() {
        // Both permission checks must pass, or the method returns. The checks use request code 0,
        // and onRequestPermissionsResult calls this method again once access is granted.
        val writePermission = PermissionUtils.permissions[1]
        if (!PermissionUtils.hasPermission(this@RefundActivity, writePermission, 0)) return
        val readPermission = PermissionUtils.permissions[4]
        if (!PermissionUtils.hasPermission(this@RefundActivity, readPermission, 0)) return

        MaterialDialog.Builder(this@RefundActivity)
                .items(R.array.add_picture_array)
                .itemsCallback { dialog, itemView, which, text ->
                    when (which) {
                        0 -> {
                            // Request code 2 matches the camera branch in onActivityResult, which
                            // adds cameraImagePath.
                            cameraImagePath = PhotoHelper.instance.takePhoto(this@RefundActivity, 2)
                        }

                        // The picker must return imagePickedResultCode with a "result_image_list"
                        // extra for the images to be added.
                        1 -> startActivityForResult<ImagePickActivity>(imagePickRequestCode)
                    }
                }
                .show()
    }

    private fun addImages(newImages: List<String>) {
        // Skips paths already present, which keeps the uploadedUrls completion count valid. The
        // separate add button is hidden because the grid's trailing cell takes over.
        imagePaths.addAll(newImages.filter { it !in imagePaths })
        imageAdapter?.notifyDataSetChanged()
        findViewById<ImageView>(R.id.publish_add_image).visibility = View.GONE
    }

    private fun removeImages(newImages: List<String>) {
        for (img in newImages) {
            imagePaths.remove(img)
        }
        // With no images the adapter shows no cells at all, so the separate add button has to come
        // back.
        if (imagePaths.size == 0) {
            findViewById<ImageView>(R.id.publish_add_image).visibility = View.VISIBLE
        }
        imageAdapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 从相册选择图片
        if (requestCode == imagePickRequestCode && resultCode == imagePickedResultCode && data != null) {
            val images = data.getStringArrayListExtra("result_image_list")
            addImages(images)
        }


        // 预览后移除被删除的图片
        if (requestCode == 1
                && resultCode == PhotoPreviewActivity.getResultCode() && null != data) {
            val result = data.getStringArrayListExtra(PhotoPreviewActivity.getResultListKey())
            removeImages(result)
        }

        // 拍照添加图片
        if (requestCode == 2
                && resultCode == Activity.RESULT_OK && cameraImagePath != null) {
            addImages(listOf(cameraImagePath!!))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. A denial opens a dialog whose positive button
        // leads to the app's permission settings.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImageSourceDialog()
        } else {
            val dialog = MaterialDialog.Builder(this)
                    .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
            dialog.content("您拒绝了授权申请，软件无法读取您相册照片，请到系统权限管理页面为本软件开启")
                    .positiveText("").onPositive { _, _ ->
                        PermissionUtils.openPermissionSettings(this@RefundActivity)
                    }.show()
        }
    }

    companion object {
        private const val imagePickRequestCode = 0
        private const val imagePickedResultCode = 10
    }

    /**
     * Shows each image path as a thumbnail loaded by Glide, plus a trailing add cell while there
     * are fewer than maxCount images.
     */
    class PublishGridAdapter(private val context: Context, private val imagePaths: List<String>, private val maxCount: Int) : BaseAdapter() {

        private val inflater = LayoutInflater.from(context)

        override fun getItem(position: Int): Any {
            return getItemPath(position)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val viewHolder: ViewHolder
            if (convertView == null) {
                view = inflater.inflate(R.layout.cell_publish_grid, parent, false)
                viewHolder = ViewHolder(view)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ViewHolder
            }
            if (imagePaths.size != maxCount) {
                // When the grid isn't full, the last position is the add cell, so its thumbnail is
                // hidden.
                if (position != count - 1) {
                    viewHolder.view.findViewById<AppCompatImageView>(R.id.publish_grid_image).visibility = View.VISIBLE
                    viewHolder.view.findViewById<AppCompatImageView>(R.id.publish_grid_add).visibility = View.GONE
                    Glide.with(context).load(File(getItemPath(position))).into(viewHolder.view.findViewById<AppCompatImageView>(R.id.publish_grid_image))
                } else {
                    viewHolder.view.findViewById<AppCompatImageView>(R.id.publish_grid_image).visibility = View.GONE
                    viewHolder.view.findViewById<AppCompatImageView>(R.id.publish_grid_add).visibility = View.VISIBLE
                }
            } else {
                // When the grid is full, every cell is a thumbnail.
                viewHolder.view.findViewById<AppCompatImageView>(R.id.publish_grid_image).visibility = View.VISIBLE
                viewHolder.view.findViewById<AppCompatImageView>(R.id.publish_grid_add).visibility = View.GONE
                Glide.with(context).load(File(getItemPath(position))).into(viewHolder.view.findViewById<AppCompatImageView>(R.id.publish_grid_image))
            }
            return view
        }

        fun getItemPath(position: Int): String {
            return when {
                imagePaths.isEmpty() -> imagePaths[position]
                // The position of the add cell has no image path.
                imagePaths.size != maxCount && position == imagePaths.size -> ""
                else -> imagePaths[position]
            }
        }

        override fun getCount(): Int {
            // Example with maxCount 9: 0 images give 0 cells, 3 give 4 (with the add cell) and 9
            // give 9.
            return when {
                imagePaths.size == maxCount -> imagePaths.size
                imagePaths.isEmpty() -> imagePaths.size
                else -> imagePaths.size + 1
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        internal class ViewHolder(val view: View)
    }
}
