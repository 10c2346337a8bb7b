/*
 * Pages through the question list of the myflyexam endpoint, sending the page number together with
 * a cid and type that start as "0" and "1" and can be changed through chained setters. It uses the
 * same paging scheme as the favourites manager: parameter() reads the current page, cid and type
 * when it builds the map, and an unsuccessful reply or a failure steps the page back by one.
 * Setters and page changes must therefore come before loadData.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.IResponseModel

/**
 *    desc   : 我的回答
 */
class QAMyListReqManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<QuestionsReqManager.QuestionsModel>(context, onResponseListener)  {

    var page = 1

    /**
     * Unlike the favourites manager, cid here is not filled from the logged-in user; it stays "0"
     * until setCid is called.
     */
    private var cid = "0"
    private var type = "1"

    private val requestInfo = object : BaseRequestInfo() {
        override fun parameter() = mapOf(
            "page" to page.toString(),
            "cid" to cid,
            "type" to type
        )

        override fun url() = "/api/flyexam/myflyexam"

        override fun requestType(): Int {
            return 0
        }

    }

    private val requestListener = object : ModelCallback {
        override fun onSuccess(response: IResponseModel) {
            // A null success flag counts as a failure, so the page is rolled back just as for a
            // failed request.
            if (response.success != true) {
                onFailure(response)
            }
        }

        // Roll back the page counter so the failed page can be requested again
        override fun onFailure(response: IResponseModel) {
            if (page > 1) {
                page--
            }
        }

        override fun validateParameter(parameter: Map<String, *>): Boolean {
            return true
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

    fun loadNextPage() {
        page++
        loadData()
    }

    /**
     * Returns this so setCid, setType and reloadData can be chained; a new value is only used by
     * loads started after the call.
     */
    fun setCid(cid: String) : QAMyListReqManager {
        this.cid = cid
        return this
    }


    fun setType(type: String) : QAMyListReqManager {
        this.type = type
        return this
    }


}
