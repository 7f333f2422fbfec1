package com.ss.android.application.app.core.data;

/**
 * AppData values cached from one launch to the next.
 */
public class CachedPrefs extends PrefGroup {
    @Override
    protected String getPrefName() {
        return "app_cached_prefs";
    }
}
