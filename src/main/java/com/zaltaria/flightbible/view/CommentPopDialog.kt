/*
 * Provides a bottom sheet for writing a reply with up to nine attached local images. The host
 * passes target ids through setQid. It gets image-pick requests through AnswerListener.onAddImg
 * and returns chosen paths through setImgList into dataSource, which ImgAdapter shows and lets the
 * user delete from. Tapping reply shows a progress HUD and uploads each path with OssUploader;
 * once uploadHistory holds an entry per path, commit sends the request through
 * SpellCommentReqManager. On a successful response the images and text are cleared, the sheet
 * closes and onReply fires; showing dims the activity window to half opacity and dismissing
 * restores it.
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
import com.zaltaria.flightbible.category.imm
import com.zaltaria.flightbible.category.loading
import com.zaltaria.flightbible.category.toast
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.api.BaseRequestManager
import com.zaltaria.flightbible.network.api.SpellCommentReqManager
import com.zaltaria.flightbible.utils.MD5Util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CommentPopDialog(activity: Activity) : BaseActionSheet(activity, R.layout.dialog_qa_comment) {

    /**
     * Host callback, null until setListener; every use is null-safe, so events before then are
     * dropped.
     */
    private var listener: AnswerListener? = null
    /**
     * This and the next two ids come only from setQid and are passed unchanged to the request in
     * commit; any may be null.
     */
    private var afid: String? = null
    private var replyType: String? = null
    private var replyoncommentid: String? = null

    private val replyManager: SpellCommentReqManager
    /**
     * Local file paths of the selected images in display order; ImgAdapter holds this same list,
     * so its deletions change it here too.
     */
    private val dataSource = ArrayList<String>()
    private val uploadListener: OssUploader.UploadCallback

    /**
     * Local path to uploaded URL for the current round; doReply clears it, and its size reaching
     * dataSource.size marks all uploads done.
     */
    private var uploadHistory: MutableMap<String, String> = HashMap()

    companion object {
        // Upper bound on attached images; onAddImg receives what is left of it.
        private val MAX = 9
    }

    internal var imgAdapter: ImgAdapter? = null

    init {
        setBackgroundDrawable(ColorDrawable())
        setOnDismissListener {

            // Undoes the dimming from showOnView; the attributes object has to be assigned back
            // for the window to apply the new alpha.
            activity.window.attributes = activity.window.attributes.apply {
                alpha = 1.0f
            }

            // Collapses the preview strip so the next showing starts with it hidden.
            view?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)?.visibility = View.GONE
        }

        imgAdapter = ImgAdapter(dataSource)
        view?.findViewById<IRecyclerView>(R.id.qa_pop_recycler)?.setAdapter(imgAdapter)

        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        view?.findViewById<IRecyclerView>(R.id.qa_pop_recycler)?.setLayoutManager(manager)

        view?.findViewById<ImageView>(R.id.qa_pop_img)?.setOnClickListener {

            // With no images yet the icon hides the keyboard and asks for a full quota of MAX;
            // otherwise it only toggles the preview strip.
            if (dataSource.isEmpty()) {
                // The input method manager is created lazily once and shared through the imm
                // property.
                if (imm == null) {
                    imm = FBApplication.INSTANCE!!.getSystemService(
                            Context.INPUT_METHOD_SERVICE) as InputMethodManager
                }

                imm?.hideSoftInputFromWindow(it.windowToken, 0) //强制隐藏键盘
                listener?.onAddImg(MAX)
            } else {
                view?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)?.visibility = if (view?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }

        // Requests only the free slots, e.g. 3 selected images give 6.
        view?.findViewById<ImageView>(R.id.qa_pop_add)?.setOnClickListener { listener?.onAddImg(MAX - dataSource.size) }

        view?.findViewById<TextView>(R.id.qa_pop_reply)?.setOnClickListener { doReply() }

        view?.findViewById<EditText>(R.id.qa_pop_content)?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The reply button is enabled only while the text is non-empty, so images alone
                // cannot be sent.
                view?.findViewById<TextView>(R.id.qa_pop_reply)?.isEnabled = (s != null && s.isNotEmpty())
            }
        })

        view?.findViewById<EditText>(R.id.qa_pop_content)?.setOnClickListener { view?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)?.visibility = View.GONE }

        uploadListener = object : OssUploader.UploadCallback {
            override fun onUploadSuccess(filePath: String?, ossUrl: String?) {
                if (filePath == null || ossUrl == null) {
                    return
                }
                // Keyed by path, so a repeated success for the same file does not count twice
                // toward completion.
                uploadHistory[filePath] = ossUrl
                // Uploads may finish in any order; commit runs when the count matches, e.g. three
                // images need three distinct paths reported.
                if (uploadHistory.size == dataSource.size) {
                    commit()
                }
            }

            // One failure ends the round: the map stays short so commit never runs, and tapping
            // reply again clears it and uploads every image again.
            override fun onUploadFailure(filePath: String?, ossUrl: String?) {
                loading?.dismiss()
                if (toast == null) {
                    toast = Toast.makeText(FBApplication.INSTANCE!!, "回复失败，请稍后重试", Toast.LENGTH_SHORT)
                } else {
                    toast?.setText("回复失败，请稍后重试")
                }
                toast?.show()
            }
        }

        replyManager = SpellCommentReqManager(activity, object : OnResponseListener {

            override fun onSuccess(requestManager: BaseRequestManager<*>) {
                loading?.dismiss()
                // A delivered response counts only when the model reports success true; anything
                // else goes to the same failure handling.
                if ((requestManager as SpellCommentReqManager).responseModel?.success == true) {
                    // Clears the images, badge and text before dismissing, so a later showing
                    // starts empty.
                    dataSource.clear()
                    imgAdapter?.notifyDataSetChanged()
                    updateNum(0)
                    view?.findViewById<EditText>(R.id.qa_pop_content)?.setText("", TextView.BufferType.NORMAL)
                    dismiss()
                    listener?.onReply()
                } else {
                    onFailure(requestManager)
                }
            }

            override fun onFailure(requestManager: BaseRequestManager<*>) {
                loading?.dismiss()
                if (toast == null) {
                    toast = Toast.makeText(FBApplication.INSTANCE!!, "回复失败，请稍后重试", Toast.LENGTH_SHORT)
                } else {
                    toast?.setText("回复失败，请稍后重试")
                }
                toast?.show()
            }
        })
    }

    private fun doReply() {
        // Closes any earlier HUD before a new non-cancelable one is shown, so only one is ever
        // visible.
        loading?.dismiss()
        loading = ProgressHudBuilder.create(activity).setMessage("正在提交").setCancelable(false).show()
        uploadHistory.clear()

        if (dataSource.size > 0) {
            // Random start in 0..899 for the per-image key suffix.
            val base = (Math.random() * 900).toInt()
            for ((i, filePath) in dataSource.withIndex()) {
                // Object key when logged in is img/tourtrack/yyyyMMdd/md5(loginId)_ then epoch
                // seconds with a 100..999 suffix appended directly, e.g. seconds 1700000000 and
                // 523 give 1700000000523.jpg. The suffix is a random start plus the image's index,
                // so it differs for each image of this round. Logged out, the key is empty.
                OssUploader.getInstance().upload(filePath, if (!UserManager.getInstance().isLogged()) "" else "img/tourtrack/" + SimpleDateFormat(
                        "yyyyMMdd", Locale.CHINA).format(Date()) + '/' + MD5Util.md5(
                        UserManager.getInstance().currentUser?.loginId) + '_' + Date().time / 1000 + ((base + i) % 900 + 100) + ".jpg", uploadListener)
            }
        } else {
            // With no images there is nothing to upload, so the request is sent at once.
            commit()
        }
    }

    /**
     * Sends afid, the current text, replyType and replyoncommentid; loadData starts the request,
     * and its result arrives in the listener built in init.
     */
    private fun commit() {
        val imgs = StringBuilder()
        for (key in dataSource) {
            imgs.append(uploadHistory[key] + ",")
        }
        replyManager.setContent(afid, view?.findViewById<EditText>(R.id.qa_pop_content)?.text?.toString(),
                replyType, replyoncommentid).loadData()
    }

    /**
     * removeAll drops paths already selected, changing the caller's list, and a toast reports it;
     * e.g. existing [a, b] and incoming [b, c] leave dataSource [a, b, c].
     */
    fun setImgList(imgList: ArrayList<String>?) {
        if (imgList != null) {
            if (imgList.removeAll(dataSource)) {
                if (toast == null) {
                    toast = Toast.makeText(FBApplication.INSTANCE!!, "已帮您去除重复选择的图片", Toast.LENGTH_SHORT)
                } else {
                    toast?.setText("已帮您去除重复选择的图片")
                }
                toast?.show()
            }
            dataSource.addAll(imgList)
            updateNum(dataSource.size)
            // The add button is hidden once the list reaches MAX.
            view?.findViewById<ImageView>(R.id.qa_pop_add)?.visibility = if (dataSource.size < MAX) View.VISIBLE else View.GONE
            imgAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Badge and preview strip are shown together only for a positive count; 0 hides both.
     */
    internal fun updateNum(num: Int) {
        view?.findViewById<TextView>(R.id.qa_pop_num)?.text = num.toString()
        view?.findViewById<TextView>(R.id.qa_pop_num)?.visibility = if (num > 0) View.VISIBLE else View.GONE
        view?.findViewById<HorizontalScrollView>(R.id.qa_pop_scroll)?.visibility = if (num > 0) View.VISIBLE else View.GONE
    }

    fun setListener(listener: AnswerListener) {
        this.listener = listener
    }

    fun setQid(afid: String?, replyType: String?, replyoncommentid: String?) {
        this.afid = afid
        this.replyType = replyType
        this.replyoncommentid = replyoncommentid
    }


    /**
     * Binds each path to a thumbnail cell and a delete button that edits the shared list.
     */
    inner class ImgAdapter(val dataSource: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_qa_imgs, dataSource) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.convertView?.apply {
                // An empty or null path leaves the cell without an image or a delete handler.
                if (item != null && item.isNotEmpty()) {
                    Glide.with(activity).load(File(item)).into(findViewById<ImageView>(R.id.cell_qa_img))
                    findViewById<ImageView>(R.id.cell_qa_img_del).setOnClickListener {
                        // Removes by value from the shared list; the add button is shown again
                        // because a slot is now free.
                        dataSource.remove(item)
                        updateNum(dataSource.size)
                        imgAdapter?.notifyDataSetChanged()
                        view?.findViewById<ImageView>(R.id.qa_pop_add)?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun showOnView(view: View) {
        // Dims the host window before the sheet appears; the dismiss listener restores it.
        activity.window.attributes = activity.window.attributes.apply {
            alpha = 0.5f
        }
        super.showOnView(view)
    }

    /**
     * Host contract: onAddImg receives how many images may still be picked, and onReply fires
     * after a successful reply.
     */
    interface AnswerListener {
        fun onAddImg(max: Int)

        fun onReply()
    }
}
