package com.ss.android.framework.config;

import android.content.Context;

import com.ss.android.framework.page.AbsApplication;

/**
 * Lets services that start before the app is set up wait for its start-up work: the application
 * implements TopicSectionListener, and getListener gives it (or a listener set in its place).
 */
public class AppInitManager {

    public interface TopicSectionListener {
        /** Blocks until the app's start-up work is done, then finishes its init for the caller. */
        void tryWaitInit(Context context);
    }

    private static volatile TopicSectionListener listener;

    public static void setListener(TopicSectionListener l) {
        listener = l;
    }

    public static TopicSectionListener getListener() {
        TopicSectionListener l = listener;
        if (l != null) {
            return l;
        }
        AbsApplication app = AbsApplication.getInstance();
        return app instanceof TopicSectionListener ? (TopicSectionListener) app : null;
    }
}
