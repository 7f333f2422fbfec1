// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.model.AdDismissParam: why an ad was dismissed (a reason code).
package com.ss.android.ad.model;

public class AdDismissParam {
    public final int reason;

    public AdDismissParam(int reason) {
        this.reason = reason;
    }
}
