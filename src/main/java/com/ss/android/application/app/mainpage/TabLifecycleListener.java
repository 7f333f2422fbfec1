package com.ss.android.application.app.mainpage;

/**
 * Tab controller of a page that wants to know when its tab is created and shown.
 */
public interface TabLifecycleListener extends TabController {

    void onTabCreated();

    void onTabShown();

    @Override
    default void onSelected() {
        onTabShown();
    }
}
