package com.ss.android.application.app.core.config.feature;

import android.view.View;

import com.ss.android.framework.statistic.StatisticConfig;

/**
 * The "Venus" UI style switch. StartInitConfig sets it from the saved ui_style at start; screens ask
 * it which of two styles (normal, venus) to use.
 */
public class AppFeatureCheck {

    private static volatile boolean venusStyle;

    public static void setVenusStyle(boolean enabled) {
        venusStyle = enabled;
    }

    public static boolean isEnabled() {
        return venusStyle;
    }

    public static boolean isNewStyleEnabled() {
        return venusStyle;
    }

    public static boolean isSearchBarEnabled() {
        return venusStyle;
    }

    public static boolean isVenusFeedEnabled() {
        return venusStyle;
    }

    /**
     * True for the lite build of the app.
     */
    public static boolean isLiteVersion() {
        return StatisticConfig.isVenusLiteBuild();
    }

    /**
     * Returns venus under the Venus style, else base.
     */
    public static <T> T choose(T base, T venus) {
        return venusStyle ? venus : base;
    }

    public static <T> T pick(T base, T venus) {
        return choose(base, venus);
    }

    public static <T> T select(T base, T venus) {
        return choose(base, venus);
    }

    public static View createTipHeader(View normal, View venus) {
        return choose(normal, venus);
    }
}
