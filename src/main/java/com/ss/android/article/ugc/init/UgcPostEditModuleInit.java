package com.ss.android.article.ugc.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.article.ugc.UgcManager;

/**
 * Replaces the default post launch service; the last module to set it wins.
 */
public class UgcPostEditModuleInit implements IModuleInitAdapter {

    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public void init() {
        UgcManager.getInstance().setPostLaunchService(new UgcPostEditLauncher());
    }
}
