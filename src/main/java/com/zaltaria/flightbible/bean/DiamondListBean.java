/*
 * Holds one page of diamond movements, nested two levels deep. The outer data is a DataBean, and
 * its own data is the list of DataB rows, so a caller reads getData().getData(). Either level may
 * be null when the answer leaves it out.
 */
package com.zaltaria.flightbible.bean;

import java.util.List;

/**
 * Answer of /index/User/zuanshiDeal (network2): one page of diamond account movements under data.data.
 */
public class DiamondListBean {

    public int code;
    public String message;
    /**
     * An object, not a list; the list sits one level down.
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
     * Holds the page.
     */
    public static class DataBean {

        /**
         * Null until set, so both this and the outer data need a null check before use.
         */
        public List<DataB> data;

        public List<DataB> getData() {
            return data;
        }

        public void setData(List<DataB> data) {
            this.data = data;
        }

        /**
         * One movement: operates 1 adds, 2 takes away the number of diamonds.
         */
        public static class DataB {

            public String create_time;
            /**
             * A String, so it must be parsed before it can be compared with number.
             */
            public String total_integral;
            /**
             * Defaults to 0 when absent, which is neither of the two values the class comment
             * names.
             */
            public int operates;
            /**
             * The size of the movement as a String; its sign comes from operates, not from this
             * text.
             */
            public String number;
            public String type;

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getTotal_integral() {
                return total_integral;
            }

            public void setTotal_integral(String total_integral) {
                this.total_integral = total_integral;
            }

            public int getOperates() {
                return operates;
            }

            public void setOperates(int operates) {
                this.operates = operates;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
