/*
 * Installs a LocaleConfig as the LocaleManager provider, then initializes LocaleManager with the
 * application. The static flag limits this to the first init call; later calls return at once.
 */
package com.ss.android.framework.locale.init;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.locale.LocaleManager;

public class LocaleInitializer {
    private static boolean initialized = false;
    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        initLocale();
    }

    private static void initLocale() {
        LocaleManager.getInstance()
            .setProvider(new LocaleConfig());
        LocaleManager.initialize(BaseApplication.getInstance());
    }
}
