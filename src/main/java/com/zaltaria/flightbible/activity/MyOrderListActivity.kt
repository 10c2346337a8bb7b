/*
 * Shows the current user's orders as a paged list with pull-to-refresh and load-more. The refresh
 * layout's listeners call the request manager, and its response callback writes into dataSource.
 * The adapter wraps that same list instance, so notifyDataSetChanged is enough to show new rows. A
 * page-1 result replaces the rows, and any later page appends to them. viewDidLoad builds the
 * adapter before autoRefresh starts the first request, so the first response already has a list
 * view to fill.
 */
package com.zaltaria.flightbible.activity

import android.graphics.Bitmap
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.api.BaseRequestManager
import com.zaltaria.flightbible.network.api.MyOrderListRequestManager
import com.zaltaria.flightbible.network.model.MyOrderListResponseModel
import com.zaltaria.flightbible.view.LinearItemDecoration

class MyOrderListActivity: BackNavigationActivity() {

    /**
     * Null until viewDidLoad runs; the callbacks use ?. so a response arriving earlier updates
     * only dataSource.
     */
    private var orderListAdapter: MyOrderListAdapter? = null
    /**
     * The adapter holds this same list, so it must be changed in place, never reassigned.
     */
    private val dataSource = mutableListOf<MyOrderListResponseModel.MyOrderListItem>()
    /**
     * Created with the activity, before any view exists, so the callbacks look the refresh layout
     * up by id on each response rather than caching it.
     */
    private val orderListRequestManager = MyOrderListRequestManager(this, object: OnResponseListener {
        override fun onSuccess(requestManager: BaseRequestManager<*>) {
            // A page-1 response is the result of a refresh: it stops the refresh spinner and drops
            // old rows. Any other page stops the load-more spinner and keeps the rows.
            if ((requestManager as MyOrderListRequestManager).page == 1) {
                findViewById<SmartRefreshLayout>(R.id.common_refresh).finishRefresh()
                dataSource.clear()
            } else {
                findViewById<SmartRefreshLayout>(R.id.common_refresh).finishLoadmore()
            }

            // Null data leaves the list as it is, though on page 1 it was already cleared above.
            val modelData = requestManager.responseModel?.data
            if (modelData != null) {
                dataSource.addAll(modelData)
                orderListAdapter?.notifyDataSetChanged()
            }

            // A null or empty page turns load-more off; for example, page 3 returning [] stops
            // further loading until a later response brings items again.
            findViewById<SmartRefreshLayout>(R.id.common_refresh).setEnableLoadmore(modelData.isNullOrEmpty().not())
            // The toast shows only when a page after the first comes back null or empty.
            if (requestManager.page === 1 || modelData.isNullOrEmpty().not()) {
            } else {
                Toast.makeText(FBApplication.INSTANCE, FBApplication.INSTANCE!!.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show()
            }
        }

        // A failure only stops the matching spinner; the rows already shown stay.
        override fun onFailure(requestManager: BaseRequestManager<*>) {
            if ((requestManager as MyOrderListRequestManager).page === 1) {
                findViewById<SmartRefreshLayout>(R.id.common_refresh).finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.common_refresh).finishLoadmore()
            }
        }
    })

    override fun contentView(): Int = R.layout.common_refresh_recycler

    override fun coustomView(): View? = null

    override fun title(): String = getString(R.string.my_order)

    override fun viewDidLoad(v: View) {

        orderListAdapter = MyOrderListAdapter(dataSource)
        findViewById<RecyclerView>(R.id.common_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.common_recycler).addItemDecoration(LinearItemDecoration(2, 0, 0, 0))
        findViewById<RecyclerView>(R.id.common_recycler).adapter = orderListAdapter

        // Each refresh reads the user id and session id afresh from the current user; the !!
        // throws if nobody is logged in.
        findViewById<SmartRefreshLayout>(R.id.common_refresh).setOnRefreshListener { refreshLayout ->
            orderListRequestManager.setUserId(UserManager.getInstance().currentUser!!.userId).setSessionId(UserManager.getInstance().currentUser!!.sessionId).reloadData()
        }
        // Load-more relies on the user id and session id set by an earlier refresh.
        findViewById<SmartRefreshLayout>(R.id.common_refresh).setOnLoadmoreListener { refreshLayout ->
            orderListRequestManager.loadNextPage()
        }
        // This fires the refresh listener above, which loads the first page.
        findViewById<SmartRefreshLayout>(R.id.common_refresh).autoRefresh()

    }

    class MyOrderListAdapter(dataSource: MutableList<MyOrderListResponseModel.MyOrderListItem>): BaseQuickAdapter<MyOrderListResponseModel.MyOrderListItem, BaseViewHolder>(R.layout.cell_my_order, dataSource) {
        /**
         * Binds one row; a null holder, view or item leaves the row unbound.
         */
        override fun convert(viewHolder: BaseViewHolder?, item: MyOrderListResponseModel.MyOrderListItem?) {
            val itemView = viewHolder?.convertView
            if (itemView != null && item != null) {
                // A pic that does not start with "http" is treated as a relative path and passed
                // through buildImageUrl. A null pic shows icon_default instead.
                ImageLoader.getInstance().displayImage(item.pic?.let { if (it.startsWith("http")) it else OssUploader.getInstance().buildImageUrl(it) }, itemView.findViewById<AppCompatImageView>(R.id.cell_my_order_image), DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_default)
                        .showImageOnFail(R.drawable.icon_default)
                        .showImageOnLoading(R.drawable.icon_default)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build())
                itemView.findViewById<TextView>(R.id.cell_my_order_title).text = item.title
                itemView.findViewById<TextView>(R.id.cell_my_order_fee).text = "\uffe5${item.price}"
            }
        }

    }
}
