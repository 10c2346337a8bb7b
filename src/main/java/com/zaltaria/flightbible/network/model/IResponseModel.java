package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every JSON answer of the app's own server carries. Concrete models extend it and
 * add their payload under "Data". A model built with the no-arg constructor (as the request
 * classes do on a transport failure) has success null, errCode 0 and message null.
 */
@Keep
public class IResponseModel {

    /**
     * Callers test it against true; null means the key was missing.
     */
    @SerializedName(value = "Success", alternate = {"success"})
    private Boolean success;

    /**
     * 200 is the usual success code, 403 an expired session.
     */
    @SerializedName(value = "ErrCode", alternate = {"errCode"})
    private int errCode;

    @SerializedName(value = "Message", alternate = {"message"})
    private String message;

    public IResponseModel() {
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Answer of the store settlement (/Api/Store/Settlement): the amount and the trade number the
     * payment screen is opened with.
     */
    @Keep
    public static final class StoreModel extends IResponseModel {

        @SerializedName("Data")
        private Data data;

        public final Data getData() {
            return data;
        }

        public final void setData(Data data) {
            this.data = data;
        }

        @Keep
        public static final class Data {
            @SerializedName(value = "TotalFee", alternate = {"totalfee", "total_fee"})
            private String totalFee;
            @SerializedName(value = "TradeNo", alternate = {"trade_no", "tradeno"})
            private String tradeNo;

            public final String getTotalFee() {
                return totalFee;
            }

            public final String getTradeNo() {
                return tradeNo;
            }
        }
    }
}
