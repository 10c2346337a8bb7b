/*
 * Sends a publisher's uid and, optionally, the caller's uid to the offline-activity attention
 * endpoint, and parses the reply as an AttentionModle. setUids fills both fields. The RequestInfo
 * set in the constructor reads them when it builds its parameters, so setUids must run before
 * that.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.model.AttentionModle;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AttentionApi
  extends BaseApiRequest<AttentionModle>
{
  private int page = 1;
  private String publishUid;
  private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo()
  {
    @Override
    public Map<String, Object> getParams()
    {
      Map<String, Object> map = new HashMap<>();
      // publishuid is required: when it is null, throwNpe throws a NullPointerException and no map
      // is returned.
      String value = getPublishUid(AttentionApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("publishuid", value);
      // uid is optional; a null uid leaves the key out of the map entirely.
      if (getUid(AttentionApi.this) != null)
      {
        value = getUid(AttentionApi.this);
        if (value == null) {
          Intrinsics.throwNpe();
        }
        map.put("uid", value);
      }
      return map;
    }
    
    @Override
    public String getPath()
    {
      return "/api/Activityoffline/Attention";
    }
    
    // Returns 0, where the other requests in this package return 1.
    @Override
    public int getRequestType()
    {
      return 0;
    }
  };
  private String uid;
  
  public AttentionApi(Context context, com.zaltaria.flightbible.network.RequestListener onResponseListener)
  {
    super(context, onResponseListener);
    setRequestInfo(this.request);
  }
  
  public static final String getPublishUid(AttentionApi api)
  {
    return api.publishUid;
  }
  
  public static final String getUid(AttentionApi api)
  {
    return api.uid;
  }
  
  public final AttentionApi setUids(String publishUid, String uid)
  {
    this.publishUid = publishUid;
    this.uid = uid;
    return this;
  }
}
