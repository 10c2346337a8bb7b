/*
 * Models a response whose Data array becomes a list of contact entries. Each entry has an ID, a
 * name, an avatar image string, a membership flag, a membership end time, a creation time and a
 * Pid. None of the fields is annotated, so the JSON keys must match the field names exactly.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import annotations.ApiMarker;

import java.util.List;

@ApiMarker
@Keep
public final class ContactModle extends IResponseModel {

    /**
     * Null when Data is absent, while an empty array yields an empty list.
     */
    private List<DataBean> Data;

    public final List<DataBean> getData() {
        return Data;
    }

    public final void setData(List<DataBean> list) {
        Data = list;
    }

    @ApiMarker
    @Keep
    public static final class DataBean {
        private String ID;
        private String CloudHeadimg;
        private String Name;
        /**
         * Defaults to 0 when the key is missing.
         */
        private int IsMember;
        /**
         * MemberEndTime and CreateTimeLong are Strings, so callers must parse them before
         * comparing times; no conversion happens here.
         */
        private String MemberEndTime;
        private String CreateTimeLong;
        private String Pid;

        public final String getID() {
            return this.ID;
        }

        public final void setID(String str) {
            this.ID = str;
        }

        public final String getCloudHeadimg() {
            return this.CloudHeadimg;
        }

        public final void setCloudHeadimg(String str) {
            this.CloudHeadimg = str;
        }

        public final String getName() {
            return this.Name;
        }

        public final void setName(String str) {
            this.Name = str;
        }

        public final int getIsMember() {
            return this.IsMember;
        }

        public final void setIsMember(int i) {
            this.IsMember = i;
        }

        public final String getMemberEndTime() {
            return this.MemberEndTime;
        }

        public final void setMemberEndTime(String str) {
            this.MemberEndTime = str;
        }

        public final String getCreateTimeLong() {
            return this.CreateTimeLong;
        }

        public final void setCreateTimeLong(String str) {
            this.CreateTimeLong = str;
        }

        public final String getPid() {
            return this.Pid;
        }

        public final void setPid(String str) {
            this.Pid = str;
        }
    }
}
