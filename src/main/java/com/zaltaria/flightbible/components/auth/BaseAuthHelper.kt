/*
 * Base auth helper that holds an optional listener and an empty activity-result hook that
 * subclasses may override.
 */
package com.zaltaria.flightbible.components.auth

import android.content.Intent

open class BaseAuthHelper {
    var iAuthListener : IAuthListener?=null
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){

    }
}
