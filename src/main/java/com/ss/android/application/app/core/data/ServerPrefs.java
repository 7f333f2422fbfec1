package com.ss.android.application.app.core.data;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Server settings that AppData keeps without a field of its own: every plain value of the settings
 * object, by its key.
 */
public class ServerPrefs extends PrefGroup {

    @Override
    protected String getPrefName() {
        return "app_server_prefs";
    }

    /**
     * Takes the string, number and boolean values of the settings; returns true when any changed.
     */
    public boolean applySettings(JSONObject data) {
        if (data == null) {
            return false;
        }
        boolean changed = false;
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = data.opt(key);
            if (value instanceof Double) {
                value = ((Double) value).floatValue();
            }
            if (value instanceof String || value instanceof Integer || value instanceof Long
                    || value instanceof Float || value instanceof Boolean) {
                changed |= put(key, value);
            }
        }
        return changed;
    }
}
