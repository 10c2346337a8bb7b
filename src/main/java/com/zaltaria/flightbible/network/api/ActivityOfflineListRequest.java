/*
 * Pages through the offline activity list at /api/activityoffline/Getlist. page starts at 1, and
 * resetPage and nextPage change it and then call execute. buildParams sends the current page as
 * the string p, plus an optional uid.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.ActChildModle;

import java.util.HashMap;
import java.util.Map;

public final class ActivityOfflineListRequest extends BaseApiRequest<ActChildModle> {

    private int page = 1;
    private String userId;

    public ActivityOfflineListRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        this.setRequestInfo(request);
    }

    private final RequestInfo request = new RequestInfo() {
        @Override
        public int getMethod() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/activityoffline/Getlist";
        }

        @Override
        public Map<String, Object> buildParams() {
            Map<String, Object> map = new HashMap<>();
            // page goes out as text; for example, after two nextPage calls from the start, p is
            // "3".
            map.put("p", String.valueOf(page));
            if (userId != null) {
                map.put("uid", userId);
            }

            return map;
        }
    };

    public ActivityOfflineListRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public int getPage() {
        return page;
    }

    /**
     * 重置page为1并重新请求
     */
    public void resetPage() {
        page = 1;
        execute();
    }

    /**
     * page + 1
     */
    public void nextPage() {
        // The page is incremented before execute, so the new request asks for the following page;
        // for example, 1 becomes 2.
        page++;
        execute();
    }

}
