/*
 * Builds the parameter map for a user-profile update call to "/api/user/mduser" from fields set
 * through chained setters. The constructor hands the anonymous RequestInfo to the base class.
 * Callers then set credentials with bindUser or setUserCredentials, add any profile fields, and
 * run the request. getParams reads the fields only when it is called, so every setter must run
 * before that, and fields left null are not sent. The reply is parsed into MDURModel, whose user
 * data sits under the JSON key "Data".
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.BaseUserModel;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.network.model.UserInfoDModle;
import com.zaltaria.flightbible.network.model.UserInfoModle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MDUserRequestManager extends BaseApiRequest<MDUserRequestManager.MDURModel> {

    /**
     * Identity fields sent as "cid", "loginid" and "sessionid". They come from a User or are given
     * directly, and stay null, and so are not sent, until one of those two setters runs.
     */
    private String userId;
    private String loginId;
    private String sessionId;
    private String name;
    private String sex;
    private String headImg;
    private String bgImg;
    private String realName;
    private String mobile;
    private String smsCode;
    private String idNumber;
    private String constellation;
    private String birthday;
    private String address;
    private String company;
    private String gender;
    private String email;
    /**
     * Copy of the profile's fly info in the UserInfoDModle shape, sent whole under "flyinfo"; only
     * setUserInfo fills it.
     */
    private List<UserInfoDModle.DataBean.FlyInfoBean> flyInfos;


    private final RequestInfo request = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 1;
        }

        @Override
        public int getRequestMode() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/user/mduser";
        }

        @Override
        public Map<String, Object> getParams() {
            // A raw Map, so the list of fly info beans can sit beside the strings; keys follow the
            // server's lowercase, underscore names rather than the field names.
            Map param = new HashMap<>();
            if (userId != null)
                param.put("cid", userId);
            if (loginId != null)
                param.put("loginid", loginId);
            if (sessionId != null)
                param.put("sessionid", sessionId);

            if (name != null)
                param.put("name", name);
            if (sex != null)
                param.put("sex", sex);
            if (headImg != null)
                param.put("headimg", headImg);
            if (bgImg != null)
                param.put("bgimg", bgImg);
            if (realName != null)
                param.put("real_name", realName);
            if (mobile != null)
                param.put("mobile", mobile);
            if (smsCode != null)
                param.put("sms_code", smsCode);
            if (idNumber != null)
                param.put("id_number", idNumber);
            // email, address and company are checked with TextUtils.isEmpty, so an empty string is
            // dropped as well as null; the other fields only skip null, so "" is sent as an empty
            // value.
            if (!TextUtils.isEmpty(email))
                param.put("email", email);
            // sex and gender share the key "sex": when both are set, gender is put later and its
            // value replaces the one from sex.
            if (gender != null)
                param.put("sex", gender);
            if (flyInfos != null)
                param.put("flyinfo", flyInfos);
            if (birthday != null)
                param.put("birthday", birthday);
            if (!TextUtils.isEmpty(address))
                param.put("address", address);
            if (!TextUtils.isEmpty(company))
                param.put("company", company);
            if (constellation != null)
                param.put("constellation", constellation);

            return param;
        }

    };

    public MDUserRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
    }

    /**
     * Takes the three identity values from a stored User, which must be non-null, and returns this
     * so setters can be chained.
     */
    public final MDUserRequestManager bindUser(User user) {
        userId = user.getUserId();
        loginId = user.getLoginId();
        sessionId = user.getSessionId();
        return this;
    }

    public final MDUserRequestManager setUserCredentials(String userId, String loginId, String sessionId) {
        this.userId = userId;
        this.loginId = loginId;
        this.sessionId = sessionId;
        return this;
    }

    /**
     * Copies the plain profile fields, then rebuilds flyInfos from scratch, so repeated calls do
     * not pile up entries. sex goes through String.valueOf, so a sex of 1 is sent as "1".
     * userData.getFlyInfo() and each entry's getValue() must be non-null, since size() is called
     * on them.
     */
    public final MDUserRequestManager setUserInfo(UserInfoModle.DataBean userData) {
        name = userData.getName();
        sex = String.valueOf(userData.getSex());
        name = userData.getName();
        email = userData.getEmail();
        birthday = userData.getBirthday();
        address = userData.getAddress();
        company = userData.getCompany();
        constellation = userData.getConstellation();
        flyInfos = new ArrayList<>();
        int size = userData.getFlyInfo().size();
        // Each source entry becomes one FlyInfoBean holding its id, its title and a copied value
        // list; for example, two entries holding 3 and 0 values give two beans whose value lists
        // have sizes 3 and 0.
        for (int i = 0; i < size; i++) {
            UserInfoDModle.DataBean.FlyInfoBean flyInfo = new UserInfoDModle.DataBean.FlyInfoBean();
            flyInfo.setId(userData.getFlyInfo().get(i).getId());
            flyInfo.setTitle(userData.getFlyInfo().get(i).getTitle());
            List<UserInfoDModle.DataBean.FlyInfoBean.ValueBean> list = new ArrayList<>();
            int valueSize = userData.getFlyInfo().get(i).getValue().size();
            for (int j = 0; j < valueSize; j++) {
                UserInfoDModle.DataBean.FlyInfoBean.ValueBean valueBean = new UserInfoDModle.DataBean.FlyInfoBean.ValueBean();
                // Only the value name and the fly info value id are carried over, through the
                // differently cased setters setValuename and setFlyinfovalueid.
                valueBean.setValuename(userData.getFlyInfo().get(i).getValue().get(j).getValueName());
                valueBean.setFlyinfovalueid(userData.getFlyInfo().get(i).getValue().get(j).getFlyInfoValueId());
                list.add(valueBean);
            }
            flyInfo.setValue(list);
            flyInfos.add(flyInfo);
        }

        return this;
    }

    public final MDUserRequestManager setName(String name) {
        this.name = name;
        return this;
    }

    public final MDUserRequestManager setHeadImg(String headImg) {
        this.headImg = headImg;
        return this;
    }

    public final MDUserRequestManager setBgImg(String bgImg) {
        this.bgImg = bgImg;
        return this;
    }

    public final MDUserRequestManager setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    /**
     * The given code is sent under "sms_code".
     */
    public final MDUserRequestManager setSmsCode(String validCode) {
        this.smsCode = validCode;
        return this;
    }

    /**
     * Response body for this call; getData returns null when the reply has no "Data" key.
     */
    public static final class MDURModel extends IResponseModel {

        @SerializedName("Data")
        private BaseUserModel data;

        public final BaseUserModel getData() {
            return data;
        }

        public final void setData(BaseUserModel data) {
            this.data = data;
        }
    }

}
