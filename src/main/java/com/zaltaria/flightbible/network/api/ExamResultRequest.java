/*
 * Submits an exam score and the elapsed time to /api/questions/submitexamresult. Callers set both
 * through the setters. buildParams adds the current user's id and session id, read from
 * UserManager when the map is built rather than at construction. The one-argument constructor
 * passes a null listener.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

public final class ExamResultRequest extends BaseApiRequest<IResponseModel> {

    private int score;
    private long timeConsuming;

    public ExamResultRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        this.setRequestInfo(request);
    }

    public ExamResultRequest(Context context) {
        this(context, null);
    }

    private final RequestInfo request = new RequestInfo() {
        @Override
        public int getMethod() {
            return 1;
        }

        @Override
        public String getPath() {
            return "/api/questions/submitexamresult";
        }

        @Override
        public Map<String, Object> buildParams() {
            Map<String, Object> map = new HashMap<>();
            // Both values are put as boxed numbers, so an unset score or time goes out as 0.
            map.put("time_consuming", getTimeConsuming());
            map.put("score", getScore());
            // The user id and session id fall back to empty strings when there is no user or the
            // field is null, so cid and sessionid are always present.
            User user = UserManager.Companion.getInstance().getUser();
            String userId = null != user ? user.getUserId() : null;
            map.put("cid", null != userId ? userId : "");
            // The user is fetched again rather than reused, so the two values come from separate
            // getUser calls.
            user = UserManager.Companion.getInstance().getUser();
            String sessionId = null != user ? user.getSessionId() : null;
            map.put("sessionid", null != sessionId ? sessionId : "");
            return map;
        }

        @Override
        public int getCacheType() {
            return 0;
        }
    };

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return this.score;
    }

    /**
     * 计时
     * @param timeConsuming
     */
    public void setTimeConsuming(long timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    public long getTimeConsuming() {
        return this.timeConsuming;
    }

}
