/*
 * Initializes the given module only when it implements IModuleInitAdapter; any other object, or
 * null, is ignored without error.
 */
package com.ss.android.application.app.debug;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Starts the debug module ModuleInitializer hands over.
 */
public class DebugModuleRegistrar {

    public void initModule(Object module) {
        if (module instanceof IModuleInitAdapter) {
            ((IModuleInitAdapter) module).init();
        }
    }
}
