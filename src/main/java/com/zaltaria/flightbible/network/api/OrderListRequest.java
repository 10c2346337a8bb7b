/*
 * Loads the signed-in user's orders, twenty per page and filtered by status, into OrderListModle,
 * with caching turned on through usesCache. The user id and session id are copied from UserManager
 * once in the constructor, so a later change of user needs a new instance. refresh and nextPage
 * set the page and execute at once, and the callback moves the page back when a response is not
 * successful.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.network.model.OrderListModle;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class OrderListRequest extends BaseApiRequest<OrderListModle> {
    private int page = 1;
    /**
     * Defaults to 0, which is sent as "0" when setStatus is never called.
     */
    private int status;
    private String userId;
    private String sessionId;


    private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo() {
        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("page", String.valueOf(page));
            params.put("size", "20");               // 每页条数
            params.put("status", String.valueOf(status));

            // These fields are captured in the constructor; when a value is null, its key is left
            // out.
            if (userId != null) {
                params.put("cid", userId);                  // 用户的ID
            }

            if (sessionId != null) {
                params.put("sessionid", sessionId);
            }
            return params;
        }

        @Override
        public String getPath() {
            return "/api/user/myorder";
        }

        @Override
        public int getRequestType() {
            return 1;
        }

        @Override
        public int getRequestMode() {
            return 0;
        }
    };


    /**
     * A null or false success flag is routed to onFailure. For example, nextPage moves from 2 to
     * 3, and a failure returns the page to 2.
     */
    private final ModelCallback responseHandler = new ModelCallback() {
        @Override
        public void onSuccess(IResponseModel response) {
            if (!Boolean.TRUE.equals(response.getSuccess())) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            if (page > 1) {
                page -= 1;
            }
        }

        @Override
        public boolean validateParameter(Map<String, ? extends Object> parameter) {
            return true;
        }

    };

    /**
     * Restarts at page 1 and executes at once with whatever status setStatus last stored.
     */
    public final void refresh() {
        page = 1;
        execute();
    }


    {
        // Runs before the constructor body, so the user fields are still null at this point. They
        // are filled in before any caller can execute the request.
        setRequestInfo(request);
        setRequestListener(responseHandler);
    }


    public final OrderListRequest setStatus(int status) {
        this.status = status;
        return this;
    }

    public final void nextPage() {
        page += 1;
        execute();
    }

    public final int getCurrentPage() {
        return page;
    }


    public OrderListRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        User user = UserManager.Companion.getInstance().getUser();
        userId = user != null ? user.getUserId() : null;

        User user1 = UserManager.Companion.getInstance().getUser();
        sessionId = user1 != null ? user1.getSessionId() : null;
    }

    @Override
    public boolean usesCache() {
        return true;
    }
}
