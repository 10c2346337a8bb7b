/*
 * Pages through the getrecommend list for a city. setParams fixes size and cityId. reload and
 * loadNextPage set or advance the page counter and then call execute, and getParams reads all
 * three fields at that moment. After any response not flagged successful, the listener lowers the
 * counter, so a failed next page is requested again on the following loadNextPage.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.ActHotListInfoModel;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * 活动推荐
 */
public final class ActivityRecommendApi extends BaseApiRequest<ActHotListInfoModel> {
  private int cityId;
  private int page = 1;
  private int size;
  private final RequestInfo request = new RequestInfo() {
    @Override public int getRequestType() {
      return 0;
    }

    @Override public String getPath() {
      return "/api/activityoffline/getrecommend";
    }

    @Override public Map<String, Object> getParams() {
      final Map<String, Object> map = new HashMap<String, Object>();
      map.put("cityid", String.valueOf(cityId));
      map.put("size", String.valueOf(size));
      map.put("p", String.valueOf(page));
      return map;
    }
  };

  private final ModelCallback listener = new ModelCallback() {
    @Override public void onSuccess(IResponseModel response) {
      // Any success flag that is not true, including null, is routed into onFailure, so the page
      // rollback is handled in one place.
      if (!Intrinsics.areEqual(response.getSuccess(), Boolean.TRUE)) {
        onFailure(response);
      }
    }

    @Override public void onFailure(IResponseModel response) {
      // 请求失败时回退页码
      if (page > 1) {
        // Example: the counter is 4 after loadNextPage, the call fails, and the counter goes back
        // to 3. At 1 it stays 1.
        page--;
      }
    }

    @Override public boolean validateParameter(Map<String, ? extends Object> parameter) {
      return true;
    }
  };

  public ActivityRecommendApi(Context context, RequestListener onResponseListener) {
    super(context, onResponseListener);
    setRequestInfo(request);
    setRequestListener(listener);
  }

  /**
   * size comes before cityId in the argument list.
   */
  public final ActivityRecommendApi setParams(int size, int cityId) {
    this.cityId = cityId;
    this.size = size;
    return this;
  }

  public final void reload() {
    this.page = 1;
    execute();
  }

  public final int getPage() {
    return page;
  }

  public final void loadNextPage() {
    page++;
    execute();
  }

  @Override public boolean usesCache() {
    return true;
  }
}
