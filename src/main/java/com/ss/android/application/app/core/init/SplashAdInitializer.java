/*
 * Runs SplashAdManager.init at most once per process, using a volatile flag with double-checked
 * locking and notifying a thread waiting on splashLock when done.
 */
package com.ss.android.application.app.core.init;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.splash.SplashAdManager;
import com.ss.android.utils.kit.Logger;

public class SplashAdInitializer {

    public static final Object splashLock = new Object();
    public static volatile boolean initialized = false;
    public static void initSplashAd() {
        if (!initialized) {
            try {
                synchronized (splashLock) {
                    if (!initialized) {
                        SplashAdManager.init(BaseApplication.getInstance());
                    }
                    initialized = true;
                    splashLock.notify();
                }
            } catch (Exception e) {
                Logger.d("SplashAdUtil", "throw exception, e-->" + e.getMessage());
            }
            // The flag is set even after an exception, so a failed init is not attempted again.
            initialized = true;
        }
    }
}
