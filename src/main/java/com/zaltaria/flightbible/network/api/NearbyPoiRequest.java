/*
 * Fetches nearby points of interest for a coordinate, one page at a time, into
 * PoiSearchManager.LRModel, using a base URL of its own. Callers set lat and lng, then call
 * resetPage or nextPage, which change the page and execute at once. The registered callback lowers
 * the page again when a request fails.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class NearbyPoiRequest extends BaseApiRequest<PoiSearchManager.LRModel>{
    private double lat;                  // 纬度
    /**
     * lat is a primitive and lng a boxed Double, but both start at 0.0, and when unset
     * String.valueOf renders each as "0.0".
     */
    private Double lng = 0.0;                  // 经度
    private int page = 1;                      // 页码

    private final com.zaltaria.flightbible.network.RequestInfo request = new com.zaltaria.flightbible.network.RequestInfo() {
        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("lat", String.valueOf(lat));
            params.put("lng", String.valueOf(lng));
            params.put("page", String.valueOf(page));

            return params;
        }

        @Override
        public String getPath() {
            return "/api/poi/get_poi";
        }

        @Override
        public int getRequestType() {
            return 0;
        }

        // Overrides the base URL for this request only.
        @Override
        public String getBaseUrl() {
            return "http://app-server.example/";
        }
    };


    private final ModelCallback responseHandler = new ModelCallback() {
        // Unlike the other list requests here, a response with a false success flag does not move
        // the page back; only onFailure does.
        @Override
        public void onSuccess(IResponseModel response) {

        }

        @Override
        public void onFailure(IResponseModel response) {
            // For example, a failure on page 3 drops the page to 2, while page 1 stays at 1.
            if (page > 1) {
                page -= 1;
            }
        }

        @Override
        public boolean validateParameter(Map<String, ? extends Object> parameter) {
            return true;
        }
    };


    {
        setRequestInfo(request);
        setRequestListener(responseHandler);
    }


    public final NearbyPoiRequest setLat(double lat) {
        this.lat = lat;
        return this;
    }


    public final NearbyPoiRequest setLng(double lng) {
        this.lng = lng;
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
        page += 1;
        execute();
    }


    public NearbyPoiRequest(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
    }
}
