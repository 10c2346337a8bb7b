package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of /api/user/flyinfoselect: the labels the user can choose from.
 */
@Keep
public final class LabelModle extends IResponseModel {

    @SerializedName("Data")
    private List<DataBean> data;

    public final List<DataBean> getData() {
        return data;
    }

    public final void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One label. choose is kept on the client only (is the label picked); Uid is 0 for a label
     * no user added.
     */
    @Keep
    public static final class DataBean {

        @SerializedName("FlyInfoValueId")
        private int flyInfoValueId;
        @SerializedName("ValueName")
        private String valueName;
        @SerializedName("Uid")
        private int uid;
        private boolean choose;

        public final int getFlyInfoValueId() {
            return flyInfoValueId;
        }

        public final void setFlyInfoValueId(int flyInfoValueId) {
            this.flyInfoValueId = flyInfoValueId;
        }

        public final String getValueName() {
            return valueName;
        }

        public final void setValueName(String valueName) {
            this.valueName = valueName;
        }

        public final int getUid() {
            return uid;
        }

        public final void setUid(int uid) {
            this.uid = uid;
        }

        public final boolean getChoose() {
            return choose;
        }

        public final void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
