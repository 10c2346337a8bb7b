/*
 * Fetches the signed-in user's account details, such as real name, bank, card and usable balance,
 * through one request info registered in the constructor. setUser copies the user and session ids
 * into fields that getParams reads, and the response's Data object is decoded into BankInfo.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

public final class GetBankReqManager extends BaseApiRequest<GetBankReqManager.BankInfoModel> {
    private String userId;
    private String sessionId;

    public GetBankReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(bankRequest);
    }

    private final RequestInfo bankRequest = new RequestInfo() {
        @Override
        public Map<String, Object> getParams() {
            // With a null user, both cid and sessionid are left out, so the request goes with an
            // empty map.
            Map<String, Object> params = new HashMap<>();
            if (userId != null) {
                params.put("cid", userId);
            }

            if (sessionId != null) {
                params.put("sessionid", sessionId);
            }
            return params;
        }

        @Override
        public String getPath() {
            return "/api/mine/details";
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

    /**
     * Returns this so the call can be chained; a null user clears both ids.
     */
    public GetBankReqManager setUser(User user) {
        userId = user != null ? user.getUserId() : null;
        sessionId = user != null ? user.getSessionId() : null;
        return this;
    }


    public static final class BankInfoModel extends IResponseModel {
        @SerializedName("Data")
        private BankInfo data;

        public BankInfo getData() {
            return data;
        }

        public void setData(BankInfo data) {
            this.data = data;
        }

        /**
         * Keep stops code shrinking from removing or renaming this class, which matters because
         * its fields carry no SerializedName and so are matched to JSON keys such as real_name and
         * bank_card by their own names.
         */
        @Keep
        public static final class BankInfo {
            private String real_name;
            private String bank;
            private String bank_card;
            /**
             * When Gson builds the object through its no-arg constructor, this default remains if
             * the response has no usable_fee key.
             */
            private String usable_fee = "0.00";

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getBank() {
                return bank;
            }

            public void setBank(String bank) {
                this.bank = bank;
            }

            public String getBank_card() {
                return bank_card;
            }

            public void setBank_card(String bank_card) {
                this.bank_card = bank_card;
            }

            public String getUsable_fee() {
                return usable_fee;
            }

            public void setUsable_fee(String usable_fee) {
                this.usable_fee = usable_fee;
            }
        }
    }
}
