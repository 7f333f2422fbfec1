package com.ss.android.article.pagenewark.config;

import android.accounts.Account;

import com.ss.android.article.pagenewark.app.AppModules;
import com.ss.android.framework.blinkfeed.BlinkFeedManager;
import com.ss.android.framework.migration.MigrationApi;

/**
 * Process-wide switches and start objects. The start tasks fill them (AppInitializer the init
 * time, BlinkFeedInitializer the migration and blink feed parts, AppInitTask the feed and video
 * styles); the screens read them.
 */
public class FeatureFlags {

    /** Time the application init began; "monitorApplicationInit" measures from it. */
    public static long appInitTime;

    public static MigrationApi migrationComponent;
    public static BlinkFeedManager blinkFeedManager;

    // Feed and video styles, derived from the saved or live config by AppInitTask.
    public static boolean feedLargeImage;
    public static boolean videoEndingViewStyle = true;
    public static boolean videoListPlay;
    public static boolean videoPortraitPlay;
    public static boolean videoLandscapePlay;
    public static boolean videoForcePortrait;
    public static boolean videoImmersive;
    public static boolean downloadVideoModeOn;

    // Video download and saving (the download flavour turns these on).
    public static boolean enableVideoDownload;
    public static boolean videoDownloadEnabled;
    public static boolean videoSaveEnabled;
    public static boolean isDownloadMode;
    public static boolean useDownloadTitle;
    public static boolean controlsDisabled;
    public static boolean shareLayoutEnabled;
    public static int videoDetailStyle;

    // Favourites and caches.
    public static boolean favorEnabled = true;
    public static boolean favorLocalEnabled = true;
    public static boolean gifCacheEnabled = true;

    // Video cards in the feed.
    public static boolean showVideoTitle = true;
    public static boolean showCenterPlayIcon = true;
    public static boolean showPlayIcon;
    public static boolean showViewCount = true;
    public static boolean staggeredTitleEnabled = true;
    public static boolean staggeredAuthorEnabled = true;
    public static boolean staggeredViewCountEnabled = true;
    public static boolean staggeredCenterPlayIconEnabled = true;
    public static boolean staggeredPlayIconEnabled;

    /**
     * The account that the blink feed plugin is told about.
     */
    public static class AccountProvider {
        public static Account account() {
            return AppModules.accountModule.account();
        }
    }
}
