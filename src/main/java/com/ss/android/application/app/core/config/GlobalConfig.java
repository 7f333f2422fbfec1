package com.ss.android.application.app.core.config;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Process-wide values that AppData loads from and saves to "app_setting" and that code outside
 * AppData reads without it (the start config, the image views).
 */
public class GlobalConfig {

    /** Whether the notification switch of the settings screen is offered (1) or not (0). */
    public static int allowSettingsNotifyEnable = 1;

    /** 1 when requests go through OkHttp. */
    public static int useOkHttp = 0;

    /** Dims images in night mode. */
    public static ColorFilter colorFilter = new PorterDuffColorFilter(0xFFB2B2B2, PorterDuff.Mode.MULTIPLY);
}
