package com.zaltaria.flightbible.Eeiter.adapter;

import java.io.Serializable;

/**
 * One block of the rich text: a paragraph of text, or an image given by its local file and, once
 * uploaded, its url.
 */
public class EditorContent implements Serializable {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;

    private int type;
    private String text;
    private String imagePath;
    private String imageUrl;

    public static EditorContent text(String text) {
        EditorContent content = new EditorContent();
        content.type = TYPE_TEXT;
        content.text = text;
        return content;
    }

    public static EditorContent image(String imagePath) {
        EditorContent content = new EditorContent();
        content.type = TYPE_IMAGE;
        content.imagePath = imagePath;
        return content;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return type == TYPE_TEXT ? "EditorContent{text=" + text + "}"
                : "EditorContent{imagePath=" + imagePath + ", imageUrl=" + imageUrl + "}";
    }
}
