/*
 * Wraps a response whose whole payload is one integer, Data; a missing key leaves it at 0.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import annotations.ApiMarker;

@ApiMarker
@Keep
public final class AttentionModle extends IResponseModel {
    private int Data;

    public final int getData() {
        return this.Data;
    }

    public final void setData(int i) {
        this.Data = i;
    }
}
