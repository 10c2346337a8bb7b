/*
 * Describes the new-content check that CheckNewReqManager sends: a request of type 1 and mode 0 to
 * the checkupdate path. Its parameters are the current user's id plus three last-check times read
 * from SharedPreferences. Each time is read the same way, under its own preference name with a
 * default of 1. getParams builds the map afresh on every call, so changed preferences or a
 * different logged-in user show up on the next request.
 */
package com.zaltaria.flightbible.network.api;

import android.content.SharedPreferences;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.BaseApiRequest;
import com.zaltaria.flightbible.toast.AppHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class CheckNewRequest extends BaseApiRequest {
    /**
     * Package-private, so only classes in this package can create it.
     */
    CheckNewRequest() {
    }

    @Override
    public int getRequestType() {
        return 1;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        // With no logged-in user, or a user without an id, cid is sent as the empty string.
        User it = UserManager.Companion.getInstance().getUser();
        String key = "cid";
        String empty = "";
        String userId = it != null ? it.getUserId() : null;
        params.put(key, userId != null ? userId : empty);
        // Sent as an Integer, unlike the Long time values and the String cid, so the map holds
        // mixed value types.
        params.put("type", Integer.valueOf(1));
        // The stored value type follows the type of the default value, a Long here.
        String tourKey = "key_last_check_tour";
        Long tourDefault = 1L;
        Object tourTime;
        // Because the default is a Long, neither the String branch nor the Integer branch is
        // taken; the getLong branch runs and yields 1 when the key was never written.
        if ((Object) tourDefault instanceof String) {
            SharedPreferences preferences = AppHelper.getPrefs();
            tourTime = preferences != null ? preferences.getString(tourKey, (String) (Object) tourDefault) : null;
        } else if ((Object) tourDefault instanceof Integer) {
            SharedPreferences preferences = AppHelper.getPrefs();
            tourTime = preferences != null ? preferences.getInt(tourKey, ((Number) tourDefault).intValue()) : null;
        } else {
            SharedPreferences preferences = AppHelper.getPrefs();
            tourTime = preferences != null ? preferences.getLong(tourKey, ((Number) tourDefault).longValue()) : null;
        }
        // A null here means AppHelper.getPrefs returned null; throwNpe then throws a
        // NullPointerException, so getParams fails instead of putting a null time into the map.
        if (tourTime == null) {
            Intrinsics.throwNpe();
        }
        params.put("tourtime", tourTime);
        String coinKey = "key_last_check_coin";
        Long coinDefault = 1L;
        Object coinTime;
        if ((Object) coinDefault instanceof String) {
            SharedPreferences preferences = AppHelper.getPrefs();
            coinTime = preferences != null ? preferences.getString(coinKey, (String) (Object) coinDefault) : null;
        } else if ((Object) coinDefault instanceof Integer) {
            SharedPreferences preferences = AppHelper.getPrefs();
            coinTime = preferences != null ? preferences.getInt(coinKey, ((Number) coinDefault).intValue()) : null;
        } else {
            SharedPreferences preferences = AppHelper.getPrefs();
            coinTime = preferences != null ? preferences.getLong(coinKey, ((Number) coinDefault).longValue()) : null;
        }
        if (coinTime == null) {
            Intrinsics.throwNpe();
        }
        params.put("fcointime", coinTime);
        // Same steps as the two reads above, written with explicit null checks; msgTime starts as
        // null, so a missing preferences object still reaches throwNpe.
        String msgKey = "key_last_check_msg";
        Long msgDefault = 1L;
        Object msgTime = null;
        if ((Object) msgDefault instanceof String) {
            SharedPreferences preferences = AppHelper.getPrefs();
            if (preferences != null) {
                msgTime = preferences.getString(msgKey, (String) (Object) msgDefault);
            }
        } else if ((Object) msgDefault instanceof Integer) {
            SharedPreferences preferences = AppHelper.getPrefs();
            if (preferences != null) {
                msgTime = preferences.getInt(msgKey, ((Number) msgDefault).intValue());
            }
        } else {
            SharedPreferences preferences = AppHelper.getPrefs();
            if (preferences != null) {
                msgTime = preferences.getLong(msgKey, ((Number) msgDefault).longValue());
            }
        }
        if (msgTime == null) {
            Intrinsics.throwNpe();
        }
        params.put("msgtime", msgTime);
        return params;
    }

    @Override
    public int getRequestMode() {
        return 0;
    }

    @Override
    public String getPath() {
        return "/api/tourtrack/checkupdate";
    }
}
