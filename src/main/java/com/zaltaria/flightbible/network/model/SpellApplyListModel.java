/*
 * Holds a list reply of enrollment records. Data is a list of DataBean entries, each linking an
 * activity id to the inviting user and the enrolled user, with the enrollment status, times and
 * the enrollee's profile. The types are plain getter/setter holders, and nothing here maps status
 * codes to meanings.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import kotlin.Metadata;

import java.util.List;

@Metadata
@Keep
public final class SpellApplyListModel extends IResponseModel {

    /**
     * Null until set; check it before iterating.
     */
    private List<DataBean> Data;

    public final List<DataBean> getData() {
        return Data;
    }

    public final void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    @Metadata
    @Keep
    public static final class DataBean {
        /**
         * Unlike its siblings this name starts in lowercase, while the accessors are still getId
         * and setId. Anything that binds by field name must use id exactly.
         */
        private String id;
        private String Aid;                     // 活动id
        private String AppointmentFlightUid;    // 邀约飞行员的用户id
        private String EnrollUid;               // 邀约报名用户的id
        /**
         * The status codes are Strings, so test them with "2".equals(getEnrollStatus()) rather
         * than against an int. The value is null when it is not set.
         */
        private String EnrollStatus;            // 邀约报名状态1未处理 2同意 3取消
        private String Ctime;
        /**
         * Ctime and Stime are Strings here, unlike the long time stamps in SpellActListInfoModel.
         */
        private String Stime;
        private String CloudHeadimg;
        private String Name;
        /**
         * Sex is an int that reads 0 when absent, while Age beside it is a String that may be
         * null.
         */
        private int Sex;
        private String Age;
        private String Mobile;

        public final String getId() {
            return id;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final String getAid() {
            return Aid;
        }

        public final void setAid(String Aid) {
            this.Aid = Aid;
        }

        public final String getAppointmentFlightUid() {
            return AppointmentFlightUid;
        }

        public final void setAppointmentFlightUid(String AppointmentFlightUid) {
            this.AppointmentFlightUid = AppointmentFlightUid;
        }

        public final String getEnrollUid() {
            return EnrollUid;
        }

        public final void setEnrollUid(String EnrollUid) {
            this.EnrollUid = EnrollUid;
        }

        public final String getEnrollStatus() {
            return EnrollStatus;
        }

        public final void setEnrollStatus(String EnrollStatus) {
            this.EnrollStatus = EnrollStatus;
        }

        public final String getCtime() {
            return Ctime;
        }

        public final void setCtime(String Ctime) {
            this.Ctime = Ctime;
        }

        public final String getStime() {
            return Stime;
        }

        public final void setStime(String Stime) {
            this.Stime = Stime;
        }

        public final String getCloudHeadimg() {
            return CloudHeadimg;
        }

        public final void setCloudHeadimg(String CloudHeadimg) {
            this.CloudHeadimg = CloudHeadimg;
        }

        public final String getName() {
            return Name;
        }

        public final void setName(String Name) {
            this.Name = Name;
        }

        public final int getSex() {
            return Sex;
        }

        public final void setSex(int Sex) {
            this.Sex = Sex;
        }

        public final String getAge() {
            return Age;
        }

        public final void setAge(String Age) {
            this.Age = Age;
        }

        public final String getMobile() {
            return Mobile;
        }

        public final void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }
    }
}
