/*
 * Runs the init step of whichever module adapter it is given; a null adapter throws
 * NullPointerException.
 */
package com.ss.android.application.article.detail.module;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

public class ModuleInitInvoker {
    public void initModule(IModuleInitAdapter moduleInitAdapter) {
        moduleInitAdapter.init();
    }
}
