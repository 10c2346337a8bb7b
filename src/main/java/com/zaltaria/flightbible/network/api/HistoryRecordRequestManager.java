/*
 * Pages through history records for one activity. setActivityId sets the aid parameter, while
 * resetPage and nextPage change the page counter and call execute. The callback moves the counter
 * back by one when a response does not succeed. Each call to getParams reads the current activity
 * id and page, and the Data list is decoded into items with a name, head image, end time and
 * count.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.ModelCallback;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HistoryRecordRequestManager extends BaseApiRequest<HistoryRecordRequestManager.HRRModel> {
    /**
     * Starts at 0 until resetPage sets it to 1, so calling nextPage first sends page 1.
     */
    private int page;
    private String activityId;

    public HistoryRecordRequestManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(recordRequest);
        setRequestListener(recordListener);
    }

    private final RequestInfo recordRequest = new RequestInfo() {
        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            // The getter returns the same field, so an unset activity id simply drops aid; the
            // page is always sent as p, for example "2".
            if (getActivityId() != null) {
                params.put("aid", activityId);
            }
            params.put("p", String.valueOf(page));

            return params;
        }

        @Override
        public String getPath() {
            return "/api/activity/gethistoryrecord";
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

    private final ModelCallback recordListener = new ModelCallback() {
        @Override
        public void onSuccess(final IResponseModel response) {
            // Only Boolean.TRUE passes; a false or missing flag is handled as a failure.
            if (!Boolean.valueOf(true).equals(response.getSuccess())) {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(IResponseModel response) {
            // A failed nextPage from 2 to 3 puts the counter back to 2; a failure at 1 or 0 leaves
            // it unchanged.
            if (page > 1) {
                page -= 1;
            }
        }

        @Override
        public boolean validateParameter(Map<String, ? extends Object> parameter) {
            return true;
        }
    };

    /**
     * Takes effect on the next resetPage or nextPage; it sends no request itself.
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void resetPage() {
        page = 1;
        execute();
    }

    public void nextPage() {
        page += 1;
        execute();
    }

    public int getPage() {
        return page;
    }


    public static final class HRRModel extends IResponseModel {
        @SerializedName("Data")
        private List<HistoryItem> data;

        public List<HistoryItem> getData() {
            return data;
        }

        public void setData(List<HistoryItem> data) {
            this.data = data;
        }

        public static final class HistoryItem {
            @SerializedName("times")
            private int times = 1;
            @SerializedName("EndTime")
            private Double endTime;
            @SerializedName("CloudHeadimg")
            private String cloudHeadimg;
            @SerializedName("Name")
            private String name;

            public String getName() {
                return name;
            }

            public String getCloudHeadimg() {
                return cloudHeadimg;
            }

            public Double getEndTime() {
                return endTime;
            }

            public int getTimes() {
                return times;
            }
        }
    }
}
