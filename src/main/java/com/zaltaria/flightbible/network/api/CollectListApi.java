/*
 * Fetches the current user's collected items of type "2" one page at a time and keeps the page
 * counter consistent with the responses. resetPage and nextPage set page and then call execute.
 * requestBody's getParams reads page and the logged-in user when the request is built. listener5
 * steps page back by one after a failed or unsuccessful response. setPage changes the position
 * without sending anything.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.Map;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class CollectListApi extends BaseApiRequest<QuestionsReqManager.QuestionsModel> {

	private int page = 1;
	public CollectListApi(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(requestBody);
		setRequestListener(listener5);
	}

	//问题收藏
	private  final RequestInfo requestBody = new RequestInfo() {

		@Override
		public int getRequestType() {
			return 0;
		}

		@Override public Map<String, Object> getParams() {
			User user = UserManager.Companion.getInstance().getUser();
			String userId = user == null ? null : user.getUserId();
			String sessionId = user == null ? null : user.getSessionId();
			// Kotlin's mapOf builds the parameter map from these pairs, and a missing user or
			// session yields empty strings rather than absent keys.
			Pair[] pairs = new Pair[] {TuplesKt.to("cid", userId == null ? "" : userId)
					, TuplesKt.to("sessionid", sessionId == null ? "" : sessionId)
					, TuplesKt.to("type", "2")
					, TuplesKt.to("page", String.valueOf(page))};
			return MapsKt.mapOf(
					pairs
			);
		}

		@Override
		public String getPath() {
			return "/api/collect/collectlist";
		}
	};

	private  final ModelCallback listener5 = new ModelCallback() {
		@Override public void onSuccess(IResponseModel response) {
			// A null success flag counts as failure, because only Boolean.TRUE passes.
			if (!Boolean.TRUE.equals(response.getSuccess())) {
				onFailure(response);
			}
		}

		@Override public void onFailure(IResponseModel response) {
			// page never drops below 1: a failure on page 1 leaves it at 1.
			if (page > 1) {
				page -=1;
			}
		}

		@Override public boolean validateParameter(Map<String, ?> parameter) {
			return true;
		}
	};

	public int getCurrentPage() {
		return page;
	}

	public void  setPage(int page) {
		this.page = page;
	}

	public void resetPage() {
		page = 1;
		execute();
	}

	/**
	 * Advances before sending; a failed page is stepped back by the handler.
	 */
	public void nextPage() {
		page += 1;
		execute();
	}
}
