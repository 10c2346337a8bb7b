/*
 * Shows the Q&A home screen: a banner, a grid of hot tags and a paged question list split across
 * three tab headers, with pull-to-refresh and load-more. One shared QuestionsReqManager serves all
 * three tabs. updateTab points it at the chosen tab's filter and saved page, and its listener
 * copies each accepted answer into that tab's cache, page number and has-more flag. Switching back
 * to a tab with cached rows shows them with no request. The request managers are properties
 * initialised at construction, so they exist before viewDidLoad runs their first requests.
 */
package com.zaltaria.flightbible.activity

import android.graphics.Bitmap
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BannerReqManager
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.QuestionsReqManager
import com.zaltaria.flightbible.network.api.TagReqManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.toast.AppHelper.TagClickListener
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.view.BannerView
import com.zaltaria.flightbible.view.CircleImageView
import com.zaltaria.flightbible.view.FeedPictureView
import com.zaltaria.flightbible.view.IRecyclerView
import com.zaltaria.flightbible.view.IScrollView
import com.zaltaria.flightbible.view.LineDecoration
import com.zaltaria.flightbible.view.SpacingItemDecoration
import com.zaltaria.flightbible.view.XCFlowLayout
import org.jetbrains.anko.startActivity

/**
 * Description:学飞问答主页
 */
class QuestionsActivity : BackNavigationActivity() {

    /**
     * The list the question adapter is built over. It is only changed in place (clear/addAll) and
     * then followed by notifyDataSetChanged, so the adapter keeps seeing the same list object.
     */
    private val displayedItems = mutableListOf<QuestionsReqManager.QuestionsModel.QuestionItem>()
    private var questionAdapter: QuestionAdapter? = null
    private var tagAdapter: TagAdapter? = null
    /**
     * The highlighted tab header. updateTab compares against it to ignore repeat taps, and turns
     * it back to gray when another header is chosen.
     */
    private var selectedTab: TextView? = null

    /**
     * Per-tab snapshots of displayedItems, taken after each accepted answer. Switching to a tab
     * with a non-empty snapshot redisplays it instead of reloading.
     */
    private val tab1Items = mutableListOf<QuestionsReqManager.QuestionsModel.QuestionItem>()
    private val tab2Items = mutableListOf<QuestionsReqManager.QuestionsModel.QuestionItem>()
    private val tab3Items = mutableListOf<QuestionsReqManager.QuestionsModel.QuestionItem>()
    private val tagItems = mutableListOf<TagReqManager.MPRModel.TagLabel>()

