/*
 * Mutable holder for a login response: a status code, a message and one nested Data record of user
 * and account fields. All fields are public, and the accessors only read or write them, with no
 * checks or conversions beyond boxing the code. All Data fields except ID and is_auth are Strings,
 * so numeric or time values arrive as text and are parsed where they are used.
 */
package com.zaltaria.flightbible.bean;

public class LoginBean {


    /**
     * Primitive int, so an unset code reads as 0.
     */
    public int code;
    public String message;
    public Data data;

    /**
     * Boxes the int on return, so this never returns null, even when the field was never set.
     */
    public Integer getCode() {
        return code;
    }

    /**
     * Unboxes on assignment, so passing null throws NullPointerException.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored Data itself, which is null until assigned.
     */
    public Data getData() {
        return data;
    }

    /**
     * Replaces the whole Data reference; no fields are merged from the old value.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * An inner, non-static class: each Data holds a reference to an enclosing LoginBean and can
     * only be created through one, as in bean.new Data(), not new LoginBean.Data().
     */
    public class Data {

        /**
         * Fields are public and unvalidated, and the getters and setters below read and write them
         * directly, so code may use either path and both see the same value.
         */
        public String Identity;

        public String FlyNumber;
        public String Identification;
        public String SessionId;
        public String Birthday;
        public String RealName;
        public String IDNumber;
        public String PublicMobile;
        public String ApiUserGet;
        public String Bank;
        public String BankCard;
        public String BackGroundimg;
        public String CertificatedInfo;
        public String City;
        public String CloudHeadimg;
        public String Company;
        /**
         * CompanyVerifyStatus and VerifyStatus are separate text fields; each starts as null.
         */
        public String  CompanyVerifyStatus;
        public String Constellation;
        public String CountAttention;
        /**
         * Stored as text, like UpdateTimeLong, so a caller converting it with Long.parseLong gets
         * NumberFormatException on a null or non-numeric value.
         */
        public String CreateTimeLong;
        public String  DefaultPayChannel;
        public String DevID;
        public String Dynamic;
        public String EasemobPassword;
        public String Email;
        public String ComeFrom;
        public String Commend;
        public String CustomerID;
        public String Headimg;
        /**
         * Age, Height and Weight are text too; unset values are null, not 0.
         */
        public String Age;
        public String Height;
        public String Weight;
        public String Name;
        public String LoginID;
        public String LoginType;
        /**
         * MemberEndTime and MemberFee are text; no date or amount parsing happens in this class.
         */
        public String  MemberEndTime;
        public String MemberFee;
        public String Address;
        public String IceFCoin;
        public String Mobile;
        public String SvipUsed;
        /**
         * The only int field in Data and separate from the String id below; an unset ID reads as
         * 0.
         */
        public int ID;
        public String is_blacklist;
        public String is_new;
        public String level;
        public String Pid;

        /**
         * The accessors for Password sit above its declaration; field order in the class has no
         * effect on them.
         */
        public String getPassword() {
            return Password;
        }

        public void setPassword(String password) {
            Password = password;
        }

        public String Password;
        public String Introduce;
        public String Unionid;
        public String PartnerNumOne;
        public String PartnerNumTwo;
        public String UpdateTimeLong;
        public String UserType;
        public String VerifyStatus;
        public String weightiness;
        public String PublishActivityOffline;
        public String parent_id;
        public String token;
        /**
         * Distinct from ID above: Java names are case-sensitive, so id (String) and ID (int) are
         * two fields with the separate accessors getId and getID.
         */
        public String id;
        /**
         * The only boolean field; it defaults to false when never set.
         */
        public boolean is_auth;
        public String Sex;
        public String IsMember;
        public String Status;

        /**
         * Under JavaBeans naming this getter exposes a property named ID while getId exposes id,
         * so introspecting tools see two properties.
         */
        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        /**
         * Returns the field as set, which is null when never assigned, as for each String field
         * here.
         */
        public String getUnionid() {
            return Unionid;
        }

        public void setUnionid(String unionid) {
            Unionid = unionid;
        }

        public String getLoginType() {
            return LoginType;
        }

        public void setLoginType(String loginType) {
            LoginType = loginType;
        }

        public String getCustomerID() {
            return CustomerID;
        }

        public void setCustomerID(String customerID) {
            CustomerID = customerID;
        }

