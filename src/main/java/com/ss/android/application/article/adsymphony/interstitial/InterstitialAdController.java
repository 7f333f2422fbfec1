/*
 * Shows one interstitial ad. showAd stores the ad and callback and prepares the ad. It then asks
 * the loader held by SymphonyAdManager for a loaded object, attaches the callback's ad listener to
 * it, and calls c() on the object the ad holds. A null ad returns at once.
 */
package com.ss.android.application.article.adsymphony.interstitial;

import android.content.Context;

import com.bytedance.ad.symphony.a.a.a_2;
import com.ss.android.application.article.adsymphony.manager.SymphonyAdManager;
import com.ss.android.application.article.adsymphony.model.ad.SymphonyAd;
import com.ss.android.utils.kit.Logger;

public class InterstitialAdController {

    private Context context;

    private SymphonyAd ad;
    private InterstitialAdCallback callback;

    public InterstitialAdController(Context context) {
        this.context = context;
    }

    public void showAd(final SymphonyAd ad, InterstitialAdCallback callback) {
        if (ad == null) {
            return;
        }
        Logger.i("InterstitialAdControllerView", "xyz：show ad:" + ad.adId);
        this.ad = ad;
        this.callback = callback;

        this.ad.prepare();

        a_2 symphonyAd = SymphonyAdManager.getInstance(context).getAdManager().loadAd(ad);
        // Only a non-null loader result replaces the object the ad holds and gets the listener;
        // otherwise the call below uses whatever getAd already returned.
        if (symphonyAd != null) {
            this.ad.setAd(symphonyAd);
            ((a_2) this.ad.getAd()).a(getCallback().getAdListener());
        }
        ((a_2) this.ad.getAd()).c();
    }

    private InterstitialAdCallback getCallback() {
        // A null callback passed to showAd is replaced by a DefaultCallback, created on first use
        // and kept in the field.
        if (callback == null) {
            callback = new InterstitialAdCallback.DefaultCallback();
        }
        return callback;
    }

}
