/*
 * Sends a feedback submission to /api/user/addfb. Callers set tel, content, cid and session id
 * through the setters before executing. The RequestInfo reads them through the getters each time
 * it builds parameters, so later setter calls affect the next request.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈
 */
public final class FeedbackRequestManager extends BaseApiRequest<IResponseModel> {

    private String tel;
    private String content;
    private String cid;
    private String sessionId;

    private final RequestInfo requestParams = new RequestInfo() {

        @Override
        public String getPath() {
            return "/api/user/addfb";
        }

        @Override
        public Map<String, Object> getParams() {
            // A fresh map per call; any field still null is left out rather than sent as empty, so
            // a new instance with nothing set sends an empty map.
            Map<String, Object> params = new HashMap<>();

            if (getTel() != null) {
                params.put("tel", getTel());
            }

            if (getContent() != null) {
                params.put("content", getContent());
            }

            if (getCid() != null) {
                params.put("cid", getCid());
            }

            if (getSessionId() != null) {
                params.put("sessionid", getSessionId());
            }

            return params;
        }

        @Override
        public int getRequestType() {
            // Request type 0, the same value CategoryListParams uses.
            return 0;
        }
    };


    public FeedbackRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(requestParams);
    }

    /**
     * Setters return void, unlike the chaining setters elsewhere in this package, so each one must
     * be its own statement.
     */
    public final void setTel(String tel) {
        this.tel = tel;
    }

    public final String getTel() {
        return tel;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getContent() {
        return content;
    }

    public final void setCid(String cid) {
        this.cid = cid;
    }

    public final String getCid() {
        return cid;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }
}
