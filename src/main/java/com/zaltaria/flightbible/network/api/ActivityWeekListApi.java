/*
 * Pages through the Getlist endpoint for a city, with the week filter fixed to all. setCityId
 * should be called before reload or loadNextPage, since getParams reads cityId and page when the
 * request is built, and an unset cityId is sent as 0.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.ActChildModle;

import java.util.HashMap;
import java.util.Map;

public final class ActivityWeekListApi extends BaseApiRequest<ActChildModle> {
	private int page = 1;
	private int cityId;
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
			map.put("cityid", String.valueOf(cityId));
			// The week value is constant, so only page and cityid vary between calls.
			map.put("week",  "all" );
			return map;
		}
	};

	public ActivityWeekListApi(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(request);
	}

	public final int getPage() {
		return page;
	}

	public final ActivityWeekListApi setCityId( int cityId) {
		this.cityId = cityId;
		return this;
	}

	public final void reload() {
		this.page = 1;
		execute();
	}

	public final void loadNextPage() {
		page++;
		execute();
	}
}
