/*
 * Runs the share-handle call with the parameters from ShareHandleParams, which has no setters
 * because it reads everything from the current user.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.PublishModle;

public final class ShareHandleRequest extends BaseApiRequest<PublishModle> {
    private final ShareHandleParams params = new ShareHandleParams();

    public ShareHandleRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);

        setRequestInfo(params);
    }

    /**
     * Overrides the base class hook with a constant false for this request.
     */
    @Override
    public boolean shouldShowError() {
        return false;
    }

}
