package com.ss.android.application.app.core.lifecycle;

import android.content.Context;

/**
 * Told by AppData when any activity of the app resumes or pauses (a player pauses with its page).
 */
public interface ActivityLifecycleListener {
    void onActivityResume(Context activity);

    void onActivityPause(Context activity);
}
