/*
 * Requests withdrawal information for a mobile number and parses the reply as
 * CashWithdrawalInfoModel. setMobile stores the number, and the RequestInfo set in the constructor
 * reads it through getMobile when it builds parameters.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.model.CashWithdrawalInfoModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CashWithdrawalInfoApi
  extends BaseApiRequest<CashWithdrawalInfoModel>
{
  private String mobile;
  private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo()
  {
    @Override
    public Map<String, Object> getParams()
    {
      Map<String, Object> map = new HashMap<>();
      // A null mobile yields an empty map instead of an exception.
      if (getMobile() != null)
      {
        String strMobile = getMobile();
        if (strMobile == null) {
          Intrinsics.throwNpe();
        }
        map.put("mobile", strMobile);
      }
      return map;
    }
    
    @Override
    public String getPath()
    {
      return "/api/Duobao/Cashwithdrawalinfo";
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
  
  public CashWithdrawalInfoApi(Context context, com.zaltaria.flightbible.network.RequestListener onResponseListener)
  {
    super(context, onResponseListener);
    setRequestInfo(this.request);
  }
  
  public final String getMobile()
  {
    return this.mobile;
  }
  
  /**
   * Returns this so the setter can be chained.
   */
  public final CashWithdrawalInfoApi setMobile(String mobile)
  {
    this.mobile = mobile;
    return this;
  }
}
