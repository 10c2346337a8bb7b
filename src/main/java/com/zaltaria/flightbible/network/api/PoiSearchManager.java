/*
 * Searches points of interest by keyword, one page at a time, against its own host. setKeyword
 * stores the search text, and resetPage or nextPage change the page counter and call the
 * overridden execute. That execute first cancels any search still running, so only the newest
 * search stays in flight. The installed callback steps the page back on failure. Replies parse
 * into LRModel, a list of PoiItem2 title and address pairs read from the pois key.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.NetworkProxy;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PoiSearchManager extends BaseApiRequest<PoiSearchManager.LRModel> {

    private String keyword;
    private int page = 1;

    private final RequestInfo request = new RequestInfo() {

        // Unlike the other requests here, this one returns a full base URL, so the search goes to
        // a separate host.
        @Override
        public String getBaseUrl() {
            return "http://app-host.example/";
        }

        @Override
        public String getPath() {
            return "/api/poi/search_poi";
        }

        @Override
        public Map<String, Object> getParams() {
            HashMap<String, Object> map = new HashMap<>();
            // A null keyword is left out, so the search is sent with only the page.
            if (keyword != null) map.put("keyword", keyword);
            map.put("page", String.valueOf(page));
            return map;
        }

        @Override
        public int getRequestType() {
            return 0;
        }

    };

    private final ModelCallback callback = new ModelCallback() {

        @Override
        public void onSuccess(IResponseModel response) {
        }

        @Override
        public void onFailure(IResponseModel response) {
            // Steps back one page on failure but never below 1: at page 2 a failure gives 1.
            page = (page > 1) ? (page - 1) : page;
        }

        @Override
        public boolean validateParameter(Map<String, ?> parameter) {
            return true;
        }
    };

    public PoiSearchManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
        setRequestListener(callback);
    }

    public final PoiSearchManager setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public final int getPage() {
        return page;
    }

    public final void resetPage() {
        page = 1;
        execute();
    }

    public final void nextPage() {
        page++;
        execute();
    }

    @Override
    public void execute() {
        // Cancel the running search before starting a new one
        if (isLoading()) {
            NetworkProxy.Companion.getInstance().cancel(getRequestId());
            setLoading(false);
        }
        super.execute();
    }

    public static final class LRModel extends IResponseModel {

        /**
         * The list comes from the pois key, not from Data as in the other replies.
         */
        @SerializedName("pois")
        private List<PoiItem2> data;

        public final List<PoiItem2> getData() {
            return data;
        }

        public final void setData(List<PoiItem2> data) {
            this.data = data;
        }

        public static final class PoiItem2 {

            @SerializedName("title")
            private String title;

            @SerializedName("address")
            private String address;

            public final String getTitle() {
                return title;
            }

            public final String getAddress() {
                return address;
            }
        }

    }

}
