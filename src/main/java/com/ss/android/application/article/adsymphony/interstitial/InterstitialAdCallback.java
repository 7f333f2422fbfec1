/*
 * Gives the interstitial SDK the listener of a shown ad; ProxyAdProvider extends DefaultCallback
 * to add the proxy ad.
 */
package com.ss.android.application.article.adsymphony.interstitial;

import com.bytedance.ad.symphony.a.a.a_2;
import com.ss.android.utils.kit.Logger;

/**
 * Hears what happens to a shown interstitial ad.
 */
public interface InterstitialAdCallback {
    a_2.Listener getAdListener();

    /** Logs the ad's show, click and close. */
    class DefaultCallback implements InterstitialAdCallback {
        @Override
        public a_2.Listener getAdListener() {
            // A new listener on each call. It only writes a log line under the tag
            // "InterstitialAdCallback" for each show, click and close, so a subclass overrides
            // this to act on them.
            return new a_2.Listener() {
                @Override
                public void onAdShow() {
                    Logger.i("InterstitialAdCallback", "interstitial ad shown");
                }

                @Override
                public void onAdClick() {
                    Logger.i("InterstitialAdCallback", "interstitial ad clicked");
                }

                @Override
                public void onAdClose() {
                    Logger.i("InterstitialAdCallback", "interstitial ad closed");
                }
            };
        }
    }
}
