/*
 * Shows a paged, searchable list of contacts, narrowed by a filter picked from a popup menu, and
 * opens a chat when a row is tapped. One FriendListRequest drives the list: pull-to-refresh and
 * load-more call its resetPage and nextPage. Its listener clears dataList for page 1 or appends to
 * it for later pages, then notifies ContactAdapter. The search box and the filter menu both set
 * the request's name or type and reset its page. The index selectedFilter is shared by the request
 * type, the toolbar action title and the popup, which lists every filter but the current one.
 */
package com.zaltaria.flightbible.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.support.v4.view.MenuItemCompat
import android.text.Editable
import android.view.Menu
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.chat.ui.ChatActivity
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.FriendListRequest
import com.zaltaria.flightbible.network.model.ContactModle.DataBean
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.ExamActionProvider
import com.zaltaria.flightbible.view.LineDecoration
import com.zaltaria.flightbible.view.SimpleTextWatcher
import kotlinx.android.synthetic.main.activity_contact.*
import kotlinx.android.synthetic.main.item_contact.view.*
import me.kareluo.ui.OptionMenuView
import me.kareluo.ui.PopupMenuView
import org.jetbrains.anko.startActivity

/**
 * 飞友
 */
class ContactActivity : BackNavigationActivity(), OptionMenuView.OnOptionMenuClickListener {

    /** 操作菜单popupwindow  */
    private var popupMenu: PopupMenuView? = null
    /** 列表Adapter  */
    private var adapter: ContactAdapter? = null

    /** 菜单item视图  */
    private var actionProvider: ExamActionProvider? = null

    /** 筛选项  */
    private var filterItems: List<me.kareluo.ui.OptionMenu>? = null
    /** 选择的筛选项  */
    private var selectedFilter: Int = 0

    /** 是否搜索过  */
    private var searched = false

    /** 联系人列表数据  */
    private val dataList = ArrayList<DataBean>()

    /** 搜索文字监听器  */
    private val searchWatcher = object : SimpleTextWatcher() {

        // Runs on every edit. The cancel button shows only while the trimmed text is non-empty, so
        // input of just spaces keeps it INVISIBLE, which still holds its layout space.
        override fun afterTextChanged(editable: Editable?) {
            doSearch()
            val s = my_partner_search.text.toString()
            if (s.trim().length > 0) {
                my_partner_cancel.visibility = View.VISIBLE
            } else {
                my_partner_cancel.visibility = View.INVISIBLE
            }
        }
    }

