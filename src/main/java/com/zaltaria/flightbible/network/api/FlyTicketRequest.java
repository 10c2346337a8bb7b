/*
 * Asks /api/duobao/getflyticket for one page of tickets that belong to the logged-in user's mobile
 * number. The page field is 1 by default and changed through setPage. getParams reads it when it
 * builds the map, so setPage must come before the request runs.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.FlyTicketModel;

import java.util.HashMap;
import java.util.Map;

public final class FlyTicketRequest extends BaseApiRequest<FlyTicketModel> {
  private Context context2;
  private int page = 1;
  private final RequestInfo params = new RequestInfo() {
    @Override
    public int getRequestType() {
      return 1;
    }

    @Override
    public int getRequestMode() {
      return 0;
    }

    @Override
    public Map<String, Object> getParams() {
      User user;
      Map<String, Object> params = new HashMap<>();
      user = UserManager.Companion.getInstance().getUser();
      // A missing user, or a user with no mobile number, throws NullPointerException here instead
      // of sending an empty value.
      String mobile = user != null ? user.getMobile() : null;
      if (mobile == null) {
        throw new NullPointerException();
      }
      params.put("mobile", mobile);
      // page and limit are put as Integer objects, not as text the way OwnerListRequest sends
      // them, and limit is fixed at 100 for every call.
      params.put("page", page);
      params.put("limit", 100);
      return params;
    }

    @Override
    public String getPath() {
      return "/api/duobao/getflyticket";
    }
  };

  public FlyTicketRequest(Context context, RequestListener onResponseListener) {
    super(context, onResponseListener);
    context2 = context;
    setRequestInfo(params);
  }

  public FlyTicketRequest setPage(int page) {
    this.page = page;
    return this;
  }
}
