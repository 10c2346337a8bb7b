/*
 * Mutable data holder for a response with a status code, a message and a list of DataBean entries.
 * It has no logic beyond getters and setters. Each getter returns the stored reference, so the
 * list from getData is the bean's own list and edits to it change the bean.
 */
package com.zaltaria.flightbible.bean;

import java.util.List;

public class ClubHomeBean {


    /**
     * An int, so an unset code reads as 0 and cannot be told apart from a real 0.
     */
    private int code;
    private String message;
    /**
     * Stays null until setData is called; callers must check before iterating.
     */
    private List<DataBean> data;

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
     * Static nested class, so entries can be created without an enclosing ClubHomeBean.
     */
    public static class DataBean {

        private String head_image;
        private String superior_mobile;
        private String nickname;
        /**
         * Kept as an int while the related sum_integral is a String, so the two totals need
         * different handling: this one defaults to 0, that one defaults to null and must be parsed
         * by the caller.
         */
        private int sum_rakeback;
        private String sum_integral;
        private int count_rakeback;
        /**
         * Two separate counters; each defaults to 0 when never set.
         */
        private int count_firstLevel_subordinate;
        private int count_secondary_subordinate;
        private String invite_code;

        public String getHead_image() {
            return head_image;
        }

        public void setHead_image(String head_image) {
            this.head_image = head_image;
        }

        public String getSuperior_mobile() {
            return superior_mobile;
        }

        public void setSuperior_mobile(String superior_mobile) {
            this.superior_mobile = superior_mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getSum_rakeback() {
            return sum_rakeback;
        }

        public void setSum_rakeback(int sum_rakeback) {
            this.sum_rakeback = sum_rakeback;
        }

        public String getSum_integral() {
            return sum_integral;
        }

        public void setSum_integral(String sum_integral) {
            this.sum_integral = sum_integral;
        }

        public int getCount_rakeback() {
            return count_rakeback;
        }

        public void setCount_rakeback(int count_rakeback) {
            this.count_rakeback = count_rakeback;
        }

        public int getCount_firstLevel_subordinate() {
            return count_firstLevel_subordinate;
        }

        public void setCount_firstLevel_subordinate(int count_firstLevel_subordinate) {
            this.count_firstLevel_subordinate = count_firstLevel_subordinate;
        }

        public int getCount_secondary_subordinate() {
            return count_secondary_subordinate;
        }

        public void setCount_secondary_subordinate(int count_secondary_subordinate) {
            this.count_secondary_subordinate = count_secondary_subordinate;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }
    }
}
