/*
 * Lifecycle contract for editor components: start, stop and release hooks, plus getContent, which
 * hands back the content as an untyped Object.
 */
package com.zaltaria.flightbible.Eeiter.base;

public interface EditorLifecycle {
    void onStart();

    void onStop();

    void onRelease();

    Object getContent();
}
