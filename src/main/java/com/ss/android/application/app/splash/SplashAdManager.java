package com.ss.android.application.app.splash;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the splash ad service: it keeps the app's splash ad calls working but loads and
 * shows no ad (nothing is fetched off the machine), so hasSplashAdNow is always false.
 */
public class SplashAdManager {

    private static volatile boolean initialized;
    private static final SplashAdService SERVICE = new SplashAdService();
    private static final SplashLifecycle LIFECYCLE = new SplashLifecycle();

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static SplashAdService getSplashAdService(Context context) {
        return SERVICE;
    }

    public static SplashLifecycle getSplashLifecycle(Activity activity) {
        return LIFECYCLE;
    }

    public static class SplashAdService {
        /**
         * Whether a splash ad is ready to show now. No ad source is present.
         */
        public boolean hasSplashAdNow() {
            return false;
        }
    }

    /**
     * Follows the app's foreground state, which decides when a splash ad would be shown again.
     */
    public static class SplashLifecycle {
        private volatile boolean foreground;
        private volatile long backgroundTime;

        public void onAppForeground() {
            foreground = true;
        }

        public void onAppBackground() {
            foreground = false;
            backgroundTime = System.currentTimeMillis();
        }

        public void onAppDestroy() {
            foreground = false;
        }

        public boolean isForeground() {
            return foreground;
        }

        public long getBackgroundTime() {
            return backgroundTime;
        }
    }
}
