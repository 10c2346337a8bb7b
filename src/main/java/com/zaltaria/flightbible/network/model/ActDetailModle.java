/*
 * Models one activity in detail. The outer class, which extends IResponseModel, holds a DataBean
 * that groups a BasicBean, the publisher's PublishUserInfosBean, lists of members, expenses and
 * assist expenses, and a share URL string. Every class here implements Serializable, so the whole
 * tree can be written and read back with standard Java serialization. That also requires each
 * reachable object, including the concrete List implementations placed in the fields, to be
 * serializable. Beyond holding values the classes do nothing: there is no validation and no shared
 * state, and readers step down from getData() to the bean they need.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import marker.ApiMarker;

import java.io.Serializable;
import java.util.List;

@ApiMarker
public final class ActDetailModle extends IResponseModel implements Serializable {
    @Keep
    private DataBean Data;

    public final DataBean getData() {
        return Data;
    }

    public final void setData(DataBean Data) {
        this.Data = Data;
    }


    @ApiMarker
    @Keep
    public static final class DataBean implements Serializable {

        /**
         * Basic and PublishUserInfos have getters but no setters. Nothing in this class assigns
         * them, so they stay null unless the fields are written by means outside these methods.
         */
        private BasicBean Basic;
        private PublishUserInfosBean PublishUserInfos;
        private List<MembersBean> Members;
        /**
         * Expenses and assistExpenses use element types with overlapping field names but different
         * field types. For example, Price is double in ExpensesBean and String in
         * AssistExpensesBean, so code handling both lists cannot share arithmetic.
         */
        private List<ExpensesBean> Expenses;
        /**
         * This name begins with a lowercase letter while the other fields here begin uppercase;
         * anything matching fields by exact name sees it as written.
         */
        private List<AssistExpensesBean> assistExpenses;
        /**
         * ShareURL is held as a plain String with no format check and is null when never set.
         */
        private String ShareURL;

        public final BasicBean getBasic() {
            return Basic;
        }

        public final PublishUserInfosBean getPublishUserInfos() {
            return PublishUserInfos;
        }

        public final List<MembersBean> getMembers() {
            return Members;
        }

        /**
         * The list setters here store the caller's list itself, not a copy. Edits made to that
         * list afterwards show through the getter, and null is kept as null.
         */
        public final void setMembers(List<MembersBean> Members) {
            this.Members = Members;
        }

        public final List<ExpensesBean> getExpenses() {
            return Expenses;
        }

        public final void setExpenses(List<ExpensesBean> Expenses) {
            this.Expenses = Expenses;
        }

        public final List<AssistExpensesBean> getAssistExpenses() {
            return assistExpenses;
        }

        public final void setAssistExpenses(List<AssistExpensesBean> assistExpenses) {
            this.assistExpenses = assistExpenses;
        }

        public final String getShareURL() {
            return ShareURL;
        }

        public final void setShareURL(String ShareURL) {
            this.ShareURL = ShareURL;
        }

        @ApiMarker
        @Keep
        public static final class BasicBean implements Serializable {
            private String Id;
            private String MainTitle;
            private String SubTitle;
            private String Pic;
            private String Info;
            private String ContactWay;
            /**
             * Stime and Etime are both String here, while ActChildModle and ActListInfoModel keep
             * Etime as int, so converting between the models needs parsing.
             */
            private String Stime;
            private String Etime;
            /**
             * Status and CurrentPeople are int. Nothing here ties CurrentPeople to MaxPeople, so a
             * value above it is stored unchanged.
             */
            private int Status;
            private int CurrentPeople;
            /**
             * PublishUid and CityId are String here but int in ActChildModle.ActivityListBean and
             * ActListInfoModel.ActivityListBean.
             */
            private String PublishUid;
            private String CityId;
            private int Type;
            private String City;
            /**
             * Lng and Lat are double and read 0.0 when never set, which cannot be told apart from
             * a real 0.0 value.
             */
            private double Lng;
            private double Lat;
            private String PriceDes;
            private int MaxPeople;
            private String Address;
            /**
             * CollectStatus, Assistance and CanUseTicket are int, and nothing here restricts them
             * to particular values. Assistance is also int in ActListInfoModel but String in
             * ActHotListInfoModel.
             */
            private int CollectStatus;
            /**
             * JoinStime and JoinEtime are long here, wider than the int used for the same names in
             * ActChildModle and ActListInfoModel. Copying a value into those models needs a
             * narrowing cast that keeps only the low 32 bits; for example, 3000000000L becomes
             * -1294967296.
             */
            private long JoinStime;
            private long JoinEtime;
            private int Assistance;
            private String AssistanceUrl;
            private int CanUseTicket;
            /**
             * Views and Shares are int with whole-value setters and no increment logic, so any
             * change replaces the stored number outright.
             */
            private int Views;
            private int Shares;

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

            public final String getEtime() {
                return Etime;
            }

            public final void setEtime(String Etime) {
                this.Etime = Etime;
            }

            public final int getStatus() {
                return Status;
            }

            public final void setStatus(int Status) {
                this.Status = Status;
            }

            public final String getCityId() {
                return CityId;
            }

            public final void setCityId(String CityId) {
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

            public final String getInfo() {
                return Info;
            }

            public final void setInfo(String Info) {
                this.Info = Info;
            }

            public final int getViews() {
                return Views;
            }

            public final void setViews(int views) {
                Views = views;
            }

            public final int getShares() {
                return Shares;
            }

            public final void setShares(int shares) {
                Shares = shares;
            }

            public final String getContactWay() {
                return ContactWay;
            }

            public final void setContactWay(String ContactWay) {
                this.ContactWay = ContactWay;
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

            public final double getLng() {
                return Lng;
            }

            public final void setLng(double Lng) {
                this.Lng = Lng;
            }

            public final double getLat() {
                return Lat;
            }

            public final void setLat(double Lat) {
                this.Lat = Lat;
            }


            public final int getCollectStatus() {
                return CollectStatus;
            }

            public final void setCollectStatus(int collectStatus) {
                CollectStatus = collectStatus;
            }

            public final long getJoinStime() {
                return JoinStime;
            }

            public final void setJoinStime(long joinStime) {
                JoinStime = joinStime;
            }

            public final long getJoinEtime() {
                return JoinEtime;
            }

            public final void setJoinEtime(long joinEtime) {
                JoinEtime = joinEtime;
            }

            public final int getAssistance() {
                return Assistance;
            }

            public final void setAssistance(int assistance) {
                Assistance = assistance;
            }

            public final String getAssistanceUrl() {
                return AssistanceUrl;
            }

            public final void setAssistanceUrl(String assistanceUrl) {
                AssistanceUrl = assistanceUrl;
            }

            public final int getCanUseTicket() {
                return CanUseTicket;
            }

            public final void setCanUseTicket(int canUseTicket) {
                CanUseTicket = canUseTicket;
            }
        }

        @ApiMarker
        @Keep
        public static final class PublishUserInfosBean implements Serializable {

            private String ID;
            private String CustomerID;
            private String LoginID;
            private String Mobile;
            /**
             * Status is String here, unlike the int Status in BasicBean, so compare it with
             * equals.
             */
            private String Status;
            /**
             * CreateTimeLong and UpdateTimeLong are held as String, so numeric use needs parsing.
             * For example, Long.parseLong("1500") gives 1500, while a null or empty value throws
             * NumberFormatException.
             */
            private String CreateTimeLong;
            private String UpdateTimeLong;
            private String UserType;
            private String Password;
            private String Commend;
            private String DevID;
            private String Name;
            private String Identity;
            private String City;
            private String Sex;
            private String BackGroundimg;
            private String Headimg;
            private String CloudHeadimg;
            private String SessionId;
            private String RealName;
            private String IDNumber;
            private String DefaultPayChannel;
            private String Introduce;
            /**
             * AttentionStatus is the only int field in this class; it reads 0 when never set,
             * while every other field reads null.
             */
            private int AttentionStatus;

            public final String getID() {
                return ID;
            }

            public final void setID(String ID) {
                this.ID = ID;
            }

            public final String getCustomerID() {
                return CustomerID;
            }

            public final void setCustomerID(String customerID) {
                CustomerID = customerID;
            }

            public final String getLoginID() {
                return LoginID;
            }

            public final void setLoginID(String loginID) {
                LoginID = loginID;
            }

            public final String getMobile() {
                return Mobile;
            }

            public final void setMobile(String mobile) {
                Mobile = mobile;
            }

            public final String getStatus() {
                return Status;
            }

            public final void setStatus(String status) {
                Status = status;
            }

            public final String getCreateTimeLong() {
                return CreateTimeLong;
            }

            public final void setCreateTimeLong(String createTimeLong) {
                CreateTimeLong = createTimeLong;
            }

            public final String getUpdateTimeLong() {
                return UpdateTimeLong;
            }

            public final void setUpdateTimeLong(String updateTimeLong) {
                UpdateTimeLong = updateTimeLong;
            }

            public final String getUserType() {
                return UserType;
            }

            public final void setUserType(String userType) {
                UserType = userType;
            }

            public final String getPassword() {
                return Password;
            }

            public final void setPassword(String password) {
                Password = password;
            }

            public final String getCommend() {
                return Commend;
            }

            public final void setCommend(String commend) {
                Commend = commend;
            }

            public final String getDevID() {
                return DevID;
            }

            public final void setDevID(String devID) {
                DevID = devID;
            }

            public final String getName() {
                return Name;
            }

            public final void setName(String name) {
                Name = name;
            }

            public final String getIdentity() {
                return Identity;
            }

            public final void setIdentity(String identity) {
                Identity = identity;
            }

            public final String getCity() {
                return City;
            }

            public final void setCity(String city) {
                City = city;
            }

            public final String getSex() {
                return Sex;
            }

            public final void setSex(String sex) {
                Sex = sex;
            }

            public final String getBackGroundimg() {
                return BackGroundimg;
            }

            public final void setBackGroundimg(String backGroundimg) {
                BackGroundimg = backGroundimg;
            }

            public final String getHeadimg() {
                return Headimg;
            }

            public final void setHeadimg(String headimg) {
                Headimg = headimg;
            }

            public final String getCloudHeadimg() {
                return CloudHeadimg;
            }

            public final void setCloudHeadimg(String cloudHeadimg) {
                CloudHeadimg = cloudHeadimg;
            }

            public final String getSessionId() {
                return SessionId;
            }

            public final void setSessionId(String sessionId) {
                SessionId = sessionId;
            }

            public final String getRealName() {
                return RealName;
            }

            public final void setRealName(String realName) {
                RealName = realName;
            }

            public final String getIDNumber() {
                return IDNumber;
            }

            public final void setIDNumber(String IDNumber) {
                this.IDNumber = IDNumber;
            }

            public final String getDefaultPayChannel() {
                return DefaultPayChannel;
            }

            public final void setDefaultPayChannel(String defaultPayChannel) {
                DefaultPayChannel = defaultPayChannel;
            }

            public final String getIntroduce() {
                return Introduce;
            }

            public final void setIntroduce(String introduce) {
                Introduce = introduce;
            }

            public final int getAttentionStatus() {
                return AttentionStatus;
            }

            public final void setAttentionStatus(int attentionStatus) {
                AttentionStatus = attentionStatus;
            }
        }

        @ApiMarker
        @Keep
        public static final class MembersBean implements Serializable {

            private String Aid;
            private String Uid;
            private String Name;
            private String Mobile;
            private String CloudHeadimg;
            /**
             * UnitTotal and PayStatus are String, so totals need parsing and status checks need
             * equals. IsMember below is int and reads 0 when never set.
             */
            private String UnitTotal;
            private String PayStatus;
            private long Ctime;
            private int IsMember;

            public final String getAid() {
                return Aid;
            }

            public final void setAid(String Aid) {
                this.Aid = Aid;
            }

            public final String getUid() {
                return Uid;
            }

            public final void setUid(String Uid) {
                this.Uid = Uid;
            }

            public final String getName() {
                return Name;
            }

            public final void setName(String Name) {
                this.Name = Name;
            }

            public final String getMobile() {
                return Mobile;
            }

            public final void setMobile(String Mobile) {
                this.Mobile = Mobile;
            }

            public final String getCloudHeadimg() {
                return CloudHeadimg;
            }

            public final void setCloudHeadimg(String CloudHeadimg) {
                this.CloudHeadimg = CloudHeadimg;
            }

            public final String getUnitTotal() {
                return UnitTotal;
            }

            public final void setUnitTotal(String UnitTotal) {
                this.UnitTotal = UnitTotal;
            }

            public final String getPayStatus() {
                return PayStatus;
            }

            public final void setPayStatus(String PayStatus) {
                this.PayStatus = PayStatus;
            }

            public final long getCtime() {
                return Ctime;
            }

            public final void setCtime(long Ctime) {
                this.Ctime = Ctime;
            }

            public final int getIsMember() {
                return IsMember;
            }

            public final void setIsMember(int isMember) {
                IsMember = isMember;
            }
        }

        @ApiMarker
        @Keep
        public static final class ExpensesBean implements Serializable {

            private String Id;
            private String Aid;
            private String Name;
            private double Price;
            private int Count;
            private int Used;
            /**
             * Ctime and Status are String here, while MembersBean keeps Ctime as long and
             * BasicBean keeps Status as int.
             */
            private String Ctime;
            private String Status;
            /**
             * OnlyMember is a boxed Integer and stays null when never set. Unboxing it in that
             * state, as in an assignment to int or an == against an int, throws
             * NullPointerException. AssistExpensesBean uses a plain int under the same name.
             */
            private Integer OnlyMember;
            private int MaxAmount;
            private int HisCount;
            /**
             * chose defaults to false on each new instance. Not being transient, it keeps its
             * value through serialization, and it is read through getChose.
             */
            private boolean chose;

            public final String getId() {
                return Id;
            }

            public final void setId(String Id) {
                this.Id = Id;
            }

            public final String getName() {
                return Name;
            }

            public final void setName(String Name) {
                this.Name = Name;
            }

            public final double getPrice() {
                return Price;
            }

            public final void setPrice(double Price) {
                this.Price = Price;
            }

            public final int getUsed() {
                return Used;
            }

            public final void setUsed(int Used) {
                this.Used = Used;
            }

            public final int getCount() {
                return Count;
            }

            public final void setCount(int count) {
                Count = count;
            }

            public final String getCtime() {
                return Ctime;
            }

            public final void setCtime(String ctime) {
                Ctime = ctime;
            }

            public final String getAid() {
                return Aid;
            }

            public final void setAid(String Aid) {
                this.Aid = Aid;
            }

            public final String getStatus() {
                return Status;
            }

            public final void setStatus(String status) {
                Status = status;
            }

            public final Integer getOnlyMember() {
                return OnlyMember;
            }

            public final void setOnlyMember(Integer onlyMember) {
                OnlyMember = onlyMember;
            }

            public final int getMaxAmount() {
                return MaxAmount;
            }

            public final void setMaxAmount(int maxAmount) {
                MaxAmount = maxAmount;
            }

            public final int getHisCount() {
                return HisCount;
            }

            public final void setHisCount(int hisCount) {
                HisCount = hisCount;
            }

            public final boolean getChose() {
                return chose;
            }

            public final void setChose(boolean chose) {
                this.chose = chose;
            }
        }

        @ApiMarker
        @Keep
        public static final class AssistExpensesBean implements Serializable {

            private String Id;
            private String Aid;
            private String Name;
            private String Price;
            private String Count;
            private String Used;
            private String Ctime;
            private String Status;
            /**
             * OnlyMember is a plain int here, so it reads 0 rather than null when never set.
             */
            private int OnlyMember;
            private String MaxAmount;
            /**
             * Sort is text, so ordering by it compares characters, not numbers: "10" sorts before
             * "9" unless the values are parsed first.
             */
            private String Sort;
            private String ExpAssistance;
            private int HisCount;
            /**
             * Checked defaults to false on each new instance and, like every other non-transient
             * field, is kept through serialization.
             */
            private boolean Checked;

            public final String getId() {
                return Id;
            }

            public final void setId(String Id) {
                this.Id = Id;
            }

            public final String getName() {
                return Name;
            }

            public final void setName(String Name) {
                this.Name = Name;
            }

            public final String getPrice() {
                return Price;
            }

            public final void setPrice(String Price) {
                this.Price = Price;
            }

            public final String getUsed() {
                return Used;
            }

            public final void setUsed(String Used) {
                this.Used = Used;
            }

            public final String getCount() {
                return Count;
            }

            public final void setCount(String count) {
                Count = count;
            }

            public final String getCtime() {
                return Ctime;
            }

            public final void setCtime(String ctime) {
                Ctime = ctime;
            }

            public final String getAid() {
                return Aid;
            }

            public final void setAid(String Aid) {
                this.Aid = Aid;
            }

            public final String getStatus() {
                return Status;
            }

            public final void setStatus(String status) {
                Status = status;
            }

            public final int getOnlyMember() {
                return OnlyMember;
            }

            public final void setOnlyMember(int onlyMember) {
                OnlyMember = onlyMember;
            }

            public final String getMaxAmount() {
                return MaxAmount;
            }

            public final void setMaxAmount(String maxAmount) {
                MaxAmount = maxAmount;
            }

            public final String getSort() {
                return Sort;
            }

            public final void setSort(String sort) {
                Sort = sort;
            }

            public final String getExpAssistance() {
                return ExpAssistance;
            }

            public final void setExpAssistance(String expAssistance) {
                ExpAssistance = expAssistance;
            }

            public final int getHisCount() {
                return HisCount;
            }

            public final void setHisCount(int hisCount) {
                HisCount = hisCount;
            }

            public final boolean getChecked() {
                return Checked;
            }

            public final void setChecked(boolean checked) {
                Checked = checked;
            }
        }
    }
}
