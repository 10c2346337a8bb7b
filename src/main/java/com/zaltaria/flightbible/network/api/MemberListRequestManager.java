/*
 * Fetches a paged member list for one published item from "/api/activity/getmemberlist", sending
 * the item number and the page number as text. This object holds the current page. resetPage and
 * nextPage change it and then call execute, and the failure callback steps it back so that a
 * failed load does not skip a page. The reply is parsed into MLRModel, a list of member items
 * under "Data".
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class MemberListRequestManager extends BaseApiRequest<MemberListRequestManager.MLRModel> {

    /**
     * Sent as "publish_number" when non-null; set it before resetPage or nextPage, because
     * getParams reads it at execute time.
     */
    private String publishNumber;
    /**
     * Page number counted from 1; onFailure never takes it below 1.
     */
    private int page = 1;
    private final RequestInfo request = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 1;
        }

        @Override
        public int getRequestMode() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/activity/getmemberlist";
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> parameterMap = new HashMap<>();
            if (getPublishNumber() != null)
                parameterMap.put("publish_number", getPublishNumber());
            // The page goes as a string, so page 3 becomes "3".
            parameterMap.put("p", String.valueOf(page));
            return parameterMap;
        }
    };

    private final ModelCallback listener2 = new ModelCallback() {
        @Override
        public void onSuccess(IResponseModel response) {
            // a response without a success flag is handled as a failure
            if (!Intrinsics.areEqual(response.getSuccess(), true)) {
                // Sending this case through onFailure reuses its page rollback.
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            // Undoes the increment made by nextPage: a failed request for page 3 leaves page at 2,
            // so the next nextPage asks for 3 again. Page 1 is never lowered.
            if (page > 1)
                page--;
        }

        @Override
        public boolean validateParameter(Map<String, ? extends Object> parameter) {
            // No parameter check; every map passes.
            return true;
        }

    };

    public MemberListRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
        // listener2 is registered after the request info; the listener passed to the constructor
        // goes to the base class separately.
        setRequestListener(listener2);
    }

    public final void setPublishNumber(String publishNumber) {
        this.publishNumber = publishNumber;
    }

    public final String getPublishNumber() {
        return publishNumber;
    }

    public final void resetPage() {
        page = 1;
        execute();
    }

    public final void nextPage() {
        page++;
        execute();
    }

    public final int getPage() {
        return page;
    }

    public static final class MLRModel extends IResponseModel {

        @SerializedName("Data")
        private List<MemberItem> data;

        public final void setData(List<MemberItem> data) {
            this.data = data;
        }

        public final List<MemberItem> getData() {
            return data;
        }

        /**
         * One member row, filled by Gson from the keys named in SerializedName and read only
         * through getters.
         */
        public static final class MemberItem {

            @SerializedName("Number")
            private String number;
            /**
             * Ctime is read as a Double, so a whole-number time still arrives as a floating type
             * and may need converting before use.
             */
            @SerializedName("Ctime")
            private Double createTime;
            @SerializedName("Name")
            private String name;
            @SerializedName("CloudHeadimg")
            private String cloudHeadImg;

            public final String getNumber() {
                return number;
            }

            public final Double getCreateTime() {
                return createTime;
            }

            public final String getName() {
                return name;
            }

            public final String getCloudHeadImg() {
                return cloudHeadImg;
            }

        }
    }

}
