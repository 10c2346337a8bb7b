/*
 * Submits a user's licence and contact details to the identify endpoint. Chaining setters store
 * the form values, while the user id, session id and real name are read from UserManager's current
 * user only when parameters are built. Every key is always sent: missing values become empty
 * strings, except type, which falls back to "1".
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 飞行执照 提交资料
 */
public final class FlyExamIdentifyRequestManager extends BaseApiRequest<IResponseModel> {

    private String type;
    private String licenseNum;
    private String licenseType;
    private String hours;
    private String school;
    private String job;
    private String phone;
    private String address;
    private String licenseImg;

    private final RequestInfo requestParams = new RequestInfo() {
        @Override
        public String getPath() {
            return "/api/flyexam/identify";
        }

        @Override
        public Map<String, Object> getParams() {
            // Unlike the other managers here, no key is ever omitted; this map always holds the
            // same twelve keys.
            Map<String, Object> params = new HashMap<>();

            // When getUser() returns null or the user has no id, cid is sent as an empty string.
            User user = UserManager.Companion.getInstance().getUser();
            String userId = user != null ? user.getUserId() : null;
            params.put("cid", userId != null ? userId : "");

            // getUser() is called again for each field, so the three user values come from
            // separate lookups.
            User sessionUser = UserManager.Companion.getInstance().getUser();
            String userSessionId = sessionUser != null ? sessionUser.getSessionId() : null;
            params.put("sessionid", userSessionId != null ? userSessionId : "");

            User nameUser = UserManager.Companion.getInstance().getUser();
            String realName = nameUser != null ? nameUser.getRealName() : null;
            params.put("name", realName != null ? realName : "");

            // A null type, as on a fresh instance, is sent as "1"; any other null form field
            // becomes an empty string.
            params.put("type", type != null ? type : "1");
            params.put("authnumber", licenseNum != null ? licenseNum : "");
            params.put("authtype", licenseType != null ? licenseType : "");
            params.put("flytime", hours != null ? hours : "");
            params.put("workplace", school != null ? school : "");
            params.put("job", job != null ? job : "");
            params.put("contactway", phone != null ? phone : "");
            params.put("address", address != null ? address : "");
            params.put("authpic", licenseImg != null ? licenseImg : "");

            return params;
        }

        @Override
        public int getRequestType() {
            // Request type 1, shared with the paged list managers in this package.
            return 1;
        }
    };


    /**
     * The manager owns its RequestInfo, installed here; values set later are read when parameters
     * are built.
     */
    public FlyExamIdentifyRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(requestParams);
    }

    /**
     * Each setter returns this, so a form can be filled in one chain before execute(); none of
     * them checks its value.
     */
    public final FlyExamIdentifyRequestManager setType(String type) {
        this.type = type;

        return this;
    }

    public final FlyExamIdentifyRequestManager setLicenseNum(String lisenceNum) {
        this.licenseNum = lisenceNum;

        return this;
    }

    public final FlyExamIdentifyRequestManager setLicenseType(String lisenceType) {
        this.licenseType = lisenceType;

        return this;
    }

    public final FlyExamIdentifyRequestManager setHours(String hours) {
        this.hours = hours;

        return this;
    }

    public final FlyExamIdentifyRequestManager setSchool(String school) {
        this.school = school;

        return this;
    }

    public final FlyExamIdentifyRequestManager setJob(String job) {
        this.job = job;

        return this;
    }

    public final FlyExamIdentifyRequestManager setPhone(String phone) {
        this.phone = phone;

        return this;
    }

    public final FlyExamIdentifyRequestManager setAddress(String address) {
        this.address = address;

        return this;
    }

    public final FlyExamIdentifyRequestManager setLicenseImg(String lisenceImg) {
        this.licenseImg = lisenceImg;

        return this;
    }
}
