/*
 * Static topic settings: isEnabled reports a private flag initialised to false, and getInstance
 * lazily creates an empty LaunchHook on its first call and returns that same object afterwards.
 */
package com.ss.android.application.app.topic;

import com.ss.android.application.article.detail.newdetail.launchhook.LaunchHook;

public class TopicConfig {
    private static boolean enabled = false;
    private static LaunchHook instance = null;

    public static LaunchHook getInstance() {
        if (instance == null) {
            instance = new LaunchHook.EmptyLaunchHook();
        }

        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
