package com.ss.android.application.article.local;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Starts the city module that ModuleInitializer hands over.
 */
public class CityModuleRegistrar {

    public void initModule(Object module) {
        if (module instanceof IModuleInitAdapter) {
            ((IModuleInitAdapter) module).init();
        }
    }
}
