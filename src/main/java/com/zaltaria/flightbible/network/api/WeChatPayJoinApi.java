/*
 * Sends an activity join request with payment details to the Join endpoint and parses the reply as
 * WXPRModel. setOrderParams stores every value, and getParams builds the map later. uid,
 * sessionid, job, company, assistance and ticketid are added only when non-null, while aid, eid,
 * paychannel, name and mobile are required.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class WeChatPayJoinApi extends BaseApiRequest<WXPayRequstManager.WXPRModel> {
	private String sessionId;
	private String uid;
	private String aid;
	private String eid;
	private double totalFee;
	private String payChannel;
	private String name;
	private String mobile;
	private String company;
	private String job;
	private String assistance;
	private String ticketId;
	private int page = 1;
	private final RequestInfo request = new RequestInfo() {
		@Override public Map<String, Object> getParams() {
			final Map<String, Object> map = new HashMap<String, Object>();
			if (uid != null) map.put("uid", uid);
			if (sessionId != null) map.put("sessionid", sessionId);
			if (job != null) map.put("job", job);
			if (company != null) map.put("company", company);
			if (assistance != null) map.put("assistance", assistance);
			if (ticketId != null) map.put("ticketid", ticketId);
			// Each missing required value throws NullPointerException while the parameters are
			// built, after the optional keys have already gone into the local map.
			if (aid == null) Intrinsics.throwNpe();
			map.put("aid", aid);
			if (eid == null) Intrinsics.throwNpe();
			map.put("eid", eid);
			// Unlike the other fields, Total_fee goes in as a boxed Double, not a string.
			map.put("Total_fee", totalFee);
			if (payChannel == null) Intrinsics.throwNpe();
			map.put("paychannel", payChannel);
			if (name == null) Intrinsics.throwNpe();
			map.put("name", name);
			if (mobile == null) Intrinsics.throwNpe();
			map.put("mobile", mobile);
			if (company != null) map.put("company", company);
			return map;
		}

		@Override public String getPath() {
			return "/api/activityoffline/Join";
		}

		@Override public int getRequestType() {
			return 1;
		}

		@Override public int getRequestMode() {
			return 0;
		}
	};

	public WeChatPayJoinApi(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(request);
	}

	public final WeChatPayJoinApi setOrderParams(String uid, String sessionId, String aid, String eid,
	                                             Double totalFee, String payChannel,
	                                             String name, String mobile, String company, String job,
	                                             String assistance, String ticketId) {
		//设置传递进来的参数
		this.aid = aid;
		this.uid = uid;
		this.sessionId = sessionId;
		this.eid = eid;
		// Unboxing needs a non-null total. A null throws NullPointerException here, after aid,
		// uid, sessionId and eid have been stored but before the remaining fields are set.
		if (totalFee == null) Intrinsics.throwNpe();
		this.totalFee = totalFee;
		this.payChannel = payChannel;
		this.name = name;
		this.mobile = mobile;
		this.company = company;
		this.job = job;
		this.assistance = assistance;
		this.ticketId = ticketId;
		return this;
	}
}
