/*
 * Fetches one article's content by id; the response model is AMRModel, whose Data holds main
 * title, subtitle, info text and picture. setArticleId stores the id, and the anonymous
 * messRequest reads it each time its params are built. The id must therefore be set before the
 * request runs.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

@Metadata
public final class ArticleMessRequestManager extends BaseApiRequest<ArticleMessRequestManager.AMRModel> {

    private String articleId = "";

    @Metadata
    public static final class AMRModel extends IResponseModel {
        /**
         * SerializedName maps the JSON keys Data, MainTitle, SubTitle, Info and Pic onto these
         * lower-case fields.
         */
        @SerializedName("Data")
        private ArticleMessData data;

        @Metadata
        public static final class ArticleMessData {
            @SerializedName("MainTitle")
            private String mainTitle;

            @SerializedName("SubTitle")
            private String subTitle;

            @SerializedName("Info")
            private String info;

            @SerializedName("Pic")
            private String pic;

            public final String getMainTitle() {
                return mainTitle;
            }

            public final String getSubTitle() {
                return subTitle;
            }

            public final String getInfo() {
                return info;
            }

            public final String getPic() {
                return pic;
            }
        }

        public final ArticleMessData getData() {
            return data;
        }

        public final void setData(ArticleMessData articleMessData) {
            data = articleMessData;
        }


    }

    private final com.zaltaria.flightbible.network.BaseApiRequest messRequest = new com.zaltaria.flightbible.network.BaseApiRequest() {
        @Override
        public Map<String, Object> getParams() {
            // Builds a fresh one-entry map on each call under the key Id, with a capital I,
            // holding the current articleId.
            return (Map) MapsKt.mapOf(TuplesKt.to("Id", articleId));
        }

        @Override
        public String getPath() {
            return "/api/questions/getairmess";
        }

        // Uses type 0 and inherits mode 1 from the base class.
        @Override
        public int getRequestType() {
            return 0;
        }
    };

    public final ArticleMessRequestManager setArticleId(String articleId) {
        // Null is rejected, so the Id value sent is never null.
        Intrinsics.checkParameterIsNotNull(articleId, "articleId");
        this.articleId = articleId;
        return this;
    }

    public ArticleMessRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(onResponseListener, "onResponseListener");
        // messRequest is a field initialiser, so it already exists here, right after super(...).
        setRequestInfo((com.zaltaria.flightbible.network.BaseApiRequest)messRequest);
    }
}
