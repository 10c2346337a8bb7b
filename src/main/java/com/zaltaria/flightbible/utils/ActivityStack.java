package com.zaltaria.flightbible.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open screens, in the order they were created (BaseActivity pushes each one), so the
 * app can be left at once with finishAll. Screens are held weakly, so a destroyed one drops out.
 */
public final class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void push(Activity activity) {
        prune();
        if (activity != null) {
            activities.add(new WeakReference<>(activity));
        }
    }

    /** Finishes every screen still open, the newest first. */
    public synchronized void finishAll() {
        prune();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    private void prune() {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            if (activity == null || activity.isFinishing()) {
                it.remove();
            }
        }
    }
}
