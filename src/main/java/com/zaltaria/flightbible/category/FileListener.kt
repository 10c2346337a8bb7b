/*
 * Callback base for copy and unzip events; each hook is an empty default, so subclasses override
 * only what they need.
 */
package com.zaltaria.flightbible.category

import java.io.FileNotFoundException

abstract class FileListener {
    open fun onStart() {}

    open fun onProgress(progress: Long, total: Long) {}

    @Throws(FileNotFoundException::class)
    open fun onComplete(path: String) {
    }

    open fun onError(e: Exception) {}
}