    /**
     * The last page answered for each tab. updateTab writes it back into the request so that
     * load-more continues where that tab stopped.
     */
    private var tab1Page = 1
    private var tab2Page = 1
    private var tab3Page = 1
    /**
     * Whether that tab's last answer had rows. It is restored into setEnableLoadmore when the tab
     * is selected again.
     */
    private var tab1HasMore: Boolean = true
    private var tab2HasMore: Boolean = true
    private var tab3HasMore: Boolean = true
    private var itemSpacing: Int
    /**
     * One params object shared by every label chip added in bindQuestion. Its margins are set to
     * itemSpacing on all sides at the end of viewDidLoad.
     */
    private val tagLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    init {
        // Converts 4 dp to pixels with rounding. For example, density 3.0 gives 4*3+0.5 = 12.5,
        // truncated to 12 px. FBApplication.instance must already be set when the activity is
        // constructed.
        itemSpacing = (4 * FBApplication.instance!!.resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun getLayoutResId(): Int =
        R.layout.activity_questions

    override fun getToolbarView(): View? =
        null

    override fun title(): String =
        "学飞问答"

    /**
     * Holds 1, 2 or 3 for the headers qa_not_fix, qa_fixed and qa_fix_good. bindQuestion reads it
     * to pick the cell layout, and the questions listener reads it to file answers.
     */
    private var currentTab = 1

    override fun viewDidLoad(rootView: View) {
        // The banner is requested once per screen load. Pull-to-refresh does not repeat it.
        bannerReqManager.setType(6).execute()
        // The starting query matches tab 1 (elite 1, status 0), which is the tab marked selected
        // at the end of this method.
        questionsReqManager.setElite(1).setStatus(0)
        tagReqManager.setHot(8)
        // Pull-to-refresh reloads the tags and restarts the question query. The listener treats a
        // page-1 answer as a replacement of the list.
        rootView.findViewById<SmartRefreshLayout>(R.id.qa_refresh)!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                tagReqManager.execute()
                questionsReqManager.reset()
            }
        })
        rootView.findViewById<SmartRefreshLayout>(R.id.qa_refresh)!!.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                // Asks for the following page of the current query. Because its page is not 1, the
                // answer is appended.
                questionsReqManager.nextPage()
            }
        })
        // autoRefresh fires the same onRefresh listener, so the first load and later pulls go
        // through one path.
        rootView.findViewById<SmartRefreshLayout>(R.id.qa_refresh)!!.autoRefresh(0)
        rootView.findViewById<IScrollView>(R.id.qa_scroll).setScrollViewListener(ScrollListener(rootView))
        tagAdapter = TagAdapter(tagItems)
        tagAdapter?.setOnRecyclerViewItemClickListener(object : com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Opens the tag page with the id as a string and the label text, using an empty
                // string when the text is null.
                startActivity<QuestionTagActivity>("labelId" to tagItems[position].labelId
                        .toString(), "labelValue" to tagItems[position].labelValue.orEmpty())
            }
        })
        rootView.findViewById<IRecyclerView>(R.id.qa_tags_recycler).layoutManager = GridLayoutManager(this, 4)
        rootView.findViewById<IRecyclerView>(R.id.qa_tags_recycler).adapter = tagAdapter
        rootView.findViewById<IRecyclerView>(R.id.qa_tags_recycler).addItemDecoration(SpacingItemDecoration((6 * FBApplication.instance!!.resources.displayMetrics.density + 0.5f).toInt(), 4))

        questionAdapter = QuestionAdapter(displayedItems)
        rootView.findViewById<IRecyclerView>(R.id.qa_qas_recycler).adapter = questionAdapter
        rootView.findViewById<IRecyclerView>(R.id.qa_qas_recycler).addItemDecoration(LineDecoration(this, 1))
        questionAdapter?.setOnRecyclerViewItemClickListener(object : com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Question ids arrive as strings. A null or non-numeric id is logged and becomes
                // 0, and QuestionActivity is still opened with qid 0.
                val questionId = displayedItems[position].questionId
                val qid = if (questionId != null) {
                    try {
                        questionId.toInt()
                    } catch (e: Exception) {
                        Logger.e("String.to_Int..." + e.message)
                        0
                    }
                } else {
                    0
                }
                startActivity<QuestionActivity>("qid" to qid)
            }
        })
        questionAdapter?.setImageClickListener(object : FeedPictureView.ImageClickListener {
            override fun onImageClick(url: String, urlList: List<String>, imageView: ImageView) {
                // The URLs are copied into an ArrayList for the photo browser, which opens at the
                // index of the tapped URL within the list.
                val tmp = arrayListOf<String>()
                tmp.addAll(urlList)
                PhotoBrowserActivity.companion.start(this@QuestionsActivity, imageView, urlList.indexOf(url), tmp)
            }

        })
        rootView.findViewById<EditText>(R.id.qa_search).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // A blank or whitespace-only keyword is ignored, while other text is passed on
                // untrimmed. The method returns true for every action, so the editor action is
                // consumed either way.
                val keyword = rootView.findViewById<EditText>(R.id.qa_search).text.toString()
                if (keyword.trim().isNotEmpty()){
                    startActivity<QuestionTagActivity>("search" to rootView.findViewById<EditText>(R.id.qa_search).text.toString())
                }
                return true
            }
        })
        rootView.findViewById<ImageView>(R.id.qa_publish).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Asking a question needs a logged-in user. Otherwise the login screen opens.
                if (UserManager.instance.isLoggedIn()) {
                    startActivity<QuestionAskActivity>()
                } else {
                    startActivity<LoginActivity>()
                }
            }
        })
        // The three headers map to tabs 1, 2 and 3. That index drives the query and the cache used
        // in updateTab.
        rootView.findViewById<TextView>(R.id.qa_not_fix).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                updateTab(rootView.findViewById<TextView>(R.id.qa_not_fix), 1)
            }
        })
        rootView.findViewById<TextView>(R.id.qa_fixed).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                updateTab(rootView.findViewById<TextView>(R.id.qa_fixed), 2)
            }
        })
        rootView.findViewById<TextView>(R.id.qa_fix_good).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                updateTab(rootView.findViewById<TextView>(R.id.qa_fix_good), 3)
            }
        })
        // The first header starts as the selected one, matching currentTab = 1 and the starting
        // query. Its look here comes from the layout, not from updateTab.
        selectedTab = rootView.findViewById<TextView>(R.id.qa_not_fix)
        tagLayoutParams.setMargins(itemSpacing, itemSpacing, itemSpacing, itemSpacing)
    }

    /**
     * Swaps the header highlight and sets the shared request to the tab's filter and saved page.
     * It then either shows the cached rows or, when the cache is empty, shows a progress HUD and
     * reloads. A tap on the already selected header returns at once.
     */
    private fun updateTab(view: TextView, index: Int) {
        if (view == selectedTab) {
            return
        }
        view.setTextColor(ContextCompat.getColor(this, R.color.black))
        view.background = ContextCompat.getDrawable(this, R.drawable.bottom_border_black)
        selectedTab?.setTextColor(ContextCompat.getColor(this, R.color.gray))
        selectedTab?.background = null
        selectedTab = view
        currentTab = index
        var hasData = true
        when (currentTab) {
            1 -> {
                // Here index is 1, so the query is elite 1, status 0, the same as the starting
                // query.
                questionsReqManager.setElite(index).setStatus(0).setPage(tab1Page)
                findViewById<SmartRefreshLayout>(R.id.qa_refresh)!!.setEnableLoadmore(tab1HasMore)
                if (tab1Items.size == 0) {
                    hasData = false
                } else {
                    displayedItems.clear()
                    displayedItems.addAll(tab1Items)
                }
            }
            2 -> {
                // Elite 2 with status 0. The questions listener reads iselite "2" as tab 2.
                questionsReqManager.setElite(index).setStatus(0).setPage(tab2Page)
                findViewById<SmartRefreshLayout>(R.id.qa_refresh)!!.setEnableLoadmore(tab2HasMore)
                if (tab2Items.size == 0) {
                    hasData = false
                } else {
                    displayedItems.clear()
                    displayedItems.addAll(tab2Items)
                }
            }
            3 -> {
                // Tab 3 sets only status 1. The questions listener reads status "1" as tab 3
                // before looking at the elite value.
                questionsReqManager.setStatus(1).setPage(tab3Page)
                findViewById<SmartRefreshLayout>(R.id.qa_refresh)!!.setEnableLoadmore(tab3HasMore)
                if (tab3Items.size == 0) {
                    hasData = false
                } else {
                    displayedItems.clear()
                    displayedItems.addAll(tab3Items)
                }
            }
        }
        // An empty cache means nothing to show yet. Any earlier HUD is dismissed first, so
        // AppHelper holds only one. The new HUD is closed by either questions callback.
        if (!hasData) {
            val loadingText = resources.getString(R.string.loading)
            AppHelper.getProgressHud()?.dismiss()
            AppHelper.setProgressHud(ProgressHudBuilder.create(this@QuestionsActivity).setMessage(loadingText).setCancelable(true).show())
            questionsReqManager.reset()
        } else {
            // Cached rows are shown without any network request. Page and load-more state were
            // already restored above.
            questionAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Replaces the whole tag list on success. Null data goes to onFailure, which does nothing, so
     * the previous tags stay visible.
     */
    private val tagReqManager: TagReqManager = TagReqManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val responseModel = (requestManager as TagReqManager).responseModel
            val items = responseModel?.data
            if (items != null) {
                tagItems.clear()
                tagItems.addAll(items)
                tagAdapter?.notifyDataSetChanged()
            } else {
                this.onFailure(requestManager)
            }

        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {}
    })

    private val bannerReqManager: BannerReqManager = BannerReqManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val responseModel = (requestManager as BannerReqManager).responseModel
            val items = responseModel?.data
            // Only an empty ArrayList counts as empty; other list types are shown as they are
            if (items != null && !(items is ArrayList<*> && items.isEmpty())) {
                // The height is 4/15 of the screen width, so a 1080 px wide screen gives 288 px.
                // Nothing here hides the banner, so an empty or failed answer leaves it as the
                // layout set it.
                findViewById<BannerView>(R.id.qa_banner).setBannerHeight(resources.displayMetrics.widthPixels * 4 / 15)
                findViewById<BannerView>(R.id.qa_banner).setImages(items)
                findViewById<BannerView>(R.id.qa_banner).refresh()
                findViewById<BannerView>(R.id.qa_banner).visibility = View.VISIBLE
            }
        }
        override fun onFailure(requestManager: BaseApiRequest<*>) {}
    })

    private val questionsReqManager: QuestionsReqManager = QuestionsReqManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            // The HUD is dismissed for every answer, including ones dropped below for belonging to
            // another tab.
            AppHelper.getProgressHud()?.dismiss()
            val questionsReqManager1 = requestManager as QuestionsReqManager
            val responseModel = questionsReqManager1.responseModel
            val items = responseModel?.data
            val page = questionsReqManager1.page
            // An answer to a request sent for another tab (switched while it loaded) is dropped,
            // so that tab keeps its rows and page.
            val sent = questionsReqManager1.responseParameter
            // The tab is derived from the sent parameters as strings. Status "1" gives 3. Status
            // "0" with iselite "2" gives 2. Anything else, including missing keys, gives 1.
            val sentTab = if (sent?.get("status") == "1") 3 else if (sent?.get("iselite") == "2") 2 else 1
            if (sent != null && sentTab != currentTab) {
                val layout = findViewById<SmartRefreshLayout>(R.id.qa_refresh)!!
                // A dropped answer must still stop the spinner. A sent page of "1" stops the
                // refresh and any other page stops load-more.
                if (sent["page"] == "1") layout.finishRefresh() else layout.finishLoadmore()
                return
            }
            // False for a null list or an empty ArrayList. It becomes the tab's has-more flag and
            // the load-more switch below.
            val hasData = items != null && !(items is ArrayList<*> && items.isEmpty())
            // Page 1 replaces the rows and later pages append. For example, a tab showing 20 rows
            // that receives 10 rows for page 3 ends with 30 rows.
            if (page == 1) {
                displayedItems.clear()
                findViewById<SmartRefreshLayout>(R.id.qa_refresh)!!.finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.qa_refresh)!!.finishLoadmore()
            }
            if (items != null) {
                displayedItems.addAll(items)
                questionAdapter?.notifyDataSetChanged()
            } else {
                // Null data also raises the error toast through onFailure. Execution then
                // continues, so the tab is still cached with hasData false.
                this.onFailure(requestManager)
            }
            // The answer belongs to currentTab (checked above), so it is cached under that tab.
            when(currentTab){
                1 -> {
                    // The cache is a copy, not the same list, so a later displayedItems.clear()
                    // for another tab leaves this one intact. The page is stored so that switching
                    // back resumes paging from here.
                    tab1Items.clear()
                    tab1Items.addAll(displayedItems)
                    tab1Page = page
                    tab1HasMore = hasData
                }
                2 -> {
                    tab2Items.clear()
                    tab2Items.addAll(displayedItems)
                    tab2Page = page
                    tab2HasMore = hasData
                }
                3 -> {
                    tab3Items.clear()
                    tab3Items.addAll(displayedItems)
                    tab3Page = page
                    tab3HasMore = hasData
                }
            }
            val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.qa_refresh)
            // The "no more data" toast is shown only for later pages; an empty first page shows
            // nothing. The single Toast kept by AppHelper is reused, so a repeated message
            // replaces the text instead of stacking.
            if (!hasData && page != 1) {
                val noDataMessage = FBApplication.instance!!.getString(R.string.no_more_data)
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.instance!!, noDataMessage, Toast.LENGTH_SHORT))
                } else {
                    AppHelper.getToast()?.setText(noDataMessage)
                }
                AppHelper.getToast()?.show()
            }
            // After an empty answer, load-more stays off until a page-1 answer brings rows or a
            // tab whose flag is true is selected.
            smartRefreshLayout!!.setEnableLoadmore(hasData)
        }

        // Both refresh and load-more are finished because the failing request could be either one.
        // The tab caches, pages and flags are left as they were.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.getProgressHud()?.dismiss()
            findViewById<SmartRefreshLayout>(R.id.qa_refresh)!!.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.qa_refresh)!!.finishLoadmore()
            val errorMessage = FBApplication.instance!!.getString(R.string.request_data_error)
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.instance!!, errorMessage, Toast.LENGTH_SHORT))
            } else {
                AppHelper.getToast()?.setText(errorMessage)
            }
            AppHelper.getToast()?.show()
        }
    })

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_icon_menu, menu)
        // Swaps the first menu item's icon for the "my questions" image.
        menu?.getItem(0)?.setIcon(R.drawable.qa_my)
        return true
    }

    /**
     * Every menu item is handled the same way. It opens the user's own question page, passing "0"
     * as cid when the user id is null, or the login page when logged out.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (UserManager.instance.isLoggedIn()) {
            val user = UserManager.instance.getUser()
            val uid = user?.userId
            startActivity<QuestionMyActivity>("cid" to (uid?:"0"))
        } else {
            startActivity<LoginActivity>()
        }
        return true
    }

    /**
     * Empties the row lists and the per-tab caches when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        displayedItems.clear()
        tab1Items.clear()
        tab2Items.clear()
        tab3Items.clear()
    }

    /**
     * An inner class, so it can read currentTab and use the activity as context when building
     * label views.
     */
    inner class QuestionAdapter(dataSource: List<QuestionsReqManager.QuestionsModel.QuestionItem>) : com.chad.library.adapter.base.BaseQuickAdapter<QuestionsReqManager.QuestionsModel.QuestionItem, com.chad.library.adapter.base.BaseViewHolder>(R.layout.cell_questions, dataSource) {

        private var imageClickListener: FeedPictureView.ImageClickListener? = null

        override fun convert(holder: com.chad.library.adapter.base.BaseViewHolder?, item: QuestionsReqManager.QuestionsModel.QuestionItem?) {
            bindQuestion(holder, item)
        }

        fun setImageClickListener(listener: FeedPictureView.ImageClickListener) {
            imageClickListener = listener
        }

        /**
         * The layout is chosen from currentTab at bind time, so rows already on screen only change
         * style when they are rebound. The notifyDataSetChanged calls after a tab switch or a new
         * answer trigger that rebind.
         */
        protected fun bindQuestion(holder: com.chad.library.adapter.base.BaseViewHolder?, question: QuestionsReqManager.QuestionsModel.QuestionItem?) {
            val rootView = holder?.convertView
            if (rootView == null || question == null) {
                return
            }
            if (currentTab == 1) {
                rootView.findViewById<RelativeLayout>(R.id.cell_qa_layout_1).visibility = View.VISIBLE
                rootView.findViewById<RelativeLayout>(R.id.cell_qa_layout_2).visibility = View.GONE
                val head = rootView.findViewById<CircleImageView>(R.id.cell_qa_head)
                val avatarUrl = question.avatarUrl
                // An avatar URL starting with "http" is used as is, and any other path goes
                // through OssUploader.buildImageUrl. A null URL stays null, and the default head
                // image is shown for it.
                val imgUrl = if (avatarUrl == null) null else if (avatarUrl.startsWith("http")) avatarUrl else OssUploader.instance.buildImageUrl(avatarUrl)
                ImageLoader.getInstance().displayImage(imgUrl, head, DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default)
                        .showImageOnFail(R.drawable.head_default)
                        .showImageOnLoading(R.drawable.head_default)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build())
                val isMember = question.isMember
                // isMember is parsed like the question id. A null or unparsable value gives 0,
                // which is passed to setVip.
                val vip = if (isMember != null) {
                    try {
                        isMember.toInt()
                    } catch (e: Exception) {
                        Logger.e("String.to_Int..." + e.message)
                        0
                    }
                } else {
                    0
                }
                head.setVip(vip)
                head.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        // Tapping the avatar opens that asker's question page, with "0" as the cid
                        // when uid is null.
                        this@QuestionsActivity.startActivity<QuestionMyActivity>("cid" to (question.uid?:"0"))
                    }
                })
                rootView.findViewById<TextView>(R.id.cell_qa_name).text = question.name
                rootView.findViewById<TextView>(R.id.cell_qa_time).text = question.createTime
                rootView.findViewById<FeedPictureView>(R.id.cell_qa_img).setUrlList(question.images)
                // Set on every bind because views are recycled and can belong to a different row.
                rootView.findViewById<FeedPictureView>(R.id.cell_qa_img)!!.imageClickListener = imageClickListener
                rootView.findViewById<TextView>(R.id.cell_qa_title).text = question.title
                rootView.findViewById<TextView>(R.id.cell_qa_content).text = question.content
                // A null or empty body hides its TextView instead of leaving a blank gap.
                if (question.content.isNullOrEmpty()) {
                    rootView.findViewById<TextView>(R.id.cell_qa_content).visibility = View.GONE
                } else {
                    rootView.findViewById<TextView>(R.id.cell_qa_content).visibility = View.VISIBLE
                }
                rootView.findViewById<TextView>(R.id.cell_qa_answers).text = "${question.answers}个回答"
                val items = question.labels
                // Recycled rows still hold the chips of their previous question, so they are
                // removed first. Null labels leave the flow layout empty.
                rootView.findViewById<XCFlowLayout>(R.id.cell_qa_labels).removeAllViews()
                if (items == null) {
                    return
                }
                for (label in items) {
                    // Each chip carries its labelId as the view tag and opens its label through
                    // TagClickListener. All chips share tagLayoutParams.
                    val labelView = TextView(this@QuestionsActivity)
                    labelView.tag = label.labelId
                    labelView.text = label.labelValue
                    labelView.textSize = 12.0f
                    labelView.setTextColor(ContextCompat.getColor(this@QuestionsActivity, R.color.tab_bg))
                    labelView.setPadding(AppHelper.getTagPadding(), AppHelper.getTagPadding(),
                            AppHelper.getTagPadding(), AppHelper.getTagPadding())
                    labelView.setBackgroundResource(R.drawable.corner_5dp_gray)
                    labelView.setOnClickListener(TagClickListener(this@QuestionsActivity, label))
                    rootView.findViewById<XCFlowLayout>(R.id.cell_qa_labels).addView(labelView, tagLayoutParams)
                    // The label row is made visible only once at least one chip is added.
                    rootView.findViewById<XCFlowLayout>(R.id.cell_qa_labels).visibility = View.VISIBLE
                }
            } else {
                rootView.findViewById<RelativeLayout>(R.id.cell_qa_layout_1).visibility = View.GONE
                rootView.findViewById<RelativeLayout>(R.id.cell_qa_layout_2).visibility = View.VISIBLE
                // Tabs 2 and 3 use the compact layout. A null or empty best answer shows a fixed
                // placeholder text instead.
                rootView.findViewById<TextView>(R.id.cell_qa_title2).text = question.title
                val answer = question.bestAnswer
                rootView.findViewById<TextView>(R.id.cell_qa_answer2).text = if (answer.isNullOrEmpty()) "暂无最佳答案" else answer
                rootView.findViewById<TextView>(R.id.cell_qa_answers2).text = "查看${question.answers}个回答"
            }
        }

    }

    internal class ScrollListener(private val view: View) : IScrollView.ScrollViewListener {
        override fun onScrollChanged(scrollView: IScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
            // Hides the publish button on a downward scroll of more than 20 px between callbacks
            // and shows it again on an upward scroll of more than 20 px. For example, oldy 120 and
            // y 150 give 30, which hides it. Smaller moves leave it unchanged.
            if (y - oldy > 20) {
                view.findViewById<ImageView>(R.id.qa_publish).visibility = View.GONE
            } else if (oldy - y > 20) {
                view.findViewById<ImageView>(R.id.qa_publish).visibility = View.VISIBLE
            }
        }
    }

    /**
     * A nested class, not inner, so it holds no reference to the activity. It only shows the label
     * text, and taps are handled by the listener set in viewDidLoad.
     */
    class TagAdapter(private val tags: MutableList<TagReqManager.MPRModel.TagLabel>) : com.chad.library.adapter.base.BaseQuickAdapter<TagReqManager.MPRModel.TagLabel, com.chad.library.adapter.base.BaseViewHolder>(R.layout.cell_qa_tag, tags) {

        override fun convert(holder: com.chad.library.adapter.base.BaseViewHolder?, item: TagReqManager.MPRModel.TagLabel?) {
            bindTag(holder, item)
        }

        protected fun bindTag(holder: com.chad.library.adapter.base.BaseViewHolder?, label: TagReqManager.MPRModel.TagLabel?) {
            val rootView = holder?.convertView
            // Rows with no view or no label are skipped, leaving the cell as it was.
            if (rootView == null || label == null) {
                return
            }
            (rootView.findViewById<TextView>(R.id.cell_qa_tag)).text = label.labelValue
        }
    }

}
