/*
 * Fetches pages of a user's exam question list, filtered by a type string, and rolls the page back
 * when a response fails. userId and type default to "0" and "1", and getParams reads them together
 * with page when the request is built. resetPage and nextPage set page before calling execute.
 * listener6 undoes one increment on a failure or on a response without a true success flag.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.Map;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class MyFlyExamApi  extends BaseApiRequest<QuestionsReqManager.QuestionsModel>{

	//问题列表
	private final RequestInfo apiRequest = new RequestInfo() {

		@Override
		public int getRequestType() {
			return 0;
		}

		@Override public Map<String, Object> getParams() {
			Pair[] pairs = new Pair[] {TuplesKt.to("page", String.valueOf(page))
					, TuplesKt.to("cid", userId)
					, TuplesKt.to("type", type)};
			return MapsKt.mapOf(pairs);
		}

		@Override
		public String getPath() {
			return "/api/flyexam/myflyexam";
		}
	};

	private final ModelCallback listener6 = new ModelCallback() {
		@Override public void onSuccess(IResponseModel response) {
			// A null success flag counts as failure here, because only Boolean.TRUE passes the
			// check.
			if (!Boolean.TRUE.equals(response.getSuccess())) {
				onFailure(response);
			}
		}

		@Override public void onFailure(IResponseModel response) {
			if (page > 1) {
				page = page -1;
			}
		}

		@Override public boolean validateParameter(Map<String, ?> parameter) {
			return true;
		}
	};

	public MyFlyExamApi(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(apiRequest);
		setRequestListener(listener6);
	}


	private int page = 1;
	private String userId = "0";
	private String type = "1";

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

	public void nextPage()
	{
		// The pre-increment followed by the assignment leaves page exactly one higher: for
		// example, 4 becomes 5 before execute sends it.
		this.page = ++ this.page;
		super.execute();
	}

	public MyFlyExamApi setUserId(String cid) {
		this.userId = cid;
		return this;
	}

	public MyFlyExamApi setType(String type) {
		this.type = type;
		return this;
	}
}
