/*
 * Fills an EngagementFragment's list from paged history records, using the same page-driven flow
 * as the member list. A result for page 1 replaces the items and a later page is appended. Each
 * record becomes an EngagementItem: its end time fills the date, and its times count is wrapped in
 * literal text to fill the number. When a later page comes back null or empty, a toast appears and
 * load-more is switched off.
 */
package com.zaltaria.flightbible.fragment

import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.EngagementReqManager
import com.zaltaria.flightbible.network.api.HistoryRecordRequestManager

class HistoryEngagementFragment : EngagementFragment() {

    private val requestManager: HistoryRecordRequestManager = HistoryRecordRequestManager(FBApplication.INSTANCE!!, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            // Once detached, the callback exits before it reads the response or touches
            // refreshLayout.
            if (isDetachedState) return

            val response = (requestManager as HistoryRecordRequestManager).responseModel?.data

            if (requestManager.page != 1) refreshLayout?.finishLoadmore()

            // A null response or an empty ArrayList is treated as no data. On page 1 that still
            // clears the list, so stale rows never survive a reload.
            if (response != null && (response !is ArrayList<*> || response.isNotEmpty())) {
                val dataSource = ArrayList<EngagementReqManager.EngagementItem>()

                response.forEach {
                    val item = EngagementReqManager.EngagementItem()
                    item.setCreateAt(it.endTime)
                    item.setName(it.name)
                    // For example, a times value of 5 becomes the prefix, then 5, then the suffix
                    // as one string.
                    item.setNumber("第" + it.times + "期")
                    item.setProfileImage(it.cloudHeadimg)

                    dataSource.add(item)
                }

                if (requestManager.page == 1) replaceItems(dataSource)
                else appendItems(dataSource)
            } else if (requestManager.page == 1) {
                replaceItems(ArrayList())
            }

            refreshLayout?.apply {
                // hasMore false both stops further load-more and, on pages after the first,
                // triggers the toast.
                val hasMore = response != null && (response !is ArrayList<*> || response.isNotEmpty())

                // If not first page and with no data
                val showToast = requestManager.page != 1 && !hasMore

                if (showToast)
                    Toast.makeText(FBApplication.INSTANCE, FBApplication.INSTANCE!!.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show()

                setEnableLoadmore(hasMore)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            if (isDetachedState) return

            // Page 1 failures leave the indicator alone, because only later pages are started from
            // load-more.
            if ((requestManager as HistoryRecordRequestManager).page != 1) refreshLayout?.finishLoadmore()
        }
    })

    override fun loadData() {
        requestManager.resetPage()
    }

    override fun refreshData() {
        requestManager.nextPage()
    }

    /**
     * Passes the id to the request manager as its activity id and returns this for chaining.
     */
    fun setId(id: String): HistoryEngagementFragment {
        requestManager.setActivityId(id)
        return this
    }
}
