// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.b.a.b: the ad configuration built by the app.
package com.bytedance.ad.symphony.b.a;

import android.content.Context;

import com.bytedance.ad.symphony.d.a_2;

public class b_2 {
    private final Context context;
    private a_2 listener;
    private boolean interstitialPriority;
    private boolean adsEnabled = true;

    public b_2(Context context) {
        this.context = context;
    }

    /** Sets the setup listener. */
    public b_2 a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Whether interstitial ads take priority. */
    public b_2 b(boolean interstitialPriority) {
        this.interstitialPriority = interstitialPriority;
        return this;
    }

    /** Whether ads are enabled at all. */
    public b_2 a(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public a_2 getListener() {
        return listener;
    }

    public boolean isInterstitialPriority() {
        return interstitialPriority;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }
}
