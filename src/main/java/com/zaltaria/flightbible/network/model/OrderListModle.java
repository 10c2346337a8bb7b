/*
 * Gson fills this order list: Data is a list of DataBean rows, one flat summary per order. Its
 * amounts and counts arrive as strings, and only Status is an int.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of /api/user/myorder: one page of the user's store orders.
 */
@Keep
public final class OrderListModle extends IResponseModel {

    /**
     * Stays null when there is no Data key, so callers must check it before building a list from
     * it.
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
     * One order; Status 1 paid, 2 shipped, ...
     */
    @Keep
    public static final class DataBean {

        /**
         * This model reads the id only from the "Id" key, whereas OrderDetailModle also accepts
         * "id" and "ID".
         */
        @SerializedName("Id")
        private String id;
        @SerializedName("TradeNo")
        private String tradeNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Pic")
        private String pic;
        /**
         * Price and Count are strings here, while OrderDetailModle uses a double and an int. A
         * total needs parsing: Double.parseDouble("9.90") * Integer.parseInt("2") gives 19.8.
         */
        @SerializedName("Price")
        private String price;
        @SerializedName("Count")
        private String count;
        @SerializedName("Desc")
        private String desc;
        @SerializedName("ExpressAmount")
        private String expressAmount;
        /**
         * Gson reads the "FCoinAmount" key named in the annotation, so the field's own spelling
         * does not affect parsing; callers use getFCoinAmount and setFCoinAmount.
         */
        @SerializedName("FCoinAmount")
        private String fCoinAmount;
        /**
         * Because this is an int, a missing Status reads as 0.
         */
        @SerializedName("Status")
        private int status;

        public final String getId() {
            return id;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final String getTradeNo() {
            return tradeNo;
        }

        public final void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final String getPic() {
            return pic;
        }

        public final void setPic(String pic) {
            this.pic = pic;
        }

        public final String getPrice() {
            return price;
        }

        public final void setPrice(String price) {
            this.price = price;
        }

        public final String getCount() {
            return count;
        }

        public final void setCount(String count) {
            this.count = count;
        }

        public final String getDesc() {
            return desc;
        }

        public final void setDesc(String desc) {
            this.desc = desc;
        }

        public final String getExpressAmount() {
            return expressAmount;
        }

        public final void setExpressAmount(String expressAmount) {
            this.expressAmount = expressAmount;
        }

        public final String getFCoinAmount() {
            return fCoinAmount;
        }

        public final void setFCoinAmount(String fCoinAmount) {
            this.fCoinAmount = fCoinAmount;
        }

        public final int getStatus() {
            return status;
        }

        public final void setStatus(int status) {
            this.status = status;
        }
    }
}
