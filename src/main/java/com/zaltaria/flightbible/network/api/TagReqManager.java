/*
 * Fetches tag labels from "/api/flyexam/getlabels" and reads the reply into MPRModel, a list of
 * TagLabel id and value pairs. The hot field, set through setHot, is read each time the parameters
 * are built and sent only when it is above zero.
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

public final class TagReqManager extends BaseApiRequest<TagReqManager.MPRModel> {

    /**
     * Defaults to 0, which leaves the hot parameter out of the request.
     */
    private int hot;
    private final RequestInfo apiRequest = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/flyexam/getlabels";
        }

        @Override
        public Map<String, Object> getParams() {
            HashMap<String, Object> map = new HashMap<>();
            // Zero and negative values are dropped: setHot(-1) sends no hot key, while setHot(5)
            // sends hot "5".
            if (hot > 0)
                map.put("hot", String.valueOf(hot));
            return map;
        }
    };

    /**
     * Unlike the other setters shown here, it returns nothing and cannot be chained; the value is
     * used on the next send.
     */
    public void setHot(int hot) {
        this.hot = hot;
    }

    public TagReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(apiRequest);
    }

    public final static class MPRModel extends IResponseModel {
        public final static class TagLabel {

            /**
             * Both id and value are strings, and Gson leaves either one null when its key is
             * missing.
             */
            @SerializedName("ID")
            private String labelId;

            @SerializedName("Value")
            private String labelValue;

            public String getLabelId() {
                return labelId;
            }

            public String getLabelValue() {
                return labelValue;
            }
        }

        @SerializedName("Data")
        private List<TagLabel> data;

        public List<TagLabel> getData() {
            return data;
        }

        public void setData(List<TagLabel> data) {
            this.data = data;
        }
    }

}
