/*
 * Wires debug features in at module start-up: init stores DebugActivity as the debug activity
 * class and this instance as the debug filters in DebugModuleRegistry's static fields. Both filter
 * checks read PushSettings on every call, so a changed setting counts without running init again.
 */
package com.ss.android.application.app.debug.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.debug.DebugActivity;
import com.ss.android.application.app.debug.DebugFilters;
import com.ss.android.application.app.debug.DebugModuleRegistry;
import com.ss.android.application.app.debug.gcm.PushSettings;

public class DebugModuleInit implements IModuleInitAdapter, DebugFilters {
    /**
     * Both get and asModuleInitAdapter return this same instance.
     */
    public IModuleInitAdapter get() {
        return asModuleInitAdapter();
    }

    @Override
    public void init() {
        DebugModuleRegistry.debugActivityClass = DebugActivity.class;
        DebugModuleRegistry.debugFilters = this;
    }

    @Override
    public boolean isDisablePushFilter() {
        return PushSettings.Instance.getInstance().disablePushFilter.isEnabled();
    }

    @Override
    public boolean isDisableMultiReachFilter() {
        return PushSettings.Instance.getInstance().disableMultiReachFilter.isEnabled();
    }

    public IModuleInitAdapter asModuleInitAdapter() {
        return this;
    }
}
