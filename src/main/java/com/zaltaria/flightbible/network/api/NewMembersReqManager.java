/*
 * Fetches a member count and a list of head images for a given fee value. It sends a single fee
 * parameter, which starts at "365" and can be changed with setFee before execute. No callback or
 * paging state is added here. The reply parses into RLRModel, which holds one RankData object.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class NewMembersReqManager extends BaseApiRequest<NewMembersReqManager.RLRModel> {

    private String fee = "365";

    private final RequestInfo request = new RequestInfo() {

        @Override
        public String getPath() {
            return "/api/mine/getbuyer";
        }

        @Override
        public Map<String, Object> getParams() {
            // Builds an immutable one-entry map with the Kotlin standard library, reading fee at
            // request time.
            return MapsKt.mapOf(TuplesKt.<String, Object>to("fee", getFee()));
        }

        @Override
        public int getRequestType() {
            return 0;
        }

    };

    public NewMembersReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
    }

    public final String getFee() {
        return fee;
    }

    /**
     * Returns this so the call can be chained before execute.
     */
    public final NewMembersReqManager setFee(String fee) {
        this.fee = fee;
        return this;
    }

    public static final class RLRModel extends IResponseModel {

        @SerializedName("Data")
        private RankData data;

        public final RankData getData() {
            return data;
        }

        public final void setData(RankData data) {
            this.data = data;
        }

        @Keep
        public static final class RankData {

            /**
             * Gson keeps this start value when the reply has no total_member key, because the
             * class has an implicit no-argument constructor.
             */
            private int total_member = 1288;
            private List<String> head_imgs;

            public final int getTotal_member() {
                return total_member;
            }

            public final void setTotal_member(int num) {
                total_member = num;
            }

            public final List<String> getHead_imgs() {
                return head_imgs;
            }

            public final void setHead_imgs(List<String> img) {
                head_imgs = img;
            }
        }

    }

}
