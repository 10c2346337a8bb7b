/*
 * Single-method callback interface: implementers run their action in onAction, which takes no
 * arguments.
 */
package com.zaltaria.flightbible.Eeiter.base;

public interface ActionCallback {

    void onAction();

}
