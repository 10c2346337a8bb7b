/*
 * Models a response that carries two user records side by side: DataBean holds a MobileInfo record
 * and a UnionidInfo record, each with the same nine fields. The two record classes are separate
 * types with identical content, so a field added to one must be added to the other for callers to
 * treat them alike. No field has a key annotation, so the JSON keys must match the capitalised
 * field names. @Keep stops shrinking from renaming those fields.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import annotations.ApiMarker;

@ApiMarker
@Keep
public final class ChooseUserModle extends IResponseModel {

    /**
     * Stays null when the response carries no Data object.
     */
    private DataBean Data;

    public final DataBean getData() {
        return this.Data;
    }

    public final void setData(DataBean dataBean) {
        this.Data = dataBean;
    }

    @ApiMarker
    @Keep
    public static final class DataBean {
        /**
         * Either record may be null on its own, since each is filled only when its key is present,
         * so callers must check both.
         */
        private MobileInfoBean MobileInfo;
        private UnionidInfoBean UnionidInfo;

        public final MobileInfoBean getMobileInfo() {
            return this.MobileInfo;
        }

        public final void setMobileInfo(MobileInfoBean mobileInfoBean) {
            this.MobileInfo = mobileInfoBean;
        }

        public final UnionidInfoBean getUnionidInfo() {
            return this.UnionidInfo;
        }

        public final void setUnionidInfo(UnionidInfoBean unionidInfoBean) {
            this.UnionidInfo = unionidInfoBean;
        }

        @ApiMarker
        @Keep
        public static final class MobileInfoBean {
            /**
             * FreeUsableFCoin is a String while IsMember and LineNum are ints, so any arithmetic
             * on it needs parsing first.
             */
            private String FreeUsableFCoin;
            private String ID;
            /**
             * IsMember and LineNum default to 0 when absent, and a caller cannot tell that apart
             * from a sent 0.
             */
            private int IsMember;
            private int LineNum;
            private String Mobile;
            private String Name;
            private String Pid;
            private String Pname;
            private String Unionid;

            /**
             * Getters and setters are plain field access with no checks, so a setter accepts null
             * or any value.
             */
            public final String getID() {
                return this.ID;
            }

            public final void setID(String str) {
                this.ID = str;
            }

            public final String getName() {
                return this.Name;
            }

            public final void setName(String str) {
                this.Name = str;
            }

            public final String getMobile() {
                return this.Mobile;
            }

            public final void setMobile(String str) {
                this.Mobile = str;
            }

            public final String getUnionid() {
                return this.Unionid;
            }

            public final void setUnionid(String str) {
                this.Unionid = str;
            }

            public final int getIsMember() {
                return this.IsMember;
            }

            public final void setIsMember(int i) {
                this.IsMember = i;
            }

            public final String getPid() {
                return this.Pid;
            }

            public final void setPid(String str) {
                this.Pid = str;
            }

            public final String getPname() {
                return this.Pname;
            }

            public final void setPname(String str) {
                this.Pname = str;
            }

            public final String getFreeUsableFCoin() {
                return this.FreeUsableFCoin;
            }

            public final void setFreeUsableFCoin(String str) {
                this.FreeUsableFCoin = str;
            }

            public final int getLineNum() {
                return this.LineNum;
            }

            public final void setLineNum(int i) {
                this.LineNum = i;
            }
        }

        /**
         * A field-for-field copy of MobileInfoBean but a distinct class, so an instance of one
         * cannot be assigned to a variable of the other; shared handling needs separate code or a
         * copy step.
         */
        @ApiMarker
        @Keep
        public static final class UnionidInfoBean {
            /**
             * Defaults match MobileInfoBean: ints start at 0 and Strings at null when their keys
             * are missing.
             */
            private String FreeUsableFCoin;
            private String ID;
            private int IsMember;
            private int LineNum;
            private String Mobile;
            private String Name;
            private String Pid;
            private String Pname;
            private String Unionid;

            public final String getID() {
                return this.ID;
            }

            public final void setID(String str) {
                this.ID = str;
            }

            public final String getName() {
                return this.Name;
            }

            public final void setName(String str) {
                this.Name = str;
            }

            public final String getMobile() {
                return this.Mobile;
            }

            public final void setMobile(String str) {
                this.Mobile = str;
            }

            public final String getUnionid() {
                return this.Unionid;
            }

            public final void setUnionid(String str) {
                this.Unionid = str;
            }

            public final int getIsMember() {
                return this.IsMember;
            }

            public final void setIsMember(int i) {
                this.IsMember = i;
            }

            public final String getPid() {
                return this.Pid;
            }

            public final void setPid(String str) {
                this.Pid = str;
            }

            public final String getPname() {
                return this.Pname;
            }

            public final void setPname(String str) {
                this.Pname = str;
            }

            /**
             * Returned unparsed, so a caller reading FreeUsableFCoin as a number must handle null
             * and non-numeric text.
             */
            public final String getFreeUsableFCoin() {
                return this.FreeUsableFCoin;
            }

            public final void setFreeUsableFCoin(String str) {
                this.FreeUsableFCoin = str;
            }

            public final int getLineNum() {
                return this.LineNum;
            }

            public final void setLineNum(int i) {
                this.LineNum = i;
            }
        }
    }

}
