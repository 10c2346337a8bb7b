/*
 * Posts a comment on the item identified by afid. setComment stores the values and returns this so
 * it can be chained before execute. getParams reads those values, plus the user id and session id
 * from UserManager, when the request is built. No response callback is registered, so the class
 * keeps no state about the outcome.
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
 * Comment for a Spell.
 */
public final class CommentRequest extends BaseApiRequest<IResponseModel> {

	private String afid;
	private String content;
	private String replyType;
	private String replyToCommentId;

	public CommentRequest(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(params);
	}

	/**
	 * Any argument may be null. afid, content and replyType then go out as empty strings, while a
	 * null replyToCommentId leaves the reply key out.
	 */
	public CommentRequest setComment(String afid, String content, String replyType, String replyToCommentId) {
		this.afid = afid;
		this.content = content;
		this.replyType = replyType;
		this.replyToCommentId = replyToCommentId;
		return this;
	}

	private final RequestInfo params = new RequestInfo() {
		@Override
		public Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<>();
			User user = UserManager.Companion.getInstance().getUser();
			String userId = user == null ? null : user.getUserId();
			params.put("uid", userId == null ? "" : userId);
			user = UserManager.Companion.getInstance().getUser();
			String sessionId = user == null ? null : user.getSessionId();
			params.put("sessionid", sessionId == null ? "" : sessionId);
			// Missing values become "", so every key except the reply target is always present.
			params.put("afid", afid == null ? "" : afid);
			// The user id is looked up again and sent a second time, as "fromid" next to "uid".
			user = UserManager.Companion.getInstance().getUser();
			String fromId = user == null ? null : user.getUserId();
			params.put("fromid", fromId == null ? "" : fromId);
			params.put("content", content == null ? "" : content);
			params.put("replyType", replyType == null ? "" : replyType);
			// Only a reply carries the target comment id; a top-level comment leaves this key out.
			if (replyToCommentId != null) {
				params.put("replyoncommentid", replyToCommentId);
			}
			return params;
		}

		@Override
		public String getPath() {
			return "/api/Appointmentflight/Afcomment";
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
