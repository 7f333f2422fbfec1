/*
 * On init, stores LocaleSettingActivity in MineRouter as the locale settings screen class; get
 * returns this same instance.
 */
package com.ss.android.application.app.mine.locale.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.mine.locale.LocaleSettingActivity;
import com.ss.android.application.app.mine.router.MineRouter;

public class LocalModuleInit implements IModuleInitAdapter {

    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public void init() {
        MineRouter.localeSettingActivityClass = LocaleSettingActivity.class;
    }
}
