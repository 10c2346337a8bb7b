/*
 * Starts a verification step at /api/User/Describeverifytoken. setCredentials stores the cid and
 * session id, builds a new BizId from the session id and the current time, and saves it in
 * AppHelper's preferences under the key BizId, which VerifyResultRequest.setCidAndSession reads.
 * getParams then sends all three values with request type 1 and mode 0.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.RealIdentifyModel;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.HashMap;
import java.util.Map;

public final class VerifyTokenRequest extends BaseApiRequest<RealIdentifyModel> {
    private String cid;
    private String sessionId;
    private String bizId;
    private Context context;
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
            Map<String, Object> params = new HashMap<>();
            // Each value must be set: a null cid, session id or BizId throws NullPointerException
            // while the map is built.
            if (cid == null) {
                throw new NullPointerException();
            }
            params.put("cid", cid);
            if (sessionId == null) {
                throw new NullPointerException();
            }
            params.put("sessionid", sessionId);
            if (bizId == null) {
                throw new NullPointerException();
            }
            params.put("BizId", bizId);
            return params;
        }

        @Override
        public String getPath() {
            return "/api/User/Describeverifytoken";
        }
    };

    public VerifyTokenRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        this.context = context;

        setRequestInfo(params);
    }

    public VerifyTokenRequest setCredentials(String cid, String sessionId) {
        this.cid = cid;
        this.sessionId = sessionId;
        // BizId is the session id with the epoch milliseconds appended as digits. For example,
        // session s1 at 42 ms gives s142, and a null session id gives a null BizId.
        this.bizId = sessionId != null ? sessionId + System.currentTimeMillis() : null;

        // Stores the id under the type-specific preference setter
        SharedPreferences.Editor editor;
        String str;
        // instanceof is false for null, so a null BizId matches no branch and nothing is stored,
        // while a non-null one is written with putString.
        if ((str = this.bizId) instanceof String) {
            if ((editor = AppHelper.getPrefsEditor()) != null) {
                editor.putString("BizId", str);
            }
        } else if ((Object) str instanceof Integer) {
            if ((editor = AppHelper.getPrefsEditor()) != null) {
                editor.putInt("BizId", ((Number) (Object) str).intValue());
            }
        } else if ((Object) str instanceof Long) {
            if ((editor = AppHelper.getPrefsEditor()) != null) {
                editor.putLong("BizId", ((Number) (Object) str).longValue());
            }
        } else if ((Object) str instanceof Float) {
            if ((editor = AppHelper.getPrefsEditor()) != null) {
                editor.putFloat("BizId", ((Number) (Object) str).floatValue());
            }
        } else if ((Object) str instanceof Boolean) {
            if ((editor = AppHelper.getPrefsEditor()) != null) {
                editor.putBoolean("BizId", (Boolean) (Object) str);
            }
        }
        // apply() writes the editor's pending changes in the background without blocking the
        // caller, unlike commit().
        if ((editor = AppHelper.getPrefsEditor()) != null) {
            editor.apply();
        }

        return this;
    }
}
