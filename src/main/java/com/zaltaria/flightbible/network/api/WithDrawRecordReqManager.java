/*
 * Loads a user's balance summary and paged record list from /api/mine/balance and parses them into
 * the nested MRRModel. setUser stores the ids that the RequestInfo reads, and refresh and nextPage
 * move the page before calling execute. The callback installed in the constructor steps the page
 * back whenever the success flag is not true. It follows ConversionRecordRequestManager but sends
 * the user id as cid, adds a fixed type of "3" and sends no page size.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现记录
 */
public final class WithDrawRecordReqManager extends BaseApiRequest<WithDrawRecordReqManager.MRRModel> {

    private String userId;
    private String sessionId;
    /**
     * A 1-based page number; the failure callback never takes it below 1.
     */
    private int page = 1;

    private final RequestInfo requestParams = new RequestInfo() {
        @Override
        public String getPath() {
            return "/api/mine/balance";
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();

            // Null ids, as after setUser(null), leave cid and sessionid out of the map.
            if (userId != null) {
                params.put("cid", userId);
            }

            if (sessionId != null) {
                params.put("sessionid", sessionId);
            }

            params.put("page", String.valueOf(page));
            // Constant for every request made by this manager.
            params.put("type", "3");

            return params;
        }

        @Override
        public int getRequestType() {
            return 1;
        }

        @Override
        public int getRequestMode() {
            return 0;
        }
    };

    private final ModelCallback responseCallback = new ModelCallback() {

        @Override
        public boolean validateParameter(Map<String, ? extends Object> parameter) {
            // Returns true, so no parameter map is rejected.
            return true;
        }

        @Override
        public void onSuccess(IResponseModel response) {
            // A missing success flag also counts as a failure, so it rolls the page back too.
            if (!Boolean.valueOf(true).equals(response.getSuccess())) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            // 请求失败时回退页码
            if (page > 1) {
                // For example, a failed nextPage from page 2 to 3 brings page back to 2; from page
                // 1 nothing changes.
                page--;
            }
        }
    };

    /**
     * Gson maps the JSON keys named in the annotations; the Data key holds the balance summary and
     * its list.
     */
    public static final class MRRModel extends IResponseModel {

        @SerializedName("Data")
        private WithDrawRecordReqManager.MRRModel.WithDrawData data;

        public final WithDrawData getData() {
            return this.data;
        }

        public final void setData(WithDrawRecordReqManager.MRRModel.WithDrawData data) {
            this.data = data;
        }

        /**
         * Only getters are exposed; values arrive through deserialization, and any key absent from
         * the response leaves its field null.
         */
        public static final class WithDrawData {

            @SerializedName("Balance")
            private String balance;

            @SerializedName("WithDrawed")
            private String withDrawed;

            @SerializedName("List")
            private List<WithDrawItem> list;

            public final String getBalance() {
                return balance;
            }

            public final String getWithDrawed() {
                return withDrawed;
            }

            public final List<WithDrawRecordReqManager.MRRModel.WithDrawItem> getList() {
                return list;
            }
        }

        /**
         * One list entry; the amounts and status stay strings as received, and only setBank lets
         * callers change a value.
         */
        public static final class WithDrawItem {

            @SerializedName("TotalFee")
            private String totalFee;

            @SerializedName("Status")
            private String status;

            @SerializedName("FlowNum")
            private String flowNum;

            @SerializedName("Bank")
            private String bank;

            @SerializedName("BankCard")
            private String bankCard;

            @SerializedName("DenyReason")
            private String denyReason;

            /**
             * Stays 0 when the Time key is absent from the entry.
             */
            @SerializedName("Time")
            private long time;

            public final String getTotalFee() {
                return totalFee;
            }

            public final String getStatus() {
                return status;
            }

            public final String getFlowNum() {
                return flowNum;
            }

            public final void setBank(String bank) {
                this.bank = bank;
            }

            public final String getBank() {
                return bank;
            }

            public final String getBankCard() {
                return bankCard;
            }

            public final String getDenyReason() {
                return denyReason;
            }

            public final long getTime() {
                return time;
            }
        }
    }

    public WithDrawRecordReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(requestParams);
        setRequestListener(responseCallback);
    }

    public final WithDrawRecordReqManager setUser(User user) {
        this.userId = user != null ? user.getUserId() : null;
        this.sessionId = user != null ? user.getSessionId() : null;

        return this;
    }


    public final void refresh() {
        page = 1;
        execute();
    }

    public final void nextPage() {
        // Advanced before execute(); a failed response undoes the step, so getCurrentPage then
        // reports the previous page again.
        page++;
        execute();
    }

    public final int getCurrentPage() {
        return page;
    }
}
