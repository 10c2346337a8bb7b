/*
 * Holds the list of goods on offer as a code, a message and data, where data wraps good_list. Each
 * good carries its images, a price range, draw times and two flags for the user's own state, so a
 * screen can show each good and choose its action from one answer. Callers reach a good through
 * getData().getGood_list(), and either level may be null when the answer leaves it out.
 */
package com.zaltaria.flightbible.bean;

import java.util.List;

/**
 * Answer of /index/index/index (network2): the goods on offer in the treasure draw.
 */
public class TreasureBean {

    public int code;
    public String message;
    /**
     * Null until set, so it must be checked before good_list is read.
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
     * Holds the goods list.
     */
    public static class DataBean {

        /**
         * Null until set; an empty draw may come as null rather than an empty list.
         */
        public List<GoodListBean> good_list;

        public List<GoodListBean> getGood_list() {
            return good_list;
        }

        public void setGood_list(List<GoodListBean> good_list) {
            this.good_list = good_list;
        }

        /**
         * One good: level id, images, price range, draw times ("HH:mm") and whether the user
         * reserved (is_reserve 1) or joined the draw (is_loot 1).
         */
        public static class GoodListBean {

            public int id;
            public String name_url;
            public String image;
            /**
             * min_price and max_price are Strings while price is an int, so they can be compared
             * only after parsing.
             */
            public String min_price;
            public String max_price;
            /**
             * An int, unlike the two range fields above it, and 0 when absent.
             */
            public int price;
            /**
             * Kept as a String, so any period arithmetic needs parsing first.
             */
            public String period;
            /**
             * Kept as a String, so any rate arithmetic needs parsing first.
             */
            public String yield;
            /**
             * Stored as "HH:mm" text with no date, so deciding whether a draw is open means
             * parsing it against today's clock; comparing the raw Strings works only because the
             * format is zero-padded to fixed width.
             */
            public String loot_start_time;
            public String loot_end_time;
            /**
             * Defaults to 0 when absent, the same as "not reserved".
             */
            public int is_reserve;
            /**
             * Defaults to 0 when absent, the same as "not joined".
             */
            public int is_loot;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName_url() {
                return name_url;
            }

            public void setName_url(String name_url) {
                this.name_url = name_url;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getMin_price() {
                return min_price;
            }

            public void setMin_price(String min_price) {
                this.min_price = min_price;
            }

            public String getMax_price() {
                return max_price;
            }

            public void setMax_price(String max_price) {
                this.max_price = max_price;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public String getPeriod() {
                return period;
            }

            public void setPeriod(String period) {
                this.period = period;
            }

            public String getYield() {
                return yield;
            }

            public void setYield(String yield) {
                this.yield = yield;
            }

            public String getLoot_start_time() {
                return loot_start_time;
            }

            public void setLoot_start_time(String loot_start_time) {
                this.loot_start_time = loot_start_time;
            }

            public String getLoot_end_time() {
                return loot_end_time;
            }

            public void setLoot_end_time(String loot_end_time) {
                this.loot_end_time = loot_end_time;
            }

            public int getIs_reserve() {
                return is_reserve;
            }

            public void setIs_reserve(int is_reserve) {
                this.is_reserve = is_reserve;
            }

            public int getIs_loot() {
                return is_loot;
            }

            public void setIs_loot(int is_loot) {
                this.is_loot = is_loot;
            }
        }
    }
}
