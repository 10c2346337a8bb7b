/*
 * Loads the current user's appointment-flight list page by page into SpellListInfoModel, with
 * caching turned on. getParams reads uid and sessionid from UserManager on every call and sends
 * empty strings when no user is signed in. refresh and nextPage move the page and execute at once.
 * The callback moves the page back when a response fails or is not successful, so a failed
 * nextPage leaves the page where it was.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.network.model.SpellListInfoModel;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public final class SpellListRequest extends BaseApiRequest<SpellListInfoModel> {

    // One-based page number. No page size is sent, unlike the order and friend lists.
    private int page = 1;                        // 当前页

    private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo() {

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> param = new HashMap<>();

            User user = UserManager.Companion.getInstance().getUser();
            String uid = user != null ? user.getUserId() : null;
            param.put("uid", uid != null ? uid : "");

            User user2 = UserManager.Companion.getInstance().getUser();
            String sessionid = user2 != null ? user2.getSessionId() : null;
            param.put("sessionid", sessionid != null ? sessionid : "");

            param.put("page", String.valueOf(page));

            return param;
        }

        @Override
        public String getPath() {
            return "/api/Appointmentflight/Myaflist";
        }

        @Override
        public int getRequestMode() {
            return 0;
        }

        @Override
        public int getRequestType() {
            return 1;
        }
    };

    // For example, on page 4, nextPage makes it 5, and an unsuccessful response drops it back to
    // 4. Page 1 is never lowered.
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
        // Both the request description and the callback are set here, before the constructor body
        // runs, so they are in place before any execute.
        setRequestListener(responseHandler);
    }

    public final void refresh() {
        page = 1;
        execute();
    }

    public final void nextPage() {
        page += 1;
        execute();
    }

    public final int getCurrentPage() {
        return page;
    }


    public SpellListRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
    }

    @Override
    public boolean usesCache() {
        return true;
    }
}
