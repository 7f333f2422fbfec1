package com.ss.android.application.article.adsymphony.model;

/**
 * Names the ad SDK knows the app's moments by.
 */
public class AdConstants {
    public static class PreloadScene {
        /** The app was just started. */
        public static final String APP_LAUNCH = "app_launch";
        /** The preload asked for when the SDK first runs. */
        public static final String PRELOAD = "preload";
    }
}
