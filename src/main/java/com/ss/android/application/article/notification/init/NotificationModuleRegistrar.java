package com.ss.android.application.article.notification.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Starts the notification module that ModuleInitializer hands over.
 */
public class NotificationModuleRegistrar {

    public void initModule(Object module) {
        if (module instanceof IModuleInitAdapter) {
            ((IModuleInitAdapter) module).init();
        }
    }
}
