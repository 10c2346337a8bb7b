/*
 * Handles the QQ side of login through two SDK callbacks that share one Tencent instance obtained
 * from QQSdkHolder. tokenListener parses the token response, stores its access token and open id
 * on that instance, then requests the user profile, which userInfoListener receives.
 * userInfoListener parses the avatar and nickname and reports success to the current listener. A
 * null response, SDK error or parse exception in either step becomes the same localized login
 * error, and a cancel in either step becomes onLoginCancel.
 */
package com.zaltaria.flightbible.components.auth;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zaltaria.flightbible.R;

public final class QQAuthHelper extends AuthHelper {
  private final Context context;
  private Tencent tencent;
  private final IUiListener tokenListener;
  private final IUiListener userInfoListener;

  public QQAuthHelper(Context context) {
    this.context = context;
    // The holder returns one process-wide Tencent, so every QQAuthHelper shares the same token and
    // open id state.
    this.tencent = QQSdkHolder.Companion.obtain(this.context).getTencent();
    this.tokenListener = new IUiListener() {

      @Override
      public void onComplete(Object response) {
        if (response == null) {
          showLoginError();
          return;
        }
        try {
          // onLoginStart fires before parsing, so a malformed response still produces onLoginStart
          // followed by onLoginError.
          AuthListener listener = getListener();
          if (listener != null) listener.onLoginStart();
          // The response's string form is parsed as JSON, and fields absent from it stay null.
          TokenResponse tokenResponse = new Gson().fromJson(String.valueOf(response), TokenResponse.class);
          // The token is set only when both the token and the expiry are present; the open id
          // below is stored independently of them.
          if (tokenResponse.getAccessToken() != null && tokenResponse.getExpiresIn() != null) {
            Tencent tencent = QQAuthHelper.this.tencent;
            if (tencent != null) tencent.setAccessToken(tokenResponse.getAccessToken(), tokenResponse.getExpiresIn());
          }
          if (tokenResponse.getOpenId() != null) {
            Tencent tencent = QQAuthHelper.this.tencent;
            if (tencent != null) tencent.setOpenId(tokenResponse.getOpenId());
          }
          final Context applicationContext = getContext().getApplicationContext();
          Tencent tencent = QQAuthHelper.this.tencent;
          // The profile request reuses the token just stored and routes its result to
          // userInfoListener.
          QQToken token = tencent.getQQToken();
          new UserInfo(applicationContext, token).getUserInfo(QQAuthHelper.this.userInfoListener);
        } catch (final Exception e) {
          showLoginError();
        }
      }

      @Override
      public void onCancel() {
        AuthListener listener = getListener();
        if (listener != null) listener.onLoginCancel();
      }

      @Override
      public void onError(UiError uiError) {
        showLoginError();
      }
    };
    this.userInfoListener = new IUiListener() {

      @Override
      public void onComplete(Object response) {
        if (response == null) {
          showLoginError();
          return;
        }
        try {
          UserInfoResponse userInfo = new Gson().fromJson(String.valueOf(response), UserInfoResponse.class);
          AuthListener listener = getListener();
          if (listener != null) {
            Tencent tencent = QQAuthHelper.this.tencent;
            // The open id is read back from the shared Tencent instance, not from the profile
            // JSON, and it is reported with login type "3" and no union id.
            listener.onLoginSuccess(new SSOInfo(tencent != null ? tencent.getOpenId() : null,
                userInfo.getAvatarUrl(), userInfo.getNickname()), "3", null);
          }
        } catch (final Exception e) {
          showLoginError();
        }
      }

      @Override
      public void onCancel() {
        AuthListener listener = getListener();
        if (listener != null) listener.onLoginCancel();
      }

      @Override
      public void onError(UiError uiError) {
        showLoginError();
      }
    };
  }

  public final Context getContext() {
    return context;
  }

  /**
   * Reports the login_error string; nothing happens when no listener is set.
   */
  private final void showLoginError() {
    AuthListener listener = getListener();
    if (listener != null) {
      String msg = context.getString(R.string.login_error);
      listener.onLoginError(msg);
    }
  }

  /**
   * Maps the profile JSON keys figureurl_qq_2 and nickname, and Gson ignores all other keys.
   */
  private static final class UserInfoResponse {
    @SerializedName("figureurl_qq_2")
    private String avatarUrl;
    @SerializedName("nickname")
    private String nickname;

    public final String getAvatarUrl() {
      return avatarUrl;
    }

    public final String getNickname() {
      return nickname;
    }
  }

  /**
   * Maps the token JSON; expires_in is kept as a string, the form in which setAccessToken is given
   * it here.
   */
  private static final class TokenResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private String expiresIn;
    @SerializedName("openid")
    private String openId;

    public final String getAccessToken() {
      return accessToken;
    }

    public final String getExpiresIn() {
      return expiresIn;
    }

    public final String getOpenId() {
      return openId;
    }
  }
}
