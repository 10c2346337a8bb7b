/*
 * Loads the user's order list twenty entries at a time with a JSON POST and keeps the current page
 * between calls. parameter() builds page, size and the optional cid and sessionid from the fields
 * when the request is built, so setUserId and setSessionId must come before reloadData or
 * loadNextPage. The request listener treats any response without a success of true as a failure
 * and then moves page back.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.RequestGenerator
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.network.model.MyOrderListResponseModel

class MyOrderListRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<MyOrderListResponseModel>(context, onResponseListener) {

    var page: Int = 1
        private set

    /**
     * The page size is sent as the string "20" next to page.
     */
    private val size = "20"

    private var userId: String? = null

    private var sessionId: String? = null

    private val requestInfoListener = object : BaseRequestInfo() {

        override fun url(): String {
            return "/Api/User/Myorder"
        }

        override fun requestType(): Int {
            return POST
        }

        override fun parameter(): Map<String, Any> {
            val parameter = HashMap<String, Any>()
            parameter["page"] = page.toString()
            parameter["size"] = size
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
            if (response.success != true)
                onFailure(response)
        }

        override fun onFailure(response: IResponseModel) {
            // This undoes the increment from loadNextPage: if loading page 4 fails, page returns
            // to 3 and another loadNextPage retries 4. A failed reload stays at 1.
            if (page > 1) page--
        }

    }

    init {
        setRequestInfo(requestInfoListener)
        setRequestListener(requestListener)
    }

    fun setUserId(userId: String?): MyOrderListRequestManager {
        this.userId = userId
        return this
    }

    fun setSessionId(sessionId: String?): MyOrderListRequestManager {
        this.sessionId = sessionId
        return this
    }

    fun reloadData() {
        // Setting page to 1 before loadData makes the request ask for the first page, whatever was
        // loaded before.
        page = 1
        loadData()
    }

    fun loadNextPage() {
        page++
        loadData()
    }

}
