/*
 * Models a response with withdrawal details: Data holds two amounts, duobao_cash and
 * service_charge, plus a list of account records. No field has a key annotation, so the JSON keys
 * must equal the snake_case field names. @Keep stops shrinking from renaming those fields, which
 * would break that match.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import annotations.ApiMarker;

import java.util.List;

@ApiMarker
@Keep
public final class CashWithdrawalInfoModel extends IResponseModel {

    /**
     * Null if the response has no Data object, so check it before calling the DataBean accessors.
     */
    private DataBean Data;

    public final DataBean getData() {
        return Data;
    }

    public final void setData(DataBean dataBean) {
        Data = dataBean;
    }

    @ApiMarker
    @Keep
    public static final class DataBean {

        /**
         * Both amounts are doubles that stay 0.0 when their key is missing.
         */
        private double duobao_cash;
        private double service_charge;
        /**
         * Null, not empty, when bank_info is absent; when present, the list keeps the array order
         * from the response.
         */
        private List<AccountInfo> bank_info;

        public final List<AccountInfo> getBank_info() {
            return this.bank_info;
        }

        public final void setBank_info(List<AccountInfo> list) {
            this.bank_info = list;
        }

        public final double getDuobao_cash() {
            return this.duobao_cash;
        }

        public final void setDuobao_cash(double d) {
            this.duobao_cash = d;
        }

        public final double getService_charge() {
            return this.service_charge;
        }

        public final void setService_charge(double d) {
            this.service_charge = d;
        }

        /**
         * One account entry; most fields are Strings copied as sent, including create_time, which
         * is not parsed into a date here.
         */
        @ApiMarker
        @Keep
        public static final class AccountInfo {

            private String id;
            private String user_id;
            private String third_number;
            private String card_number;
            private String name;
            /**
             * Defaults to -1, so an absent card_type can be told apart from a real 0.
             */
            private int card_type = -1;
            private String open_bank;
            private String open_address;
            private String pay_img;
            private String create_time;
            /**
             * Also defaults to -1, so a missing is_delete reads as -1 rather than 0.
             */
            private int is_delete = -1;

            public final String getId() {
                return this.id;
            }

            public final void setId(String str) {
                this.id = str;
            }

            public final String getUser_id() {
                return this.user_id;
            }

            public final void setUser_id(String str) {
                this.user_id = str;
            }

            public final String getThird_number() {
                return this.third_number;
            }

            public final void setThird_number(String str) {
                this.third_number = str;
            }

            public final String getCard_number() {
                return this.card_number;
            }

            public final void setCard_number(String str) {
                this.card_number = str;
            }

            public final String getName() {
                return this.name;
            }

            public final void setName(String str) {
                this.name = str;
            }

            public final int getCard_type() {
                return this.card_type;
            }

            public final void setCard_type(int i) {
                this.card_type = i;
            }

            public final String getOpen_bank() {
                return this.open_bank;
            }

            public final void setOpen_bank(String str) {
                this.open_bank = str;
            }

            public final String getOpen_address() {
                return this.open_address;
            }

            public final void setOpen_address(String str) {
                this.open_address = str;
            }

            public final String getPay_img() {
                return this.pay_img;
            }

            public final void setPay_img(String str) {
                this.pay_img = str;
            }

            public final String getCreate_time() {
                return this.create_time;
            }

            public final void setCreate_time(String str) {
                this.create_time = str;
            }

            /**
             * The accessors for is_delete are named is_delete and set_delete rather than get and
             * set forms; Gson maps the field itself, so these names matter only to callers.
             */
            public final int is_delete() {
                return this.is_delete;
            }

            public final void set_delete(int i) {
                this.is_delete = i;
            }
        }
    }
}
