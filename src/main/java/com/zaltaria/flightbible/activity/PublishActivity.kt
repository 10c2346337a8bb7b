/*
 * Lets the user compose a post of up to 200 characters and up to 9 images, then uploads the images
 * and publishes the post. Images come from the camera (request code 2) or the picker (request code
 * 0), and the preview screen removes them (request code 1). All three paths edit `selectedImages`,
 * which the grid adapter reads by reference. Tapping the menu item starts one round: it checks the
 * agreement box and shows a progress HUD. It then uploads every image through `OssUploader`, and
 * once each upload has reported success, `submitPost` sends `PublishTourApi`, whose success
 * returns result code 10 and finishes.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.PublishTourApi
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.utils.PhotoHelper
import com.zaltaria.flightbible.utils.MD5Util
import com.zaltaria.flightbible.view.TextFiled
import com.zaltaria.flightbible.view.WrapGridView
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
发布动态
 */

class PublishActivity : BackNavigationActivity(){

    companion object

    /**
     * Created in `viewDidLoad`; `onOptionsItemSelected` runs its publish logic only once this is
     * non-null.
     */
    private var gridAdapter: PublishGridAdapter? = null
    /**
     * Local file path returned by `PhotoHelper.takePhoto`, read back when the camera result
     * (request code 2) arrives.
     */
    private var cameraImagePath: String? = null
    /**
     * Read by `onPrepareOptionsMenu` to enable the menu item; written only by
     * `updatePublishState`.
     */
    private var publishEnabled = false
    /**
     * Local paths in selection order; the adapter holds this same list, so changes show after
     * `notifyDataSetChanged`.
     */
    private val selectedImages = ArrayList<String>()
    /**
     * Maps each local path to the URL reported by its upload; the round is complete when its size
     * equals `selectedImages.size`.
     */
    private var uploadedUrls: MutableMap<String, String> = HashMap()

    private val uploadListener = object: OssUploader.UploadCallback{
        // Uploads report back one at a time; only the callback that brings the map up to the image
        // count calls `submitPost`.
        override fun onUploadSuccess(file_url: String?, response_url: String?) {
            if(file_url == null || response_url == null)
            {return}
            uploadedUrls[file_url] = response_url
            if( uploadedUrls.size == selectedImages.size)
            {submitPost()}
        }

        // Ends the round without submitting: the HUD is dismissed and an error toast is shown.
        override fun onUploadFailure(file_url: String?, response_url: String?) {
            AppHelper.progressHud?.dismiss2()

            val msg = FBApplication.instance!!.getString(R.string.publish_error)
            // Reuses the shared toast by replacing its text, or creates it when none exists yet;
            // the same pattern is used below.
            AppHelper.toast
                    ?.let { it.setText(msg) }
                    ?: run { AppHelper.toast = Toast.makeText(FBApplication.instance!!, msg, Toast.LENGTH_SHORT) }
            AppHelper.toast?.show()
        }

    }

