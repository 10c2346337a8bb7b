/*
 * Builds login parameters from values set through chainable setters and sends them to the login
 * path. The request info is created inline in the constructor and reads the fields each time
 * getParams runs. Fields left null are omitted from the map, but a device type of "0" is always
 * added. The reply's Data object is decoded into a BaseUserModel.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.BaseUserModel;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

public final class LoginRequestManager extends BaseApiRequest<LoginRequestManager.LoginResponseModel> {
    private String nickname;
    private String pic;
    private String validCode;
    private String phoneNumber;
    private String unionId;
    private String loginType;
    private String devId;

    public LoginRequestManager(Context context, RequestListener responseListener) {
        super(context, responseListener);
        setRequestInfo(new RequestInfo() {
            @Override
            public Map<String, Object> getParams() {
                Map<String, Object> params = new HashMap<>();
                if (nickname != null) {
                    params.put("nickname", nickname);
                }

                if (pic != null) {
                    params.put("pic", pic);
                }

                // A password is sent only when both a code and a phone number are set; the phone
                // number goes into both the digest and logid.
                if (validCode != null && phoneNumber != null) {
                    if ("0".equals(validCode)) {
                        //验证码为"0"时，用unionId + 手机号生成密码
                        params.put("password", MD5Util.md5(unionId + "SALT_PLACEHOLDER" + phoneNumber));

                    } else {
                        // Any other code is hashed with MD5 over the code, a fixed string and the
                        // phone number, joined in that order, so changing the order or the joining
                        // string changes the digest that is sent.
                        params.put("password", MD5Util.md5(validCode + "SALT_PLACEHOLDER" + phoneNumber));
                    }
                }

                if (phoneNumber != null) {
                    params.put("logid", phoneNumber);
                }

                if (devId != null) {
                    params.put("devid", devId);
                }
                if (loginType != null) {
                    params.put("logintype", loginType);
                }
                if (unionId != null) {
                    params.put("unionid", unionId);
                }
                // Added on every call, whatever the other fields hold.
                params.put("devtype", "0");
                return params;
            }

            @Override
            public String getPath() {
                return "/api/user/login";
            }

            @Override
            public int getRequestType() {
                return 1;
            }
        });
    }

    /**
     * Each setter returns this, so a login can be set up in one chained expression; none of them
     * sends a request.
     */
    public LoginRequestManager setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public LoginRequestManager setPic(String pic) {
        this.pic = pic;
        return this;
    }

    public LoginRequestManager setValidCode(String validCode) {
        this.validCode = validCode;
        return this;
    }

    public LoginRequestManager setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public LoginRequestManager setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public LoginRequestManager setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    /**
     * Sent as unionid and also read by the password branch, so it must be set before execute when
     * the code is "0".
     */
    public LoginRequestManager setUnionId(String unionId) {
        this.unionId = unionId;
        return this;
    }

    public static final class LoginResponseModel extends IResponseModel {
        @SerializedName("Data")
        private BaseUserModel data;

        public BaseUserModel getData() {
            return data;
        }

        public void setData(BaseUserModel data) {
            this.data = data;
        }
    }
}
