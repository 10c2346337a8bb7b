/*
 * Sends a like value for one flight-exam answer, together with the current user's session id and
 * cid, which are read from UserManager each time the parameters are built. Callers set the answer
 * and the value with setAnswerLike before executing. Without that call, answerid "0" and like "1"
 * are sent.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class FlyExamLikeRequest extends BaseApiRequest<IResponseModel> {
    private String answerId = "0";
    private String like = "1";


    private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo() {
        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();

            // When there is no user, or the id is null, an empty string is sent, so both keys are
            // always present.
            User user = UserManager.Companion.getInstance().getUser();
            String sessionid = user != null ? user.getSessionId() : null;
            params.put("sessionid", sessionid != null ? sessionid : "");

            User user2 = UserManager.Companion.getInstance().getUser();
            String cid = user2 != null ? user2.getUserId() : null;
            params.put("cid", cid != null ? cid : "");

            params.put("answerid", answerId);
            params.put("like", like);
            return params;
        }

        @Override
        public String getPath() {
            return "/api/flyexam/like";
        }

        // Only the path and the request type are overridden here. The request mode is not
        // overridden, so whatever RequestInfo itself supplies applies.
        @Override
        public int getRequestType() {
            return 1;
        }
    };


    {
        setRequestInfo(request);
    }


    @SuppressWarnings("SameParameterValue")
    public final FlyExamLikeRequest setAnswerLike(String aId, String like) {
        params:
        {
            // Null arguments are stored as given and then put into the map as null values.
            answerId = aId;
            this.like = like;
        }
        return this;
    }

    public FlyExamLikeRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
    }
}
