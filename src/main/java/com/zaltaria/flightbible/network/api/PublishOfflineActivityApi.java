/*
 * Publishes an offline activity. setParams stores the title, content, images, time range,
 * location, tickets, city id and type. getParams turns these into request parameters when the
 * request is built and adds the logged-in user's id and session. Optional fields are included only
 * when set, so a caller can leave any of them null or 0 to omit it.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.bean.EditTicketBean;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PublishOfflineActivityApi  extends BaseApiRequest<IResponseModel>{
	public PublishOfflineActivityApi(Context context, RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(apiRequest);
	}

	//发布活动
	private final RequestInfo apiRequest = new RequestInfo() {

		@Override
		public String getPath() {
			return "/api/activityoffline/Release";
		}
		@Override
		public int getRequestType() {
			return 1;
		}
		@Override
		public int getRequestMode() {
			return 0;
		}
		@Override public Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<>();
			// uid and sessionid are always present, and with no logged-in user they are empty
			// strings.
			User user = UserManager.Companion.getInstance().getUser();
			String userId = user == null ? null : user.getUserId();
			String sessionId = user == null ? null : user.getSessionId();
			params.put("uid", userId == null ? "" : userId);//用户id
			params.put("sessionid", sessionId == null ? "" : sessionId);//会话id
			// Each string field is skipped only when null, so an empty string is still sent.
			if (pic != null) {
				params.put("Pic", pic);//图片字符串
			}
			if (mainTitle != null) {
				params.put("MainTitle", mainTitle);//标题
			}
			if (startTime != null) {
				params.put("Stime", startTime);
			}
			if (endTime != null) {
				params.put("Etime", endTime);
			}
			if (info != null) {
				params.put("Info", info);//内容详情
			}
			if (lat != null) {
				params.put("Lat", lat);//纬度
			}
			if (lng != null) {
				params.put("Lng", lng);//经度
			}
			// For the two int fields, 0 means unset: a cityId or type of 0 is never sent, so 0
			// cannot be passed as a real value.
			if (cityId != 0) {
				params.put("CityId", cityId);
			}
			if (province != null) {
				params.put("Province", province);//省
			}

			if (city != null) {
				params.put("City", city);//市
			}
			if (address != null) {
				params.put("Address", address);//地址
			}
			if (tickets != null) {
				// The ticket list is put as the ArrayList of EditTicketBean itself, not converted
				// to a string here.
				params.put("Ticket", tickets);//门票信息
			}
			if (type != 0) {
				params.put("Type", type);//活动类型
			}
			return params;
		}
	};

	private String pic;
	private String mainTitle;
	private String info;
	private String lat;
	private String lng;
	private String province;
	private String city;
	private String address;
	private ArrayList<EditTicketBean> tickets;
	private String startTime;
	private String endTime;
	private int cityId;
	private int type;

	/**
	 * Every field is overwritten on each call, so an earlier value is lost when a later call
	 * passes null or 0.
	 */
	public PublishOfflineActivityApi setParams(String pic, String mainTitle, String info, String lat, String lng, String province, String city, String address, ArrayList<EditTicketBean> tickets, String startTime, String endTime, int cityId, int type) {
		this.pic = pic;
		this.mainTitle = mainTitle;
		this.info = info;
		this.lat = lat;
		this.lng = lng;
		this.province = province;
		this.city = city;
		this.address = address;
		this.tickets = tickets;
		this.startTime = startTime;
		this.endTime = endTime;
		this.cityId = cityId;
		this.type = type;
		return this;
	}
}
