/*
 * Exposes the settings endpoint URL, built once from its path by the inherited buildIUrl.
 */
package com.ss.android.framework.setting;

import com.ss.android.framework.config.ApiEndpoints;

/**
 * Settings related APIs.
 */
public class SettingsApi extends ApiEndpoints {
    public static final String SETTINGS_PATH = buildIUrl("/api/741/service/settings");
}
