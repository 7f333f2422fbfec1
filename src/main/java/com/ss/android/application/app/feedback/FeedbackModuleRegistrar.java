package com.ss.android.application.app.feedback;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Starts the feedback module that ModuleInitializer hands over.
 */
public class FeedbackModuleRegistrar {

    public void initModule(Object module) {
        if (module instanceof IModuleInitAdapter) {
            ((IModuleInitAdapter) module).init();
        }
    }
}
