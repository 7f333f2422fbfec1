/*
 * Adapts the start-up hook from AppInitManager.getListener to this class's own listener type,
 * whose init forwards to tryWaitInit; when no hook is set, callers get null instead.
 */
package com.ss.android.framework.config;

import android.content.Context;

/**
 * The app's start-up hook (AppInitManager) as background jobs call it.
 */
public class TopicSectionManager {

    public interface TopicSectionListener {
        void init(Context context);
    }

    /**
     * Each call builds a new wrapper bound to the hook present at that moment.
     */
    public static TopicSectionListener getListener() {
        final AppInitManager.TopicSectionListener appListener = AppInitManager.getListener();
        if (appListener == null) {
            return null;
        }
        return new TopicSectionListener() {
            @Override
            public void init(Context context) {
                appListener.tryWaitInit(context);
            }
        };
    }
}
