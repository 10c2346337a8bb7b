/*
 * Callback for the real-identity flow with two argument-free outcomes, onPass and onFail.
 */
package com.zaltaria.flightbible.toast;

import kotlin.Metadata;

@Metadata
public interface RealIdentityCallback {
    void onPass();

    void onFail();
}
