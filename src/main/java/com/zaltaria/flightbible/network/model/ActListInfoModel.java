/*
 * Holds an activity-list response whose Data carries two lists: activity entries of type
 * ActivityListBean, and banner items typed by BannerReqManager.BRModel.BannerItem. The banner list
 * is stored under a wildcard type and handed back through an unchecked cast. So a list of any
 * BannerItem subtype can be set, and its elements can later be read as plain BannerItem. The
 * classes hold no other logic; readers go from getData() to the two list getters.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import marker.ApiMarker;

import com.zaltaria.flightbible.network.api.BannerReqManager;

import java.util.List;

/**
 * description:  活动列表Model
 */
@ApiMarker
public final class ActListInfoModel extends IResponseModel {
    @Keep
    private DataBean Data;

    public final DataBean getData() {
        return Data;
    }

    public final void setData(DataBean data) {
        Data = data;
    }

    @ApiMarker
    @Keep
    public static final class DataBean {
        private List<ActivityListBean> ActivityList;
        /**
         * Declared with a wildcard so that setBannerList accepts a List of any BannerItem subtype
         * and stores it without copying.
         */
        private List<? extends BannerReqManager.BRModel.BannerItem> BannerList;

        public final List<ActivityListBean> getActivityList() {
            return ActivityList;
        }

        public final void setActivityList(List<ActivityListBean> ActivityList) {
            this.ActivityList = ActivityList;
        }

        /**
         * The cast is unchecked and erased at runtime, so it returns the same list object with no
         * element check, or null if none was set. Elements read through it are always BannerItem.
         * An element added through it is not checked against the subtype the stored list was
         * created with, so a holder of that list under its original type gets a ClassCastException
         * on that element.
         */
        @SuppressWarnings("unchecked")
        public final List<BannerReqManager.BRModel.BannerItem> getBannerList() {
            return (List<BannerReqManager.BRModel.BannerItem>) BannerList;
        }

        public final void setBannerList(List<? extends BannerReqManager.BRModel.BannerItem> bannerList) {
            BannerList = bannerList;
        }

        @ApiMarker
        @Keep
        public static final class ActivityListBean {
            /**
             * Assistance is int here, matching ActDetailModle.BasicBean but not
             * ActHotListInfoModel, where it is String.
             */
            private int Assistance;
            private String Id;
            private String MainTitle;
            private String SubTitle;
            /**
             * MaxPeople is long here but int in the other models, and CurrentPeople below is int.
             * So MaxPeople - CurrentPeople is long: 20L - 7 gives 13L, which needs an explicit
             * cast wherever an int is required.
             */
            private long MaxPeople;
            private String PriceDes;
            private String Pic;
            /**
             * A String field named List. Inside ActivityListBean, the simple name List in an
             * expression means this field, while type positions still resolve to java.util.List.
             */
            private String List;
            private String Stime;
            /**
             * JoinStime, JoinEtime, Etime and Ctime are int, holding at most 2147483647, whereas
             * ActDetailModle.BasicBean keeps JoinStime and JoinEtime as long.
             */
            private int JoinStime;
            private int JoinEtime;
            private int Etime;
            private int Status;
            private int CurrentPeople;
            /**
             * PublishUid and CityId are int here but String in ActDetailModle.BasicBean, so
             * passing a value from this list to a detail lookup needs String.valueOf or similar.
             */
            private int PublishUid;
            private int CityId;
            private int Type;
            private String City;
            private int Ctime;
            /**
             * JoinStatus is text while Status above is int, so compare JoinStatus with equals.
             */
            private String JoinStatus;

            public final String getId() {
                return Id;
            }

            public final void setId(String Id) {
                this.Id = Id;
            }

            public final String getMainTitle() {
                return MainTitle;
            }

            public final void setMainTitle(String MainTitle) {
                this.MainTitle = MainTitle;
            }

            public final String getSubTitle() {
                return SubTitle;
            }

            public final void setSubTitle(String SubTitle) {
                this.SubTitle = SubTitle;
            }

            public final long getMaxPeople() {
                return MaxPeople;
            }

            public final void setMaxPeople(long maxPeople) {
                MaxPeople = maxPeople;
            }

            public final String getPic() {
                return Pic;
            }

            public final void setPic(String Pic) {
                this.Pic = Pic;
            }

            public final String getList() {
                return List;
            }

            public final void setList(String list) {
                List = list;
            }

            public final String getPriceDes() {
                return PriceDes;
            }

            public final void setPriceDes(String priceDes) {
                PriceDes = priceDes;
            }

            public final int getCurrentPeople() {
                return CurrentPeople;
            }

            public final void setCurrentPeople(int currentPeople) {
                CurrentPeople = currentPeople;
            }


            public final String getStime() {
                return Stime;
            }

            public final void setStime(String stime) {
                Stime = stime;
            }


            public final int getEtime() {
                return Etime;
            }

            public final void setEtime(int etime) {
                Etime = etime;
            }

            public final int getCtime() {
                return Ctime;
            }

            public final void setCtime(int ctime) {
                Ctime = ctime;
            }

            public final int getStatus() {
                return Status;
            }

            public final void setStatus(int status) {
                Status = status;
            }

            public final int getPublishUid() {
                return PublishUid;
            }

            public final void setPublishUid(int publishUid) {
                PublishUid = publishUid;
            }

            public final int getCityId() {
                return CityId;
            }

            public final void setCityId(int cityId) {
                CityId = cityId;
            }

            public final int getType() {
                return Type;
            }

            public final void setType(int type) {
                Type = type;
            }

            public final String getCity() {
                return City;
            }

            public final void setCity(String city) {
                City = city;
            }

            public final int getJoinStime() {
                return JoinStime;
            }

            public final void setJoinStime(int joinStime) {
                JoinStime = joinStime;
            }

            public final int getJoinEtime() {
                return JoinEtime;
            }

            public final void setJoinEtime(int joinEtime) {
                JoinEtime = joinEtime;
            }

            public final String getJoinStatus() {
                return JoinStatus;
            }

            public final void setJoinStatus(String joinStatus) {
                JoinStatus = joinStatus;
            }

            public final int getAssistance() {
                return Assistance;
            }

            public final void setAssistance(int assistance) {
                Assistance = assistance;
            }
        }
    }
}
