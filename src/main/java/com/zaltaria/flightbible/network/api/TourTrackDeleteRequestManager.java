/*
 * Deletes one track entry taken from a FlyMomentRequestManager result. setCurrentItem stores the
 * TourItem, and the RequestInfo reads the customer id, session id and tour id from that item, not
 * from a separately supplied user.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除轨迹
 */
public final class TourTrackDeleteRequestManager extends BaseApiRequest<IResponseModel> {

    private FlyMomentRequestManager.FMRModel.TourItem currentItem;

    private final RequestInfo requestParams = new RequestInfo() {

        @Override
        public String getPath() {
            return "/api/tourtrack/deltour";
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();

            // With no item set, the request carries an empty map.
            if (getCurrentItem() == null) {
                return params;
            }

            // Both checks guard against a null customer result; each key is added only when its
            // value is non-null.
            if (getCurrentItem().getCustomerResult() != null && getCurrentItem().getCustomerResult().getCustomerId() != null) {
                params.put("cid", getCurrentItem().getCustomerResult().getCustomerId());
            }

            if (getCurrentItem().getCustomerResult() != null && getCurrentItem().getCustomerResult().getSessionId() != null) {
                params.put("sessionid", getCurrentItem().getCustomerResult().getSessionId());
            }

            // The tour id is added independently, so an item missing its customer data can still
            // send tid alone.
            if (getCurrentItem().getTourId() != null) {
                params.put("tid", getCurrentItem().getTourId());
            }

            return params;
        }

        @Override
        public int getRequestType() {
            return 0;
        }
    };


    public TourTrackDeleteRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(requestParams);
    }

    public final FlyMomentRequestManager.FMRModel.TourItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Returns this so the item can be set and executed in one chain.
     */
    public final TourTrackDeleteRequestManager setCurrentItem(FlyMomentRequestManager.FMRModel.TourItem item) {
        currentItem = item;

        return this;
    }
}
