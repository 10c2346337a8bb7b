/*
 * Submits a withdrawal of an amount to a mobile number, posting whichever of the two values were
 * set through setMobileAmount. The RequestInfo registered in the constructor builds its map from
 * the public getters each time it is asked, so the most recent values set are the ones sent.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CashWithdrawalApi
  extends BaseApiRequest<IResponseModel>
{
  private String amount;
  private String mobile;
  private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo()
  {
    @Override
    public Map<String, Object> getParams()
    {
      Map<String, Object> map = new HashMap<>();
      // Each key is added only when its value is non-null, and the getter is read again before the
      // put; with both values null the map is empty.
      if (getMobile() != null)
      {
        String strMobile = getMobile();
        if (strMobile == null) {
          Intrinsics.throwNpe();
        }
        map.put("mobile", strMobile);
      }
      if (getAmount() != null)
      {
        String strAmount = getAmount();
        if (strAmount == null) {
          Intrinsics.throwNpe();
        }
        map.put("amount", strAmount);
      }
      return map;
    }
    
    @Override
    public String getPath()
    {
      return "/api/duobao/Cashwithdrawal";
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
  
  public CashWithdrawalApi(Context context, com.zaltaria.flightbible.network.RequestListener onResponseListener)
  {
    super(context, onResponseListener);
    setRequestInfo(this.request);
  }
  
  public final String getAmount()
  {
    return this.amount;
  }
  
  public final String getMobile()
  {
    return this.mobile;
  }
  
  /**
   * Both values are stored as plain strings; the amount is not parsed or range-checked here.
   */
  public final CashWithdrawalApi setMobileAmount(String mobile, String amount)
  {
    this.mobile = mobile;
    this.amount = amount;
    return this;
  }
}
