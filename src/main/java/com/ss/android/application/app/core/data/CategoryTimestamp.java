package com.ss.android.application.app.core.data;

import com.ss.android.application.app.core.tip.RefreshTipInfo;

/**
 * Per-category refresh and tip times kept by AppData for one feed type. version is the category's
 * tip version; the tip fields hold the last tip fetched for it.
 */
public class CategoryTimestamp extends RefreshTipInfo {
    public final String categoryId;
    public long lastUserRefreshTime;
    public long lastTipTime;
    public long lastTipRequestTime;
    public long version;
    public int tipFlag;
    public String tipExtra;

    public CategoryTimestamp(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Forgets every time and tip (for example after the account changed); the version stays.
     */
    public void reset() {
        lastUpdateTime = 0L;
        lastUserRefreshTime = 0L;
        lastTipTime = 0L;
        lastTipRequestTime = 0L;
        tipText = null;
        tipFlag = 0;
        tipExtra = null;
    }
}
