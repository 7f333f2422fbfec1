// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.provider.AdProviders: the ad networks by provider id.
package com.ss.android.ad.provider;

public class AdProviders {
    public static final int FACEBOOK = 1;
    public static final int ADMOB = 2;
    public static final int INMOBI_BANNER = 3;
    public static final int IMA = 4;
    /** Header-bidding providers take ids from 100 up. */
    public static final int HEADER_BIDDING_MIN = 100;
    public static final int HEADER_BIDDING_MAX = 199;
    /** The in-house ads that arrive with the feed. */
    public static final int TT = 7000;

    public static boolean isTTProvider(int id) {
        return id == TT;
    }

    public static boolean isFbProvider(int id) {
        return id == FACEBOOK;
    }

    public static boolean isAdmobProvider(int id) {
        return id == ADMOB;
    }

    public static boolean isInmobiBannerProvider(int id) {
        return id == INMOBI_BANNER;
    }

    public static boolean isImaProvider(int id) {
        return id == IMA;
    }

    public static boolean isHbProvider(int id) {
        return id >= HEADER_BIDDING_MIN && id <= HEADER_BIDDING_MAX;
    }
}
