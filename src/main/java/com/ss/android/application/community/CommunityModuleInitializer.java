/*
 * Hands community module setup entirely to the given adapter, which must be non-null.
 */
package com.ss.android.application.community;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

public class CommunityModuleInitializer {
    public void initModule(IModuleInitAdapter adapter) {
        adapter.init();
    }
}
