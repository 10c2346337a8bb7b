/*
 * Callbacks a login helper uses to report progress: start, cancel, an error message, success with
 * SSO details and a login type, a missing WX app, or WX user info together with a login response.
 */
package com.zaltaria.flightbible.components.auth;

import com.zaltaria.flightbible.network.api.LoginRequestManager;
import com.zaltaria.flightbible.network.api.WXUserInfoRequestManager;

public interface AuthListener {
  void onLoginCancel();

  void onLoginError(String message);

  void onLoginStart();

  void onLoginSuccess(SSOInfo info, String loginType, String unionId);

  void onWxNotInstalled();

  void onWxUserInfo(WXUserInfoRequestManager.WXUIRModel userInfo, LoginRequestManager.LoginResponseModel loginModel);
}
