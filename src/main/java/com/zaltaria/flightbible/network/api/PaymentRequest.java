/*
 * Carries a payment call to /api/duobao/payment, whose response is read as
 * WXPayRequstManager.WXPRModel. configure stores mobile, total fee, order id and channel.
 * buildParams copies only the non-null values into the map through the public getters, so a null
 * field is omitted rather than sent empty.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;

import java.util.HashMap;
import java.util.Map;

public final class PaymentRequest extends BaseApiRequest<WXPayRequstManager.WXPRModel> {

    private String mobile, orderId, totalFee, payChannel;

    public PaymentRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        this.setRequestInfo(request);
    }

    private final RequestInfo request = new RequestInfo() {
        @Override
        public int getMethod() {
            return 1;
        }

        @Override
        public String getPath() {
            return "/api/duobao/payment";
        }

        @Override
        public Map<String, Object> buildParams() {
            Map<String, Object> map = new HashMap<>();

            // Each key is added only when its value is non-null; for example, configure("x", null,
            // "o", null) yields just mobile and order_id.
            if (getMobile() != null) {
                map.put("mobile", getMobile());
            }

            if (getTotalFee() != null) {
                map.put("totalfee", getTotalFee());
            }

            if (getOrderId() != null) {
                map.put("order_id", getOrderId());
            }

            if (getPayChannel() != null) {
                map.put("paychannel", getPayChannel());
            }

            return map;
        }

        @Override
        public int getCacheType() {
            return 0;
        }
    };

    public String getMobile() {
        return mobile;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    /**
     * The argument order is mobile, totalFee, orderId, payChannel, which differs from the order in
     * which the fields are declared.
     */
    public PaymentRequest configure(String mobile, String totalFee, String orderId, String payChannel) {
        this.mobile = mobile;
        this.orderId = orderId;
        this.totalFee = totalFee;
        this.payChannel = payChannel;
        return this;
    }

}
