/*
 * Stand-in for kareluo popmenu (not served by any registry here): one entry of a popup menu, with
 * an id, a title and an optional icon on its left.
 */
package me.kareluo.ui;

import android.graphics.drawable.Drawable;

public class OptionMenu {
    private int id;
    private CharSequence title;
    private Drawable drawableLeft;
    private boolean visible = true;

    public OptionMenu() {
    }

    public OptionMenu(CharSequence title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public Drawable getDrawableLeft() {
        return drawableLeft;
    }

    public void setDrawableLeft(Drawable drawableLeft) {
        this.drawableLeft = drawableLeft;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
