/*
 * Loads a paged member list for one activity id into MoreModle. setActId stores the id, while
 * reloadData and loadNextPage set page before calling the inherited loadData. That call reaches
 * parameter() through the request info registered in init.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.MoreModle

class MoreRequestManager(context : Context, onResponseListener : OnResponseListener) : BaseRequestManager<MoreModle>(context, onResponseListener) {
    private var aid: String? = null

    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/activityoffline/Getmemberlist"
        }

        override fun parameter(): MutableMap<String, Any> {
            return HashMap<String,Any>().apply {
                // The page goes under key "p" and no page size is sent. aid is added only when it
                // is non-null, so without a setActId call the request carries only p.
                put("p", page.toString())
                aid?.let {
                    put("aid", it)
                }
            }
        }

        override fun requestType(): Int {
            return 0
        }
    }

    var page = 1
        private set

    init {
        setRequestInfo(requestInfoListener)
    }

    fun setActId(aid: String?) : MoreRequestManager {
        this.aid = aid
        return this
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
