/*
 * Shows a paged list of club members loaded from the server, with pull-to-refresh and load-more
 * driven by SmartRefreshLayout. The intent extras set the member level, the count shown in the
 * title and an optional user id, and all of these must be read before the first load. Both refresh
 * listeners set `page` and call loadMembers, which posts the request and then either replaces or
 * appends the adapter's rows. A short page turns load-more off, and a full first page turns it
 * back on. Tapping a row on the current user's level "1" screen opens this same activity for that
 * member, so one class serves both levels.
 */
package com.zaltaria.flightbible.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.bean.ClubMemberBean
import com.zaltaria.flightbible.network2.NetworkClient
import com.zaltaria.flightbible.toast.AppHelper
import com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_club_member.*

/**
 * <p>描述：我的俱乐部成员页面</p>
 */
class ClubMemberActivity : BackNavigationActivity() {

    /**
     * 成员列表数据
     */
    var memberBean: ClubMemberBean? = null

    // Holds "1" for the first-level screen. Any other value, including null, selects the
    // second-level endpoint and the second-level titles.
    var memberLevel: String? = ""
        private set

    var memberCount: String? = ""
        private set

    // Null or empty means the logged-in user, whose id is read from the "config" preferences. A
    // non-empty value means the screen was opened from a tapped member.
    var userId: String? = ""
        private set

    // Starts empty, so getTitleText returns an empty title until the adapter calls setTitleText
    // while binding rows.
    private var title: String = ""

    // One-based page number. Refresh resets it to 1, load-more increments it before the request,
    // and onFailure steps it back.
    var page: Int = 1

    /**
     * 适配器
     */
    val adapter = ClubMemberAdapter()

    override fun getTitleText(): String = title

    override fun getRightView(): View? = null

    override fun getLayoutId(): Int = R.layout.activity_club_member

