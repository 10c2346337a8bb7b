/*
 * Loads a user's paged record list from the applylist endpoint. setUser stores the ids that the
 * RequestInfo reads into its parameters, and refresh and nextPage set the page before calling
 * execute. The callback installed in the constructor treats any response without a true success
 * flag as a failure and steps the page back.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.ConversionRecordModle;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换记录
 */
public final class ConversionRecordRequestManager extends BaseApiRequest<ConversionRecordModle> {

    private String userId;
    private String sessionId;
    /**
     * Starts at 1, and the failure callback never pushes it below 1; it is sent as a string.
     */
    private int page = 1;
    private int pageSize = 20;

    private final RequestInfo requestParams = new RequestInfo() {
        @Override
        public String getPath() {
            return "/api/bskycoin/applylist";
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();

            // Null ids, as after setUser(null), drop the uid and sessionid keys rather than
            // sending empty values.
            if (userId != null) {
                params.put("uid", userId);
            }

            if (sessionId != null) {
                params.put("sessionid", sessionId);
            }

            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(pageSize));

            return params;
        }

        @Override
        public int getRequestType() {
            return 1;
        }

        @Override
        public int getRequestMode() {
            return 0;
        }
    };

    private final ModelCallback responseCallback = new ModelCallback() {

        @Override
        public boolean validateParameter(Map<String, ? extends Object> parameter) {
            return true;
        }

        @Override
        public void onSuccess(IResponseModel response) {
            // A null success flag also fails this check, so it is handled as a failure.
            if (!Boolean.valueOf(true).equals(response.getSuccess())) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            // 请求失败时回退页码
            if (page > 1) {
                // From page 4, a failed nextPage request brings page back to 3; at page 1 the
                // guard keeps it there.
                page--;
            }
        }
    };


    public ConversionRecordRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(requestParams);
        setRequestListener(responseCallback);
    }

    public final ConversionRecordRequestManager setUser(User user) {
        this.userId = user != null ? user.getUserId() : null;
        this.sessionId = user != null ? user.getSessionId() : null;

        return this;
    }

    public final void refresh() {
        page = 1;
        execute();
    }

    public final void nextPage() {
        // Advanced before execute(); if the response fails, the callback undoes this step.
        page++;
        execute();
    }

    public final int getCurrentPage() {
        return page;
    }

}
