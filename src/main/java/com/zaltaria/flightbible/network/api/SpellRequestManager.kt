/*
 * Loads the public list page by page, sending only the page number under the key p with no user or
 * session. The paging steps match the other list managers: page moves before the inherited
 * loadData runs, and the registered callback steps back one page when a load is reported as
 * failed.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.network.model.SpellListInfoModel

class SpellRequestManager(
    context: Context,
    onResponseListener: OnResponseListener
) : BaseRequestManager<SpellListInfoModel>(context, onResponseListener) {

    private var page = 1

    private val requestInfo: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String = "/api/Appointmentflight/Appointmentflightlist"
        override fun parameter(): Map<String, Any> {
            val parameter: MutableMap<String, Any> = hashMapOf()
            parameter["p"] = page.toString()
            return parameter
        }

        // This uses request type 0 and does not override requestBodyType, unlike the other list
        // managers here.
        override fun requestType(): Int = 0
    }

    private val requestListener = object : ModelCallback {
        override fun validateParameter(parameter: Map<String, *>): Boolean = true
        override fun onSuccess(response: IResponseModel) {
            // A missing or false success flag goes through the same rollback as a failure.
            if (response.success != true) {
                onFailure(response)
            }
        }

        override fun onFailure(response: IResponseModel) {
            // Undo the page step of the failed load
            if (page > 1) {
                page -= 1
            }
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

    fun getPage(): Int = page

    /**
     * Increments first, so parameter() already sees the new page when loadData builds the request.
     */
    fun loadNextPage() {
        page += 1
        loadData()
    }

    override fun shouldReadCache(): Boolean {
        return true
    }
}
