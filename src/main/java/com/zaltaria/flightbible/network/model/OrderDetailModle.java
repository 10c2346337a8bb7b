/*
 * Gson fills this model of one order: Data is a DataBean holding the order-level fields, a list of
 * OrderMessBean goods, one UserMessBean address and one RefundInfoBean. DataBean and every nested
 * type implement Serializable, so the whole tree can be written with Java serialization, for
 * example as an Intent extra. That keeps working only while every field type stays serializable.
 * None of these classes declares serialVersionUID, so Java computes one from the class shape, and
 * adding or removing a field makes earlier serialized copies unreadable.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of /api/store/orderinfo: one store order with its goods, address and refund.
 */
@Keep
public final class OrderDetailModle extends IResponseModel {

    /**
     * Stays null when the response has no Data key.
     */
    @SerializedName("Data")
    private DataBean data;

    public final DataBean getData() {
        return data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The order. Status 1 paid, 2 shipped, ...; it is handed to the refund screen as a whole.
     */
    @Keep
    public static final class DataBean implements Serializable {

        /**
         * Gson accepts any one of "id", "Id" or "ID" when reading and uses "id" when writing. If a
         * response contains more than one of these keys, the value read last is kept.
         */
        @SerializedName(value = "id", alternate = {"Id", "ID"})
        private String id;
        @SerializedName("TradeNo")
        private String tradeNo;
        /**
         * Because this is an int, a missing key reads as 0, which looks the same as a status of 0
         * sent by the server.
         */
        @SerializedName("Status")
        private int status;
        @SerializedName("Ctime")
        private String ctime;
        @SerializedName("ExpressNo")
        private String expressNo;
        @SerializedName("ExpressInfo")
        private String expressInfo;
        @SerializedName("ServiceMobile")
        private String serviceMobile;
        /**
         * Gson builds this list as an ArrayList, which is Serializable. A List implementation
         * passed to setOrderMess must also be serializable, or serializing the DataBean throws
         * NotSerializableException.
         */
        @SerializedName("OrderMess")
        private List<OrderMessBean> orderMess;
        /**
         * Null when the key is absent, so callers must check it before reading the name, phone or
         * address.
         */
        @SerializedName("UserMess")
        private UserMessBean userMess;
        /**
         * Null when the response has no RefundInfo key, so it must be null-checked before its
         * Status is read.
         */
        @SerializedName("RefundInfo")
        private RefundInfoBean refundInfo;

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

        public final int getStatus() {
            return status;
        }

        public final void setStatus(int status) {
            this.status = status;
        }

        public final String getCtime() {
            return ctime;
        }

        public final void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public final String getExpressNo() {
            return expressNo;
        }

        public final void setExpressNo(String expressNo) {
            this.expressNo = expressNo;
        }

        public final String getExpressInfo() {
            return expressInfo;
        }

        public final void setExpressInfo(String expressInfo) {
            this.expressInfo = expressInfo;
        }

        public final String getServiceMobile() {
            return serviceMobile;
        }

        public final void setServiceMobile(String serviceMobile) {
            this.serviceMobile = serviceMobile;
        }

        public final List<OrderMessBean> getOrderMess() {
            return orderMess;
        }

        public final void setOrderMess(List<OrderMessBean> orderMess) {
            this.orderMess = orderMess;
        }

        public final UserMessBean getUserMess() {
            return userMess;
        }

        public final void setUserMess(UserMessBean userMess) {
            this.userMess = userMess;
        }

        public final RefundInfoBean getRefundInfo() {
            return refundInfo;
        }

        public final void setRefundInfo(RefundInfoBean refundInfo) {
            this.refundInfo = refundInfo;
        }

        /**
         * One good of the order.
         */
        @Keep
        public static final class OrderMessBean implements Serializable {

            @SerializedName("Title")
            private String title;
            /**
             * Price is a double while ExpressPrice below is text. A line total would be price *
             * count, e.g. 12.5 * 2 = 25.0, but double sums can show values like 0.1 * 3 =
             * 0.30000000000000004, so format the result before display.
             */
            @SerializedName("Price")
            private double price;
            /**
             * A missing Count reads as 0, which would make any price * count total 0.
             */
            @SerializedName("Count")
            private int count;
            @SerializedName("Desc")
            private String desc;
            @SerializedName("Pic")
            private String pic;
            /**
             * This is a String, so it must be parsed before it can be added to the numeric Price
             * above; null or non-numeric text throws on parsing.
             */
            @SerializedName("ExpressPrice")
            private String expressPrice;

            public final String getTitle() {
                return title;
            }

            public final void setTitle(String title) {
                this.title = title;
            }

            public final double getPrice() {
                return price;
            }

            public final void setPrice(double price) {
                this.price = price;
            }

            public final int getCount() {
                return count;
            }

            public final void setCount(int count) {
                this.count = count;
            }

            public final String getDesc() {
                return desc;
            }

            public final void setDesc(String desc) {
                this.desc = desc;
            }

            public final String getPic() {
                return pic;
            }

            public final void setPic(String pic) {
                this.pic = pic;
            }

            public final String getExpressPrice() {
                return expressPrice;
            }

            public final void setExpressPrice(String expressPrice) {
                this.expressPrice = expressPrice;
            }
        }

        /**
         * Where the order goes.
         */
        @Keep
        public static final class UserMessBean implements Serializable {

            @SerializedName("Name")
            private String name;
            @SerializedName("Phone")
            private String phone;
            @SerializedName("AddressDetail")
            private String addressDetail;

            public final String getName() {
                return name;
            }

            public final void setName(String name) {
                this.name = name;
            }

            public final String getPhone() {
                return phone;
            }

            public final void setPhone(String phone) {
                this.phone = phone;
            }

            public final String getAddressDetail() {
                return addressDetail;
            }

            public final void setAddressDetail(String addressDetail) {
                this.addressDetail = addressDetail;
            }
        }

        /**
         * The refund asked for; Status 1 agreed, 2 refused, 3 cancelled by the user.
         */
        @Keep
        public static final class RefundInfoBean implements Serializable {

            @SerializedName("Type")
            private String type;
            /**
             * Kept as text and passed through unchanged, so any test on it is a string comparison.
             */
            @SerializedName("IsReceive")
            private String isReceive;
            @SerializedName("Reason")
            private String reason;
            /**
             * The refund fee is a string, unlike the order's numeric Price, and needs parsing
             * before arithmetic.
             */
            @SerializedName("Fee")
            private String fee;
            @SerializedName("RefundDesc")
            private String refundDesc;
            /**
             * Null when the key is absent rather than empty, so check it before iterating the
             * images.
             */
            @SerializedName("ImgList")
            private List<String> imgList;
            /**
             * This Status belongs to the refund and is separate from the order's Status above. A
             * missing key reads as 0, which is none of the listed refund codes.
             */
            @SerializedName("Status")
            private int status;

            public final String getType() {
                return type;
            }

            public final void setType(String type) {
                this.type = type;
            }

            public final String getIsReceive() {
                return isReceive;
            }

            public final void setIsReceive(String isReceive) {
                this.isReceive = isReceive;
            }

            public final String getReason() {
                return reason;
            }

            public final void setReason(String reason) {
                this.reason = reason;
            }

            public final String getFee() {
                return fee;
            }

            public final void setFee(String fee) {
                this.fee = fee;
            }

            public final String getRefundDesc() {
                return refundDesc;
            }

            public final void setRefundDesc(String refundDesc) {
                this.refundDesc = refundDesc;
            }

            public final List<String> getImgList() {
                return imgList;
            }

            public final void setImgList(List<String> imgList) {
                this.imgList = imgList;
            }

            public final int getStatus() {
                return status;
            }

            public final void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
