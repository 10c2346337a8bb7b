/*
 * Holds a response whose Data wraps one list of activity entries. Each entry is a flat set of
 * private fields, reached only through paired getters and setters. The classes hold no logic and
 * no shared state, so a reader walks getData(), then getActivityList(), then the getters of each
 * ActivityListBean. Every nested type is marked @Keep, so code shrinking leaves the classes and
 * their members in place with their names as written.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import marker.ApiMarker;

import java.util.List;

@ApiMarker
@Keep
public final class ActChildModle extends IResponseModel {

    /**
     * Null until setData runs or the field is filled by other means. A caller chaining
     * getData().getActivityList() must check for null first, or it gets a NullPointerException.
     */
    private DataBean Data;

    public final DataBean getData() {
        return Data;
    }

    public final void setData(DataBean Data) {
        this.Data = Data;
    }

    @ApiMarker
    @Keep
    public static final class DataBean {
        private List<ActivityListBean> ActivityList;

        public final List<ActivityListBean> getActivityList() {
            return ActivityList;
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show through
         * getActivityList(). A null argument is accepted and kept as null.
         */
        public final void setActivityList(List<ActivityListBean> ActivityList) {
            this.ActivityList = ActivityList;
        }

        @ApiMarker
        @Keep
        public static final class ActivityListBean {

            private String Id;
            private String MainTitle;
            private String SubTitle;
            private String Pic;
            private String PriceDes;
            /**
             * MaxPeople and CurrentPeople are both int, so a difference such as 30 - 12 gives 18
             * without casts. Nothing here keeps CurrentPeople at or below MaxPeople.
             */
            private int MaxPeople;
            private int CurrentPeople;
            /**
             * Stime is text, while Etime and Ctime below are int, so comparing one with the others
             * needs a conversion first.
             */
            private String Stime;
            private int Etime;
            private int Ctime;
            private int Status;
            /**
             * PublishUid and CityId are int here, whereas ActDetailModle.BasicBean stores them as
             * String, so moving a value between the two models needs parsing or formatting.
             */
            private int PublishUid;
            private int CityId;
            private int Type;
            private String City;
            /**
             * JoinStime and JoinEtime are int, capped at 2147483647, while
             * ActDetailModle.BasicBean keeps the same-named values as long.
             */
            private int JoinStime;
            private int JoinEtime;
            /**
             * JoinStatus is text, not an int like Status above, so compare it with equals rather
             * than ==.
             */
            private String JoinStatus;
            /**
             * Distance arrives as text, so any sorting or arithmetic on it needs parsing first,
             * and parsing fails on null or non-numeric strings.
             */
            private String Distance;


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

            public final String getPic() {
                return Pic;
            }

            public final void setPic(String Pic) {
                this.Pic = Pic;
            }

            public final String getPriceDes() {
                return PriceDes;
            }

            public final void setPriceDes(String priceDes) {
                PriceDes = priceDes;
            }

            public final int getMaxPeople() {
                return MaxPeople;
            }

            public final void setMaxPeople(int maxPeople) {
                MaxPeople = maxPeople;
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

            public final void setStime(String Stime) {
                this.Stime = Stime;
            }

            public final int getEtime() {
                return Etime;
            }

            public final void setEtime(int Etime) {
                this.Etime = Etime;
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

            public final void setStatus(int Status) {
                this.Status = Status;
            }

            public final int getPublishUid() {
                return PublishUid;
            }

            public final void setPublishUid(int PublishUid) {
                this.PublishUid = PublishUid;
            }

            public final int getCityId() {
                return CityId;
            }

            public final void setCityId(int CityId) {
                this.CityId = CityId;
            }

            public final int getType() {
                return Type;
            }

            public final void setType(int Type) {
                this.Type = Type;
            }

            public final String getCity() {
                return City;
            }

            public final void setCity(String City) {
                this.City = City;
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

            public final String getDistance() {
                return Distance;
            }

            public final void setDistance(String Distance) {
                this.Distance = Distance;
            }
        }
    }
}
