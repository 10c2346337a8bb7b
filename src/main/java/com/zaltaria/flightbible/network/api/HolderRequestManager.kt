/*
 * Fetches a paged list into MoreModle through the inherited request machinery, keeping the page
 * number here between calls. The anonymous BaseRequestInfo supplies the path, parameters and
 * request type. Its parameter() reads page and size only when it is invoked, so reloadData and
 * loadNextPage set page first and then call loadData.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.MoreModle

class HolderRequestManager(context : Context, onResponseListener : OnResponseListener) : BaseRequestManager<MoreModle>(context, onResponseListener){

    private val requestInfoListener = object : BaseRequestInfo(){
        override fun url(): String {
            return "/api/bskycoin/ownerlist"
        }

        override fun parameter(): MutableMap<String, Any> {
            return HashMap<String,Any>().apply {
                // Both values are sent as strings, so page 3 with the fixed size gives page="3"
                // and size="20".
                put("page",page.toString())
                put("size",size.toString())
            }
        }

        override fun requestType(): Int {
            return 0
        }
    }

    private var size = 20
    var page = 1
      private set

    init {
        setRequestInfo(requestInfoListener)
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
