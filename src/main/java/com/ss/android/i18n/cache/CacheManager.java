package com.ss.android.i18n.cache;

/** Whose data the local caches hold: each user's entries are kept apart from another's. */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private volatile String userId = "";

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public String getUserId() {
        return userId;
    }
}
