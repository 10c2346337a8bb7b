/*
 * Sends a choose-user action carrying cid, session id, a target cid and a source cid, and parses
 * the reply as MDUserRequestManager.MDURModel. setUserIds stores all four values. The RequestInfo
 * set in the constructor reads them through the static getters and requires each one to be
 * non-null. Field toCid maps to key "tocid" and formCid to "formcid".
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ChooseUserDoApi
  extends BaseApiRequest<MDUserRequestManager.MDURModel>
{
  private String cid;
  private String formCid;
  private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo()
  {
    @Override
    public Map<String, Object> getParams()
    {
      Map<String, Object> map = new HashMap<>();
      // Each of the four lookups throws a NullPointerException when its field is null. A partly
      // filled request therefore fails while its parameters are built, rather than producing a
      // shorter map.
      String value = getCid(ChooseUserDoApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("cid", value);
      value = getSessionId(ChooseUserDoApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("sessionid", value);
      value = getToCid(ChooseUserDoApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("tocid", value);
      value = getFormCid(ChooseUserDoApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("formcid", value);
      return map;
    }
    
    @Override
    public String getPath()
    {
      return "/api/user/chooseuserdo";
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
  private String toCid;
  
  public ChooseUserDoApi(Context context, com.zaltaria.flightbible.network.RequestListener onResponseListener)
  {
    super(context, onResponseListener);
    setRequestInfo(this.request);
  }
  
  public static final String getCid(ChooseUserDoApi api)
  {
    return api.cid;
  }
  
  public static final String getSessionId(ChooseUserDoApi api)
  {
    return api.sessionId;
  }
  
  public static final String getToCid(ChooseUserDoApi api)
  {
    return api.toCid;
  }
  
  public static final String getFormCid(ChooseUserDoApi api)
  {
    return api.formCid;
  }
  
  /**
   * Argument order is cid, sessionId, toCid, formCid; swapping the last two would send each id
   * under the other's key.
   */
  public final ChooseUserDoApi setUserIds(String cid, String sessionId, String toCid, String formCid)
  {
    this.cid = cid;
    this.sessionId = sessionId;
    this.toCid = toCid;
    this.formCid = formCid;
    return this;
  }
}
