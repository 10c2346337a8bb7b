/*
 * Posts a comment on the item identified by afid, written as the current user. setContent stores
 * all four values in one call, and the BaseRequestInfo registered in init reads them lazily in
 * parameter(). Because they are read there rather than at construction, those fields can be
 * declared after the object that uses them.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class SpellCommentReqManager(
    context: Context, onResponseListener: OnResponseListener
) : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String = "/api/Appointmentflight/Afcomment"
        override fun parameter(): Map<String, Any> {
            val parameter: MutableMap<String, Any> = hashMapOf()
            // uid and fromid both take the current user's id, so the commenter is always the
            // signed-in user, or empty with no user.
            parameter["uid"] = UserManager.instance.currentUser?.userId ?: ""
            parameter["sessionid"] = UserManager.instance.currentUser?.sessionId ?: ""
            parameter["afid"] = afid ?: ""
            parameter["fromid"] = UserManager.instance.currentUser?.userId ?: ""
            // Null afid, content or replyType are sent as empty strings, while a null
            // replyoncommentid drops that key, which distinguishes a top-level comment from a
            // reply.
            parameter["content"] = content ?: ""
            parameter["replyType"] = replyType ?: ""
            replyoncommentid?.let { parameter["replyoncommentid"] = it }
            return parameter
        }

        override fun requestType(): Int = 1
        override fun requestBodyType(): Int = 0
    }

    private var afid: String? = null
    private var content: String? = null
    private var replyType: String? = null
    private var replyoncommentid: String? = null

    init {
        setRequestInfo(requestInfoListener)
    }

    /**
     * Every call overwrites all four fields, so passing null clears a value left by an earlier
     * call.
     */
    fun setContent(
        afid: String?,
        content: String?,
        replyType: String?,
        replyoncommentid: String?
    ): SpellCommentReqManager {
        this.afid = afid
        this.content = content
        this.replyType = replyType
        this.replyoncommentid = replyoncommentid
        return this
    }
}
