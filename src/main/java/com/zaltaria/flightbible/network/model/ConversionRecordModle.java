/*
 * Models a response whose Data array lists records. Each record holds ids, a Type and a Status
 * code, source and total fees, content text, create and update times, a reason, an admin id and an
 * apply number. No field has a key annotation, so the JSON keys must match the capitalised field
 * names, and @Keep stops shrinking from renaming those fields.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import annotations.ApiMarker;

import java.util.List;

@ApiMarker
@Keep
public final class ConversionRecordModle extends IResponseModel {

    private List<DataBean> Data;

    public final List<DataBean> getData() {
        return this.Data;
    }

    public final void setData(List<DataBean> list) {
        this.Data = list;
    }

    @ApiMarker
    @Keep
    public static final class DataBean {
        private String Id;
        private String Uid;
        /**
         * Type and Status are ints that stay 0 when absent, so a missing code reads as 0.
         */
        private int Type;
        private String FromToken;
        /**
         * SourceFee and TotalFee are held as separate doubles, and nothing here relates one to the
         * other, so callers compute any difference between them.
         */
        private double SourceFee;
        private double TotalFee;
        private String Content;
        /**
         * Ctime and Utime stay unparsed Strings.
         */
        private String Ctime;
        private String Utime;
        private int Status;
        private String Reason;
        private String AdminId;
        /**
         * ApplyNum is a String, so leading zeros or non-digit characters in the response survive
         * unchanged.
         */
        private String ApplyNum;

        public final String getId() {
            return this.Id;
        }

        public final void setId(String str) {
            this.Id = str;
        }

        public final int getType() {
            return this.Type;
        }

        public final void setType(int i) {
            this.Type = i;
        }

        public final String getUid() {
            return this.Uid;
        }

        public final void setUid(String str) {
            this.Uid = str;
        }

        public final String getFromToken() {
            return this.FromToken;
        }

        public final void setFromToken(String str) {
            this.FromToken = str;
        }

        public final double getSourceFee() {
            return this.SourceFee;
        }

        public final void setSourceFee(double d) {
            this.SourceFee = d;
        }

        public final double getTotalFee() {
            return this.TotalFee;
        }

        public final void setTotalFee(double d) {
            this.TotalFee = d;
        }

        public final String getContent() {
            return this.Content;
        }

        public final void setContent(String str) {
            this.Content = str;
        }

        public final String getCtime() {
            return this.Ctime;
        }

        public final void setCtime(String str) {
            this.Ctime = str;
        }

        public final String getUtime() {
            return this.Utime;
        }

        public final void setUtime(String str) {
            this.Utime = str;
        }

        public final int getStatus() {
            return this.Status;
        }

        public final void setStatus(int i) {
            this.Status = i;
        }

        public final String getReason() {
            return this.Reason;
        }

        /**
         * Unlike the setters above, these three assign without "this.", which has the same effect
         * because no parameter shadows the field.
         */
        public final void setReason(String str) {
            Reason = str;
        }

        public final String getAdminId() {
            return this.AdminId;
        }

        public final void setAdminId(String str) {
            AdminId = str;
        }

        public final String getApplyNum() {
            return this.ApplyNum;
        }

        public final void setApplyNum(String str) {
            ApplyNum = str;
        }
    }

}
