package com.ss.android.application.article.adsymphony.controller;

import com.bytedance.ad.symphony.proxy.interstitial.InterstitialProxyAd;
import com.ss.android.application.article.adsymphony.interstitial.InterstitialAdCallback;

/**
 * A callback of a shown interstitial ad that also supplies the proxy ad standing for it.
 */
public abstract class ProxyAdProvider extends InterstitialAdCallback.DefaultCallback {
    public abstract InterstitialProxyAd createProxyAd();
}