    /** 搜索关键字  */
    private var keyword = ""
    /** 联系人请求  */
    private val request = FriendListRequest(this, object : RequestListener {

        // Page 1 replaces the list and ends the refresh animation, while later pages append and
        // end the load-more animation.
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            val request = requestManager as FriendListRequest
            val dataModel = request.responseModel
            val data = dataModel?.data
            if (request.page == 1) {
                dataList.clear()
                common_refresh.finishRefresh()
            } else {
                common_refresh.finishLoadmore()
            }
            if (data != null) {
                dataList.addAll(data)
            } else {
                // Null data reuses onFailure for the error toast. The method then goes on, so the
                // adapter is still notified and hasMore comes out false.
                onFailure(requestManager)
            }
            adapter?.notifyDataSetChanged()
            // only an ArrayList counts as an empty result; other list types are treated as having data
            val hasMore = !(data == null || (data is ArrayList<*> && data.isEmpty()))
            // An empty first page just shows an empty list. The "no more data" hint is only for
            // later pages: if page 3 returns an empty ArrayList, hasMore is false, the toast shows
            // and load-more is switched off.
            if (!hasMore && request.page != 1) {
                val context = FBApplication.getInstance()!!
                val moreHint = context.getString(R.string.no_more_data)
                // AppHelper holds one shared Toast. It is created on first use and only has its
                // text replaced afterwards, so later messages reuse that one instance.
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, moreHint, Toast.LENGTH_SHORT))
                } else {
                    AppHelper.getToast()?.setText(moreHint)
                }
                AppHelper.getToast()?.show()
            }
            // Load-more stays enabled only while the last page brought items. A later successful
            // page with items turns it back on.
            common_refresh.setEnableLoadmore(hasMore)
        }

        // Ends both animations because the failing call may have come from either a refresh or a
        // load-more.
        override fun onFailure(requestManager: BaseApiRequest<*>) {
            common_refresh.finishRefresh()
            common_refresh.finishLoadmore()
            val context = FBApplication.getInstance()!!
            val errorHint = context.getString(R.string.request_data_error)
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.getInstance()!!, errorHint, Toast.LENGTH_SHORT))
            } else {
                AppHelper.getToast()?.setText(errorHint)
            }
            AppHelper.getToast()?.show()
        }
    })


    /**
     * The position argument is not used, because the popup shows a reduced list. With filter 0
     * selected, the popup holds items 1 to 4, so its first entry has position 0 but index 1 in
     * filterItems. The index matches the item id and is sent as the type, for example "1".
     */
    override fun onOptionMenuClick(position: Int, item: me.kareluo.ui.OptionMenu): Boolean {
        selectedFilter = filterItems!!.indexOf(item)
        actionProvider?.setTitle(filterItems?.get(selectedFilter)?.title)
        request.setType(selectedFilter.toString())
        request.resetPage()
        return true
    }


    /**
     * The request gets its user and the default type "0" before autoRefresh below starts the first
     * load.
     */
    override fun viewDidLoad(view: View) {
        adapter = ContactAdapter(dataList)
        common_recycler.setAdapter(adapter)
        common_recycler.addItemDecoration(LineDecoration(this))

        request.setUser(UserManager.instance.getUser())
        request.setType("0")

        common_refresh.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                request.resetPage()
            }
        })
        common_refresh.setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                request.nextPage()
            }
        })
        // Starts a refresh with no delay, which goes through the refresh listener set above.
        common_refresh.autoRefresh(0)
        adapter?.setOnRecyclerViewItemClickListener(com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener { view, position ->
            val intent = Intent(this, ChatActivity::class.java)
            // The chat receives the raw cloudHeadimg value, not the full URL that the adapter
            // works out.
            intent.putExtra("userId", dataList[position].id)
            intent.putExtra("nickName", dataList[position].name)
            intent.putExtra("pic", dataList[position].cloudHeadimg)
            startActivity(intent)
        })
        ll_mass_texting.setOnClickListener {
            startActivity<MyChatGroupActivity>()
        }
        my_partner_search.addTextChangedListener(searchWatcher)
        // Clearing non-empty text already fires the watcher's doSearch. This second call then sees
        // the keyword unchanged and only sets searched.
        my_partner_cancel.setOnClickListener {
            my_partner_search.text.clear()
            doSearch()
        }


        //创建筛选项
        val all = me.kareluo.ui.OptionMenu()
        val text1 = getString(R.string.filtrate_type_1)
        // Ids 0 to 4 equal the items' positions in filterItems. onOptionMenuClick and the popup's
        // filtering by id depend on this.
        all.setId(0)
        all.setTitle(text1)

        val teamMember = me.kareluo.ui.OptionMenu()
        val text2 = getString(R.string.filtrate_type_2)
        teamMember.setId(1)
        teamMember.setTitle(text2)

        val groupMember = me.kareluo.ui.OptionMenu()
        val text3 = getString(R.string.filtrate_type_3)
        groupMember.setId(2)
        groupMember.setTitle(text3)

        val roomMeber = me.kareluo.ui.OptionMenu()
        val text4 = getString(R.string.filtrate_type_4)
        roomMeber.setId(3)
        roomMeber.setTitle(text4)

        val battleTeam = me.kareluo.ui.OptionMenu()
        val text5 = getString(R.string.filtrate_type_5)
        battleTeam.setId(4)
        battleTeam.setTitle(text5)

        filterItems = listOf(all, teamMember, groupMember, roomMeber,battleTeam)
        //创建操作菜单
        popupMenu = PopupMenuView(this, R.layout.exam_pop_menu)
        popupMenu?.setOrientation(1)
        popupMenu?.setSites(*intArrayOf(3, 1, 0, 2))
        popupMenu?.setOnMenuClickListener(this)
        // Restores full window opacity after the 0.5 dimming applied when the popup opens.
        popupMenu?.setOnDismissListener(PopupWindow.OnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        })
    }

    /** 过滤搜索  */
    private fun doSearch() {
        // Until a first search has run, an empty list blocks searching, for example while the
        // first load is still pending. Once searched is true, an empty list no longer stops it.
        if (!searched && dataList.size == 0) {
            return
        }
        val name = my_partner_search.text.toString()
        val searchName = name.trim()
        // Only a change in the trimmed keyword resets the page, so typing "abc " after "abc"
        // fetches nothing. The type is set again from the current filter with it.
        if (searchName != keyword) {
            keyword = searchName
            request.setName(keyword).setType(selectedFilter.toString())
            request.resetPage()
        }
        searched = true
    }

    /**
     * The menu is inflated before the null check. actionProvider stays null until the block posted
     * on the main thread runs 100 ms later. Until then, the ?. calls in onOptionMenuClick skip the
     * title update.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.action_menu, menu)
        //获取Menu的Item视图
        if (menu == null) {
            return false
        }
        Handler().postDelayed({
            val menuItem = menu.findItem(R.id.action_menu_item)
            actionProvider = MenuItemCompat.getActionProvider(menuItem) as ExamActionProvider?
            if (selectedFilter != -1) {
                actionProvider?.setTitle(filterItems?.get(selectedFilter)?.title)
            }
            actionProvider?.setActionClickListener {
                // Leaves out the item whose id equals selectedFilter, which relies on ids matching
                // indexes.
                val visibleFilters = ArrayList<me.kareluo.ui.OptionMenu>()
                filterItems?.let {
                    for (item in it) {
                        if (item.id != selectedFilter) {
                            visibleFilters.add(item)
                        }
                    }
                }
                popupMenu?.setMenuItems(visibleFilters)
                popupMenu?.show(it)
                // Dims the window to half opacity while the popup is open. The dismiss listener
                // set in viewDidLoad undoes this.
                val lp = window.attributes
                lp.alpha = 0.5f
                window.attributes = lp
            }
        }, 100)
        return true
    }

    override fun getLayoutId() = R.layout.activity_contact

    override fun getHeaderView(): View? = null

    override fun navigationTitle() = "飞友"

    /**
     * Built over dataList, which the request listener fills or clears before each
     * notifyDataSetChanged.
     */
    inner class ContactAdapter(dataSource: List<DataBean>) : com.chad.library.adapter.base.BaseQuickAdapter<DataBean, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_contact, dataSource) {

        /**
         * Skips binding when either the holder or the item is null. An avatar starting with "http"
         * is used as is, and any other value goes through OssUploader.fullUrl. For example,
         * "head/7.png" becomes a full URL, and a null avatar stays null, which shows head_default.
         */
        override fun convert(helper: com.chad.library.adapter.base.BaseViewHolder?, item: DataBean?) {
            val convertView = helper?.convertView
            if (convertView != null && item != null) {
                val headImage = convertView.item_contact_head
                val cloudHeadimg = item.cloudHeadimg
                val imageLoader = ImageLoader.getInstance()
                val imageUrl = if (cloudHeadimg != null) {
                    if (cloudHeadimg.startsWith("http")) cloudHeadimg else OssUploader.getInstance().fullUrl(cloudHeadimg)
                } else {
                    null
                }
                // Built again on every bind. resetViewBeforeLoading clears a recycled row so it
                // doesn't show the previous contact's head while loading, and RGB_565 with
                // power-of-two sampling keeps the bitmaps small.
                val options = DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.head_default)
                        .showImageOnFail(R.drawable.head_default)
                        .showImageOnLoading(R.drawable.head_default)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build()
                imageLoader.displayImage(imageUrl, headImage, options)
                val headView = convertView.item_contact_head
                // The head view's VIP mark follows the contact's isMember flag.
                headView.isVip = item.isMember
                convertView.item_contact_name.text = item.name
            }
        }
    }
}
