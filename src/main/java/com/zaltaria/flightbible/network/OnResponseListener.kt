/*
 * Callback reporting a finished BaseRequestManager as success or failure.
 */
package com.zaltaria.flightbible.network

import com.zaltaria.flightbible.network.api.BaseRequestManager

interface OnResponseListener {
    fun onSuccess(requestManager: BaseRequestManager<*>)
    fun onFailure(requestManager: BaseRequestManager<*>)
}
