/*
 * Models a response whose Data object holds a list of entries, each with an id, a sale amount and
 * an order number, all as Strings. Bean is nested directly in FlyTicketModel, not inside DataBean,
 * so code refers to it as FlyTicketModel.Bean.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import annotations.ApiMarker;

import java.util.List;

@ApiMarker
@Keep
public final class FlyTicketModel extends IResponseModel {

    private DataBean Data;

    public final DataBean getData() {
        return this.Data;
    }

    public final void setData(DataBean dataBean) {
        this.Data = dataBean;
    }

    @ApiMarker
    @Keep
    public static final class DataBean {

        private List<Bean> list;

        public final List<Bean> getList() {
            return this.list;
        }

        public final void setList(List<Bean> list) {
            this.list = list;
        }
    }

    @ApiMarker
    @Keep
    public static final class Bean {

        private String id;
        /**
         * sell_amount is a String, so arithmetic needs parsing, and a null or malformed value
         * fails at that parse rather than during deserialization.
         */
        private String sell_amount;
        private String order_num;

        public final String getId() {
            return this.id;
        }

        public final void setId(String str) {
            this.id = str;
        }

        public final String getSell_amount() {
            return this.sell_amount;
        }

        public final void setSell_amount(String str) {
            this.sell_amount = str;
        }

        public final String getOrder_num() {
            return this.order_num;
        }

        public final void setOrder_num(String str) {
            this.order_num = str;
        }
    }
}
