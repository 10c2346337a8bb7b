/*
 * Builds the parameters for booking an offline activity appointment and expects
 * WXPayRequstManager.WXPRModel responses. Callers fill the eight booking fields through
 * setAppointment and then run the request. getParams reads the signed-in user from UserManager and
 * the stored fields each time it is called, so the values set before execution are the ones sent.
 * Every key is always present, because any null value, including a missing user, is sent as an
 * empty string.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class AppointmentRequest extends BaseApiRequest<WXPayRequstManager.WXPRModel> {
    private String condition;
    private String remarks;
    private String objectGender;
    private String activityOfflineId;
    private String appointedTime;
    private String ticketId;
    private String totalFee;
    private String payChannel;


    /**
     * The request description handed to the base class. getParams builds a new HashMap on each
     * call, so no map is shared between executions.
     */
    private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo() {
        @Override
        public java.util.Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();

            // The user is read from UserManager when the parameters are built, not when the
            // request is constructed. If there is no user at that moment, both uid and sessionid
            // are sent empty.
            User user = UserManager.Companion.getInstance().getUser();
            String uid = user != null ? user.getUserId() : null;
            params.put("uid", uid != null ? uid : "");

            User user2 = UserManager.Companion.getInstance().getUser();
            String sessionId = user2 != null ? user2.getSessionId() : null;
            params.put("sessionid", sessionId != null ? sessionId : "");

            params.put("condition", (condition != null) ? condition : "");
            params.put("remarks", (remarks != null) ? remarks : "");
            params.put("objectGender", (objectGender != null) ? objectGender : "");
            params.put("activityOfflineId", (activityOfflineId != null) ? activityOfflineId : "");
            params.put("appointedTime", (appointedTime != null) ? appointedTime : "");
            // These server keys are all lower case (ticketid, totalfee, paychannel) while the
            // field names are mixed case, so keep each spelling as it is.
            params.put("ticketid", (ticketId != null) ? ticketId : "");
            params.put("totalfee", (totalFee != null) ? totalFee : "");
            params.put("paychannel", (payChannel != null) ? payChannel : "");

            return params;
        }

        @Override
        public String getPath() {
            return "/api/Appointmentflight/Appointmentflight";
        }

        @Override
        public int getRequestMode() {
            return 0;
        }

        @Override
        public int getRequestType() {
            return 1;
        }
    };

    {
        // Field initializers and instance initializers run in source order after super returns.
        // The request field above is therefore already set here, and moving this block above it
        // would pass null.
        setRequestInfo(request);
    }

    /**
     * Stores all eight booking values at once and overwrites any earlier call. Null arguments are
     * accepted and become empty strings in getParams. Returns this so calls can be chained.
     */
    @SuppressWarnings("SameParameterValue")
    public final AppointmentRequest setAppointment(String condition, String remarks, String objectGender,
                                                   String activityOfflineId, String appointedTime, String ticketId,
                                                   String totalFee, String payChannel) {
        this.condition = condition;
        this.remarks = remarks;
        this.objectGender = objectGender;
        this.activityOfflineId = activityOfflineId;
        this.appointedTime = appointedTime;
        this.ticketId = ticketId;
        this.totalFee = totalFee;
        this.payChannel = payChannel;
        return this;
    }

    public AppointmentRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
    }
}
