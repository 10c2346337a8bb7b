/*
 * Wires CategoryListParams into the shared base request so the category list, parsed as
 * AtegoryModel, reaches the listener passed in.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.AtegoryModel;

/**
 * 分类列表
 */
public final class CategoryRequestManager extends BaseApiRequest<AtegoryModel> {

    /**
     * One instance per manager, installed by the constructor.
     */
    private final RequestInfo requestParams = new CategoryListParams();


    public CategoryRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(requestParams);
    }
}
