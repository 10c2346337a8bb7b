/*
 * Fetches details of one activity, either by its id or, when no id is set, by a unit price with a
 * fixed source tag. Chained setters store values that getParams turns into one of two parameter
 * sets at request time. The reply is nested: SUDRModel holds a wrapper whose Basic object is the
 * ActivityDetail with the fields below.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;

import java.util.HashMap;
import java.util.Map;

@Metadata
public final class SignUpDetailRequestManager extends BaseApiRequest<SignUpDetailRequestManager.SUDRModel> {
    public SignUpDetailRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(this.requestSpec);
    }

    /**
     * Zero is the "no id" marker that switches getParams to the price-based branch, so a real id
     * of 0 cannot be requested.
     */
    private int activityId;
    private String unitPrice;

    private String activityNumber;

    private String publishNumber;

    /**
     * Returns this for chaining with the other setters.
     */
    public final SignUpDetailRequestManager setActivityId(int id) {
        this.activityId = id;
        return this;
    }

    /**
     * Used only when activityId is 0. With a non-zero id this value is ignored.
     */
    public final SignUpDetailRequestManager setUnitPrice(String price) {
        this.unitPrice = price;
        return this;
    }

    public final SignUpDetailRequestManager setActivityNumber(String number) {
        this.activityNumber = number;
        return this;
    }

    /**
     * Sent only together with a non-zero activityId.
     */
    public final SignUpDetailRequestManager setPublishNumber(String number) {
        this.publishNumber = number;
        return this;
    }

    private final RequestInfo requestSpec = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/activity/detail";
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            // Example: setActivityId(7).setPublishNumber("3") gives {aid: "7", publish_number:
            // "3"}, ignoring any unit price. With id 0 and unit price "99" the map is {unit_price:
            // "99", from: "question"}.
            if (activityId != 0) {
                params.put("aid", String.valueOf(activityId));
                if (publishNumber != null) {
                    params.put("publish_number", publishNumber);
                }
            } else {
                if (unitPrice != null) {
                    params.put("unit_price", unitPrice);
                }
                // Added on every id-less request, even when unitPrice is null and the map would
                // otherwise be empty.
                params.put("from", "question");
            }
            return params;
        }
    };

    @Metadata
    public static final class SUDRModel extends IResponseModel {
        @SerializedName("Data")
        private ActivityDetailWrapper data;

        public final ActivityDetailWrapper getData() {
            return this.data;
        }

        public final void setData(ActivityDetailWrapper data) {
            this.data = data;
        }

        /**
         * The details sit one level down under the Basic key, so callers reach them through
         * getData().getBasic().
         */
        @Metadata
        public static final class ActivityDetailWrapper {
            @SerializedName("Basic")
            private ActivityDetail basic;

            public final ActivityDetail getBasic() {
                return this.basic;
            }
        }

        @Metadata
        public static final class ActivityDetail {

            /**
             * Boxed, so it stays null when Id is absent, while the int fields below default to 0.
             */
            @SerializedName("Id")
            private Integer activityId;

            @SerializedName("Pic")
            private String picture;

            @SerializedName("MainTitle")
            private String mainTitle;

            @SerializedName("SubTitle")
            private String subTitle;

            /**
             * Read as an int here, while SignUpDetailRequestManager sends unit_price as a string.
             */
            @SerializedName("UnitPrice")
            private int unitPrice = 0;

            @SerializedName("Des")
            private String description;

            @SerializedName("Address")
            private String address;

            @SerializedName("MaxPeople")
            private int maxPeople = 0;

            @SerializedName("HasJoinPeople")
            private int hasJoinPeople = 0;

            @SerializedName("IsRichPackage")
            private int isRichPackage = 0;

            @SerializedName("Info")
            private String info;

            @SerializedName("PublishNumber")
            private String publishNumber;

            @SerializedName("PublishTimes")
            private int publishTimes = 0;

            @SerializedName("IsWinner")
            private int isWinner = 0;

            @SerializedName("Status")
            private int status = 0;

            @SerializedName("ActivityType")
            private int activityType = 0;

            public final Integer getActivityId() {
                return this.activityId;
            }

            public final String getPicture() {
                return this.picture;
            }

            public final String getMainTitle() {
                return this.mainTitle;
            }

            public final String getSubTitle() {
                return this.subTitle;
            }

            public final int getUnitPrice() {
                return this.unitPrice;
            }

            public final String getDescription() {
                return this.description;
            }

            public final String getAddress() {
                return this.address;
            }

            public final int getMaxPeople() {
                return this.maxPeople;
            }

            public final int getHasJoinPeople() {
                return this.hasJoinPeople;
            }

            public final int getIsRichPackage() {
                return this.isRichPackage;
            }

            public final String getInfo() {
                return this.info;
            }

            public final String getPublishNumber() {
                return this.publishNumber;
            }

            public final int getPublishTimes() {
                return this.publishTimes;
            }

            public final int getIsWinner() {
                return this.isWinner;
            }

            public final int getStatus() {
                return this.status;
            }

            public final int getActivityType() {
                return this.activityType;
            }
        }
    }
}
