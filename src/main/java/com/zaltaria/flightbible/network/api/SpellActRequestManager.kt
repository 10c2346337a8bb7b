/*
 * Loads a paged list of activities for the current user, keeping the page number in this manager.
 * loadNextPage and reloadData change page before calling the inherited loadData, and parameter()
 * reads page when it builds the map. The registered ModelCallback winds page back when a load is
 * reported as failed, so the counter tracks the last page that did not fail.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.network.model.SpellActListInfoModel

class SpellActRequestManager(
    context: Context,
    onResponseListener: OnResponseListener
) : BaseRequestManager<SpellActListInfoModel>(context, onResponseListener) {

    /**
     * Pages are 1-based; this is never pushed below 1 by the rollback.
     */
    private var page = 1

    private val requestInfo: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String = "/api/Appointmentflight/Afactivityofflinelist"
        override fun parameter(): Map<String, Any> {
            val parameter: MutableMap<String, Any> = hashMapOf()
            parameter["uid"] = UserManager.instance.currentUser?.userId ?: ""
            parameter["sessionid"] = UserManager.instance.currentUser?.sessionId ?: ""
            parameter["page"] = page.toString()
            return parameter
        }

        override fun requestType(): Int = 1
        override fun requestBodyType(): Int = 0
    }

    private val requestListener = object : ModelCallback {
        // Accepts every parameter map.
        override fun validateParameter(parameter: Map<String, *>): Boolean = true
        override fun onSuccess(response: IResponseModel) {
            // A success flag that is false or null is treated as a failure, so the page rollback
            // still happens.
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

    /**
     * Resets to the first page before loading, discarding any page reached earlier.
     */
    fun reloadData() {
        page = 1
        loadData()
    }

    fun getPage(): Int = page

    fun loadNextPage() {
        page += 1
        loadData()
    }

    override fun shouldReadCache(): Boolean {
        return true
    }
}
