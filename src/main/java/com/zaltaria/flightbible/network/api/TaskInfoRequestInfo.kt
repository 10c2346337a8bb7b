/*
 * Describes the task list request. It calls the tasklist endpoint and sends the current user's id
 * as cid and session id as sessionid, read from UserManager each time the parameters are built.
 */
package com.zaltaria.flightbible.network.api

import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.BaseRequestInfo

class TaskInfoRequestInfo: BaseRequestInfo() {

    override fun requestType(): Int {
        return 1
    }

    override fun requestBodyType(): Int {
        return 0
    }

    override fun url(): String {
        return "/api/task/tasklist"
    }

    override fun parameter(): Map<String, Any> {
        val param = HashMap<String, Any>()

        // A logged-out user yields empty strings for both keys rather than missing keys.
        val uid = UserManager.instance.currentUser?.userId ?: ""
        param["cid"] = uid

        // 这个接口还是使用session鉴权
        val sessionId = UserManager.instance.currentUser?.sessionId ?: ""
        param["sessionid"] = sessionId
        return param
    }
}
