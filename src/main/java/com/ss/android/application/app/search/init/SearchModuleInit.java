/*
 * Registers the search module: init() sets ClassRef.targetClass to SearchActivity, and get()
 * returns this same adapter instance through getModuleInit().
 */
package com.ss.android.application.app.search.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.search.ClassRef;
import com.ss.android.application.app.search.view.SearchActivity;

public class SearchModuleInit implements IModuleInitAdapter {
    @Override
    public void init() {
        ClassRef.targetClass = SearchActivity.class;
    }

    @Override
    public IModuleInitAdapter get() {
        return getModuleInit();
    }

    public IModuleInitAdapter getModuleInit() {
        return this;
    }
}
