/*
 * Gson fills this wallet model: Data holds a DataBean with three balance fields and a withdrawal
 * list of Withdrawal movements, each read from the snake_case key named in its annotation. Nothing
 * is computed here, and values pass through as the server sends them. The balances are numbers,
 * while the amounts inside the list are strings.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of /api/duobao/wallet: the treasure wallet balances and one page of its movements.
 */
@Keep
public final class MyPacketInfoModel extends IResponseModel {

    @SerializedName("Data")
    private DataBean data;

    public final DataBean getData() {
        return data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Cash, cash in plane assets and frozen cash, plus the movements.
     */
    @Keep
    public static final class DataBean {

        /**
         * Unlike the two balances below, this is a boxed Double, so a missing or null key leaves
         * it null rather than 0.0. Unboxing it into a double, for example in arithmetic, then
         * throws NullPointerException.
         */
        @SerializedName("duobao_cash")
        private Double duobao_cash;
        /**
         * This is a primitive double, so a missing key leaves 0.0 and an absent balance cannot be
         * told apart from a zero one.
         */
        @SerializedName("duobao_freezing_assets")
        private double duobao_freezing_assets;
        @SerializedName("duobao_frozen_cash")
        private double duobao_frozen_cash;
        @SerializedName("withdrawal")
        private List<Withdrawal> withdrawal;

        public final Double getDuobao_cash() {
            return duobao_cash;
        }

        public final void setDuobao_cash(Double duobao_cash) {
            this.duobao_cash = duobao_cash;
        }

        public final double getDuobao_freezing_assets() {
            return duobao_freezing_assets;
        }

        public final void setDuobao_freezing_assets(double duobao_freezing_assets) {
            this.duobao_freezing_assets = duobao_freezing_assets;
        }

        public final double getDuobao_frozen_cash() {
            return duobao_frozen_cash;
        }

        public final void setDuobao_frozen_cash(double duobao_frozen_cash) {
            this.duobao_frozen_cash = duobao_frozen_cash;
        }

        public final List<Withdrawal> getWithdrawal() {
            return withdrawal;
        }

        public final void setWithdrawal(List<Withdrawal> withdrawal) {
            this.withdrawal = withdrawal;
        }

        /**
         * One movement: type "0" withdrawal, "1" commission, "2" plane asset release, "3" failed
         * withdrawal; create_time in seconds.
         */
        @Keep
        public static final class Withdrawal {

            /**
             * Amounts are text, so arithmetic needs Double.parseDouble, which throws
             * NumberFormatException on non-numeric text and NullPointerException on null.
             */
            @SerializedName("amount")
            private String amount;
            /**
             * Stored as a long so that large epoch counts fit. Date and System.currentTimeMillis
             * work in milliseconds, so a value in seconds must be multiplied by 1000 first: 60
             * becomes 60000L.
             */
            @SerializedName("create_time")
            private long create_time;
            @SerializedName("current_cash")
            private String current_cash;
            /**
             * The type code is a String, so it is matched with checks like "0".equals(type); an
             * unknown or missing code matches none of them.
             */
            @SerializedName("type")
            private String type;

            public final String getAmount() {
                return amount;
            }

            public final void setAmount(String amount) {
                this.amount = amount;
            }

            public final long getCreate_time() {
                return create_time;
            }

            public final void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public final String getCurrent_cash() {
                return current_cash;
            }

            public final void setCurrent_cash(String current_cash) {
                this.current_cash = current_cash;
            }

            public final String getType() {
                return type;
            }

            public final void setType(String type) {
                this.type = type;
            }
        }
    }
}
