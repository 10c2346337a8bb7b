/*
 * Fills an EngagementFragment's list from a paged member-list request. loadData goes through
 * resetPage and refreshData through nextPage on one request manager, and its listener later reads
 * that manager's page to choose what to do. Page 1 replaces the list, even with an empty one,
 * while later pages are appended and close the load-more indicator. Both callbacks return at once
 * if isDetachedState is set, so no views are touched after detachment.
 */
package com.zaltaria.flightbible.fragment

import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.EngagementReqManager
import com.zaltaria.flightbible.network.api.MemberListRequestManager

class CurrentEngagementFragment : EngagementFragment() {

    /**
     * The listener is created along with the field, so it captures this fragment, and the same
     * manager serves every page.
     */
    private val requestManager: MemberListRequestManager = MemberListRequestManager(FBApplication.INSTANCE!!, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            if (isDetachedState) return

            val response = (requestManager as MemberListRequestManager).responseModel?.data

            if (requestManager.page != 1) refreshLayout?.finishLoadmore()

            // A null response or an empty ArrayList counts as no data, and any other non-null
            // collection counts as data.
            if (response != null && (response !is ArrayList<*> || response.isNotEmpty())) {
                val dataSource = ArrayList<EngagementReqManager.EngagementItem>()

                response.forEach {
                    val item = EngagementReqManager.EngagementItem()
                    item.setCreateAt(it.createTime)
                    item.setProfileImage(it.cloudHeadImg)
                    item.setName(it.name)
                    item.setNumber(it.number)

                    dataSource.add(item)
                }

                if (requestManager.page == 1) replaceItems(dataSource)
                else appendItems(dataSource)
            } else if (requestManager.page == 1) {
                replaceItems(ArrayList())
            }

            refreshLayout?.apply {
                // This is the same test as above. For example, an empty list on page 3 gives
                // hasMore false, a toast and load-more switched off, while an empty page 1
                // switches off load-more with no toast.
                val hasMore = response != null && (response !is ArrayList<*> || response.isNotEmpty())

                // If not first page and with no data
                val showToast = requestManager.page != 1 && !hasMore

                if (showToast) {
                    Toast.makeText(FBApplication.INSTANCE, FBApplication.INSTANCE!!.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show()
                }

                setEnableLoadmore(hasMore)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            if (isDetachedState) return

            // A failure only closes the load-more indicator and leaves the shown items as they
            // were.
            if ((requestManager as MemberListRequestManager).page != 1) refreshLayout?.finishLoadmore()
        }
    })


    override fun loadData() {
        requestManager.resetPage()
    }

    override fun refreshData() {
        requestManager.nextPage()
    }
    
    /**
     * Returns this so that it can be chained when the fragment is built.
     */
    fun setPublishNumber(publishNumber: String?): CurrentEngagementFragment {
        requestManager.setPublishNumber(publishNumber)
        return this
    }
}
