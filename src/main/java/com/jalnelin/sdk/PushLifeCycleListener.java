package com.jalnelin.sdk;

import com.ss.android.message.IPushLifeCycleListener;

/** The app's listener on the push service's life cycle. */
public class PushLifeCycleListener implements IPushLifeCycleListener {

    private static final PushLifeCycleListener INSTANCE = new PushLifeCycleListener();

    public static PushLifeCycleListener getInstance() {
        return INSTANCE;
    }
}
