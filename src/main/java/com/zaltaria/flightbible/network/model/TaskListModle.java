/*
 * Gson fills this task list: Data holds an income string and two lists, NewTask and EverydayTask.
 * Items in both lists share Title, Coin, Status and Action, and the daily items add the Times and
 * Total counters. Gson fills the fields by their annotated keys and never calls the accessors, so
 * the suffixed accessor names matter only to callers compiled against them. Renaming an accessor
 * breaks those callers but not parsing.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of /api/task/tasklist: the income and the one-off and daily tasks. The accessors
 * carry the names the callers use (Kotlin internal names of the release module).
 */
@Keep
public final class TaskListModle extends IResponseModel {

    @SerializedName("Data")
    private DataBean data;

    /**
     * The suffix is part of the method name as written, so Java callers use it literally, e.g.
     * model.getData$FeiXingShenQi_v1_9_9_release().
     */
    public final DataBean getData$FeiXingShenQi_v1_9_9_release() {
        return data;
    }

    public final void setData$FeiXingShenQi_v1_9_9_release(DataBean data) {
        this.data = data;
    }

    /**
     * Income, new-user tasks and daily tasks.
     */
    @Keep
    public static final class DataBean {

        /**
         * Income is kept as text and not parsed here.
         */
        @SerializedName("Income")
        private String income;
        /**
         * Each list is null when its key is absent, independently of the other, so both need their
         * own null check.
         */
        @SerializedName("NewTask")
        private List<NewTaskBean> newTask;
        @SerializedName("EverydayTask")
        private List<EverydayTaskBean> everydayTask;

        public final String getIncome$FeiXingShenQi_v1_9_9_release() {
            return income;
        }

        public final void setIncome$FeiXingShenQi_v1_9_9_release(String income) {
            this.income = income;
        }

        public final List<NewTaskBean> getNewTask$FeiXingShenQi_v1_9_9_release() {
            return newTask;
        }

        public final void setNewTask$FeiXingShenQi_v1_9_9_release(List<NewTaskBean> newTask) {
            this.newTask = newTask;
        }

        public final List<EverydayTaskBean> getEverydayTask$FeiXingShenQi_v1_9_9_release() {
            return everydayTask;
        }

        public final void setEverydayTask$FeiXingShenQi_v1_9_9_release(List<EverydayTaskBean> everydayTask) {
            this.everydayTask = everydayTask;
        }

        /**
         * A one-off task; Status 0 = not done yet, Action = what to do.
         */
        @Keep
        public static final class NewTaskBean {

            @SerializedName("Title")
            private String title;
            /**
             * Coin is text here, while PublishModle reads Coin as an int, so it must be parsed
             * before coins are summed.
             */
            @SerializedName("Coin")
            private String coin;
            /**
             * A missing Status reads as 0, which is the same as a task not yet done.
             */
            @SerializedName("Status")
            private int status;
            /**
             * Action is passed through as text; what it opens is decided by the caller.
             */
            @SerializedName("Action")
            private String action;

            public final String getTitle$FeiXingShenQi_v1_9_9_release() {
                return title;
            }

            public final void setTitle$FeiXingShenQi_v1_9_9_release(String title) {
                this.title = title;
            }

            public final String getCoin$FeiXingShenQi_v1_9_9_release() {
                return coin;
            }

            public final void setCoin$FeiXingShenQi_v1_9_9_release(String coin) {
                this.coin = coin;
            }

            public final int getStatus$FeiXingShenQi_v1_9_9_release() {
                return status;
            }

            public final void setStatus$FeiXingShenQi_v1_9_9_release(int status) {
                this.status = status;
            }

            public final String getAction$FeiXingShenQi_v1_9_9_release() {
                return action;
            }

            public final void setAction$FeiXingShenQi_v1_9_9_release(String action) {
                this.action = action;
            }
        }

        /**
         * A daily task, done Times of Total times today.
         */
        @Keep
        public static final class EverydayTaskBean {

            @SerializedName("Title")
            private String title;
            @SerializedName("Coin")
            private String coin;
            /**
             * As with the one-off tasks, a missing Status reads as 0.
             */
            @SerializedName("Status")
            private int status;
            @SerializedName("Action")
            private String action;
            /**
             * Times and Total are strings, so progress needs parsing both: "2" and "5" give 2 of 5
             * done, 3 left. Null or non-numeric text throws NumberFormatException.
             */
            @SerializedName("Times")
            private String times;
            @SerializedName("Total")
            private String total;

            public final String getTitle$FeiXingShenQi_v1_9_9_release() {
                return title;
            }

            public final void setTitle$FeiXingShenQi_v1_9_9_release(String title) {
                this.title = title;
            }

            public final String getCoin$FeiXingShenQi_v1_9_9_release() {
                return coin;
            }

            public final void setCoin$FeiXingShenQi_v1_9_9_release(String coin) {
                this.coin = coin;
            }

            public final int getStatus$FeiXingShenQi_v1_9_9_release() {
                return status;
            }

            public final void setStatus$FeiXingShenQi_v1_9_9_release(int status) {
                this.status = status;
            }

            public final String getAction$FeiXingShenQi_v1_9_9_release() {
                return action;
            }

            public final void setAction$FeiXingShenQi_v1_9_9_release(String action) {
                this.action = action;
            }

            public final String getTimes$FeiXingShenQi_v1_9_9_release() {
                return times;
            }

            public final void setTimes$FeiXingShenQi_v1_9_9_release(String times) {
                this.times = times;
            }

            public final String getTotal$FeiXingShenQi_v1_9_9_release() {
                return total;
            }

            public final void setTotal$FeiXingShenQi_v1_9_9_release(String total) {
                this.total = total;
            }
        }
    }
}
