/*
 * Callback contract around a request: willPerformRequest receives the outgoing parameters and
 * returns a Boolean, and two hooks receive the response on success or on failure.
 */
package com.zaltaria.flightbible.network

import com.zaltaria.flightbible.network.model.IResponseModel

interface RequestListener{

    fun willPerformRequest(parameter: Map<String, Any>) : Boolean

    fun willPerformResponseSuccess(response : IResponseModel)

    fun willPerformResponseFailure(response : IResponseModel)
}
