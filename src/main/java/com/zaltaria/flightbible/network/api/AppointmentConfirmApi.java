/*
 * Confirms an appointment flight by posting the logged-in user's id and session id together with
 * the afid and afuid set on this request. setAfIds stores the two ids, and the RequestInfo
 * installed by the constructor reads them back, along with the current user from UserManager, each
 * time getParams builds the parameter map. All four keys are always present: a missing user, user
 * id, session id or id falls back to an empty string rather than being left out.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

public final class AppointmentConfirmApi
  extends BaseApiRequest<IResponseModel>
{
  private String afUid;
  private String afId;
  private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo()
  {
    @Override
    public Map<String, Object> getParams()
    {
      Map<String, Object> map = new HashMap<>();
      // The user is looked up again on every call, so if no user is held when parameters are
      // built, uid is sent as "".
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
      // Null ids become "" so the afid and afuid keys are sent even if setAfIds was never called.
      String value = getAfId(AppointmentConfirmApi.this);
      map.put("afid", value == null ? "" : value);
      value = getAfUid(AppointmentConfirmApi.this);
      map.put("afuid", value == null ? "" : value);
      return map;
    }
    
    @Override
    public String getPath()
    {
      return "/api/Appointmentflight/Afconfirm";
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
  
  public static final String getAfId(AppointmentConfirmApi api)
  {
    return api.afId;
  }
  
  public static final String getAfUid(AppointmentConfirmApi api)
  {
    return api.afUid;
  }
  
  public AppointmentConfirmApi(Context context, com.zaltaria.flightbible.network.RequestListener onResponseListener)
  {
    super(context, onResponseListener);
    setRequestInfo(this.request);
  }
  
  /**
   * Returns this so the setter can be chained with other calls on the same request.
   */
  public final AppointmentConfirmApi setAfIds(String afId, String afUid)
  {
    this.afId = afId;
    this.afUid = afUid;
    return this;
  }
}
