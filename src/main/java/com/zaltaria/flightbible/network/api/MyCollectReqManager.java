/*
 * Loads a user's collected items one page of 20 at a time, filtered by status. Each item is
 * described by its titles, picture, price text, address, and start and end times. setStatus must
 * be given a non-null value before any request, since getParams throws NullPointerException
 * otherwise; setUser adds the uid. refresh starts again from page 1, loadNextPage moves forward
 * one page, and getPage exposes the page last asked for.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 收藏
 */
public final class MyCollectReqManager extends BaseApiRequest<MyCollectReqManager.CollectModel> {

    /**
     * Sent as limit alongside the page number p.
     */
    private final String pageSize = "20";
    /**
     * Starts at 1. refresh sets it back to 1, and loadNextPage adds one before sending.
     */
    private int page = 1;
    private String status;
    private String userId;

    private final RequestInfo request = new RequestInfo() {
        @Override public int getRequestType() {
            return 0;
        }

        @Override public String getPath() {
            return "/api/collect/getlist";
        }

        @Override public int getRequestMode() {
            return 0;
        }

        // The map is built anew on each call from the current fields, e.g. page 2 with status s
        // gives p="2", limit="20" and status=s, plus uid when a user is set.
        @Override public Map<String, Object> getParams() {
            HashMap<String, Object> params = new HashMap<>();
            params.put("p", String.valueOf(page));
            params.put("limit", pageSize);
            // status has no default, so requests fail here until setStatus is called with a
            // non-null value.
            if (status == null) {
                throw new NullPointerException();
            }
            params.put("status", status);
            // uid is omitted entirely for a null user instead of being sent empty.
            if (userId != null) {
                params.put("uid", userId != null ? userId : "");
            }

            return params;
        }
    };

    /**
     * Only the request info is registered here. Unlike the order and balance managers, no callback
     * steps page back after a failed request.
     */
    public MyCollectReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
    }

    public final int getPage() {
        return page;

    }

    /**
     * Only the user id is taken, and no session id is sent by this manager.
     */
    public final MyCollectReqManager setUser(User user) {
        this.userId = user != null ? user.getUserId() : null;
        return this;
    }

    /**
     * Returns this so it chains with setUser, e.g. manager.setUser(u).setStatus(s), after which
     * refresh sends page 1.
     */
    public final MyCollectReqManager setStatus(String status) {
        this.status = status;
        return this;
    }

    public final void refresh() {
        this.page = 1;
        execute();
    }

    /**
     * Increments page first, so from page 1 this asks for p="2".
     */
    public final void loadNextPage() {
        ++page;
        execute();
    }

    @Keep public static final class CollectModel extends IResponseModel {
        private List<DataBean> Data;

        public final List<DataBean> getData() {
            return Data;
        }

        public final void setData(List<DataBean> data) {
            Data = data;
        }

        /**
         * One collected item. Stime, Etime, JoinStime and JoinEtime are longs and stay 0 unless
         * the reply fills them.
         */
        @Keep public static final class DataBean {
            private String CollectId;
            private String Aid;
            private String MainTitle;
            private String SubTitle;
            private String Pic;
            private String PriceDes;
            private long Stime;
            private long Etime;
            private String Address;
            private long JoinStime;
            private long JoinEtime;
            private String StatusText;

            public final String getCollectId() {
                return CollectId;
            }

            public final void setCollectId(String collectId) {
                CollectId = collectId;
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

            public final String getSubTitle() {
                return SubTitle;
            }

            public final void setSubTitle(String subTitle) {
                SubTitle = subTitle;
            }

            public final String getPic() {
                return Pic;
            }

            public final void setPic(String pic) {
                Pic = pic;
            }

            public final String getPriceDes() {
                return PriceDes;
            }

            public final void setPriceDes(String priceDes) {
                PriceDes = priceDes;
            }

            public final long getStime() {
                return Stime;
            }

            public final void setStime(long stime) {
                Stime = stime;
            }

            public final long getEtime() {
                return Etime;
            }

            public final void setEtime(long etime) {
                Etime = etime;
            }

            public final String getAddress() {
                return Address;
            }

            public final void setAddress(String address) {
                Address = address;
            }

            public final long getJoinStime() {
                return JoinStime;
            }

            public final void setJoinStime(long joinStime) {
                JoinStime = joinStime;
            }

            public final long getJoinEtime() {
                return JoinEtime;
            }

            public final void setJoinEtime(long joinEtime) {
                JoinEtime = joinEtime;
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
