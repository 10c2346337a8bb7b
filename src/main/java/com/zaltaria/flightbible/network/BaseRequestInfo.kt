/*
 * Describes one endpoint: its method (GET or POST), path, parameters, body type and host, which
 * defaults to the value below.
 */
package com.zaltaria.flightbible.network

abstract class BaseRequestInfo {

    companion object {
        const val GET = 0
        const val POST = 1
    }

    abstract fun requestType(): Int
    abstract fun url(): String
    abstract fun parameter(): Map<String, Any?>
    open fun requestBodyType(): Int = RequestGenerator.TYPE_TABLE
    open fun hostName(): String = "https://api.example"
}
