/*
 * Requests the details of one order, identified by an order id, with optional customer and session
 * ids. setOrderParams stores the three values, and getParams reads them when the request is built.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.OrderDetailModle;

import java.util.HashMap;
import java.util.Map;

public final class OrderDetailApi extends BaseApiRequest<OrderDetailModle> {
	public OrderDetailApi(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(apiRequest);
	}

	//订单详情
	private final RequestInfo apiRequest = new RequestInfo() {
		@Override
		public String getPath() {
			return "/api/store/orderinfo";
		}

		@Override
		public int getRequestType() {
			return 1;
		}

		@Override public Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<>();
			// orderid is always put, even when null, while cid and sessionid are left out entirely
			// when null rather than sent empty.
			params.put("orderid", orderId);
			if (customerId != null) {
				params.put("cid", customerId);
			}
			if (sessionId != null) {
				params.put("sessionid", sessionId);
			}
			return params;
		}
	};

	private String orderId;
	private String customerId;
	private String sessionId;

	public OrderDetailApi setOrderParams(String orderId, String customerId, String sessionId) {
		this.orderId = orderId;
		this.customerId = customerId;
		this.sessionId = sessionId;
		return this;
	}
}
