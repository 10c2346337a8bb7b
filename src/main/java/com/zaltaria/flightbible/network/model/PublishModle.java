/*
 * Gson fills a chain Data → DataBean → TaskStatusBean. Reading the reward takes
 * getData().getTaskStatus() with a null check at each step, because any missing key leaves that
 * level null.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of /api/tourtrack/posttour, /api/user/posttour and /api/share/handle: the task the
 * action completed, if any (Id 0 = none).
 */
@Keep
public final class PublishModle extends IResponseModel {

    @SerializedName("Data")
    private DataBean data;

    public final DataBean getData() {
        return data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the task.
     */
    @Keep
    public static final class DataBean {

        /**
         * Null when the action completed no task and the server omits the key.
         */
        @SerializedName("TaskStatus")
        private TaskStatusBean taskStatus;

        public final TaskStatusBean getTaskStatus() {
            return taskStatus;
        }

        public final void setTaskStatus(TaskStatusBean taskStatus) {
            this.taskStatus = taskStatus;
        }

        /**
         * The rewarded task: its id, title and the coins it gave.
         */
        @Keep
        public static final class TaskStatusBean {

            /**
             * Because this is an int, a missing Id reads as 0, the same value that means no task.
             */
            @SerializedName("Id")
            private int id;
            @SerializedName("Title")
            private String title;
            /**
             * Because this is an int, a missing Coin reads as 0 coins.
             */
            @SerializedName("Coin")
            private int coin;

            public final int getId() {
                return id;
            }

            public final void setId(int id) {
                this.id = id;
            }

            public final String getTitle() {
                return title;
            }

            public final void setTitle(String title) {
                this.title = title;
            }

            public final int getCoin() {
                return coin;
            }

            public final void setCoin(int coin) {
                this.coin = coin;
            }
        }
    }
}
