/*
 * Fetches the user's friend list, twenty entries per page and optionally filtered by name and
 * type, into ContactModle. Credentials come from setUser rather than from UserManager. resetPage
 * and nextPage change the page and execute immediately. The callback registered in the constructor
 * moves the page back when a response fails, so a failed load does not leave the page advanced.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.ContactModle;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class FriendListRequest extends BaseApiRequest<ContactModle> {
    private String userId;
    private String sessionId;
    /**
     * One-based page number. Only resetPage, nextPage and the failure handler change it.
     */
    private int page = 1;
    private String name;
    private String type;

    private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo() {
        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();

            params.put("page", String.valueOf(page));
            params.put("size", "20");              // 每页条数

            if (userId != null) {
                params.put("cid", userId);
            }

            if (sessionId != null) {
                params.put("sessionid", sessionId);
            }

            // An empty name is left out as if it were unset, while type is sent whenever it is
            // non-null, even when it is empty.
            if (name != null && !"".equals(name)) {
                params.put("name", name);        // 要查询的用户的名字
            }

            if (type != null) {
                params.put("type", type);
            }

            return params;
        }

        @Override
        public String getPath() {
            return "/api/user/friends";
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
     * Treats a response whose success flag is false or null as a failure. For example, on page 1,
     * nextPage makes page 2; if that response fails, page returns to 1, so the next nextPage asks
     * for page 2 again. Page 1 is never lowered.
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

    {
        setRequestInfo(request);
    }


    public final FriendListRequest setUser(User user) {
        userId = user != null ? user.getUserId() : null;
        sessionId = user != null ? user.getSessionId() : null;
        return this;
    }


    @SuppressWarnings("SameParameterValue")
    public final FriendListRequest setName(String name) {
        this.name = name;
        return this;
    }

    public final FriendListRequest setType(String type) {
        this.type = type;
        return this;
    }

    public final int getPage() {
        return page;
    }

    public final void resetPage() {
        this.page = 1;
        // Executes immediately, so set the user, name and type before calling.
        execute();
    }

    public final void nextPage() {
        this.page += 1;
        execute();
    }


    public FriendListRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);

        // Registered after super returns, so the base constructor runs without this handler.
        setRequestListener(responseHandler);
    }
}
