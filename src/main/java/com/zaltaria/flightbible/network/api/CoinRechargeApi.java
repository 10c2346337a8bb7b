/*
 * Posts a coin recharge and parses the reply as a ConversionModle. The request carries uid,
 * session id, an integer type, outgoing and incoming fee strings, and an optional fromtoken.
 * setRechargeParams fills the required values and setFromToken the optional one. The RequestInfo
 * set in the constructor reads them all through static getters when it builds parameters.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.model.ConversionModle;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CoinRechargeApi
  extends BaseApiRequest<ConversionModle>
{
  private String fromToken;
  private int type;
  private String uid;
  private String inFee;
  private String outFee;
  private String sessionId;
  private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo()
  {
    @Override
    public Map<String, Object> getParams()
    {
      Map<String, Object> map = new HashMap<>();
      // uid, sessionid, outfee and infee are required: a null in any of them makes throwNpe throw
      // a NullPointerException before the map is returned.
      String value = getUid(CoinRechargeApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("uid", value);
      value = getSessionId(CoinRechargeApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("sessionid", value);
      // type is put as an Integer, unlike the string values; an unset type is 0.
      map.put("type", Integer.valueOf(getType(CoinRechargeApi.this)));
      value = getOutFee(CoinRechargeApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("outfee", value);
      value = getInFee(CoinRechargeApi.this);
      if (value == null) {
        Intrinsics.throwNpe();
      }
      map.put("infee", value);
      // fromtoken is optional and is left out of the map when null.
      if (getFromToken(CoinRechargeApi.this) != null)
      {
        value = getFromToken(CoinRechargeApi.this);
        if (value == null) {
          Intrinsics.throwNpe();
        }
        map.put("fromtoken", value);
      }
      return map;
    }
    
    @Override
    public String getPath()
    {
      return "/api/bskycoin/recharge";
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
  
  public CoinRechargeApi(Context context, com.zaltaria.flightbible.network.RequestListener onResponseListener)
  {
    super(context, onResponseListener);
    setRequestInfo(this.request);
  }
  
  public static final String getUid(CoinRechargeApi api)
  {
    return api.uid;
  }
  
  public static final String getSessionId(CoinRechargeApi api)
  {
    return api.sessionId;
  }
  
  public static final int getType(CoinRechargeApi api)
  {
    return api.type;
  }
  
  public static final String getOutFee(CoinRechargeApi api)
  {
    return api.outFee;
  }
  
  public static final String getInFee(CoinRechargeApi api)
  {
    return api.inFee;
  }
  
  public static final String getFromToken(CoinRechargeApi api)
  {
    return api.fromToken;
  }
  
  /**
   * Can be called before or after setRechargeParams; neither setter touches the other's fields.
   */
  public final CoinRechargeApi setFromToken(String fromToken)
  {
    this.fromToken = fromToken;
    return this;
  }
  
  /**
   * Parameter order is uid, sessionId, outFee, inFee, type, so outFee comes before inFee.
   */
  public final CoinRechargeApi setRechargeParams(String uid, String sessionId, String outFee, String inFee, int type)
  {
    this.uid = uid;
    this.sessionId = sessionId;
    this.type = type;
    this.outFee = outFee;
    this.inFee = inFee;
    return this;
  }
}
