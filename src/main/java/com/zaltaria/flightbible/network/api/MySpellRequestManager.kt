/*
 * Fetches the current user's list from "/api/Appointmentflight/Myaflist" as SpellListInfoModel,
 * one page at a time, through the inherited request machinery. The init block passes requestInfo
 * and requestListener to the base class. reloadData and loadNextPage set page first and then call
 * loadData, and parameter() reads page only when the request is built. The listener undoes a page
 * advance when a load fails, so page stays on the last page that loaded.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.network.model.SpellListInfoModel

class MySpellRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<SpellListInfoModel>(context, onResponseListener) {

    // <editor-fold desc="request">
    override fun shouldReadCache(): Boolean {
        return true
    }

    private val requestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/Appointmentflight/Myaflist"
        }

        override fun requestBodyType(): Int {
            return 0
        }

        override fun parameter(): Map<String, Any> {
            val map = HashMap<String, Any>()
            // With no current user, uid and sessionid are still sent, as empty strings rather than
            // left out.
            map["uid"] = UserManager.instance.currentUser?.userId ?: ""
            map["sessionid"] = UserManager.instance.currentUser?.sessionId ?: ""
            map["page"] = page.toString()
            return map
        }

        override fun requestType(): Int {
            return 1
        }
    }

    private val requestListener = object : ModelCallback {
        override fun validateParameter(parameter: Map<String, *>): Boolean {
            return true
        }

        override fun onSuccess(response: IResponseModel) {
            // A response whose success flag is false or null counts as a failure, so the page
            // rollback below runs for it too.
            if (response.success != true) { //返回失败
                onFailure(response)
            }
        }

        override fun onFailure(response: IResponseModel) {
            // Undoes loadNextPage's increment. A failed load of page 3 leaves page at 2, and a
            // failure on page 1 keeps it at 1.
            if (page > 1) {
                page--
            }
        }
    }

    // </editor-fold>

    var page = 1
        /**
         * Only reloadData, loadNextPage and the failure rollback change page.
         */
        private set

    // <editor-fold desc="init">
    init {
        setRequestInfo(requestInfo)
        setRequestListener(requestListener)
    }
    // </editor-fold>

    // <editor-fold desc="实现方法">
    fun reloadData() {
        page = 1
        loadData()
    }

    fun loadNextPage() {
        page++
        loadData()
    }

    // </editor-fold>
}
