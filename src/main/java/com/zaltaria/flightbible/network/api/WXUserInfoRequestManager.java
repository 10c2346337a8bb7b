/*
 * Fetches a user profile from the same external host as WXAuthRequestManager. The anonymous
 * RequestInfo sends access_token and openid from fields set by the chained setters, and the reply
 * is parsed into WXUIRModel with nickname, avatar URL, openid and unionid. Parameters are read
 * when getParams runs, so setters called after construction still take effect.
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
public final class WXUserInfoRequestManager extends BaseApiRequest<WXUserInfoRequestManager.WXUIRModel> {

    private final RequestInfo paramsProvider = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 0;
        }

        public String getPath() {
            return "/sns/userinfo";
        }

        // Replaces the default base URL, so the path resolves against this host.
        public String getBaseUrl() {
            return "https://api.weixin.qq.com";
        }

        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap();
            // A token or openid that was never set is left out of the map rather than sent as
            // null.
            if (accessToken != null) {
                if (accessToken == null) {
                    Intrinsics.throwNpe();
                }
                params.put("access_token", accessToken);
            }
            if (openId != null) {
                if (openId == null) {
                    Intrinsics.throwNpe();
                }
                params.put("openid", openId);
            }

            return params;
        }
    };
    private String accessToken;
    private String openId;

    public final WXUserInfoRequestManager setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public final WXUserInfoRequestManager setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    /**
     * Only the request info is installed here; the listener is just passed to the superclass
     * constructor.
     */
    public WXUserInfoRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);

        this.setRequestInfo(this.paramsProvider);
    }

    /**
     * Keys are read at the top level of the reply. headimgurl is exposed as avatar, and nickname
     * as nickName.
     */
    @Metadata
    public static final class WXUIRModel extends IResponseModel {
        @SerializedName("nickname")
        private String nickName;
        @SerializedName("headimgurl")
        private String avatar;
        @SerializedName("openid")
        private String openId;
        @SerializedName("unionid")
        private String unionId;

        public final String getNickName() {
            return this.nickName;
        }

        public final void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public final String getAvatar() {
            return this.avatar;
        }

        public final void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public final String getOpenId() {
            return this.openId;
        }

        public final void setOpenId(String openId) {
            this.openId = openId;
        }

        public final String getUnionId() {
            return this.unionId;
        }

        public final void setUnionId(String unionId) {
            this.unionId = unionId;
        }
    }
}
