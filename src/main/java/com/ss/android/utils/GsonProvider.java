package com.ss.android.utils;

import com.google.gson.Gson;

/**
 * The one Gson instance the app shares. Gson is thread-safe, so it is built once, on first use.
 */
public class GsonProvider {
    private static volatile Gson sGson;

    public static Gson getGson() {
        if (sGson == null) {
            synchronized (GsonProvider.class) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }

    public static Gson getDefaultGson() {
        return getGson();
    }

    public static Gson get() {
        return getGson();
    }

    public static Gson getInstance() {
        return getGson();
    }
}
