/*
 * Sends the request that FlyCertRequest describes to the hasidentify path. The constructor creates
 * that request and registers it through setRequestInfo, and replies are parsed into StatusModel.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

public final class FlyCertCheckManager extends BaseApiRequest<FlyCertCheckManager.StatusModel> {
    private final FlyCertRequest request;

    public FlyCertCheckManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        this.request = new FlyCertRequest();
        setRequestInfo(this.request);
    }

    /**
     * ResponseModel
     */
    public final static class StatusModel extends IResponseModel {
        @SerializedName("Data")
        private StatusData data;

        /**
         * data
         */
        public final static class StatusData {
            /**
             * The status arrives as a String under Data.Status; nothing in this class interprets
             * its values, and it is null when the key is missing.
             */
            @SerializedName("Status")
            private String status;

            public final String getStatus() {
                return this.status;
            }
        }

        public final StatusData getData() {
            return this.data;
        }

        public final void setData(StatusData statusData) {
            this.data = statusData;
        }
    }
}
