package com.ss.android.application.article.adsymphony.model.base;

import com.bytedance.ad.symphony.proxy.interstitial.InterstitialProxyAd;
import com.ss.android.application.article.adsymphony.model.ad.SymphonyAd;

import java.util.HashMap;
import java.util.Map;

/**
 * A full-screen ad shown when the user comes back to the feed (from a detail page or from the
 * background).
 */
public class InterstitialAd extends SymphonyAd<InterstitialProxyAd> {
    public InterstitialAd() {
        super("interstitial");
    }

    @Override
    protected Map<String, Object> buildExtraParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("ad_type", adType);
        return params;
    }

    @Override
    protected InterstitialProxyAd createProxyAd() {
        return new InterstitialProxyAd() {
        };
    }
}
