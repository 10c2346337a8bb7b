/*
 * Shows a detail screen for one spell. A SpellDetailManager request, started in viewDidLoad with
 * the spell_id, activity_id and spell_uid extras, fills the header views and pages comments into
 * dataList. CommentAdapter renders dataList, with a nested ReplyAdapter in each row.
 * Pull-to-refresh and load-more run the same request, and each successful response rebinds the
 * talk, apply and comment click handlers. Comments sent through CommentPopup reload the detail on
 * success, and the apply popup sends a sign-up through AppointmentConfirmApi. The toast, popup
 * window, input method manager and progress HUD are shared through AppHelper rather than held by
 * the activity.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.Toast
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.chat.ui.ChatActivity
import com.zaltaria.flightbible.manager.FullyLinearLayoutManager
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.AppointmentConfirmApi
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.SpellDetailManager
import com.zaltaria.flightbible.network.model.SpellDetailModle
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.CommentPopup
import com.zaltaria.flightbible.view.LineDecoration
import kotlinx.android.synthetic.main.activity_spell_detail.*
import kotlinx.android.synthetic.main.item_spell_commend.view.*
import kotlinx.android.synthetic.main.item_spell_reply.view.*
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SpellDetailActivity : BackNavigationActivity(), View.OnFocusChangeListener {

    companion object

    /**
     * Read from the spell_id, activity_id and spell_uid extras in viewDidLoad; an absent extra
     * leaves the field null, and it is passed on as null to the requests and the popup.
     */
    private var spellId: String? = null
    private var activityId: String? = null
    private var spellUid: String? = null
    /**
     * Taken from the type extra, default 0; the value 1 hides btn_talk and ll_bottom and is the
     * only value for which the options menu is shown.
     */
    private var type: Int = 0
    private var headView: View? = null

    private var commentPopup: CommentPopup? = null

    private var replyAdapter: ReplyAdapter? = null
    private var commentAdapter: CommentAdapter? = null
    /**
     * CommentAdapter is built on this same list, so rows are added or cleared here and then
     * announced with notifyDataSetChanged; it accumulates the comments of every page loaded since
     * the last page-1 response.
     */
    private val dataList = ArrayList<SpellDetailModle.DataBean.CommentBean?>()
    private val replyList = ArrayList<SpellDetailModle.DataBean.CommentBean.ReplyBean?>()
    private val commentDialogListener: CommentPopup.CommentListener = object : CommentPopup.CommentListener {
        override fun onReplySuccess() {
            // Reloads the detail with the same ids so the new comment or reply appears; the
            // success toast below is shown without waiting for that request.
            spellDetailManager.setParams(spellId, activityId, spellUid).execute()
            // A single Toast kept in AppHelper is created on first use from the application
            // context, and later messages only replace its text instead of building a new toast.
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "发送成功！",
                        Toast.LENGTH_LONG)
            } else {
                AppHelper.toast?.setText("发送成功！")
            }
            AppHelper.toast?.show()
        }

        override fun onPickImages(selectedCount: Int) {

        }
    }
    private val spellDetailManager = SpellDetailManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            // get the relative data
            val spellDetailModle = (requestManager as SpellDetailManager).getResponseModel()
            val data = spellDetailModle?.data
            // display the data in View

            hideLoading()
            // A null response model or null data leaves every view unchanged; only the loading
            // indicator is hidden.
            if (data != null) {

                // A head image path starting with http is used as is, any other path becomes a URL
                // through OssUploader.buildImageUrl, and null is passed straight to ImageLoader;
                // the image is cached in memory and on disk, decoded as RGB_565 and downsampled by
                // powers of two.
                ImageLoader.getInstance().displayImage(if (data.getCloudHeadimg() != null) (if (data.getCloudHeadimg()!!.startsWith("http")) data.getCloudHeadimg() else OssUploader.getInstance().buildImageUrl(data.getCloudHeadimg())) else null, head_img, DisplayImageOptions.Builder()
                        .showImageForEmptyUri(0).showImageOnFail(0)
                        .showImageOnLoading(0).resetViewBeforeLoading(true)
                        .cacheOnDisk(true).cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true).build())

                tv_name.text = data.getName()
                condition.text = data.getCondition()
                remarks.text = data.getRemarks()
                tv_mainTitle.text = data.getMainTitle()
                // A missing age is replaced in the model itself, so the sex symbol below is
                // followed by the placeholder text.
                if (data.getAge() == null) {
                    data.setAge("未知")
                }
                // Any sex value other than 0 or 1 leaves tv_age with its previous text, and values
                // outside 1 to 3 likewise leave tv_objectGender untouched.
                when (data.getSex()) {
                // 0 is male
                    0 -> tv_age.text = "♂" + data.getAge()
                // 1 is female
                    1 -> tv_age.text = "♀" + (data.getAge())
                }
                when (data.getObjectGender()) {
                // 1 delegate male
                    1 -> tv_objectGender.text = "男士"
                // 2 delegate female
                    2 -> tv_objectGender.text = "女士"
                // 3 delegate male & female
                    3 -> tv_objectGender.text = "男女皆可"
                }

                var stime: Date
                // getJoinStime is in seconds and is scaled to milliseconds, so 90 becomes 90000; a
                // null value throws at !! and the catch falls back to the current time.
                try {
                    stime = Date(data.getJoinStime()!! * 1000L)
                } catch (e: Exception) {
                    stime = Date()
                }

                // Formatted in the device's default time zone with second precision; comment rows
                // use minute precision.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                val formatStime = format.format(stime)
                tv_joinStime.text = formatStime
                // getPage reports the page of the response being handled; 1 is treated as a fresh
                // load and any other value as a load-more.
                val isCanNetWork = requestManager.getPage()
                // Only page 1 clears dataList. Any other page keeps the old rows, and the
                // comments below are appended after them.
                if (isCanNetWork == 1) {
                    dataList.clear()
                    commentAdapter?.notifyDataSetChanged()
                    qa_refresh.finishRefresh()
                } else {
                    qa_refresh.finishLoadmore()
                }

                // populate comment data
                if (data.getComment() != null) {
                    // tv_null follows only this response's comments: null or an empty list shows
                    // it, and any rows hide it.
                    if (data.getComment()!!.size == 0) {
                        tv_null.visibility = View.VISIBLE
                    } else {
                        tv_null.visibility = View.GONE
                        dataList.addAll(data.getComment()!!)
                        commentAdapter?.notifyDataSetChanged()
                    }
                } else {
                    tv_null.visibility = View.VISIBLE
                }
                // The listeners below are replaced on every successful response and close over
                // this response's data as bean.
                val bean = data
                btn_talk.setOnClickListener { view ->
                    headView = view
                    // When ensureLoggedIn returns false, the handler stops here and no chat is
                    // opened.
                    if (!FBApplication.instance!!.ensureLoggedIn(this@SpellDetailActivity)) {
                        return@setOnClickListener
                    }
                    // Without spellUid the chat is not opened; a missing name or head image is
                    // passed as an empty string.
                    val uid = spellUid ?: return@setOnClickListener
                    startActivity<ChatActivity>("userId" to uid, "nickName" to (bean.getName() ?: ""), "pic" to (bean.getCloudHeadimg() ?: ""))
                }

                // Each click inflates a new apply popup; the PopupWindow that showApplyPopup
                // returns is not used here.
                btn_apply.setOnClickListener { showApplyPopup(this@SpellDetailActivity, btn_apply) }
                //评论
                rl_comment.setOnClickListener {
                    // The bar uses target type "1" with no id, while comment rows use "2" with the
                    // comment's id, so the shared popup is retargeted before every show.
                    commentPopup?.setTarget(spellId, "1", null)
                    //　显示输入法
                    commentPopup?.show(rl_comment)
                    // The InputMethodManager is fetched once from the application context and then
                    // reused from AppHelper on later clicks.
                    if (AppHelper.inputMethodManager == null) {
                        AppHelper.inputMethodManager = FBApplication
                                .instance!!
                                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    }
                    AppHelper.inputMethodManager?.toggleSoftInput(1000,
                            InputMethodManager.HIDE_NOT_ALWAYS)
                }

                // emptiness check that only applies to string and collection results
                val value: Any = data.getComment() ?: ArrayList<Any>()
                // A null getComment becomes an empty ArrayList, so loadAll is true; a non-null
                // value counts as empty only when it is a String, ArrayList or HashMap with no
                // content, and any other type gives false.
                val loadAll: Boolean = when (value) {
                    is String -> value.length == 0
                    is ArrayList<*> -> value.isEmpty()
                    is HashMap<*, *> -> value.isEmpty()
                    else -> false
                }
                // Load-more stays enabled until a response brings no comments.
                qa_refresh.setEnableLoadmore(!loadAll)
                // On page 1 an empty result only shows tv_null; the no-more-data toast appears
                // only for later pages.
                if (loadAll && isCanNetWork != 1) {
                    val noMoreDataMsg = FBApplication.instance!!.getString(R.string.no_more_data)
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.instance!!, noMoreDataMsg,
                                Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText(noMoreDataMsg)
                    }
                    AppHelper.toast?.show()
                }
            }
        }

        // A failed request only hides the loading indicator; this listener does not finish the
        // refresh or load-more state.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            hideLoading()
        }
    })

    /**
     * Renders one comment's replies as the name followed by a full-width colon, then the content;
     * a null row or view is skipped.
     */
    internal inner class ReplyAdapter(dataSource: MutableList<SpellDetailModle.DataBean.CommentBean.ReplyBean?>) : com.chad.library.adapter.base.BaseQuickAdapter<SpellDetailModle.DataBean.CommentBean.ReplyBean?, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_spell_reply, dataSource) {

        override fun convert(holder: com.chad.library.adapter.base.BaseViewHolder?, t: SpellDetailModle.DataBean.CommentBean.ReplyBean?) {
            val view = holder?.convertView
            if (view != null && t != null) {
                view.reply_name.text = t.getName() + "："
                view.reply_content.text = t.getContent()
            }
        }
    }

    /**
     * Binds one row of dataList with the head image, name, time, content, age and nested reply
     * list, and makes the row open the reply popup for that comment.
     */
    internal inner class CommentAdapter(dataSource: MutableList<SpellDetailModle.DataBean.CommentBean?>) : com.chad.library.adapter.base.BaseQuickAdapter<SpellDetailModle.DataBean.CommentBean?, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_spell_commend, dataSource) {

        override fun convert(holder: com.chad.library.adapter.base.BaseViewHolder?, t: SpellDetailModle.DataBean.CommentBean?) {
            val view = holder?.convertView

            if (view != null && t != null) {
                ImageLoader.getInstance().displayImage(if (t.getCloudHeadimg() != null) (if (t.getCloudHeadimg()!!.startsWith("http")) t.getCloudHeadimg() else OssUploader.getInstance().buildImageUrl(t.getCloudHeadimg())) else null, view.cloudHeadimg, DisplayImageOptions.Builder()
                        .showImageForEmptyUri(0).showImageOnFail(0)
                        .showImageOnLoading(0).resetViewBeforeLoading(true)
                        .cacheOnDisk(true).cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true).build())

                view.name.text = t.getName()

                var stime: Date
                try {
                    // Comment times are also in seconds, and a null ctime falls back to the
                    // current time through the caught exception.
                    stime = Date(t.getCtime()!! * 1000L)
                } catch (e: Exception) {
                    stime = Date()
                }

                val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                val formatStime = format.format(stime)
                view.ctime.text = formatStime

                view.content.text = t.getContent()

                if (t.getAge() == null) {
                    t.setAge("未知")
                }
                when (t.getSex()) {
                // 0 is male
                    0 -> view.age.text = "♂" + (t.getAge())
                // 1 is female
                    1 -> view.age.text = "♀" + (t.getAge())
                }

                // The layout manager is set only when replies exist; with null replies, ll_reply
                // is hidden and replyList is not cleared, so it still holds what the previous bind
                // left.
                if (t.getReply() != null) {
                    // replyList is one scratch list reused by every comment row; each bind fills it
                    // with this comment's replies and the row's adapter gets its own copy.
                    replyList.clear()
                    replyList.addAll(t.getReply()!!)
                    view.recycler_comment.layoutManager = FullyLinearLayoutManager(this@SpellDetailActivity)
                    view.ll_reply.visibility = View.VISIBLE

                } else {
                    view.ll_reply.visibility = View.GONE
                }
                // Every bind makes a new adapter from a copy of replyList, so later binds that
                // clear the list do not change this row; the field keeps only the adapter of the
                // most recently bound row.
                replyAdapter = ReplyAdapter(ArrayList(replyList))
                view.recycler_comment.adapter = replyAdapter

                replyAdapter!!.notifyDataSetChanged()

                // Clicking the row retargets the shared popup to a reply on this comment's id
                // before showing it.
                view.ll_item.setOnClickListener {
                    commentPopup?.setTarget(spellId, "2", t.getId())
                    //　显示输入法
                    commentPopup?.show(rl_comment)
                    if (AppHelper.inputMethodManager == null) {
                        AppHelper.inputMethodManager = FBApplication
                                .instance!!
                                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    }
                    AppHelper.inputMethodManager?.toggleSoftInput(1000,
                            InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }

        }
    }

    override fun getLayoutId(): Int = R.layout.activity_spell_detail

    override fun getHeaderView(): View? = null

    override fun navigationTitle(): String = "约飞"
    /**
     * commentAdapter is created and attached before the first request is executed, so the first
     * response's notifyDataSetChanged reaches the list; the refresh listeners and the popup are
     * set up after the request has started.
     */
    override fun viewDidLoad(v: View) {
        spellId = intent.getStringExtra("spell_id")
        activityId = intent.getStringExtra("activity_id")
        spellUid = intent.getStringExtra("spell_uid")
        type = intent.getIntExtra("type", 0)
        //评论列表
        commentAdapter = CommentAdapter(dataList)
        commect_recycler.adapter = commentAdapter
        commect_recycler.addItemDecoration(LineDecoration(this, LinearLayoutManager.VERTICAL))
        //请求数据
        spellDetailManager.setParams(spellId, activityId, spellUid).execute()
        qa_refresh.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                spellDetailManager.execute()
                spellDetailManager.resetPage()
            }
        })

        qa_refresh.setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {

            override fun onLoadmore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // loadNextPage requests the next page; its response is appended to dataList and
                // ends with finishLoadmore.
                spellDetailManager.loadNextPage()

            }
        })
        //回复弹层
        commentPopup = CommentPopup(this)
        // The comment and reply clicks that show this popup are only wired once a detail response
        // arrives.
        commentPopup?.setListener(commentDialogListener)

        // Type 1 hides the chat button and the bottom bar, and the same value is what makes the
        // options menu show.
        if (type == 1) {
            btn_talk.visibility = View.GONE
            ll_bottom.visibility = View.GONE
        }
    }


    /**
     * Handles the sign-up sent from the apply popup: errCode 200 shows the success toast, any
     * other code shows the server's message, and a null model shows nothing; the loading indicator
     * is hidden in every case.
     */
    private val signUpManager = AppointmentConfirmApi(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val responseModel = (requestManager as AppointmentConfirmApi).getResponseModel()
            if (responseModel != null) {
                val errCode = responseModel.getErrCode()
                if (errCode == 200) {
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.instance!!, "报名成功！",
                                Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("报名成功！")
                    }
                    AppHelper.toast?.show()

                } else {
                    val errMsg = responseModel.getMessage().toString()
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.instance!!, errMsg,
                                Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText(errMsg)
                    }
                    AppHelper.toast?.show()
                }
            }
            hideLoading()
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            hideLoading()
        }
    })


    /**
     * Returning false for any type other than 1 keeps the menu from being displayed, so the
     * cleared title never appears; for type 1 the first item of common_text_menu is relabelled.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_text_menu, menu)
        if (type == 1) {
            menu?.getItem(0)?.let { it.title = "报名管理" }
        } else {
            menu?.getItem(0)?.let { it.title = "" }
            return false
        }
        return true
    }

    /**
     * Any menu item leads here: a logged-out user is sent to LoginActivity and nothing else
     * happens, while a logged-in user opens SpellApplyActivity with spellId under afid; the event
     * is always reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var needToLogin = !UserManager.getInstance().isLoggedIn

        if (needToLogin) {
            startActivity<LoginActivity>()
            needToLogin = true
        }
        if (!needToLogin) {
            val bundle = Bundle()
            bundle.putSerializable("afid", spellId)
            val intent = Intent(SpellDetailActivity@ this, SpellApplyActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds a full-screen popup from view_spell_apply and stores it in AppHelper.popupWindow,
     * replacing any earlier reference, so the close and commit handlers dismiss whichever popup is
     * stored there when they are clicked.
     */
    fun showApplyPopup(activity: Activity, v: View): PopupWindow {
        val contentView = activity.layoutInflater.inflate(R.layout.view_spell_apply, null)

        contentView.findViewById<View>(R.id.closs)!!.setOnClickListener {
            AppHelper.popupWindow?.dismiss()
        }

        // Commit sends setAfIds(spellId, spellUid) and closes the popup at once; the outcome is
        // reported later by signUpManager's toast.
        contentView.findViewById<View>(R.id.commit)!!.setOnClickListener {
            //request data after pressing the commit button
            signUpManager.setAfIds(spellId, spellUid).execute()

            if (AppHelper.popupWindow != null) {
                AppHelper.popupWindow!!.dismiss()
            }
        }

        AppHelper.popupWindow = PopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        val dw = ColorDrawable(ContextCompat.getColor(activity,
                R.color.dot_height_color))
        AppHelper.popupWindow!!.setBackgroundDrawable(dw)

        AppHelper.popupWindow!!.isOutsideTouchable = true
        AppHelper.popupWindow!!.isFocusable = true
        // Shown centred in the window that holds v; v only supplies that window.
        AppHelper.popupWindow!!.showAtLocation(v, Gravity.CENTER, 0, 0)
        return AppHelper.popupWindow as PopupWindow
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {}

    /**
     * Shared by both request listeners; it does nothing when no progress HUD is stored in
     * AppHelper.
     */
    private fun hideLoading() {
        AppHelper.progressHud?.dismiss2()
    }
}
