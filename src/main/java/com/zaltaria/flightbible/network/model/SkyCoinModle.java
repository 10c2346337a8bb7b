/*
 * Holds the reply of a sky-coin query. The inherited response wrapper carries one DataBean, which
 * holds a count, an activity id and a nested BaseInfoBean with the wallet's balances, rates and
 * owner details. All three types are plain mutable holders with one getter and one setter per
 * field and no other logic, so nothing here validates, converts or derives a value. A field that
 * is never set keeps its Java default: null for references, 0 or 0.0 for numbers. @Keep on each
 * type keeps it through code shrinking, so code that reaches these members by name still finds
 * them.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import kotlin.Metadata;

/**
 * 获取天空币接口返回的获取天空币详情的数据Model
 */

@Metadata
@Keep
public final class SkyCoinModle extends IResponseModel {

    /**
     * Stays null until setData is called or the field is filled directly, so callers must check
     * getData() before reading BaseInfo, Count or ActivityId.
     */
    private DataBean Data;

    public final DataBean getData() {
        return Data;
    }

    public final void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Groups the count and activity id with the wallet details. No rule ties Count or ActivityId
     * to BaseInfo, and BaseInfo may be null while Count still reads 0.
     */
    @Metadata
    @Keep
    public static final class DataBean {

        private BaseInfoBean BaseInfo;
        /**
         * A primitive int, so an absent value is indistinguishable from a real count of 0.
         */
        private int Count;
        private String ActivityId;

        public final BaseInfoBean getBaseInfo() {
            return BaseInfo;
        }

        public final void setBaseInfo(BaseInfoBean BaseInfo) {
            this.BaseInfo = BaseInfo;
        }

        public final int getCount() {
            return Count;
        }

        public final void setCount(int Count) {
            this.Count = Count;
        }

        public final String getActivityId() {
            return ActivityId;
        }

        public final void setActivityId(String ActivityId) {
            this.ActivityId = ActivityId;
        }

        /**
         * Wallet snapshot whose amounts are doubles. Binary floating point does not add decimals
         * exactly (0.1 + 0.2 gives 0.30000000000000004), so round or format amounts for display
         * and compare them with a tolerance rather than ==.
         */
        @Metadata
        @Keep
        public static final class BaseInfoBean {
            private int Id;                  // 天币id号
            private int Uid;                 // 天币拥有者id
            /**
             * FcoinRate and IceFcoinRate are stored exactly as received; nothing here scales them
             * or checks their range.
             */
            private double FcoinRate;
            private double IceFcoinRate;
            private double TotalFCoin;        // 自由天币的总金额
            private double FreeUsableFCoin;   // 自由天币 可用
            private double UnfreeUsableFCoin;
            private double ShoppingOnlyFCoin; // 购物天币 可用
            /**
             * The field declarations carry on below these accessors. Member order has no effect on
             * access, so new fields and accessors can go anywhere in the class.
             */
            public final double getFcoinRate() {
                return FcoinRate;
            }

            public final void setFcoinRate(double FcoinRate) {
                this.FcoinRate = FcoinRate;
            }

            public final double getIceFcoinRate() {
                return IceFcoinRate;
            }

            public final void setIceFcoinRate(double IceFcoinRate) {
                this.IceFcoinRate = IceFcoinRate;
            }

            /**
             * Held in a 32-bit int, so it cannot store any value above 2147483647; widening it to
             * long would also change the getter and setter signatures.
             */
            private int LastLoginTime;        // 最后一次登陆时间
            private String Name; // 钱包的持有人名字
            private String Phone;
            private String Wallet;
            private String PasswordTip;       // 支付密码的提示字符
            private double TransferRate;      // 转账申请手续费率
            private double Income;            // 收入
            private double Outcome;           // 支出
            /**
             * City and AddressDetail are free-text Strings and may be null when unset.
             */
            private String City;
            private String AddressDetail;
            /**
             * The ice-coin amounts (remaining, thawed, total and thawable) are independent fields,
             * and nothing here keeps them consistent with one another.
             */
            private double RemainIceFCoin;
            private double HasThawIceFCoin;
            /**
             * Kept as a String, unlike the double amounts around it, so it must be parsed (for
             * example with Double.parseDouble) before any arithmetic. Parsing a null or
             * non-numeric value throws.
             */
            private String EqualCNY;
            private double TotalIceFCoin;
            private double CanThawIceFCoin;
            /**
             * Another independent double balance with no link to TotalFCoin or the ice-coin
             * fields.
             */
            private double BlueSkyCoin;
            public final double getBlueSkyCoin() {
                return BlueSkyCoin;
            }

