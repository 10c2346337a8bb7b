/*
 * Sends a text message. setUser copies a user id and the current session id into fields.
 * setMessage stores the text and type and sets msgtype to "txt". Both return this so they can be
 * chained before execute, and getParams puts only the non-null fields into the map, so a key whose
 * setter was never called is left out of the request.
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
 * Send a message.
 */
public final class SendMessageRequest extends BaseApiRequest<IResponseModel> {
	/**
	 * Set by setUser and sent as "cid".
	 */
	private String userId;
	private String sessionId;
	private String type;
	private String msgType;
	private String msg;
	private String uploadFile;

	public SendMessageRequest(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(params);
	}

	private final RequestInfo params = new RequestInfo() {
		@Override
		public Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<>();
			// Each key is added only when its field is set, so skipped setters drop keys instead
			// of sending empty values.
			if (SendMessageRequest.this.userId != null) {
				params.put("cid", SendMessageRequest.this.userId);
			}
			if (SendMessageRequest.this.sessionId != null) {
				params.put("sessionid", SendMessageRequest.this.sessionId);
			}
			if (SendMessageRequest.this.type != null) {
				params.put("type", SendMessageRequest.this.type);
			}
			if (SendMessageRequest.this.msgType != null) {
				params.put("msgtype", SendMessageRequest.this.msgType);
			}
			if (SendMessageRequest.this.msg != null) {
				params.put("msg", SendMessageRequest.this.msg);
			}
			if (SendMessageRequest.this.uploadFile != null) {
				params.put("uploadfile", SendMessageRequest.this.uploadFile);
			}
			return params;
		}

		@Override
		public String getPath() {
			return "/api/user/sendmsg";
		}

		@Override
		public int getRequestType() {
			return 1;
		}
	};

	public SendMessageRequest setUser(User user) {
		// A null user leaves any earlier userId and sessionId unchanged.
		if (user != null) {
			// String.valueOf turns a null user id into the text "null", so cid is still sent once
			// any user object is passed.
			this.userId = String.valueOf(user.getUserId());
			// The session id comes from the user signed in through UserManager, not from the user
			// passed in. It stays null when no one is signed in, and sessionid is then left out.
			Object sid = UserManager.Companion.getInstance().getUser() == null ? null : UserManager.Companion
					.getInstance().getUser().getSessionId();
			this.sessionId = sid == null ? null : String.valueOf(sid);
		}
		return this;
	}

	public SendMessageRequest setMessage(String msg, String type) {
		this.msg = msg;
		this.type = type;
		// msgtype is always "txt" after setMessage.
		msgType = "txt";
		return this;
	}
}
