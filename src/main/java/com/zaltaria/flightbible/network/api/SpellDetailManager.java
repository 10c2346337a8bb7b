/*
 * Requests one page at a time of "/api/Appointmentflight/Afcommentlist" for the ids given to
 * setParams, with the reply typed as SpellDetailModle. The RequestInfo builds its parameters from
 * the page, uid, afid and aid fields at send time. The ModelCallback registered in the constructor
 * moves page back by one when a request fails or its reply is not marked successful, so a later
 * loadNextPage asks for the same page again instead of skipping it.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.network.model.SpellDetailModle;

import java.util.HashMap;
import java.util.Map;

public final class SpellDetailManager extends BaseApiRequest<SpellDetailModle> {

    /**
     * Starts at 1; raised by loadNextPage, lowered by the callback and reset by resetPage, and
     * none of these takes it below 1.
     */
    private int page = 1;
    private String uid;
    private String afid;
    private String aid;
    private final RequestInfo apiRequest = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 1;
        }

        @Override
        public int getRequestMode() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/Appointmentflight/Afcommentlist";
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> map = new HashMap<>();
            map.put("page", String.valueOf(page));
            // Null ids are sent as empty strings, so all four keys are present in every request.
            map.put("uid", uid != null ? uid : "");
            map.put("afid", afid != null ? afid : "");
            map.put("aid", aid != null ? aid : "");
            return map;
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

    public SpellDetailManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(apiRequest);
        setRequestListener(responseCallback);
    }

    /**
     * Note the argument order afid, aid, uid, which differs from the order of the fields and keys;
     * returns this for chaining.
     */
    public SpellDetailManager  setParams(String afid, String aid, String uid) {
        this.afid = afid;
        this.aid = aid;
        this.uid = uid;
        return this;
    }

    public int getPage() {

        return page;
    }

    public void resetPage() {

        page = 1;
        execute();
    }

    public void loadNextPage() {
        // Incremented before execute; if that request fails the callback undoes it, so page goes
        // from 2 to 3 and back to 2.
        page++;
        execute();
    }

    public final static class QuestionsModel extends IResponseModel {
    }
}
