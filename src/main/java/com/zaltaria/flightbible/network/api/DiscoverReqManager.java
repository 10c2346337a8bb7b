/*
 * Loads the discovery page one page at a time. An inner request sends the page number to the
 * getbasicinfo path, and an inner callback rolls the page counter back when a load does not
 * succeed. reset and nextPage set the counter and then call execute. The request reads the counter
 * only when it builds its parameters, so it sends whatever the counter holds at that moment.
 * Replies are parsed into DBIRModel, whose Data holds a banner list and a list of items.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.BaseApiRequest;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class DiscoverReqManager extends com.zaltaria.flightbible.network.api.BaseApiRequest<DiscoverReqManager.DBIRModel> {
    /**
     * Counts from 1; nextPage raises it before the call, and the callback lowers it again on
     * failure.
     */
    private int page = 1;
    /**
     * request
     */
    private final BaseApiRequest request = new BaseApiRequest() {
        @Override
        public Map<String, Object> getParams() {
            // The page goes as a String under the key p, for example "3" after a reset followed by
            // two nextPage calls.
            return MapsKt.mapOf(TuplesKt.to("p", String.valueOf(page)));
        }

        @Override
        public String getPath() {
            return "/api/discovery/getbasicinfo";
        }

        @Override
        public int getRequestType() {
            return 0;
        }
    };
    /**
     * callback
     */
    private final ModelCallback callback = new ModelCallback() {
        @Override
        public void onSuccess(IResponseModel response) {
            // A success flag that is false and one that is null both count as failure here.
            if (!Intrinsics.areEqual(response.getSuccess(), Boolean.valueOf(true))) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            // Undoes the rise from nextPage, for example 3 back to 2, but never lowers it below 1,
            // so a failed reset leaves the counter at 1.
            if (page > 1) {
                page--;
            }
        }

        @Override
        public boolean validateParameter(Map<String, ? extends Object> parameter) {
            return true;
        }
    };

    public final void reset() {
        this.page = 1;
        execute();
    }

    public final void nextPage() {
        this.page++;
        execute();
    }

    public final int getCurrentPage() {
        return this.page;
    }

    public DiscoverReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        // Field initializers run before this body, so request and callback are already built when
        // they are registered.
        setRequestInfo(this.request);
        setRequestListener(this.callback);
    }

    @Override
    public boolean usesCache() {
        return true;
    }

    /**
     * ResponseModel
     */
    public final static class DBIRModel extends IResponseModel implements Serializable {
        /**
         * The model implements Serializable, as do its nested types, because Java serialization of
         * it also writes the objects held in its fields.
         */
        @SerializedName("Data")
        private DiscoverData data;

        /**
         * data
         */
        public final static class DiscoverData implements Serializable {
            @SerializedName("banner")
            private List<BannerReqManager.BRModel.BannerItem> banner;
            @SerializedName("list")
            private List<DiscoverItem> list;

            public final List<BannerReqManager.BRModel.BannerItem> getBanner() {
                return this.banner;
            }

            public final List<DiscoverItem> getList() {
                return this.list;
            }
        }


        /**
         * item
         */
        public final static class DiscoverItem implements Serializable {
            @SerializedName("MainTitle")
            private String mainTitle;
            @SerializedName("Id")
            private String id;
            @SerializedName("Pic")
            private String pic;
            /**
             * A boxed Integer, so it stays null when the reply has no Views value.
             */
            @SerializedName("Views")
            private Integer views;

            public final String getId() {
                return this.id;
            }

            public final String getMainTitle() {
                return this.mainTitle;
            }

            public final String getPic() {
                return this.pic;
            }

            public final Integer getViews() {
                return this.views;
            }
        }

        public final DiscoverData getData() {
            return this.data;
        }

        public final void setData(DiscoverData discoverData) {
            this.data = discoverData;
        }
    }
}
