/*
 * Sends a user message, either text or a file, through a chainable builder. Callers fill the
 * private fields with setUserId and then setTxt or setFile, each returning this so calls can be
 * chained. The anonymous BaseRequestInfo registered in init copies only the non-null fields into
 * the map each time parameter() runs. Fields persist between calls, so a value set earlier, such
 * as uploadfile, stays in the map until overwritten.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

class SendMessageServerRequestManager(
    context: Context,
    onResponseListener: OnResponseListener
) : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    private var userId: String? = null
    private var type: String? = null
    private var sessionId: String? = null
    private var msgtype: String? = null
    private var msg: String? = null
    private var uploadfile: String? = null

    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {
        override fun url(): String = "/api/user/sendmsg"
        override fun parameter(): Map<String, Any> {
            val parameter: MutableMap<String, Any> = hashMapOf()
            // Each key is added only when its field is non-null, so unset fields are omitted
            // rather than sent empty.
            userId?.let { parameter["cid"] = it }
            sessionId?.let { parameter["sessionid"] = it }
            type?.let { parameter["type"] = it }
            msgtype?.let { parameter["msgtype"] = it }
            msg?.let { parameter["msg"] = it }
            uploadfile?.let { parameter["uploadfile"] = it }
            return parameter
        }

        // requestBodyType is not overridden, so the inherited value applies.
        override fun requestType(): Int = 1
    }

    init {
        setRequestInfo(requestInfoListener)
    }

    /**
     * A null user changes nothing, so cid and sessionid stay as they were, or stay out of the map
     * if never set.
     */
    fun setUserId(user: User?): SendMessageServerRequestManager {
        user?.let {
            userId = it.userId.toString()
            // The session comes from UserManager's current user, not from the user passed in, so
            // the two can belong to different accounts.
            sessionId = UserManager.instance.currentUser?.sessionId?.toString()
        }
        return this
    }

    /**
     * Fixes msgtype to "txt"; msg and type are stored as given, including null, which drops their
     * keys.
     */
    fun setTxt(msg: String?, type: String?): SendMessageServerRequestManager {
        this.msg = msg
        this.type = type
        this.msgtype = "txt"
        return this
    }

    /**
     * Leaves msg untouched, so text from an earlier setTxt is still sent alongside the file.
     */
    fun setFile(
        uploadfile: String?,
        type: String?,
        msgtype: String?
    ): SendMessageServerRequestManager {
        this.uploadfile = uploadfile
        this.type = type
        this.msgtype = msgtype
        return this
    }
}
