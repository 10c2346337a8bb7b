/*
 * Bottom sheet for replying to a question with text and up to MAX (9) local images. The host
 * passes the question id through setQid and picked image paths through setImgList. Through
 * AnswerListener.onAddImg it is asked to open a picker with the number of free slots. On reply,
 * doReply uploads each selected image with OssUploader; uploadListener records a path-to-URL pair
 * for each one and, once every image has a URL, commit sends the text, id and URLs through
 * replyManager. A good response clears the form and dismisses the sheet, any other result shows a
 * failure toast, and showOnView dims the window until dismissal restores it.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.category.imm
import com.zaltaria.flightbible.category.loading
import com.zaltaria.flightbible.category.toast
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.api.BaseRequestManager
import com.zaltaria.flightbible.network.api.ReplyReqManager
import com.zaltaria.flightbible.utils.MD5Util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AnswerPopDialog(activity: Activity) :
        BaseActionSheet(activity, R.layout.dialog_qa_answer) {

    /**
     * Host callbacks; every call goes through ?., so the add-image and reply notifications are
     * skipped until setListener has been called.
     */
    private var listener: AnswerListener? = null

    /**
     * Question id handed to the reply request; it stays null until setQid is called.
     */
    private var qid: String? = null
    /**
     * Local file paths of the selected images in selection order; it backs imgAdapter and decides
     * the order of URLs in commit.
     */
    private val dataSource: ArrayList<String> = ArrayList()

    /**
     * Local path to uploaded URL for the current round; cleared at the start of each doReply with
     * images, and its size is compared with dataSource to detect that all uploads have finished.
     */
    private var uploadHistory: MutableMap<String, String> = HashMap()
    private val uploadListener: OssUploader.UploadCallback
    private val replyManager: ReplyReqManager

    private var imgAdapter: ImgAdapter? = null

    init {
        setBackgroundDrawable(ColorDrawable())
        setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Undoes the 0.5 dim applied in showOnView and collapses the thumbnail strip, so
                // the next show starts with it hidden.
                var lp = activity.window.attributes
                lp.alpha = 1f
                activity.window.attributes = lp
                val scroll = this@AnswerPopDialog
                        .view?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)
                scroll?.visibility = View.GONE
            }
        })

        // The adapter is built on dataSource, and every later change to that list is followed by
        // notifyDataSetChanged.
        imgAdapter = ImgAdapter(dataSource)
        view?.findViewById<IRecyclerView>(R.id.qa_pop_recycler)?.adapter = imgAdapter
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        view?.findViewById<IRecyclerView>(R.id.qa_pop_recycler)?.layoutManager = manager

        view?.findViewById<ImageView>(R.id.qa_pop_img)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With nothing selected, the image button hides the keyboard, creating the shared
                // InputMethodManager on first use, and asks the host for up to MAX images; with a
                // selection it only shows or hides the thumbnail strip.
                if (this@AnswerPopDialog.dataSource.isEmpty()) {
                    if (imm == null)
                        imm = FBApplication.INSTANCE!!
                                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                    listener?.onAddImg(MAX)
                } else {
                    // toggle the preview strip of the selected images
                    view
                            ?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)
                            ?.visibility = if (
                    view
                            ?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)
                            ?.getVisibility() == View.VISIBLE)
                        View.GONE else View.VISIBLE
                }
            }
        })
        view?.findViewById<ImageView>(R.id.qa_pop_add)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Requests only the free slots, e.g. with 4 images selected the host may add 9 - 4
                // = 5.
                listener?.onAddImg(MAX - this@AnswerPopDialog.dataSource.size)
            }
        })

        view?.findViewById<TextView>(R.id.qa_pop_reply)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                doReply()
            }
        })

        view?.findViewById<EditText>(R.id.qa_pop_content)?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The reply button is enabled only while the text box has content, so images alone
                // cannot be sent; a null Editable counts as empty.
                view?.findViewById<TextView>(R.id.qa_pop_reply)?.isEnabled = s?.isNotEmpty() ?: false
            }
        })
        view?.findViewById<EditText>(R.id.qa_pop_content)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping into the text box collapses the thumbnail strip.
                view?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)?.visibility = View.GONE
            }
        })

        uploadListener = object : OssUploader.UploadCallback {
            override fun onUploadSuccess(filePath: String?, ossUrl: String?) {
                // Callbacks missing the path or the URL are dropped and do not count toward
                // completion.
                if (null == filePath || null == ossUrl) {
                    return
                }
                // Keyed by local path, so a repeated callback for the same file overwrites its
                // entry instead of adding one.
                uploadHistory[filePath] = ossUrl
                // commit once every selected image has been uploaded
                if (uploadHistory.size == dataSource.size) {
                    commit()
                }
            }

            override fun onUploadFailure(filePath: String?, ossUrl: String?) {
                // Any failed upload closes the progress HUD and shows the shared toast, reusing
                // the existing Toast instance when there is one.
                loading?.dismiss()
                if (null == toast) {
                    toast = Toast.makeText(FBApplication.INSTANCE!!,
                            "回复失败，请稍后重试", Toast.LENGTH_SHORT)
                } else {
                    toast?.setText("回复失败，请稍后重试")
                }
                toast?.show()
            }
        }

        replyManager = ReplyReqManager(activity, object : OnResponseListener {
            override fun onSuccess(requestManager: BaseRequestManager<*>) {
                loading?.dismiss()

                // The result is read from the manager itself; a null model or a success value
                // other than true is routed to onFailure.
                val model = (requestManager as ReplyReqManager).responseModel
                if (model?.success == true) {
                    // Resets the selection, thumbnails, counter and text before dismissing and
                    // notifying the host, so a reopened sheet starts empty.
                    this@AnswerPopDialog.dataSource.clear()
                    this@AnswerPopDialog.imgAdapter?.notifyDataSetChanged()
                    updateNum(0)
                    this@AnswerPopDialog.view?.findViewById<EditText>(R.id.qa_pop_content)?.setText("", TextView.BufferType.NORMAL)
                    this@AnswerPopDialog.dismiss()
                    listener?.onReply()
                } else {
                    this.onFailure(requestManager)
                }
            }

            override fun onFailure(requestManager: BaseRequestManager<*>) {
                loading?.dismiss()
                if (null == toast) {
                    toast = Toast.makeText(FBApplication.INSTANCE!!,
                            "回复失败，请稍后重试", Toast.LENGTH_SHORT)
                } else {
                    toast?.setText("回复失败，请稍后重试")
                }
                toast?.show()
            }
        })
    }

    /**
     * Dismisses any earlier HUD and shows a non-cancelable one, then either uploads every selected
     * image, with commit run from the upload callback once all URLs are in, or commits at once
     * when there are no images.
     */
    private fun doReply() {
        val activity = activity
        loading?.dismiss()
        loading = ProgressHudBuilder.create(activity)
                .setMessage("正在提交")
                .setCancelable(false)
                .show()
        if (dataSource.size > 0) {
            uploadHistory.clear()
            // base falls in 0..899; e.g. base 895 gives suffix 995 for image 0 and (901 % 900) +
            // 100 = 101 for image 6.
            val base = (Math.random() * 900).toInt()
            dataSource.forEachIndexed { i, path ->
                // The remote key is img/tourtrack/<yyyyMMdd>/<md5 of loginId>_<epoch
                // seconds><100..999>.jpg. The suffix is a random start plus the image's index,
                // kept in 100..999, so it is three digits and distinct for each image of this
                // round. When no user is logged in, the key is empty.
                OssUploader.getInstance().upload(path,
                        if (!UserManager.getInstance().isLogged()) "" else
                            ("img/tourtrack/" +
                                    SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date()) +
                                    "/" + MD5Util.md5(UserManager.getInstance()
                                    .getCurrentUser()?.loginId)
                                    + "_" + (Date().time / 1000) + ((base + i) % 900 + 100) + ".jpg"),
                        uploadListener)
            }
        } else {
            commit()
        }
    }

    /**
     * Joins the uploaded URLs in dataSource order, each followed by a comma, so two images give
     * "u1,u2," and no images give an empty string; the text is read from the box at call time.
     */
    private fun commit() {
        val imgs: StringBuilder = StringBuilder()
        this.dataSource.forEach { s -> imgs.append(uploadHistory.get(s) + ",") }
        this.replyManager
                .setContent(this.qid,
                        this.view?.findViewById<EditText>(R.id.qa_pop_content)?.text?.toString(),
                        imgs.toString())
                .loadData()
    }

    /**
     * Merges newly picked paths into the selection, first removing already selected paths from the
     * caller's list in place and toasting when any were removed. Example: 7 selected and 3 picked,
     * 1 of them a duplicate, adds 2, the count becomes 9 and the add button is hidden.
     */
    fun setImgList(imgList: ArrayList<String>?) {
        if (null == imgList) return
        if (imgList.removeAll(dataSource)) {
            if (null == toast) {
                toast = Toast.makeText(FBApplication.INSTANCE!!,
                        "已帮您去除重复选择的图片", Toast.LENGTH_SHORT)
            } else {
                toast?.setText("已帮您去除重复选择的图片")
            }
            toast?.show()
        }
        this@AnswerPopDialog.dataSource.addAll(imgList)
        updateNum(this@AnswerPopDialog.dataSource.size)

        this@AnswerPopDialog.view?.findViewById<ImageView>(R.id.qa_pop_add)?.visibility =
                if (this@AnswerPopDialog.dataSource.size < MAX) View.VISIBLE else View.GONE
        this@AnswerPopDialog.imgAdapter?.notifyDataSetChanged()
    }

    /**
     * The count badge and the thumbnail strip are shown only for a positive num; 0 hides both.
     */
    private fun updateNum(num: Int) {
        this@AnswerPopDialog.view?.findViewById<TextView>(R.id.qa_pop_num)?.text = "$num"
        this@AnswerPopDialog.view?.findViewById<TextView>(R.id.qa_pop_num)?.visibility =
                if (num > 0) View.VISIBLE else View.GONE
        this@AnswerPopDialog.view?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)?.visibility =
                if (num > 0) View.VISIBLE else View.GONE
    }

    fun setListener(listener: AnswerListener) {
        this.listener = listener
    }

    fun setQid(qid: String) {
        this.qid = qid
    }

    /**
     * Dims the activity window to half opacity before showing; the dismiss listener set in init
     * restores it to 1.
     */
    override fun showOnView(view: View) {
        var lp = activity.window.attributes
        lp.alpha = 0.5f
        activity.window.attributes = lp
        super.showOnView(view)
    }

    /**
     * One thumbnail cell per selected path: loads the local file with Glide and wires its delete
     * button; a null or empty path leaves the cell unbound.
     */
    inner class ImgAdapter(val dataSource: ArrayList<String>) :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_qa_imgs, dataSource) {
        override fun convert(holder: BaseViewHolder?, item: String?) {
            holder?.convertView?.let {

                if (null == item || item.isEmpty()) {
                    return
                }

                Glide.with(activity).load(File(item)).into(
                        it.findViewById<ImageView>(R.id.cell_qa_img))
                it.findViewById<ImageView>(R.id.cell_qa_img_del).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A deletion always leaves fewer than MAX images, so the add button is
                        // made visible whatever its previous state.
                        this@AnswerPopDialog.dataSource.remove(item)
                        updateNum(this@AnswerPopDialog.dataSource.size)
                        this@AnswerPopDialog.imgAdapter?.notifyDataSetChanged()
                        this@AnswerPopDialog.view?.findViewById<ImageView>(R.id.qa_pop_add)?.visibility = View.VISIBLE
                    }
                })
            }
        }
    }

    interface AnswerListener {
        fun onAddImg(max: Int)
        fun onReply()
    }

    companion object {
        /**
         * Upper bound on selected images, used for the picker request and for hiding the add
         * button.
         */
        private val MAX = 9
    }
}
