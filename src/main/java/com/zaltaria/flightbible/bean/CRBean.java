/*
 * Holds one page of commission records as a code, a message and a list of entries, each naming the
 * paying user, the time, the commission kind and the amount. Fields are public and also have
 * getters and setters, so callers may use either.
 */
package com.zaltaria.flightbible.bean;

import java.util.List;

/**
 * Answer of /index/Rakeback/rakebacklist (network2): one page of commission records.
 */
public class CRBean {

    public int code;
    public String message;
    /**
     * Stays null unless the answer fills it, so callers should check before looping.
     */
    public List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One commission: who paid it, when, of which kind (0 first level, 1 second level,
     * 3 purchase) and how much.
     */
    public static class DataBean {

        public String nickname;
        public String mobile;
        public String create_time;
        /**
         * An int left unset reads as 0, which is the same value the class comment gives to first
         * level, so a missing kind cannot be told from a first-level commission.
         */
        public int rake_back_type;
        /**
         * Kept as a String, so any sum or comparison needs parsing first.
         */
        public String commission_num;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getRake_back_type() {
            return rake_back_type;
        }

        public void setRake_back_type(int rake_back_type) {
            this.rake_back_type = rake_back_type;
        }

        public String getCommission_num() {
            return commission_num;
        }

        public void setCommission_num(String commission_num) {
            this.commission_num = commission_num;
        }
    }
}
