package com.ss.android.framework.page;

/**
 * Told by a page fragment when its view is created and when it resumes.
 */
public interface PageLifecycleListener {
    void onViewCreated();

    void onResume();
}
