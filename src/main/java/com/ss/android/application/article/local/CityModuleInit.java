package com.ss.android.application.article.local;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Publishes the city picker as the local tab's page.
 */
public class CityModuleInit implements IModuleInitAdapter {

    @Override
    public void init() {
        LocalPageConfig.fragmentClass = CityPickFragment.class;
    }

    @Override
    public IModuleInitAdapter get() {
        return this;
    }
}
