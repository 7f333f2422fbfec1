package com.ss.android.utils.debug;

import com.ss.android.utils.kit.Logger;

public class DebugLog {
    /** Logs when debug output is on (DebugSwitch or a debug log level). */
    public static void log(String message) {
        if (DebugSwitch.isEnabled() || Logger.isDebug()) {
            android.util.Log.d("DebugLog", String.valueOf(message));
        }
    }
}
