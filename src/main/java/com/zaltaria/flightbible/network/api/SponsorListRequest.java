/*
 * Pages through sponsors. setUidAndSize sets the user filter and the page size, and refresh or
 * nextPage set page before calling execute. getParams reads uid, size and page anew for each
 * request. The callback registered in the constructor steps page back by one, never below 1, when
 * a response does not report success.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.network.model.SponsorListModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches SponsorList.
 */
public final class SponsorListRequest extends BaseApiRequest<SponsorListModel> {
	private int page = 1;
	/**
	 * Page size; it stays 0 until setUidAndSize is called and is sent as "0" in that case.
	 */
	private int size;
	private String uid;

	public SponsorListRequest(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(params);
		setRequestListener(callback);
	}

	public final void refresh() {
		page = 1;
		execute();
	}

	public final void nextPage() {
		page++;
		execute();
	}

	@Override
	public boolean usesCache() {
		return true;
	}

	private final RequestInfo params = new RequestInfo() {
		@Override
		public Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<>();
			// With no uid the key is omitted, while size and p are always sent.
			if (uid != null) {
				params.put("uid", String.valueOf(uid));
			}
			params.put("size", String.valueOf(size));
			params.put("p", String.valueOf(page));
			return params;
		}

		@Override
		public String getPath() {
			return "/api/activityoffline/getsponsor";
		}

		@Override
		public int getRequestType() {
			return 0;
		}
	};

	private final ModelCallback callback = new ModelCallback() {
		@Override
		public void onSuccess(IResponseModel response) {
			if (!Boolean.valueOf(true).equals(response.getSuccess())) {
				onFailure(response);
			}
		}

		@Override
		public void onFailure(IResponseModel response) {
			// For example, nextPage moves 4 to 5, that request fails, and page goes back to 4.
			if (page > 1) {
				page--;
			}
		}

		@Override
		public boolean validateParameter(Map<String, ?> parameter) {
			return true;
		}
	};

	/**
	 * The argument order is size first, then uid; returns this for chaining before refresh.
	 */
	public SponsorListRequest setUidAndSize(int size, String uid) {
		this.uid = uid;
		this.size = size;
		return this;
	}

	public int getPage() {
		return page;
	}
}
