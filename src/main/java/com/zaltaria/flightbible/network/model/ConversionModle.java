/*
 * Wraps a response whose Data list has no declared element type, so check each element's runtime
 * type before using it.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import annotations.ApiMarker;

import java.util.List;

@ApiMarker
@Keep
public final class ConversionModle extends IResponseModel {
    private List<?> Data;

    public final List<?> getData() {
        return this.Data;
    }

    public final void setData(List<?> list) {
        this.Data = list;
    }
}
