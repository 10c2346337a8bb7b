/*
 * Loads a paged list of published offline activities from "/api/activityoffline/publishlist" as
 * ActHotListInfoModel, for one city and optionally one publisher. Callers call setMessage, then
 * reloadData or loadNextPage. Each of those sets page and then calls loadData, and parameter()
 * reads all the fields at request time. A failed or unsuccessful response steps page back, so page
 * stays on the last page that loaded.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.ActHotListInfoModel
import com.zaltaria.flightbible.network.model.IResponseModel

class PublishlistRequestManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<ActHotListInfoModel>(context, onResponseListener) {

    // <editor-fold desc="request">
    override fun shouldReadCache(): Boolean {
        return true
    }

    private val requestInfo = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/activityoffline/publishlist"
        }

        override fun parameter(): Map<String, Any> {
            val map = HashMap<String, Any>()
            // cityId and size are sent as "0" until setMessage sets them. The page number is sent
            // under the key "p", not "page".
            map["cityid"] = cityId.toString()
            map["size"] = size.toString()
            map["p"] = page.toString()
            // publishuid is omitted until setMessage stores one, and after that it is always sent.
            publishuid?.run {
                map["publishuid"] = this
            }
            return map
        }

        override fun requestType(): Int {
            return 0
        }
    }

    private val requestListener = object : ModelCallback {
        override fun validateParameter(parameter: Map<String, *>): Boolean {
            return true
        }

        override fun onSuccess(response: IResponseModel) {
            // A false or null success flag is treated as a failure and rolls page back.
            if (response.success != true) { //返回失败
                onFailure(response)
            }
        }

        override fun onFailure(response: IResponseModel) {
            // Example: loadNextPage moves page from 2 to 3, and the load fails, so page returns to
            // 2. A failure on page 1 leaves it at 1.
            if (page > 1) {
                page--
            }
        }

    }

    // </editor-fold>

    // <editor-fold desc="变量">
    var page = 1
        private set
    private var cityId = 0
    private var size = 0
    private var publishuid: String? = null
    // </editor-fold>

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

    /**
     * The arguments come in the order size, cityId, publishuid, which is not the order in which
     * they are assigned. The method returns this for chaining and does not load by itself.
     */
    fun setMessage(size: Int, cityId: Int, publishuid: String): PublishlistRequestManager {
        this.cityId = cityId
        this.size = size
        this.publishuid = publishuid
        return this
    }
    // </editor-fold>
}
