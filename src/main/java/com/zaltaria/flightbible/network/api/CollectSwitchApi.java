/*
 * Switches a collect entry by posting a belongtoid, a type string and the current user's id.
 * setSwitchParams stores the first two values. The RequestInfo set in the constructor reads them
 * and also fetches the user from UserManager when it builds parameters.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CollectSwitchApi
  extends BaseApiRequest<IResponseModel>
{
  private String belongToId;
  private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo()
  {
    @Override
    public Map<String, Object> getParams()
    {
      Map<String, Object> map = new HashMap<>();
      // belongtoid and type are required; if either is null, getParams throws a
      // NullPointerException.
      String value = getBelongToId(CollectSwitchApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("belongtoid", value);
      value = getType(CollectSwitchApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("type", value);
      // uid never makes the request fail: with no user or no user id it is sent as "".
      User user = UserManager.Companion.getInstance().getUser();
      String userId;
      if (user == null || (userId = user.getUserId()) == null) {
        userId = "";
      }
      map.put("uid", userId);
      return map;
    }
    
    @Override
    public String getPath()
    {
      return "/api/collect/switch";
    }
    
    @Override
    public int getRequestType()
    {
      return 1;
    }
  };
  private String type;
  
  public CollectSwitchApi(Context context, com.zaltaria.flightbible.network.RequestListener onResponseListener)
  {
    super(context, onResponseListener);
    setRequestInfo(this.request);
  }
  
  public static final String getBelongToId(CollectSwitchApi api)
  {
    return api.belongToId;
  }
  
  public static final String getType(CollectSwitchApi api)
  {
    return api.type;
  }
  
  /**
   * type is a string here and is passed through unchanged.
   */
  public final CollectSwitchApi setSwitchParams(String belongToId, String type)
  {
    this.belongToId = belongToId;
    this.type = type;
    return this;
  }
}
