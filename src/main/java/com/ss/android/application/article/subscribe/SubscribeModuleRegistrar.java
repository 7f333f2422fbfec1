package com.ss.android.application.article.subscribe;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Starts the subscribe module that ModuleInitializer hands over.
 */
public class SubscribeModuleRegistrar {

    public void initModule(Object module) {
        if (module instanceof IModuleInitAdapter) {
            ((IModuleInitAdapter) module).init();
        }
    }
}
