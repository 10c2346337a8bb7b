/*
 * Records a share of an item. setIds stores afid and aid, and getParams sends them with the
 * current user id from UserManager when the request is built. Empty strings stand in for null
 * values. No callback is registered.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.SpellSucModle;

import java.util.HashMap;
import java.util.Map;

/**
 * Share request for a Spell.
 */
public final class ShareRequest extends BaseApiRequest<SpellSucModle> {

	private String afid;
	private String aid;
	private int page = 1;

	public ShareRequest(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(params);
	}

	private final RequestInfo params = new RequestInfo() {
		@Override
		public Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<>();
			User user = UserManager.Companion.getInstance().getUser();
			String userId = user == null ? null : user.getUserId();
			// Only the user id is sent; unlike the comment and enroll-list requests, no session id
			// is included.
			params.put("uid", userId == null ? "" : userId);
			params.put("afid", afid == null ? "" : afid);
			params.put("aid", aid == null ? "" : aid);
			return params;
		}

		@Override
		public String getPath() {
			return "/api/Appointmentflight/Afshare";
		}

		@Override
		public int getRequestType() {
			return 0;
		}
	};

	/**
	 * Either id may be null and is then sent as "".
	 */
	public ShareRequest setIds(String afid, String aid) {
		this.afid = afid;
		this.aid = aid;
		return this;
	}
}
