package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of /api/assistance/handle and /api/mine/activate: the income after the action and,
 * for an assistance, the page to open next.
 */
@Keep
public final class JoinAssModel extends IResponseModel {

    @SerializedName("Data")
    private JoinAssData data;

    public final JoinAssData getData() {
        return data;
    }

    public final void setData(JoinAssData data) {
        this.data = data;
    }

    /**
     * Income is shown as it comes; Url is opened in the web page after an assistance.
     */
    @Keep
    public static final class JoinAssData {

        @SerializedName(value = "Income", alternate = {"income"})
        private String income;
        @SerializedName(value = "Url", alternate = {"url"})
        private String url;

        public final String getIncome() {
            return income;
        }

        public final void setIncome(String income) {
            this.income = income;
        }

        public final String getUrl() {
            return url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }
    }
}
