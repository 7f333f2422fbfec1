// Stands in for the HTC Sphere SDK's Gson holder (com.htc.sphere.intent.GsonProvider), which no registry serves: one shared Gson.
package com.htc.sphere.intent;

import com.google.gson.Gson;

public class GsonProvider {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
