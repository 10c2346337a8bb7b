/*
 * Builds the payment call to /api/flyexam/pay from the logged-in user's id and session plus the
 * amount and channel set through setPayment. The anonymous RequestInfo is registered in the
 * constructor and reads money and payChannel when getParams runs, so setPayment must come before
 * the request is sent.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;

import java.util.HashMap;
import java.util.Map;

public final class PayRequest extends BaseApiRequest<WXPayRequstManager.WXPRModel> {
  /**
   * Sent unchanged as totalfee when setPayment is never called, and payChannel then goes out as 0.
   */
  private String money = "2000";
  private int payChannel;
  private final RequestInfo params = new RequestInfo() {
    @Override
    public int getRequestType() {
      return 1;
    }

    @Override
    public Map<String, Object> getParams() {
      User user;
      String userId;
      String sessionId;
      Map<String, Object> params = new HashMap<>();
      user = UserManager.Companion.getInstance().getUser();
      // A missing user, id or session becomes an empty string rather than an exception, unlike
      // ShareHandleParams.
      if (user == null || (userId = user.getUserId()) == null) {
        userId = "";
      }
      params.put("cid", userId);
      user = UserManager.Companion.getInstance().getUser();
      if (user == null || (sessionId = user.getSessionId()) == null) {
        sessionId = "";
      }
      params.put("sessionid", sessionId);
      params.put("totalfee", money);
      params.put("paychannel", String.valueOf(payChannel));
      return params;
    }

    @Override
    public String getPath() {
      return "/api/flyexam/pay";
    }
  };

  public PayRequest(Context context, RequestListener onResponseListener) {
    super(context, onResponseListener);
    setRequestInfo(params);
  }

  public PayRequest setPayment(String money, int payChannel) {
    this.money = money;
    this.payChannel = payChannel;
    return this;
  }
}
