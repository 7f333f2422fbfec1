// Stands in for Crashlytics (com.crashlytics.android.Crashlytics), which no registry serves: a crash-report stand-in that
// writes the exception to the device log and sends nothing off the machine.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        if (throwable != null) {
            Log.w(TAG, "Non-fatal exception", throwable);
        }
    }
}
