/*
 * Submits company verification details (name, phone, address, auth pictures and short name)
 * together with the current user's uid and session id. setCompanyInfo stores the five details. The
 * RequestInfo set in the constructor fetches the user from UserManager and reads the details
 * through static getters each time it builds parameters. uid and sessionid are always sent, as ""
 * when unknown, while each detail is included only when non-null.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CompanyVerifyApi
  extends BaseApiRequest<IResponseModel>
{
  private String address;
  private String authPics;
  private String name;
  private String phone;
  private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo()
  {
    @Override
    public Map<String, Object> getParams()
    {
      Map<String, Object> map = new HashMap<>();
      // UserManager is asked twice, once for uid and once for the session id, and each value falls
      // back to "" on its own.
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
      String value;
      // Each optional key follows the same steps: test for null, read again, then put. For
      // example, setCompanyInfo("A", null, "B", null, null) yields only uid, sessionid, name and
      // address.
      if (getName(CompanyVerifyApi.this) != null)
      {
        value = getName(CompanyVerifyApi.this);
        if (value == null) {
          Intrinsics.throwNpe();
        }
        map.put("name", value);
      }
      if (getPhone(CompanyVerifyApi.this) != null)
      {
        value = getPhone(CompanyVerifyApi.this);
        if (value == null) {
          Intrinsics.throwNpe();
        }
        map.put("phone", value);
      }
      if (getAddress(CompanyVerifyApi.this) != null)
      {
        value = getAddress(CompanyVerifyApi.this);
        if (value == null) {
          Intrinsics.throwNpe();
        }
        map.put("address", value);
      }
      if (getAuthPics(CompanyVerifyApi.this) != null)
      {
        value = getAuthPics(CompanyVerifyApi.this);
        if (value == null) {
          Intrinsics.throwNpe();
        }
        map.put("authpics", value);
      }
      if (getShortName(CompanyVerifyApi.this) != null)
      {
        value = getShortName(CompanyVerifyApi.this);
        if (value == null) {
          Intrinsics.throwNpe();
        }
        map.put("shortname", value);
      }
      return map;
    }
    
    @Override
    public String getPath()
    {
      return "/api/user/companyverify";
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
  private String shortName;
  
  public CompanyVerifyApi(Context context, com.zaltaria.flightbible.network.RequestListener onResponseListener)
  {
    super(context, onResponseListener);
    setRequestInfo(this.request);
  }
  
  public static final String getName(CompanyVerifyApi api)
  {
    return api.name;
  }
  
  public static final String getPhone(CompanyVerifyApi api)
  {
    return api.phone;
  }
  
  public static final String getAddress(CompanyVerifyApi api)
  {
    return api.address;
  }
  
  /**
   * authPics is a single string and is sent unchanged as the "authpics" value.
   */
  public static final String getAuthPics(CompanyVerifyApi api)
  {
    return api.authPics;
  }
  
  public static final String getShortName(CompanyVerifyApi api)
  {
    return api.shortName;
  }
  
  /**
   * Arguments are stored without checks; nulls are allowed and only decide which keys are sent.
   */
  public final CompanyVerifyApi setCompanyInfo(String name, String phone, String address, String authPics, String shortName)
  {
    this.name = name;
    this.phone = phone;
    this.address = address;
    this.authPics = authPics;
    this.shortName = shortName;
    return this;
  }
}
