/*
 * Supplies the path and parameters for /api/task/tasklist as a standalone RequestInfo. The
 * package-private constructor limits creation to this package, and each buildParams call reads the
 * current user from UserManager.
 */
package com.zaltaria.flightbible.network.api;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;

import java.util.HashMap;
import java.util.Map;

public final class TaskListRequestParams extends RequestInfo {

    TaskListRequestParams() {
    }

    @Override
    public String getPath() {
        return "/api/task/tasklist";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public int getCacheType() {
        return 0;
    }

    @Override
    public Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        // cid and sessionid are always sent, falling back to empty strings when no user is logged
        // in or a value is null.
        User user = UserManager.Companion.getInstance().getUser();
        String userId = user != null ? user.getUserId() : null;
        params.put("cid", (userId != null ? userId : ""));
        user = UserManager.Companion.getInstance().getUser();
        String sessionId = user != null ? user.getSessionId() : null;
        params.put("sessionid", (sessionId != null ? sessionId : ""));
        return params;
    }
}
