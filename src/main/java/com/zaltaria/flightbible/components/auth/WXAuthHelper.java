/*
 * Runs the WX login. login checks that the WX app is installed, subscribes to the default EventBus
 * and sends an authorization request carrying a fresh random state. When a SendAuth.Resp is
 * posted, onMessageEvent checks the state and hands the returned code to authRequestManager, whose
 * success passes the access token and open id on to userInfoRequestManager. The resulting profile
 * is reported either as onLoginSuccess or, when login was given a loginModel, as onWxUserInfo with
 * that model. The EventBus subscription stays until unregister is called.
 */
package com.zaltaria.flightbible.components.auth;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.LoginRequestManager;
import com.zaltaria.flightbible.network.api.WXAuthRequestManager;
import com.zaltaria.flightbible.network.api.WXUserInfoRequestManager;
import com.zaltaria.flightbible.toast.AppHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class WXAuthHelper extends AuthHelper {
  /**
   * One shared SecureRandom produces every state value.
   */
  private static final SecureRandom STATE_RANDOM = new SecureRandom();
  private final WXAuthRequestManager authRequestManager;
  /**
   * State of the request in flight; login sets it and the first successful response clears it, so
   * each value is accepted at most once.
   */
  private String authState;
  private final Context context;
  private LoginRequestManager.LoginResponseModel loginModel;
  private final WXUserInfoRequestManager userInfoRequestManager;

  public WXAuthHelper(Context context) {
    this.context = context;
    this.authRequestManager = new WXAuthRequestManager(this.context, new RequestListener() {
      @Override
      public void onSuccess(BaseApiRequest<?> requestManager) {
        WXAuthRequestManager.WXARModel model = ((WXAuthRequestManager) requestManager).getResponseModel();
        // A missing token model is treated as a failed request, which gives the same
        // wx_auth_error.
        if (model != null) {
          // The profile request starts only after the token exchange succeeds, using the token and
          // open id that exchange returned.
          WXAuthHelper.this.userInfoRequestManager.setAccessToken(model.getAccessToken()).setOpenId(model.getOpenId()).execute();
        } else {
          onFailure(requestManager);
        }
      }

      @Override
      public void onFailure(BaseApiRequest<?> requestManager) {
        AuthListener listener = getListener();
        if (listener != null) {
          String str = context.getString(R.string.wx_auth_error);
          listener.onLoginError(str);
        }
      }
    });
    this.userInfoRequestManager = new WXUserInfoRequestManager(this.context, new RequestListener() {
      @Override
      public void onSuccess(BaseApiRequest<?> requestManager) {
        WXUserInfoRequestManager.WXUIRModel model = ((WXUserInfoRequestManager) requestManager).getResponseModel();
        if (model != null) {
          // Without a loginModel the profile becomes an SSOInfo reported with login type "2" and
          // the union id; with one, the raw profile and that model go to onWxUserInfo instead.
          if (getLoginModel() == null) {
            AuthListener listener = getListener();
            if (listener != null) listener.onLoginSuccess(new SSOInfo(model.getOpenId(), model.getAvatar(), model.getNickName()), "2", model.getUnionId());
          } else {
            AuthListener listener = getListener();
            if (listener != null) listener.onWxUserInfo(model, getLoginModel());
          }
        } else {
          onFailure(requestManager);
        }
      }

      @Override
      public void onFailure(BaseApiRequest<?> requestManager) {
        AuthListener listener = getListener();
        if (listener != null) {
          String msg = context.getString(R.string.login_error);
          listener.onLoginError(msg);
        }
      }
    });
  }

  public final Context getContext() {
    return context;
  }

  public final LoginRequestManager.LoginResponseModel getLoginModel() {
    return loginModel;
  }

  /**
   * Stores loginModel and the listener first, because the request callbacks read them later
   * through getLoginModel and getListener.
   */
  public final void login(AuthListener listener, LoginRequestManager.LoginResponseModel loginModel) {
    this.loginModel = loginModel;
    setListener(listener);
    IWXAPI api = WXApiHolder.Companion.obtain(context).getApi();
    Boolean installed = api != null ? api.isWXAppInstalled() : null;
    if (!installed) {
      // Without a loginModel the user sees a short toast; with one, the listener handles it
      // through onWxNotInstalled.
      if (this.loginModel == null) {
        FBApplication application = FBApplication.Companion.getInstance();
        String msg = application.getString(R.string.no_install_wx);
        // Reuses the single toast held by AppHelper, creating it on first use and afterwards only
        // replacing its text; 0 is Toast.LENGTH_SHORT.
        if (AppHelper.getToast() == null) {
          FBApplication instance = FBApplication.Companion.getInstance();
          AppHelper.setToast(Toast.makeText((Context) instance, msg, 0));
        } else {
          Toast toast = AppHelper.getToast();
          if (toast != null) toast.setText(msg);
        }
        Toast toast = AppHelper.getToast();
        if (toast != null) toast.show();
      } else {
        if (listener != null) listener.onWxNotInstalled();
      }
      return;
    }
    // EventBus throws if a subscriber registers twice, hence the check; the subscription must be
    // live before the request is sent so that the response event reaches this object.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    // Each request gets a new state, and onMessageEvent rejects a response whose state differs.
    authState = newAuthState();
    req.state = authState;
    WXApiHolder.Companion.obtain(context).getApi().sendReq(req);
  }

  /**
   * Runs on the main thread for any posted event, and only SendAuth.Resp objects of type 1 are
   * handled.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onMessageEvent(Object event) {
    if (event instanceof SendAuth.Resp) {
      SendAuth.Resp resp = (SendAuth.Resp) event;
      // 1 is the SendAuth command type
      if (resp.getType() == 1) {
        // Error codes other than denied, cancelled and 0 fall through to default and produce no
        // callback.
        switch (resp.errCode) {
          case BaseResp.ErrCode.ERR_AUTH_DENIED /*-4*/:
            AuthListener listener = getListener();
            if (listener != null) {
              String msg = context.getString(R.string.wx_auth_error);
              listener.onLoginError(msg);
            }
            return;
          case BaseResp.ErrCode.ERR_USER_CANCEL /*-2*/:
            AuthListener listener2 = getListener();
            if (listener2 != null) listener2.onLoginCancel();
            return;
          case 0:
            // The saved state is cleared before the comparison, so a repeated response with the
            // same state fails, as does a response that arrives when no state is pending.
            String expectedState = authState;
            authState = null;
            if (expectedState == null || !expectedState.equals(resp.state)) {
              AuthListener listener4 = getListener();
              if (listener4 != null) {
                String msg = context.getString(R.string.wx_auth_error);
                listener4.onLoginError(msg);
              }
              return;
            }
            AuthListener listener3 = getListener();
            if (listener3 != null) listener3.onLoginStart();
            // Exchanges the authorization code using the app id and secret from WXApiHolder; the
            // result continues in authRequestManager's listener.
            authRequestManager.setAppId(WXApiHolder.Companion.getAppId()).setSecret(WXApiHolder.Companion.getAppSecret()).setCode(resp.code).execute();
            return;
          default:
            return;
        }
      }
    }
  }

  /**
   * Gives 130 random bits in base 32, at most 26 characters since 130 / 5 = 26; leading zero
   * digits are dropped, so shorter values occur.
   */
  private static String newAuthState() {
    return new BigInteger(130, STATE_RANDOM).toString(32);
  }

  /**
   * Without this call EventBus keeps a reference to this instance and keeps delivering events to
   * it.
   */
  public final void unregister() {
    if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
  }
}
