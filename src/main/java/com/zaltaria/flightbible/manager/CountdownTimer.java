/*
 * Runs the shared countdown by reposting one Runnable on a main-looper Handler; start and stop set
 * the listener and remaining fields that the Runnable reads on each run.
 */
package com.zaltaria.flightbible.manager;

import android.os.Handler;
import android.os.Looper;

/**
 * The one seconds countdown of the verification-code buttons: start(60, listener) calls
 * onTick(60), onTick(59) ... onTick(1) once a second on the main thread, then onFinished().
 * Starting again or stop() ends the running countdown without onFinished.
 */
public final class CountdownTimer {

    public interface TimeListener {
        void onTick(int seconds);

        void onFinished();
    }

    public static final CountdownTimer instance = new CountdownTimer();

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public CountdownTimer getInstance() {
            return instance;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeListener listener;
    private int remaining;

    /**
     * Each run reports remaining and then decrements it, so start(3) gives onTick(3), onTick(2),
     * onTick(1), and a fourth run sees 0 and finishes; a null listener marks a stopped timer, so a
     * run still queued does nothing.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            TimeListener current = listener;
            if (current == null) {
                return;
            }
            if (remaining > 0) {
                current.onTick(remaining);
                remaining--;
                handler.postDelayed(this, 1000L);
            } else {
                // Cleared before onFinished, so a listener that calls start from onFinished keeps
                // its new countdown.
                listener = null;
                current.onFinished();
            }
        }
    };

    private CountdownTimer() {
    }

    public static CountdownTimer getInstance() {
        return instance;
    }

    public void start(int seconds, TimeListener listener) {
        // Removing the pending tick first means only one countdown is ever queued.
        stop();
        this.listener = listener;
        this.remaining = seconds;
        // post, not postDelayed, so the first onTick comes at once; start(0) goes straight to
        // onFinished.
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        listener = null;
        remaining = 0;
    }
}
