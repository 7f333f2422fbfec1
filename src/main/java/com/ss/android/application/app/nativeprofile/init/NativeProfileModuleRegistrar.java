package com.ss.android.application.app.nativeprofile.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Starts the profile module that ModuleInitializer hands over.
 */
public class NativeProfileModuleRegistrar {

    public void initModule(Object module) {
        if (module instanceof IModuleInitAdapter) {
            ((IModuleInitAdapter) module).init();
        }
    }
}
