/*
 * On Android 5.0 only (API level 21), parses a one-field JSON object into WarmupPayload so that
 * Gson's classes get loaded early. Any failure is logged and dropped, and on other versions warmUp
 * does nothing.
 */
package com.ss.android.application.app.core;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ss.android.utils.kit.Logger;

/**
 * Warms up the Gson classes by parsing a tiny payload.
 */
public class GsonWarmup {

    private static final String TAG = "r";

    public static void warmUp() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            try {
                new Gson().fromJson("{\"key\":\"value\"}", WarmupPayload.class);
            } catch (Throwable throwable) {
                Logger.warn(TAG, "init", throwable);
            }
        }
    }

    public static class WarmupPayload {
        @SerializedName("key")
        private String key;
    }
}
