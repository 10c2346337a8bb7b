/*
 * Pages through a filtered activity list from the Getlist endpoint. Callers set filters with
 * setParams and setIsMember, then call reload or loadNextPage. Both of those change the page
 * counter before execute, and the anonymous RequestInfo reads the counter and the filters when it
 * builds parameters. When a response is not marked successful, the listener rolls the counter
 * back, so the next loadNextPage asks for the same page again.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.ActListInfoModel;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

//活动列表api
public final class ActivityListApi extends BaseApiRequest<ActListInfoModel> {
  private int cityId;
  private String type;
  private String isMember;
  private int page = 1;
  private int size;
  private final RequestInfo request = new RequestInfo() {
    @Override public int getRequestType() {
      return 0;
    }

    @Override public String getPath() {
      return "/api/activityoffline/Getlist";
    }

    @Override public Map<String, Object> getParams() {
      final Map<String, Object> map = new HashMap<String, Object>();
      map.put("cityid", String.valueOf(cityId));
      // type and ismember are left out entirely when null. cityid and size are always sent, as "0"
      // if never set.
      if (type != null) map.put("type", String.valueOf(type));
      if (isMember != null) map.put("ismember", String.valueOf(isMember));
      map.put("p", String.valueOf(page));
      map.put("size", String.valueOf(size));
      return map;
    }
  };

  private final ModelCallback listener = new ModelCallback() {
    @Override public void onSuccess(IResponseModel response) {
      // areEqual is null-safe against Boolean.TRUE, so a null success flag counts as a failure,
      // just like false.
      if (!Intrinsics.areEqual(response.getSuccess(), Boolean.TRUE)) {
        onFailure(response);
      }
    }

    @Override public void onFailure(IResponseModel response) {
      // 请求失败时回退页码
      if (page > 1) {
        // Example: page is 2, loadNextPage moves it to 3, the request fails, and the counter
        // returns to 2. At 1 it is never lowered to 0.
        page--;
      }
    }

    @Override public boolean validateParameter(Map<String, ? extends Object> parameter) {
      return true;
    }
  };

  public ActivityListApi(Context context, RequestListener onResponseListener) {
    super(context, onResponseListener);
    setRequestInfo(request);
    setRequestListener(listener);
  }

  public final ActivityListApi setParams(String type, int cityId, int size) {
    this.cityId = cityId;
    this.type = type;
    this.size = size;
    return this;
  }

  public final ActivityListApi setIsMember(String isMember) {
    this.isMember = isMember;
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
