/*
 * Callback reporting a NetworkResponse as either success or failure.
 */
package com.zaltaria.flightbible.network

interface NetworkProxyCallBack{
    fun onSuccess(response: NetworkResponse)
    fun onFailure(response: NetworkResponse)
}
