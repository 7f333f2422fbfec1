/*
 * Switches DebugSwitch on or off, which gates DebugLog output.
 */
package com.ss.android.utils.debug;

public class DebugUtils {
    public static void setDebugEnabled(boolean enabled) {
        DebugSwitch.setEnabled(enabled);
    }
}
