/*
 * Asks the server to create an Alipay order; the response model is APRModel, whose Data.orderInfo
 * carries the returned order info. Callers build the manager with a context and listener, then
 * chain setOutTradeNo and, if needed, setTotalFee and setCid. The anonymous orderRequest reads
 * those outer fields whenever its getParams runs, so values set after construction still reach the
 * request.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

@Metadata
public final class ALiPayRequestManager extends BaseApiRequest<ALiPayRequestManager.APRModel> {
    private String type = defaultType;
    private static final String storeType = "Store";
    private static String defaultType = "Recharge";
    private Float totalFee;
    private String outTradeNo;
    private String cid;

    /**
     * Created as a field initialiser, which Java runs right after the super(...) call and before
     * the constructor body, so it already exists when setRequestInfo receives it.
     */
    private final com.zaltaria.flightbible.network.BaseApiRequest orderRequest
            = new com.zaltaria.flightbible.network.BaseApiRequest() {
        @Override
        public Map<String, Object> getParams() {
            HashMap<String, Object> params = new HashMap<>();

            // out_trade_no is required: if setOutTradeNo was never called, building the params
            // throws a null-pointer exception.
            String str = ALiPayRequestManager.this.outTradeNo;
            if (str == null) {
                Intrinsics.throwNpe();
            }
            params.put("out_trade_no",str);

            // Total_fee is sent only when set, as Float text: 9.9f becomes "9.9" and 10f becomes
            // "10.0".
            if (totalFee != null) {
                String str1 = String.valueOf(totalFee);
                params.put("Total_fee",str1);
            }
            // Cid is likewise optional and is left out of the map when null.
            if (cid != null) {
                String str2 = cid;
                if (str2 == null) {
                    Intrinsics.throwNpe();
                }
                params.put("Cid", str2);
            }
            return (Map) params;
        }

        @Override
        public String getPath() {
            return "/Api/Alipay/Unifiedorder";
        }


        // Overrides both numbers of the base class: type 1 here, and mode 0 below instead of the
        // default 1.
        @Override
        public int getRequestType() {
            return 1;
        }

        @Override
        public int getRequestMode() {
            return 0;
        }
    };


    @Metadata
    public static final class APRModel extends IResponseModel {
        @SerializedName("Data")
        private OrderData data;

        @Metadata
        public static final class OrderData {
            @SerializedName("orderInfo")
            private String orderInfo;

            public final String getOrderInfo() {
                return orderInfo;
            }
        }

        public final OrderData getData() {
            return data;
        }

        public final void setData(OrderData data) {
            this.data = data;
        }

    }

    @Metadata
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ALiPayRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        // These null checks can only run after the superclass constructor, because super(...) must
        // come first.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(onResponseListener, "onResponseListener");
        setRequestInfo((com.zaltaria.flightbible.network.BaseApiRequest)orderRequest);
    }

    public final ALiPayRequestManager setTotalFee(Float f) {
        totalFee = f;
        return this;
    }

    public final ALiPayRequestManager setCid(String str) {
        cid = str;
        return this;
    }

    public final ALiPayRequestManager setOutTradeNo(String str) {
        outTradeNo = str;
        return this;
    }

    public static final Companion Companion;


    static {
        defaultType = "Recharge"; // 设置充值的默认type类型
        Companion = new Companion(null);
        defaultType = "Recharge";
    }

}
