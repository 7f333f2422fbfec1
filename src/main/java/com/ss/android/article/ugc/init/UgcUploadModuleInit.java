package com.ss.android.article.ugc.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.article.ugc.UgcManager;

/**
 * Installs UgcUploadDispatcher.INSTANCE, so getUploadManager stops falling back to its no-op.
 */
public class UgcUploadModuleInit implements IModuleInitAdapter {

    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public void init() {
        UgcManager.getInstance().setUploadManager(UgcUploadDispatcher.INSTANCE);
    }
}
