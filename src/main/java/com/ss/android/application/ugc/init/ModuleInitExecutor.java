/*
 * Runs one module's initialization by calling its init method on the caller's thread.
 */
package com.ss.android.application.ugc.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

public class ModuleInitExecutor {

    public void runModuleInit(IModuleInitAdapter module) {
        module.init();
    }

}
