/*
 * Gson fills this page of transfers: Data is a list of DataBean rows, each with three string
 * fields for the content, total fee and creation time, all passed through without parsing.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of /api/wallet/record: one page of wallet transfers.
 */
@Keep
public final class TransferRecordModle extends IResponseModel {

    /**
     * Stays null when the response has no Data key.
     */
    @SerializedName("Data")
    private List<DataBean> data;

    public final List<DataBean> getData() {
        return data;
    }

    public final void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One transfer: what it was, the amount and when.
     */
    @Keep
    public static final class DataBean {

        @SerializedName("Content")
        private String content;
        /**
         * TotalFee is a string, so summing transfers needs each value parsed first; a null or
         * non-numeric fee throws on parsing.
         */
        @SerializedName("TotalFee")
        private String totalFee;
        @SerializedName("Ctime")
        private String ctime;

        public final String getContent() {
            return content;
        }

        public final void setContent(String content) {
            this.content = content;
        }

        public final String getTotalFee() {
            return totalFee;
        }

        public final void setTotalFee(String totalFee) {
            this.totalFee = totalFee;
        }

        public final String getCtime() {
            return ctime;
        }

        public final void setCtime(String ctime) {
            this.ctime = ctime;
        }
    }
}
