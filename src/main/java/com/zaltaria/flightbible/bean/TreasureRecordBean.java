/*
 * Holds one page of the user's treasure orders as a code, a message and data, where data wraps
 * order_list. Each order carries its amounts, times, status, the mobiles of buyer and seller, and
 * a parent_list of orders of the same type. Callers reach the orders through
 * getData().getOrder_list(), and every level may be null when the answer leaves it out.
 */
package com.zaltaria.flightbible.bean;

import java.util.List;

/**
 * Answer of /index/planeindex/userGoodsList (network2): one page of the user's treasure orders.
 */
public class TreasureRecordBean {

    public int code;
    public String message;
    /**
     * Null until set, so it must be checked before order_list is read.
     */
    public DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the order list.
     */
    public static class DataBean {

        /**
         * Null until set; an empty record may come as null rather than an empty list.
         */
        public List<OrderListBean> order_list;

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<OrderListBean> order_list) {
            this.order_list = order_list;
        }

        /**
         * One order; parent_list holds the order it came from, in the same shape.
         */
        public static class OrderListBean {

            public int id;
            public String order_num;
            public String goods_name;
            /**
             * An int that defaults to 0 when absent.
             */
            public int goods_level;
            /**
             * A boxed Double, so a missing amount stays null, and unboxing it into a double throws
             * a NullPointerException.
             */
            public Double amount;
            /**
             * Boxed like amount, with the same null case when absent.
             */
            public Double sell_amount;
            /**
             * Kept as a String, so any arithmetic needs parsing first.
             */
            public String yield;
            public String loot_time;
            /**
             * An int that defaults to 0 when absent; its values are not interpreted in this class.
             */
            public int status;
            /**
             * pay_time, confirm_time and end_time are plain Strings and stay null for steps the
             * answer does not include.
             */
            public String pay_time;
            public String confirm_time;
            public String end_time;
            public String pay_voucher;
            public String user_mobile;
            public String sell_user_mobile;
            /**
             * A primitive double, unlike amount and sell_amount, so a missing value reads as 0.0
             * and never as null.
             */
            public double rake_back_num;
            /**
             * Same type as the enclosing order, so parent orders can nest again; a walker must
             * stop at a null or empty list, because this class puts no limit on the depth.
             */
            public List<OrderListBean> parent_list;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getOrder_num() {
                return order_num;
            }

            public void setOrder_num(String order_num) {
                this.order_num = order_num;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public int getGoods_level() {
                return goods_level;
            }

            public void setGoods_level(int goods_level) {
                this.goods_level = goods_level;
            }

            public Double getAmount() {
                return amount;
            }

            public void setAmount(Double amount) {
                this.amount = amount;
            }

            public Double getSell_amount() {
                return sell_amount;
            }

            public void setSell_amount(Double sell_amount) {
                this.sell_amount = sell_amount;
            }

            public String getYield() {
                return yield;
            }

            public void setYield(String yield) {
                this.yield = yield;
            }

            public String getLoot_time() {
                return loot_time;
            }

            public void setLoot_time(String loot_time) {
                this.loot_time = loot_time;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getPay_time() {
                return pay_time;
            }

            public void setPay_time(String pay_time) {
                this.pay_time = pay_time;
            }

            public String getConfirm_time() {
                return confirm_time;
            }

            public void setConfirm_time(String confirm_time) {
                this.confirm_time = confirm_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getPay_voucher() {
                return pay_voucher;
            }

            public void setPay_voucher(String pay_voucher) {
                this.pay_voucher = pay_voucher;
            }

            public String getUser_mobile() {
                return user_mobile;
            }

            public void setUser_mobile(String user_mobile) {
                this.user_mobile = user_mobile;
            }

            public String getSell_user_mobile() {
                return sell_user_mobile;
            }

            public void setSell_user_mobile(String sell_user_mobile) {
                this.sell_user_mobile = sell_user_mobile;
            }

            public double getRake_back_num() {
                return rake_back_num;
            }

            public void setRake_back_num(double rake_back_num) {
                this.rake_back_num = rake_back_num;
            }

            public List<OrderListBean> getParent_list() {
                return parent_list;
            }

            public void setParent_list(List<OrderListBean> parent_list) {
                this.parent_list = parent_list;
            }
        }
    }
}
