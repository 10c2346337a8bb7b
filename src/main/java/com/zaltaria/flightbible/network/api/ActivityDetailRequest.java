/*
 * Builds the detail query for one offline activity at /api/activityoffline/Detail. configure sets
 * the activity id and an optional user id, and buildParams reads them into a map each time it
 * runs.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.ActDetailModle;

import java.util.HashMap;
import java.util.Map;

public final class ActivityDetailRequest extends BaseApiRequest<ActDetailModle> {

    private int page = 1;
    private String activityId, userId;

    public ActivityDetailRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        // request is already built here, because field initializers execute right after the super
        // call.
        this.setRequestInfo(request);
    }

    private final RequestInfo request = new RequestInfo() {
        @Override
        public int getMethod() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/activityoffline/Detail";
        }

        @Override
        public Map<String, Object> buildParams() {
            Map<String, Object> map = new HashMap<>();
            // An activity id is mandatory: with none set, buildParams throws NullPointerException,
            // while a null uid is just left out.
            if (activityId == null) {
                throw new NullPointerException();
            }
            map.put("aid", activityId);
            if (userId != null) {
                map.put("uid", userId);
            }

            return map;
        }
    };

    public ActivityDetailRequest configure(String aid, String uid) {
        activityId = aid;
        userId = uid;
        return this;
    }

}
