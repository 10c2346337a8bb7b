/*
 * Sends identity and bank details for a real-name check to the Newrealcheck endpoint.
 * setPersonInfo and setBankInfo fill separate fields and can be called in any order. getParams
 * adds the current user's id and session from UserManager when the request is built.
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

public final class RealNameCheckApi extends BaseApiRequest<IResponseModel> {

	private String bank;

	private String bankCard;

	private String realName;

	private String idNumber;

	/**
	 * Defaults to "0". getParams also falls back to "0" if setPersonInfo stores null, so sex is
	 * never sent empty.
	 */
	private String sex = "0";

	private final RequestInfo request = new RequestInfo() {
		@Override
		public int getRequestType() {
			return 1;
		}

		@Override
		public int getRequestMode() {
			return 0;
		}

		@Override
		public String getPath() {
			return "/api/User/Newrealcheck";
		}

		@Override
		public Map<String, Object> getParams() {
			final Map<String, Object> map = new HashMap<>();
			User user = UserManager.Companion.getInstance().getUser();
			String userId = user != null ? user.getUserId() : null;
			// Without a logged-in user, cid and sessionid are sent as empty strings rather than
			// being left out.
			map.put("cid", userId != null ? userId : "");
			user = UserManager.Companion.getInstance().getUser();
			String sessionId = user != null ? user.getSessionId() : null;
			map.put("sessionid", sessionId != null ? sessionId : "");
			// Unset bank, card, name and id fields become empty strings, so a request made without
			// setBankInfo or setPersonInfo still builds a full parameter map.
			map.put("bank", bank != null ? bank : "");
			map.put("bankcard", bankCard != null ? bankCard : "");
			map.put("real_name", realName != null ? realName : "");
			map.put("id_number", idNumber != null ? idNumber : "");
			map.put("sex", sex != null ? sex : "0");
			return map;
		}
	};

	public RealNameCheckApi(Context context,
	                        RequestListener onResponseListener) {
		super(context, onResponseListener);
		setRequestInfo(request);
	}

	public final RealNameCheckApi setPersonInfo(String realName,
	                                            String idNumber,
	                                            String sex) {
		this.realName = realName;
		this.idNumber = idNumber;
		this.sex = sex;
		return this;
	}

	public final RealNameCheckApi setBankInfo(String bank,
	                                          String bankCard) {
		this.bank = bank;
		this.bankCard = bankCard;
		return this;
	}
}
