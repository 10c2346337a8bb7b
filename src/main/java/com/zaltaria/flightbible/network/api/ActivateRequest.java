/*
 * Describes an activation call to /api/mine/activate for the base request class. configure stores
 * three values, and the anonymous RequestInfo turns them into a parameter map when asked, so the
 * fields must be set before the params are built.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.JoinAssModel;

import java.util.HashMap;
import java.util.Map;

public final class ActivateRequest extends BaseApiRequest<JoinAssModel> {

    private String nums, cid, sessionId;

    public ActivateRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        // Field initializers run as soon as super(...) returns, so request already exists here
        // even though it is declared below.
        this.setRequestInfo(request);
    }

    private final RequestInfo request = new RequestInfo() {
        @Override
        public int getMethod() {
            return 1;
        }

        @Override
        public String getPath() {
            return "/api/mine/activate";
        }

        @Override
        public Map<String, Object> buildParams() {
            Map<String, Object> map = new HashMap<>();

            // nums is required: building params before configure has supplied it throws
            // NullPointerException instead of producing a map, while cid and sessionId are simply
            // left out when null.
            if (nums == null) {
                throw new NullPointerException();
            }
            map.put("nums", nums);

            if (cid != null) {
                map.put("cid", cid);
            }

            if (sessionId != null) {
                map.put("sessoinid", sessionId);
            }

            return map;
        }
    };

    /**
     * The arguments come in the order cid, sessionId, nums, which differs from the field order; it
     * returns this for chaining.
     */
    public ActivateRequest configure(String cid, String sessionId, String nums) {
        this.nums = nums;
        this.cid = cid;
        this.sessionId = sessionId;
        return this;
    }
}
