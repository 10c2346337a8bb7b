/*
 * Pages through activities near a coordinate pair, using the same Getlist path. setLocation must
 * run before the first reload or loadNextPage, because getParams reads lng and lat only when the
 * request is built.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.ActChildModle;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityNearbyApi extends BaseApiRequest<ActChildModle> {
  private int page = 1;
  private String lng;
  private String lat;
  private final RequestInfo request = new RequestInfo() {
    @Override public int getRequestType() {
      return 0;
    }

    @Override public String getPath() {
      return "/api/activityoffline/Getlist";
    }

    @Override public Map<String, Object> getParams() {
      final Map<String, Object> map = new HashMap<String, Object>();
      map.put("p", String.valueOf(page));
      // A missing coordinate throws NullPointerException while the parameters are built, instead
      // of sending the request without it. Both values are passed on exactly as given.
      if (lng == null) Intrinsics.throwNpe();
      map.put("lng", lng);
      if (lat == null) Intrinsics.throwNpe();
      map.put("lat", lat);
      return map;
    }
  };

  public ActivityNearbyApi(Context context, RequestListener onResponseListener) {
    super(context, onResponseListener);
    setRequestInfo(request);
  }

  public final ActivityNearbyApi setLocation(String lng, String lat) {
    this.lng = lng;
    this.lat = lat;
    return this;
  }

  public final int getPage() {
    return page;
  }

  /**
   * Resetting to page 1 is the only way this class moves the counter backwards.
   */
  public final void reload() {
    this.page = 1;
    execute();
  }

  public final void loadNextPage() {
    page++;
    execute();
  }
}
