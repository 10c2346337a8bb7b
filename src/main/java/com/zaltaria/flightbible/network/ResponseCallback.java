/*
 * Receives a call's NetworkResponse on either the success or the failure path.
 */
package com.zaltaria.flightbible.network;

import kotlin.Metadata;

/**
 * <p>
 * 接口响应回调
 */
@Metadata
public interface ResponseCallback {

    void onSuccess(NetworkResponse response);

    void onFailure(NetworkResponse response);
}
