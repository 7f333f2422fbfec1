/*
 * Runs module setup by calling init on whichever adapter is passed in.
 */
package com.ss.android.application.app.search;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

public class ModuleInitializer {
    public void initModule(IModuleInitAdapter moduleInitAdapter){
        moduleInitAdapter.init();
    }
}
