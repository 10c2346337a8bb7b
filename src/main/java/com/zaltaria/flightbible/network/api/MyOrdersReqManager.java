/*
 * Loads the user's orders one page of 20 at a time. Each order is described by its trade number,
 * fee, pay status, event titles, picture, times and address. setUser supplies uid and sessionid,
 * which getParams adds only when non-null, and refresh and loadNextPage set page and send. A
 * private ModelCallback, handed to the base class with setRequestListener, leaves successful
 * responses alone and on failure moves page back by one, but not below 1.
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

/**
 * @describe 我的订单
 */
public final class MyOrdersReqManager extends BaseApiRequest<MyOrdersReqManager.MORModel> {

    /**
     * Page size sent as limit; it never changes at run time.
     */
    private final String pageSize = "20";
    /**
     * Shared by getParams, getPage, the paging methods and the callback's rollback, which all work
     * on this one field.
     */
    private int page = 1;
    private String userId;
    private String sessionId;

    private final RequestInfo request = new RequestInfo() {
        @Override public int getRequestType() {
            return 1;
        }

        @Override public String getPath() {
            return "/api/order/getlist";
        }

        @Override public int getRequestMode() {
            return 0;
        }

        // Only p and limit are always present, e.g. a fresh manager with no user set sends just
        // p="1" and limit="20".
        @Override public Map<String, Object> getParams() {
            HashMap<String, Object> params = new HashMap<>();
            params.put("p", String.valueOf(page));
            params.put("limit", pageSize);
            if (userId != null) {
                params.put("uid", userId != null ? userId : "");
            }
            // The key here is lower-case sessionid, matching the balance manager's parameter.
            if (sessionId != null) {
                params.put("sessionid", sessionId != null ? sessionId : "");
            }
            return params;
        }
    };

    /**
     * Answers validateParameter with true for any map and does nothing on success, so only the
     * failure path changes state here.
     */
    private final ModelCallback responseCallback = new ModelCallback() {
        @Override
        public boolean validateParameter(Map<String, ?> parameter) {
            return true;
        }

        @Override
        public void onSuccess(IResponseModel response) {
        }

        @Override
        public void onFailure(IResponseModel response) {
            // 请求失败时回退页码
            if (page > 1) {
                // Example: page 4 fails and becomes 3, so the next loadNextPage asks for 4 again.
                // At page 1 nothing changes.
                page--;
            }
        }
    };

    /**
     * Registers the request info and the paging callback with the base class before any call to
     * refresh or loadNextPage can send.
     */
    public MyOrdersReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
        setRequestListener(responseCallback);
    }


    /**
     * Reports the page of the latest request, or the page restored after a failure.
     */
    public final int getPage() {
        return page;
    }

    /**
     * A null user clears uid and sessionid together.
     */
    public final MyOrdersReqManager setUser(User user) {
        this.userId = user != null ? user.getUserId() : null;
        this.sessionId = user != null ? user.getSessionId() : null;
        return this;
    }

    /**
     * Sets page to 1 before sending, so it can follow any number of loadNextPage calls.
     */
    public final void refresh() {
        this.page = 1;
        execute();
    }

    public final void loadNextPage() {
        // page moves forward before sending, so getPage reports the page being requested. refresh
        // resets it to 1; a failed request lowers it again.
        ++page;
        execute();
    }

    public static final class MORModel extends IResponseModel {
        @SerializedName("Data") private List<MyOrderListItem> data;

        public final List<MyOrderListItem> getData() {
            return data;
        }

        public final void setData(List<MyOrderListItem> data) {
            this.data = data;
        }

        /**
         * One order. Every field, including fee and times, is kept as a string, so callers must
         * parse any they need as numbers.
         */
        @Keep public static final class MyOrderListItem {
            private String TradeNo;
            /**
             * TotalFee arrives as text, e.g. a value like "12.50" stays a string until a caller
             * converts it.
             */
            private String TotalFee;
            private String PayStatus;
            private String Time;
            private String Uid;
            private String Aid;
            private String MainTitle;
            private String Pic;
            private String Stime;
            private String Etime;
            private String Address;
            private String StatusText;

            public final String getTradeNo() {
                return TradeNo;
            }

            public final void setTradeNo(String tradeNo) {
                TradeNo = tradeNo;
            }

            public final String getTotalFee() {
                return TotalFee;
            }

            public final void setTotalFee(String totalFee) {
                TotalFee = totalFee;
            }

            public final String getPayStatus() {
                return PayStatus;
            }

            public final void setPayStatus(String payStatus) {
                PayStatus = payStatus;
            }

            public final String getTime() {
                return Time;
            }

            public final void setTime(String time) {
                Time = time;
            }

            public final String getUid() {
                return Uid;
            }

            public final void setUid(String uid) {
                Uid = uid;
            }

            public final String getAid() {
                return Aid;
            }

            public final void setAid(String aid) {
                Aid = aid;
            }

            public final String getMainTitle() {
                return MainTitle;
            }

            public final void setMainTitle(String mainTitle) {
                MainTitle = mainTitle;
            }

            public final String getPic() {
                return Pic;
            }

            public final void setPic(String pic) {
                Pic = pic;
            }

            public final String getStime() {
                return Stime;
            }

            public final void setStime(String stime) {
                Stime = stime;
            }

            public final String getEtime() {
                return Etime;
            }

            public final void setEtime(String etime) {
                Etime = etime;
            }

            public final String getAddress() {
                return Address;
            }

            public final void setAddress(String address) {
                Address = address;
            }

            public final String getStatusText() {
                return StatusText;
            }

            public final void setStatusText(String statusText) {
                StatusText = statusText;
            }
        }
    }

}
