/*
 * Shows the current user's recharge history in a ListView with pull-to-refresh and paged
 * load-more. The refresh layout's listeners drive the request manager, and its callback fills
 * dataSource, the list the adapter shares. Page 1 replaces the rows and later pages append to
 * them. Unlike a plain success, a response with null data is passed to onFailure. On page 1, null
 * data also keeps the old rows, because the list is cleared only when new data exists.
 */
package com.zaltaria.flightbible.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.adapter.BaseListViewAdapter
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.api.BaseRequestManager
import com.zaltaria.flightbible.network.api.RechargeHistoryRequestManager
import com.zaltaria.flightbible.network.model.RechargeHistoryResponseModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RechargeHistoryActivity : BackNavigationActivity() {

    private var rechargeHistoryAdapter: RechargeHistoryAdapter? = null
    private val dataSource = mutableListOf<RechargeHistoryResponseModel.RechargeItem>()
    private val requestManager = RechargeHistoryRequestManager(this, object : OnResponseListener {
        override fun onSuccess(requestManager: BaseRequestManager<*>) {
            // On page 1 the rows are cleared only when data is non-null, so a refresh with null
            // data keeps what was shown.
            if ((requestManager as RechargeHistoryRequestManager).page == 1) {
                findViewById<SmartRefreshLayout>(R.id.recharge_history_refresh).finishRefresh()
                if (requestManager.responseModel?.data != null) dataSource.clear()
            } else {
                findViewById<SmartRefreshLayout>(R.id.recharge_history_refresh).finishLoadmore()
            }

            val responseData = requestManager.responseModel?.data
            if (responseData != null) {
                dataSource.addAll(responseData)
                rechargeHistoryAdapter?.notifyDataSetChanged()
            } else {
                // Null data is treated as a failure; onFailure finishes the same spinner a second
                // time and leaves the list unchanged.
                onFailure(requestManager)
            }

            // A null or empty page disables load-more until a later response has items again.
            findViewById<SmartRefreshLayout>(R.id.recharge_history_refresh).setEnableLoadmore(responseData.isNullOrEmpty().not())
            // The toast shows only for a page after the first with no items.
            if (requestManager.page === 1 || responseData.isNullOrEmpty().not()) {
            } else {
                Toast.makeText(FBApplication.INSTANCE, FBApplication.INSTANCE!!.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show()
            }

        }

        // Failure only ends whichever spinner matches the page; the rows stay.
        override fun onFailure(requestManager: BaseRequestManager<*>) {
            if ((requestManager as RechargeHistoryRequestManager).page === 1) {
                findViewById<SmartRefreshLayout>(R.id.recharge_history_refresh).finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.recharge_history_refresh).finishLoadmore()
            }
        }
    })

    override fun contentView(): Int = R.layout.activity_recharge_history

    override fun coustomView(): View? = null

    override fun title(): String = getString(R.string.recharge_history)

    override fun viewDidLoad(v: View) {

        // The adapter gets the same list instance that the callbacks fill.
        rechargeHistoryAdapter = RechargeHistoryAdapter(this, dataSource)
        findViewById<ListView>(R.id.recharge_history_list).adapter = rechargeHistoryAdapter


        // Passes currentUser as it is, with no !!, on every refresh; later pages reuse what this
        // set.
        findViewById<SmartRefreshLayout>(R.id.recharge_history_refresh).setOnRefreshListener { refreshLayout ->
            requestManager.setUser(UserManager.getInstance().currentUser).reloadData()
        }
        findViewById<SmartRefreshLayout>(R.id.recharge_history_refresh).setOnLoadmoreListener { refreshLayout ->
            requestManager.loadNextPage()
        }
        // Fires the refresh listener, which loads the first page.
        findViewById<SmartRefreshLayout>(R.id.recharge_history_refresh).autoRefresh()

    }

    /**
     * ListView adapter that binds each recharge's amount and creation time into
     * cell_recharge_history.
     */
    class RechargeHistoryAdapter(context: Context, dataSource: MutableList<RechargeHistoryResponseModel.RechargeItem>) : BaseListViewAdapter<RechargeHistoryAdapter.ViewHolder, RechargeHistoryResponseModel.RechargeItem>(context, dataSource) {
        @SuppressLint("SimpleDateFormat")
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // The !! throws if getItem returns null for this position.
            val item = getItem(position)!!
            // payMoney is put into the recharge_amount_yuan format string.
            viewHolder.convertView.findViewById<TextView>(R.id.cell_recharge_history_title).text = String.format(context!!.getString(R.string.recharge_amount_yuan), item.payMoney)
            // If building or formatting the date throws, the current time is shown instead, in the
            // same pattern.
            viewHolder.convertView.findViewById<TextView>(R.id.cell_recharge_history_date).text = try { SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(Date(item.createAt)) } catch (e: Exception) { SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(Date()) }
        }

        override fun getLayoutId(): Int = R.layout.cell_recharge_history

        override fun onCreateViewHolder(convertView: View): ViewHolder = ViewHolder(convertView)

        /**
         * Holds only the row view, so each bind looks its text views up by id.
         */
        class ViewHolder(val convertView: View) {}
    }
}
