/*
 * Asks the server whether there is new content. The constructor creates a CheckNewRequest, which
 * supplies the path and parameters, and hands it to the base class through setRequestInfo. The
 * nested model receives the reply, whose "Data" object carries three flags: msg, tour and fcoin.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

public final class CheckNewReqManager extends BaseApiRequest<CheckNewReqManager.CheckMsgResponseModel> {
    private final CheckNewRequest request;

    public CheckNewReqManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        this.request = new CheckNewRequest();
        setRequestInfo(this.request);
    }

    @Override
    public boolean shouldShowError() {
        // Always false, so whatever error display the base class ties to this flag stays off for
        // this request.
        return false;
    }


    public static final class CheckMsgResponseModel extends IResponseModel {
        @SerializedName("Data")
        private MsgInfo data;

        public final MsgInfo getData() {
            return this.data;
        }

        public final void setData(MsgInfo msgInfo) {
            this.data = msgInfo;
        }


        /**
         * These fields carry no SerializedName, so Gson matches them by field name; Keep stops
         * shrinking from renaming them and breaking that match.
         */
        @Keep
        public static final class MsgInfo {
            private boolean msg;
            private boolean tour;
            private boolean fcoin;

            public final boolean getMsg() {
                return this.msg;
            }

            public final void setMsg(boolean msg) {
                this.msg = msg;
            }

            public final boolean getTour() {
                return this.tour;
            }

            public final void setTour(boolean tour) {
                this.tour = tour;
            }

            public final boolean getFcoin() {
                return this.fcoin;
            }

            public final void setFcoin(boolean fcoin) {
                this.fcoin = fcoin;
            }
        }
    }
}
