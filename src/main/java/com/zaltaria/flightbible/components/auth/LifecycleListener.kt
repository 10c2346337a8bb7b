/*
 * Single callback that forwards an activity's result to an implementer.
 */
package com.zaltaria.flightbible.components.auth

import android.content.Intent

interface LifecycleListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
