/*
 * Runnable wrapper that triggers the one-time splash ad initialization.
 */
package com.ss.android.application.app.core.init;

public class SplashAdInitTask implements Runnable {

    @Override
    public void run() {
        SplashAdInitializer.initSplashAd();
    }
}
