/*
 * A request listener that ignores both outcomes and only throws if it is handed a null request.
 * LaunchSucceedActivity passes one to its share-record request, whose result nothing reads.
 */
package com.zaltaria.flightbible.activity;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;

@Metadata
public final class EmptyRequestCallback implements RequestListener {

    /**
     * Package-private, so only code in this package can create one.
     */
    EmptyRequestCallback() {
    }

    @Override
    public void onSuccess(BaseApiRequest<?> requestManager) {
        Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
    }

    @Override
    public void onFailure(BaseApiRequest<?> requestManager) {
        Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
    }
}
