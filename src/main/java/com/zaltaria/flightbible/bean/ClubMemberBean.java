/*
 * Holds one page of club members as a code, a message and a list of members, each with id, avatar
 * image, nickname, mobile, total earnings and invite count. The same shape serves both levels
 * named in the class comment, so the level comes from which request was made, not from any field
 * here.
 */
package com.zaltaria.flightbible.bean;

import java.util.List;

/**
 * Answer of /index/User/getLowerLevelOne and getLowerLevelTwo (network2): one page of club members.
 */
public class ClubMemberBean {

    public int code;
    public String message;
    /**
     * Null until set; an answer with no members may leave it null rather than empty.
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
     * One member of the club.
     */
    public static class DataBean {

        public int id;
        public String image;
        public String nickname;
        public String mobile;
        /**
         * A String, so totals must be parsed before any arithmetic.
         */
        public String total_earnings;
        /**
         * Defaults to 0 when the answer leaves it out, which reads the same as a member with no
         * invites.
         */
        public int invite_num;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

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

        public String getTotal_earnings() {
            return total_earnings;
        }

        public void setTotal_earnings(String total_earnings) {
            this.total_earnings = total_earnings;
        }

        public int getInvite_num() {
            return invite_num;
        }

        public void setInvite_num(int invite_num) {
            this.invite_num = invite_num;
        }
    }
}
