/*
 * Checks for an app update by sending InitConfigRequest as its request info; the response model is
 * AppUpdateResponseModel, whose Data field holds an UpdateInfo with version number, name,
 * description, size, download URL, the force_update flag, a city list and two red-envelope time
 * strings. The manager adds no parameters of its own, so the version and device values sent come
 * from InitConfigRequest. It also overrides shouldShowError to return false.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * <p>
 * 版本升级检测的接口
 */
@Metadata
public final class AppUpdateReqManager extends BaseApiRequest<AppUpdateReqManager.AppUpdateResponseModel> {
    private final InitConfigRequest configRequest;

    @Metadata
    public static final class AppUpdateResponseModel extends IResponseModel {

        @Metadata
        @Keep
        public static final class UpdateInfo {
            /**
             * version_code and force_update are ints that stay 0 unless the reply or a setter
             * gives them a value.
             */
            private int version_code;
            /**
             * The String fields start non-null and their setters reject null through
             * checkParameterIsNotNull, so no setter can make them null.
             */
            private String version_name = "";
            private String version_desc = "";
            private String version_size = "";
            private String app_url = "";
            private int force_update;
            /**
             * cities has no default and its setter accepts null, so callers must handle a null
             * list.
             */
            private List<CityInfo> cities;
            /**
             * Both red-envelope times default to the string "0" rather than being left null.
             */
            private String redEnvelopeStime = "0";
            private String redEnvelopeEtime = "0";

            public final int getVersion_code() {
                return version_code;
            }

            public final void setVersion_code(int version_code) {
                this.version_code = version_code;
            }

            public final String getVersion_name() {
                return version_name;
            }

            public final void setVersion_name(String version_name) {
                Intrinsics.checkParameterIsNotNull(version_name, "<set-?>");
                this.version_name = version_name;
            }

            public final String getVersion_desc() {
                return version_desc;
            }

            public final void setVersion_desc(String version_desc) {
                Intrinsics.checkParameterIsNotNull(version_desc, "<set-?>");
                this.version_desc = version_desc;
            }

            public final String getVersion_size() {
                return version_size;
            }

            public final void setVersion_size(String version_size) {
                Intrinsics.checkParameterIsNotNull(version_size, "<set-?>");
                this.version_size = version_size;
            }

            public final String getApp_url() {
                return app_url;
            }

            public final void setApp_url(String app_url) {
                Intrinsics.checkParameterIsNotNull(app_url, "<set-?>");
                this.app_url = app_url;
            }

            public final int getForce_update() {
                return force_update;
            }

            public final void setForce_update(int force_update) {
                this.force_update = force_update;
            }

            public final List<CityInfo> getCities() {
                return cities;
            }

            public final void setCities(List<CityInfo> list) {
                cities = list;
            }

            public final String getRedEnvelopeStime() {
                return redEnvelopeStime;
            }

            public final void setRedEnvelopeStime(String str) {
                Intrinsics.checkParameterIsNotNull(str, "<set-?>");
                redEnvelopeStime = str;
            }

            public final String getRedEnvelopeEtime() {
                return redEnvelopeEtime;
            }

            public final void setRedEnvelopeEtime(String str) {
                Intrinsics.checkParameterIsNotNull(str, "<set-?>");
                redEnvelopeEtime = str;
            }
        }

        /**
         * CityInfo is matched by field name too: the reply must use CityID and CityName with
         * exactly this casing.
         */
        @Keep
        @Metadata
        public static final class CityInfo {
            private int CityID;
            private String CityName = "";

            public final int getCityID() {
                return CityID;
            }

            public final void setCityID(int id) {
                CityID = id;
            }

            public final String getCityName() {
                return CityName;
            }

            public final void setCityName(String str) {
                Intrinsics.checkParameterIsNotNull(str, "<set-?>");
                CityName = str;
            }
        }

        /**
         * The JSON key Data maps onto this field despite the lower-case Java name.
         */
        @SerializedName("Data")
        private UpdateInfo data;

        public final UpdateInfo getData() {
            return data;
        }

        public final void setData(UpdateInfo updateInfo) {
            data = updateInfo;
        }

    }


    @Override
    public boolean shouldShowError() {
        return false;
    }

    public AppUpdateReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(onResponseListener, "onResponseListener");
        // configRequest is assigned here, after super(...) and the null checks, rather than in an
        // initialiser, and is then passed to setRequestInfo.
        configRequest = new InitConfigRequest();
        setRequestInfo((com.zaltaria.flightbible.network.BaseApiRequest)configRequest);
    }
}
