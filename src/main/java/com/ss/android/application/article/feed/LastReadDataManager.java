/*
 * Keeps, per category id, the last-read record of a feed (read time, pending value, behot time,
 * cell key) in a map that is loaded once when the single instance is built and rewritten whole on
 * each change. Every save or removal serializes the full map to a JSON array string, writes it to
 * shared preferences under one key and passes the same string to LastReadPreloader. loadFromPrefs
 * reads that preloaded string instead of preferences once StartInitConfig reports its config
 * saved. The instance is held only weakly, so once it is collected the next getInstance call
 * builds a new one and reloads from storage.
 */
package com.ss.android.application.article.feed;

import android.content.SharedPreferences;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.init.LastReadPreloader;
import com.ss.android.application.app.core.init.StartInitConfig;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.prefs.SharedPrefsHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastReadDataManager {
    /**
     * Weak, so the manager can be collected when nothing holds it; while it is alive, the
     * preferences passed to later getInstance calls are ignored.
     */
    private static WeakReference<LastReadDataManager> instanceRef;
    private static Object instanceLock = new Object();

    private SharedPreferences prefs;

    private HashMap<String, LastReadEntry> lastReadMap;

    private LastReadDataManager(SharedPreferences prefs) {
        this.prefs = prefs;
        loadFromPrefs();
    }

    /**
     * Double-checked creation under instanceLock: the second read inside the lock keeps two
     * threads that both saw no instance from building two managers.
     */
    public static LastReadDataManager getInstance(SharedPreferences prefs) {
        LastReadDataManager inst = instanceRef == null ? null : instanceRef.get();
        if (inst == null) {
            synchronized (instanceLock) {
                inst = instanceRef == null ? null : instanceRef.get();
                if (inst == null) {
                    inst = new LastReadDataManager(prefs);
                    instanceRef = new WeakReference<LastReadDataManager>(inst);
                }
            }
        }

        return inst;
    }

    // private

    private void loadFromPrefs() {
        // Both sources hold the same JSON array string written by saveLastRead or removeLastRead;
        // an empty string ends as an empty map.
        String s = StartInitConfig.getInstance().isConfigSaved() ? LastReadPreloader.getInstance().lastReadData : prefs.getString("sp_key_last_read", "");
        lastReadMap = parseAll(s);
        if (lastReadMap == null) {
            lastReadMap = new HashMap<>();
        }
    }

    private static String serializeAll(HashMap<String, LastReadEntry> map) {
        // A map holding only null values, as removeLastRead leaves it, is not empty here and
        // serializes to "[]", which parseAll turns back into null.
        if (map == null || map.size() == 0) {
            return "";
        }
        JSONArray list = new JSONArray();
        // Entries that toJson rejects (null, time not above zero, empty category id) are skipped,
        // so they never reach storage.
        for (LastReadEntry en: map.values()) {
            JSONObject obj = LastReadEntry.toJson(en);
            if (obj != null) {
                list.put(obj);
            }
        }
        String s = list.toString();
        Logger.debug("LastReadDataManager", "serilizeAll:" + s);
        return s;
    }

    private static HashMap<String, LastReadEntry> parseAll(String s) {
        Logger.debug("LastReadDataManager", "parseAll:" + s);
        // Null is returned for empty input, an empty array or malformed JSON; loadFromPrefs
        // replaces it with an empty map.
        if (StringUtils.isEmpty(s)) {
            return null;
        }

        try {
            JSONArray list = new JSONArray(s);
            int count = list.length();

            if (count == 0) {
                return null;
            }

            HashMap<String, LastReadEntry> map = new HashMap<>();
            for (int i = 0; i < count; i++) {
                JSONObject obj = list.getJSONObject(i);
                LastReadEntry en = LastReadEntry.fromJson(obj);
                if (en != null) {
                    // Keyed by the stored categoryId, so when an id appears twice in the array the
                    // later entry wins.
                    map.put(en.categoryId, en);
                }
            }

            Logger.debug("LastReadDataManager", "解析成功,有 " + map.size() + " 个元素");
            return map;
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }

    // Api
    public LastReadEntry getEntry(String categoryId) {
        if (StringUtils.isEmpty(categoryId)) {
            return null;
        }

        return lastReadMap.get(categoryId);
    }

    public void saveLastRead(String categoryId, long lastRead, long pendingCount,
                             long behotTime){
        // Negative read or behot times and empty ids are dropped without a write; pendingCount is
        // not range-checked. A fresh entry replaces any earlier one, so its cellKey starts as
        // null.
        if (StringUtils.isEmpty(categoryId) || lastRead < 0 || behotTime < 0) {
            return;
        }

        LastReadEntry en = new LastReadEntry();
        en.time = lastRead;
        en.pendingTime = pendingCount;
        en.behotTime = behotTime;
        en.categoryId = categoryId;

        lastReadMap.put(categoryId, en);

        String s = serializeAll(lastReadMap);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sp_key_last_read", s);
        SharedPrefsHelper.apply(editor);

        LastReadPreloader.getInstance().setLastReadData(s);
    }

    public void removeLastRead(String categoryId) {
        if (StringUtils.isEmpty(categoryId)) {
            return;
        }
        // The key keeps a null value instead of being removed, so getEntry returns null for it and
        // serializeAll leaves it out.
        if (lastReadMap.containsKey(categoryId)) {
            lastReadMap.put(categoryId, null);
        }

        String s = serializeAll(lastReadMap);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sp_key_last_read", s);
        SharedPrefsHelper.apply(editor);

        LastReadPreloader.getInstance().setLastReadData(s);
    }

    public boolean isFeedCategory(String categoryId, int categoryType) {
        BaseApplication app = BaseApplication.getApp();
        CategoryManager manager = CategoryManager.getInstance(app);

        CategoryItem item = manager.getCategoryItem(categoryId, categoryType);
        // A category counts as feed only if one exists for that id and type and its list style is
        // not "waterfall"; the last-read map is not consulted.
        return item != null && !"waterfall".equals(item.getListStyle());
    }

    public static class LastReadEntry {
        public long time;
        public long pendingTime;
        public long behotTime;
        public String cellKey;
        private String categoryId;

        private static LastReadEntry fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }

            long t = json.optLong("time");
            long pendingTime = json.optLong("pendingTime", 0);
            long behotTime = json.optLong("behot_time", 0);
            String cellKey = json.optString("cellKey");
            String categoryId = json.optString("categoryId");

            // Entries with a time not above zero or no category id are dropped; a missing
            // pendingTime or behot_time reads as 0.
            if (t <= 0 || StringUtils.isEmpty(categoryId)) {
                return null;
            }

            LastReadEntry en = new LastReadEntry();
            en.time = t;
            en.pendingTime = pendingTime;
            en.behotTime = behotTime;
            en.cellKey = cellKey;
            en.categoryId = categoryId;
            return en;
        }

        private static JSONObject toJson(LastReadEntry en) {
            if (en == null
                    || en.time <= 0
                    || StringUtils.isEmpty(en.categoryId)) {
                return null;
            }

            JSONObject json = new JSONObject();

            try {
                json.put("time", en.time);
                json.put("pendingTime", en.pendingTime);
                json.put("behot_time", en.behotTime);
                json.put("cellKey", en.cellKey);
                json.put("categoryId", en.categoryId);
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }

            return json;
        }
    }
}
