/*
 * Fluent builder for the share payload. Each setter stores one field and returns the builder, and
 * build() copies the current four fields into a new Serializable ShareObject. Fields never set
 * stay null; a null image path makes the WeChat helper use the launcher icon as its thumbnail.
 */
package com.zaltaria.flightbible.components.share;

import kotlin.Metadata;
import lombok.val;

import java.io.Serializable;

@Metadata
public final class ShareObjectBuilder {
    private String title;
    private String description;
    private String url;
    private String imagePath;

    public final ShareObjectBuilder title(String title) {
        this.title = title;
        return this;
    }

    public final ShareObjectBuilder description(String description) {
        this.description = description;
        return this;
    }

    public final ShareObjectBuilder url(String url) {
        this.url = url;
        return this;
    }

    public final ShareObjectBuilder imagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    /**
     * Each call produces a fresh ShareObject from the current values, so one builder can yield
     * several objects, and later setter calls do not change objects already built.
     */
    public final ShareObject build() {
        val shareObject = new ShareObject();
        shareObject.setTitle(title);
        shareObject.setDescription(description);
        shareObject.setUrl(url);
        shareObject.setImagePath(imagePath);
        return shareObject;
    }

    @Metadata
    public static final class ShareObject implements Serializable {
        private String title;
        private String description;
        private String url;
        private String imagePath;

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final String getDescription() {
            return description;
        }

        public final void setDescription(String description) {
            this.description = description;
        }

        public final String getUrl() {
            return url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        /**
         * WeChatShareHelper passes this to ImageLoader as the image URI; null means there is no
         * image to load.
         */
        public final String getImagePath() {
            return imagePath;
        }

        public final void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
