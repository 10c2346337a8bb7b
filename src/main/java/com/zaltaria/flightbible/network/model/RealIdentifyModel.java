/*
 * Gson model with a single value, Data.VerifyToken, read as a string and passed through unchanged.
 * A missing Data or VerifyToken key leaves that level null, so callers need a null check before
 * starting the check with the token.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of /api/User/Describeverifytoken and /api/User/Describeverifyresult: the token the
 * real-person check is started with.
 */
@Keep
public final class RealIdentifyModel extends IResponseModel {

    @SerializedName("Data")
    private DataBean data;

    public final DataBean getData() {
        return data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the token.
     */
    @Keep
    public static final class DataBean {

        @SerializedName("VerifyToken")
        private String verifyToken;

        public final String getVerifyToken() {
            return verifyToken;
        }

        public final void setVerifyToken(String verifyToken) {
            this.verifyToken = verifyToken;
        }
    }
}
