/*
 * Requests a verification code for a phone number. The anonymous RequestInfo builds tel, usertype
 * and AreaCode from this object's fields each time getParams runs, so setTel and setUserType may
 * be called after construction and before sending. The request type is 1.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata
public final class ValidCodeRequestManager extends BaseApiRequest<ValidCodeRequestManager.VRModel> {

    /**
     * Created during field initialization, before tel and the fields below are assigned, but it
     * reads them only when getParams runs.
     */
    private final RequestInfo paramsProvider = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 1;
        }

        public String getPath() {
            return "/api/user/sendcode";
        }

        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap();
            String str = tel;
            if (str != null) {
                // A null tel leaves the key out rather than sending an empty value.
                params.put("tel", str);
            }
            // The default userType of 1 is sent as the string "1".
            params.put("usertype", String.valueOf(userType));
            if (areaCode != null) {
                if (areaCode == null) {
                    Intrinsics.throwNpe();
                }
                // areaCode has no setter in this class, so this sends its initial value "86".
                params.put("AreaCode", areaCode);
            }
            return params;
        }
    };
    private String tel;
    private int userType = 1;
    private String areaCode = "86";

    public ValidCodeRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);

        this.context = context;
        this.setRequestInfo(this.paramsProvider);
    }

    public final ValidCodeRequestManager setTel(String tel) {
        this.tel = tel;
        return this;
    }

    public final ValidCodeRequestManager setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    private final Context context;

    @Metadata
    public static final class VRModel extends IResponseModel {
        @SerializedName("Data")
        private ValidCodeData data;

        public final ValidCodeData getData() {
            return this.data;
        }

        public final void setData(ValidCodeData data) {
            this.data = data;
        }

        /**
         * Has no fields, so the parsed Data records nothing beyond its presence.
         */
        @Metadata
        public static final class ValidCodeData {
        }
    }
}
