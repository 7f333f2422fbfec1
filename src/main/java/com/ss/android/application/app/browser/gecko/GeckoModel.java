package com.ss.android.application.app.browser.gecko;

import com.ss.android.application.app.core.AppSettings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The offline web package settings ("gecko_config"): whether offline packages are on, and for
 * which channels. The offline package engine itself is not part of this build.
 */
public class GeckoModel {
    private static final GeckoModel INSTANCE = new GeckoModel();

    private volatile boolean enabled;
    private volatile Set<String> channels = Collections.emptySet();

    public static GeckoModel getInstance() {
        return INSTANCE;
    }

    /**
     * Settings without a gecko_config leave the previous values.
     */
    public void applySettings(AppSettings settings) {
        if (settings == null || settings.geckoSetting == null) {
            return;
        }
        enabled = Boolean.TRUE.equals(settings.geckoSetting.enable);
        channels = settings.geckoSetting.channels == null
                ? Collections.<String>emptySet() : new HashSet<>(settings.geckoSetting.channels);
    }
}
