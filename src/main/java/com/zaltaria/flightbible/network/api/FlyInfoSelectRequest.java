/*
 * Sends the three identifiers stored by setFlyInfoIds to /api/user/flyinfoselect, with request
 * type 1 and mode 0. The anonymous RequestInfo is registered in the constructor and reads the
 * fields only when getParams builds the map, so setFlyInfoIds must be called first.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.LabelModle;

import java.util.HashMap;
import java.util.Map;

public final class FlyInfoSelectRequest extends BaseApiRequest<LabelModle> {
  private String cid;
  private String sessionId;
  private String flyInfoId;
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
      // Each of the three values is required: a null one throws NullPointerException while the map
      // is built, before any later key is added.
      if (cid == null) {
        throw new NullPointerException();
      }
      params.put("cid", cid);
      if (sessionId == null) {
        throw new NullPointerException();
      }
      params.put("sessionid", sessionId);
      if (flyInfoId == null) {
        throw new NullPointerException();
      }
      params.put("flyinfoid", flyInfoId);
      return params;
    }

    @Override
    public String getPath() {
      return "/api/user/flyinfoselect";
    }
  };

  public FlyInfoSelectRequest(Context context, RequestListener onResponseListener) {
    super(context, onResponseListener);
    setRequestInfo(params);
  }

  /**
   * Returns this for chaining, and calling it again replaces all three values.
   */
  public FlyInfoSelectRequest setFlyInfoIds(String cid, String sessionId, String flyInfoId) {
      this.sessionId = sessionId;
      this.cid = cid;
      this.flyInfoId = flyInfoId;
      return this;
  }
}
