/*
 * Starts the anti-spam manager once, with an AntiSpamClient built on the application instance;
 * later calls return early.
 */
package com.ss.android.application.antispam;

import android.ss.com.antispam.AntiSpamManager;

import com.ss.android.application.app.core.BaseApplication;

public class AntiSpamInitializer {
    private static boolean initialized;

    public static void init() {
        if (initialized) {
            return;
        }
        AntiSpamManager.getInstance().init(new AntiSpamClient(BaseApplication.getInstance()));
        // The flag is set only after init returns, so a call that throws leaves it false and the
        // next call tries again.
        initialized = true;
    }
}
