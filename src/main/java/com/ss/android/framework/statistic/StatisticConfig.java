/*
 * Answers build, flavor and region questions as static booleans. Most answers are fixed constants.
 * The six debug checks all defer to Logger.isDebug, so they switch together. The region checks
 * read the default locale again on every call and cache nothing, so a locale change shows up on
 * the next call: the country goes through regionIn, and isVenusLocale reads the language instead.
 * The only state is the enabled flag, which init sets, and isLegacyStatusBar alone looks at the
 * device's API level.
 */
package com.ss.android.framework.statistic;

import android.os.Build;

import com.ss.android.utils.kit.Logger;

import java.util.Locale;

/**
 * The build and region switches of this app. This build is the general news flavor with the
 * subscribe tab for overseas markets (its bottom tabs: general and subscribe; videos are a channel
 * of the general tab): the video, community and partner flavors are off, and the app's own
 * features (UGC, profile tab, hot comments) are on. Region checks read the country of the app locale. The debug
 * switches follow the debug log level.
 */
public class StatisticConfig {
    /**
     * Starts true and, being private, is written only by init in this class; volatile makes that
     * write visible to any thread that calls isEnabled.
     */
    private static volatile boolean sEnabled = true;

    /** Turns statistics collection on. */
    public static void init() {
        sEnabled = true;
    }

