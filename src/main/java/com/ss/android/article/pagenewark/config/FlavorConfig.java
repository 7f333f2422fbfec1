package com.ss.android.article.pagenewark.config;

/**
 * The build's flavour. This build is the video flavour (channel com.ss.android.article.topbuzzvideo.en,
 * see AppInitializer): detail screens use their video layout.
 */
public class FlavorConfig {
    public static boolean isVideoFlavor = true;
}
