/*
 * Passes control straight to the given module's init method, on whatever thread calls it.
 */
package com.ss.android.application.ugc.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

public class ModuleInitRunner {

    public void runModuleInit(IModuleInitAdapter module) {
        module.init();
    }

}
