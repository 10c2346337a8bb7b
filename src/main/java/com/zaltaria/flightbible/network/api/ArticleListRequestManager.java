/*
 * Loads the article list page by page; the response model is ALRModel, a Data list of items with
 * id, main title, subtitle and picture. One page counter ties three parts together: loadNextPage
 * raises it and calls execute, listRequest sends it as the p parameter, and listCallback lowers it
 * when a load fails. After a failed next-page load, the counter therefore points back at the
 * previous page.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Metadata
public final class ArticleListRequestManager extends BaseApiRequest<ArticleListRequestManager.ALRModel> {

    /**
     * Starts at 1 and never goes below 1, because onFailure only lowers it while it is above 1.
     */
    private int page = 1;

    @Metadata
    public static final class ALRModel extends IResponseModel {
        @SerializedName("Data")
        private List<ArticleListItem> data;

        @Metadata
        public static final class ArticleListItem {
            @SerializedName("Id")
            private int articleId;

            @SerializedName("MainTitle")
            private String mainTitle;

            @SerializedName("SubTitle")
            private String subTitle;

            @SerializedName("Pic")
            private String pic;

            public final int getArticleId() {
                return articleId;
            }

            public final String getMainTitle() {
                return mainTitle;
            }

            public final String getSubTitle() {
                return subTitle;
            }

            public final String getPic() {
                return pic;
            }
        }

        public final List<ArticleListItem> getData() {
            return data;
        }

        public final void setData(List<ArticleListItem> list) {
            data = list;
        }

    }

    private final com.zaltaria.flightbible.network.BaseApiRequest listRequest = new com.zaltaria.flightbible.network.BaseApiRequest() {
        @Override
        public Map<String, Object> getParams() {
            HashMap<String, Object> params = new HashMap<>();

            // type is always sent as "1", while p is read from page at the moment the map is
            // built; after loadNextPage from page 2, it is "3".
            params.put("type", "1");
            params.put("p", String.valueOf(page));

            return (Map) params;
        }

        @Override
        public String getPath() {
            return "/api/questions/getarticlelist";
        }

        @Override
        public int getRequestType() {
            return 0;
        }
    };

    private final ModelCallback listCallback = new ModelCallback() {
        @Override
        public void onSuccess(IResponseModel response) {
            Intrinsics.checkParameterIsNotNull(response, "response");
            // Any success value not equal to true is routed to onFailure, so even a reply that
            // reached onSuccess can give the page back.
            if (!Intrinsics.areEqual(response.getSuccess(), true)) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            Intrinsics.checkParameterIsNotNull(response, "response");
            // a failed load gives the page back
            if (ArticleListRequestManager.this.page > 1) {
                ArticleListRequestManager.this.page--;
            }
        }

        @Override
        public boolean validateParameter(Map<String, ?> parameter) {
            Intrinsics.checkParameterIsNotNull(parameter, "parameter");
            // Accepts every parameter map; only a null map is rejected by the check above.
            return true;
        }
    };

    public final void loadNextPage() {
        // The increment comes before execute() so that params built for this request carry the new
        // page.
        page++;
        execute();
    }

    public final int currentPage() {
        return page;
    }

    @Override
    public boolean usesCache() {
        return true;
    }


    public ArticleListRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(onResponseListener, "onResponseListener");
        setRequestInfo((com.zaltaria.flightbible.network.BaseApiRequest) listRequest);
        setRequestListener((ModelCallback) listCallback);
    }
}
