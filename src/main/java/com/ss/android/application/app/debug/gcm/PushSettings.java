/*
 * Each Switch is a named boolean key in the private debug_push_settings preferences. It is read
 * fresh on every isEnabled call, written asynchronously with apply, and defaults to off. The
 * shared PushSettings comes from the nested holder class.
 */
package com.ss.android.application.app.debug.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.app.core.BaseApplication;

/**
 * Debug switches of the push module, kept in the "debug_push_settings" preferences.
 */
public class PushSettings {

    /**
     * One stored on/off switch.
     */
    public static class Switch {
        private final String key;

        Switch(String key) {
            this.key = key;
        }

        public boolean isEnabled() {
            return prefs().getBoolean(key, false);
        }

        public void setEnabled(boolean enabled) {
            prefs().edit().putBoolean(key, enabled).apply();
        }
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, which happens on the
     * first getInstance call.
     */
    public static final class Instance {
        private static final PushSettings INSTANCE = new PushSettings();

        private Instance() {
        }

        public static PushSettings getInstance() {
            return INSTANCE;
        }
    }

    public final Switch disablePushFilter = new Switch("disable_push_filter");
    public final Switch disableMultiReachFilter = new Switch("disable_multi_reach_filter");

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance2().getSharedPreferences("debug_push_settings", Context.MODE_PRIVATE);
    }
}
