/*
 * Model used to build the fly-info payload: the outer class and DataBean only nest FlyInfoBean,
 * which groups an id, a title and a list of ValueBean choices. No field has @SerializedName, so
 * Gson uses the field names as the JSON keys.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;
import java.util.List;

/**
 * The user's fly info in the form /api/user/mduser takes it (sent as "flyinfo").
 */
@Keep
public final class UserInfoDModle {


    /**
     * Holds the fly-info type.
     */
    @Keep
    public static final class DataBean {


        /**
         * One fly-info group and the values chosen in it.
         */
        @Keep
        public static final class FlyInfoBean {

            /**
             * The keys are "id", "title" and "value", spelled exactly as the fields are, so
             * renaming a field changes the key the server receives.
             */
            private int id;
            private String title;
            /**
             * Gson omits null fields by default, so if no list is set the payload carries no value
             * key at all.
             */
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
             * One chosen value.
             */
            @Keep
            public static final class ValueBean {

                /**
                 * The keys are lowercase "valuename" and "flyinfovalueid", unlike the ValueName
                 * and FlyInfoValueId keys that LabelModle reads. Copying a chosen label into a
                 * ValueBean therefore needs both fields mapped by hand.
                 */
                private String valuename;
                private int flyinfovalueid;

                public final String getValuename() {
                    return valuename;
                }

                public final void setValuename(String valuename) {
                    this.valuename = valuename;
                }

                public final int getFlyinfovalueid() {
                    return flyinfovalueid;
                }

                public final void setFlyinfovalueid(int flyinfovalueid) {
                    this.flyinfovalueid = flyinfovalueid;
                }
            }
        }
    }
}
