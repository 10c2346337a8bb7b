/*
 * Loads a paged enrolment list for one afid on behalf of the current user. setMessage picks the
 * afid, and loadNextPage and reloadData move page before calling the inherited loadData.
 * parameter() reads both fields whenever it builds the map. The registered ModelCallback rolls
 * page back by one when a load is reported as failed, so page stays on the last page that did not
 * fail.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.network.model.SpellApplyListModel

class SpellApplyRequestManager(
    context: Context,
    onResponseListener: OnResponseListener
) : BaseRequestManager<SpellApplyListModel>(context, onResponseListener) {

    private var page = 1
    private var afid: String? = null

    private val requestInfo: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String = "/api/Appointmentflight/Afenrolllist"
        override fun parameter(): Map<String, Any> {
            val parameter: MutableMap<String, Any> = hashMapOf()
            parameter["uid"] = UserManager.instance.currentUser?.userId ?: ""
            parameter["sessionid"] = UserManager.instance.currentUser?.sessionId ?: ""
            parameter["page"] = page.toString()
            // A null afid is sent as an empty string.
            parameter["afid"] = afid ?: ""
            return parameter
        }

        override fun requestType(): Int = 1
        override fun requestBodyType(): Int = 0
    }

    private val requestListener = object : ModelCallback {
        override fun validateParameter(parameter: Map<String, *>): Boolean = true
        override fun onSuccess(response: IResponseModel) {
            // A success flag that is false or null is handled as a failure.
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
     * Only the page is reset; the afid from setMessage is kept, so a reload queries the same list.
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

    /**
     * Changing afid leaves page unchanged, so call reloadData afterwards to start the new list at
     * page 1.
     */
    fun setMessage(afid: String?): SpellApplyRequestManager {
        this.afid = afid
        return this
    }

    override fun shouldReadCache(): Boolean {
        return true
    }
}
