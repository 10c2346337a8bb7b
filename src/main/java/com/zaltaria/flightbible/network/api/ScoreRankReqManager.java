/*
 * Requests a single ranking list, optionally narrowed by a category id. The response holds the
 * caller's own record beside the ranked list. No paging or response handler is set here. The only
 * input is the category id, which getParams reads when the request is built. Gson maps the reply
 * onto RLRModel, its RankingData and RankingEntry types.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.BaseUserModel;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Metadata
public final class ScoreRankReqManager extends BaseApiRequest<ScoreRankReqManager.RLRModel> {
    public ScoreRankReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(this.requestSpec);
    }

    /**
     * Null means no category filter. An empty string is still sent as the cid value.
     */
    private String categoryId;

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    private final RequestInfo requestSpec = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/questions/Rankinglist";
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            // Reads through the getter on the outer instance, so a value set after construction
            // applies to the next request.
            if (ScoreRankReqManager.this.getCategoryId() != null) {
                params.put("cid", ScoreRankReqManager.this.getCategoryId());
            }
            return params;
        }
    };

    public final String getCategoryId() {
        return categoryId;
    }

    @Metadata
    public static final class RLRModel extends IResponseModel {
        @SerializedName("Data")
        private ScoreRankReqManager.RLRModel.RankingData data;

        public final ScoreRankReqManager.RLRModel.RankingData getData() {
            return this.data;
        }

        public final void setData(ScoreRankReqManager.RLRModel.RankingData data) {
            this.data = data;
        }

        @Metadata
        public static final class RankingData {

            /**
             * The caller's own entry, kept apart from the list. It is null when the key is
             * missing.
             */
            @SerializedName("self_record")
            private ScoreRankReqManager.RLRModel.RankingEntry selfRecord = null;

            @SerializedName("list")
            private List<ScoreRankReqManager.RLRModel.RankingEntry> rankingList = null;

            public final ScoreRankReqManager.RLRModel.RankingEntry getSelfRecord() {
                return this.selfRecord;
            }

            public final List<ScoreRankReqManager.RLRModel.RankingEntry> getRankingList() {
                return this.rankingList;
            }
        }

        @Metadata
        public static final class RankingEntry {

            @SerializedName("CustomerInfo")
            private BaseUserModel customerInfo;

            /**
             * Primitive int, so a missing Score reads as 0 rather than null.
             */
            @SerializedName("Score")
            private int score;

            /**
             * Kept as the raw string from the server. No parsing or unit conversion happens here.
             */
            @SerializedName("TimeConsuming")
            private String timeConsuming;

            public final int getScore() {
                return this.score;
            }

            public final BaseUserModel getCustomerInfo() {
                return this.customerInfo;
            }

            public final String getTimeConsuming() {
                return this.timeConsuming;
            }
        }
    }
}
