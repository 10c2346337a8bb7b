/*
 * Sends the account and order requests as POSTs to whatever URL each caller supplies, through the
 * NetworkClient singleton. Each public method puts its own arguments into a new HashMap under the
 * key names the server reads, then attaches an anonymous callback for that one request. Because
 * onFailure only shows a tip, the ServiceCallback is left uncalled when a request fails, so
 * presenters get nothing back on that path.
 */
package com.zaltaria.flightbible.account;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.network2.NetworkClient;
import com.zaltaria.flightbible.toast.AppHelper;
import java.util.HashMap;

/**
 * Builds request parameter maps and posts them through the shared NetworkClient instance. Each
 * method passes the raw response string to its callback unchanged; a failed request shows the
 * general request error instead.
 */
public class AccountRepository implements AccountContract.AccountService {

    /**
     * Holds only the most recent request's map. Each call assigns a new map instead of clearing
     * the old one, so a map already passed to an earlier post is not changed by a later call.
     */
    private HashMap<String, Object> params;

    public void submitOrder(String url, String mobile, String onLineId, String submit_browser, ServiceCallback callback) {
        // The parameter names differ from the keys sent: onLineId goes out as order_num and
        // submit_browser as num.
        params = new HashMap<>();
        params.put("tel", mobile);
        params.put("order_num", onLineId);
        params.put("num", submit_browser);

        NetworkClient.getInstance().post(url, params, new NetworkClient.Callback() {
            @Override
            public void onSuccess(String result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(String ex) {
                // The text in ex is neither shown nor passed on.
                AppHelper.INSTANCE.showTipsMsg(R.string.request_data_error);
            }
        });
    }

    /**
     * Posts mobile and password under those same key names.
     */
    public void login(String url, String mobile, String password, ServiceCallback callback) {
        params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        NetworkClient.getInstance().post(url, params, new NetworkClient.Callback() {
            @Override
            public void onSuccess(String result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(String ex) {
                AppHelper.INSTANCE.showTipsMsg(R.string.request_data_error);
            }
        });
    }

    public void register(String url, String nickName, String mobile, String password, String code, ServiceCallback callback) {
        params = new HashMap<>();
        params.put("nickname", "新用户");
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("sign", code);
        NetworkClient.getInstance().post(url, params, new NetworkClient.Callback() {
            @Override
            public void onSuccess(String result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(String ex) {
                AppHelper.INSTANCE.showTipsMsg(R.string.request_data_error);
            }
        });

    }

    /**
     * Sends only the mobile number; both the register and reset-password presenters use this call.
     */
    public void sendVerificationCode(String url, String mobile, ServiceCallback callback) {
        params = new HashMap<>();
        params.put("mobile", mobile);
        NetworkClient.getInstance().post(url, params, new NetworkClient.Callback() {
            @Override
            public void onSuccess(String result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(String ex) {
                AppHelper.INSTANCE.showTipsMsg(R.string.request_data_error);
            }
        });

    }

    /**
     * 重置密码
     */
    public void resetPassword(String url, String mobile, String password, String verificationCode, ServiceCallback callback) {
        // Sends the verification code under the key sign, the same key register uses for its code.
        params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("sign", verificationCode);
        NetworkClient.getInstance().post(url, params, new NetworkClient.Callback() {
            @Override
            public void onSuccess(String result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(String ex) {
                AppHelper.INSTANCE.showTipsMsg(R.string.request_data_error);
            }
        });
    }
}
