/*
 * Calls init on the given object when it implements IModuleInitAdapter; any other object, null
 * included, is ignored.
 */
package com.ss.android.application.app.mainpage.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Starts a module ModuleInitializer hands over.
 */
public class BottomTabModuleRegistrar {

    public void initModule(Object module) {
        if (module instanceof IModuleInitAdapter) {
            ((IModuleInitAdapter) module).init();
        }
    }
}
