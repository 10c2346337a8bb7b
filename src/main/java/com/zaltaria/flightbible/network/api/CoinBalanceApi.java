/*
 * Loads a user's coin balance records page by page and parses them as ConversionRecordModle. The
 * page counter is shared state. refresh resets it to 1, loadNextPage increments it before each
 * execute, and getParams sends the current page with a fixed size of 20. The response handler
 * steps the counter back by one when a load fails. setUser supplies uid and session id, which are
 * left out of the request when absent.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.model.ConversionRecordModle;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CoinBalanceApi
  extends BaseApiRequest<ConversionRecordModle>
{
  private int page = 1;
  /**
   * Installed through setRequestListener in the constructor, so the page counter can be corrected
   * when a load fails or reports no success.
   */
  private final com.zaltaria.flightbible.network.ModelCallback responseHandler = new com.zaltaria.flightbible.network.ModelCallback()
  {
    @Override
    public boolean validateParameter(Map<String, ? extends Object> parameter)
    {
      Intrinsics.checkParameterIsNotNull(parameter, "parameter");
      return true;
    }
    
    @Override
    public void onFailure(IResponseModel response)
    {
      Intrinsics.checkParameterIsNotNull(response, "response");
      // a failed load rolls the page counter back so the page can be requested again
      if (CoinBalanceApi.getPage(CoinBalanceApi.this) > 1)
      {
        // The counter never drops below 1. A failed load of page 3 leaves page 2, so the next
        // loadNextPage asks for page 3 again; a failed first page stays at 1.
        CoinBalanceApi api = CoinBalanceApi.this;
        CoinBalanceApi.setPage(api, CoinBalanceApi.getPage(api) - 1);
      }
    }
    
    @Override
    public void onSuccess(IResponseModel response)
    {
      Intrinsics.checkParameterIsNotNull(response, "response");
      // A reply whose success flag is false or null is handled like a failure, so the page counter
      // is rolled back in that case too.
      if (!Intrinsics.areEqual(response.getSuccess(), Boolean.valueOf(true))) {
        onFailure(response);
      }
    }
  };
  private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo()
  {
    @Override
    public Map<String, Object> getParams()
    {
      Map<String, Object> map = new HashMap<>();
      if (CoinBalanceApi.getUid(CoinBalanceApi.this) != null)
      {
        String strUid = CoinBalanceApi.getUid(CoinBalanceApi.this);
        if (strUid == null) {
          Intrinsics.throwNpe();
        }
        map.put("uid", strUid);
      }
      if (CoinBalanceApi.getSessionId(CoinBalanceApi.this) != null)
      {
        String sessionId = CoinBalanceApi.getSessionId(CoinBalanceApi.this);
        if (sessionId == null) {
          Intrinsics.throwNpe();
        }
        map.put("sessionid", sessionId);
      }
      // page and size are sent as strings. For example, after refresh and two loadNextPage calls,
      // page is "3" and size is "20".
      map.put("page", String.valueOf(CoinBalanceApi.getPage(CoinBalanceApi.this)));
      map.put("size", String.valueOf(CoinBalanceApi.getSize(CoinBalanceApi.this)));
      return map;
    }
    
    @Override
    public int getRequestType()
    {
      return 1;
    }
    
    @Override
    public String getPath()
    {
      return "/api/bskycoin/balance";
    }
    
    @Override
    public int getRequestMode()
    {
      return 0;
    }
  };
  private String sessionId;
  /**
   * Page size stays at 20; no method in the class changes it.
   */
  private int size = 20;
  private String uid;
  
  public CoinBalanceApi(Context context, com.zaltaria.flightbible.network.RequestListener onResponseListener)
  {
    super(context, onResponseListener);
    setRequestInfo(this.request);
    setRequestListener(this.responseHandler);
  }
  
  public static final String getUid(CoinBalanceApi api)
  {
    return api.uid;
  }
  
  public static final void setPage(CoinBalanceApi api, int page)
  {
    api.page = page;
  }
  
  public static final String getSessionId(CoinBalanceApi api)
  {
    return api.sessionId;
  }
  
  public static final int getPage(CoinBalanceApi api)
  {
    return api.page;
  }
  
  public static final int getSize(CoinBalanceApi api)
  {
    return api.size;
  }
  
  /**
   * refresh always starts over from page 1 before sending.
   */
  public final void refresh()
  {
    this.page = 1;
    execute();
  }
  
  /**
   * The counter is incremented before execute, so getParams sees the new page number.
   */
  public final void loadNextPage()
  {
    this.page += 1;
    execute();
  }
  
  /**
   * A null user clears both uid and sessionId, which then drop out of the parameter map.
   */
  public final CoinBalanceApi setUser(User user)
  {
    this.uid = (user != null ? user.getUserId() : null);
    this.sessionId = (user != null ? user.getSessionId() : null);
    return this;
  }
  
  public final int getCurrentPage()
  {
    return this.page;
  }
}
