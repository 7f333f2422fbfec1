/*
 * Module init that adds a LocalMediaUgcService to UgcManager's launch composite; get returns this
 * adapter itself.
 */
package com.ss.android.article.ugc.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.article.ugc.UgcManager;

public class UgcLocalMediaModuleInit implements IModuleInitAdapter {

    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public void init() {
        UgcManager.getInstance().addUgcService(new LocalMediaUgcService());
    }
}
