/*
 * Fetches user info from /api/user/userinfo with request type 0. It uses the cid and session id
 * given to setCidAndSession rather than reading UserManager itself. The anonymous RequestInfo is
 * registered in the constructor and reads both fields when getParams builds the map.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.UserInfoModle;

import java.util.HashMap;
import java.util.Map;

public final class UserInfoRequest extends BaseApiRequest<UserInfoModle> {
  private String cid;
  private String sessionId;
  private final RequestInfo params = new RequestInfo() {
    @Override
    public int getRequestType() {
      return 0;
    }

    @Override
    public Map<String, Object> getParams() {
      Map<String, Object> params = new HashMap<>();
      // Both values are required, and either one left null makes getParams throw
      // NullPointerException.
      if (cid == null) {
        throw new NullPointerException();
      }
      params.put("cid", cid);
      if (sessionId == null) {
        throw new NullPointerException();
      }
      params.put("sessionid", sessionId);
      return params;
    }

    @Override
    public String getPath() {
      return "/api/user/userinfo";
    }
  };

  public UserInfoRequest(Context context, RequestListener
          onResponseListener) {
    super(context, onResponseListener);
    setRequestInfo(params);
  }

  public UserInfoRequest setCidAndSession(String cid, String sessionId) {
      this.cid = cid;
      this.sessionId = sessionId;
      return this;
  }
}
