/*
 * Sends a like value for one answer id, using the current user's session and id as they are when
 * the parameters are built. setLike stores both values and returns this, so it can be chained into
 * the inherited load.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class LikeReqManager(context : Context, onResponseListener : OnResponseListener) : BaseRequestManager<IResponseModel>(context, onResponseListener){

    private val requestInfo = object : BaseRequestInfo(){
        override fun url(): String {
            return "/api/flyexam/like"
        }

        override fun parameter(): MutableMap<String, Any> {
            return HashMap<String,Any>().apply {
                // With no current user, both keys are still sent, as empty strings, instead of
                // being dropped.
                put("sessionid", UserManager.instance.currentUser?.sessionId ?: "")
                put("cid", UserManager.instance.currentUser?.userId ?: "")
                put("answerid", aid)
                put("like",like)
            }
        }

        override fun requestType(): Int {
            return 1
        }
    }

    /**
     * These defaults are sent if setLike is never called: like "1" for answer "0".
     */
    private var like = "1"
    private var aid = "0"

    init {
        setRequestInfo(requestInfo)
    }

    fun setLike(aid : String, like : String) : LikeReqManager {
        this.aid = aid
        this.like = like
        return this
    }
}
