package com.ss.android.application.app.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A group of AppData values kept in its own preferences file: load reads every value of the file,
 * save writes the current values back.
 */
public abstract class PrefGroup {

    private final Map<String, Object> values = new HashMap<>();

    protected abstract String getPrefName();

    public synchronized void load(Context context) {
        if (context == null) {
            return;
        }
        values.clear();
        values.putAll(prefs(context).getAll());
    }

    public synchronized void save(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit().clear();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) {
                editor.putString(e.getKey(), (String) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            }
        }
        editor.apply();
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    /**
     * Returns true when the stored value changed.
     */
    public synchronized boolean put(String key, Object value) {
        Object old = value == null ? values.remove(key) : values.put(key, value);
        return old == null ? value != null : !old.equals(value);
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
    }
}
