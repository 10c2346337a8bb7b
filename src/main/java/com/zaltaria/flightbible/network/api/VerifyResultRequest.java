/*
 * Posts the cid, the session id and a stored BizId to /api/User/Describeverifyresult.
 * setCidAndSession records the two ids and, in the same call, reads BizId through AppHelper's
 * preferences, which is the key that VerifyTokenRequest.setCredentials writes. getParams reads all
 * three fields when it builds the map.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.RealIdentifyModel;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.HashMap;
import java.util.Map;

public final class VerifyResultRequest extends BaseApiRequest<RealIdentifyModel> {
  private Context context;
  private String cid;
  private String sessionId;
  private String bizId;
  private final RequestInfo params = new RequestInfo() {
    @Override
    public int getRequestType() {
      return 1;
    }

    @Override
    public int getRequestMode() {
      return 0;
    }

    @Override
    public Map<String, Object> getParams() {
      Map<String, Object> params = new HashMap<>();
      if (cid == null) {
        throw new NullPointerException();
      }
      params.put("cid", cid);
      if (sessionId == null) {
        throw new NullPointerException();
      }
      params.put("sessionid", sessionId);
      // The map key BizId is spelled exactly as the preference key it was read from.
      if (bizId == null) {
        throw new NullPointerException();
      }
      params.put("BizId", bizId);
      return params;
    }

    @Override
    public String getPath() {
      return "/api/User/Describeverifyresult";
    }
  };

  public VerifyResultRequest(Context context, RequestListener
          onResponseListener) {
    super(context, onResponseListener);
    this.context = context;
    setRequestInfo(params);
  }

  public VerifyResultRequest setCidAndSession(String cid, String sessionId) {
    this.cid = cid;
    this.sessionId = sessionId;
    SharedPreferences prefs = AppHelper.getPrefs();
    // A missing stored value yields the empty-string default from getString. The value is read
    // only here, so a BizId saved after this call is not picked up by this request.
    String saveBizid = prefs != null ? prefs.getString("BizId", "") : null;
    this.bizId = String.valueOf(saveBizid);
    return this;
  }
}
