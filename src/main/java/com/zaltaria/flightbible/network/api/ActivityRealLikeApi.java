/*
 * Requests the reallike list for a city. setParams stores size and cityId, which the anonymous
 * RequestInfo reads when parameters are built. The listener treats any response whose success flag
 * is not true as a failure and lowers the page counter if it is above 1. page starts at 1 and
 * nothing in this class raises it, so requests ask for page 1.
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
 * 猜你喜欢api
 */
public final class ActivityRealLikeApi extends BaseApiRequest<ActHotListInfoModel> {
  private int cityId;
  private int page = 1;
  private int size;
  private final RequestInfo request = new RequestInfo() {
    @Override public int getRequestType() {
      return 0;
    }

    @Override public String getPath() {
      return "/api/activityoffline/reallike";
    }

    @Override public Map<String, Object> getParams() {
      final Map<String, Object> map = new HashMap<String, Object>();
      // All three values are sent as strings. An int field that was never set stays 0, so
      // setParams should run first to give cityid and size real values.
      map.put("cityid", String.valueOf(cityId));
      map.put("size", String.valueOf(size));
      map.put("p", String.valueOf(page));
      return map;
    }
  };

  private final ModelCallback listener = new ModelCallback() {
    @Override public void onSuccess(IResponseModel response) {
      // A null success flag is handled like false, because areEqual compares against Boolean.TRUE
      // without throwing.
      if (!Intrinsics.areEqual(response.getSuccess(), Boolean.TRUE)) {
        onFailure(response);
      }
    }

    @Override public void onFailure(IResponseModel response) {
      // 请求失败时回退页码
      if (page > 1) {
        page--;
      }
    }

    @Override public boolean validateParameter(Map<String, ? extends Object> parameter) {
      return true;
    }
  };

  public ActivityRealLikeApi(Context context, RequestListener onResponseListener) {
    super(context, onResponseListener);
    setRequestInfo(request);
    setRequestListener(listener);
  }

  /**
   * Note the argument order: size comes before cityId, unlike ActivityListApi.setParams, which
   * takes type, cityId, size.
   */
  public final ActivityRealLikeApi setParams(int size, int cityId) {
    this.cityId = cityId;
    this.size = size;
    return this;
  }

  public final int getPage() {
    return page;
  }

  @Override public boolean usesCache() {
    return true;
  }
}
