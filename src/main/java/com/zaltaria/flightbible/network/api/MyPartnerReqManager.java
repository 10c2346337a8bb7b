/*
 * Builds a paged request for the user's partner list and switches between two endpoints. Callers
 * set the endpoint flag, the base id, the name filter and the session fields through the setters,
 * then call resetPage or nextPage. Both of those change the shared page counter and call execute,
 * and the anonymous RequestInfo reads every field again when it builds the parameters. The
 * ModelCallback installed in the constructor rolls the page counter back when a request fails or
 * reports no success, so the page stays on the last one asked for successfully. Responses parse
 * into MPRModel, a list of PartnerInfo items.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MyPartnerReqManager extends BaseApiRequest<MyPartnerReqManager.MPRModel> {

    /**
     * Chooses the endpoint in getPath and is read only when the request is built, so set it before
     * calling resetPage.
     */
    private boolean lowPartner;
    /**
     * Page number starting at 1 and sent with each request; nextPage raises it before execute, and
     * onFailure lowers it again.
     */
    private int page = 1;

    /**
     * Sent as base_id only when it is greater than zero, so the default 0 leaves the parameter
     * out.
     */
    private int baseId;
    private String userId;
    private String sessionId;
    private String loginId;

    private String name;

    private final RequestInfo request = new RequestInfo() {

        @Override
        public String getPath() {
            return (lowPartner) ? "/api/mine/lowpartner" : "/api/mine/partner";
        }

        @Override
        public Map<String, Object> getParams() {
            // Builds a fresh map on each call; a null optional field, or a baseId not above zero,
            // is left out rather than sent empty.
            Map<String, Object> map = new HashMap<>();
            map.put("page", String.valueOf(page));
            if (baseId > 0) map.put("base_id", String.valueOf(baseId));
            if (userId != null) map.put("cid", userId);
            if (sessionId != null) map.put("sessionid", sessionId);
            if (loginId != null) map.put("loginid", loginId);
            if (name != null) map.put("name", name);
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
            // An unsuccessful response is handled like a failure
            if (!Boolean.TRUE.equals(response.getSuccess())) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            // Undoes the increment from nextPage: at page 4 a failure gives 3, and at page 1 it
            // stays 1, so a failed resetPage never reaches 0.
            page = (page > 1) ? (page - 1) : page;
        }

        @Override
        public boolean validateParameter(Map<String, ?> parameter) {
            return true;
        }
    };

    public MyPartnerReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        // Both objects are installed here, so every execute uses this request's path and
        // parameters together with this rollback callback.
        setRequestInfo(request);
        setRequestListener(callback);
    }

    public final MyPartnerReqManager updateUser(User user) {
        // A null user clears all three session fields, so later requests drop cid, sessionid and
        // loginid.
        this.userId = (user != null) ? user.getUserId() : null;
        this.sessionId = (user != null) ? user.getSessionId() : null;
        this.loginId = (user != null) ? user.getLoginId() : null;
        return this;
    }

    /**
     * Only stores the value; nothing is sent until resetPage or nextPage calls execute.
     */
    public final void setBaseId(int baseId) {
        this.baseId = baseId;
    }

    public final void setLowPartner(boolean lowPartner) {
        this.lowPartner = lowPartner;
    }

    public final void setName(String name) {
        this.name = name;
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

    /**
     * Gson reads the Data array of the reply into a list of PartnerInfo items.
     */
    public static final class MPRModel extends IResponseModel {

        @SerializedName("Data")
        private List<PartnerInfo> data;

        public final List<PartnerInfo> getData() {
            return data;
        }

        public final void setData(List<PartnerInfo> data) {
            this.data = data;
        }

        @Keep
        public static final class PartnerInfo {

            @SerializedName("ID")
            private String cuid;

            @SerializedName("Name")
            private String name;

            @SerializedName("CloudHeadimg")
            private String head;

            /**
             * Without SerializedName, Gson matches this field and partner_num by their own names,
             * and the "0.00" start values stay when the reply omits those keys.
             */
            private String Outcome = "0.00";

            private String partner_num = "0.00";

            @SerializedName("IsMember")
            private int isVip;

            @SerializedName("base_id")
            private int parent_id;

            public final String getCuid() {
                return cuid;
            }

            public final void setCuid(String cuid) {
                this.cuid = cuid;
            }

            public final String getName() {
                return name;
            }

            public final void setName(String name) {
                this.name = name;
            }

            public final String getHead() {
                return head;
            }

            public final void setHead(String head) {
                this.head = head;
            }

            public final String getOutcome() {
                return Outcome;
            }

            public final void setOutcome(String outcome) {
                Outcome = outcome;
            }

            public final String getPartner_num() {
                return partner_num;
            }

            public final void setPartner_num(String partner_num) {
                this.partner_num = partner_num;
            }

            public final int getParent_id() {
                return parent_id;
            }

            public final void setParent_id(int parent_id) {
                this.parent_id = parent_id;
            }

            /**
             * Returns the raw IsMember integer from the reply, not a boolean.
             */
            public final int isVip() {
                return isVip;
            }

            public final void setVip(int vip) {
                isVip = vip;
            }
        }

    }

}
