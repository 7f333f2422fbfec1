package com.ss.android.framework.statistic;

/**
 * The product flavor of this build: the general news app, none of the partner, lite, video, gif
 * or local flavors.
 */
public class AppFlavor {
    public static boolean isLiteFlavor() {
        return StatisticConfig.isVenusLiteBuild();
    }

    public static boolean isVideoFlavor() {
        return StatisticConfig.isVideoApp();
    }

    public static boolean isGifFlavor() {
        return StatisticConfig.isVideoGifFlavor();
    }

    public static boolean isLocalFlavor() {
        return StatisticConfig.isLocaleVideoFlavor();
    }

    public static boolean isNewsRepublic() {
        return StatisticConfig.isNewsRepublicEnabled();
    }

    public static boolean isBacaBerita() {
        return false;
    }
}
