package com.ss.android.application.app.mine.registrar;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Starts the locale settings module that ModuleInitializer hands over.
 */
public class LocalModuleRegistrar {

    public void initModule(Object module) {
        if (module instanceof IModuleInitAdapter) {
            ((IModuleInitAdapter) module).init();
        }
    }
}
