/*
 * Shows the signed-in user's withdrawal records as a paged list, along with their balance and
 * total withdrawn amount. viewDidLoad attaches an adapter over the shared records list and gives
 * the request manager the current user. It then hooks pull-to-refresh and load-more to
 * reqManager.refresh and reqManager.nextPage, and starts an automatic refresh. The listener uses
 * reqManager.currentPage to decide whether a response replaces the list (page 1) or extends it. It
 * then updates both amount labels and turns load-more on or off. WithdrawRecordAdapter renders
 * each record into a cell, and trims the bank name in place.
 */
package com.zaltaria.flightbible.activity

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.MoneyRecordReqManager
import com.zaltaria.flightbible.network.api.WithDrawRecordReqManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.IForegroundSpan
import com.zaltaria.flightbible.view.IRecyclerView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class WithDrawRecordActivity : BackNavigationActivity() {

    /**
     * Backing list handed to the adapter in viewDidLoad; the request listener mutates it and then
     * calls notifyDataSetChanged.
     */
    private val records: MutableList<WithDrawRecordReqManager.MRRModel.WithDrawItem> = arrayListOf()
    private var adapter:WithdrawRecordAdapter?= null
    /**
     * Both callbacks look up common_refresh by id, so they rely on the activity's layout already
     * being set when a response arrives.
     */
    private val reqManager: WithDrawRecordReqManager = WithDrawRecordReqManager(this, object:RequestListener{
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            requestManager as WithDrawRecordReqManager
            // Page 1 is a refresh, so old records are cleared before appending and the first page
            // replaces the list.
            if(requestManager.currentPage == 1){
                findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.finishRefresh()
                records.clear()
            }else{
                findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.finishLoadmore()
            }

            val model = requestManager.responseModel
            val data: WithDrawRecordReqManager.MRRModel.WithDrawData? = model?.data
            if(data != null){
                // Null or empty amounts leave the matching label as it is (see setAmountTexts).
                setAmountTexts(data.balance, data.withDrawed)
                data.list?.let { records += it }
                adapter?.notifyDataSetChanged()
            }else{
                adapter?.notifyDataSetChanged()
                onFailure(requestManager)
            }

            val list = data?.list
            // lists that are not an ArrayList are never treated as empty
            val isEmpty = when (list) {
                null -> true
                is ArrayList<*> -> list.isEmpty()
                else -> false
            }
            // For example, page 3 returning an empty ArrayList gives isEmpty true and canLoadMore
            // false. showError is then true, so the no-more-data toast appears and load-more is
            // disabled.
            val canLoadMore = ! isEmpty
            // The toast is limited to pages after the first; an empty first page only disables
            // load-more.
            val showError = requestManager.currentPage != 1
            if(!canLoadMore && showError){
                AppHelper.showToast(FBApplication.getInstance()!!.getString(R.string.no_more_data), android.widget.Toast.LENGTH_SHORT)
            }
            // A later refresh that returns items turns load-more back on here.
            findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.setEnableLoadmore(canLoadMore)
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            requestManager as WithDrawRecordReqManager
            if(requestManager.currentPage == 1){
                findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.finishRefresh()
            }else{
                findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.finishLoadmore()
            }
        }

    })
    override fun viewDidLoad(v: View) {
        adapter = WithdrawRecordAdapter(this@WithDrawRecordActivity, records)
        findViewById<IRecyclerView>(R.id.common_recycler).adapter = adapter
        findViewById<IRecyclerView>(R.id.common_recycler).layoutManager = LinearLayoutManager(this@WithDrawRecordActivity)
        // The user must be set before the autoRefresh at the end of this method triggers the first
        // request.
        reqManager.setUser(UserManager.instance.getUser())

        // Shows the cached balance before any response. A null value is interpolated as the text
        // "null". The span starts at 3, just after the 3-character label and newline, so the
        // amount and unit are coloured.
        val total = "余额\n${UserManager.instance.getUser()?.freeUsableCurrency}元"
        val len = total.length
        val totalString = SpannableString(total)
        totalString.setSpan(
            IForegroundSpan(
                ContextCompat.getColor(
                    this@WithDrawRecordActivity,
                    R.color.act_money
                ), 16
            ),
            3,
            len,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.wdr_total).text = totalString

        // The withdrawn total shows 0 until a response supplies it. The span starts at 4 to skip
        // the 4-character label and newline.
        val wd = "已提现\n0元"
        val wdl = wd.length
        val wdString = SpannableString(wd)
        wdString.setSpan(
            IForegroundSpan(
                ContextCompat.getColor(
                    this@WithDrawRecordActivity,
                    R.color.act_money
                ), 16
            ),
            4,
            wdl,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.wdr_wd).text = wdString

        // Redraws through the shared helper. A null balance becomes "", which leaves the balance
        // label set above, while withdrawed takes its default "0".
        setAmountTexts(UserManager.instance.getUser()?.freeUsableCurrency?:"")

        // Paging state lives in reqManager; onSuccess tells refreshes from page loads only by
        // currentPage.
        findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout?) {
                reqManager.refresh()
            }

        })

        findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
            override fun onLoadmore(layout: RefreshLayout?) {
                reqManager.nextPage()
            }

        })

        //Start Refresh
        findViewById<SmartRefreshLayout>(R.id.common_refresh)!!.autoRefresh(0)
    }

    /**
     * Rebuilds each label only when its value is non-null and non-empty. Example:
     * setAmountTexts("12.5") builds an 8-character string and colours positions 3 to 8, and
     * withdrawed defaults to "0".
     */
    private fun setAmountTexts(balance: String?, withdrawed: String? = "0") {
        if(!balance.isNullOrEmpty()){
            val total = "余额\n${balance}元"
            val len = total.length
            val totalString = SpannableString(total)
            totalString.setSpan(
                IForegroundSpan(
                    ContextCompat.getColor(
                        this@WithDrawRecordActivity,
                        R.color.act_money
                    ), 16
                ),
                3,
                len,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            findViewById<TextView>(R.id.wdr_total).text = totalString
        }

        if(!withdrawed.isNullOrEmpty()){
            val wd = "已提现\n${withdrawed}元"
            val wdl = wd.length
            val wdString = SpannableString(wd)
            wdString.setSpan(
                IForegroundSpan(
                    ContextCompat.getColor(
                        this@WithDrawRecordActivity,
                        R.color.act_money
                    ), 16
                ),
                4,
                wdl,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            findViewById<TextView>(R.id.wdr_wd).text = wdString
        }
    }

    /**
     * Cells use cell_withdraw_record. The data source is the activity's records list.
     */
    class WithdrawRecordAdapter(private val context:Context, dataSource:MutableList<WithDrawRecordReqManager.MRRModel.WithDrawItem>): com.chad.library.adapter.base.BaseQuickAdapter<WithDrawRecordReqManager.MRRModel.WithDrawItem, BaseViewHolder>(R.layout.cell_withdraw_record, dataSource) {
        override fun convert(helper: BaseViewHolder?, item: WithDrawRecordReqManager.MRRModel.WithDrawItem?) {
            bindRecordItem(helper, item)
        }

        /**
         * Returns early without touching the cell when the holder view or the item is null;
         * otherwise it fills six text views from the item.
         */
        protected fun bindRecordItem(holder: BaseViewHolder?, item: WithDrawRecordReqManager.MRRModel.WithDrawItem?){
            val container = holder?.convertView
            if (container == null || item == null) {
                return
            }
            container.findViewById<TextView>(R.id.cell_wd_status).let{ textView ->
                val desc = "申请状态：${item.status}"
                // Colouring starts at 5, after the 5-character status label, so only the status
                // value is highlighted.
                val length = desc.length
                val descString = SpannableString(desc)
                descString.setSpan(
                    IForegroundSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.act_money
                        ), 16
                    ),
                    5,
                    length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                textView.text = descString
            }
            container.findViewById<TextView>(R.id.cell_wd_deny).let {textView ->
                textView.text = "拒绝原因：${item.denyReason}"
                // The text is set even when empty, but the row is hidden unless denyReason is
                // non-null and non-empty.
                textView.visibility = if(item.denyReason?.isNotEmpty() == true) View.VISIBLE else View.GONE
            }
            container.findViewById<TextView>(R.id.cell_wd_money).let { textView ->
                textView.text = "提现金额：${item.totalFee}元"
            }
            container.findViewById<TextView>(R.id.cell_wd_time).let { textView ->
                val date = try {
                    // item.time is treated as seconds and converted to milliseconds. For example,
                    // 60 becomes 60000, one minute after the epoch. If construction throws, the
                    // current time is shown instead.
                    Date(item.time * 1000)
                }catch (e:Exception){
                    Date()
                }
                // A new formatter is built on each bind. It uses Locale.CHINA and the device's
                // default time zone.
                textView.text = "申请日期：${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date)}"
            }
            container.findViewById<TextView>(R.id.cell_wd_no).let { textView ->
                textView.text = "提现单号：${item.flowNum}"
            }
            container.findViewById<TextView>(R.id.cell_wd_bank).let { textView ->
                val bankInfo = item.bank?.run{
                    // lastIndexOf gives -1 when there is no "行", so end becomes 0 and the bank
                    // name is kept whole. Example: "A行B" keeps "A行", dropping the
                    // trailing "B".
                    val end = lastIndexOf("行") + 1
                    if (end == 0) this else substring(0, end)
                }
                // The item itself is overwritten, so rebinding the same item trims it again. That
                // is harmless, because the result already ends at its last "行" or has none.
                item.bank = bankInfo
                // Shows the trimmed bank name, two spaces, then the card number. A null bank is
                // shown as "null".
                textView.text = "转入：${item.bank}  ${item.bankCard}"
            }
        }
    }

    /**
     * Layout inflated for this screen; it must contain common_refresh, common_recycler, wdr_total
     * and wdr_wd.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_withdraw_record
    }

    override fun getCustomTitleView(): View? {
        return null
    }

    /**
     * Fixed title text for the screen; getCustomTitleView returns no custom title view.
     */
    override fun getTitleText(): String {
        return "提现记录"
    }
}
