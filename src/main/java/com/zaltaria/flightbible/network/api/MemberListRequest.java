/*
 * Loads one page of an offline activity's members into MoreModle, sending the page under key p and
 * the activity id under aid when it is set. Pages start at 1, and resetPage and nextPage change
 * the page and execute right away. No ModelCallback is registered here, so nothing in this class
 * lowers the page after a response.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.MoreModle;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class MemberListRequest extends BaseApiRequest<MoreModle> {
    private int page = 1;
    private String activityId;

    private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo() {

        @Override
        public java.util.Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("p", String.valueOf(page));

            // Without an activity id, only p is sent.
            if (activityId != null) {
                params.put("aid", activityId);

            }

            return params;
        }

        @Override
        public String getPath() {
            return "/api/activityoffline/Getmemberlist";
        }

        @Override
        public int getRequestType() {
            // Request type 0; the user-bound requests in this package return 1.
            return 0;
        }
    };

    {
        setRequestInfo(request);
    }


    public final MemberListRequest setActivityId(String activityId) {
        this.activityId = activityId;
        return this;
    }

    public final int getPage() {
        return page;
    }

    public final void resetPage() {
        page = 1;
        execute();
    }

    public final void nextPage() {
        page += 1;
        execute();
    }


    public MemberListRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
    }
}
