// Stands in for the YouTube Android Player API (com.google.android.youtube.player), which no registry serves: a plain
// stand-in; the YouTube service is not on this device.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;

public class YouTubeApiServiceUtil {
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /** SUCCESS when the YouTube app is installed and enabled, else why not. */
    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        try {
            boolean enabled = context.getPackageManager().getApplicationInfo(YOUTUBE_PACKAGE, 0).enabled;
            return enabled ? YouTubeInitializationResult.SUCCESS : YouTubeInitializationResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return YouTubeInitializationResult.SERVICE_MISSING;
        }
    }
}
