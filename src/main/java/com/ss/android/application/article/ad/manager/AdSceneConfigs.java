package com.ss.android.application.article.ad.manager;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * When the interstitial ad of each scene may show: from which entry of the scene, and how many
 * entries apart.
 */
public class AdSceneConfigs {
    @SerializedName("scene_configs")
    public List<SceneConfig> mConfigs = new ArrayList<>();

    public static class SceneConfig {
        /** 1 detail back to feed, 3 background back to foreground. */
        @SerializedName("scene")
        public int mScene;

        /** The entry of the day on which the first ad shows. */
        @SerializedName("display_start")
        public int mDisplayStart;

        /** Entries between two shows. */
        @SerializedName("display_interval")
        public int mDisplayInterval;
    }

    /** The config of the scene, null when the scene has none. */
    public SceneConfig getConfig(int scene) {
        if (mConfigs == null) {
            return null;
        }
        for (SceneConfig config : mConfigs) {
            if (config != null && config.mScene == scene) {
                return config;
            }
        }
        return null;
    }
}
