/*
 * Shows one question with its paged answers and lets the user answer it, share it, collect it and
 * vote on answers. viewDidLoad reads the question id, wires the refresh layout, the answer adapter
 * and the reply popup, then runs questionManager. Its onSuccess fills the header on page 1 and
 * appends answers on every page. The activity owns the answers list, and QuestionAnswerAdapter
 * shows and edits that same list. liked, auditStatus, targetId and flyCertStatus are set by the
 * request callbacks and the EventBus handler, and are later read by the menu, share and
 * answer-gate handlers. EventBus is registered in viewDidLoad and unregistered in onDestroy.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Handler
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.components.share.QQShareHelper
import com.zaltaria.flightbible.components.share.ShareObjectBuilder
import com.zaltaria.flightbible.components.share.WeChatShareHelper
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.CollectSwitchApi
import com.zaltaria.flightbible.network.api.FlyCertCheckManager
import com.zaltaria.flightbible.network.api.FlyExamLikeRequest
import com.zaltaria.flightbible.network.api.QuestionReqManager
import com.zaltaria.flightbible.network.api.TagReqManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.utils.PermissionUtils
import com.zaltaria.flightbible.view.ExamActionProvider
import com.zaltaria.flightbible.view.FeedPictureView
import com.zaltaria.flightbible.view.LineDecoration
import com.zaltaria.flightbible.view.RTextView
import com.zaltaria.flightbible.view.QaReplyPopup
import com.zaltaria.flightbible.view.ShareActionPopup

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_question.*
import kotlinx.android.synthetic.main.activity_question.view.*
import kotlinx.android.synthetic.main.cell_replies.view.*

import me.kareluo.ui.OptionMenuView
import me.kareluo.ui.PopupMenuView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Implements OptionMenuView.OnOptionMenuClickListener so that picks in optionMenu arrive in
 * onOptionMenuClick by position.
 */
class QuestionActivity : BackNavigationActivity(),OptionMenuView.OnOptionMenuClickListener {

    companion object

    /**
     * The adapter is built on this exact list instance. Clearing or appending here changes what it
     * shows once notifyDataSetChanged runs.
     */
    private val answers = mutableListOf<QuestionReqManager.QuestionModel.AnswerItem>()

    private var answerAdapter : QuestionAnswerAdapter? = null

    /**
     * Stays 0 when the "qid" extra is absent. viewDidLoad finishes the activity for any value <=
     * 0.
     */
    private var questionId = 0 // 问题id

    /**
     * Parsed from the response status. 1 (also the default for a null status) reveals the answer
     * button. 0, which is also the result of an unparsable status, blocks sharing.
     */
    private var auditStatus = 1 // 审核状态

    /**
     * Starts as isCollect > 0 on page 1, then flips after each successful collect toggle. The
     * collect callback reads it before flipping to choose its branch.
     */
    private var liked = false // 是否已收藏

    private var optionMenu : PopupMenuView? = null  // 选项菜单

    private var actionProvider: ExamActionProvider? = null // 选项按钮

    /**
     * Built by startGiftAnimation, which must run before question_gift2.startAnimation uses it.
     */
    private var giftAnimation : RotateAnimation? = null

    private var answerPopup : QaReplyPopup? = null

    /**
     * Share URL from the page-1 response. Sharing is refused while it is null or empty.
     */
    private var targetId : String? = null // 分享链接

    /**
     * 1 means certification is under review. It is set by certManager or by the "certify" EventBus
     * message, and read only when the user's flyCertify is 0.
     */
    private var flyCertStatus = 0

    // 间距
    private val margin = (4 * FBApplication.getInstance()!!.resources.displayMetrics.density + 0.5f).toInt()

