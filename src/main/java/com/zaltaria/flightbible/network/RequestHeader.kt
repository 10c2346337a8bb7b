/*
 * Keeps one shared map of request header values, filled at creation with fixed content-type and
 * app identification entries; putParameter adds or overwrites keys and getParameter exposes that
 * same map to every caller.
 */
package com.zaltaria.flightbible.network

/**
 * Header
 */

class RequestHeader private constructor(){

    private val parameterMap: MutableMap<String, String>

    init {
        parameterMap = HashMap<String, String>()

        parameterMap["Accept"] = "application/json"
        parameterMap["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"

        parameterMap["AppVersion"] = "20191206"
        parameterMap["AppVersionName"] = "1.6.7"      // 版本名称
        parameterMap["PackageName"] = "com.zaltaria.flightbible"   // 包名
        parameterMap["DeviceType"] = "0"    //设备类型
    }



    fun putParameter(key: String, value: String) {
         parameterMap.put(key, value)
    }

    fun getParameter(): Map<String, String> {
        return parameterMap
    }

    private object Inner {
        /**
         * The nested object holder creates the instance only when getInstance first touches Inner,
         * and JVM class initialisation makes that happen once.
         */
        val instance = RequestHeader()
    }

    companion object {
        fun getInstance(): RequestHeader {
            return Inner.instance
        }
    }

}
