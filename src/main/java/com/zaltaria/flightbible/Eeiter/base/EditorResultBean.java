/*
 * Serializable holder for a list of EditorContent items; the list can only be set, and toString
 * prints it through the list's own toString.
 */
package com.zaltaria.flightbible.Eeiter.base;

import com.zaltaria.flightbible.Eeiter.adapter.EditorContent;

import java.io.Serializable;
import java.util.List;

public class EditorResultBean implements Serializable {
    private List<EditorContent> contents;
    public void setContents(List<EditorContent> contents) {
        this.contents = contents;
    }

    @Override
    public String toString() {
        return "EditorResultBean{" +
                "contents=" + contents +
                '}';
    }
}
