package com.ss.android.framework.statistic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners once the main page is showing. PageStatistics hands on every resumed
 * activity; a listener is called once, for the first activity it takes for its main page, and is
 * then dropped.
 */
public class ActivityStatistics {
    private static final ActivityStatistics INSTANCE = new ActivityStatistics();

    public interface ActivityStateListener {
        void onActivityReady(Activity activity);

        boolean isMainPage(Activity activity);
    }

    private final List<ActivityStateListener> listeners = new ArrayList<>();

    public static ActivityStatistics getInstance() {
        return INSTANCE;
    }

    public void addListener(ActivityStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    void onActivityResumed(Activity activity) {
        List<ActivityStateListener> ready = new ArrayList<>();
        synchronized (listeners) {
            for (ActivityStateListener listener : listeners) {
                if (listener.isMainPage(activity)) {
                    ready.add(listener);
                }
            }
            listeners.removeAll(ready);
        }
        for (ActivityStateListener listener : ready) {
            listener.onActivityReady(activity);
        }
    }
}
