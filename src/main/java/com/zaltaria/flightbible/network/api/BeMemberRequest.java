/*
 * Sends a membership purchase with a fee and a pay channel and expects
 * WXPayRequstManager.WXPRModel. setUser copies the user id and session id into fields, and
 * setPayment replaces the fee and the channel. getParams reads those fields when the request runs.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.RequestListener;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class BeMemberRequest extends BaseApiRequest<WXPayRequstManager.WXPRModel> {
    /**
     * Defaults used when setPayment is never called: totalfee "365" and paychannel 0. The channel
     * is put into the map as an int, not as a string.
     */
    private String totalFee = "365";
    private int payChannel;
    private String userId;
    private String sessionId;


    private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo() {
        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            // Unlike the fee and channel keys below, cid and sessionid are left out entirely when
            // no user, or a user without those values, was given.
            if (userId != null) {
                params.put("cid", userId);                  // 用户的ID
            }

            if (sessionId != null) {
                params.put("sessionid", sessionId);
            }

            params.put("totalfee", totalFee);               // 总价格
            params.put("paychannel", payChannel);           // 支付渠道

            return params;
        }

        @Override
        public String getPath() {
            return "/api/mine/bemember";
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


    {
        setRequestInfo(request);
    }


    public final BeMemberRequest setUser(User user) {
        params:
        {
            // A null user clears both fields, so a later call can remove credentials that were set
            // earlier.
            userId = user != null ? user.getUserId() : null;
            sessionId = user != null ? user.getSessionId() : null;
        }
        return this;
    }

    public final BeMemberRequest setPayment(String money, int payChannel) {
        params:
        {
            totalFee = money;
            this.payChannel = payChannel;
        }
        return this;
    }

    public BeMemberRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
    }
}
