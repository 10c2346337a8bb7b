/*
 * Describes the request that FlyCertCheckManager sends: type 1 to the hasidentify path, carrying
 * the current user's id and session id. getRequestMode is not overridden, so the base class's mode
 * applies.
 */
package com.zaltaria.flightbible.network.api;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.BaseApiRequest;

import java.util.HashMap;
import java.util.Map;

public final class FlyCertRequest extends BaseApiRequest {

    FlyCertRequest() {
    }

    @Override
    public int getRequestType() {
        return 1;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        User it = UserManager.Companion.getInstance().getUser();
        String key = "cid";
        String empty = "";
        String userId = it != null ? it.getUserId() : null;
        // Both values fall back to the empty string when there is no logged-in user or the field
        // is null, so both keys are always present.
        params.put(key, userId != null ? userId : empty);
        User it2 = UserManager.Companion.getInstance().getUser();
        String sessionId = it2 != null ? it2.getSessionId() : null;
        if (sessionId == null) {
            sessionId = empty;
        }
        params.put("sessionid", sessionId);
        return params;
    }

    @Override
    public String getPath() {
        return "/api/flyexam/hasidentify";
    }
}
