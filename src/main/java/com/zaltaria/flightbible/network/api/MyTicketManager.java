/*
 * Requests the user's ticket list, twenty items per page, filtered by a status that the caller
 * must set. setStatus and updateUser store the filter and session fields; resetPage or nextPage
 * then change the shared page counter and call execute. The anonymous RequestInfo reads these
 * fields each time it builds the parameters. The installed ModelCallback acts only on failure,
 * stepping the page back so a failed next page can be asked for again. Responses parse into
 * TicketModel, a list of DataBean items whose field names match the JSON keys directly.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MyTicketManager extends BaseApiRequest<MyTicketManager.TicketModel> {

    /**
     * Fixed page size, sent as the string "20" with every request.
     */
    private final String size = "20";
    private int page = 1;

    private String status;
    /**
     * Sent as an Integer object, while page and size are sent as strings.
     */
    private int isList;
    private String userId;
    private String sessionId;

    private final RequestInfo request = new RequestInfo() {

        @Override
        public String getPath() {
            return "/api/ticket/mylist";
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> map = new HashMap<>();
            map.put("page", String.valueOf(page));
            map.put("size", size);
            // status is required: calling resetPage or nextPage before setStatus makes building
            // the parameters throw NullPointerException.
            if (status == null) {
                throw new NullPointerException();
            }
            map.put("status", status);
            map.put("islist", isList);
            // The session fields are sent only after updateUser has set them; a null user leaves
            // both out.
            if (userId != null) map.put("uid", userId);
            if (sessionId != null) map.put("sessionId", sessionId);
            return map;
        }

        @Override
        public int getRequestType() {
            return 1;
        }

        @Override
        public int getRequestMode() {
            return 0;
        }
    };

    private final ModelCallback responseCallback = new ModelCallback() {
        @Override
        public boolean validateParameter(Map<String, ?> parameter) {
            return true;
        }

        // Empty: unlike the partner request, a reply that reports no success does not roll the
        // page back here.
        @Override
        public void onSuccess(IResponseModel response) {
        }

        @Override
        public void onFailure(IResponseModel response) {
            // 请求失败时回退页码
            if (page > 1) {
                // Keeps page at 1 or above: from page 1 a failure leaves it at 1.
                page--;
            }
        }
    };

    public MyTicketManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
        setRequestListener(responseCallback);
    }

    public final int getPage() {
        return page;
    }

    public final MyTicketManager updateUser(User user) {
        this.userId = (user != null) ? user.getUserId() : null;
        this.sessionId = (user != null) ? user.getSessionId() : null;
        return this;
    }

    /**
     * isList is unboxed when it is assigned, so passing null throws NullPointerException. Returns
     * this so the call can be chained with updateUser.
     */
    public final MyTicketManager setStatus(String status, Integer isList) {
        this.status = status;
        this.isList = isList;
        return this;
    }

    /**
     * Starts over from the first page; a failure here leaves page at 1.
     */
    public final void resetPage() {
        page = 1;
        execute();
    }

    public final void nextPage() {
        // Incremented before execute because getParams reads page when the request is built; a
        // failed request rolls it back.
        page++;
        execute();
    }

    @Keep
    public static final class TicketModel extends IResponseModel {

        public final List<DataBean> getData() {
            return Data;
        }

        /**
         * Without SerializedName, Gson reads the JSON key Data straight into this field, and
         * DataBean's capitalised fields are filled the same way.
         */
        private List<DataBean> Data;

        @Keep
        public static final class DataBean {

            public final String getType() {
                return Type;
            }

            public final String getUseType() {
                return UseType;
            }

            public final String getUseTypeDesc() {
                return UseTypeDesc;
            }

            public final String getName() {
                return Name;
            }

            public final String getDesc() {
                return Desc;
            }

            public final String getBeyondAmount() {
                return BeyondAmount;
            }

            public final String getAmount() {
                return Amount;
            }

            public final String getPercent() {
                return Percent;
            }

            public final String getUid() {
                return Uid;
            }

            public final int getStatus() {
                return Status;
            }

            private String Type;
            private String UseType;
            private String UseTypeDesc;
            private String Name;
            private String Desc;
            private String BeyondAmount;
            private String Amount;
            private String Percent;
            private String Uid;
            /**
             * Status is the only integer field; all the others, amounts and percent included, are
             * kept as strings.
             */
            private int Status;
        }

    }

}
