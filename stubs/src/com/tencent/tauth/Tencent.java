/*
 * Stand-in for the QQ open SDK (not served by any registry here): the SDK entry point. It keeps the
 * app id, access token and open id; with no QQ app to hand a login or share to, login and the share
 * calls report "QQ not installed" through IUiListener.onError, as the SDK does without mobile QQ,
 * and onActivityResultData reports a cancel for the SDK's request codes.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    public static final int REQUEST_LOGIN = 10001;
    public static final int REQUEST_API = 10100;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static Tencent instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final QQToken token;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.token = new QQToken(appId);
        this.context = context;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.getAppId().equals(appId)) {
            instance = new Tencent(appId, context);
        }
        return instance;
    }

    /** For the SDK's request codes: a cancel when no data came back, else the not-installed error. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_API && requestCode != REQUEST_QQ_SHARE
                && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener != null) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                listener.onCancel();
            } else {
                listener.onError(notInstalled());
            }
        }
        return true;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }

    private static UiError notInstalled() {
        return new UiError(ERROR_QQ_NOT_INSTALLED, "未安装手机QQ", "mobile QQ is not installed");
    }

    private static void postError(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(notInstalled());
            }
        });
    }

    public String getAppId() {
        return token.getAppId();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public long getExpiresIn() {
        return token.getExpireTimeInSecond();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    /** Login needs mobile QQ: reports the not-installed error. */
    public int login(Activity activity, String scope, IUiListener listener) {
        postError(listener);
        return ERROR_QQ_NOT_INSTALLED;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    /** Sharing needs mobile QQ: reports the not-installed error. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        postError(listener);
    }

    /** Sharing needs mobile QQ: reports the not-installed error. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        postError(listener);
    }
}
