/*
 * Fetches a paged sponsor list from getsponsor as a SponsorListModel, and the base manager is
 * allowed to read it from cache. Callers set size and uid with setMessage, then call reloadData
 * for page 1 or loadNextPage for more. Both change page before loadData, and the request listener
 * steps page back when a load fails, so page stays on the last page that loaded.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.network.model.SponsorListModel

/**
 * 请求赞助列表
 */
class SponsorRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<SponsorListModel>(context, onResponseListener) {

    private var size = 0
    private var uid: String? = null
    var page = 1
        private set

    // 业务参数也可以在这里设置
    private val requestInfo: BaseRequestInfo = object : BaseRequestInfo() {

        override fun parameter(): Map<String, Any> {
            val parameter = HashMap<String, Any>()
            // uid is left out entirely when null, while size and p are always sent as strings.
            if (uid != null) {
                parameter["uid"] = uid.toString()
            }

            parameter["size"] = size.toString()
            parameter["p"] = page.toString()
            return parameter
        }

        override fun requestType(): Int {
            return 0
        }

        override fun url(): String {
            return "/api/activityoffline/getsponsor"
        }

    }

    private val requestListener: ModelCallback = object : ModelCallback {
        override fun onSuccess(response: IResponseModel) {
            // A reply whose success is not true is handled as a failure, so the page rollback also
            // covers errors the server reports.
            if (response.success != true) {
                this.onFailure(response)
            }
        }

        override fun onFailure(response: IResponseModel) {
            // This undoes loadNextPage's increment, for example a failed page 3 sets page back to
            // 2. Page 1 is never lowered, so a failed reload leaves page at 1.
            if (page > 1) {
                page--
            }
        }

        override fun validateParameter(parameter: Map<String, *>): Boolean {
            return true
        }
    }

    init {
        this.setRequestInfo(requestInfo)
        this.setRequestListener(requestListener)
    }

    fun reloadData() {
        page = 1
        loadData()
    }

    fun loadNextPage() {
        page++
        loadData()
    }

    fun setMessage(size: Int, uid: String?): SponsorRequestManager {
        this.uid = uid
        this.size = size
        return this
    }

    override fun shouldReadCache(): Boolean {
        return true
    }
}
