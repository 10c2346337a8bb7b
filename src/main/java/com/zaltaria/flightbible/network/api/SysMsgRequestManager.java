/*
 * Requests system messages from "/api/user/getsysmsg" and reads the reply into MBRModel, a list of
 * SystemMessage entries with title, content, time, target and jump URL. cid and sessionId are set
 * through chained setters, and getParams reads them each time a request is built, sending each one
 * only when it is not null. There is no paging here: each execute sends whatever the two fields
 * currently hold.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SysMsgRequestManager extends BaseApiRequest<SysMsgRequestManager.MBRModel> {

    /**
     * Starts at -1; setSinceId overwrites it only when given a non-null Long.
     */
    private long sinceId = -1;
    private String cid;
    private String sessionId;

    private final RequestInfo apiRequest = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/user/getsysmsg";
        }

        @Override
        public Map<String, Object> getParams() {
            // Keys are added only for non-null values, so with neither field set the request
            // carries no parameters.
            HashMap<String, Object> map = new HashMap<>();
            if (cid != null) {
                map.put("cid", cid);
            }
            if (sessionId != null) {
                // Sent under the lower-case key "sessionid".
                map.put("sessionid", sessionId);
            }
            return map;
        }
    };

    public SysMsgRequestManager setSinceId(Long sinceId) {

        // Takes a boxed Long so null can be passed; null leaves the current value in place instead
        // of failing on unboxing.
        if (sinceId != null) this.sinceId = sinceId;
        return this;
    }

    public SysMsgRequestManager setCid(String cid) {

        this.cid = cid;
        return this;
    }

    public SysMsgRequestManager setSessionId(String sessionId) {

        this.sessionId = sessionId;
        return this;
    }

    public SysMsgRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(apiRequest);
    }

    public final static class MBRModel extends IResponseModel {

        public final static class SystemMessage {

            @SerializedName("SMTitle")
            private String title;

            @SerializedName("SMContent")
            private String content;


            /**
             * Read as a long; a missing key leaves 0.
             */
            @SerializedName("SMTime")
            private long time;

            /**
             * Initialised to -1; Gson builds this class through its implicit no-argument
             * constructor, so a reply without Target leaves -1 rather than 0.
             */
            @SerializedName("Target")
            private int target = -1;

            @SerializedName("JumpUrl")
            private String jumpUrl;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public long getTime() {
                return time;
            }

            public int getTarget() {
                return target;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }

        /**
         * Left null when the reply has no Data key.
         */
        @SerializedName("Data")
        private List<SystemMessage> data;

        public List<SystemMessage> getData() {
            return data;
        }

        public void setData(List<SystemMessage> data) {
            this.data = data;
        }


    }

}
