/*
 * Sends a handle request for one assistance entry, identified by an assistance id, an event id and
 * an optional user id. setRequestParams stores the ids, and apiRequest's getParams reads them when
 * the request is built.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.JoinAssModel;

import java.util.HashMap;
import java.util.Map;

public final class AssistanceHandleApi extends BaseApiRequest<JoinAssModel> {
	public AssistanceHandleApi(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(apiRequest);
	}
	private String assistanceId;
	private String userId;
	private  String eventId;

	private int mode = 1;

	public AssistanceHandleApi setRequestParams(String assistanceId, String userId, String eventId) {
		this.assistanceId = assistanceId;
		this.eventId = eventId;
		this.userId = userId;
		return this;
	}

	private final RequestInfo apiRequest = new RequestInfo() {

		@Override
		public int getRequestType() {
			return 1;
		}

		@Override
		public int getRequestMode() {
			return 0;
		}

		@Override public Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<>();
			// aid and eid are put even when null, while uid is added only when a user id was
			// given.
			params.put("aid", assistanceId);
			params.put("eid", eventId);
			if (userId != null) {
				params.put("uid", userId);
			}
			return params;
		}

		@Override
		public String getPath() {
			return "/api/assistance/handle";
		}
	};
}
