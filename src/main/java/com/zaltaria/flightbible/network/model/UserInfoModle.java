/*
 * Maps the JSON answer of the user-info request with Gson. The top-level "Data" object becomes a
 * DataBean holding the profile strings. Its "FlyInfo" array becomes a list of FlyInfoBean groups,
 * each with a "Value" array of ValueBean entries. Gson fills the private fields by their
 * @SerializedName keys, and screens read them through the getters. The setters let code build or
 * change a profile by hand. Every nested bean is Serializable, so the whole DataBean tree can be
 * serialized in one piece.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of /api/user/userinfo: the user's profile with the fly-info groups.
 */
@Keep
public final class UserInfoModle extends IResponseModel {

    /**
     * Gson reads the JSON key "Data" into this field; when the key is missing or null the field
     * stays null, so getData() must be null-checked before use.
     */
    @SerializedName("Data")
    private DataBean data;

    public final DataBean getData() {
        return data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The profile; it is passed between screens as a whole.
     */
    @Keep
    public static final class DataBean implements Serializable {

        @SerializedName("Name")
        private String name;
        @SerializedName("Sex")
        private String sex;
        @SerializedName("Email")
        private String email;
        @SerializedName("Birthday")
        private String birthday;
        @SerializedName("Address")
        private String address;
        @SerializedName("Company")
        private String company;
        @SerializedName("Constellation")
        private String constellation;
        /**
         * Null when the answer has no FlyInfo key; an empty JSON array gives an empty list
         * instead.
         */
        @SerializedName("FlyInfo")
        private List<FlyInfoBean> flyInfo;

        public final String getName() {
            return name;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final String getSex() {
            return sex;
        }

        public final void setSex(String sex) {
            this.sex = sex;
        }

        public final String getEmail() {
            return email;
        }

        public final void setEmail(String email) {
            this.email = email;
        }

        public final String getBirthday() {
            return birthday;
        }

        public final void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public final String getAddress() {
            return address;
        }

        public final void setAddress(String address) {
            this.address = address;
        }

        public final String getCompany() {
            return company;
        }

        public final void setCompany(String company) {
            this.company = company;
        }

        public final String getConstellation() {
            return constellation;
        }

        public final void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        /**
         * Returns the list held by the bean itself, so changes a caller makes to it show up in
         * this profile too.
         */
        public final List<FlyInfoBean> getFlyInfo() {
            return flyInfo;
        }

        public final void setFlyInfo(List<FlyInfoBean> flyInfo) {
            this.flyInfo = flyInfo;
        }

        /**
         * One fly-info group and the user's values in it.
         */
        @Keep
        public static final class FlyInfoBean implements Serializable {

            /**
             * A primitive int, so a missing Id comes out as 0 rather than null, and 0 cannot be
             * told apart from an absent id.
             */
            @SerializedName("Id")
            private int id;
            @SerializedName("Title")
            private String title;
            /**
             * Java serialization of this list needs Serializable elements, which is why ValueBean
             * implements Serializable as well; without it, serializing the DataBean would fail
             * with NotSerializableException.
             */
            @SerializedName("Value")
            private List<ValueBean> value;

            public final int getId() {
                return id;
            }

            public final void setId(int id) {
                this.id = id;
            }

            public final String getTitle() {
                return title;
            }

            public final void setTitle(String title) {
                this.title = title;
            }

            public final List<ValueBean> getValue() {
                return value;
            }

            public final void setValue(List<ValueBean> value) {
                this.value = value;
            }

            /**
             * One value.
             */
            @Keep
            public static final class ValueBean implements Serializable {

                /**
                 * Like Id, this is 0 when the key is absent.
                 */
                @SerializedName("FlyInfoValueId")
                private int flyInfoValueId;
                @SerializedName("ValueName")
                private String valueName;

                public final int getFlyInfoValueId() {
                    return flyInfoValueId;
                }

                public final void setFlyInfoValueId(int flyInfoValueId) {
                    this.flyInfoValueId = flyInfoValueId;
                }

                public final String getValueName() {
                    return valueName;
                }

                public final void setValueName(String valueName) {
                    this.valueName = valueName;
                }
            }
        }
    }
}