    /**
     * True when the locale's country equals any given code exactly, so codes must be written in
     * upper case as here. A locale with no country yields an empty string that matches nothing,
     * making every region check false; a call with no codes also returns false.
     */
    private static boolean regionIn(String... regions) {
        // Upper-casing under Locale.US keeps the result fixed: under a Turkish default locale
        // plain toUpperCase turns a lower-case i into a dotted capital, and a code such as ID
        // would never match.
        String region = Locale.getDefault().getCountry().toUpperCase(Locale.US);
        for (String r : regions) {
            if (r.equals(region)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This and the five checks after it all return Logger.isDebug, so none can be switched on
     * apart from the others.
     */
    public static boolean isDebug() {
        return Logger.isDebug();
    }

    public static boolean isDebugEnabled() {
        return Logger.isDebug();
    }

    public static boolean isDebugMode() {
        return Logger.isDebug();
    }

    public static boolean isTestMode() {
        return Logger.isDebug();
    }

    public static boolean isDetailedLogEnabled() {
        return Logger.isDebug();
    }

    public static boolean isPushPayloadLogEnabled() {
        return Logger.isDebug();
    }

    /** Whether statistics are collected (see init). */
    public static boolean isEnabled() {
        return sEnabled;
    }

    /**
     * From here to isVideoVersion every flavor or build check returns a constant, and
     * isGeneralSubscribeFlavor is the only one that is true.
     */
    public static boolean isAlternateApp() {
        return false;
    }

    public static boolean isCommunityApp() {
        return false;
    }

    public static boolean isVideoApp() {
        return false;
    }

    public static boolean isFourthVideoGifFlavor() {
        return false;
    }

    public static boolean isGeneralSubscribeFlavor() {
        return true;
    }

    public static boolean isGeneralVideoFlavor() {
        return false;
    }

    public static boolean isGeneralVideoSubscribeFlavor() {
        return false;
    }

    public static boolean isLocaleVideoFlavor() {
        return false;
    }

    public static boolean isSecondGeneralVideoSubscribeFlavor() {
        return false;
    }

    public static boolean isSecondVideoGifFlavor() {
        return false;
    }

    public static boolean isThirdVideoGifFlavor() {
        return false;
    }

    public static boolean isVideoGifFlavor() {
        return false;
    }

    public static boolean isVideoPictureFlavor() {
        return false;
    }

    public static boolean isVideoStoriesFlavor() {
        return false;
    }

    public static boolean isVenusBuild() {
        return false;
    }

    public static boolean isVenusLiteBuild() {
        return false;
    }

    public static boolean isVenusChannel() {
        return false;
    }

    public static boolean isVideoVersion() {
        return false;
    }

    /**
     * Both overseas checks are true whatever the locale; the region checks below are what narrow
     * by country.
     */
    public static boolean isOverseaBuild() {
        return true;
    }

    public static boolean isOverseasVersion() {
        return true;
    }

    /** South-East Asian regions. */
    public static boolean isSeaVersion() {
        // A match here can overlap other checks: ID also passes isCopyLinkRegion, and MY, PH and
        // VN pass the other copy-link checks.
        return regionIn("ID", "TH", "VN", "MY", "PH", "SG");
    }

    public static boolean isJapanRegion() {
        return regionIn("JP");
    }

    public static boolean isLineRegion() {
        // JP is listed here too, so a Japanese country code makes both isJapanRegion and this
        // true, and TH also passes isSeaVersion.
        return regionIn("JP", "TH", "TW");
    }

    public static boolean isProfileRegion() {
        return regionIn("BR");
    }

    public static boolean isDownloadRegion() {
        return regionIn("IN");
    }

    public static boolean isSmsRegion() {
        return regionIn("US");
    }

    public static boolean isSmsSecondaryRegion() {
        return regionIn("CA");
    }

    public static boolean isCopyLinkRegion() {
        return regionIn("ID");
    }

    public static boolean isCopyLinkSecondaryRegion() {
        return regionIn("MY");
    }

    public static boolean isCopyLinkThirdRegion() {
        return regionIn("PH");
    }

    public static boolean isCopyLinkFourthRegion() {
        return regionIn("VN");
    }

    public static boolean isEmailRegion() {
        return regionIn("GB", "AU");
    }

    public static boolean isTwitterRegion() {
        return regionIn("SA", "AE", "EG");
    }

    public static boolean isVenusRegion() {
        // Tests the same code as isDownloadRegion, so the two always agree.
        return regionIn("IN");
    }

    public static boolean isVenusLocale() {
        // Tests the language, not the country: a hi locale passes whatever its country, while a
        // locale with country IN and language en passes isVenusRegion but fails here.
        return "hi".equals(Locale.getDefault().getLanguage());
    }

    /**
     * The checks from here to isGradientIndicatorDisabled return false, and those from
     * isUgcEnabled to useDefaultCategoryTab return true.
     */
    public static boolean isBabeEnabled() {
        return false;
    }

    public static boolean isNrEnabled() {
        return false;
    }

    public static boolean isMigrationEnabled() {
        return false;
    }

    public static boolean isNewsRepublicEnabled() {
        return false;
    }

    public static boolean isBlinkFeedEnabled() {
        return false;
    }

    public static boolean useSdkUnbind() {
        return false;
    }

    public static boolean isHeaderSkipEnabled() {
        return false;
    }

    public static boolean isTabScaleDisabled() {
        return false;
    }

    public static boolean isTabScaleDisabledRemotely() {
        return false;
    }

    public static boolean isGradientIndicatorDisabled() {
        return false;
    }

    public static boolean isUgcEnabled() {
        return true;
    }

    public static boolean isProfileTabEnabled() {
        return true;
    }

    public static boolean isHotCommentEnabled() {
        return true;
    }

    public static boolean isVideoDetailEnabled() {
        return true;
    }

    public static boolean isDetailInfoEnabled() {
        return true;
    }

    public static boolean isNewDiggIconEnabled() {
        return true;
    }

    public static boolean isTrackingEnabled() {
        return true;
    }

    public static boolean isCacheExpireEnabled() {
        return true;
    }

    public static boolean useDefaultHomeLayout() {
        return true;
    }

    public static boolean useDefaultCategoryTab() {
        return true;
    }

    /** Below Android 5.0 the status bar cannot be tinted. */
    public static boolean isLegacyStatusBar() {
        // LOLLIPOP is API level 21, so a device on API 19 gets true and one on 21 or later gets
        // false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
