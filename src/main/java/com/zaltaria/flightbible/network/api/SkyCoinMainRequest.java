/*
 * Requests /api/bskycoin/main for a uid supplied by the caller and the session of whoever is
 * logged in. setUid fills both fields at once, and getParams reads them when it builds the map, so
 * setUid must come before the request runs.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.SkyCoinModle;

import java.util.HashMap;
import java.util.Map;

public final class SkyCoinMainRequest extends BaseApiRequest<SkyCoinModle> {
  private String uid;
  private String sessionId;
  private final RequestInfo params = new RequestInfo() {
    @Override
    public int getRequestType() {
      return 0;
    }

    @Override
    public Map<String, Object> getParams() {
      Map<String, Object> params = new HashMap<>();
      // Without a prior setUid both fields are null, and getParams throws NullPointerException.
      if (uid == null) {
        throw new NullPointerException();
      }
      params.put("uid", uid);
      if (sessionId == null) {
        throw new NullPointerException();
      }
      params.put("sessionid", sessionId);
      return params;
    }

    @Override
    public String getPath() {
      return "/api/bskycoin/main";
    }
  };

  public SkyCoinMainRequest(Context context, RequestListener
          onResponseListener) {
    super(context, onResponseListener);
    setRequestInfo(params);
  }

  public SkyCoinMainRequest setUid(String uid) {
    this.uid = uid;
    // The session id is taken from the current user at this call, not when the request is sent, so
    // a later change of login is not seen.
    User user = UserManager.Companion.getInstance().getUser();
    sessionId = user.getSessionId();
    return this;
  }
}
