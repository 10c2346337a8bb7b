/*
 * Submits a question to the flyexam ask endpoint. setAskParams turns the caller's inputs into
 * strings. getParams then adds the current user's id and session from UserManager at request time,
 * replacing every null with an empty string so each key is always present.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.text.StringsKt;

public final class FlyExamAskApi extends BaseApiRequest<IResponseModel> {

	private String title;

	private String content;

	private String imgList;

	private String labels;

	private final RequestInfo request = new RequestInfo() {
		@Override
		public int getRequestType() {
			return 1;
		}

		@Override
		public int getRequestMode() {
			return 1;
		}

		@Override
		public String getPath() {
			return "/api/flyexam/ask";
		}

		@Override
		public Map<String, Object> getParams() {
			final Map<String, Object> map = new HashMap<>();
			// The user is looked up again to get the session id. With no logged-in user, both cid
			// and sessionid are sent empty.
			User user = UserManager.Companion.getInstance().getUser();
			String userId = user != null ? user.getUserId() : null;
			map.put("cid", userId != null ? userId : "");
			user = UserManager.Companion.getInstance().getUser();
			String sessionId = user != null ? user.getSessionId() : null;
			map.put("sessionid", sessionId != null ? sessionId : "");
			map.put("title", title != null ? title : "");
			map.put("content", content != null ? content : "");
			map.put("imglist", imgList != null ? imgList : "");
			map.put("labels", labels != null ? labels : "");
			return map;
		}
	};

	public FlyExamAskApi(Context context,
	                     RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(request);
	}

	public final FlyExamAskApi setAskParams(String title,
	                                        String content,
	                                        String imgList,
	                                        ArrayList<String> labels) {
		this.title = title;
		this.content = content;
		// 标签列表转成逗号分隔的字符串（去掉方括号）
		if (labels != null) {
			String str = labels.toString();

			// Example: a list holding a and b prints as [a, b], which becomes "a, b", keeping the
			// space toString puts after each comma. An empty list yields an empty string.
			this.labels = StringsKt.replace(
					StringsKt.replace(str, "[", "", false),
					"]", "",
					false);
		} else {
			this.labels = null;
		}
		// 去掉末尾多余的逗号
		if (imgList != null && StringsKt.endsWith(imgList, ",",
				false)) {
			// Only one trailing comma is removed: "x,y,," becomes "x,y,".
			String sub = imgList.substring(0, imgList.length() - 1);
			this.imgList = sub;
		} else {
			this.imgList = imgList;
		}
		return this;
	}
}
