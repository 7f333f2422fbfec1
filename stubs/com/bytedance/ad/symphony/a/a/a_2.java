// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.a.a.a: a loaded interstitial ad.
package com.bytedance.ad.symphony.a.a;

public interface a_2 {
    /** Hears what happens to the ad. */
    interface Listener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    /** Sets the listener. */
    void a(Listener listener);

    /** Shows the ad. */
    void c();
}
