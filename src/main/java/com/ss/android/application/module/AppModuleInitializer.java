/*
 * Hands app module setup entirely to the given adapter, which must be non-null.
 */
package com.ss.android.application.module;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

public class AppModuleInitializer {
    public void initModule(IModuleInitAdapter adapter) {
        adapter.init();
    }
}
