/*
 * A popup lets the user write a reply with text and up to nine images, and sends it for a target
 * given by setTarget. The shared list imagePaths holds the local image paths, and the adapter
 * edits that same list. Tapping reply shows a progress dialog and uploads each image through
 * OssUploader. Each success stores its URL in uploadedUrls, and when the map size equals the image
 * count, submitComment sends the request. A successful response clears the images and text,
 * dismisses the popup and calls onReplySuccess. show dims the activity window, and the dismiss
 * listener restores it.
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
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.CommentRequest
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.MD5Util
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class CommentPopup(activity: Activity) : BasePopupWindow(activity, R.layout.dialog_qa_comment) {

    /**
     * onPickImages gets how many more images may be chosen: 9 from the image button when none are
     * held, or 9 minus the current count from the add button.
     */
    interface CommentListener {
        fun onPickImages(count: Int)
        fun onReplySuccess()
    }

    private var listener: CommentListener? = null
    /**
     * The three target fields are null until setTarget runs and are passed unchanged to
     * CommentRequest.setComment.
     */
    private var targetId: String? = null
    private var targetName: String? = null
    private var targetType: String? = null

    /**
     * This same list object is the ImageAdapter's data source, so a delete in a cell also shrinks
     * this list.
     */
    private val imagePaths = ArrayList<String>()
    /**
     * Maps an uploaded object name to the URL the uploader returned; its size is compared with
     * imagePaths to tell when every upload has finished.
     */
    private val uploadedUrls = HashMap<String, String>()
    private var imageAdapter: ImageAdapter? = null
    private val uploadCallback: OssUploader.UploadCallback
    private val submitRequest: CommentRequest

    init {
        setBackgroundDrawable(ColorDrawable())
        setOnDismissListener {
            // Undoes the half-opacity dim set in show. Attributes must be assigned back to the
            // window to take effect.
            activity.window.attributes.apply {
                alpha = 1f
                activity.window.attributes = this
            }

            // Collapses the thumbnail strip so the popup opens without it next time.
            contentView?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)?.visibility = View.GONE
        }

        imageAdapter = ImageAdapter(imagePaths)
        contentView?.findViewById<IRecyclerView>(R.id.qa_pop_recycler)?.apply {
            adapter = imageAdapter
        }
        // A horizontal layout manager lays the thumbnails out in one scrolling row.
        LinearLayoutManager(activity).run {
            orientation = LinearLayoutManager.HORIZONTAL
            contentView?.findViewById<IRecyclerView>(R.id.qa_pop_recycler)?.apply {
                layoutManager = this@run
            }
        }

        contentView?.findViewById<ImageView>(R.id.qa_pop_img)?.setOnClickListener {
            // With no images yet, the button starts a pick instead of toggling the strip; the
            // InputMethodManager is cached in AppHelper on first use, and the keyboard is hidden
            // before the pick.
            if (imagePaths.isEmpty()) {
                if (AppHelper.getInputMethodManager() == null) {
                    AppHelper.setInputMethodManager(FBApplication.getInstance()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                }
                AppHelper.getInputMethodManager()?.hideSoftInputFromWindow(it.windowToken, 0)
                listener?.onPickImages(9)
            } else {
                contentView?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)?.run {
                    // Flips the strip between shown and hidden on each tap.
                    visibility = if (contentView?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
        }

        contentView?.findViewById<ImageView>(R.id.qa_pop_add)?.setOnClickListener {
            // For example, with 3 images held, this asks for at most 6 more.
            listener?.onPickImages(9 - imagePaths.size)
        }

        contentView?.findViewById<TextView>(R.id.qa_pop_reply)?.setOnClickListener {
            uploadImages()
        }

        contentView?.findViewById<EditText>(R.id.qa_pop_content)?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Reply is enabled only while the text is non-empty; images alone do not enable
                // it.
                contentView?.findViewById<TextView>(R.id.qa_pop_reply)?.isEnabled = !s.isNullOrEmpty()
            }
        })

        contentView?.findViewById<EditText>(R.id.qa_pop_content)?.setOnClickListener {
            // Tapping the text field collapses the thumbnail strip.
            contentView?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)?.visibility = View.GONE
        }

        uploadCallback = object : OssUploader.UploadCallback {
            override fun onUploadSuccess(objectName: String?, url: String?) {
                // A callback with a null name or URL is ignored, so it never counts toward
                // completion.
                if (objectName != null && url != null) {
                    uploadedUrls[objectName] = url
                    // Only the success that brings the map up to the image count submits, whatever
                    // order uploads finish in; with 3 images, the third success calls
                    // submitComment.
                    if (uploadedUrls.size == imagePaths.size) {
                        submitComment()
                    }
                }
            }

            override fun onUploadFailure(objectName: String?, url: String?) {
                // Any single failure closes the progress dialog and shows a "reply failed, try
                // again later" toast.
                AppHelper.getProgressHud()?.dismiss2()
                // A single shared Toast is created on first use and then only has its text
                // replaced, so repeated failures reuse it.
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "回复失败，请稍后重试", Toast.LENGTH_SHORT))
                } else {
                    AppHelper.getToast()?.setText("回复失败，请稍后重试")
                }
                AppHelper.getToast()?.show()
            }
        }

        submitRequest = CommentRequest(activity, object : RequestListener {
            override fun onSuccess(requestManager: BaseApiRequest<*>) {
                AppHelper.getProgressHud()?.dismiss2()
                (requestManager as CommentRequest).getResponseModel()?.run {
                    if (success == true) {
                        // Resets images, badge and text before dismiss, so the next opening starts
                        // empty; dismiss then runs the listener that restores window alpha.
                        imagePaths.clear()
                        imageAdapter?.notifyDataSetChanged()
                        refreshCount(0)
                        contentView?.findViewById<EditText>(R.id.qa_pop_content)?.setText("", TextView.BufferType.NORMAL)
                        dismiss()
                        listener?.onReplySuccess()
                        return
                    }
                }
                onFailure(requestManager)
            }

            override fun onFailure(requestManager: BaseApiRequest<*>) {
                AppHelper.getProgressHud()?.dismiss2()
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, "回复失败，请稍后重试", Toast.LENGTH_SHORT))
                } else {
                    AppHelper.getToast()?.setText("回复失败，请稍后重试")
                }
                AppHelper.getToast()?.show()
            }
        })
    }

    override fun show(anchor: View) {
        // Dims the activity to half opacity while the popup is up; assigning attributes back is
        // what applies it.
        activity.window.attributes.apply {
            alpha = 0.5f
            activity.window.attributes = this
        }
        super.show(anchor)
    }

    private fun uploadImages() {
        // Any earlier dialog is closed before a non-cancelable one is shown; it stays until an
        // upload or request callback dismisses it.
        AppHelper.getProgressHud()?.dismiss2()
        AppHelper.setProgressHud(
            ProgressHudBuilder.create(activity)
                .setMessage("正在提交")
                .setCancelable(false)
                .show2()
        )

        // Cleared so URLs from an earlier attempt do not count toward this batch's completion.
        uploadedUrls.clear()
        if (imagePaths.size > 0) {
            // base is 0..899, so suffixes wrap within 100..999; with base 898, images 0, 1 and 2
            // get 998, 999 and 100.
            val base = (Math.random() * 900).toInt()
            imagePaths.forEachIndexed { i, path ->
                // Object key: img/tourtrack/<date>/<encoded login id>_<seconds><100..999>.jpg, empty when logged out;
                // the suffix is a random start plus the index, distinct for each image of this batch
                OssUploader.getInstance().upload(path, if (!UserManager.getInstance().isLoggedIn()) {
                    ""
                } else {
                    val user = UserManager.getInstance().getCurrentUser()
                    StringBuilder().append("img/tourtrack/")
                            .append(SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())).append('/')
                            .append(MD5Util.md5(user?.loginId)).append('_').append(Date().time / 1000)
                            .append((base + i) % 900 + 100).append(".jpg").toString()
                }, uploadCallback)
            }
        } else {
            // With no images there is nothing to upload, so the text is submitted at once.
            submitComment()
        }
    }

    /**
     * Sends the stored target and the current text through submitRequest, whose listener handles
     * the result and the progress dialog.
     */
    private fun submitComment() {
        StringBuilder().run {
            imagePaths.forEach {
                append("${uploadedUrls[it]},")
            }

            submitRequest.setComment(targetId,
                    contentView?.findViewById<EditText>(R.id.qa_pop_content)?.text?.toString(),
                    targetName, targetType).execute()
        }
    }

    /**
     * Sets the badge to the count; a count of 0 hides both the badge and the thumbnail strip, and
     * any higher count shows both.
     */
    private fun refreshCount(count: Int) {
        contentView?.findViewById<TextView>(R.id.qa_pop_num)?.setText(count.toString())
        contentView?.findViewById<TextView>(R.id.qa_pop_num)?.visibility = if (count > 0) View.VISIBLE else View.GONE
        contentView?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)?.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun setListener(listener: CommentListener) {
        this.listener = listener
    }

    /**
     * Should be called before reply is tapped; the values stay for later replies until set again.
     */
    fun setTarget(targetId: String?, targetName: String?, targetType: String?) {
        this.targetId = targetId
        this.targetName = targetName
        this.targetType = targetType
    }

    companion object {
    }

    /**
     * Binds each local path to a cell, loading the file into the thumbnail with Glide; null or
     * empty paths leave the cell unbound.
     */
    inner class ImageAdapter(val dataSource: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_qa_imgs, dataSource) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.itemView?.apply {
                item?.run {
                    if (isNotEmpty()) {
                        Glide.with(this@CommentPopup.activity)
                                .load(File(item))
                                .into(findViewById<ImageView>(R.id.cell_qa_img))
                        findViewById<ImageView>(R.id.cell_qa_img_del).setOnClickListener {
                            // Removes the first entry equal to this path from the shared list,
                            // then updates the badge and list, and shows the add button because
                            // room for another image now exists.
                            dataSource.remove(this)

                            refreshCount(dataSource.size)
                            imageAdapter?.notifyDataSetChanged()

                            contentView?.findViewById<ImageView>(R.id.qa_pop_add)?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }
}