    override fun viewDidLoad(v: View) {
        memberLevel = intent.getStringExtra("member_level")
        memberCount = intent.getStringExtra("member_count")
        userId = intent.getStringExtra("user_id")

        rv_club_member.layoutManager = LinearLayoutManager(this)
        rv_club_member.adapter = adapter

        smartRefreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                page = 1
                loadMembers()
            }
        })
        smartRefreshLayout.setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                ++page
                loadMembers()
            }
        })
        // Fires the refresh listener, so the first page loads with page = 1 without the user
        // pulling down.
        smartRefreshLayout.autoRefresh()

        adapter.setOnRecyclerViewItemClickListener(object : OnRecyclerViewItemClickListener {
            override fun onItemClick(p0: View?, p1: Int) {
                // Drill-in is only offered on the logged-in user's own first-level list. The new
                // screen carries a user_id, so its rows do not open anything further.
                if (memberLevel == "1") {
                    if (userId.isNullOrEmpty()) {
                        // The cast holds because the adapter is only filled with DataBean lists by
                        // loadMembers.
                        val member = adapter.getItem(p1) as ClubMemberBean.DataBean
                        startActivity(Intent(this@ClubMemberActivity, ClubMemberActivity::class.java)
                                .putExtra("member_level", "1")
                                .putExtra("member_count", member.invite_num.toString())
                                .putExtra("user_id", member.id.toString()))
                    }
                }
            }
        })
    }

    fun loadMembers() {
        val url = if (memberLevel == "1") "/index/User/getLowerLevelOne" else "/index/User/getLowerLevelTwo"
        val params = HashMap<String, Any>()
        val config = getSharedPreferences("config", Context.MODE_PRIVATE)
        // Example: opened from the menu with no user_id, so the stored "id" is sent; opened by
        // tapping member 42, so "42" is sent.
        params.put("uid", (if (userId.isNullOrEmpty()) config.getString("id", "") else userId)!!)
        // The page size of 10 is the same threshold the success handler uses to decide whether
        // more pages exist.
        params.put("limit", "10")
        params.put("page", page)
        NetworkClient.getInstance().post(url, params, object : NetworkClient.Callback {
            override fun onSuccess(s: String?) {
                memberBean = Gson().fromJson(s, ClubMemberBean::class.java)
                if (memberBean!!.code == 200) {
                    // Example: a page of 7 rows disables load-more, while a first page of 10 rows
                    // re-enables it below if no load-more is running.
                    if (memberBean!!.data.size < 10) {
                        smartRefreshLayout.setEnableLoadmore(false)
                    }
                    if (page == 1) {
                        smartRefreshLayout.finishRefresh()
                        if (!smartRefreshLayout.isLoading() && memberBean!!.data.size >= 10) {
                            smartRefreshLayout.setEnableLoadmore(true)
                        }
                        // Refresh replaces the whole list, and later pages are appended with
                        // addData.
                        adapter.setNewData(memberBean!!.data as List<Any>)
                    } else {
                        smartRefreshLayout.finishLoadmore()
                        adapter.addData(memberBean!!.data)
                    }
                } else {
                    // Both finish calls are made because a non-200 reply can answer either a
                    // refresh or a load-more.
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()
                    val message = memberBean!!.message
                    // Reuses the shared AppHelper toast if one exists and otherwise creates it
                    // with the application context, so messages replace each other instead of
                    // queueing.
                    AppHelper.toast?.setText(message) ?: run { AppHelper.toast = Toast.makeText(FBApplication.Companion.app()!!, message, Toast.LENGTH_SHORT) }
                    AppHelper.toast?.show()
                }
            }

            override fun onFailure(s: String?) {
                // Example: load-more for page 3 fails, so page goes back to 2 and the next
                // load-more asks for page 3 again.
                if (page == 1) {
                    smartRefreshLayout.finishRefresh()
                } else {
                    --page
                    smartRefreshLayout.finishLoadmore()
                }
                val message = FBApplication.Companion.app()!!.getString(R.string.request_data_error)
                AppHelper.toast?.setText(message) ?: run { AppHelper.toast = Toast.makeText(FBApplication.Companion.app()!!, message, Toast.LENGTH_SHORT) }
                AppHelper.toast?.show()
            }
        })
    }

    // An inner class so that binding can read memberLevel, userId and memberCount from the
    // activity.
    inner class ClubMemberAdapter: BaseQuickAdapter<Any, BaseViewHolder>(R.layout.layout_item_club_member, ArrayList<Any>()) {
        override fun convert(holder: BaseViewHolder?, item: Any?) {
            convertMember(holder, item as ClubMemberBean.DataBean?)
        }

        /**
         * Each bound row sets the activity title from the level and memberCount. Only the
         * logged-in user's first-level list shows the invite-count row. In every branch the chat
         * button gets ComingSoonListener.
         */
        protected fun convertMember(holder: BaseViewHolder?, item: ClubMemberBean.DataBean?) {
            holder!!
            item!!
            Glide.with(mContext).load(item.image).placeholder(R.drawable.head_default).into(holder.getView<View>(R.id.iv_headimg) as ImageView)
            holder.setText(R.id.tv_user_name, "${item.nickname}（${item.mobile}）")
            holder.setText(R.id.tv_money, "¥${item.total_earnings}")
            if (memberLevel == "1") {
                if (userId.isNullOrEmpty()) {
                    setTitleText("一级俱乐部（$memberCount）")
                    (holder.getView<View>(R.id.ll_invite_num) as LinearLayout).visibility = View.VISIBLE
                    holder.setText(R.id.tv_invite_num, "${item.invite_num} 人")
                    holder.getView<TextView>(R.id.tv_go2chat).setOnClickListener(ComingSoonListener)
                } else {
                    setTitleText("二级俱乐部（$memberCount）")
                    holder.getView<TextView>(R.id.tv_go2chat).setOnClickListener(ComingSoonListener)
                }
            } else {
                setTitleText("二级俱乐部（$memberCount）")
                holder.getView<TextView>(R.id.tv_go2chat).setOnClickListener(ComingSoonListener)
            }
        }
    }
}
