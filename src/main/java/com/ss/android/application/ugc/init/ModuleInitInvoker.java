/*
 * Calls the given module's init method directly, so initialization runs on the calling thread.
 */
package com.ss.android.application.ugc.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

public class ModuleInitInvoker {

    public void runModuleInit(IModuleInitAdapter module) {
        module.init();
    }

}
