package com.ss.android.lockscreen.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.LockScreenSdk;
import com.ss.android.lockscreen.config.listener.ConfigListenerHolder;

/**
 * The lock screen's settings, kept in preferences once init has run. Every change is told to the
 * config listeners.
 */
public class LockScreenConfig {
    static final String PREF_NAME = "lock_screen_sdk_config";
    static final String KEY_REFRESH_ENABLED = "refresh_enabled";
    static final String KEY_REFRESH_INTERVAL = "refresh_interval";
    static final String KEY_CACHE_SIZE = "cache_size";
    static final String KEY_SCREEN_ON_FLAG = "screen_on_flag";
    static final String KEY_RETRY_COUNT = "retry_count";
    static final String KEY_CELL_COUNT = "cell_count";
    static final String KEY_DELAY_MILLIS = "delay_millis";

    private static volatile LockScreenConfig instance;
    private static final ConfigListenerHolder listenerHolder = new ConfigListenerHolder();

    private SharedPreferences prefs;

    /** The user's switch: whether lock screen data is refreshed and the lock screen shown. */
    private boolean refreshEnabled = false;
    /** Seconds between two data refreshes. */
    private int refreshInterval = 30 * 60;
    /** Cells kept in the cache. */
    private int cacheSize = 20;
    /** Whether the lock screen turns the screen on and keeps it on. */
    private boolean screenOnFlag = false;
    /** Attempts of one data refresh. */
    private int retryCount = 2;
    /** Cells asked for by one refresh. */
    private int cellCount = 10;
    /** Delay of a lock screen start, in milliseconds. */
    private long delayMillis = 0;

    public static LockScreenConfig getInstance() {
        if (instance == null) {
            synchronized (LockScreenConfig.class) {
                if (instance == null) {
                    instance = new LockScreenConfig();
                }
            }
        }
        return instance;
    }

    /** Loads the stored values; later changes are stored. */
    public static void init(Context context) {
        getInstance().load(context);
    }

    public static void setConfigChangeListener(ConfigListenerHolder.ConfigChangeListener listener) {
        listenerHolder.setListener(listener);
    }

    public static ConfigListenerHolder getListenerHolder() {
        return listenerHolder;
    }

    /** True when the user allows lock screen data. */
    public static boolean isDataAllowed() {
        return getInstance().refreshEnabled;
    }

    /** True when data is allowed and the host's lock condition, if any, holds. */
    public static boolean isLockEnabled() {
        if (!isDataAllowed()) {
            return false;
        }
        LockScreenSdk.LockCondition condition = LockScreenManager.getInstance().getLockCondition();
        return condition == null || condition.check();
    }

    private synchronized void load(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        refreshEnabled = prefs.getBoolean(KEY_REFRESH_ENABLED, refreshEnabled);
        refreshInterval = prefs.getInt(KEY_REFRESH_INTERVAL, refreshInterval);
        cacheSize = prefs.getInt(KEY_CACHE_SIZE, cacheSize);
        screenOnFlag = prefs.getBoolean(KEY_SCREEN_ON_FLAG, screenOnFlag);
        retryCount = prefs.getInt(KEY_RETRY_COUNT, retryCount);
        cellCount = prefs.getInt(KEY_CELL_COUNT, cellCount);
        delayMillis = prefs.getLong(KEY_DELAY_MILLIS, delayMillis);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_REFRESH_ENABLED, enabled).apply();
        }
        listenerHolder.notifyConfigChanged();
    }

    public void setRefreshInterval(int value) {
        refreshInterval = value;
        if (prefs != null) {
            prefs.edit().putInt(KEY_REFRESH_INTERVAL, value).apply();
        }
        listenerHolder.notifyConfigChanged();
    }

    public void setCacheSize(int value) {
        cacheSize = value;
        if (prefs != null) {
            prefs.edit().putInt(KEY_CACHE_SIZE, value).apply();
        }
        listenerHolder.notifyConfigChanged();
    }

    public void setScreenOnFlag(boolean value) {
        screenOnFlag = value;
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_SCREEN_ON_FLAG, value).apply();
        }
        listenerHolder.notifyConfigChanged();
    }

    public void setRetryCount(int value) {
        retryCount = value;
        if (prefs != null) {
            prefs.edit().putInt(KEY_RETRY_COUNT, value).apply();
        }
        listenerHolder.notifyConfigChanged();
    }

    public void setCellCount(int value) {
        cellCount = value;
        if (prefs != null) {
            prefs.edit().putInt(KEY_CELL_COUNT, value).apply();
        }
        listenerHolder.notifyConfigChanged();
    }

    public void setDelayMillis(long millis) {
        delayMillis = millis;
        if (prefs != null) {
            prefs.edit().putLong(KEY_DELAY_MILLIS, millis).apply();
        }
        listenerHolder.notifyConfigChanged();
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public boolean isScreenOnFlag() {
        return screenOnFlag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getCellCount() {
        return cellCount;
    }

    public long getDelayMillis() {
        return delayMillis;
    }
}
