/*
 * Fetches an article's detail by id; the response model is ADModel, whose Data holds id, picture,
 * titles and info text. Unlike ArticleMessRequestManager, the id here is optional: setArticleId
 * accepts null, and detailRequest then sends an empty parameter map.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

@Metadata
public final class ArticledetailRequestManager extends BaseApiRequest<ArticledetailRequestManager.ADModel> {
    private String articleId;

    @Metadata
    @Keep
    public static final class ADModel extends IResponseModel {
        @Metadata
        @Keep
        public static final class DataBean {
            private String Id;
            private String Pic;
            private String MainTitle;
            private String SubTitle;
            private String Info;

            public final String getId() {
                return Id;
            }

            public final String getPic() {
                return Pic;
            }

            public final String getMainTitle() {
                return MainTitle;
            }

            public final String getSubTitle() {
                return SubTitle;
            }

            public final String getInfo() {
                return Info;
            }
        }

        private ADModel.DataBean Data;

        public final ADModel.DataBean getData() {
            return Data;
        }
    }

    private final com.zaltaria.flightbible.network.BaseApiRequest detailRequest = new com.zaltaria.flightbible.network.BaseApiRequest() {
        @Override
        public Map<String, Object> getParams() {
            // The id goes in under the lower-case key id, and only when articleId is non-null;
            // otherwise the map stays empty.
            Map<String, Object> paramsId = new HashMap<>();
            if (articleId != null) {
                String str = articleId;
                if (str == null) {
                    Intrinsics.throwNpe();
                }
                paramsId.put("id", str);
            }
            return (Map) paramsId;
        }

        @Override
        public String getPath() {
            return "/api/discovery/Getarticledetail";
        }

        @Override
        public int getRequestType() {
            return 0;
        }
    };

    /**
     * There is no null check, so passing null drops the id from later requests.
     */
    public final ArticledetailRequestManager setArticleId(String str) {
        this.articleId = str;
        return this;
    }

    public ArticledetailRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(onResponseListener, "onResponseListener");
        // detailRequest exists before this line because field initialisers run right after
        // super(...).
        setRequestInfo((com.zaltaria.flightbible.network.BaseApiRequest)detailRequest);
    }


}
