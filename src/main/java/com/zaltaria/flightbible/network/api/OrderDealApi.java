/*
 * Posts an action on a store order to the orderdeal endpoint. Callers set type and orderId through
 * setDealParams or setTypeAndOrder, and may add images and a refund description. getParams then
 * combines these with the current user's id and session from UserManager. type and orderId are
 * mandatory, and every other field is sent as an empty string when unset.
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

import kotlin.jvm.internal.Intrinsics;

public final class OrderDealApi extends BaseApiRequest<IResponseModel> {

	private String type;

	private String orderId;

	private String isReceive;

	private String reason;

	private String refundFee;

	private String imgList;

	private String refundDesc;

	private final RequestInfo request = new RequestInfo() {
		@Override
		public int getRequestType() {
			return 1;
		}

		@Override
		public String getPath() {
			return "/api/store/orderdeal";
		}

		@Override
		public Map<String, Object> getParams() {
			final Map<String, Object> map = new HashMap<>();
			// A null type or orderId throws NullPointerException while the parameters are built,
			// so one of the two setters must run first.
			if (type == null) {
				Intrinsics.throwNpe();
			}
			map.put("type", type);
			if (orderId == null) {
				Intrinsics.throwNpe();
			}
			map.put("orderid", orderId);
			User user = UserManager.Companion.getInstance().getUser();
			String userId = user != null ? user.getUserId() : null;
			map.put("cid", userId != null ? userId : "");
			user = UserManager.Companion.getInstance().getUser();
			String sessionId = user != null ? user.getSessionId() : null;
			map.put("sessionid", sessionId != null ? sessionId : "");
			// Optional fields keep their keys even when empty, so the request always carries the
			// same set of parameter names.
			map.put("isreceive", isReceive != null ? isReceive : "");
			map.put("reason", reason != null ? reason : "");
			map.put("refundfee", refundFee != null ? refundFee : "");
			map.put("imglist", imgList != null ? imgList : "");
			map.put("refund_desc", refundDesc != null ? refundDesc : "");
			return map;
		}
	};

	public OrderDealApi(Context context,
	                    RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(request);
	}

	/**
	 * This setter does not touch imgList or refundDesc; set those with their own setters.
	 */
	public final OrderDealApi setDealParams(String type,
	                                        String orderId,
	                                        String isReceive,
	                                        String reason,
	                                        String refundFee) {
		this.type = type;
		this.orderId = orderId;
		this.isReceive = isReceive;
		this.reason = reason;
		this.refundFee = refundFee;
		return this;
	}

	/**
	 * Leaves isReceive, reason and refundFee as previously set. On a fresh instance they stay null
	 * and are sent as empty strings.
	 */
	public final OrderDealApi setTypeAndOrder(String type, String orderId) {
		this.type = type;
		this.orderId = orderId;
		return this;
	}

	public final OrderDealApi setImgList(String imgList) {
		this.imgList = imgList;
		return this;
	}

	public final OrderDealApi setRefundDesc(String refundDesc) {
		this.refundDesc = refundDesc;
		return this;
	}
}
