/*
 * Creates a wallet for the current user by posting a password, its confirmation and a password
 * hint, along with uid and session id taken from UserManager. setWalletParams rejects null
 * arguments up front and stores them. The RequestInfo set in the constructor reads them back each
 * time it builds the parameter map. All five keys are always present.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class WalletCreateApi
  extends BaseApiRequest<IResponseModel>
{
  private String confirm;
  private String password;
  private String passwordTip;
  private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo()
  {
    @Override
    public Map<String, Object> getParams()
    {
      Map<String, Object> map = new HashMap<>();
      // Both user lookups fall back to "", so a missing login sends empty uid and sessionid
      // instead of failing here.
      User user = UserManager.Companion.getInstance().getUser();
      String userId;
      if (user == null || (userId = user.getUserId()) == null) {
        userId = "";
      }
      map.put("uid", userId);
      User sessionUser = UserManager.Companion.getInstance().getUser();
      String sessionId;
      if (sessionUser == null || (sessionId = sessionUser.getSessionId()) == null) {
        sessionId = "";
      }
      map.put("sessionid", sessionId);
      // The "" fallbacks only apply when setWalletParams was never called, since that setter
      // refuses nulls.
      String value = WalletCreateApi.getPassword(WalletCreateApi.this);
      // password and confirm are sent as given; they are not compared with each other here.
      map.put("password", value == null ? "" : value);
      value = WalletCreateApi.getConfirm(WalletCreateApi.this);
      map.put("confirm", value == null ? "" : value);
      value = WalletCreateApi.getPasswordTip(WalletCreateApi.this);
      map.put("passwordtip", value == null ? "" : value);
      return map;
    }
    
    @Override
    public String getPath()
    {
      return "/api/wallet/create";
    }
    
    @Override
    public int getRequestMode()
    {
      return 0;
    }
    
    @Override
    public int getRequestType()
    {
      return 1;
    }
  };
  
  public WalletCreateApi(Context context, com.zaltaria.flightbible.network.RequestListener onResponseListener)
  {
    super(context, onResponseListener);
    setRequestInfo(this.request);
  }
  
  public static final String getPassword(WalletCreateApi api)
  {
    return api.password;
  }
  
  public static final String getConfirm(WalletCreateApi api)
  {
    return api.confirm;
  }
  
  public static final String getPasswordTip(WalletCreateApi api)
  {
    return api.passwordTip;
  }
  
  /**
   * checkParameterIsNotNull throws for a null argument before any field is changed, so a failed
   * call leaves the earlier values in place. The hint's check uses the label "passwordtip".
   */
  public final WalletCreateApi setWalletParams(String password, String confirm, String passwordTip)
  {
    Intrinsics.checkParameterIsNotNull(password, "password");
    Intrinsics.checkParameterIsNotNull(confirm, "confirm");
    Intrinsics.checkParameterIsNotNull(passwordTip, "passwordtip");
    this.password = password;
    this.confirm = confirm;
    this.passwordTip = passwordTip;
    return this;
  }
}
