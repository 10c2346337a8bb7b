/*
 * Enrolls in the item whose id was given to setId. The id is the only parameter and is read when
 * the request is built. No response callback is registered here.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Enrolls in a SpellActivity.
 */
public final class EnrollRequest extends BaseApiRequest<IResponseModel> {

	/**
	 * Set by setId before execute; String.valueOf sends a null id as the text "null".
	 */
	private String id;

	public EnrollRequest(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(params);
	}

	private final RequestInfo params = new RequestInfo() {
		@Override
		public Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<>();
			params.put("id", String.valueOf(id));
			return params;
		}

		@Override
		public String getPath() {
			return "/api/Appointmentflight/Afenroll";
		}

		@Override
		public int getRequestType() {
			return 1;
		}

		@Override
		public int getRequestMode() {
			return 0;
		}
	};

	@Override
	public boolean usesCache() {
		return true;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public EnrollRequest setId(String id) {
		this.id = id;
		return this;
	}
}
