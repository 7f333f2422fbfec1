package com.ss.android.application.app.mainpage.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Bottom tab module: on init it publishes the controller of the main screen's tab bar.
 */
public class BottomTabMainModuleInit implements IModuleInitAdapter {

    public static BottomTabController controller;

    @Override
    public void init() {
        controller = new BottomTabMainAdapter();
    }
}
