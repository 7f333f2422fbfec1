/*
 * Module init that adds a VideoUgcService, for video camera and gallery, to UgcManager's launch
 * composite; get returns the adapter itself.
 */
package com.ss.android.article.ugc.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.article.ugc.UgcManager;

public class UgcMediaMakerModuleInit implements IModuleInitAdapter {

    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public void init() {
        // 添加Video的服务
        UgcManager.getInstance().addUgcService(new VideoUgcService());
    }
}
