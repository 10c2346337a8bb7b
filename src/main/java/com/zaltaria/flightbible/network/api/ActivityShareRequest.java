/*
 * Builds the parameters for the activity share call at /api/Activityoffline/Share. The anonymous
 * RequestInfo is handed to the base class in the constructor and reads this request's type and aid
 * each time getParams runs. Callers set both through setTypeAndAid before the request runs, and
 * the user id comes from UserManager at that moment.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.GetShareModle;

import java.util.HashMap;
import java.util.Map;

public final class ActivityShareRequest extends BaseApiRequest<GetShareModle> {
  /**
   * Sent as text, and stays 0 unless setTypeAndAid is called.
   */
  private int type;
  private String aid;
  private final RequestInfo params = new RequestInfo() {
    @Override
    public int getRequestType() {
      return 0;
    }

    @Override
    public Map<String, Object> getParams() {
      Map<String, Object> params = new HashMap<>();
      User user = UserManager.Companion.getInstance().getUser();
      String userId;
      // With no logged-in user, or a user without an id, uid is sent as an empty string rather
      // than failing.
      if (user == null || (userId = user.getUserId()) == null) {
        userId = "";
      }
      params.put("uid", userId);
      // A null aid leaves the aid key out of the map entirely.
      if (ActivityShareRequest.this.getAid() != null) {
        String aid = ActivityShareRequest.this.getAid();
        if (aid == null) {
          throw new NullPointerException();
        }
        params.put("aid", aid);
      }
      params.put("type", String.valueOf(ActivityShareRequest.this.getType()));
      return params;
    }

    @Override
    public String getPath() {
      return "/api/Activityoffline/Share";
    }
  };

  public ActivityShareRequest(Context context, RequestListener
          onResponseListener) {
    super(context, onResponseListener);
    setRequestInfo(params);
  }

  public ActivityShareRequest setTypeAndAid(int type, String aid) {
    this.type = type;
    this.aid = aid;
    return this;
  }

  public final int getType() {
    return this.type;
  }

  public final String getAid() {
    return aid;
  }
}
