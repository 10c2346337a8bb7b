package com.zaltaria.flightbible.utils

/**
 * 日志管理
 *
 */
object LogUtil {

    /**
     * 信息

     * @param content 内容
     */
    fun v(content: String?) {
    }

    /**
     * 定位

     * @param content 内容
     */
    fun d(content: String?) {
    }

    /**
     * 报告

     * @param content 内容
     */
    fun i(content: String?) {
    }

    /**
     * 错误

     * @param content 内容
     */
    fun e(content: String?) {
    }
}
