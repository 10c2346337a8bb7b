/*
 * Fetches the store goods list from "/Api/Store/Goodslist" page by page and reads the reply into
 * SRModel as a list of StoreItem. Parameters are built through the Kotlin standard library's mapOf
 * from the current page and a fixed size of "20", so each send reflects the page at that moment.
 * resetPage and loadNextPage change page and then call execute. The ModelCallback set in the
 * constructor steps page back after a failed or unsuccessful reply so the same page can be
 * requested again.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.database.StoreItem;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.List;
import java.util.Map;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class StoreListRequestManager extends BaseApiRequest<StoreListRequestManager.SRModel> {

    private int page = 1;
    /**
     * Sent as the "size" parameter; held as a string because it goes into the map unchanged.
     */
    private String pageSize = "20";
    private final RequestInfo apiRequest = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 1;
        }

        @Override
        public String getPath() {
            return "/Api/Store/Goodslist";
        }

        @Override
        public Map<String, Object> getParams() {
            // Both values are strings; with page 2 the map holds page "2" and size "20".
            return MapsKt.mapOf(TuplesKt.to("page", String.valueOf(page)),
                    TuplesKt.to("size", pageSize));
        }
    };

    private final ModelCallback responseCallback = new ModelCallback() {
        @Override
        public void onSuccess(IResponseModel response) {
            // An unsuccessful response is handled like a failure
            if (!Boolean.TRUE.equals(response.getSuccess())) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            // Step back so the failed page is requested again
            if (page > 1) page--;
        }

        @Override
        public boolean validateParameter(Map<String, ?> parameter) {
            return true;
        }
    };

    public StoreListRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(apiRequest);
        // Registers responseCallback so failed replies can roll page back.
        setRequestListener(responseCallback);
    }

    public void resetPage() {
        page = 1;
        execute();
    }

    public void loadNextPage() {
        // Incremented before execute, so a failure on the move from page 1 to 2 leaves page back
        // at 1.
        page++;
        execute();
    }

    public int getPage() {
        return page;
    }

    public final static class SRModel extends IResponseModel {

        @SerializedName("Data")
        private List<StoreItem> data;

        public List<StoreItem> getData() {
            return data;
        }

        public void setData(List<StoreItem> data) {
            this.data = data;
        }
    }
}
