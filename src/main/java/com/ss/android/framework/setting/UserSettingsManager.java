/*
 * Keeps a single registry of settings stores plus the api host mode in the "app_setting" file.
 * load reads the mode and then lets each store read its values. save writes the mode and each
 * store's values through one editor that is applied once. The synced flag is read and written on
 * its own, straight from the same file.
 */
package com.ss.android.framework.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads and saves the registered settings stores (in "app_setting"), and remembers whether the
 * user's settings are synced with the server and which api host the debug tools chose.
 */
public class UserSettingsManager {
    public static final int API_HOST_ONLINE = 0;
    public static final int API_HOST_TEST = 1;

    private static final String PREFS = "app_setting";
    private static final String KEY_SYNCED = "user_settings_synced";
    private static final String KEY_API_HOST_MODE = "api_host_mode";

    private static volatile UserSettingsManager instance;

    private final List<SettingsStore> stores = new CopyOnWriteArrayList<>();
    /**
     * Stays online until load reads a stored mode; within this class only load changes it.
     */
    private volatile int apiHostMode = API_HOST_ONLINE;

    public static UserSettingsManager getInstance() {
        if (instance == null) {
            synchronized (UserSettingsManager.class) {
                if (instance == null) {
                    instance = new UserSettingsManager();
                }
            }
        }
        return instance;
    }

    public void register(SettingsStore store) {
        // A store that is already registered is ignored, and the copy-on-write list lets load and
        // save iterate while another thread registers.
        if (store != null && !stores.contains(store)) {
            stores.add(store);
        }
    }

    public void load(Context context) {
        // A missing key falls back to online, and stores registered after this call are not loaded
        // by it.
        apiHostMode = prefs(context).getInt(KEY_API_HOST_MODE, API_HOST_ONLINE);
        for (SettingsStore store : stores) {
            store.loadSettings(context);
        }
    }

    /** Each store writes into one editor; the stores apply it. */
    public void save(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putInt(KEY_API_HOST_MODE, apiHostMode);
        for (SettingsStore store : stores) {
            store.saveSettings(editor);
        }
        // apply writes asynchronously, so save returns before the values reach the disk.
        editor.apply();
    }

    public void setSynced(Context context, boolean synced) {
        prefs(context).edit().putBoolean(KEY_SYNCED, synced).apply();
    }

    public boolean isSynced(Context context) {
        return prefs(context).getBoolean(KEY_SYNCED, false);
    }

    public int getApiHostMode() {
        return apiHostMode;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
