/*
 * Builds a request for the head-info path with a single cid parameter and describes its reply,
 * whose Data object is read as a BaseUserModel. The constructor hands the anonymous RequestInfo to
 * the base class. setCid only stores the value, which getParams reads later.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.BaseUserModel;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class MomentHeadRegManager extends BaseApiRequest<MomentHeadRegManager.HeadModel> {

    private String cid;

    private final RequestInfo request = new RequestInfo() {
        @Override public int getRequestType() {
            return 0;
        }

        @Override public String getPath() {
            return "/api/tourtrack/getheadinfo";
        }

        @Override public Map<String, Object> getParams() {
            // The cid key is always present, because a null cid is sent as an empty string rather
            // than left out.
            return MapsKt.mapOf(TuplesKt.to("cid", cid != null ? cid : ""));
        }
    };

    public MomentHeadRegManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
    }


    /**
     * Returns this so calls can be chained, e.g. new MomentHeadRegManager(ctx,
     * listener).setCid(id).
     */
    public final MomentHeadRegManager setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public static final class HeadModel extends IResponseModel {
        @SerializedName("Data") private BaseUserModel data;

        public final BaseUserModel getData() {
            return data;
        }

        public final void setData(BaseUserModel data) {
            this.data = data;
        }
    }
}
