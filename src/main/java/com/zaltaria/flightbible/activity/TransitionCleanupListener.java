/*
 * Removes itself from a transition once that transition ends or is cancelled, so the listener
 * added for one shared-element entry does not stay attached; the other callbacks do nothing.
 */
package com.zaltaria.flightbible.activity;

import android.transition.Transition;

public final class TransitionCleanupListener implements Transition.TransitionListener {

    TransitionCleanupListener() {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        if (transition != null) {
            transition.removeListener((Transition.TransitionListener) this);
        }

    }

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        // Cancel is handled like end, so the listener is removed on either outcome.
        if (transition != null) {
            transition.removeListener((Transition.TransitionListener) this);
        }

    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
