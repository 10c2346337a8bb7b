/*
 * Holds a list reply in which Data is a list of DataBean entries, each a flat record of one listed
 * activity: titles, picture, prices, head counts, time stamps, location, flags and counters. Both
 * the wrapper and the entries implement Serializable, so a list or a single entry can be passed as
 * an Intent or Bundle extra or written with Java serialization. This holds only while the stored
 * List implementation is itself serializable. No serialVersionUID is declared, so the default one,
 * computed from the class structure, changes when members are added or removed, and data
 * serialized by an older build of the class then fails to read back. Getters return fields exactly
 * as stored.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import kotlin.Metadata;

import java.io.Serializable;
import java.util.List;

@Metadata
@Keep
public final class SpellActListInfoModel extends IResponseModel implements Serializable {

    /**
     * Null until set. An empty list and a missing list are different states that callers must
     * handle separately.
     */
    private List<DataBean> Data;

    public final List<DataBean> getData() {
        return Data;
    }

    public final void setData(List<DataBean> Data) {
        this.Data = Data;
    }
    @Metadata
    @Keep
    public static final class DataBean implements Serializable {
        /**
         * Many numeric-looking values here (MaxPeople, CurrentPeople, Views, Shares, Lat, Lng) are
         * Strings. They need parsing, for example Integer.parseInt("12") gives 12, before any
         * comparison or arithmetic, and parsing null or non-numeric text throws.
         */
        private String Id;
        private String MainTitle;
        private String SubTitle;
        private String Pic;
        private String Info;
        private String Des;
        /**
         * A boxed Double that starts at 0.0 when nothing sets it. setPriceDes(null) can still make
         * it null, and auto-unboxing that null into a double throws NullPointerException.
         */
        private Double PriceDes = 0.00;
        /**
         * Final, set to 0.0 at construction and exposed only through getMaxPrice with no setter,
         * so ordinary Java code cannot change it afterwards.
         */
        private final Double MaxPrice = 0.00;
        private String MaxPeople;
        private String CurrentPeople;
        /**
         * Stime, Etime, Ctime, Utime and TopTime are longs, while JoinStime and JoinEtime below
         * are Strings. The two groups need different handling when they are compared or formatted.
         */
        private long Stime;
        private long Etime;
        private long Ctime;
        private long Utime;
        private String Status;
        private String Address;
        private String PublishUid;
        /**
         * IsTop and IsElite are Strings, so any check on them must compare text with equals, not
         * ==.
         */
        private String IsTop;
        private String IsElite;
        private long TopTime;
        private String CityId;
        private String Lat;
        private String Lng;
        private String Views;
        private String Shares;
        private String ContactWay;
        private String Type;
        private String Province;
        private String City;
        /**
         * JoinStime and JoinEtime are Strings here, whereas SpellDetailModle stores JoinStime as a
         * long. Converting between the two models needs explicit parsing.
         */
        private String JoinStime;
        private String JoinEtime;
        /**
         * Inside DataBean, the simple name List used as an expression (for example List.of(...))
         * resolves to this String field rather than java.util.List. Such code must write
         * java.util.List in full; type uses such as List<String> are unaffected.
         */
        private String List;
        private String ExtendTag;
        private String Assistance;
        private String CanUseTicket;
        private String Recommend;
        private String IsMember;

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

        public final String getInfo() {
            return Info;
        }

        public final void setInfo(String Info) {
            this.Info = Info;
        }

        public final String getDes() {
            return Des;
        }

        public final void setDes(String Des) {
            this.Des = Des;
        }

        public final Double getPriceDes() {
            return PriceDes;
        }

        public final void setPriceDes(Double PriceDes) {
            this.PriceDes = PriceDes;
        }

        public final String getMaxPeople() {
            return MaxPeople;
        }

        public final void setMaxPeople(String MaxPeople) {
            this.MaxPeople = MaxPeople;
        }

        public final String getCurrentPeople() {
            return CurrentPeople;
        }

        public final void setCurrentPeople(String CurrentPeople) {
            this.CurrentPeople = CurrentPeople;
        }

        public final long getStime() {
            return Stime;
        }

        public final void setStime(long Stime) {
            this.Stime = Stime;
        }

        public final long getEtime() {
            return Etime;
        }

        public final void setEtime(long Etime) {
            this.Etime = Etime;
        }

        public final long getCtime() {
            return Ctime;
        }

        public final void setCtime(long Ctime) {
            this.Ctime = Ctime;
        }

        public final long getUtime() {
            return Utime;
        }

        public final void setUtime(long Utime) {
            this.Utime = Utime;
        }

        public final String getStatus() {
            return Status;
        }

        public final void setStatus(String Status) {
            this.Status = Status;
        }

        public final String getAddress() {
            return Address;
        }

        public final void setAddress(String Address) {
            this.Address = Address;
        }

        public final String getPublishUid() {
            return PublishUid;
        }

        public final void setPublishUid(String PublishUid) {
            this.PublishUid = PublishUid;
        }

        public final String getIsTop() {
            return IsTop;
        }

        public final void setIsTop(String IsTop) {
            this.IsTop = IsTop;
        }

        public final String getIsElite() {
            return IsElite;
        }

        public final void setIsElite(String IsElite) {
            this.IsElite = IsElite;
        }

        public final long getTopTime() {
            return TopTime;
        }

        public final void setTopTime(long TopTime) {
            this.TopTime = TopTime;
        }

        public final String getCityId() {
            return CityId;
        }

        public final void setCityId(String CityId) {
            this.CityId = CityId;
        }

        public final String getLat() {
            return Lat;
        }

        public final void setLat(String Lat) {
            this.Lat = Lat;
        }

        public final String getViews() {
            return Views;
        }

        public final void setViews(String Views) {
            this.Views = Views;
        }

        public final String getLng() {
            return Lng;
        }

        public final void setLng(String Lng) {
            this.Lng = Lng;
        }

        public final String getShares() {
            return Shares;
        }

        public final void setShares(String Shares) {
            this.Shares = Shares;
        }

        public final String getContactWay() {
            return ContactWay;
        }

        public final void setContactWay(String ContactWay) {
            this.ContactWay = ContactWay;
        }

        public final String getType() {
            return Type;
        }

        public final void setType(String Type) {
            this.Type = Type;
        }

        public final String getProvince() {
            return Province;
        }

        public final void setProvince(String Province) {
            this.Province = Province;
        }

        public final String getCity() {
            return City;
        }

        public final void setCity(String City) {
            this.City = City;
        }

        public final String getJoinStime() {
            return JoinStime;
        }

        public final void setJoinStime(String JoinStime) {
            this.JoinStime = JoinStime;
        }

        public final String getJoinEtime() {
            return JoinEtime;
        }

        public final void setJoinEtime(String JoinEtime) {
            this.JoinEtime = JoinEtime;
        }

        public final String getList() {
            return List;
        }

        public final void setList(String List) {
            this.List = List;
        }

        public final String getExtendTag() {
            return ExtendTag;
        }

        public final void setExtendTag(String ExtendTag) {
            this.ExtendTag = ExtendTag;
        }

        public final String getAssistance() {
            return Assistance;
        }

        public final void setAssistance(String Assistance) {
            this.Assistance = Assistance;
        }

        public final String getCanUseTicket() {
            return CanUseTicket;
        }

        public final void setCanUseTicket(String CanUseTicket) {
            this.CanUseTicket = CanUseTicket;
        }

        public final String getRecommend() {
            return Recommend;
        }

        public final void setRecommend(String Recommend) {
            this.Recommend = Recommend;
        }

        public final String getIsMember() {
            return IsMember;
        }

        public final void setIsMember(String IsMember) {
            this.IsMember = IsMember;
        }

        /**
         * Returns the final MaxPrice, which nothing in this class changes after construction, so
         * from Java code it reads 0.0.
         */
        public final Double getMaxPrice() {
            return MaxPrice;
        }
    }
}
