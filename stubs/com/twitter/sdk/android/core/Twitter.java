// Stands in for the Twitter Kit SDK, which no registry serves; sign-in stand-in: it signs nobody in and sends nothing off
// the machine (authorize fails with "Authorize failed.", API calls fail).
package com.twitter.sdk.android.core;

public class Twitter {
    private static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }
}
