/*
 * Holds one boolean flag, set in the constructor and read through isEnabled; the class has no
 * setter.
 */
package com.zaltaria.flightbible.chat.prefs;

import kotlin.Metadata;

@Metadata
public final class ToggleState {

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    public final boolean isEnabled() {
        return this.enabled;
    }

}
