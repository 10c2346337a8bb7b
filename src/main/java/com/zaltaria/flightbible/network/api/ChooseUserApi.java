/*
 * Posts cid, session id, mobile and unionid to the choose-user endpoint and parses the reply as a
 * ChooseUserModle. setChooseParams must be called before parameters are built. The RequestInfo set
 * in the constructor reads all four fields through the static getters, and a null in any of them
 * makes getParams throw a NullPointerException via throwNpe. The map keys are lowercase
 * ("sessionid", "unionid"), while the fields are camel case.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.model.ChooseUserModle;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ChooseUserApi
  extends BaseApiRequest<ChooseUserModle>
{
  private String cid;
  private String mobile;
  private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo()
  {
    @Override
    public Map<String, Object> getParams()
    {
      Map<String, Object> map = new HashMap<>();
      // Fields are checked in the order cid, sessionid, mobile, unionid, and the first null one
      // throws. For example, a null mobile with a valid cid and sessionid fails at the third
      // check.
      String value = getCid(ChooseUserApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("cid", value);
      value = getSessionId(ChooseUserApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("sessionid", value);
      value = getMobile(ChooseUserApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("mobile", value);
      value = getUnionId(ChooseUserApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("unionid", value);
      return map;
    }
    
    @Override
    public String getPath()
    {
      return "/api/user/chooseuser";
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
  private String unionId;
  
  public ChooseUserApi(Context context, com.zaltaria.flightbible.network.RequestListener onResponseListener)
  {
    super(context, onResponseListener);
    setRequestInfo(this.request);
  }
  
  public static final String getCid(ChooseUserApi api)
  {
    return api.cid;
  }
  
  public static final String getSessionId(ChooseUserApi api)
  {
    return api.sessionId;
  }
  
  public static final String getMobile(ChooseUserApi api)
  {
    return api.mobile;
  }
  
  public static final String getUnionId(ChooseUserApi api)
  {
    return api.unionId;
  }
  
  /**
   * No nulls are rejected here; a null only shows up later, when getParams runs.
   */
  public final ChooseUserApi setChooseParams(String cid, String sessionId, String mobile, String unionId)
  {
    this.cid = cid;
    this.sessionId = sessionId;
    this.mobile = mobile;
    this.unionId = unionId;
    return this;
  }
}
