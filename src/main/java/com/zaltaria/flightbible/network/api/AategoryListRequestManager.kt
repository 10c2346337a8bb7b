/*
 * Configures a request manager for a category list call that takes no parameters: an anonymous
 * BaseRequestInfo supplies the path, request type 0 and an empty parameter map, and init hands it
 * to the base class through setRequestInfo.
 */
package com.zaltaria.flightbible.network.api

import android.content.Context
import com.zaltaria.flightbible.network.BaseRequestInfo
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.model.AtegoryModel

/**
 * 获取所有分类
 */
class AategoryListRequestManager(context: Context, onResponseListener: OnResponseListener) :
    BaseRequestManager<AtegoryModel>(context, onResponseListener) {
    private val requestInfoListener = object : BaseRequestInfo() {
        override fun url(): String {
            return "/api/category/Getlist"
        }

        override fun requestType(): Int {
            return 0
        }

        override fun parameter(): MutableMap<String, Any> {
            // A new empty map is built on every call rather than shared between calls.
            val param: MutableMap<String, Any> = HashMap()
            return param
        }
    }

    /**
     * 设置请求配置
     */
    init {
        setRequestInfo(requestInfoListener)
    }

}
