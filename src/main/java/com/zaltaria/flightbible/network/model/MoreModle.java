/*
 * Gson fills this model from a paged list of people: Data becomes a list of DataBean rows, and
 * each row takes its five string fields from the capitalised JSON keys in its annotations. The
 * getters and setters are only for callers, because Gson reads and writes the fields directly.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of /api/activityoffline/getmemberlist and /api/bskycoin/ownerlist: one page of people.
 */
@Keep
public final class MoreModle extends IResponseModel {

    /**
     * Stays null when the response has no Data key, so callers must check it before iterating.
     */
    @SerializedName("Data")
    private List<DataBean> data;

    public final List<DataBean> getData() {
        return data;
    }

    public final void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One person: name, avatar, join time, member flag ("1" = member) and fly number.
     */
    @Keep
    public static final class DataBean {

        @SerializedName("Name")
        private String name;
        @SerializedName("CloudHeadimg")
        private String cloudHeadimg;
        /**
         * Ctime is carried as plain text and is not parsed here, so any date formatting is up to
         * the caller.
         */
        @SerializedName("Ctime")
        private String ctime;
        /**
         * The flag is a String, so it is tested by string comparison such as
         * "1".equals(getIsMember()), which also handles a missing key that Gson left as null.
         */
        @SerializedName("IsMember")
        private String isMember;
        @SerializedName("FlyNumber")
        private String flyNumber;

        public final String getName() {
            return name;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final String getCloudHeadimg() {
            return cloudHeadimg;
        }

        public final void setCloudHeadimg(String cloudHeadimg) {
            this.cloudHeadimg = cloudHeadimg;
        }

        public final String getCtime() {
            return ctime;
        }

        public final void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public final String getIsMember() {
            return isMember;
        }

        public final void setIsMember(String isMember) {
            this.isMember = isMember;
        }

        public final String getFlyNumber() {
            return flyNumber;
        }

        public final void setFlyNumber(String flyNumber) {
            this.flyNumber = flyNumber;
        }
    }
}
