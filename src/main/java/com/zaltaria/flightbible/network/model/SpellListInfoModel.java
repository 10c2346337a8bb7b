/*
 * Holds a list reply of invitation entries. Unlike the other list models here, it offers no setter
 * for Data, and DataBean exposes only getters except for setAge. From Java code the objects are
 * therefore read-only apart from Age, and they can be filled only by something that writes the
 * fields directly, such as reflection.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import kotlin.Metadata;

import java.util.List;

@Metadata
@Keep
public final class SpellListInfoModel extends IResponseModel {

    /**
     * No setter exists, so this stays null unless it is written directly.
     */
    private List<DataBean> Data;

    public final List<DataBean> getData() {
        return Data;
    }

    @Metadata
    @Keep
    public static final class DataBean {
        private String id;
        private String Uid;
        private String Condition;
        private String Remarks;
        /**
         * ObjectGender is a String here, but an int in SpellDetailModle.
         */
        private String ObjectGender;
        private String ActivityOfflineID;
        /**
         * The only long time value; Ctime, Utime and RemainingTime below are Strings.
         */
        private long AppointedTime;
        private String PaymentType;
        private String Views;
        /**
         * A primitive int, so a missing value reads as 0.
         */
        private int Afsuccess;
        private String Enroll;
        private String Comment;
        private String Ctime;
        private String Utime;
        private String MainTitle;
        private String Quota;
        private String RemainingTime;
        private String CloudHeadimg;
        private String Name;
        /**
         * An int that reads 0 when absent, while Age below is a String.
         */
        private int Sex;
        private String Age;
        private String Mobile;

        public final String getId() {
            return id;
        }

        public final String getUid() {
            return Uid;
        }

        public final String getCondition() {
            return Condition;
        }

        public final String getRemarks() {
            return Remarks;
        }

        public final String getObjectGender() {
            return ObjectGender;
        }

        public final String getActivityOfflineID() {
            return ActivityOfflineID;
        }

        public final long getAppointedTime() {
            return AppointedTime;
        }

        public final String getPaymentType() {
            return PaymentType;
        }

        public final String getViews() {
            return Views;
        }

        public final int getAfsuccess() {
            return Afsuccess;
        }

        public final String getEnroll() {
            return Enroll;
        }

        public final String getComment() {
            return Comment;
        }

        public final String getCtime() {
            return Ctime;
        }

        public final String getUtime() {
            return Utime;
        }

        public final String getMainTitle() {
            return MainTitle;
        }

        public final String getQuota() {
            return Quota;
        }

        public final String getRemainingTime() {
            return RemainingTime;
        }

        public final String getCloudHeadimg() {
            return CloudHeadimg;
        }

        public final String getName() {
            return Name;
        }

        public final int getSex() {
            return Sex;
        }

        public final String getAge() {
            return Age;
        }

        /**
         * The only setter in DataBean, so Age is the single value Java callers can change once the
         * object is filled.
         */
        public final void setAge(String Age) {
            this.Age = Age;
        }

        public final String getMobile() {
            return Mobile;
        }
    }
}
