/*
 * Sends a support action for a track entry, combining the signed-in user's ids with two ids the
 * caller sets. getParams reads the current user from UserManager each time it runs, so the account
 * in use at request time decides cid and sessionid. Every key is always sent, with an empty string
 * standing in for any missing value. The reply maps onto SendSupportResponseModel, whose data
 * carries a support id.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;

import java.util.HashMap;
import java.util.Map;

@Metadata
public final class SendSupportRequestManager extends BaseApiRequest<SendSupportRequestManager.SendSupportResponseModel> {
    public SendSupportRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(this.requestSpec);
    }

    private String ttsId;
    private String trackId;

    /**
     * Returns this so both ids can be set in one chain before executing.
     */
    public final SendSupportRequestManager setTtsId(String idString) {
        this.ttsId = idString;
        return this;
    }

    public final SendSupportRequestManager setTrackId(String idString) {
        this.trackId = idString;
        return this;
    }

    private final RequestInfo requestSpec = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/tourtrack/sendsupport";
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            // With no signed-in user, or a user without a customer id, cid falls back to an empty
            // string instead of being omitted.
            User user = UserManager.Companion.getInstance().getUser();
            String value = user == null ? "" : user.getCustomerId();
            if (value == null) {
                value = "";
            }

            params.put("cid", value);
            // The user is fetched again here, so cid and sessionid are read in two separate
            // lookups.
            User sessionUser = UserManager.Companion.getInstance().getUser();
            value = sessionUser == null ? "" : sessionUser.getSessionId();
            if (value == null) {
                value = "";
            }

            params.put("sessionid", value);
            // Example: with no ids set, the map still has ttsid "" and tid "", so the keys are
            // never missing.
            params.put("ttsid", ttsId == null ? "" : ttsId);
            params.put("tid", trackId == null ? "" : trackId);
            return params;
        }
    };

    @Metadata
    public static final class SendSupportResponseModel extends IResponseModel {
        @SerializedName("Data")
        private SupportData data;

        public final SupportData getData() {
            return this.data;
        }

        public final void setData(SupportData data) {
            this.data = data;
        }

        @Metadata
        public static final class SupportData {

            @SerializedName("SupportId")
            private String supportId = null;

            public final String getSupportId() {
                return this.supportId;
            }
        }
    }
}