    /**
     * On success the activity closes with result code 10; when the response model is null the HUD
     * is dismissed but the screen stays open.
     */
    private val publishRequest = PublishTourApi(this, object: RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()

            val model = (requestManager as PublishTourApi).getResponseModel()
            if (model != null) {
                val intent = Intent()
                // A non-zero task status id adds the `first`, `title` and `coin` extras to the
                // result for the caller to read.
                if (model.data!!.taskStatus!!.id != 0) {
                    intent.putExtra("first", 1)
                    intent.putExtra("title", model.data!!.taskStatus!!.title)
                    intent.putExtra("coin", model.data!!.taskStatus!!.coin.toString())
                }
                setResult(10, intent)
                finish()
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()

            val msg = FBApplication.instance!!.getString(R.string.publish_error)
            AppHelper.toast
                    ?.let { it.setText(msg) }
                    ?: run { AppHelper.toast = Toast.makeText(FBApplication.instance!!, msg, Toast.LENGTH_SHORT) }

            AppHelper.toast?.show()
        }
    })

    override fun getActionBarTitle() = getString(R.string.publish_fly_moment)

    /**
     * Listeners are attached first, then the grid adapter, then the initial counter is drawn
     * before any typing.
     */
    override fun viewDidLoad(rootView: View) {
        setupListeners()

        // The adapter caps the grid at 9 and shares `selectedImages`, so no copy is kept in sync
        // by hand.
        gridAdapter = PublishGridAdapter(this, selectedImages, 9)
        find<WrapGridView>(R.id.publish_image_grid).adapter = gridAdapter

        // The cell after the last image is the "add" cell while fewer than 9 images are selected
        find<WrapGridView>(R.id.publish_image_grid).setOnItemClickListener { parent, view, position, id ->
            if (selectedImages.size == 9 || position != selectedImages.size)
            {PhotoPreviewActivity.start(this, selectedImages, position, 1)}
            else
            {showImagePickDialog()}

        }

        updateTextCount()

        // Tapping the agreement text logs an analytics event and opens the bundled rules page in
        // `WebViewActivity`.
        find<TextView>(R.id.publish_agreement).text = Html.fromHtml(getString(R.string.moment_agreement))
        find<TextView>(R.id.publish_agreement).setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(FBApplication.instance!!,"moment_rules")
                this@PublishActivity.startActivity<WebViewActivity>("param_url" to "file:///android_asset/html/moment_rule.html")
            }
        })

    }

    private fun setupListeners() {
        find<ImageView>(R.id.publish_add_image).setOnClickListener { showImagePickDialog() }

        // Every edit refreshes both the character counter and whether the publish item is enabled.
        find<TextFiled>(R.id.publish_content_input).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateTextCount()
                updatePublishState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun showImagePickDialog() {
        // Returns early when either permission check fails; `onRequestPermissionsResult` calls
        // this method again once the first result is granted.
        if (!PermissionUtils.checkPermission(this, PermissionUtils.permissions[1], 0) || !PermissionUtils.checkPermission(this, PermissionUtils.permissions[4], 0))
        {return}

        // Focus is released from the text input before the dialog is shown.
        find<TextFiled>(R.id.publish_content_input).releaseFocus()
        MaterialDialog.Builder(this)
                .items(R.array.add_picture_array)
                .itemsCallback { dialog, view, which, text ->
                    run {
                        // Choice 0 starts the camera under request code 2 and keeps the target
                        // path; choice 1 opens the picker under request code 0.
                        when (which) {
                            0 -> cameraImagePath = PhotoHelper.instance.takePhoto(this@PublishActivity, 2)
                            1 -> this@PublishActivity.startActivityForResult<ImagePickActivity>(0)
                        }
                    }
                }.show()
    }

    private fun addImages(list: List<String>) {
        selectedImages.addAll(list)

        gridAdapter?.notifyDataSetChanged()

        // Once images exist, the grid's own add cell replaces this standalone button.
        find<ImageView>(R.id.publish_add_image).visibility = View.GONE

        updatePublishState()
    }

    private fun removeImages(list: List<String>) {
        list.forEach { selectedImages.remove(it) }

        // The standalone add button returns only when the last image is removed, because an empty
        // grid has no cells.
        if (selectedImages.size == 0)
        {find<ImageView>(R.id.publish_add_image).visibility = View.VISIBLE}

        gridAdapter?.notifyDataSetChanged()

        updatePublishState()
    }

    private fun updateTextCount() {
        // Shows length/limit, for example 201 characters gives "201/200" drawn in red by the next
        // line.
        find<AppCompatTextView>(R.id.publish_text_count).text = "${find<TextFiled>(R.id.publish_content_input).text.length}/200"

        if (find<TextFiled>(R.id.publish_content_input).text.length > 200) {find<AppCompatTextView>(R.id.publish_text_count).setTextColor(Color.RED)
        }else {find<AppCompatTextView>(R.id.publish_text_count).setTextColor(ContextCompat.getColor(this, R.color.menu_name_color))}
    }

    private fun updatePublishState() {
        // With any image the post can always be published; text alone must be 1 to 200 characters.
        // For example, 0 or 250 characters with no image disables it, and 250 characters with an
        // image enables it.
        publishEnabled = if (selectedImages.isEmpty())
        { (find<TextFiled>(R.id.publish_content_input).text.isNotEmpty() && find<TextFiled>(R.id.publish_content_input).text.length <= 200) }
        else {true}

        // Makes the framework call `onPrepareOptionsMenu` again, which applies the new
        // `publishEnabled`.
        invalidateOptionsMenu()
    }

    private fun submitPost() {
        val imageList = StringBuilder()
        // Joins the uploaded URLs in selection order, so two images give "u1,u2," before the next
        // line trims the final comma; with no images the list stays empty.
        selectedImages.forEach { imageList.append(uploadedUrls[it] + ",") }

        publishRequest.setUser(UserManager.instance.getUser())
                .setImageList(if (imageList.isEmpty()) imageList.toString() else imageList.toString().substring(0, imageList.length - 1))
                .setDescription(if (find<TextFiled>(R.id.publish_content_input).text.isEmpty()) null else find<TextFiled>(R.id.publish_content_input).text.toString())
                .execute()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_text_menu, menu)

        menu?.getItem(0)?.title = ""
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Enables the first menu item according to the last `updatePublishState` result.
        menu?.getItem(0)?.isEnabled = publishEnabled

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(gridAdapter != null) {
            // Publishing requires the agreement checkbox; otherwise only a toast is shown.
            if (!this.findViewById<CheckBox>(R.id.publish_check).isChecked) {
                val msg = "同意《飞友圈使用规范》后才可以发布内容到飞友圈"
                AppHelper.toast
                        ?.let { it.setText(msg) }
                        ?: run { AppHelper.toast = Toast.makeText(FBApplication.instance!!, msg, Toast.LENGTH_SHORT) }
                AppHelper.toast?.show()
                return super.onOptionsItemSelected(item)
            }

            find<TextFiled>(R.id.publish_content_input).releaseFocus()

            val msg = getString(R.string.publishing)
            // Any earlier HUD is dismissed before the new non-cancelable one is shown; the upload
            // failure path or the request callbacks dismiss it.
            AppHelper.progressHud?.dismiss2()

            AppHelper.progressHud = ProgressHudBuilder
                    .create(this)
                    .setMessage(msg)
                    .setCancelable(false)
                    .show2()

            // Clearing the map keeps URLs from an earlier round from counting toward this round's
            // completion.
            uploadedUrls.clear()
            if (selectedImages.isEmpty())
            {submitPost()}
            else {
                // The 3-digit suffix is distinct for each image of this round.
                val base = (Math.random() * 900).toInt()
                // Each image is uploaded under its own key: an empty key when not logged in,
                // otherwise a path under img/tourtrack built from the date, the MD5 of the login
                // id, Unix seconds and a 3-digit suffix. With base 895, images 0 to 8 get suffixes
                // 995 to 999 and then 100 to 103.
                selectedImages.forEachIndexed { i, path -> OssUploader.instance.upload(path, if (!UserManager.instance.isLoggedIn()) {""} else {"img/tourtrack/" + SimpleDateFormat("", Locale.CHINA).format(Date()) + "/" + MD5Util.md5(UserManager.instance.getUser()?.loginId) + "_" + Date().time / 1000 + ((base + i) % 900 + 100) + ".jpg"}, uploadListener) }

            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Leaving asks for confirmation, and only the positive button finishes the activity.
        val b = MaterialDialog.Builder(this)
        b.positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
        b.title(R.string.exit_publish_dialog)
                .onPositive(MaterialDialog.SingleButtonCallback { dialog, which -> finish() })
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Images returned by the picker are appended to the current selection.
        if (requestCode == 0 && resultCode == 10 && data != null) {
            val imageList: ArrayList<String> = data.getStringArrayListExtra("result_image_list")
            addImages(imageList)
        }

        // The preview screen returns the paths the user removed.
        if (requestCode == 1 && resultCode == PhotoPreviewActivity.getResultCode() && data != null) {
            val removeList: ArrayList<String> = data.getStringArrayListExtra(PhotoPreviewActivity.getResultListKey())
            removeImages(removeList)
        }

        // The camera path is added only when the capture succeeded, using the path saved when the
        // capture started.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && cameraImagePath != null)
        {addImages(listOf(cameraImagePath!!))}
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first grant result is checked; on denial a dialog whose positive action uses
        // `AppHelper.PermissionDialogListener` is shown.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {showImagePickDialog()}
        else {
            val b = MaterialDialog.Builder(this)
            b.positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
            b.content("软件所需权限未获取到，请前往应用权限管理界面开启。")
                    .positiveText("").onPositive(AppHelper.PermissionDialogListener(this))
                    .show()
        }
    }

    override fun getLayoutId() = R.layout.activity_publish_moment

    override fun getCustomTitleView(): View? = null

    /**
     * Shows the selected images followed by one trailing add cell while there are between 1 and
     * `maxImages - 1` images.
     */
    class PublishGridAdapter(private val context: Context, private val dataSource: List<String>, private val maxImages: Int): BaseAdapter() {
        private val inflater = LayoutInflater.from(context)

        override fun getItem(position: Int) = getImagePath(position)

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val rootView = convertView ?: inflater.inflate(R.layout.cell_publish_grid, parent, false)
            // The holder is stored in the view's tag on first inflation and read back when the
            // view is recycled.
            val holder = if (convertView == null) {PublishGridAdapter.ViewHolder(rootView).also { rootView.tag = it }} else {convertView.tag as PublishGridAdapter.ViewHolder}

            // The last position is the add cell unless the grid is full; an empty list has a count
            // of 0, so it never reaches this branch.
            if (dataSource.size != maxImages && position == count - 1)
            {
                holder.view.find<AppCompatImageView>(R.id.publish_grid_image).visibility = View.GONE
                holder.view.find<AppCompatImageView>(R.id.publish_grid_add).visibility = View.VISIBLE
            }
            else {
                holder.view.find<AppCompatImageView>(R.id.publish_grid_image).visibility = View.VISIBLE
                holder.view.find<AppCompatImageView>(R.id.publish_grid_add).visibility = View.GONE
                Glide.with(context)
                        .load(File(getImagePath(position)))
                        .into(holder.view.find<AppCompatImageView>(R.id.publish_grid_image))
            }
            return rootView
        }

        override fun getCount(): Int {
            // For example, 3 images with a cap of 9 give 4 cells, 9 images give 9, and 0 images
            // give 0.
            return if(dataSource.size != maxImages && dataSource.isNotEmpty())
            {dataSource.size + 1}
            else
            {dataSource.size}
        }

        /**
         * Returns an empty string for the add cell's position, for example position 3 when 3 of 9
         * images are selected.
         */
        fun getImagePath(position: Int) = if (dataSource.isEmpty() || dataSource.size == maxImages || position != dataSource.size) dataSource[position] else ""

        class ViewHolder(val view: View)
    }
}
