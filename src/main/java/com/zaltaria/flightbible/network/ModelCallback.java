/*
 * Callback contract for requests whose reply is bound to an IResponseModel: success, failure and a
 * parameter check.
 */
package com.zaltaria.flightbible.network;

import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;

import java.util.Map;

/**
 * <p>
 * 请求响应绑定的model回调
 */
@Metadata
public interface ModelCallback {

    void onSuccess(IResponseModel iResponseModel);

    boolean validateParameter(Map<String, ?> map);

    void onFailure(IResponseModel iResponseModel);


}
