/*
 * Defines the "/api/mine/get" call used by MineReqManager, reading the signed-in user's id and
 * session from UserManager each time its params are built.
 */
package com.zaltaria.flightbible.network.api;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;

import java.util.HashMap;
import java.util.Map;

public final class MineRequest extends RequestInfo {

    /**
     * Package-private, so only classes in this package can create it.
     */
    MineRequest() {
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public String getPath() {
        return "/api/mine/get";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> parameterMap = new HashMap<>();
        User user = UserManager.Companion.getInstance().getUser();
        String userId = (user != null) ? user.getUserId() : null;
        // Both keys are always sent; with no user, or a null value, each goes as "" instead of
        // being left out.
        parameterMap.put("cid", (userId != null) ? userId : "");

        user = UserManager.Companion.getInstance().getUser();
        String session = (user != null) ? user.getSessionId() : null;
        parameterMap.put("sessionid", (session != null) ? session : "");
        return parameterMap;
    }

}
