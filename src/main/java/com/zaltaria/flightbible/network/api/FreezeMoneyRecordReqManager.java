/*
 * Pages through a user's frozen-balance records. setUser and setType fill fields that the request
 * info turns into cid, sessionid, page and type parameters. refresh and nextPage move the page
 * counter and then call execute, and the callback steps the counter back when a response is not a
 * success. Because the request info, the callback and the paging methods share that counter, a
 * failed fetch leaves it on the last page that worked.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FreezeMoneyRecordReqManager extends BaseApiRequest<FreezeMoneyRecordReqManager.MRRModel> {
    private String userId;
    private String sessionId;
    /**
     * Starts at 1; the callback's rollback stops at 1, while nextPage raises it with no upper
     * limit.
     */
    private int page = 1;
    private int type = 1;

    public FreezeMoneyRecordReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        // Instance field initializers run after super returns and before the rest of the
        // constructor body, so apiRequest and modelCallback are already set when they are passed
        // on here.
        setRequestInfo(apiRequest);
        setRequestListener(modelCallback);
    }

    private final RequestInfo apiRequest = new RequestInfo() {
        @Override
        public Map<String, Object> getParams() {
            // Reads the fields at call time, so a user or type set later is picked up; with a user
            // set, page 3 and type 2, the map holds cid, sessionid, page "3" and type "2", with
            // the numbers sent as strings.
            Map<String, Object> params = new HashMap<>();
            if (userId != null) {
                params.put("cid", userId);
            }
            if (sessionId != null) {
                params.put("sessionid", sessionId);
            }

            params.put("page", String.valueOf(page));
            params.put("type", String.valueOf(type));
            return params;
        }

        @Override
        public String getPath() {
            return "/api/mine/icefcoinbalance";
        }

        @Override
        public int getRequestType() {
            return 1;
        }
    };

    private final ModelCallback modelCallback = new ModelCallback() {
        @Override
        public void onSuccess(final IResponseModel response) {
            // Only Boolean.TRUE passes, so a false or null success flag both go through onFailure.
            if (!Boolean.valueOf(true).equals(response.getSuccess())) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            // Undoes the increment from nextPage: a failure after moving to page 4 sets it back to
            // 3, and at page 1 it stays 1.
            if (page > 1) {
                page -= 1;
            }
        }

        @Override
        public boolean validateParameter(Map<String, ? extends Object> parameter) {
            return true;
        }
    };


    public FreezeMoneyRecordReqManager setUser(User user) {
        userId = user != null ? user.getUserId() : null;
        sessionId = user != null ? user.getSessionId() : null;
        return this;
    }

    public void refresh() {
        page = 1;
        execute();
    }

    public void nextPage() {
        page += 1;
        execute();
    }

    /**
     * Only stores the value; refresh or nextPage must run before it is sent.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }


    public static final class MRRModel extends IResponseModel {
        @SerializedName("Data")
        private List<FreezeRecord> data;

        public List<FreezeRecord> getData() {
            return data;
        }

        public void setData(List<FreezeRecord> data) {
            this.data = data;
        }

        public static final class FreezeRecord {
            @SerializedName("Content")
            private String content;
            @SerializedName("TotalFee")
            private float totalFee;
            @SerializedName("Time")
            private String time;

            public String getContent() {
                return content;
            }

            public float getTotalFee() {
                return totalFee;
            }

            public String getTime() {
                return time;
            }
        }
    }

}
