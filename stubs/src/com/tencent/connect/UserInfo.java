/*
 * Stand-in for the QQ open SDK (not served by any registry here): the profile request of the open
 * API. Without mobile QQ there is never a QQ login whose token it could use, so getUserInfo reports
 * an error to the listener (on the main thread), as the SDK does for a missing or invalid token.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final UiError error = token == null || !token.isSessionValid()
                ? new UiError(-1, "token invalid", "no valid QQ login")
                : new UiError(-6, "未安装手机QQ", "the QQ open API is not reachable without mobile QQ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
