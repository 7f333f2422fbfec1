/*
 * Stores each value as a string under the current user's id joined to the key by a slash, beside a
 * "#time" long holding when it was written. get checks that time against the expiry before
 * reading; put and remove write or drop both entries together. Instances come only from Builder,
 * which opens the preference file "local_cache_" plus the name.
 */
package com.ss.android.i18n.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.i18n.cache.base.Cache;

/**
 * A cache kept in the app's preferences under a name, for the signed-in user (see
 * CacheManager). Values are stored as text; an entry older than the expiry reads as absent.
 */
public class LocalCache implements Cache {
    private final SharedPreferences prefs;
    private final long expireMillis;

    private LocalCache(SharedPreferences prefs, long expireMillis) {
        this.prefs = prefs;
        this.expireMillis = expireMillis;
    }

    private String keyOf(String key) {
        // The user id is read on every call, so switching users in CacheManager hides the last
        // user's entries without deleting them; user "42" and key "feed" give "42/feed".
        return CacheManager.getInstance().getUserId() + "/" + key;
    }

    @Override
    public Object get(String key) {
        if (prefs == null || key == null) {
            return null;
        }
        String k = keyOf(key);
        // A key never written has time 0, so with an expiry set it reads as expired.
        long time = prefs.getLong(k + "#time", 0L);
        if (expireMillis > 0 && System.currentTimeMillis() - time > expireMillis) {
            return null;
        }
        return prefs.getString(k, null);
    }

    @Override
    public void put(String key, Object value) {
        if (prefs == null || key == null) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        String k = keyOf(key);
        // String.valueOf means get returns a String, whatever type was put.
        prefs.edit().putString(k, String.valueOf(value)).putLong(k + "#time", System.currentTimeMillis()).apply();
    }

    @Override
    public void remove(String key) {
        if (prefs == null || key == null) {
            return;
        }
        String k = keyOf(key);
        prefs.edit().remove(k).remove(k + "#time").apply();
    }

    @Override
    public void clear() {
        if (prefs != null) {
            // Clears the whole preference file, every user's entries included.
            prefs.edit().clear().apply();
        }
    }

    public static class Builder {
        private Context context;
        private String name = "default";
        private long expireMillis;

        public Builder init(Context context, String name) {
            this.context = context == null ? null : context.getApplicationContext();
            if (name != null) {
                this.name = name;
            }
            return this;
        }

        /** 0 or less keeps entries for ever. */
        public Builder expireSeconds(int seconds) {
            // Multiplying by 1000L makes the product a long, so large second counts do not
            // overflow int.
            this.expireMillis = seconds * 1000L;
            return this;
        }

        public LocalCache build() {
            // Without a context, prefs is null and every method does nothing or returns null.
            SharedPreferences prefs = context == null ? null
                    : context.getSharedPreferences("local_cache_" + name, Context.MODE_PRIVATE);
            return new LocalCache(prefs, expireMillis);
        }
    }
}
