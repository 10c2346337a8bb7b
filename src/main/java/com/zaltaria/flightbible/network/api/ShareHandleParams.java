/*
 * Supplies the path, type 1, mode 0 and session parameters for /api/share/handle.
 * ShareHandleRequest holds one instance and registers it with its base class. The user is fetched
 * from UserManager separately for each of the two keys when getParams runs.
 */
package com.zaltaria.flightbible.network.api;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;

import java.util.HashMap;
import java.util.Map;

public final class ShareHandleParams extends RequestInfo {
    /**
     * Package-private, so only code in this package can create it.
     */
    ShareHandleParams() {
    }

    @Override
    public String getPath() {
        return "/api/share/handle";
    }

    @Override
    public Map<String, Object> getParams() {
        User user;
        Map<String, Object> params = new HashMap<String, Object>();

        user = UserManager.Companion.getInstance().getUser();
        String userId = (user != null) ? user.getUserId() : null;
        // With no user, or with a null id or session, getParams throws NullPointerException
        // instead of sending empty values.
        if (userId == null) {
            throw new NullPointerException();
        }
        params.put("cid", userId);

        user = UserManager.Companion.getInstance().getUser();
        String sessionId = (user != null) ? user.getSessionId() : null;
        if (sessionId == null) {
            throw new NullPointerException();
        }
        params.put("sessionid", sessionId);

        return params;
    }

    @Override
    public int getRequestType() {
        return 1;
    }

    @Override
    public int getRequestMode() {
        return 0;
    }
}
