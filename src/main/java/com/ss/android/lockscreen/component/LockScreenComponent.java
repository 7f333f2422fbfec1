package com.ss.android.lockscreen.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.LockScreenSdk;
import com.ss.android.lockscreen.activity.lock.callback.DefaultLockCallback;
import com.ss.android.lockscreen.config.LockScreenConfig;
import com.ss.android.lockscreen.http.api.DeviceInfoProvider;
import com.ss.android.lockscreen.http.data.ScreenCell;
import com.ss.android.lockscreen.report.ActionReporter;
import com.ss.android.lockscreen.service.dispatch.LockServiceDispatcher;
import com.ss.android.lockscreen.utils.Logger;
import com.ss.android.lockscreen.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings the lock screen's parts in line with the config: while data is allowed the screen-off
 * dispatcher runs and the cell cache is refreshed (at most once per refresh interval); otherwise
 * the dispatcher stops, the cache is cleared and an open lock screen is closed.
 */
public class LockScreenComponent {
    static final String TAG = "LockScreenComponent";
    static final String KEY_CELLS = "cached_cells";
    static final String KEY_LAST_REFRESH = "last_refresh_time";

    public void update(Context context, boolean allowed) {
        if (!allowed) {
            LockServiceDispatcher.getInstance().stop(context);
            saveCells(new ArrayList<ScreenCell>());
            SharedPreferences prefs = LockScreenConfig.getInstance().getPrefs();
            if (prefs != null) {
                prefs.edit().remove(KEY_LAST_REFRESH).apply();
            }
            LockScreenManager.getInstance().closeActivity(context);
            return;
        }
        LockServiceDispatcher.getInstance().start(context, new DefaultLockCallback());
        refreshCells(context);
    }

    private void refreshCells(Context context) {
        SharedPreferences prefs = LockScreenConfig.getInstance().getPrefs();
        long now = System.currentTimeMillis();
        long intervalMillis = LockScreenConfig.getInstance().getRefreshInterval() * 1000L;
        if (prefs != null && now - prefs.getLong(KEY_LAST_REFRESH, 0) < intervalMillis) {
            return;
        }
        LockScreenSdk.NetworkClient client = LockScreenManager.getInstance().getNetworkClient();
        if (client == null || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        String url = DeviceInfoProvider.buildFeedUrl(context, LockScreenConfig.getInstance().getCellCount());
        int attempts = Math.max(1, LockScreenConfig.getInstance().getRetryCount());
        for (int i = 0; i < attempts; i++) {
            try {
                String result = client.get(url);
                if (TextUtils.isEmpty(result)) {
                    continue;
                }
                JSONObject json = new JSONObject(result);
                if (!ActionReporter.isSuccessResponse(json)) {
                    continue;
                }
                List<ScreenCell> cells = new ArrayList<>();
                JSONArray data = json.optJSONArray("data");
                if (data != null) {
                    for (int j = 0; j < data.length(); j++) {
                        ScreenCell cell = ScreenCell.fromJson(data.optJSONObject(j));
                        if (cell != null) {
                            cells.add(cell);
                        }
                    }
                }
                saveCells(cells);
                if (prefs != null) {
                    prefs.edit().putLong(KEY_LAST_REFRESH, now).apply();
                }
                return;
            } catch (Throwable t) {
                Logger.error(TAG, "refresh failed: " + t);
            }
        }
    }

    /** The cached cells, newest first, at most the configured cache size. */
    public static List<ScreenCell> loadCachedCells() {
        List<ScreenCell> cells = new ArrayList<>();
        SharedPreferences prefs = LockScreenConfig.getInstance().getPrefs();
        if (prefs == null) {
            return cells;
        }
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_CELLS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                ScreenCell cell = ScreenCell.fromJson(array.optJSONObject(i));
                if (cell != null) {
                    cells.add(cell);
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, "bad cell cache: " + t);
        }
        return cells;
    }

    /** Drops one cell from the cache, e.g. after the user disliked it. */
    public static void removeCachedCell(ScreenCell removed) {
        List<ScreenCell> cells = loadCachedCells();
        List<ScreenCell> kept = new ArrayList<>();
        for (ScreenCell cell : cells) {
            if (cell.id != removed.id) {
                kept.add(cell);
            }
        }
        saveCells(kept);
    }

    static void saveCells(List<ScreenCell> cells) {
        SharedPreferences prefs = LockScreenConfig.getInstance().getPrefs();
        if (prefs == null) {
            return;
        }
        int max = LockScreenConfig.getInstance().getCacheSize();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < cells.size() && i < max; i++) {
                array.put(cells.get(i).toJson());
            }
        } catch (Throwable t) {
            Logger.error(TAG, "cannot store cells: " + t);
        }
        prefs.edit().putString(KEY_CELLS, array.toString()).apply();
    }
}