        /**
         * LoginID and LoginType are independent text fields; nothing here ties one to the other.
         */
        public String getLoginID() {
            return LoginID;
        }

        public void setLoginID(String loginID) {
            LoginID = loginID;
        }

        public String getFlyNumber() {
            return FlyNumber;
        }

        public void setFlyNumber(String flyNumber) {
            FlyNumber = flyNumber;
        }

        public String getIdentification() {
            return Identification;
        }

        public void setIdentification(String identification) {
            Identification = identification;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        /**
         * Returns the raw text; no conversion to a number or date happens here.
         */
        public String getCreateTimeLong() {
            return CreateTimeLong;
        }

        public void setCreateTimeLong(String createTimeLong) {
            CreateTimeLong = createTimeLong;
        }

        public String getUpdateTimeLong() {
            return UpdateTimeLong;
        }

        public void setUpdateTimeLong(String updateTimeLong) {
            UpdateTimeLong = updateTimeLong;
        }

        public String getUserType() {
            return UserType;
        }

        public void setUserType(String userType) {
            UserType = userType;
        }

        public String getEasemobPassword() {
            return EasemobPassword;
        }

        public void setEasemobPassword(String easemobPassword) {
            EasemobPassword = easemobPassword;
        }

        public String getCommend() {
            return Commend;
        }

        public void setCommend(String commend) {
            Commend = commend;
        }

        public String getDevID() {
            return DevID;
        }

        public void setDevID(String devID) {
            DevID = devID;
        }

        /**
         * Name and RealName are separate fields; setting one leaves the other untouched.
         */
        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getIdentity() {
            return Identity;
        }

        public void setIdentity(String identity) {
            Identity = identity;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String sex) {
            Sex = sex;
        }

        public String getBackGroundimg() {
            return BackGroundimg;
        }

        public void setBackGroundimg(String backGroundimg) {
            BackGroundimg = backGroundimg;
        }

        /**
         * Headimg, CloudHeadimg and BackGroundimg are three separate text fields, each with its
         * own pair of accessors.
         */
        public String getHeadimg() {
            return Headimg;
        }

        public void setHeadimg(String headimg) {
            Headimg = headimg;
        }

        public String getCloudHeadimg() {
            return CloudHeadimg;
        }

        public void setCloudHeadimg(String cloudHeadimg) {
            CloudHeadimg = cloudHeadimg;
        }

        public String getSessionId() {
            return SessionId;
        }

        public void setSessionId(String sessionId) {
            SessionId = sessionId;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String realName) {
            RealName = realName;
        }

        /**
         * Under JavaBeans naming getIDNumber maps to a property named IDNumber, since a name
         * starting with two capitals is not decapitalized.
         */
        public String getIDNumber() {
            return IDNumber;
        }

        /**
         * Uses this. because the parameter shadows the field of the same name; without it the
         * assignment would write the parameter to itself.
         */
        public void setIDNumber(String IDNumber) {
            this.IDNumber = IDNumber;
        }

        public String getDefaultPayChannel() {
            return DefaultPayChannel;
        }

        public void setDefaultPayChannel(String defaultPayChannel) {
            DefaultPayChannel = defaultPayChannel;
        }

        public String getPid() {
            return Pid;
        }

        public void setPid(String pid) {
            Pid = pid;
        }

        public String getIsMember() {
            return IsMember;
        }

        public void setIsMember(String isMember) {
            IsMember = isMember;
        }

        public String getVerifyStatus() {
            return VerifyStatus;
        }

        public void setVerifyStatus(String verifyStatus) {
            VerifyStatus = verifyStatus;
        }

        public String getCertificatedInfo() {
            return CertificatedInfo;
        }

        public void setCertificatedInfo(String certificatedInfo) {
            CertificatedInfo = certificatedInfo;
        }

        public String getBank() {
            return Bank;
        }

        public void setBank(String bank) {
            Bank = bank;
        }

        public String getBankCard() {
            return BankCard;
        }

        public void setBankCard(String bankCard) {
            BankCard = bankCard;
        }

        /**
         * Returns the fee as text, so formatting and arithmetic are left to callers.
         */
        public String getMemberFee() {
            return MemberFee;
        }

        public void setMemberFee(String memberFee) {
            MemberFee = memberFee;
        }

        public String getMemberEndTime() {
            return MemberEndTime;
        }

        public void setMemberEndTime(String memberEndTime) {
            MemberEndTime = memberEndTime;
        }

        public String getPartnerNumTwo() {
            return PartnerNumTwo;
        }

        public void setPartnerNumTwo(String partnerNumTwo) {
            PartnerNumTwo = partnerNumTwo;
        }

        /**
         * PartnerNumOne and PartnerNumTwo are separate text fields; their accessor pairs appear
         * here in reverse order, which has no effect.
         */
        public String getPartnerNumOne() {
            return PartnerNumOne;
        }

        public void setPartnerNumOne(String partnerNumOne) {
            PartnerNumOne = partnerNumOne;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String email) {
            Email = email;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String birthday) {
            Birthday = birthday;
        }

        public String getConstellation() {
            return Constellation;
        }

        public void setConstellation(String constellation) {
            Constellation = constellation;
        }

        public String getCompany() {
            return Company;
        }

        public void setCompany(String company) {
            Company = company;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getSvipUsed() {
            return SvipUsed;
        }

        public void setSvipUsed(String svipUsed) {
            SvipUsed = svipUsed;
        }

        public String getComeFrom() {
            return ComeFrom;
        }

        public void setComeFrom(String comeFrom) {
            ComeFrom = comeFrom;
        }

        /**
         * Returns the text as stored, with no numeric conversion.
         */
        public String getIceFCoin() {
            return IceFCoin;
        }

        public void setIceFCoin(String iceFCoin) {
            IceFCoin = iceFCoin;
        }

        public String getApiUserGet() {
            return ApiUserGet;
        }

        public void setApiUserGet(String apiUserGet) {
            ApiUserGet = apiUserGet;
        }

        public String getPublicMobile() {
            return PublicMobile;
        }

        public void setPublicMobile(String publicMobile) {
            PublicMobile = publicMobile;
        }

        public String getCompanyVerifyStatus() {
            return CompanyVerifyStatus;
        }

        public void setCompanyVerifyStatus(String companyVerifyStatus) {
            CompanyVerifyStatus = companyVerifyStatus;
        }

        public String getCountAttention() {
            return CountAttention;
        }

        public void setCountAttention(String countAttention) {
            CountAttention = countAttention;
        }

        public String getDynamic() {
            return Dynamic;
        }

        public void setDynamic(String dynamic) {
            Dynamic = dynamic;
        }

        public String getPublishActivityOffline() {
            return PublishActivityOffline;
        }

        public void setPublishActivityOffline(String publishActivityOffline) {
            PublishActivityOffline = publishActivityOffline;
        }

        public String getIntroduce() {
            return Introduce;
        }

        public void setIntroduce(String introduce) {
            Introduce = introduce;
        }

        /**
         * Returns text; a missing value is null rather than 0, unlike the int ID.
         */
        public String getAge() {
            return Age;
        }

        public void setAge(String age) {
            Age = age;
        }

        public String getHeight() {
            return Height;
        }

        public void setHeight(String height) {
            Height = height;
        }

        public String getWeight() {
            return Weight;
        }

        public void setWeight(String weight) {
            Weight = weight;
        }

        /**
         * Unlike is_auth, this and is_blacklist are Strings, so they carry whatever text was set
         * rather than true or false.
         */
        public String getIs_new() {
            return is_new;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public String getIs_blacklist() {
            return is_blacklist;
        }

        public void setIs_blacklist(String is_blacklist) {
            this.is_blacklist = is_blacklist;
        }

        /**
         * Returns level as text, so comparing levels numerically means parsing first.
         */
        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getWeightiness() {
            return weightiness;
        }

        public void setWeightiness(String weightiness) {
            this.weightiness = weightiness;
        }

        /**
         * Separate from Pid; each has its own field, so setting one leaves the other unchanged.
         */
        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        /**
         * Returns the token text unchanged; this class does not check or refresh it.
         */
        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Returns the String id, not the int ID returned by getID.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * JavaBeans reads a boolean getter named isX as property X, so this exposes a property
         * named is_auth, matching the field.
         */
        public boolean isIs_auth() {
            return is_auth;
        }

        /**
         * Takes a primitive boolean, so null cannot be passed.
         */
        public void setIs_auth(boolean is_auth) {
            this.is_auth = is_auth;
        }

        public String getMobile() {
            return Mobile;
        }

        /**
         * The last accessor pair; Mobile is separate from PublicMobile, which has its own pair.
         */
        public void setMobile(String mobile) {
            Mobile = mobile;
        }
    }
}
