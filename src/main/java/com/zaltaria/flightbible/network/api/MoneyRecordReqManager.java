/*
 * Pages through balance records for one user, one record type at a time. Callers set the user and
 * type, then call refresh for page 1 or loadNextPage for the following page. getParams reads page,
 * type, cid and sessionId at the moment it is called. A private ModelCallback treats an
 * unsuccessful response as a failure and steps page back, so the next loadNextPage asks for the
 * same page again.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class MoneyRecordReqManager extends BaseApiRequest<MoneyRecordReqManager.MRRModel> {

    /**
     * Current page, starting at 1. It is raised before each next-page request and lowered by one
     * on failure, but never below 1.
     */
    private int page = 1;

    private int type = 1;

    private String cid;

    private String sessionId;

    private final RequestInfo request =new RequestInfo() {
        @Override public int getRequestType() {
            return 1;
        }

        @Override public String getPath() {
            return "/api/mine/balance";
        }

        @Override public int getRequestMode() {
            return 0;
        }

        // cid and sessionid are left out when null, while page and type are always sent as decimal
        // strings, e.g. page 3 becomes "3".
        @Override public Map<String, Object> getParams() {
            HashMap map = new HashMap();
            if (cid != null) {
                ((Map)map).put("cid",cid);
            }
            if (sessionId != null){
                ((Map)map).put("sessionid",sessionId);
            }
            ((Map)map).put("page", String.valueOf(page));
            ((Map)map).put("type",String.valueOf(type));
            return (Map)map;
        }
    };

    private final ModelCallback responseCallback = new ModelCallback() {
        @Override
        public boolean validateParameter(Map<String, ?> parameter) {
            return true;
        }

        @Override
        public void onSuccess(IResponseModel response) {
            // areEqual treats a null success flag as unequal to true, so both false and missing
            // flags go through onFailure.
            if (!Intrinsics.areEqual(response.getSuccess(), true)) {
                this.onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            // 请求失败时回退页码
            if (MoneyRecordReqManager.this.page > 1) {
                // Example: a loadNextPage from page 2 sends page 3, and if that fails page returns
                // to 2. On page 1 the guard keeps it at 1.
                --MoneyRecordReqManager.this.page;
            }
        }
    };

    public MoneyRecordReqManager(Context context, RequestListener responseListener) {
        super(context,responseListener);
        setRequestInfo(request);
        setRequestListener(responseCallback);
    }

    /**
     * A null user clears both cid and sessionId, so later requests go out without them.
     */
    public final MoneyRecordReqManager setUser(User user) {
        cid = user != null ? user.getUserId() : null;
        sessionId = user != null ? user.getSessionId() : null;
        return this;
    }

    public final void refresh() {
        this.page = 1;
        execute();
    }

    public final void loadNextPage() {
        ++page;
        execute();
    }

    /**
     * Unlike the other setters, this returns nothing and sends no request. The new type applies
     * from the next refresh or loadNextPage.
     */
    public final void setType(int type) {
        this.type = type;
    }


    public final int getPage() {
        return page;
    }

    public static final class MRRModel extends IResponseModel {
        @SerializedName("Data") private List<MoneyRecordReqManager.MRRModel.RecordItem> data;

        public final List<MoneyRecordReqManager.MRRModel.RecordItem> getData() {
            return this.data;
        }

        public final void setData(List<MoneyRecordReqManager.MRRModel.RecordItem> data) {
            this.data = data;
        }

        public static final class RecordItem {
            @SerializedName("Content") private String content;
            @SerializedName("TotalFee") private float totalFee;
            @SerializedName("Time") private long time;


            public final String getContent() {
                return this.content;
            }

            public final float getTotalFee() {
                return this.totalFee;
            }

            public final long getTime() {
                return this.time;
            }
        }
    }
}
