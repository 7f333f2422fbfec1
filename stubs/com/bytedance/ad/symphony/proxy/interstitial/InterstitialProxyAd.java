// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.proxy.interstitial.InterstitialProxyAd: the SDK-side view of an interstitial ad.
package com.bytedance.ad.symphony.proxy.interstitial;

import com.bytedance.ad.symphony.ad.ProxyAd;

public abstract class InterstitialProxyAd extends ProxyAd {
}
