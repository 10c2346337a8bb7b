/*
 * Builds and tracks a paged POST request for a user's recharge records. setUser stores the cid and
 * sessionid values, and reloadData or loadNextPage set the page before calling the inherited
 * loadData. The request-info object reads userId, sessionId and page each time parameter() runs,
 * so they must be set before loading. The callback steps page back by one when a response reports
 * failure, so a failed next-page load leaves page where it was before.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.RequestGenerator
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.network.model.RechargeHistoryResponseModel

import java.util.HashMap

class RechargeHistoryRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<RechargeHistoryResponseModel>(context, onResponseListener) {
    private var userId: String? = null
    private var sessionId: String? = null
    /**
     * Page to request, starting at 1; readable from outside but changed only by reload, next-page
     * and failure rollback.
     */
    var page: Int = 1
        private set

    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {
            override fun url(): String {
                return "/api/user/getrechargerecord"
            }

            override fun requestType(): Int {
                return BaseRequestInfo.POST
            }


            override fun parameter(): Map<String, Any> {
                val parameter = HashMap<String, Any>()
                // A null user field is left out of the body instead of being sent as null.
                userId?.let { parameter["cid"] = it }
                sessionId?.let { parameter["sessionid"] = it }
                // Sent as a string, e.g. page 2 becomes "2".
                parameter["p"] = "" + page
                return parameter
            }

            override fun requestBodyType(): Int {
                return RequestGenerator.TYPE_JSON;
            }
        }

    private val requestListener: ModelCallback = object : ModelCallback {
            override fun validateParameter(parameter: Map<String, *>): Boolean {
                return true
            }

            override fun onSuccess(response: IResponseModel) {
                val success = response.success
                // A null success flag also counts as failure, so the page rollback runs.
                if (success == null || !success) {
                    onFailure(response)
                }
            }

            override fun onFailure(response: IResponseModel) {
                // Floored at 1: after loadNextPage moves 2 to 3, a failure brings it back to 2,
                // but page 1 never drops to 0.
                if (page > 1)
                    page--
            }
        }

    init {
        setRequestInfo(requestInfoListener)
        setRequestListener(requestListener)
    }

    fun setUser(user: User?): RechargeHistoryRequestManager {
        this.userId = user?.userId
        this.sessionId = user?.sessionId
        return this
    }

    fun reloadData() {
        page = 1
        loadData()
    }

    /**
     * 加载下一页
     */
    fun loadNextPage() {
        // Incremented before loading so parameter() sends the new page; onFailure undoes it.
        page++
        loadData()
    }

}
