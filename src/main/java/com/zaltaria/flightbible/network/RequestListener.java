package com.zaltaria.flightbible.network;

import com.zaltaria.flightbible.network.api.BaseRequestManager;

import kotlin.Metadata;

@Metadata
public interface RequestListener {
    /**
     * Callbacks receive the manager that ran, not a response object.
     */
    void onSuccess(BaseRequestManager<?> request);
    void onFailure(BaseRequestManager<?> request);


}
