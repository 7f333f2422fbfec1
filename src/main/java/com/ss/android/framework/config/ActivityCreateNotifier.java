package com.ss.android.framework.config;

import android.app.Activity;

/**
 * One app-wide callback that pages tell when they are created.
 */
public class ActivityCreateNotifier {

    public interface Callback {
        void onActivityCreated(Activity activity);
    }

    private static volatile Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public static Callback getCallback() {
        return callback;
    }
}
