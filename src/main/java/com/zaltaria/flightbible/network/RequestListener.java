/*
 * Listener told of success or failure, receiving the generic api-package request that finished.
 */
package com.zaltaria.flightbible.network;

import com.zaltaria.flightbible.network.api.BaseApiRequest;

import kotlin.Metadata;

@Metadata
public interface RequestListener {
    void onSuccess(BaseApiRequest<?> request);
    void onFailure(BaseApiRequest<?> request);


}
