/*
 * A popup for answering a question with text and up to nine locally picked images. The host is
 * asked for images through Listener.onPickRequested and hands them back through addImages, and
 * ImageAdapter shows them in a horizontal strip. Tapping reply shows a progress HUD and uploads
 * each image through OssUploader. uploadCallback collects the remote paths, and once it holds one
 * per image, submitReply sends qid, the text and the joined paths through AnswerQuestionApi. show
 * dims the activity window and the dismiss listener restores it.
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
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.AnswerQuestionApi
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.MD5Util
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class QaReplyPopup(activity: Activity) : BasePopupWindow(activity, R.layout.dialog_qa_answer) {

    private var qid: String? = null
    private var listener: Listener? = null
    /**
     * Local file paths of the picked images, in pick order; this same list is the adapter's data
     * source, so deletions in the adapter change it directly.
     */
    private val images = ArrayList<String>()
    /**
     * Maps each local path to its remote key for the current upload round; the round is complete
     * when its size equals images.size.
     */
    private var uploadedUrls: MutableMap<String, String> = HashMap()
    private var adapter: ImageAdapter? = null

    init {
        this.setBackgroundDrawable(ColorDrawable())
        this.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Undo the dimming from show and collapse the strip for the next showing.
                val attrs = activity.window
                        .attributes
                attrs.alpha = 1.0F
                activity.window.setAttributes(attrs)
                layoutView?.findViewById<HorizontalScrollView?>(R.id.qa_pop_scroll)?.visibility = View.GONE
            }
        })
        adapter = ImageAdapter(images)
        layoutView?.findViewById<IRecyclerView>(R.id.qa_pop_recycler)?.adapter = adapter
        // The thumbnail strip scrolls horizontally.
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        layoutView?.findViewById<IRecyclerView>(R.id.qa_pop_recycler)?.layoutManager = manager
        layoutView?.findViewById<ImageView>(R.id.qa_pop_img)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With nothing picked, the image button hides the keyboard and asks the host for
                // up to nine images; otherwise it only shows or hides the strip. The input method
                // manager is fetched once and cached in AppHelper.
                if (images.isEmpty()) {
                    if (AppHelper.getInputMethodManager() == null) AppHelper.setInputMethodManager(FBApplication.getInstance()!!
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    AppHelper.getInputMethodManager()?.hideSoftInputFromWindow(view.windowToken, 0)
                    listener?.onPickRequested(9)
                } else {
                    val scrollView = layoutView?.findViewById<HorizontalScrollView?>(R.id.qa_pop_scroll) ?: return
                    scrollView.visibility = if (layoutView?.findViewById<HorizontalScrollView?>(R.id.qa_pop_scroll)?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
        })
        layoutView?.findViewById<ImageView>(R.id.qa_pop_add)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // Asks only for the free slots, e.g. 3 picked gives 6; addImages hides this button
                // once nine are picked.
                listener?.onPickRequested(9 - images.size)
            }
        })
        layoutView?.findViewById<TextView>(R.id.qa_pop_reply)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                uploadImages()
            }
        })
        layoutView?.findViewById<EditText>(R.id.qa_pop_content)?.addTextChangedListener(object :SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                // The reply button depends only on the text; picked images alone do not enable it.
                layoutView?.findViewById<TextView?>(R.id.qa_pop_reply)?.isEnabled = !(s == null || s.isEmpty())
            }
        })
        layoutView?.findViewById<EditText>(R.id.qa_pop_content)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // Tapping the text field collapses the image strip.
                layoutView?.findViewById<HorizontalScrollView?>(R.id.qa_pop_scroll)?.visibility = View.GONE
            }
        })
    }

    private fun uploadImages() {
        // Any earlier HUD is dismissed first, and the new one cannot be cancelled, so the user
        // cannot leave a round half done.
        AppHelper.getProgressHud()?.dismiss2()
        AppHelper.setProgressHud(ProgressHudBuilder.create(activity).setMessage("正在提交").setCancelable(false).show2())
        // Clearing here keeps paths from an earlier failed round out of the completion count in
        // uploadCallback.
        uploadedUrls.clear()
        if (images.size > 0) {
            // Remote key: date folder, encoded login id, seconds timestamp and a random 3-digit suffix,
            // distinct for each image in this round
            val base = (900 * Math.random()).toInt()
            for ((i, s) in images.withIndex()) OssUploader.getInstance().upload(s, if (!UserManager.getInstance()
                            .isLoggedIn) "" else "img/tourtrack/" + SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date()) + "/" + MD5Util.md5(UserManager.getInstance()
                            .user?.loginId) + "_" + (Date().time / 1000).toString() + (100 + (base + i) % 900) + ".jpg", uploadCallback)
        } else submitReply()
    }

    private fun submitReply() {
        val sb = StringBuilder()
        // Remote paths follow the order of images, each followed by a comma, e.g. two images give
        // "a,b,".
        for (s in images) sb.append((uploadedUrls[s]) + ",")
        request.setParams(qid, layoutView?.findViewById<EditText?>(R.id.qa_pop_content)?.text?.toString(), sb.toString()).execute()
    }

    fun addImages(urls: ArrayList<String>?) {
        if (urls == null) return
        // Paths that are already picked are removed from the incoming list itself, and a toast
        // tells the user; duplicates within the incoming list are not checked.
        if (urls.removeAll(images)) {
            if (AppHelper.getToast() === null) AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "已帮您去除重复选择的图片",  Toast.LENGTH_SHORT)) else AppHelper.getToast()?.setText("已帮您去除重复选择的图片")
            AppHelper.getToast()?.show()
        }
        images.addAll(urls)
        updateCount(images.size)
        // Once nine images are picked, the add button is hidden.
        layoutView?.findViewById<ImageView?>(R.id.qa_pop_add)?.visibility = if (images.size < 9) View.VISIBLE else View.GONE
        adapter?.notifyDataSetChanged()
    }

    private fun updateCount(count: Int) {
        layoutView?.findViewById<TextView?>(R.id.qa_pop_num)?.text = count.toString()
        // The count badge and the strip show only while at least one image is picked.
        layoutView?.findViewById<TextView?>(R.id.qa_pop_num)?.visibility = if (count > 0) View.VISIBLE else View.GONE
        layoutView?.findViewById<HorizontalScrollView?>(R.id.qa_pop_scroll)?.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setQid(qid: String) {
        this.qid = qid
    }

    override fun show(view: View) {
        val attr = activity.window
                .attributes
        // Dims the activity to half opacity behind the popup; the dismiss listener sets it back to
        // 1.0.
        attr.alpha = 0.5f
        activity.window.setAttributes(attr)
        super.show(view)
    }

    /**
     * onPickRequested receives the most images the host may return, and the result comes back
     * through addImages; onSubmitted fires only after a successful reply, once the popup is
     * dismissed.
     */
    interface Listener {
        fun onSubmitted()
        fun onPickRequested(count: Int)
    }

    private val uploadCallback = object : OssUploader.UploadCallback {
        // Uploads can finish in any order; each success adds one distinct local path, and the one
        // that brings the count up to images.size triggers the submit.
        override fun onUploadSuccess(localPath: String?, remotePath: String?) {
            if (localPath == null || remotePath == null) return
            uploadedUrls[localPath] = remotePath
            if (uploadedUrls.size == images.size) submitReply()
        }

        override fun onUploadFailure(localPath: String?, remotePath: String?) {
            // A failed upload ends the round for the user with a toast; they can tap reply again,
            // which starts over with all images.
            AppHelper.getProgressHud()?.dismiss2()
            if (AppHelper.getToast() === null) AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "回复失败，请稍后重试", Toast.LENGTH_SHORT)) else AppHelper.getToast()?.setText("回复失败，请稍后重试")
            AppHelper.getToast()?.show()
        }
    }

    private val request = AnswerQuestionApi(activity, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.getProgressHud()?.dismiss2()
            val response: IResponseModel? = (requestManager as AnswerQuestionApi).getResponseModel()
            // A response without success goes to the same failure path and shows the same toast.
            if (response?.success == true) {
                // All picked images, the count and the text are cleared before dismissing, so the
                // next showing starts empty.
                images.clear()
                adapter?.notifyDataSetChanged()
                updateCount(0)
                layoutView?.findViewById<EditText?>(R.id.qa_pop_content)?.setText("", TextView.BufferType.NORMAL)
                dismiss()
                listener?.onSubmitted()
            } else onFailure(requestManager)
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.getProgressHud()?.dismiss2()
            if (AppHelper.getToast() === null) AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "回复失败，请稍后重试",  Toast.LENGTH_SHORT)) else AppHelper.getToast()?.setText("回复失败，请稍后重试")
            AppHelper.getToast()?.show()
        }
    })

    /**
     * Holds the popup's own images list, so a deletion here changes what uploadImages will send.
     */
    inner class ImageAdapter(val dataSource: ArrayList<String>) : BaseQuickAdapter<String?, BaseViewHolder?>(R.layout.cell_qa_imgs, dataSource) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            val view = helper?.convertView ?: return
            // Null or empty paths get no thumbnail and no delete handler.
            if (item == null || item.length == 0) return
            Glide.with(activity)
                    .load(File(item))
                    .into(view.findViewById<ImageView>(R.id.cell_qa_img))
            view.findViewById<ImageView>(R.id.cell_qa_img_del).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Removes the first equal path; addImages keeps already-picked paths from
                    // being added twice, so that is the only copy.
                    dataSource.remove(item)
                    updateCount(dataSource.size)
                    adapter?.notifyDataSetChanged()
                    // After any deletion fewer than nine remain, so the add button is shown again.
                    layoutView?.findViewById<ImageView>(R.id.qa_pop_add)?.visibility = View.VISIBLE
                }
            })
        }

    }

    companion object
}
