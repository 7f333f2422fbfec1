/*
 * Module init that adds a VideoLinkUgcService, which handles VIDEO_LINK, to UgcManager's launch
 * composite; get returns the adapter itself.
 */
package com.ss.android.article.ugc.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.article.ugc.UgcManager;

public class UgcVideoLinkModuleInit implements IModuleInitAdapter {

    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public void init() {
        // add video link service
        UgcManager.getInstance().addUgcService(new VideoLinkUgcService());
    }
}
