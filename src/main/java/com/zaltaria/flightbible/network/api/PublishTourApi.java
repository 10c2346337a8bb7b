/*
 * Posts a travel note with a description and an image list. setUser, setDescription and
 * setImageList store the values, and getParams sends des and imglist. getPath picks the endpoint:
 * with a user set, the login id, session, customer id and user id go into the URL query through
 * RequestFactory.buildQueryUrl. With no user set, a different path is used with no query.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.RequestFactory;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.PublishModle;

import java.util.HashMap;
import java.util.Map;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class PublishTourApi extends BaseApiRequest<PublishModle> {
	//发布游记
	private final RequestInfo apiRequest = new RequestInfo() {

		@Override
		public int getRequestType() {
			return 1;
		}

		@Override public Map<String, Object> getParams() {
			HashMap<String, Object> params = new HashMap<>();
			if (description != null) {
				params.put("des", description != null ? description : "");
			}
			// An empty image string is treated like null and leaves imglist out, whereas an empty
			// description is still sent.
			if (imageList != null && !imageList.isEmpty()) {
				params.put("imglist", imageList != null ? imageList : "");
			}
			return params;
		}

		@SuppressWarnings("ConstantConditions") @Override public String getPath() {
			// Without a prior setUser call, the request goes to /api/user/posttour and carries no
			// identity in the query.
			if (user != null) {
				Pair[] query = new Pair[] {TuplesKt.to("loginid", user.getLoginId()),
						TuplesKt.to("sessionid", user.getSessionId()),
						TuplesKt.to("cid", user.getCustomerId()),
						TuplesKt.to("uid", user.getUserId())};
				return RequestFactory.INSTANCE.buildQueryUrl("/api/tourtrack/posttour", MapsKt.mapOf(query));
			} else {
				return "/api/user/posttour";
			}
		}
	};

	public PublishTourApi(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(apiRequest);
	}

	private User user;
	private String description;
	private String imageList;

	public PublishTourApi setUser(User user) {
		this.user = user;
		return this;
	}

	public PublishTourApi setDescription(String description) {
		this.description = description;
		return this;
	}

	public PublishTourApi setImageList(String imageList) {
		this.imageList = imageList;
		return this;
	}
}
