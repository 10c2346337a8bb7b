/*
 * Submits an invite code for a user by posting cid, session id and the code to the invite
 * endpoint. setInviteParams stores the three values. The RequestInfo set in the constructor reads
 * them through static getters when it builds its parameters.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class InviteApi
  extends BaseApiRequest<IResponseModel>
{
  private String cid;
  private String inviteCode;
  private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo()
  {
    @Override
    public Map<String, Object> getParams()
    {
      Map<String, Object> map = new HashMap<>();
      // All three values are required: the first null among cid, sessionid and the invite code
      // makes throwNpe throw a NullPointerException.
      String value = InviteApi.getCid(InviteApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("cid", value);
      value = InviteApi.getSessionId(InviteApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("sessionid", value);
      value = InviteApi.getInviteCode(InviteApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      // This key uses an underscore ("invite_code"), while the other keys here are single
      // lowercase words.
      map.put("invite_code", value);
      return map;
    }
    
    @Override
    public String getPath()
    {
      return "/api/user/invite";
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
  private String sessionId;
  
  public InviteApi(Context context, com.zaltaria.flightbible.network.RequestListener onResponseListener)
  {
    super(context, onResponseListener);
    setRequestInfo(this.request);
  }
  
  public static final String getCid(InviteApi api)
  {
    return api.cid;
  }
  
  public static final String getSessionId(InviteApi api)
  {
    return api.sessionId;
  }
  
  public static final String getInviteCode(InviteApi api)
  {
    return api.inviteCode;
  }
  
  /**
   * Nothing is validated here; a null argument is only caught when parameters are built.
   */
  public final InviteApi setInviteParams(String cid, String sessionId, String inviteCode)
  {
    this.cid = cid;
    this.sessionId = sessionId;
    this.inviteCode = inviteCode;
    return this;
  }
}
