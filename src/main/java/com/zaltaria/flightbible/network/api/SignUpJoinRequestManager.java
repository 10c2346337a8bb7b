/*
 * Sends a join request for an activity, carrying the customer id, session id and a number that the
 * caller supplies. Unlike SendSupportRequestManager, it does not look the user up itself. Each key
 * is included only when its field is non-null. The reply's data holds a Number string.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;

import java.util.HashMap;
import java.util.Map;

@Metadata
public final class SignUpJoinRequestManager extends BaseApiRequest<SignUpJoinRequestManager.SUJRModel> {
    public SignUpJoinRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(this.requestSpec);
    }

    private String customerId;
    private String sessionId;
    private String number;

    /**
     * Each setter returns this, so the three values can be chained before execute.
     */
    public final SignUpJoinRequestManager setCustomerId(String customerId) {
        this.customerId = customerId;
        return this;
    }

    public final SignUpJoinRequestManager setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public final SignUpJoinRequestManager setNumber(String number) {
        this.number = number;
        return this;
    }

    private final RequestInfo requestSpec = new RequestInfo() {
        @Override
        public int getRequestType() {
            // Unlike the other managers in these files, this returns 1 and also overrides
            // getRequestMode.
            return 1;
        }

        @Override
        public int getRequestMode() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/activity/join";
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            // A null field leaves its key out, so with nothing set the map is empty. An empty
            // string is still sent.
            if (customerId != null) {
                params.put("cid", customerId);
            }
            if (sessionId != null) {
                params.put("sessionid", sessionId);
            }
            if (number != null) {
                params.put("number", number);
            }
            return params;
        }
    };

    @Metadata
    public static final class SUJRModel extends IResponseModel {
        @SerializedName("Data")
        private JoinData data;

        public final JoinData getData() {
            return this.data;
        }

        public final void setData(JoinData data) {
            this.data = data;
        }

        @Metadata
        public static final class JoinData {

            @SerializedName("Number")
            private String number = null;

            public final String getNumber() {
                return this.number;
            }
        }
    }
}
