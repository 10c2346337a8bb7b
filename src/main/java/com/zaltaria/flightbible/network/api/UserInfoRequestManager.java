/*
 * Sets up the user-data request. The constructor installs a UserInfoParamsProvider as the request
 * info and a UserInfoResponseHandler as the listener on the BaseApiRequest base. UIRModel is the
 * type the response body is parsed into, and the handler then copies its UserData fields into the
 * current user. Each request therefore carries the cid and sessionid of whoever is logged in when
 * the params are built.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.BaseUserModel;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 用户数据接口
 *
 */
@Metadata
public final class UserInfoRequestManager extends BaseApiRequest<UserInfoRequestManager.UIRModel> {

    /**
     * Field initializers run after super returns and before the constructor body, so both objects
     * exist by the time they are installed below.
     */
    private final UserInfoParamsProvider userInfoParams = new UserInfoParamsProvider();
    private final UserInfoResponseHandler userInfoHandler = new UserInfoResponseHandler();

    public UserInfoRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // These calls run after the superclass constructor has received onResponseListener, so the
        // request info and response handling set here are installed last.
        setRequestInfo(userInfoParams);
        setRequestListener(userInfoHandler);
    }

    // Default-argument form: bit 2 of mask leaves the listener out (null).
    public UserInfoRequestManager(Context context, RequestListener onResponseListener, int mask, DefaultConstructorMarker marker) {
        // For example, mask 3 gives 3 & 2 = 2 and drops the listener, while mask 1 gives 0 and
        // keeps it.
        this(context, (mask & 2) != 0 ? null : onResponseListener);
    }

    /**
     * Response envelope in which the JSON key "Data" holds the user record.
     */
    @Metadata
    public static final class UIRModel extends IResponseModel {
        @SerializedName("Data")
        private UserData data;

        public final UserData getData() {
            return data;
        }

        public final void setData(UserData data) {
            this.data = data;
        }

        /**
         * Extends BaseUserModel, which supplies further getters such as getName and
         * getCloudHeadimg that the response handler reads.
         */
        @Metadata
        public static final class UserData extends BaseUserModel {
            /**
             * 总可用货币
             */
            @SerializedName("TotalFCoin")
            private String totalFCoin;
            /**
             * 免费可用货币
             */
            @SerializedName("FreeUsableFCoin")
            private String freeUsableFCoin;
            /**
             * 商城专用货币
             */
            @SerializedName("ShoppingOnlyFCoin")
            private String shoppingOnlyFCoin;
            /**
             * 会员截止时间戳
             */
            @SerializedName("MemberEndTime")
            private long memberEndTime;

            /**
             * Like MemberEndTime and the other primitive fields here, this stays 0 when its key is
             * absent from the reply.
             */
            @SerializedName("ExportNum")
            private int exportNum;
            /**
             * 用户开户行
             */
            @SerializedName("Bank")
            private String bank;
            /**
             * 银行卡号
             */
            @SerializedName("BankCard")
            private String bankCard;
            /**
             * 身份验证状态
             */
            @SerializedName("VerifyStatus")
            private int verifyStatus;
            /**
             * 剩余冰封
             */
            @SerializedName("RemainIceFCoin")
            private String remainIceFCoin;
            /**
             * 可解封
             */
            @SerializedName("CanThawIceFCoin")
            private Double canThawIceFCoin;

            /**
             * The handler treats only the value 1 as a first login, and only then posts the whole
             * response as an event.
             */
            @SerializedName("IsFirstLogin")
            private int isFirstLogin;

            /**
             * The currency amounts arrive as strings and are handed on without parsing.
             */
            public final String getTotalFCoin() {
                return totalFCoin;
            }

            public final String getFreeUsableFCoin() {
                return freeUsableFCoin;
            }

            public final String getShoppingOnlyFCoin() {
                return shoppingOnlyFCoin;
            }

            public final long getMemberEndTime() {
                return memberEndTime;
            }

            public final int getExportNum() {
                return exportNum;
            }

            public final String getBank() {
                return bank;
            }

            public final String getBankCard() {
                return bankCard;
            }

            public final int getVerifyStatus() {
                return verifyStatus;
            }

            public final String getRemainIceFCoin() {
                return remainIceFCoin;
            }

            /**
             * A boxed Double, so unlike the primitive fields it returns null when the key was
             * absent.
             */
            public final Double getCanThawIceFCoin() {
                return canThawIceFCoin;
            }

            public final int getIsFirstLogin() {
                return isFirstLogin;
            }
        }
    }
}
