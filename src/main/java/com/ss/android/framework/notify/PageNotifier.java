package com.ss.android.framework.notify;

/**
 * Tells the main page whether its current scene (tab) is active.
 */
public class PageNotifier {

    public interface ActivityListener {
        void setSceneActive(boolean isActive);
    }
}
