/*
 * Pages through /api/bskycoin/ownerlist 20 entries at a time. resetPage and nextPage change the
 * shared page counter and then call execute. getParams reads that counter when it builds the map
 * and sends page and size as text.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.MoreModle;

import java.util.HashMap;
import java.util.Map;

public final class OwnerListRequest extends BaseApiRequest<MoreModle> {
  private int page = 1;
  private int size = 20;
  private final RequestInfo params = new RequestInfo() {
    @Override
    public int getRequestType() {
      return 0;
    }

    @Override
    public Map<String, Object> getParams() {
      Map<String, Object> params = new HashMap<>();
      params.put("page", String.valueOf(page));
      params.put("size", String.valueOf(size));
      return params;
    }

    @Override
    public String getPath() {
      return "/api/bskycoin/ownerlist";
    }
  };

  public OwnerListRequest(Context context, RequestListener
          onResponseListener) {
    super(context, onResponseListener);
    setRequestInfo(params);
  }

  public final int getPage() {
    return this.page;
  }

  public final void resetPage() {
    page = 1;
    execute();
  }

  /**
   * No upper bound is checked: starting from a fresh request, two calls send page 2 and then page
   * 3.
   */
  public final void nextPage() {
    page++;
    execute();
  }
}
