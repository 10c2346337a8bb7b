/*
 * Loads the user's activity list page by page. An inner request sends status, page and optional
 * user and session ids to the activitylist path, and an inner callback rolls the page back when a
 * load does not succeed. Callers set status, user id and session id through chainable setters,
 * then call reset or nextPage, which change the page and call execute. Parameters are built from
 * the fields at that moment, so setter changes take effect on the next execute. Replies are parsed
 * into EARModel, a list of ActivityItem records.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.BaseApiRequest;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class EngagementReqManager extends com.zaltaria.flightbible.network.api.BaseApiRequest<EngagementReqManager.EARModel> {
    private int page = 1;
    /**
     * Stays 0 until setStatus is called, and is sent as a String.
     */
    private int status;

    private String userId;

    private String sessionId;

    /**
     * request
     */
    private final BaseApiRequest request = new BaseApiRequest() {
        @Override
        public int getRequestType() {
            return 1;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("status", String.valueOf(status));
            params.put("p", String.valueOf(page));
            // While their fields are null, cid and sessionid are left out of the map entirely
            // rather than sent empty.
            if (userId != null) {
                String currentUserId = userId;
                if (currentUserId == null) {
                    Intrinsics.throwNpe();
                }
                params.put("cid", currentUserId);
            }
            if (sessionId != null) {
                String currentSessionId = sessionId;
                if (currentSessionId == null) {
                    Intrinsics.throwNpe();
                }
                params.put("sessionid", currentSessionId);
            }
            return params;
        }

        @Override
        public int getRequestMode() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/user/activitylist";
        }
    };
    /**
     * callback
     */
    private final ModelCallback callback = new ModelCallback() {
        @Override
        public void onSuccess(IResponseModel response) {
            // Treats a false or missing success flag as failure and passes the same response to
            // onFailure.
            if (!Intrinsics.areEqual(response.getSuccess(), Boolean.valueOf(true))) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            // Undoes the increment made by nextPage, for example page 4 back to 3, but leaves page
            // 1 unchanged.
            if (page > 1) {
                page--;
            }
        }

        @Override
        public boolean validateParameter(Map<String, ? extends Object> parameter) {
            return true;
        }
    };

    /**
     * Registers the request and the callback with the base class; their field initializers have
     * already run before this body.
     */
    public EngagementReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
        setRequestListener(callback);
    }

    public final int getPage() {
        return this.page;
    }

    /**
     * Returns this so calls can chain, for example setStatus(1).setUserId(id).reset(); nothing is
     * sent until reset or nextPage runs.
     */
    public final EngagementReqManager setStatus(int status) {
        this.status = status;
        return this;
    }

    public final EngagementReqManager setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public final EngagementReqManager setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public final void reset() {
        this.page = 1;
        execute();
    }

    public final void nextPage() {
        this.page++;
        execute();
    }

    /**
     * ResponseModel
     */
    public final static class EARModel extends IResponseModel {
        @SerializedName("Data")
        private List<ActivityItem> data;

        public final List<ActivityItem> getData() {
            return this.data;
        }

        /**
         * data
         */
        public final static class ActivityItem {
            @SerializedName("ActivityId")
            private int activityId;
            @SerializedName("Pic")
            private String pic;
            /**
             * UnitPrice, like ActivityId and IsRichPackage, is a primitive int, so it reads 0
             * rather than null when the key is absent.
             */
            @SerializedName("UnitPrice")
            private int unitPrice;
            @SerializedName("MaxPeople")
            private long maxPeople;
            /**
             * Starts as "0". Gson builds this class through its implicit no-argument constructor,
             * so that value is kept when the reply has no HasJoinPeople key.
             */
            @SerializedName("HasJoinPeople")
            private String joinPeople = "0";
            @SerializedName("IsRichPackage")
            private int isRichPackage;
            @SerializedName("PublishNumber")
            private String publishNumber;

            public final int getActivityId() {
                return this.activityId;
            }

            public final String getPic() {
                return this.pic;
            }

            public final int getUnitPrice() {
                return this.unitPrice;
            }

            public final long getMaxPeople() {
                return this.maxPeople;
            }

            public final String getJoinPeople() {
                return this.joinPeople;
            }

            public final int getIsRichPackage() {
                return this.isRichPackage;
            }

            public final String getPublishNumber() {
                return this.publishNumber;
            }
        }

        public final void setData(List<ActivityItem> list) {
            this.data = list;
        }
    }

    /**
     * A plain holder with no SerializedName names; Keep protects its field names from shrinking,
     * which any name-based mapping of it relies on.
     */
    @Keep
    public final static class EngagementItem {
        private String profileImage;
        private String name;
        /**
         * A boxed Double, so it can be null when no time is set.
         */
        private Double createAt;
        private String number;

        public final String getProfileImage() {
            return this.profileImage;
        }

        public final void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }

        public final String getName() {
            return this.name;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final Double getCreateAt() {
            return this.createAt;
        }

        public final void setCreateAt(Double createAt) {
            this.createAt = createAt;
        }

        public final String getNumber() {
            return this.number;
        }

        public final void setNumber(String number) {
            this.number = number;
        }
    }
}
