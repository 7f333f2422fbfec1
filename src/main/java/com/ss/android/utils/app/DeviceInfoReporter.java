package com.ss.android.utils.app;

import android.content.Context;

import com.ss.android.utils.kit.Logger;

import java.util.Map;

/**
 * Stand-in for the device info report of the analytics service: it sends nothing off the device
 * and only logs what would have been reported.
 */
public class DeviceInfoReporter {
    public static void report(Context context, Map<String, String> params) {
        Logger.d("DeviceInfoReporter", "device info not sent: " + params);
    }
}
