/*
 * Screen for composing and submitting a question with a title, body, up to nine local images and a
 * set of chosen labels. Picked images live in imagePaths, which the grid adapter shares and which
 * ends in an empty-string entry standing for the "add" cell whenever fewer than nine are held.
 * Submitting shows a blocking progress HUD and uploads each image through OssUploader. Once every
 * image has a returned URL, postQuestion sends the form through FlyExamAskApi. Labels arrive as an
 * EventBus ArrayList of TagLabel objects posted from LabelsActivity. Title, body and image list
 * are written to shared preferences on destroy and restored in viewDidLoad.
 */
package com.zaltaria.flightbible.activity

import android.content.Intent
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.FlyExamAskApi
import com.zaltaria.flightbible.network.api.TagReqManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.utils.MD5Util
import com.zaltaria.flightbible.view.IRecyclerView
import com.zaltaria.flightbible.view.SimpleTextWatcher
import com.zaltaria.flightbible.view.XCFlowLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Header and title overrides return null and an empty string, so the layout supplies all visible
 * content.
 */
class QuestionAskActivity : BackNavigationActivity() {

    override fun getLayoutId(): Int = R.layout.activity_ask
    override fun getHeaderView(): View? = null
    override fun getTitleText(): String = ""

    /**
     * Converts 4dp to whole pixels, rounding to nearest: density 2.0 gives 8.5, truncated to 8;
     * density 3.0 gives 12.5, truncated to 12. Used for label margins and padding.
     */
    private val itemSpacing = (4 * FBApplication.instance!!.resources.run { displayMetrics.density } + 0.5f).toInt()
    /**
     * Same list instance the adapter displays, so every change here needs notifyDataSetChanged; an
     * empty string in it marks the add cell and is never uploaded.
     */
    private val imagePaths: ArrayList<String> = ArrayList()

    /**
     * Maps each local image path to the URL its upload returned; postQuestion reads it back in
     * imagePaths order.
     */
    private var adapter: ImageAdapter? = null
    //已上传图片和服务器图片路径
    private val labelIds: MutableMap<String, String> = HashMap<String, String>()
    /**
     * Number of real images expected in the current upload round, compared against the map size to
     * detect completion.
     */
    private var imageCount: Int = 0

