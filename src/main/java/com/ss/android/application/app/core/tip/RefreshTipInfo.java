package com.ss.android.application.app.core.tip;

/**
 * What the feed needs to show a category's refresh tip: when the category was last refreshed, and
 * the tip fetched for it with how long to show it (seconds; 0 leaves the feed's default).
 */
public class RefreshTipInfo {
    public long lastUpdateTime;
    public String tipText;
    public long tipDuration;
}
