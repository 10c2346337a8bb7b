package com.zaltaria.flightbible.utils

import android.util.Log

/**
 * The app's log: error/e/eTag write at error level (tag Define.LOG_E_TAG), log/i at info level,
 * d at debug level. Kotlin writes `Logger.error(..)`, Java `Logger.Companion.error(..)`,
 * `Logger.INSTANCE.error(..)` or `Logger.companion.e(..)`; all are the one logger.
 */
open class Logger {

    fun error(message: String?) {
        Log.e(Define.LOG_E_TAG, message ?: "null")
    }

    fun e(message: String?) = error(message)

    fun eTag(message: String?) = error(message)

    fun log(message: String?) {
        Log.i(Define.LOG_I_TAG, message ?: "null")
    }

    fun i(message: String?) = log(message)

    fun d(message: String?) {
        Log.d(Define.LOG_D_TAG, message ?: "null")
    }

    companion object : Logger() {
        @JvmField
        val INSTANCE: Logger = this

        @JvmField
        val companion: Logger = this
    }
}
