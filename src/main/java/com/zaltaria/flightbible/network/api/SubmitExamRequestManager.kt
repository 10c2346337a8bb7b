/*
 * Posts an exam result to submitexamresult: the public timeConsuming and score values set by the
 * caller, plus the current user's id as cid and session id. The values are read when the
 * parameters are built, so they must be assigned before loading. The response listener may be
 * null.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.IResponseModel

/**
 * 提交考试结果
 */
class SubmitExamRequestManager(context: Context, onResponseListener: OnResponseListener? = null) : BaseRequestManager<IResponseModel>(context, onResponseListener) {

    var timeConsuming: Long = 0
    var score: Int = 0

    // 业务参数也可以在这里设置
    private val requestInfoListener: BaseRequestInfo = object : BaseRequestInfo() {

        override fun requestType(): Int {
            return 1
        }

        override fun requestBodyType(): Int {
            return 0
        }

        override fun url(): String {
            return "/api/questions/submitexamresult"
        }

        override fun parameter(): Map<String, Any> {
            // Both numbers go in as their own types, not strings, and are 0 if never assigned.
            val param = HashMap<String, Any>()
            param["time_consuming"] = timeConsuming
            param["score"] = score

            val uid = UserManager.instance.currentUser?.userId ?: ""
            param["cid"] = uid

            // 这个接口还是使用session鉴权
            val sessionId = UserManager.instance.currentUser?.sessionId ?: ""
            param["sessionid"] = sessionId
            return param
        }

    }

    init {
        setRequestInfo(requestInfoListener)
    }
}
