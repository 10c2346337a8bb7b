/*
 * Loads the task list as TaskListModle by handing a TaskInfoRequestInfo to the base manager, with
 * toasts turned off.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context

import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.TaskListModle

class TaskInfoReqManager(context: Context, onResponseListener: OnResponseListener) : BaseRequestManager<TaskListModle>(context, onResponseListener) {
    /**
     * It reads the current user on every build, so no setup call is needed before loading.
     */
    private val requestInfoListener = TaskInfoRequestInfo()

    init {
        setRequestInfo(requestInfoListener)
    }

    // 任务详情不需要提示
    override fun showToastEnable(): Boolean {
        return false
    }
}
