package com.ss.android.application.app.core;

/**
 * Identity of this app towards its API.
 */
public class AppInfo {

    public static class Keys {
        /** The app key sent with API requests. */
        public static String appKey = "YOUR_APP_KEY";
    }
}
