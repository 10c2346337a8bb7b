/*
 * Loads the coin apply list from "/api/bskycoin/applylist" one page at a time. The page counter
 * goes up before a request is sent. The model callback moves it back down on failure, so the
 * counter matches the last page that loaded. Call setUser to give the uid and sessionid, then use
 * reloadData or loadNextPage.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.ConversionRecordModle
import com.zaltaria.flightbible.network.model.IResponseModel

class ConversionRecordReqManager(context: Context, onResponseListener: OnResponseListener)
    : BaseRequestManager<ConversionRecordModle>(context, onResponseListener) {

    private var userId: String? = null
    private var sessionId: String? = null
    /**
     * Callers can read the page number, but only reloadData, loadNextPage and the failure rollback
     * change it.
     */
    var page = 1
        private set
    /**
     * Fixed page size, sent as the string "20".
     */
    private var size = 20

    private val requestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/bskycoin/applylist"
        }

        override fun parameter(): Map<String, Any> {
            val map = HashMap<String, Any>()
            // With no user set, uid and sessionid are left out of the map, not sent empty.
            if (userId != null) {
                map.put("uid", userId!!)
            }
            if (sessionId != null) {
                map.put("sessionid", sessionId!!)
            }
            map.put("page", page.toString())
            map.put("size", size.toString())
            return map
        }

        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }
    }

    init {
        setRequestInfo(requestInfo)
    }

    private val requestListener = object : ModelCallback {
        override fun validateParameter(parameter: Map<String, *>): Boolean {
            return true
        }

        override fun onSuccess(response: IResponseModel) {
            // A response with a success flag other than true, including null, goes through the
            // same rollback as a network failure.
            if (response.getSuccess() != true) {
                onFailure(response)
            }
        }

        override fun onFailure(response: IResponseModel) {
            // Undoes the increment from loadNextPage. If page 3 fails, the counter goes back to 2.
            // Page 1 never goes below 1, so a failed reload stays on 1.
            if (page > 1) {
                page--
            }
        }
    }

    /**
     * Property initializers and init blocks run in the order they are declared. This block must
     * stay below requestListener, or it would pass a field that has not been set yet.
     */
    init {
        setRequestListener(requestListener)
    }

    fun setUser(user: User?): ConversionRecordReqManager {
        this.userId = user?.userId
        this.sessionId = user?.sessionId
        return this
    }

    fun reloadData() {
        this.page = 1
        loadData()
    }

    /**
     * Increments before loading, so parameter() sends the new page number.
     */
    fun loadNextPage() {
        this.page += 1
        loadData()
    }


}
