/*
 * Holds the signed-in user's profile as a Sugar ORM record that is also Serializable. translate
 * merges a server user model into it, guarding text fields against nulls but overwriting the int
 * flags. The wallet, bank, QR, verification and expiry fields are left alone by translate and
 * change only through their setters. isVip, getIsVip and setIsVip all read or write the same vip
 * field.
 */
package com.zaltaria.flightbible.database;

import android.support.annotation.Keep;

import com.orm.SugarRecord;
import com.zaltaria.flightbible.network.model.BaseUserModel;

import java.io.Serializable;

/**
 * The logged-in user (one Sugar row, the last one saved is the session). Filled from the user JSON
 * of /index/login, /api/user/get and /api/user/modify through translate(BaseUserModel); the
 * wallet and verification fields are copied in by UserInfoResponseHandler and the mine screen.
 * Serializable, so it can be handed to other screens as an extra.
 */
@Keep
public final class User extends SugarRecord implements Serializable {

    /**
     * Sugar builds rows it loads through this empty constructor, so it has to stay public and take
     * no arguments.
     */
    public User() {
    }

    /** ID */
    private String userId;
    /** CustomerID, also the chat user name */
    private String customerId;
    private String sessionId;
    /** LoginID (the phone number for phone logins) */
    private String loginId;
    private String loginType;
    private String status;
    private String commend;
    private String name;
    private String sex;
    /** CloudHeadimg */
    private String avatar;
    /** BackGroundimg, the moments cover */
    private String cover;
    private String realName;
    /** IDNumber */
    private String identityNumber;
    private String mobile;
    /** IsMember: 0 none, 1 VIP, 2 SVIP, 3 ... */
    private int vip;
    /**
     * Overwritten from the model's ticket count on every translate, and also settable directly.
     */
    private int ticket_count;
    private String unionid;
    /** Identification (flying licence certified) */
    private int flyCertify;
    private int companyVerifyStatus;
    private String flyNumber;
    /**
     * Only translate fills this, and it is kept when a reply lacks it, because there is no setter.
     */
    private String easemobPassword;
    private String qrCode;
    /** 0 none, 1 submitted, 2 verified */
    private int verifyStatus;
    /**
     * The three currency amounts are strings and never touched by translate, so a login or profile
     * reply leaves the wallet values from the last setter call in place.
     */
    private String totalCurrency;
    private String freeUsableCurrency;
    private String storeCurrency;
    /**
     * Not set by translate; only setVipExpireDate changes it, independently of vip.
     */
    private long vipExpireDate;
    private int expendNum;
    private String bank;
    private String bankCard;

    /**
     * Copies the user JSON into this user and returns it. Text fields the JSON lacks (null) keep
     * their value, so a partial reply does not wipe the session; the int fields (membership,
     * tickets, certification) are always copied, as the model reads a missing key as 0.
     */
    public User translate(BaseUserModel model) {
        // A null model returns this untouched, so callers can still chain on the result.
        if (model == null) {
            return this;
        }
        // Each guarded copy overwrites only when the reply carries a value. For example, a reply
        // with only Name changes name and keeps userId and sessionId. An empty string is not null,
        // though, and does overwrite.
        if (model.getId() != null) userId = model.getId();
        if (model.getCustomerId() != null) customerId = model.getCustomerId();
        if (model.getSessionId() != null) sessionId = model.getSessionId();
        if (model.getLoginId() != null) loginId = model.getLoginId();
        if (model.getLoginType() != null) loginType = model.getLoginType();
        if (model.getStatus() != null) status = model.getStatus();
        if (model.getCommend() != null) commend = model.getCommend();
        if (model.getName() != null) name = model.getName();
        if (model.getSex() != null) sex = model.getSex();
        if (model.getCloudHeadimg() != null) avatar = model.getCloudHeadimg();
        if (model.getBackgroundImg() != null) cover = model.getBackgroundImg();
        if (model.getRealName() != null) realName = model.getRealName();
        if (model.getIdNumber() != null) identityNumber = model.getIdNumber();
        if (model.getMobile() != null) mobile = model.getMobile();
        // Unguarded, unlike the text fields: a stored vip of 2 becomes whatever the reply carries,
        // 0 included, so a partial reply can drop the level until the next full one.
        vip = model.getIsMember();
        ticket_count = model.getTicketCount();
        if (model.getUnionid() != null) unionid = model.getUnionid();
        // Identification is stored as flyCertify, copied unguarded like vip and
        // companyVerifyStatus.
        flyCertify = model.getIdentification();
        companyVerifyStatus = model.getCompanyVerifyStatus();
        if (model.getFlyNumber() != null) flyNumber = model.getFlyNumber();
        if (model.getEasemobPassword() != null) easemobPassword = model.getEasemobPassword();
        // Returns the same instance, not a copy, so changes here are seen by every holder of this
        // user.
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * loginType, status, commend, sex, unionid, flyNumber and easemobPassword have getters but no
     * setters, so translate is their only writer.
     */
    public String getLoginType() {
        return loginType;
    }

    public String getStatus() {
        return status;
    }

    public String getCommend() {
        return commend;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** Membership level (IsMember); Kotlin reads it as the property isVip. */
    public int isVip() {
        return vip;
    }

    /**
     * Same field as isVip, in the get-prefixed form for readers that want the bean name.
     */
    public int getIsVip() {
        return vip;
    }

    /**
     * Writes the one field that both isVip and getIsVip return; the next translate overwrites it
     * again.
     */
    public void setIsVip(int vip) {
        this.vip = vip;
    }

    public int getTicket_count() {
        return ticket_count;
    }

    public void setTicket_count(int ticket_count) {
        this.ticket_count = ticket_count;
    }

    public String getUnionid() {
        return unionid;
    }

    /**
     * Holds the model's Identification value as copied in by translate.
     */
    public int getFlyCertify() {
        return flyCertify;
    }

    public int getCompanyVerifyStatus() {
        return companyVerifyStatus;
    }

    public void setCompanyVerifyStatus(int companyVerifyStatus) {
        this.companyVerifyStatus = companyVerifyStatus;
    }

    public String getFlyNumber() {
        return flyNumber;
    }

    public String getEasemobPassword() {
        return easemobPassword;
    }

    /**
     * qrCode is never filled by translate, so it stays null until setQrCode is called.
     */
    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * verifyStatus is separate from companyVerifyStatus: translate leaves this one alone and
     * overwrites the company one.
     */
    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getTotalCurrency() {
        return totalCurrency;
    }

    public void setTotalCurrency(String totalCurrency) {
        this.totalCurrency = totalCurrency;
    }

    public String getFreeUsableCurrency() {
        return freeUsableCurrency;
    }

    public void setFreeUsableCurrency(String freeUsableCurrency) {
        this.freeUsableCurrency = freeUsableCurrency;
    }

    public String getStoreCurrency() {
        return storeCurrency;
    }

    public void setStoreCurrency(String storeCurrency) {
        this.storeCurrency = storeCurrency;
    }

    public long getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(long vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public int getExpendNum() {
        return expendNum;
    }

    public void setExpendNum(int expendNum) {
        this.expendNum = expendNum;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }
}
