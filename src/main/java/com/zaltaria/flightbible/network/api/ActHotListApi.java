/*
 * Requests one page of a city's offline-activity publish list and keeps the page number in step
 * with the outcome. setParams stores city, page size and an optional publisher, and resetPage or
 * nextPage set page before calling execute. getParams reads these fields when the request is
 * built. listener4 steps page back by one after a failed or unsuccessful response, so a failed
 * nextPage can be retried from the same position.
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

public final class ActHotListApi extends BaseApiRequest<ActHotListInfoModel> {
	//活动热门列表
	private final ModelCallback listener4 = new ModelCallback() {
		@Override public void onSuccess(IResponseModel response) {
			// Only Boolean.TRUE passes this check, so a null success flag also rolls the page
			// back.
			if (!Boolean.TRUE.equals(response.getSuccess())) {
				onFailure(response);
			}
		}

		@Override public void onFailure(IResponseModel response) {
			// The floor keeps page at 1 or more: a failure on page 3 returns to 2, but a failure
			// on page 1 stays at 1.
			if (page > 1) {
				page = page - 1;
			}
		}

		@Override public boolean validateParameter(Map<String, ?> parameter) {
			return true;
		}
	};

	private final RequestInfo apiRequest = new RequestInfo() {

		@Override
		public int getRequestType() {
			return 0;
		}

		@Override public Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<>();
			params.put("cityid", String.valueOf(cityId));
			params.put("size", String.valueOf(pageSize));
			params.put("p", String.valueOf(page));
			// A null uid leaves publishuid out, so the list is not narrowed to one publisher.
			if (publishUserId != null) {
				params.put("publishuid", String.valueOf(publishUserId));
			}
			return params;
		}

		@Override
		public String getPath() {
			return "/api/activityoffline/publishlist";
		}
	};

	public ActHotListApi(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(apiRequest);
		setRequestListener(listener4);
	}

	private int cityId;
	private int page = 1;
	private int pageSize;
	private String publishUserId;

	public void resetPage()
	{
		this.page = 1;
		super.execute();
	}

	public void nextPage()
	{
		this.page = ++ this.page;

		super.execute();
	}

	public int getCurrentPage()
	{
		return page;
	}

	public ActHotListApi setParams(int pageSize,  int cityId, String uid) {
		this.cityId = cityId;
		this.pageSize = pageSize;
		this.publishUserId = uid;
		return this;
	}

	@Override public boolean usesCache() {
		return true;
	}
}
