/*
 * Builds a paged list request for "/api/activity/getlist" and describes the shape of its reply.
 * The anonymous RequestInfo reads the manager's page and order fields each time it is asked for
 * parameters, so the values those fields hold when execute runs are the ones sent. Callers set the
 * order with setOrder, then call resetPage to fetch page one or loadNextPage to move on; both
 * change page before calling execute. The reply is read into SULRModel, whose Data list holds one
 * ActivityItem per entry, with each JSON key mapped to a field through SerializedName.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SignUpListRequestManager extends BaseApiRequest<SignUpListRequestManager.SULRModel> {

    /**
     * Page number sent as "p"; starts at 1 and changes only through resetPage and loadNextPage.
     */
    private int page = 1;
    /**
     * Sort value sent as "order"; defaults to 1 and is sent exactly as setOrder received it, with
     * no range check.
     */
    private int order = 1;
    /**
     * Handed to the base class in the constructor; as an anonymous inner class it reads page and
     * order from this manager on every call rather than keeping values from construction time.
     */
    private final RequestInfo apiRequest = new RequestInfo() {
        @Override
        public int getRequestType() {
            return 0;
        }

        @Override
        public String getPath() {
            return "/api/activity/getlist";
        }

        @Override
        public Map<String, Object> getParams() {
            // A new map is built on every call, with both numbers turned into strings; for example
            // page 3 and order 2 give p "3" and order "2".
            Map<String, Object> map = new HashMap<>();
            map.put("p", String.valueOf(page));
            map.put("order", String.valueOf(order));
            return map;
        }
    };

    public SignUpListRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        // Done here so the request description is set before resetPage or loadNextPage can call
        // execute.
        setRequestInfo(apiRequest);
    }

    /**
     * Only stores the value; it is sent on the next execute, and this is returned so calls can be
     * chained.
     */
    public SignUpListRequestManager setOrder(int order) {
        this.order = order;
        return this;
    }


    public int getPage() {


        return page;
    }

    /**
     * Goes back to the first page and sends the request straight away.
     */
    public void resetPage() {

        page = 1;
        execute();
    }

    public void loadNextPage() {
        // Incremented before execute so getParams sees the new value: three calls on a fresh
        // manager send p "2", "3" and then "4".
        page++;
        execute();
    }

    @Override
    public boolean usesCache() {
        return true;
    }

    /**
     * Reply type for this request; Gson leaves Data null when the key is absent from the JSON.
     */
    public final static class SULRModel extends IResponseModel {
        @SerializedName("Data")
        private List<ActivityItem> data;

        /**
         * One activity entry; the int fields stay 0 and the strings null when their keys are
         * missing.
         */
        public final static class ActivityItem {

            @SerializedName("ActivityId")
            private int activityId;

            @SerializedName("MainTitle")
            private String mainTitle;

            @SerializedName("SubTitle")
            private String subTitle;

            @SerializedName("Pic")
            private String pic;

            @SerializedName("UnitPrice")
            private int unitPrice;

            @SerializedName("MaxPeople")
            private int maxPeople;

            @SerializedName("HasJoinPeople")
            private int hasJoinPeople;

            /**
             * Kept as the int the server sends rather than a boolean.
             */
            @SerializedName("IsRichPackage")
            private int isRichPackage;

            @SerializedName("PublishNumber")
            private String publishNumber;

            public int getActivityId() {
                return activityId;
            }

            public void setMainTitle(String mainTitle) {
                this.mainTitle = mainTitle;
            }

            public String getMainTitle() {
                return mainTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getPic() {
                return pic;
            }

            public void setUnitPrice(int unitPrice) {
                this.unitPrice = unitPrice;
            }

            public int getUnitPrice() {
                return unitPrice;
            }

            public void setMaxPeople(int maxPeople) {
                this.maxPeople = maxPeople;
            }

            public int getMaxPeople() {
                return maxPeople;
            }

            public void setHasJoinPeople(int hasJoinPeople) {
                this.hasJoinPeople = hasJoinPeople;
            }

            public int getHasJoinPeople() {
                return hasJoinPeople;
            }

            public void setIsRichPackage(int isRichPackage) {
                this.isRichPackage = isRichPackage;
            }

            public int getIsRichPackage() {
                return isRichPackage;
            }

            public void setPublishNumber(String publishNumber) {
                this.publishNumber = publishNumber;
            }

            public String getPublishNumber() {
                return publishNumber;
            }
        }

        public List<ActivityItem> getData() {
            return data;
        }

        public void setData(List<ActivityItem> data) {
            this.data = data;
        }

    }
}
