/*
 * Requests one page of a ranking list, filtered by a type number, and keeps the current page. Page
 * and type are stored in fields that the RequestInfo reads each time parameters are built. The
 * ModelCallback set in the constructor steps the page back when a load fails or reports no
 * success. Rows map through Gson onto SRRModel and its SalesRankItem entries.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Metadata
public final class SalesRankReqManager extends BaseApiRequest<SalesRankReqManager.SRRModel> {
    public SalesRankReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        // The requestSpec and responseHandler initializers have already run when the constructor
        // body reaches these calls.
        setRequestInfo(this.requestSpec);
        setRequestListener(this.responseHandler);
    }

    private int page = 1;
    /**
     * Defaults to 1, so a request made before setType still carries a type value.
     */
    private int type = 1;

    /**
     * Only stores the value. The next reset or nextPage picks it up.
     */
    public final void setType(int type) {
        this.type = type;
    }

    private final RequestInfo requestSpec = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/mine/heros";
        }

        @Override
        public Map<String, Object> getParams() {
            // Both keys are always present. With defaults the map is {page: "1", type: "1"}.
            Map<String, Object> params = new HashMap<>();
            params.put("page", String.valueOf(page));
            params.put("type", String.valueOf(type));
            return params;
        }
    };

    private final ModelCallback responseHandler = new ModelCallback() {
        @Override
        public boolean validateParameter(Map<String, ?> parameter) {
            return true;
        }

        // A response that is not successful is handled as a failure.
        @Override
        public void onSuccess(IResponseModel response) {
            if (!Intrinsics.areEqual(response.getSuccess(), true)) this.onFailure(response);
        }

        // Step back from the page that failed to load.
        @Override
        public void onFailure(IResponseModel response) {
            if (page > 1) page--;
        }
    };

    public final int getPage() {
        return page;
    }

    public final void reset() {
        this.page = 1;
        execute();
    }

    /**
     * Example: from page 1 this requests page 2. On failure the handler restores 1, so a retry
     * asks for page 2 again.
     */
    public final void nextPage() {
        this.page += 1;
        execute();
    }

    @Metadata
    public static final class SRRModel extends IResponseModel {
        @SerializedName("Data")
        private List<SalesRankItem> data;

        public final List<SalesRankItem> getData() {
            return this.data;
        }

        public final void setData(List<SalesRankItem> data) {
            this.data = data;
        }

        @Metadata
        public static final class SalesRankItem {

            /**
             * Boxed fields start at 0 and 0.0 so getters return a number when the key is absent,
             * though an explicit JSON null would still replace them.
             */
            @SerializedName("Id")
            private Long partnerId = 0L;

            @SerializedName("Income")
            private Float income = 0.0f;

            @SerializedName("Name")
            private String name = null;

            @SerializedName("PartnerNum")
            private String partnerNum = null;

            @SerializedName("CloudHeadimg")
            private String avatarUrl = null;

            public final Long getPartnerId() {
                return this.partnerId;
            }

            public final Float getIncome() {
                return this.income;
            }

            public final String getName() {
                return this.name;
            }

            public final String getPartnerNum() {
                return this.partnerNum;
            }

            public final String getAvatarUrl() {
                return this.avatarUrl;
            }
        }
    }
}
