package com.ss.android.utils.debug;

/** Turns on debug output of the app's own debug helpers (DebugLog). */
public class DebugSwitch {
    private static volatile boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }
}
