/*
 * Wraps the start-up hook from AppInitManager.getListener in this class's listener type, whose
 * onInit forwards to tryWaitInit; without a hook, getListener returns null.
 */
package com.ss.android.framework.config;

import android.content.Context;

/**
 * The app's start-up hook (AppInitManager) as the push module calls it.
 */
public class TopicSectionRegistry {

    public interface TopicSectionListener {
        void onInit(Context context);
    }

    /**
     * A new wrapper per call, tied to whichever hook was set when it was called.
     */
    public static TopicSectionListener getListener() {
        final AppInitManager.TopicSectionListener appListener = AppInitManager.getListener();
        if (appListener == null) {
            return null;
        }
        return new TopicSectionListener() {
            @Override
            public void onInit(Context context) {
                appListener.tryWaitInit(context);
            }
        };
    }
}
