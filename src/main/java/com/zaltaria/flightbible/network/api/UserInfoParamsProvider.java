/*
 * Builds the parameters for the user-data request. getParams reads the current user from the
 * UserManager singleton and sends its id as cid and its session as sessionid. getPath names the
 * endpoint and getRequestType returns 0.
 */
package com.zaltaria.flightbible.network.api;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * "用户数据"请求参数提供者
 *
 */
@Metadata
public final class UserInfoParamsProvider extends RequestInfo {

    /**
     * Package-private, so only classes in this package, such as UserInfoRequestManager, can create
     * it.
     */
    UserInfoParamsProvider() {
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        User user = UserManager.Companion.getInstance().getUser();
        // With no logged-in user, or a user whose id is null, cid is sent as an empty string
        // rather than left out, so the map always holds both keys.
        String cid = "";
        if (user != null) {
            cid = user.getUserId();
            if (cid == null) {
                cid = "";
            }
        }
        params.put("cid", cid);
        // The user is looked up again rather than reused, and sessionid follows the same
        // empty-string rule as cid.
        User user1 = UserManager.Companion.getInstance().getUser();
        String sessionid = "";
        if (user1 != null) {
            sessionid = user1.getSessionId();
            if (sessionid == null) {
                sessionid = "";
            }
        }
        params.put("sessionid", sessionid);
        return params;
    }

    @Override
    public String getPath() {
        return "/api/user/get";
    }

    @Override
    public int getRequestType() {
        return 0;
    }

}
