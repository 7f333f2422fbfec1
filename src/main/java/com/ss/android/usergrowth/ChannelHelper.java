package com.ss.android.usergrowth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The install channel, from the manifest meta-data "UMENG_CHANNEL"; "local_test" when the build
 * names none.
 */
public class ChannelHelper {
    public static final String DEFAULT_CHANNEL = "local_test";

    private static volatile int sSource;

    /** Where the channel is read from; 0 is the manifest meta-data, the only source this build has. */
    public static void configure(int source) {
        sSource = source;
    }

    public static String getChannel(Context context) {
        if (context == null) {
            return DEFAULT_CHANNEL;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (Exception ignored) {
        }
        return DEFAULT_CHANNEL;
    }
}