    //已选标签
    private val labelList: ArrayList<String> = ArrayList()
    //标签布局参数
    private val labelLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * The recycler is looked up twice but is the same view; the adapter is bound to imagePaths
     * before any images are restored, so the later addImages call only needs to notify it.
     */
    override fun viewDidLoad(view: View) {
        adapter = ImageAdapter(imagePaths)

        view.findViewById<IRecyclerView>(R.id.qa_ask_recycler)
                .setAdapter(adapter)
        view.findViewById<IRecyclerView>(R.id.qa_ask_recycler)
                .setLayoutManager(GridLayoutManager(this, 5))
        view.findViewById<EditText>(R.id.qa_ask_title)
                .addTextChangedListener(textWatcher)
        view.findViewById<EditText>(R.id.qa_ask_content)
                .addTextChangedListener(textWatcher)
        view.findViewById<ImageView>(R.id.qa_ask_addImg)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        openImagePicker()
                    }
                })
        view.findViewById<TextView>(R.id.qa_ask_ask)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        uploadImages()
                    }
                })
        // prefs may be null, in which case toString on the null result yields the text "null", so
        // the field would show that word.
        view.findViewById<EditText>(R.id.qa_ask_title)
                .setText(AppHelper.prefs?.getString("key_ask_title", "")
                        .toString(), TextView.BufferType.NORMAL)
        view.findViewById<EditText>(R.id.qa_ask_content)
                .setText(AppHelper.prefs?.getString("key_ask_content", "")
                        .toString(), TextView.BufferType.NORMAL)

        // Margins are set once here and the same params object is reused for every label view
        // added to the flow layout.
        labelLayoutParams.setMargins(itemSpacing, itemSpacing, itemSpacing, itemSpacing)
        view.findViewById<TextView>(R.id.qa_ask_add_label)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Passes the current label ids so the label screen can preselect them; the
                        // result comes back through onMessageEvent, not onActivityResult.
                        startActivity<LabelsActivity>("param_tags" to labelList)
                    }
                })

        //恢复图片缓存
        val paths = AppHelper.prefs?.getString("key_ask_imgs", "")
                .toString().replace("[", "")
                .replace(" ", "")
                .replace("]", "").split(",")
        // Reverses the onDestroy format: "[/x/a.jpg, /x/b.jpg, ]" becomes "/x/a.jpg,/x/b.jpg," and
        // splits into ["/x/a.jpg", "/x/b.jpg", ""]. With nothing saved the split gives [""], which
        // addImages ignores, leaving the grid empty.
        addImages(ArrayList(paths))

        // Guarded so a second pass through viewDidLoad does not register twice, which EventBus
        // rejects.
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Keeps the submit button enabled while either the title or the body has non-blank text;
     * postQuestion later promotes the body to title if only the body is filled.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            findViewById<TextView>(R.id.qa_ask_ask).isEnabled =
                    run {
                        val title = findViewById<EditText>(R.id.qa_ask_title)
                                .text.toString().trim()
                        when {
                            title.isNotEmpty() -> true
                            else -> findViewById<EditText>(R.id.qa_ask_content)
                                    .text.toString().trim().isNotEmpty()
                        }
                    }
        }
    }

    /**
     * Either starts one upload per real image or, with none, posts straight away; in both cases
     * the HUD shown here is dismissed by the upload or request callbacks.
     */
    private fun uploadImages() {
        // Any HUD left from an earlier attempt is dismissed before a new non-cancelable one
        // replaces it in the shared slot.
        AppHelper.progressHud?.dismiss2()
        AppHelper.progressHud = ProgressHudBuilder.create(this)
                .setMessage("").setCancelable(false).show2()
        // Subtracts one for the add-cell placeholder, so [a, b, ""] gives 2.
        imageCount = when {
            imagePaths.contains("") -> imagePaths.size - 1
            else -> imagePaths.size
        }
        // Clearing matters on a retry, otherwise URLs from the earlier round would count toward
        // the new total.
        labelIds.clear()
        if (imageCount > 0) {
            val ossUploader = OssUploader.instance
            // The 3-digit suffix is distinct for each image of this round.
            val base = (Math.random() * 900).toInt()
            imagePaths.filter { it.isNotEmpty() }
                    .forEachIndexed { i, path ->
                        ossUploader.upload(path,
                                if (UserManager.instance.isLoggedIn.not()) {
                                    ""
                                } else
                                    "img/tourtrack/"
                                            .plus(SimpleDateFormat("", Locale.CHINA)
                                                    .format(Date()))
                                            .plus("/")
                                            .plus(MD5Util.md5(UserManager.instance.getUser()
                                                    ?.loginId))
                                            .plus('_')
                                            .plus("${Date().time.div(1000)}")
                                            .plus((base + i) % 900 + 100)
                                            .plus(".jpg"),
                                uploadListener)
                    }
        } else {
            postQuestion()
        }
    }

    /**上传回调*/
    private val uploadListener = object : OssUploader.UploadCallback {
        // Callbacks with a missing path or URL are dropped and do not count toward completion.
        override fun onUploadSuccess(path: String?, url: String?) {
            if (path == null || url == null) return
            labelIds[path] = url
            // Keyed by path, so the round completes when the number of distinct paths with URLs
            // equals imageCount; a failed image never adds an entry, so posting then does not
            // happen from here.
            if (labelIds.size == imageCount) {
                postQuestion()
            }
        }

        // Reports failure through the shared toast, which is created once and otherwise reused
        // with new text so messages replace each other.
        override fun onUploadFailure(path: String?, error: String?) {
            AppHelper.progressHud?.dismiss2()
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("")
            }
            AppHelper.toast?.show()
        }
    }

    /**
     * desc: 发送请求
     */
    private fun postQuestion() {
        /**
         * 遍历所选 替换相应的idurl集合
         */
        val sb = StringBuilder()
        // Produces URLs joined with a trailing comma in display order, for example "u1,u2,"; with
        // no images the string is empty.
        imagePaths.filter { it.isNotEmpty() }
                .forEach {
                    sb.append(labelIds[it] + ",")
                }
        val title = findViewById<EditText>(R.id.qa_ask_title)
                .text.toString().trim()
        var content = findViewById<EditText>(R.id.qa_ask_content)
                .text.toString().trim()
        //标题必须填写
        var realTitle = ""
        // When the title is blank the body becomes the title and the body is sent empty, so the
        // request never carries an empty title while the submit button was enabled.
        if (title.isNotEmpty()) {
            realTitle = title
        } else {
            realTitle = content
            content = ""
        }
        requestManager.setAskParams(realTitle, content, sb.toString(), labelList)
                .execute()

    }

    /**DESC:请求接口管理*/
    private val requestManager: FlyExamAskApi = FlyExamAskApi(this,
            object : RequestListener {
                override fun onSuccess(requestManager: BaseApiRequest<*>) {
                    AppHelper.progressHud?.dismiss2()
                    //成功 清除文本
                    if ((requestManager as FlyExamAskApi).responseModel?.success == true) {
                        imagePaths.clear()
                        adapter?.notifyDataSetChanged()
                        updateImageCount()
                        findViewById<EditText>(R.id.qa_ask_title)
                                .setText("", TextView.BufferType.NORMAL)
                        findViewById<EditText>(R.id.qa_ask_content)
                                .setText("", TextView.BufferType.NORMAL)
                        // The flow layout keeps its first and last children fixed; label views sit
                        // between them at index 1 onward, so removing index 1 until two remain
                        // clears only labels.
                        while (findViewById<XCFlowLayout>(R.id.qa_ask_labels).childCount > 2) {
                            findViewById<XCFlowLayout>(R.id.qa_ask_labels).removeViewAt(1)
                        }
                        // The first block sets colors and button texts, and the chained calls
                        // after it override those texts; confirming finishes the activity, and
                        // onDestroy then saves the now-cleared fields.
                        MaterialDialog.Builder(this@QuestionAskActivity)
                                .apply {
                                    this.positiveColor(ContextCompat.getColor(this@QuestionAskActivity, R.color.tab_title_selected))
                                    this.negativeColor(ContextCompat.getColor(this@QuestionAskActivity, R.color.tab_title_selected))
                                    this.positiveText(R.string.confirm)
                                    this.negativeText(R.string.cancel)
                                }
                                .content("提问成功，请等待管理员审核，通过后会有相关专业解答员为您解答")
                                .negativeText("")
                                .positiveText("")
                                .cancelable(false)
                                .onPositive(MaterialDialog.SingleButtonCallback { _, _ -> this@QuestionAskActivity.finish() })
                                .show()
                    } else {
                        onFailure(requestManager)
                    }
                }

                override fun onFailure(requestManager: BaseApiRequest<*>) {
                    AppHelper.progressHud?.dismiss2()
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.instance!!, "", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("")
                    }
                    AppHelper.toast?.show()
                }
            })


    /**
     * desc: 打开选图界面
     */
    private fun openImagePicker() {
        // Counts real images the same way as uploadImages; nine is the limit, so a tenth pick is
        // refused with a toast.
        val count = when {
            imagePaths.contains("") -> imagePaths.size - 1
            else -> imagePaths.size
        }
        if (count >= 9) {
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!,
                        "", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("")
            }
            AppHelper.toast?.show()
            return
        }

        val permissions = PermissionUtils.permissions
        // Checks the second entry of PermissionUtils.permissions with request code 0; if not
        // granted the picker is not opened.
        if (PermissionUtils.checkPermission(this, permissions[1], 0).not()) {
            return
        }

        // Request code 0 pairs with the check in onActivityResult, which also requires result code
        // 10.
        startActivityForResult<ImagePickActivity>(0)
    }

    /**
     * desc: 添加图片
     * param1: 图片路径
     */
    private fun addImages(images: ArrayList<String>?) {
        // A list whose first entry is empty is treated as nothing to add; this is the case for the
        // empty restored draft.
        if (!images.isNullOrEmpty()) {
            if (images?.get(0)?.isEmpty() == true) {
                return
            }
            images?.let {
                // Drops picks already present in imagePaths and tells the user when any were
                // removed.
                if (it.removeAll(imagePaths)) {
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.instance!!,
                                "已为您去除重复选择的图片", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("已为您去除重复选择的图片")
                    }
                    AppHelper.toast?.show()
                }
            }
            imagePaths.addAll(images!!)
            // remove drops only the first empty string, the old placeholder, and a new one is then
            // appended at the end if there is still room, keeping the add cell last.
            imagePaths.remove("")
            if (imagePaths.size < 9) {
                imagePaths.add("")
            }
            updateImageCount()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows the real-image count, hiding the badge at zero; [""] gives 0 and hides it.
     */
    private fun updateImageCount() {
        val count = when {
            imagePaths.contains("") -> imagePaths.size - 1
            else -> imagePaths.size
        }
        findViewById<TextView>(R.id.qa_ask_num).let {
            it.text = count.toString()
            it.visibility = when (count > 0) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    /**
     * Receives any posted event but handles only ArrayList ones; the current labels are replaced
     * wholesale, both in labelList and in the flow layout.
     */
    @Subscribe
    fun onMessageEvent(event: Any?) {
        if (event is ArrayList<*>) {
            labelList.clear()
            while (findViewById<XCFlowLayout>(R.id.qa_ask_labels).childCount > 2) {
                findViewById<XCFlowLayout>(R.id.qa_ask_labels).removeViewAt(1)
            }
            // Each view is inserted at index 1, so the last label in the event ends up first on
            // screen. A non-TagLabel element returns from the whole method, keeping labels added
            // before it.
            event.forEach {
                if (it is TagReqManager.MPRModel.TagLabel) {
                    findViewById<XCFlowLayout>(R.id.qa_ask_labels)
                            .addView(createLabelView(it), 1, labelLayoutParams)
                } else {
                    return
                }
            }
        }
    }

    /**
     * Also records the label id in labelList, so views and ids stay in step; tapping a label
     * removes both its view and the id stored in its tag.
     */
    private fun createLabelView(tagLabel: TagReqManager.MPRModel.TagLabel): TextView {
        val label = TextView(this@QuestionAskActivity)
        label.tag = tagLabel.labelId
        label.text = tagLabel.labelValue
        label.textSize = 12f
        label.setTextColor(ContextCompat.getColor(this@QuestionAskActivity, R.color.tab_bg))
        label.setPadding(itemSpacing, itemSpacing, itemSpacing, itemSpacing)
        label.setBackgroundResource(R.drawable.corner_5dp_gray)
        labelList.add(tagLabel.labelId ?: "")
        label.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<XCFlowLayout>(R.id.qa_ask_labels).removeView(view)
                labelList.remove(view.tag)
            }
        })
        return label
    }

    /**
     * Each field is applied right after it is put; imagePaths is stored with List.toString,
     * including the placeholder, which is the format viewDidLoad parses back.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppHelper.prefsEditor?.putString("key_ask_title", findViewById<EditText>(R.id
                .qa_ask_title).text.toString().trim())
        AppHelper.prefsEditor?.apply()
        AppHelper.prefsEditor?.putString("key_ask_content", findViewById<EditText>(R.id
                .qa_ask_content).text.toString().trim())
        AppHelper.prefsEditor?.apply()
        AppHelper.prefsEditor?.putString("key_ask_imgs", imagePaths.toString())
        AppHelper.prefsEditor?.apply()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's result code 10 with data is accepted; cancelled or other results leave
        // the images unchanged.
        if (requestCode == 0 && resultCode == 10 && null != data) {
            addImages(data.getStringArrayListExtra("result_image_list"))
        }
    }

    /**Desc:适配器*/
    inner class ImageAdapter(val dataSource: ArrayList<String>) :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_qa_ask_imgs, dataSource) {

        /**
         * Delegates to convertItem, which picks the layout of each cell from whether the path is
         * empty.
         */
        override fun convert(helper: BaseViewHolder?, item: String?) {
            convertItem(helper, item)
        }

        protected fun convertItem(baseViewHolder: BaseViewHolder?, path: String?) {
            if (path == null) {
                return
            }
            baseViewHolder?.convertView?.let {
                // A real path shows its thumbnail and delete button; deleting re-adds the
                // placeholder only when none exists, which happens when the grid was full at nine.
                if (path.length > 0) {
                    it.findViewById<ImageView>(R.id.cell_qa_ask_img).visibility = View.VISIBLE
                    it.findViewById<ImageView>(R.id.cell_qa_ask_del).visibility = View.VISIBLE
                    it.findViewById<ImageView>(R.id.cell_qa_ask_add).visibility = View.GONE
                    Glide.with(this@QuestionAskActivity).load(File(path))
                            .into(it.findViewById<ImageView>(R.id.cell_qa_ask_img))
                    it.findViewById<ImageView>(R.id.cell_qa_ask_del)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    dataSource.remove(path)
                                    if (dataSource.contains("").not()) {
                                        dataSource.add("")
                                    }
                                    adapter?.notifyDataSetChanged()
                                    updateImageCount()
                                }
                            })
                } else {
                    // The empty-string entry renders as the add cell and opens the same picker as
                    // the standalone add button.
                    it.findViewById<ImageView>(R.id.cell_qa_ask_img).visibility = View.GONE
                    it.findViewById<ImageView>(R.id.cell_qa_ask_del).visibility = View.GONE
                    it.findViewById<ImageView>(R.id.cell_qa_ask_add).visibility = View.VISIBLE
                    it.findViewById<ImageView>(R.id.cell_qa_ask_add)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    openImagePicker()
                                }
                            })
                }
            }
        }
    }

    companion object

}
