/*
 * Loads a paged activity list for a user with a JSON POST and tracks the page number across calls.
 * Setters store status, user id and session id, which parameter() reads when the request is built.
 * reloadData restarts at page 1, and loadNextPage moves ahead one page before loading. The request
 * listener moves page back when a load fails or returns a success other than true, so calling
 * loadNextPage again asks for the same page.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.RequestGenerator
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.EngagementActionResponseModel
import com.zaltaria.flightbible.network.model.IResponseModel

class EngagementActionRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<EngagementActionResponseModel>(context, onResponseListener) {

    /**
     * Callers can read the page to tell a first page from a later one, but only this class changes
     * it.
     */
    var page: Int = 1
        private set

    private var status: Int = 0

    private var userId: String? = null
    private var sessionId: String? = null

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/user/activitylist"
        }

        override fun requestType(): Int {
            return POST
        }

        override fun parameter(): Map<String, Any> {
            val parameter = HashMap<String, Any>()
            parameter["status"] = status.toString()
            parameter["p"] = page.toString()
            // cid and sessionid are left out of the map when null rather than sent empty.
            if (userId != null) parameter["cid"] = userId!!
            if (sessionId != null) parameter["sessionid"] = sessionId!!
            return parameter
        }

        override fun requestBodyType(): Int {
            return RequestGenerator.TYPE_JSON
        }
    }

    private val requestListener = object : ModelCallback {
        override fun validateParameter(parameter: Map<String, *>): Boolean {
            return true
        }

        override fun onSuccess(response: IResponseModel) {
            // A false or null success goes through onFailure, so both outcomes share the same
            // rollback.
            if (response.success != true)
                onFailure(response)
        }

        override fun onFailure(response: IResponseModel) {
            // The rollback undoes the increment from loadNextPage: if page 3 fails, page returns
            // to 2 and the next loadNextPage requests 3 again. Page never drops below 1.
            if (page > 1) page--
        }

    }

    init {
        setRequestInfo(requestInfoListener)
        setRequestListener(requestListener)
    }

    fun setStatus(status: Int): EngagementActionRequestManager {
        this.status = status
        return this
    }

    fun setUserId(userId: String?): EngagementActionRequestManager {
        this.userId = userId
        return this
    }

    fun setSessionId(sessionId: String?): EngagementActionRequestManager {
        this.sessionId = sessionId
        return this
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
