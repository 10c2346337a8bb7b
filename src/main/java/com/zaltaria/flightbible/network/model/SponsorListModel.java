/*
 * Holds a list reply of sponsor entries, each with an id, avatar, name, company verification
 * status, introduction and attention flag. Unlike the sibling models, the outer class carries no
 * @Keep. Only the Data field and DataBean are annotated, so getData itself is not covered by the
 * annotation.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import kotlin.Metadata;

import java.util.List;

@Metadata
public final class SponsorListModel extends IResponseModel {

    /**
     * There is no setter, so this stays null unless it is written directly.
     */
    @Keep
    private List<DataBean> Data;

    public final List<DataBean> getData() {
        return Data;
    }
    @Metadata
    @Keep
    public static final class DataBean {
        private String ID;
        private String CloudHeadimg;
        private String Name;
        /**
         * Kept as a String, so compare it with equals.
         */
        private String CompanyVerifyStatus;
        private String Introduce;
        /**
         * An int that reads 0 when absent, while CompanyVerifyStatus above is a String.
         */
        private int IsAttention;

        public final String getID() {
            return ID;
        }

        public final void setID(String ID) {
            this.ID = ID;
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

        public final String getCompanyVerifyStatus() {
            return CompanyVerifyStatus;
        }

        public final void setCompanyVerifyStatus(String CompanyVerifyStatus) {
            this.CompanyVerifyStatus = CompanyVerifyStatus;
        }

        public final String getIntroduce() {
            return Introduce;
        }

        public final void setIntroduce(String Introduce) {
            this.Introduce = Introduce;
        }

        public final int getIsAttention() {
            return IsAttention;
        }

        public final void setIsAttention(int IsAttention) {
            this.IsAttention = IsAttention;
        }
    }
}
