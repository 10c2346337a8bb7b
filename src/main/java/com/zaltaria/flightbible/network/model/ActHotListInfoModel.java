/*
 * Holds a response whose Data is a list of hot activity entries, each a flat set of private fields
 * exposed only through getters. No class here has setters, so nothing in these classes assigns a
 * field. Values stay at their defaults (null, 0 or 0L) unless written by means outside these
 * methods. Callers read getData() and then each entry's getters.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import marker.ApiMarker;

import java.util.List;

/**
 * description:   活动热门列表信息模型
 */
@ApiMarker
@Keep
public final class ActHotListInfoModel extends IResponseModel {

    /**
     * Data is the list itself, not a wrapper bean as in ActChildModle and ActListInfoModel, and it
     * is null when never populated.
     */
    private List<DataBean> Data;

    public final List<DataBean> getData() {
        return Data;
    }


    @ApiMarker
    @Keep
    public static final class DataBean {
        private String Id;
        private String MainTitle;
        private String SubTitle;
        private String PriceDes;
        private int MaxPeople;
        private int CurrentPeople;
        /**
         * Stime is String while Etime, Ctime, JoinStime and JoinEtime are long, so start and end
         * values need a conversion before they can be compared.
         */
        private String Stime;
        private long Etime;
        private long Ctime;
        private int Status;
        private String PublishUid;
        private int CityId;
        private int Type;
        private String City;
        private long JoinStime;
        private long JoinEtime;
        private String Pic;
        /**
         * A String field named List. Inside DataBean, the simple name List in an expression
         * resolves to this field, while in type positions it still means java.util.List.
         */
        private String List;
        /**
         * Assistance is String here but int in ActDetailModle.BasicBean and
         * ActListInfoModel.ActivityListBean.
         */
        private String Assistance;
        private int CanUseTicket;
        private String JoinStatus;


        public final String getId() {
            return Id;
        }

        public final String getMainTitle() {
            return MainTitle;
        }

        public final String getSubTitle() {
            return SubTitle;
        }

        public final String getPriceDes() {
            return PriceDes;
        }

        public final int getMaxPeople() {
            return MaxPeople;
        }

        public final int getCurrentPeople() {
            return CurrentPeople;
        }

        public final String getStime() {
            return Stime;
        }

        public final long getEtime() {
            return Etime;
        }

        public final long getCtime() {
            return Ctime;
        }

        public final int getStatus() {
            return Status;
        }

        public final String getPublishUid() {
            return PublishUid;
        }

        public final int getCityId() {
            return CityId;
        }

        public final int getType() {
            return Type;
        }

        public final String getCity() {
            return City;
        }

        public final long getJoinStime() {
            return JoinStime;
        }

        public final long getJoinEtime() {
            return JoinEtime;
        }

        public final String getPic() {
            return Pic;
        }

        public final String getList() {
            return List;
        }

        public final String getAssistance() {
            return Assistance;
        }

        public final int getCanUseTicket() {
            return CanUseTicket;
        }

        public final String getJoinStatus() {
            return JoinStatus;
        }
    }
}