    // 标签的外边距
    private val marginParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Callbacks from QaReplyPopup. An image request forwards the popup's remaining count to
     * startImagePick, and a submit shows a notice that the answer appears after review.
     */
    private val replyListener = object : QaReplyPopup.Listener {
        // 添加图片
        override fun onPickRequested(count: Int) {
            this@QuestionActivity.startImagePick(count)
        }

        override fun onSubmitted() {
            // Reuses the one Toast held in AppHelper.toast, so a new message replaces the text of
            // the current toast instead of queuing another. The same pattern recurs below.
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!,"回答提交成功，审核通过后即可展示", Toast.LENGTH_LONG)
            } else {
                AppHelper.toast?.setText("回答提交成功，审核通过后即可展示")
            }
            AppHelper.toast?.show()
        }
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun getLayoutResId(): Int = R.layout.activity_question

    /**
     * Setup order matters: the id check, then the list and refresh wiring, then the HUD and
     * request, then the menu, popup and cert check, and EventBus registration last.
     */
    override fun viewDidLoad(contentView: View) {

        questionId = intent.getIntExtra("qid", 0) // 问题id

        // An invalid id ends the activity right away. The return keeps any request or listener
        // from being set up.
        if (questionId <= 0) {
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!,"", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("")
            }
            AppHelper.toast?.show()
            finish()
            return
        }

        // Paging lives in questionManager. onSuccess treats page 1 as a full reload and any later
        // page as an append.
        contentView.question_refresh.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener { _ -> this@QuestionActivity.questionManager.resetPage() }) // 刷新

        contentView.question_refresh.setOnLoadmoreListener(com.scwang.smartrefresh.layout.listener.OnLoadmoreListener { _ -> this@QuestionActivity.questionManager.nextPage() }) // 加载更多

        marginParams.setMargins(margin,margin,margin,margin)

        answerAdapter = QuestionAnswerAdapter(answers)

        contentView.question_ans_recycler.setAdapter(answerAdapter)

        contentView.question_ans_recycler.addItemDecoration(LineDecoration(this, LinearLayoutManager.VERTICAL))

        var string = getString(R.string.loading)

        // AppHelper.progressHud is one shared slot, so an older HUD is dismissed before it is
        // replaced. Cancelling this HUD finishes the activity (see the listener below).
        AppHelper.progressHud?.dismiss2()
        AppHelper.progressHud = ProgressHudBuilder.create(this)
                .setMessage(string)
                .setCancelable(true)
                .show2()

        val listener : DialogInterface.OnCancelListener  = DialogInterface.OnCancelListener({_ -> this@QuestionActivity.finish()})

        AppHelper.progressHud?.setOnCancelListener(listener)

        // The id must be set before execute so the request targets this question.
        questionManager.setQuestionId(questionId)

        questionManager.execute() // 问题数据

        // When the menu is dismissed, window alpha goes back to 1, which undoes the 0.5 dimming
        // applied when the action button opens the menu.
        optionMenu = PopupMenuView(this, R.layout.exam_pop_menu)
                .apply {
                    setOrientation(1)
                    setSites(*intArrayOf())
                    setOnMenuClickListener(this@QuestionActivity)
                    setOnDismissListener(PopupWindow.OnDismissListener {
                        val lp = (this@QuestionActivity as Activity).window.attributes
                        lp.alpha = 1f
                        (this@QuestionActivity as Activity).window.attributes = lp
                    })
                }

        // Item order fixes the positions in onOptionMenuClick: 0 shares and 1 collects. Index 1 is
        // also the item whose title changes after a collect toggle.
        optionMenu?.setMenuItems(listOf(
                me.kareluo.ui.OptionMenu() // 分享
                        .apply {
                            val iconShare = ContextCompat.getDrawable(this@QuestionActivity, R.drawable.act_share)
                            setId(0)
                            setTitle("")
                            setDrawableLeft(iconShare)
                        },
                me.kareluo.ui.OptionMenu() // 收藏
                        .apply {
                            val iconFav = ContextCompat.getDrawable(this@QuestionActivity, R.drawable.mine_fav)
                            setId(1)
                            setTitle("")
                            setDrawableLeft(iconFav)
                        }
        ))

        // The animation object is created first; otherwise startAnimation would receive null.
        this@QuestionActivity.startGiftAnimation()
        contentView.question_gift2.startAnimation(this@QuestionActivity.giftAnimation)
        answerPopup = QaReplyPopup(this@QuestionActivity)
        answerPopup?.setListener(replyListener)
        answerPopup?.setQid(questionId.toString())
        contentView.question_answer.setOnClickListener { checkAnswerEligibility() } // 提交回答

        // The certification status is fetched only for a logged-in user with flyCertify 0, the
        // only case where checkAnswerEligibility reads flyCertStatus.
        val user = UserManager.getInstance().getUser()
        if (user != null && user.flyCertify == 0) {
            certManager.execute() // 检查资质认证信息状态
        }

        // The isRegistered check prevents a double registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this) // 注册事件监听

    }

    // 判断是否符合条件回复问题
    private fun checkAnswerEligibility() {

        // Gates run in order: logged in, then real-name verifyStatus >= 1, then flyCertify != 0.
        // Only a user who passes all three reaches the popup at the end. A not-logged-in user is
        // sent to LoginActivity and stops here.
        val needLogin = !UserManager.getInstance().isLoggedIn()
        if (needLogin) startActivity<LoginActivity>()
        if (needLogin) return
        val user = UserManager.getInstance().getUser()

        // A null user or a null verifyStatus counts as 0 and gets the dialog. Its positive button
        // opens CertificationActivity with "three" = false.
        if ((user?.verifyStatus ?: 0) < 1) {
            MaterialDialog.Builder(this)
                    .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .content("解答问题需要通过平台的实名认证及飞行员或机务认证，马上去认证？")
                    .positiveText("")
                    .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                        startActivity<CertificationActivity>(
                                "three" to false)
                    })
                    .show()
            return
        }

        val u = UserManager.getInstance().getUser()
        // flyCertify 0: if flyCertStatus is 1, only a waiting notice is shown. Otherwise the
        // dialog's positive button opens FlyCertifyActivity and its negative button opens the
        // reply popup with the keyboard.
        if (u != null && u.flyCertify == 0) {
            if (flyCertStatus == 1) { // 1审核中
                MaterialDialog.Builder(this)
                        .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .content("资质认证正在审核中，请耐心等候")
                        .positiveText("")
                        .negativeText("")
                        .show()
            } else {
                MaterialDialog.Builder(this)
                        .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .content("只有平台认证的飞行员或机务才能给其他用户解答，马上去认证？")
                        .negativeText("")
                        .onNegative(MaterialDialog.SingleButtonCallback { _, _ ->
                            answerPopup?.show(question_answer)
                            if (AppHelper.inputMethodManager == null)
                                // The InputMethodManager is fetched once and cached in AppHelper,
                                // then the keyboard is forced up along with the popup.
                                AppHelper.inputMethodManager = FBApplication.getInstance()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            AppHelper.inputMethodManager?.toggleSoftInput(1000, InputMethodManager.SHOW_FORCED)
                        })
                        .positiveText("")
                        .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                            startActivity<FlyCertifyActivity>()
                        })
                        .show()
            }
            return
        }
        // Fully eligible path: anchor the reply popup to the answer button and force the soft
        // keyboard.
        this@QuestionActivity.answerPopup?.show(question_answer)
        if (AppHelper.inputMethodManager == null)
            AppHelper.inputMethodManager = FBApplication.getInstance()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        AppHelper.inputMethodManager?.toggleSoftInput(1000, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Accepts any posted object. Only the String "certify" has an effect: it marks certification
     * as under review, so later answer attempts show the waiting notice.
     */
    @Subscribe
    fun onMessageEvent(msg: Any?) {
        if (msg is String) {
            if (msg == "certify") {
                flyCertStatus = 1
            }
        }

    }

    /**
     * Shared by the question's image grid and every answer cell. It copies the URL list into an
     * ArrayList and opens PhotoBrowserActivity at the tapped URL's index (-1 if the URL is not in
     * the list).
     */
    val imageClickListener = object : FeedPictureView.ImageClickListener {
        override fun onImageClick(imageUrl: String, imageUrls: List<String>, imageView: ImageView) {
            val urls = ArrayList<String>()
            urls += imageUrls
            PhotoBrowserActivity.companion.start(this@QuestionActivity as AppCompatActivity, imageView, imageUrls.indexOf(imageUrl), urls)
        }
    }

    /**
     * Remembers the last limit the popup asked for. onRequestPermissionsResult calls
     * startImagePick() with no argument, so it reuses this value.
     */
    private var maxImageCount = 9

    // add imgs
    private fun startImagePick(count: Int = maxImageCount) {
        // The count is stored before the checks so a later permission retry keeps the same limit.
        // A count of 0 means no more images can be added, and nothing opens.
        maxImageCount = count
        if (maxImageCount == 0) { return }
        // If checkPermission returns false the picker is not started here. The retry happens in
        // onRequestPermissionsResult. Request code 0 matches the check in onActivityResult.
        if (!PermissionUtils.checkPermission(this, PermissionUtils.permissions[1], 0)) return
        startActivityForResult<ImagePickActivity>(0)
    }

    // 礼物旋转动画
    private fun startGiftAnimation() {
        // Swings from -20° to +20° around the view's centre. Each 600 ms sweep reverses and
        // repeats without end. startTime -1 is Animation.START_ON_FIRST_FRAME.
        giftAnimation = RotateAnimation(-20f, 20f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        giftAnimation?.duration = 600
        giftAnimation?.repeatCount = -1 //无限次（-1）
        giftAnimation?.repeatMode = Animation.REVERSE
        giftAnimation?.startTime = -1 //立即执行动画
        giftAnimation?.interpolator = AccelerateDecelerateInterpolator()
    }

    // 问题信息管理类
    private val questionManager : QuestionReqManager = QuestionReqManager(this,object : RequestListener{
        // Handles every page. Page 1 rebuilds the header and resets the list, later pages only
        // stop the load-more spinner, and then all pages append answers and update hasMore.
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            var res = requestManager as QuestionReqManager
            var data = res.responseModel?.data

            if (res.page == 1) {
                // 头像
                var urlCache = data?.avatarUrl
                // A relative avatar path is turned into a full URL with OssUploader. A value
                // starting with "http" is passed unchanged, and null falls back to head_default.
                ImageLoader.getInstance().displayImage(if (urlCache != null && !urlCache.startsWith("http")) OssUploader.getInstance().buildImageUrl(urlCache) else urlCache, question_head as ImageView,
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
                // 头像点击
                question_head.setOnClickListener { _ -> startActivity<QuestionMyActivity>("cid" to (data?.uid ?: "0"))}
                // 判断是否为vip
                var vipFirst = 0
                try {
                    // isMember arrives as a string. Null gives 0, and a non-numeric value throws,
                    // is logged and also gives 0.
                    vipFirst = data?.isMember?.toInt() ?: 0
                } catch (e: Exception) {
                    Logger.error("String.to_Int..." + e.message)
                    vipFirst = 0
                }
                question_head.setVip(vipFirst)

                // 姓名
                question_name.setText(data?.name)
                // 发布时间
                question_time.setText(data?.createTime)
                // 问题标题
                question_title.setText(data?.title)
                // 问题文本
                question_content.setText(data?.content)
                // 问题图片
                question_img.setUrlList(data?.images)
                // 问题审核状态
                var auditSecond = 1
                try {
                    // A null status defaults to 1 (shown), but an unparsable one becomes 0. For
                    // example, "abc" blocks sharing.
                    auditSecond = data?.status?.toInt() ?: 1
                } catch (e :Exception) {
                    Logger.error("String.to_Int..." + e.message)
                    auditSecond = 0
                }
                this@QuestionActivity.auditStatus = auditSecond

                this@QuestionActivity.targetId = data?.shareUrl // 分享链接

                // 点击图片放大
                question_img.imageClickListener = imageClickListener
                var likeSecond = 0
                try {
                    // Parsed like isMember. Any value above 0, such as "1", counts as collected.
                    likeSecond = data?.isCollect?.toInt() ?: 0
                } catch (e :Exception) {
                    Logger.error("String.to_Int..." + e.message)
                    likeSecond = 0
                }
                this@QuestionActivity.liked = likeSecond > 0
                // The menu title changes only when the question is already collected.
                if (this@QuestionActivity.liked) this@QuestionActivity.optionMenu?.getMenuItems()?.get(1)?.setTitle("") // 是否已经收藏
                // Clearing before any append keeps a pull-to-refresh from duplicating answers.
                // This happens even when data is null.
                this@QuestionActivity.answers.clear()
                question_refresh.finishRefresh()
                // Only status 1 reveals the answer button. This branch never hides it.
                if (this@QuestionActivity.auditStatus == 1) question_answer.setVisibility(View.VISIBLE)
                // With no data, the method stops here. The answer append and the load-more update
                // below never run for this response.
                if (data == null) { return }
                if (data.labels != null) {

                    // Old labels are removed first so a refresh does not stack duplicates.
                    question_labels.removeAllViews() // 标签云
                    data.labels!!.forEach { tagItem : TagReqManager.MPRModel.TagLabel ->
                        //以下是自定义的标签:
                        question_labels.addView(
                                // initializing the TextView
                                TextView(this@QuestionActivity)
                                        .apply {
                                            // Tapping a label opens QuestionTagActivity with the
                                            // id as a string and the value, or an empty value when
                                            // it is null.
                                            tag = tagItem.labelId // 标签Id
                                            text = tagItem.labelValue // 标签名称
                                            textSize = 12f // 字体
                                            // 字体颜色
                                            setTextColor(ContextCompat.getColor(context, R.color.tab_bg))
                                            setPadding(AppHelper.getPaddingDp(),AppHelper.getPaddingDp(),AppHelper.getPaddingDp(),AppHelper.getPaddingDp())
                                            setBackgroundResource(R.drawable.corner_5dp_gray)
                                            setOnClickListener { _ ->
                                                this@QuestionActivity.startActivity<QuestionTagActivity>("labelId" to tagItem.labelId.toString(), "labelValue" to (tagItem.labelValue ?: ""))
                                            }
                                        },
                                // setting the margins so that the cloud will space out horizontally and vertically
                                marginParams)


                        // The cloud becomes visible only once a label is added. An empty label
                        // list leaves its visibility unchanged.
                        question_labels.visibility = (View.VISIBLE)
                    }
                }

            } else {
                question_refresh.finishLoadmore()
            }

            // Answers are appended after the page-1 clear. A null answerList on page 1 goes
            // through onFailure, which finishes the activity. An empty list does not.
            if (data?.answerList != null) {
                this@QuestionActivity.answers.addAll(data.answerList!!)
                this@QuestionActivity.answerAdapter?.notifyDataSetChanged()
            } else if (res.page == 1) {
                this.onFailure(requestManager)
            }

            // 是否还有更多回答
            val answerItems: Any? = data?.answerList
            // answerList is viewed as Any? so several payload shapes can be checked. Null, an
            // empty String, an empty ArrayList or an empty HashMap count as no data, and any other
            // type counts as having data. For example, if page 2 returns an empty ArrayList,
            // noData is true, hasMore is false, the no-more toast shows and load-more is disabled.
            val noData = if (answerItems != null) {
                if (answerItems is String) answerItems.length == 0
                else if (answerItems is ArrayList<*>) answerItems.isEmpty()
                else if (answerItems is HashMap<*, *>) answerItems.isEmpty()
                else false
            } else true
            val hasMore = !noData

            // Page 1 never shows the no-more notice, even when it is empty.
            if (!hasMore && res.page != 1) {
                val noMoreData = FBApplication.getInstance()!!.getString(R.string.no_more_data)
                if (AppHelper.toast == null) {
                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!,noMoreData, Toast.LENGTH_SHORT)
                } else {
                    AppHelper.toast?.setText(noMoreData)
                }
                AppHelper.toast?.show()
            }

            question_refresh.setEnableLoadmore(hasMore)

        }

        // Also reached from onSuccess when page 1 has no answer list. It hides the HUD, stops
        // refresh, shows the error toast and closes the screen.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            question_refresh.finishRefresh()

            val errorText = FBApplication.getInstance()!!.getString(R.string.request_data_error)
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!,errorText, Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText(errorText)
            }
            AppHelper.toast?.show()
            this@QuestionActivity.finish()
        }
    })

    // 收藏问题
    private val answerManager : CollectSwitchApi = CollectSwitchApi(this, object : RequestListener{
        // model.success decides the outcome, and a null model counts as failure. On success, the
        // branch is chosen by liked as it was before the request, then liked is flipped.
        override fun onSuccess(requestManager: BaseApiRequest<*>) {

            var res = requestManager as CollectSwitchApi
            var model = res.responseModel
            if (model?.success ?: false){
                if (this@QuestionActivity.liked) {
                    this@QuestionActivity.optionMenu?.getMenuItems()?.get(1)?.setTitle("") // 是否已经收藏
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!,"", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("")
                    }
                    AppHelper.toast?.show()
                } else {
                    this@QuestionActivity.optionMenu?.getMenuItems()?.get(1)?.setTitle("") // 是否已经收藏
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!,"", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("")
                    }
                    AppHelper.toast?.show()
                }
                this@QuestionActivity.liked = !this@QuestionActivity.liked
            } else {
                // Failure inside a successful response reuses the same retry toast as a network
                // failure.
                this.onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {

            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!,"操作失败，请稍后重试", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("操作失败，请稍后重试")
            }
            AppHelper.toast?.show()
        }
    })


    /**
     * Runs only from viewDidLoad, for users with flyCertify 0.
     */
    private val certManager = FlyCertCheckManager(this,object : RequestListener{
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            // A null status gives 0, and a non-numeric one is logged and also gives 0. onFailure
            // leaves flyCertStatus unchanged.
            var fData = (requestManager as FlyCertCheckManager).responseModel?.data
            var fCertifyStatus = 0
            try {
                fCertifyStatus = fData?.status?.toInt() ?: 0
            } catch (e :Exception) {
                Logger.error("String.to_Int..." + e.message)
                fCertifyStatus = 0
            }
            this@QuestionActivity.flyCertStatus = fCertifyStatus
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {

        }
    })


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.action_menu, menu)

        // The action provider is looked up 100 ms after inflation, not right away. Clicking it
        // shows optionMenu and dims the window to alpha 0.5, and the menu's dismiss listener
        // restores it.
        Handler().postDelayed({
            actionProvider = MenuItemCompat.getActionProvider(menu?.getItem(0)) as ExamActionProvider? // 选项按钮
            actionProvider?.setIconResource(R.drawable.qa_more)
            actionProvider?.setActionClickListener(View.OnClickListener { v ->
                optionMenu?.show(v)
                val lp = (this as Activity).window.attributes
                lp.alpha = 0.5f
                (this as Activity).window.attributes = lp
            })
        }, 100L)

        // Returning true keeps the inflated menu visible.
        return true
    }

    override fun onOptionMenuClick(position: Int, menu: me.kareluo.ui.OptionMenu?): Boolean {
        when (position) {
            0 -> { // 分享
                // Sharing is blocked while auditStatus is 0, which also covers an unparsable
                // status.
                if (this@QuestionActivity.auditStatus == 0) {
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!,"问题审核中，暂时无法分享", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("问题审核中，暂时无法分享")
                    }
                    AppHelper.toast?.show()
                    return true
                } else {
                    var shareActionPopup = ShareActionPopup(this,object : ShareActionPopup.ShareActionListener {
                        override fun onShareSelected(shareType: Int) {
                            // Share setup stops here when no share URL came back on page 1.
                            if (this@QuestionActivity.targetId.isNullOrEmpty()) {
                                if (AppHelper.toast == null) {
                                    AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!,"", Toast.LENGTH_SHORT)
                                } else {
                                    AppHelper.toast?.setText("")
                                }
                                AppHelper.toast?.show()
                                return
                            }

                            // Spaces are stripped from the title and description. If either ends
                            // up empty, a fixed default text is used instead.
                            val title  = this@QuestionActivity.question_title.text.toString().replace(" ","")
                            val description = this@QuestionActivity.question_content.text.toString().replace(" ","")
                            val obj = ShareObjectBuilder()
                                    .title(if (title.isEmpty()) "趣飞APP，轻松实现飞行梦想！" else title)
                                    .description(if (description.isEmpty()) "示例工作室" else description)
                                    .imagePath(if (!"/App/ic_launcher_share.png".startsWith("http")) OssUploader.getInstance().buildImageUrl("/App/ic_launcher_share.png") else "/App/ic_launcher_share.png")
                                    .url(this@QuestionActivity.targetId ?: "")
                            // Dispatches on the popup's type. A type that matches none of the
                            // three does nothing.
                            when (shareType) {
                                ShareActionPopup.getWxSessionType() -> WeChatShareHelper.Companion.getInstance().shareToSession(this@QuestionActivity, obj.build())
                                ShareActionPopup.getWxTimelineType() -> WeChatShareHelper.Companion.getInstance().shareToTimeline(this@QuestionActivity, obj.build())
                                ShareActionPopup.getQqType() -> QQShareHelper.Companion.getInstance().shareObject(this@QuestionActivity, obj.build())
                            }
                        }
                    })
                    shareActionPopup.show(question_refresh)

                }
            }

            1 -> { // 收藏问题
                // Collecting requires login. "2" is passed with the question id to
                // setSwitchParams, and the response handling is in answerManager.
                val needLogin = !UserManager.getInstance().isLoggedIn()
                if (needLogin) startActivity<LoginActivity>()

                if (!needLogin) {
                    this@QuestionActivity.answerManager.setSwitchParams(this@QuestionActivity.questionId.toString(),"2").execute()
                }

            }
        }
        // Returns true for every position, including unknown ones.
        return true
    }

    // 选择图片返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts only request code 0 from startImagePick with result code 10. The returned
        // "result_image_list" paths are passed to the reply popup.
        if (requestCode == 0 && resultCode == 10) {
            if (data != null) {
                val resultList = data.getStringArrayListExtra("result_image_list")
                answerPopup?.addImages(resultList)
            }
        }
    }

    // 权限申请结果
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, whatever the request code. A grant retries the
        // picker with the stored maxImageCount, and a denial offers a jump to the app settings
        // screen.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startImagePick()
        } else {
            MaterialDialog.Builder(this)
                    .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .content("软件所需权限未获取到，请前往应用权限管理界面开启。")
                    .positiveText("")
                    .onPositive(MaterialDialog.SingleButtonCallback { _, _ -> startActivity(Intent(Settings.ACTION_APPLICATION_SETTINGS)) })
                    .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in viewDidLoad so the destroyed activity stops receiving
        // "certify" events.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * An inner class so cells can reach imageClickListener and the activity's startActivity. It
     * receives the activity's answers list.
     */
    inner class QuestionAnswerAdapter(dataSource: MutableList<QuestionReqManager.QuestionModel.AnswerItem>) :
            BaseQuickAdapter<QuestionReqManager.QuestionModel.AnswerItem, BaseViewHolder>(R.layout.cell_replies, dataSource) {

        /**
         * Holds the same list the activity fills. Vote updates write new counts and statuses
         * straight into these items.
         */
        val dataSource : MutableList<QuestionReqManager.QuestionModel.AnswerItem> = dataSource

        override fun convert(helper: BaseViewHolder?, item: QuestionReqManager.QuestionModel.AnswerItem?) {
            this@QuestionAnswerAdapter.bindReply(helper,item)
        }

        protected fun bindReply(helper: BaseViewHolder?, answer: QuestionReqManager.QuestionModel.AnswerItem?) {
            // The row index comes from indexOf, so it is the position of the first item equal to
            // answer.
            val convertView = helper?.convertView
            if (convertView != null && answer != null) {
                val index = dataSource.indexOf(answer)
                // Section headers: if the first answer has status 3, it shows the best header and
                // hides the all header; otherwise it shows the all header. If the first is best,
                // the second row shows the all header, and every other row hides the top area.
                if (index == 0) {
                    var statusSecond = 0
                    try {
                        statusSecond =  answer.status?.toInt() ?: 0
                    } catch (e: Exception) {
                        Logger.error("String.to_Int..." + e.message)
                        statusSecond = 0
                    }
                    if (statusSecond == 3) {
                        convertView.cell_reply_best.setVisibility(View.VISIBLE)
                        convertView.cell_reply_all.setVisibility(View.GONE) } else {
                        convertView.cell_reply_best.setVisibility(View.GONE)
                        convertView.cell_reply_all.setVisibility(View.VISIBLE)
                    }

                } else if (index == 1) {

                    var statusFirst = 0
                    try {
                        statusFirst =  dataSource[0].status?.toInt() ?: 0
                    } catch (e: Exception) {
                        Logger.error("String.to_Int..." + e.message)
                        statusFirst = 0
                    }
                    if (statusFirst == 3) {
                        convertView.cell_reply_best.setVisibility(View.GONE)
                        convertView.cell_reply_all.setVisibility(View.VISIBLE)
                    } else {convertView.cell_reply_top.setVisibility(View.GONE)}
                } else { convertView.cell_reply_top.setVisibility(View.GONE) }

                // Same avatar URL handling as the question header. A tap opens QuestionMyActivity
                // with the answer's uid, or "0" when it is null.
                convertView.cell_reply_head // 头像
                        .apply {
                            var urlCache = answer.avatarUrl
                            ImageLoader.getInstance().displayImage(if (urlCache != null && !urlCache.startsWith("http")) OssUploader.getInstance().buildImageUrl(urlCache) else urlCache,(this as ImageView),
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
                            this.setOnClickListener { _ -> this@QuestionActivity.startActivity<QuestionMyActivity>("cid" to (answer.uid ?: "0"))}
                        }
                // 判断是否为vip
                var vipFirst = 0
                try {
                    vipFirst = (answer.isMember)?.toInt() ?: 0
                } catch (e: Exception) {
                    Logger.error("String.to_Int..." + e.message)
                    vipFirst = 0
                }
                convertView.cell_reply_head.setVip(vipFirst)

                convertView.cell_reply_name.setText(answer.name)

                convertView.cell_reply_time.setText(answer.createTime)

                val authentication = answer.identification
                // The certification label is hidden when identification is null or empty, and
                // shows its text otherwise.
                if (authentication.isNullOrEmpty()) {
                    convertView.cell_reply_cert.setVisibility(View.GONE)
                } else {
                    convertView.cell_reply_cert.apply {
                        (this as TextView).setText(answer.identification)
                        this.setVisibility(View.VISIBLE)
                    } }

                convertView.cell_reply_img.setUrlList(answer.images)// 图片
                convertView.cell_reply_img.imageClickListener = imageClickListener

                convertView.cell_reply_content
                        .apply {
                            (this as TextView).setText(answer.content)
                        }

                // The button is first drawn from the stored like count. A tap needs login and no
                // vote in flight before submitVote runs with type 1.
                convertView.cell_reply_like// 点赞
                        .apply {
                            var likeFirst = 0
                            try {
                                likeFirst = (answer.like)?.toInt() ?: 0
                            } catch (e: Exception) {
                                Logger.error("String.to_Int..." + e.message)
                                likeFirst = 0
                            }
                            setVoteState(index, (this as RTextView), likeFirst, 1)

                            this.setOnClickListener {
                                val activity = mContext as Activity
                                val needLogin = !UserManager.getInstance().isLoggedIn()
                                if (needLogin) activity.startActivity<LoginActivity>()
                                // processing is shared by the whole adapter, so one pending vote
                                // blocks voting on every row.
                                if (!needLogin && !processing) submitVote(index, it as RTextView, 1)
                            }
                        }

                // Mirrors the like button for dislikes, using the unlike count and type 0.
                convertView.cell_reply_unlike// 点踩
                        .apply {
                            var likeFirst = 0
                            try {
                                likeFirst = (answer.unlike)?.toInt() ?: 0
                            } catch (e: Exception) {
                                Logger.error("String.to_Int..." + e.message)
                                likeFirst = 0
                            }
                            setVoteState(index, (this as RTextView), likeFirst, 0)

                            this.setOnClickListener {
                                val activity = mContext as Activity
                                val needLogin = !UserManager.getInstance().isLoggedIn()
                                if (needLogin) activity.startActivity<LoginActivity>()
                                if (!needLogin && !processing) submitVote(index, it as RTextView, 0)
                            }
                        }

            }
        }

        /**
         * Set while a vote request is in flight and cleared on both success and failure.
         */
        var processing : Boolean = false

        // 为回答提交点赞或点踩
        fun submitVote(position: Int, view: RTextView, type: Int) {
            // One vote per answer: a like or dislike already marked "1" blocks both kinds. The
            // request sends answerId (or "0") and the type as a string.
            if (dataSource[position].unlikeStatus.equals("1") || dataSource[position].likeStatus.equals("1")) {
                if (AppHelper.toast == null) {AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!,"您对此回答已经操作过了", Toast.LENGTH_SHORT) } else { AppHelper.toast?.setText("您对此回答已经操作过了")}
                AppHelper.toast?.show()
                return
            }

            this.processing = true

            val request = FlyExamLikeRequest(mContext,object : RequestListener{
                override fun onSuccess(requestManager: BaseApiRequest<*>) {
                    this@QuestionAnswerAdapter.processing = false
                    // The new count is the stored value + 1, where a null or non-numeric value
                    // counts as 0. For example, like "4" leads to setVoteState with 5.
                    val countText = if (type == 1) this@QuestionAnswerAdapter.dataSource[position].like else this@QuestionAnswerAdapter.dataSource[position].unlike
                    var likeFirst = 0
                    if (countText != null) {
                        try {
                            likeFirst = countText.toInt()
                        } catch (e: Exception) {
                            Logger.error("String.to_Int..." + e.message)
                            likeFirst = 0
                        }
                    }
                    setVoteState(position, view, likeFirst + 1, type)
                }

                override fun onFailure(requestManager: BaseApiRequest<*>) {
                    this@QuestionAnswerAdapter.processing = false
                    if (AppHelper.toast == null) {
                        AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!,"操作失败，请稍后重试", Toast.LENGTH_SHORT)
                    } else {
                        AppHelper.toast?.setText("操作失败，请稍后重试")
                    }
                    AppHelper.toast?.show()
                }
            })

            request.setAnswerLike(dataSource[position].answerId ?: "0", type.toString()).execute()
        }

        // 设置点赞或点踩状态
        fun setVoteState(position: Int, view: RTextView, count: Int, type: Int) {
            if (count > 0) {
                view.setTextColor(ContextCompat.getColor(mContext, R.color.orange))
                val iconHighlighted = ContextCompat.getDrawable(mContext, if (type == 0) R.drawable.qa_unlike_on else R.drawable.qa_like_on)
                view.setIconDrawable(iconHighlighted)
            } else {
                view.setTextColor(ContextCompat.getColor(mContext, R.color.gray))
                val iconNormal = ContextCompat.getDrawable(mContext, if (type == 0) R.drawable.qa_unlike else R.drawable.qa_like)
                view.setIconDrawable(iconNormal)
            }

            if (type == 0) {
                var dislikeSecond = 0
                try {
                    dislikeSecond = (dataSource[position].unlike?.toInt())?: 0
                } catch (e: Exception) {
                    Logger.error("String.to_Int..." + e.message)
                    dislikeSecond = 0
                }
                if (count > dislikeSecond) {dataSource[position].unlikeStatus = "1"}
                dataSource[position].unlike = count.toString()
                view.text = count.toString()
            } else {
                var answerSecond = 0
                try {
                    answerSecond = (dataSource[position].like?.toInt()) ?: 0
                } catch (e: Exception) {
                    Logger.error("String.to_Int..." + e.message)
                    answerSecond = 0
                }
                if (count > answerSecond) {dataSource[position].likeStatus = "1"}
                dataSource[position].like = count.toString()
                view.text = if (count == 0) "" else "${count}"
            }

        }
    }
}
