/*
 * Loads the current user's contacts page by page into ContactModle, optionally narrowed by name
 * and type. The setters store request values and return this for chaining, and parameter() reads
 * them together with the current page when the request is built. init registers both the request
 * info and a ModelCallback. The callback moves page back when a load fails, so the next
 * loadNextPage asks for the same page again.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.ModelCallback
import com.zaltaria.flightbible.network.model.ContactModle
import com.zaltaria.flightbible.network.model.IResponseModel

class MyContactManager(context : Context, onResponseListener : OnResponseListener) : BaseRequestManager<ContactModle>(context, onResponseListener) {


    private val requestListener = object : ModelCallback {
        // A response whose success is false or null counts as a failure and is passed on to
        // onFailure.
        override fun onSuccess(response: IResponseModel) {
            if (response.success != true) {
                onFailure(response)
            }
        }

        // Undo the page advance when a page fails to load
        override fun onFailure(response: IResponseModel) {
            // This guard keeps page at 1 or above: a failed first page stays at 1, while a failed
            // third page goes back to 2.
            if (page > 1)
                page--
        }

        // Any parameter map is accepted, including one that lacks cid or sessionid.
        override fun validateParameter(parameter: Map<String, *>) = true
    }

    private val requestInfo = object : BaseRequestInfo() {
        override fun requestBodyType(): Int = 0

        override fun url(): String {
            return "/api/user/friends"
        }

        override fun parameter(): MutableMap<String, Any> {
            return HashMap<String,Any>().apply {
                put("page", page.toString())
                put("size", "20")
                userId?.let {
                    put("cid", it)
                }
                sessionId?.let { put("sessionid", it) }
                // An empty name is not sent, so searching with "" gives the same request as never
                // calling setSearchName.
                name?.let {
                    if ("" != it) {
                        put("name", it)
                    }
                }
                type?.let {
                    put("type", it)
                }
            }
        }

        override fun requestType(): Int {
            return 1
        }

    }

    private var userId: String? = null
    private var sessionId: String? = null
    private var name: String? = null
    private var type: String? = null

    var page = 1
        private set

    init {
        setRequestInfo(requestInfo)
        setRequestListener(requestListener)
    }

    fun setUser(user: User?) : MyContactManager {
        this.userId = user?.userId
        this.sessionId = user?.sessionId
        return this
    }

    fun setSearchName(name: String) :  MyContactManager {
        this.name = name
        return this
    }

    fun setType(type: String) : MyContactManager {
        this.type = type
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