            public final void setBlueSkyCoin(double BlueSkyCoin) {
                this.BlueSkyCoin = BlueSkyCoin;
            }

            public final double getCanThawIceFCoin() {
                return CanThawIceFCoin;
            }

            public final void setCanThawIceFCoin(double CanThawIceFCoin) {
                this.CanThawIceFCoin = CanThawIceFCoin;
            }

            public final double getTotalIceFCoin() {
                return TotalIceFCoin;
            }

            public final void setTotalIceFCoin(double TotalIceFCoin) {
                this.TotalIceFCoin = TotalIceFCoin;
            }

            public final String getEqualCNY() {
                return EqualCNY;
            }

            public final void setEqualCNY(String EqualCNY) {
                this.EqualCNY = EqualCNY;
            }

            public final double getHasThawIceFCoin() {
                return HasThawIceFCoin;
            }

            public final void setHasThawIceFCoin(double HasThawIceFCoin) {
                this.HasThawIceFCoin = HasThawIceFCoin;
            }

            public final double getRemainIceFCoin() {
                return RemainIceFCoin;
            }

            public final void setRemainIceFCoin(double RemainIceFCoin) {
                this.RemainIceFCoin = RemainIceFCoin;
            }

            public final String getAddressDetail() {
                return AddressDetail;
            }

            public final void setAddressDetail(String AddressDetail) {
                this.AddressDetail = AddressDetail;
            }

            public final String getCity() {
                return City;
            }

            public final void setCity(String City) {
                this.City = City;
            }

            public final double getIncome() {
                return Income;
            }

            public final void setIncome(double Income) {
                this.Income = Income;
            }

            public final double getOutcome() {
                return Outcome;
            }

            public final void setOutcome(double Outcome) {
                this.Outcome = Outcome;
            }

            public final String getName() {
                return Name;
            }

            public final void setName(String Name) {
                this.Name = Name;
            }

            public final String getPhone() {
                return Phone;
            }

            public final void setPhone(String Phone) {
                this.Phone = Phone;
            }

            public final int getId() {
                return Id;
            }

            public final void setId(int Id) {
                this.Id = Id;
            }

            public final int getUid() {
                return Uid;
            }

            public final void setUid(int Uid) {
                this.Uid = Uid;
            }

            public final double getTotalFCoin() {
                return TotalFCoin;
            }

            public final void setTotalFCoin(double TotalFCoin) {
                this.TotalFCoin = TotalFCoin;
            }

            public final double getFreeUsableFCoin() {
                return FreeUsableFCoin;
            }

            public final void setFreeUsableFCoin(double FreeUsableFCoin) {
                this.FreeUsableFCoin = FreeUsableFCoin;
            }

            public final double getUnfreeUsableFCoin() {
                return UnfreeUsableFCoin;
            }

            public final void setUnfreeUsableFCoin(double UnfreeUsableFCoin) {
                this.UnfreeUsableFCoin = UnfreeUsableFCoin;
            }

            public final double getShoppingOnlyFCoin() {
                return ShoppingOnlyFCoin;
            }

            public final void setShoppingOnlyFCoin(double ShoppingOnlyFCoin) {
                this.ShoppingOnlyFCoin = ShoppingOnlyFCoin;
            }

            public final int getLastLoginTime() {
                return LastLoginTime;
            }

            public final void setLastLoginTime(int LastLoginTime) {
                this.LastLoginTime = LastLoginTime;
            }

            public final String getWallet() {
                return Wallet;
            }

            public final void setWallet(String Wallet) {
                this.Wallet = Wallet;
            }

            public final String getPasswordTip() {
                return PasswordTip;
            }

            public final void setPasswordTip(String PasswordTip) {
                this.PasswordTip = PasswordTip;
            }

            public final double getTransferRate() {
                return TransferRate;
            }

            public final void setTransferRate(double TransferRate) {
                this.TransferRate = TransferRate;
            }
        }
    }
}
