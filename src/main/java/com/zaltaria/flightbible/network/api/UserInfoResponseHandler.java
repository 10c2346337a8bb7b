/*
 * Handles the user-data response by writing it into the logged-in user held by UserManager and
 * announcing the change on the default EventBus. onSuccess drops anything that is not a UIRModel
 * with data, and does nothing when no one is logged in. Otherwise it copies ten fields one by one
 * and then calls translate with the whole record. Up to two events follow: the response itself on
 * a first login, then the current user. validateParameter accepts every parameter map, and
 * onFailure only checks its argument.
 */
package com.zaltaria.flightbible.network.api;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.model.IResponseModel;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

/**
 * "用户数据"响应处理者
 *
 */
@Metadata
public final class UserInfoResponseHandler implements ModelCallback {

    /**
     * Package-private; UserInfoRequestManager creates the instance it installs.
     */
    UserInfoResponseHandler() {
    }

    @Override
    public boolean validateParameter(Map<String, ?> parameter) {
        // Always returns true, so no parameter map is rejected here.
        return true;
    }

    @Override
    public void onSuccess(IResponseModel response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // A response of another model type is ignored silently, as is one whose Data is null.
        if (!(response instanceof UserInfoRequestManager.UIRModel)) {
            return;
        }
        if (((UserInfoRequestManager.UIRModel) response).getData() == null) {
            return;
        }

        // When no user is logged in, the response is dropped and neither event is posted.
        if (UserManager.Companion.getInstance().isLoggedIn()) {
            // getUser is called again before each assignment, and each copy is skipped on its own
            // if that call returns null.
            User user1 = UserManager.Companion.getInstance().getUser();
            if (user1 != null) {
                UserInfoRequestManager.UIRModel.UserData data = ((UserInfoRequestManager.UIRModel) response).getData();
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                // The avatar comes from getCloudHeadimg and the name from getName, both inherited
                // from BaseUserModel.
                user1.setAvatar(data.getCloudHeadimg());
            }

            User user2 = UserManager.Companion.getInstance().getUser();
            if (user2 != null) {
                UserInfoRequestManager.UIRModel.UserData data = ((UserInfoRequestManager.UIRModel) response).getData();
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                user2.setName(data.getName());
            }

            User user3 = UserManager.Companion.getInstance().getUser();
            if (user3 != null) {
                UserInfoRequestManager.UIRModel.UserData data = ((UserInfoRequestManager.UIRModel) response).getData();
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                // The currency strings are copied as received, and the shopping-only amount goes
                // to setStoreCurrency.
                user3.setTotalCurrency(data.getTotalFCoin());
            }

            User user4 = UserManager.Companion.getInstance().getUser();
            if (user4 != null) {
                UserInfoRequestManager.UIRModel.UserData data = ((UserInfoRequestManager.UIRModel) response).getData();
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                user4.setFreeUsableCurrency(data.getFreeUsableFCoin());
            }

            User user5 = UserManager.Companion.getInstance().getUser();
            if (user5 != null) {
                UserInfoRequestManager.UIRModel.UserData data = ((UserInfoRequestManager.UIRModel) response).getData();
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                user5.setStoreCurrency(data.getShoppingOnlyFCoin());
            }

            User user6 = UserManager.Companion.getInstance().getUser();
            if (user6 != null) {
                UserInfoRequestManager.UIRModel.UserData data = ((UserInfoRequestManager.UIRModel) response).getData();
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                // The member end timestamp is stored as the VIP expiry date, and ExportNum below
                // goes to setExpendNum.
                user6.setVipExpireDate(data.getMemberEndTime());
            }

            User user7 = UserManager.Companion.getInstance().getUser();
            if (user7 != null) {
                UserInfoRequestManager.UIRModel.UserData data = ((UserInfoRequestManager.UIRModel) response).getData();
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                user7.setExpendNum(data.getExportNum());
            }

            User user8 = UserManager.Companion.getInstance().getUser();
            if (user8 != null) {
                UserInfoRequestManager.UIRModel.UserData data = ((UserInfoRequestManager.UIRModel) response).getData();
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                user8.setBank(data.getBank());
            }

            User user9 = UserManager.Companion.getInstance().getUser();
            if (user9 != null) {
                UserInfoRequestManager.UIRModel.UserData data = ((UserInfoRequestManager.UIRModel) response).getData();
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                user9.setBankCard(data.getBankCard());
            }
            User user10 = UserManager.Companion.getInstance().getUser();
            if (user10 != null) {
                UserInfoRequestManager.UIRModel.UserData data = ((UserInfoRequestManager.UIRModel) response).getData();
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                user10.setVerifyStatus(data.getVerifyStatus());
            }

            User user11 = UserManager.Companion.getInstance().getUser();
            if (user11 != null) {
                UserInfoRequestManager.UIRModel.UserData data = ((UserInfoRequestManager.UIRModel) response).getData();
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                // translate runs after the single-field copies, so any field it also sets ends up
                // with its value.
                user11.translate(data);
            }
            {
                UserInfoRequestManager.UIRModel.UserData data = ((UserInfoRequestManager.UIRModel) response).getData();
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                // Only the value 1 marks a first login. Subscribers then receive the UIRModel
                // itself, before the user event below.
                if (data.getIsFirstLogin() == 1) {
                    EventBus.getDefault().post(response);
                }
            }
            // Posted on every success while a user is logged in, carrying whatever getUser returns
            // at this point.
            EventBus.getDefault().post(UserManager.Companion.getInstance().getUser());
        }
    }

    @Override
    public void onFailure(IResponseModel response) {
        // A failure is only checked for null; nothing is updated or posted.
        Intrinsics.checkParameterIsNotNull(response, "response");
    }
}
