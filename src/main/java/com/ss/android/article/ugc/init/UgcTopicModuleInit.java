package com.ss.android.article.ugc.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.article.ugc.UgcManager;

/**
 * Installs NoopUgcService as the maker service; each call replaces the previous one.
 */
public class UgcTopicModuleInit implements IModuleInitAdapter {

    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public void init() {
        UgcManager.getInstance().setMakerService(new NoopUgcService());
    }
}
