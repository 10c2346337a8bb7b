/*
 * Holds a reply with one DataBean carrying a main title, subtitle, picture, a remaining count, a
 * person count and a share link. The types are plain getter/setter holders with no logic.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import kotlin.Metadata;

@Metadata
@Keep
public final class SpellSucModle extends IResponseModel {

    /**
     * Null until set.
     */
    private DataBean Data;

    public final DataBean getData() {
        return Data;
    }

    public final void setData(DataBean Data) {
        this.Data = Data;
    }

    @Metadata
    @Keep
    public static final class DataBean {
        private String MainTitle;
        private String SubTitle;
        private String Pic;
        /**
         * remaining and person are primitives that read 0 when absent. Their lowercase names
         * differ from the capitalised siblings, so anything binding by name must match them
         * exactly.
         */
        private long remaining;
        private int person;
        /**
         * May be null; check it before building a share action from it.
         */
        private String ShareURL;

        public final String getMainTitle() {
            return MainTitle;
        }

        public final void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public final String getSubTitle() {
            return SubTitle;
        }

        public final void setSubTitle(String SubTitle) {
            this.SubTitle = SubTitle;
        }

        public final String getPic() {
            return Pic;
        }

        public final void setPic(String Pic) {
            this.Pic = Pic;
        }

        public final long getRemaining() {
            return remaining;
        }

        public final void setRemaining(long remaining) {
            this.remaining = remaining;
        }

        public final int getPerson() {
            return person;
        }

        public final void setPerson(int person) {
            this.person = person;
        }

        public final String getShareURL() {
            return ShareURL;
        }

        public final void setShareURL(String ShareURL) {
            this.ShareURL = ShareURL;
        }
    }
}
