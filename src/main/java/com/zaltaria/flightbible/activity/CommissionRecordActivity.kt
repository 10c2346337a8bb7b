/*
 * Shows a paged list of commission records for the logged-in user, using the same refresh and
 * load-more pattern as the club member screen. viewDidLoad wires the list and listeners and calls
 * autoRefresh. Each listener sets `page` and calls loadRecords, whose callback fills or extends
 * the adapter and toggles load-more based on a page size of 10. The adapter masks each phone
 * number and maps the numeric commission type to a label.
 */
package com.zaltaria.flightbible.activity

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.bean.CRBean
import com.zaltaria.flightbible.network2.NetworkClient
import com.zaltaria.flightbible.toast.AppHelper
import kotlinx.android.synthetic.main.activity_commission_record.*

/**
 * <p>描述：佣金记录</p>
 */
class CommissionRecordActivity : BackNavigationActivity() {

    // Holds the last parsed response and is overwritten on every request.
    var recordBean: CRBean? = null

    // Nothing in this class assigns it, so the user_id parameter always falls back to the stored
    // preferences id.
    private var userId: String = ""

    private var label: String = ""

    // One-based page number. Refresh sets it to 1 and load-more increments it before calling
    // loadRecords.
    var page: Int = 1

    val adapter = CommissionRecordAdapter()

    override fun getTitleText(): String = "佣金记录"

    override fun getRightView(): View? = null

    override fun getLayoutId(): Int = R.layout.activity_commission_record

    override fun viewDidLoad(v: View) {
        rv_commission_record.layoutManager = LinearLayoutManager(this)
        rv_commission_record.adapter = adapter
        rv_commission_record.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        smartRefreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                page = 1
                loadRecords()
            }
        })
        smartRefreshLayout.setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                ++page
                loadRecords()
            }
        })
        // Triggers the refresh listener, so page 1 loads as soon as the screen opens.
        smartRefreshLayout.autoRefresh()
    }

    fun loadRecords() {
        val params = HashMap<String, Any>()
        val config = getSharedPreferences("config", Context.MODE_PRIVATE)
        // This endpoint takes the id under "user_id".
        params.put("user_id", (if (userId.isEmpty()) config.getString("id", "") else userId)!!)
        params.put("limit", "10")
        params.put("page", page)
        NetworkClient.getInstance().post("/index/Rakeback/rakebacklist", params, object : NetworkClient.Callback {
            override fun onSuccess(s: String?) {
                recordBean = Gson().fromJson(s, CRBean::class.java)
                if (recordBean!!.code == 200) {
                    // An empty page only shows a toast and stops both indicators. The list keeps
                    // its current rows, and page is left as it is.
                    if (recordBean!!.data.size == 0) {
                        AppHelper.toast?.setText("暂无佣金记录") ?: run { AppHelper.toast = Toast.makeText(FBApplication.app()!!, "暂无佣金记录", Toast.LENGTH_SHORT) }
                        AppHelper.toast?.show()
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadmore()
                    } else {
                        // Example: 4 records means there is no further page, so load-more is
                        // turned off.
                        if (recordBean!!.data.size < 10) {
                            smartRefreshLayout.setEnableLoadmore(false)
                        }
                        if (page == 1) {
                            smartRefreshLayout.finishRefresh()
                            // Re-enables load-more after a full first page, since an earlier short
                            // page may have turned it off.
                            if (!smartRefreshLayout.isLoading() && recordBean!!.data.size >= 10) {
                                smartRefreshLayout.setEnableLoadmore(true)
                            }
                            adapter.setNewData(recordBean!!.data as List<Any>)
                        } else {
                            smartRefreshLayout.finishLoadmore()
                            adapter.addData(recordBean!!.data)
                        }
                    }
                } else {
                    // A non-200 reply undoes the load-more increment, but page never drops below
                    // 1.
                    if (page > 1) {
                        --page
                    }
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()
                }
            }

            override fun onFailure(s: String?) {
                if (page == 1) {
                    smartRefreshLayout.finishRefresh()
                } else {
                    // Rolls back the page so a retry of load-more requests the same page again.
                    smartRefreshLayout.finishLoadmore()
                    --page
                }
                val message = FBApplication.Companion.app()!!.getString(R.string.request_data_error)
                AppHelper.toast?.setText(message) ?: run { AppHelper.toast = Toast.makeText(FBApplication.Companion.app()!!, message, Toast.LENGTH_SHORT) }
                AppHelper.toast?.show()
            }
        })
    }

    inner class CommissionRecordAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.layout_item_commission_record, ArrayList<Any>()) {
        override fun convert(holder: BaseViewHolder?, item: Any?) {
            convertRecord(holder, item as CRBean.DataBean?)
        }

        protected fun convertRecord(holder: BaseViewHolder?, item: CRBean.DataBean?) {
            holder!!
            item!!
            if (item.mobile != null) {
                // Keeps the first three characters and everything from index 7 onward. For
                // "13812345678" this shows "138****5678".
                holder.setText(R.id.tv_user_name, "${item.nickname}（${item.mobile.substring(0, 3)
                        + "****" + item.mobile.substring(7, item.mobile.length)}）")
            } else {
                holder.setText(R.id.tv_user_name, "未知")
            }
            holder.setText(R.id.tv_datetime, item.create_time)
            // Only types 0, 1 and 3 have labels. Any other value sets no text on this view.
            when (item.rake_back_type) {
                0 -> holder.setText(R.id.tv_rake_back_type, "一级成员返佣：")
                1 -> holder.setText(R.id.tv_rake_back_type, "二级成员返佣：")
                3 -> holder.setText(R.id.tv_rake_back_type, "消费返佣：")
            }
            holder.setText(R.id.tv_commission_num, "¥ " + item.commission_num)
        }
    }
}
