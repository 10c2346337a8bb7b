/*
 * Pages through the current user's collected items by sending the user id, session id, a fixed
 * type of "2" and the page number to the collect list endpoint, and reads replies as
 * QuestionsReqManager.QuestionsModel. The page counter is shared by the request info, which reads
 * it each time the parameters are built, and by the callback, which steps it back on failure. For
 * that reason reloadData and loadNextPage change the page before they call loadData.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel

class QAMyFavReqManager(context: Context, onResponseListener: OnResponseListener) :
    BaseRequestManager<QuestionsReqManager.QuestionsModel>(context, onResponseListener) {

    /**
     * One-based page number. For example, a failed load of page 3 drops it to 2, so the next
     * loadNextPage asks for page 3 again.
     */
    var page = 1

    private val requestInfo = object : BaseRequestInfo() {

        // With no logged-in user, cid and sessionid are sent as empty strings.
        override fun parameter() = mapOf(
            "cid" to (UserManager.instance.currentUser?.userId ?: ""),
            "sessionid" to (UserManager.instance.currentUser?.sessionId ?: ""),
            "type" to "2",
            "page" to page.toString()
        )

        override fun url() = "/api/collect/collectlist"

        override fun requestType() = 0

    }

    private val requestListener = object : ModelCallback {

        override fun onSuccess(response: IResponseModel) {
            // A reply that arrives but whose success flag is false or null goes through the same
            // rollback as a failed request.
            if (response.success != true) {
                onFailure(response)
            }
        }

        // Roll back the page counter so the failed page can be requested again
        override fun onFailure(response: IResponseModel) {
            if (page > 1) {
                page--
            }
        }

        override fun validateParameter(parameter: Map<String, *>): Boolean {
            return true
        }

    }

    init {
        setRequestInfo(requestInfo)
        setRequestListener(requestListener)
    }

    fun reloadData() {
        page = 1
        loadData()
    }

    fun loadNextPage() {
        page++
        loadData()
    }

}
