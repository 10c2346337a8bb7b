/*
 * Exchanges an authorization code for an access token. The anonymous RequestInfo points at its own
 * base URL instead of the default, and builds appid, secret, code and grant_type from fields set
 * through the chained setters. The parsed WXARModel gives the access token, openid and unionid;
 * the first two match the parameters that WXUserInfoRequestManager sends.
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
public final class WXAuthRequestManager extends BaseApiRequest<WXAuthRequestManager.WXARModel> {

    private final RequestInfo paramsProvider = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 0;
        }

        public String getPath() {
            return "/sns/oauth2/access_token";
        }

        // Overrides the base URL, so the path resolves against this host rather than the default
        // one.
        public String getBaseUrl() {
            return "https://api.weixin.qq.com";
        }

        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap();
            // appid, secret and code are each sent only when set; an unset value is left out of
            // the map, not sent empty.
            if (appId != null) {
                if (appId == null) {
                    Intrinsics.throwNpe();
                }
                params.put("appid", appId);
            }

            if (secret != null) {
                if (secret == null) {
                    Intrinsics.throwNpe();
                }
                params.put("secret", secret);
            }

            if (code != null) {
                if (code == null) {
                    Intrinsics.throwNpe();
                }
                params.put("code", code);
            }

            // Sent on every call with the fixed value "authorization_code".
            params.put("grant_type", "authorization_code");
            return params;
        }
    };
    private String appId;
    private String secret;
    private String code;

    public WXAuthRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);

        this.setRequestInfo(this.paramsProvider);
    }

    /**
     * The setters return this so they can chain, for example setAppId(a).setSecret(s).setCode(c);
     * the values are read only when getParams runs.
     */
    public final WXAuthRequestManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public final WXAuthRequestManager setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public final WXAuthRequestManager setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * The fields map top-level keys with no "Data" wrapper, unlike the other response models in
     * this package.
     */
    @Metadata
    public static final class WXARModel extends IResponseModel {
        @SerializedName("access_token")
        private String accessToken;
        @SerializedName("openid")
        private String openId;
        @SerializedName("unionid")
        private String unionid;

        public final String getAccessToken() {
            return this.accessToken;
        }

        public final void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public final String getOpenId() {
            return this.openId;
        }

        public final void setOpenId(String openId) {
            this.openId = openId;
        }

        public final String getUnionid() {
            return this.unionid;
        }

        public final void setUnionid(String unionid) {
            this.unionid = unionid;
        }
    }
}
