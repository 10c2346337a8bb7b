/*
 * Creates a payment order on the server and parses the payment parameters it returns. The
 * anonymous RequestInfo uses request mode 0 and type 1, and reads outTradeNo, totalFee and cid
 * from this object when getParams runs, so the chained setters must be called first. The response
 * WXPRModel holds, under "Data", a WXPayData with the order fields and an optional TaskStatusBean.
 * A static initializer creates the WXPayCompanion instance and sets rechargeType before any
 * constructor copies it into type.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata
public final class WXPayRequstManager extends BaseApiRequest<WXPayRequstManager.WXPRModel> {

    private final RequestInfo paramsProvider = new RequestInfo() {
        @Override
        public int getRequestMode() {
            return 0;
        }

        @Override
        public int getRequestType() {
            return 1;
        }

        public String getPath() {
            return "/Api/Wechat/Unifiedorder";
        }

        public Map<String, Object> getParams() {
            Map params = new HashMap();
            // outTradeNo is required: when it is null, Intrinsics.throwNpe raises a
            // NullPointerException and no parameters are returned.
            String outTradeNo2 = outTradeNo;
            if (outTradeNo2 == null) {
                Intrinsics.throwNpe();
            }
            params.put("out_trade_no", outTradeNo2);
            if (totalFee != null) {
                // String.valueOf on the Float gives its decimal text, so 12.5f becomes "12.5" and
                // 10f becomes "10.0". A null fee leaves the key out.
                params.put("Total_fee", String.valueOf(totalFee));
            }

            // Cid is optional and is sent only when it has been set.
            if (cid != null) {
                String cid2 = cid;
                if (cid2 == null) {
                    Intrinsics.throwNpe();
                }
                params.put("Cid", cid2);
            }

            return (Map)params;
        }
    };
    private String type;
    /**
     * A boxed Float, so null can mean "not set" and omit Total_fee.
     */
    private Float totalFee;
    private String cid;
    private String outTradeNo;
    private static final String storeType = "Store";
    private static String rechargeType = "Recharge";
    public static final WXPayRequstManager.WXPayCompanion companion;

    public WXPayRequstManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        // Class initialization has finished before any instance exists, so type is "Recharge"
        // here.
        type = rechargeType;
        this.setRequestInfo(this.paramsProvider);
    }

    public final WXPayRequstManager setTotalFee(Float totalFee) {
        this.totalFee = totalFee;
        return this;
    }

    public final WXPayRequstManager setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public final WXPayRequstManager setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
        return this;
    }

    static {
        // Runs once, before the first constructor call, so companion is non-null and rechargeType
        // holds "Recharge" from then on.
        companion = new WXPayRequstManager.WXPayCompanion((DefaultConstructorMarker)null);
        rechargeType = "Recharge";
    }

    /**
     * The JSON key "Data" holds the payment record.
     */
    @Metadata
    public static final class WXPRModel extends IResponseModel {
        @SerializedName("Data")
        private WXPayRequstManager.WXPRModel.WXPayData data;

        public final WXPayRequstManager.WXPRModel.WXPayData getData() {
            return this.data;
        }

        public final void setData(WXPayRequstManager.WXPRModel.WXPayData data) {
            this.data = data;
        }

        @Metadata
        public static final class WXPayData {
            @SerializedName("appid")
            private String appid;
            @SerializedName("afid")
            private String afid;
            @SerializedName("partnerid")
            private String partnerid;
            @SerializedName("prepayid")
            private String prepayid;
            /**
             * Mapped to packageName because package is a reserved word in Java and cannot be used
             * as a field name.
             */
            @SerializedName("package")
            private String packageName;
            @SerializedName("noncestr")
            private String noncestr;
            /**
             * A primitive long, so an absent key leaves 0.
             */
            @SerializedName("timestamp")
            private long timestamp;
            @SerializedName("sign")
            private String sign;
            @SerializedName("msg")
            private String msg;
            /**
             * A nested object under "TaskStatus"; it is null when the key is absent.
             */
            @SerializedName("TaskStatus")
            private WXPRModel.WXPayData.TaskStatusBean taskStatus;

            public final String getAppid() {
                return this.appid;
            }

            public final String getAfid() {
                return this.afid;
            }

            public final String getPartnerid() {
                return this.partnerid;
            }

            public final String getPrepayid() {
                return this.prepayid;
            }

            public final String getPackageName() {
                return this.packageName;
            }

            public final String getNoncestr() {
                return this.noncestr;
            }

            public final long getTimestamp() {
                return this.timestamp;
            }

            public final String getSign() {
                return this.sign;
            }

            public final String getMsg() {
                return this.msg;
            }

            public final WXPRModel.WXPayData.TaskStatusBean getTaskStatus() {
                return this.taskStatus;
            }

            @Metadata
            @Keep
            public static final class TaskStatusBean {
                private int Id;
                private String Title;
                private String Type;
                private String Category;
                private String Coin;
                private int Status;
                private String Total;
                private String Action;

                public final int getId() {
                    return this.Id;
                }

                public final void setId(int id) {
                    this.Id = id;
                }

                public final String getTitle() {
                    return this.Title;
                }

                public final void setTitle(String title) {
                    this.Title = title;
                }

                public final String getType() {
                    return this.Type;
                }

                public final void setType(String type) {
                    this.Type = type;
                }

                public final String getCategory() {
                    return this.Category;
                }

                public final void setCategory(String category) {
                    this.Category = category;
                }

                public final String getCoin() {
                    return this.Coin;
                }

                public final void setCoin(String coin) {
                    this.Coin = coin;
                }

                public final int getStatus() {
                    return this.Status;
                }

                public final void setStatus(int status) {
                    this.Status = status;
                }

                public final String getTotal() {
                    return this.Total;
                }

                public final void setTotal(String total) {
                    this.Total = total;
                }

                public final String getAction() {
                    return this.Action;
                }

                public final void setAction(String action) {
                    this.Action = action;
                }
            }
        }
    }

    /**
     * Holds no state. The constructor taking a DefaultConstructorMarker only delegates to the
     * private one, which lets the static initializer create the single shared instance.
     */
    @Metadata
    public static final class WXPayCompanion {
        private WXPayCompanion() {
        }

        public WXPayCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
