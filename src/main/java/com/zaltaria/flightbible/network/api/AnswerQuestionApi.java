/*
 * Submits an answer to a question, sending the current user's id and session with the question id,
 * the text and a comma-separated image list. setParams stores the values, and getParams reads them
 * together with the logged-in user each time a request is built. A missing value is replaced by a
 * fixed default, so all five keys are always sent.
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

public final class AnswerQuestionApi extends BaseApiRequest<IResponseModel> {

	//问题回答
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
			HashMap<String, Object> params = new HashMap<>();
			// With no logged-in user, cid and sessionid are sent as empty strings rather than left
			// out.
			User user = UserManager.Companion.getInstance().getUser();

			String userId = user == null ? null : user.getUserId();
			String sessionId = user == null ? null : user.getSessionId();
			params.put("cid", userId == null ? "" : userId);
			params.put("sessionid", sessionId == null ? "" : sessionId);
			params.put("questionid", questionId == null ? "0" : questionId);
			params.put("content", content == null ? "" : content);
			params.put("imglist",  imageList == null ? "" : imageList);
			return params;
		}

		@Override
		public String getPath() {
			return "/api/flyexam/answer";
		}
	};

	private String questionId = "0";
	private String content;
	private String imageList;

	public AnswerQuestionApi(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(apiRequest);
	}

	public AnswerQuestionApi setParams(String questionId, String content, String imageList) {
		this.questionId = questionId;
		this.content = content;
		// drop a trailing separator from the image list
		if (imageList != null && imageList.endsWith(",")) {
			imageList =  imageList.substring(0, imageList.length() -1);
		}
		this.imageList = imageList;
		return this;
	}
}
