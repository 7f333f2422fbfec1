package com.ss.android.application.app.nativeprofile.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;

/**
 * Registers the profile screen, so pages that open profiles find it.
 */
public class NativeProfileModuleInit implements IModuleInitAdapter {

    @Override
    public void init() {
        NativeProfileInit.profileActivityClass = NativeProfileActivity.class;
    }
}
