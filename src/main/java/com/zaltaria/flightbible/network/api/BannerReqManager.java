/*
 * Fetches the banners of one type; the response model is BRModel, a Data list of BannerItem
 * entries with ids, image, status, sort order, city, jump target, route list and titles. setType
 * stores an int, which bannerRequest turns into the type parameter each time its params are built.
 * usesCache returns true for these requests.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 根据类型获取Banner的请求
 */
@Metadata
public final class BannerReqManager extends BaseApiRequest<BannerReqManager.BRModel>{
    /**
     * Defaults to 0, so without setType the request asks for type "0".
     */
    private int type;

    @Metadata
    public static final class BRModel extends IResponseModel {
        @Metadata
        @Keep
        public static class BannerItem {
            /**
             * Each final field starts as the string "0"; ImgUrl, Target and Jump get no default
             * and stay null unless they are filled from the reply.
             */
            public BannerItem() {
                BannerId = "0";
                ArticleID = "0";
                ImgType = "0";
                Status = "0";
                Sort = "0";
                Type = "0";
                CityId = "0";
                BannerMainTitle = "0";
                BannerSubTitle = "0";
            }

            public final String getBannerId() {
                return BannerId;
            }

            public final String getArticleID() {
                return ArticleID;
            }

            public final String getImgUrl() {
                return ImgUrl;
            }

            public final String getImgType() {
                return ImgType;
            }

            public final String getStatus() {
                return Status;
            }

            public final String getSort() {
                return Sort;
            }

            public final String getType() {
                return Type;
            }

            public final String getCityId() {
                return CityId;
            }

            public final String getTarget() {
                return Target;
            }

            public final List<String> getJump() {
                return Jump;
            }

            public final String getBannerMainTitle() {
                return BannerMainTitle;
            }

            public final String getBannerSubTitle() {
                return BannerSubTitle;
            }

            private final String BannerId;
            private final String ArticleID;
            private String ImgUrl; // 图片地址
            private final String ImgType;
            private final String Status;
            private final String Sort;
            private final String Type;
            private final String CityId;
            private String Target; // 图片跳转路径
            private List<String> Jump; // 跳转 路由类型
            private final String BannerMainTitle; // 主标题
            private final String BannerSubTitle; // 副标题
        }

        /**
         * The key Data maps onto this field; the wildcard element type lets setData take a list of
         * any BannerItem subclass, since BannerItem is not final.
         */
        @SerializedName("Data")
        private List<? extends BannerItem> data;

        /**
         * The cast only changes the static type: the same list object is returned, so callers and
         * this model share it.
         */
        public final List<BannerItem> getData() {
            return (List<BannerReqManager.BRModel.BannerItem>) data;
        }

        public final void setData(List<? extends BannerItem> list) {
            data = list;
        }
    }

    private final com.zaltaria.flightbible.network.BaseApiRequest bannerRequest = new com.zaltaria.flightbible.network.BaseApiRequest() {

        @Override
        public Map<String, Object> getParams() {
            // Builds a one-entry map per call from the current type; for example, setType(3) sends
            // type "3".
            Map<String, Object> params = (Map) MapsKt.mapOf(TuplesKt.to("type", String.valueOf(type)));
            return (Map)params;

        }

        @Override
        public String getPath() {
            return "/api/banner/getByType";
        }

        @Override
        public int getRequestType() {
            return 0;
        }


    };

    /**
     * Returns this so setType can be chained straight after the constructor.
     */
    public final BannerReqManager setType(int i) {
        type = i;
        return this;
    }

    @Override
    public boolean usesCache() {
        return true;
    }

    public BannerReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(onResponseListener, "onResponseListener");
        setRequestInfo((com.zaltaria.flightbible.network.BaseApiRequest)bannerRequest);
    }
}
