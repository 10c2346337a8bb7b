/*
 * Requests a withdrawal through /api/mine/withdraw. setUser copies the id, session id, bank, bank
 * card and real name from a User, and setTotalFee stores the amount. buildParams sends only the
 * values that are set. The user data comes from the User passed in, not from UserManager.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

public final class WithdrawRequest extends BaseApiRequest<IResponseModel> {

    private String userId, sessionId, bank, bankCard, realName;
    private int totalFee;

    public WithdrawRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        this.setRequestInfo(request);
    }

    private final RequestInfo request = new RequestInfo() {
        @Override
        public int getMethod() {
            return 1;
        }

        @Override
        public String getPath() {
            return "/api/mine/withdraw";
        }

        @Override
        public Map<String, Object> buildParams() {
            HashMap<String, Object> map = new HashMap<>();

            // Each string key is added only when non-null, so calling setUser(null) leaves out all
            // five.
            if (userId != null) {
                map.put("cid", userId);
            }

            if (sessionId != null) {
                map.put("sessionid", sessionId);
            }

            if (bank != null) {
                map.put("bank", bank);
            }

            if (bankCard != null) {
                map.put("bank_card", bankCard);
            }

            if (realName != null) {
                map.put("real_name", realName);
            }

            // totalfee is sent only when it is positive: 500 is sent as 500, while the default 0
            // or a value of -1 omits the key.
            if (totalFee > 0) {
                map.put("totalfee", totalFee);
            }

            return map;
        }

        @Override
        public int getCacheType() {
            return 0;
        }
    };

    /**
     * A null user clears all five fields rather than keeping earlier values.
     */
    public WithdrawRequest setUser(User user) {
        userId = user != null ? user.getUserId() : null;
        sessionId = user != null ? user.getSessionId() : null;
        bank = user != null ? user.getBank() : null;
        bankCard = user != null ? user.getBankCard() : null;
        realName = user != null ? user.getRealName() : null;
        return this;
    }

    public WithdrawRequest setTotalFee(int totalFee) {
        this.totalFee = totalFee;
        return this;
    }

}
