package com.ss.android.uilib.base.page;

/**
 * A page that tells registered monitors of its lifecycle.
 */
public interface Page {
    void registerLifeCycleMonitor(LifeCycleMonitor monitor);

    void unregisterLifeCycleMonitor(LifeCycleMonitor monitor);
}
