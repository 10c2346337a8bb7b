/*
 * Builds a wallet transfer to /api/wallet/transfer. configure stores the destination wallet,
 * password, remark, amount and service fee, and buildParams adds the current user's id, session id
 * and name from UserManager at build time. Every key is always present: missing strings become
 * empty, and unset amounts stay 0.0.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

public final class WalletTransferRequest extends BaseApiRequest<IResponseModel> {

    private String toWallet, password, remark;
    private double amount, serviceFee;

    public WalletTransferRequest(Context context, RequestListener onResponseListener) {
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
            return "/api/wallet/transfer";
        }

        @Override
        public Map<String, Object> buildParams() {
            Map<String, Object> params = new HashMap<>();
            // UserManager is asked for the user three times, once for each value, and each missing
            // value becomes an empty string.
            User user = UserManager.Companion.getInstance().getUser();
            String userId = user != null ? user.getUserId() : null;
            params.put("uid", (userId != null ? userId : ""));
            user = UserManager.Companion.getInstance().getUser();
            String sessionId = user != null ? user.getSessionId() : null;
            params.put("sessionid", (sessionId != null ? sessionId : ""));
            user = UserManager.Companion.getInstance().getUser();
            String name = user != null ? user.getName() : null;
            params.put("name", (name != null ? name : ""));
            params.put("towallet", (toWallet != null ? toWallet : ""));
            params.put("password", (password != null ? password : ""));
            // Amounts go in as boxed doubles, not strings; for example, an amount of 10.5 and a
            // fee of 0.5 are sent as 10.5 and 0.5.
            params.put("amount", (double) amount);
            params.put("remark", (remark != null ? remark : ""));
            params.put("servicefee", (double) serviceFee);

            return params;
        }

        @Override
        public int getCacheType() {
            return 0;
        }
    };

    /**
     * The parameter order is wallet, password, remark, amount, serviceFee, and no value is checked
     * here before it is stored.
     */
    public WalletTransferRequest configure(String towallet, String password, String remark, double amount, double serviceFee) {
        this.toWallet = towallet;
        this.password = password;
        this.remark = remark;
        this.amount = amount;
        this.serviceFee = serviceFee;
        return this;
    }

}
