/*
 * Stand-in for Android-PickerView 3.x (not served by any registry here): an item that gives its own
 * text for the option picker wheels.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
