package com.zaltaria.flightbible.helper;

/**
 * Unchecked cast to the type the caller expects, e.g. a view holder read back from a view tag.
 * A wrong type fails with ClassCastException where the result is used.
 */
public final class CastHelper {

    private CastHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        return (T) object;
    }
}
