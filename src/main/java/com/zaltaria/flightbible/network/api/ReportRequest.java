/*
 * Sends a report about a resource. setResourceId and setRemark store values, and getParams reads
 * them through the getters when the request is built, along with the user id and session id from
 * UserManager. The target type is fixed to "TourTrack", so every report from this class is filed
 * under that type. No callback handles the result here.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Report existed resource.
 */
public final class ReportRequest extends BaseApiRequest<IResponseModel> {

	private String resourceId;
	private String remark;

	public final void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public final String getResourceId() {
		return resourceId;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getRemark() {
		return remark;
	}

	public ReportRequest(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(params);
	}

	private final RequestInfo params = new RequestInfo() {
		@Override
		public Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<>();
			// The user id goes out under "cid" here, where other requests use "uid".
			User user = UserManager.Companion.getInstance().getUser();
			String userId = user == null ? null : user.getUserId();
			params.put("cid", userId == null ? "" : userId);
			user = UserManager.Companion.getInstance().getUser();
			String sessionId = user == null ? null : user.getSessionId();
			params.put("sessionid", sessionId == null ? "" : sessionId);
			// Resource id and remark are left out entirely when unset, while the credentials fall
			// back to empty strings instead.
			if (getResourceId() != null) {
				params.put("resource_id", getResourceId());
			}
			if (getRemark() != null) {
				params.put("remark", getRemark());
			}
			params.put("target_type", "TourTrack");
			return params;
		}

		@Override
		public String getPath() {
			return "/api/public/report";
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
}
