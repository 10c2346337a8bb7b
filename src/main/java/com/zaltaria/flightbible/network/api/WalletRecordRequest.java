/*
 * Fetches pages of wallet records from /api/wallet/record. setUser copies the id and session id
 * out of a User once, and setType picks the record type. resetPage or nextPage updates page and
 * then calls execute, and buildParams reads all of these values when it runs.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.TransferRecordModle;

import java.util.HashMap;
import java.util.Map;

public final class WalletRecordRequest extends BaseApiRequest<TransferRecordModle> {

    /**
     * A fixed page size, sent as the size parameter.
     */
    private final String pageSize = "20";
    private int page = 1;
    private int type;
    private String userId, sessionId;

    public WalletRecordRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        this.setRequestInfo(request);
    }

    public int getPage() {
        return page;
    }

    private final RequestInfo request = new RequestInfo() {
        @Override
        public int getMethod() {
            return 1;
        }

        @Override
        public String getPath() {
            return "/api/wallet/record";
        }

        @Override
        public Map<String, Object> buildParams() {
            HashMap<String, Object> params = new HashMap<>();
            // page and size go out as strings but type as a boxed int; for example, page 2 of type
            // 1 gives page "2", size "20", type 1.
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(pageSize));
            params.put("type", type);

            // uid and sessionid are omitted when setUser was not called or was given null.
            if (userId != null) {
                params.put("uid", userId);
            }

            if (sessionId != null) {
                params.put("sessionid", sessionId);
            }

            return params;
        }

        @Override
        public int getCacheType() {
            return 0;
        }
    };

    /**
     * Only the two strings are kept, so later reassignment of the User's fields does not reach
     * this request.
     */
    public WalletRecordRequest setUser(User user) {
        userId = user != null ? user.getUserId() : null;
        sessionId = user != null ? user.getSessionId() : null;
        return this;
    }

    public WalletRecordRequest setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * 重置page为1并重新请求
     */
    public void resetPage() {
        page = 1;
        execute();
    }

    /**
     * page + 1
     */
    public void nextPage() {
        page++;
        execute();
    }

}
