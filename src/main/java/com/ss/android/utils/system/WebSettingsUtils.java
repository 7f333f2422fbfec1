package com.ss.android.utils.system;

import android.webkit.WebSettings;

public class WebSettingsUtils {
    /**
     * The settings every app WebView shares: no text scaling, default cache, database storage,
     * and whether media waits for a user gesture before it plays.
     */
    public static void configure(WebSettings settings, boolean mediaRequiresGesture) {
        if (settings == null) {
            return;
        }
        try {
            settings.setTextZoom(100);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDatabaseEnabled(true);
            settings.setMediaPlaybackRequiresUserGesture(mediaRequiresGesture);
        } catch (RuntimeException ignored) {
            // settings of a destroyed WebView
        }
    }
}
