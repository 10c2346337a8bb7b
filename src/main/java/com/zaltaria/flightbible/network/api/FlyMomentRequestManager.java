/*
 * Loads a page-by-page list of tour posts. An inner request sends page, type and optional user and
 * session ids to the gettourlist path, and an inner callback rolls the page back when a load does
 * not succeed. Callers configure it through chainable setters and then call reset or nextPage,
 * which move the page counter and call execute. Two caller-set flags drive the cache overrides:
 * hasMore answers usesCache and isReady answers isCacheable. Replies become FMRModel, a list of
 * TourItem entries with their supporters and images.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.BaseApiRequest;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.BaseUserModel;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class FlyMomentRequestManager extends com.zaltaria.flightbible.network.api.BaseApiRequest<FlyMomentRequestManager.FMRModel> {
    private String userId;
    /**
     * Counts from 1; nextPage raises it before execute, and onFailure lowers it again.
     */
    private int page = 1;
    /**
     * Stays 2 until setType changes it, and is sent as a String like the page.
     */
    private int type = 2;
    private String sessionId;
    /**
     * False until setHasMore is called, so usesCache reports false at first.
     */
    private boolean hasMore;

    public final int getPage() {
        return this.page;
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
     * request
     */
    private final BaseApiRequest request = new BaseApiRequest() {
        @Override
        public Map<String, Object> getParams() {
            // The page goes under the key page here, not p as in the other paged requests; for
            // example, reset followed by nextPage sends page "2".
            Map<String, Object> params = new HashMap<>();
            // While their fields are null, cid and sessionid are left out rather than sent empty.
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
            params.put("page", String.valueOf(page));
            params.put("type", String.valueOf(type));
            return params;
        }

        @Override
        public String getPath() {
            return "/api/tourtrack/gettourlist";
        }

        @Override
        public int getRequestType() {
            return 0;
        }
    };
    /**
     * callback
     */
    private final ModelCallback callback = new ModelCallback() {
        @Override
        public void onSuccess(IResponseModel response) {
            // A false or null success flag sends the response on to onFailure.
            if (!Intrinsics.areEqual(response.getSuccess(), Boolean.valueOf(true))) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            // Reverses nextPage on failure, for example 5 back to 4, while a failure at page 1
            // leaves it at 1.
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
     * Declared without an initializer, so it holds false until the constructor sets it to true;
     * after that, only setReady changes it.
     */
    private boolean isReady;


    public FlyMomentRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(this.request);
        setRequestListener(this.callback);
        this.isReady = true;
    }


    @Override
    public boolean usesCache() {
        return this.hasMore;
    }

    /**
     * Reports the isReady flag, which is true after construction unless setReady(false) was
     * called.
     */
    @Override
    public boolean isCacheable() {
        return this.isReady;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    /**
     * Returns this so configuration can chain, for example setUserId(id).setType(1).reset(); the
     * value is read at the next execute.
     */
    public final FlyMomentRequestManager setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public final FlyMomentRequestManager setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public final FlyMomentRequestManager setType(int type) {
        this.type = type;
        return this;
    }

    public final static class FMRModel extends IResponseModel {
        @SerializedName("Data")
        private List<TourItem> data;

        public final List<TourItem> getData() {
            return this.data;
        }

        public final void setData(List<TourItem> list) {
            this.data = list;
        }

        public final static class TourItem {
            @SerializedName("TourID")
            private String tourId;

            @SerializedName("ID")
            private String id;

            @SerializedName("TTDes")
            private String des;

            @SerializedName("TTAddTime")
            private String addTime;

            /**
             * Unlike most fields, supportCount, supportId and supportList have setters, so an item
             * can be changed in place after it is parsed.
             */
            @SerializedName("SuportCount")
            private String supportCount;

            @SerializedName("SuportId")
            private String supportId;

            /**
             * Declared as ArrayList rather than List, so Gson fills it with an ArrayList and
             * callers get that concrete type.
             */
            @SerializedName("SupportList")
            private ArrayList<SupportUser> supportList;

            @SerializedName("ImageList")
            private ArrayList<String> imageList;

            /**
             * Poster details as a BaseUserModel, null when the reply has no CustomerResult.
             */
            @SerializedName("CustomerResult")
            private BaseUserModel customerResult;

            public final String getTourId() {
                return this.tourId;
            }

            public final String getId() {
                return this.id;
            }

            public final String getDes() {
                return this.des;
            }

            public final String getAddTime() {
                return this.addTime;
            }

            public final void setSupportCount(String supportCount) {
                this.supportCount = supportCount;
            }

            public final String getSupportCount() {
                return this.supportCount;
            }

            public final void setSupportList(ArrayList<SupportUser> arrayList) {
                this.supportList = arrayList;
            }

            public final ArrayList<SupportUser> getSupportList() {
                return this.supportList;
            }

            public final ArrayList<String> getImageList() {
                return this.imageList;
            }

            public final BaseUserModel getCustomerResult() {
                return this.customerResult;
            }

            public final void setSupportId(String supportId) {
                this.supportId = supportId;
            }

            public final String getSupportId() {
                return this.supportId;
            }

            public final void setExpanded(boolean isExpanded) {
                this.isExpanded = isExpanded;
            }

            /**
             * Mapped to an isExpanded key, so it is false unless the reply sets it; setExpanded
             * changes it locally.
             */
            @SerializedName("isExpanded")
            private boolean isExpanded;

            public final boolean isExpanded() {
                return this.isExpanded;
            }
        }

        /**
         * One supporter of a post, with Cid, Name and CustomerID kept as Strings.
         */
        public final static class SupportUser {
            @SerializedName("Cid")
            private String cid;
            @SerializedName("Name")
            private String name;
            @SerializedName("CustomerID")
            private String customerId;

            public final String getCid() {
                return this.cid;
            }

            public final void setCid(String cid) {
                this.cid = cid;
            }

            public final String getName() {
                return this.name;
            }

            public final void setName(String name) {
                this.name = name;
            }

            public final String getCustomerId() {
                return this.customerId;
            }

            public final void setCustomerId(String customerId) {
                this.customerId = customerId;
            }
        }
    }
}
