package com.ss.android.application.app.splash;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen that would show a splash ad over the main screen. The splash ad stand-in has no ad, so
 * it closes at once and the main screen shows.
 */
public class SplashAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SplashAdManager.getSplashAdService(this).hasSplashAdNow()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
