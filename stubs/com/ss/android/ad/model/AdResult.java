// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.model.AdResult: a tracking event of a loaded ad, with the request it was loaded by.
package com.ss.android.ad.model;

public class AdResult extends AdTrackEvent {
    public final String requestId;

    public AdResult(AdTrackEvent event, String requestId) {
        super(event);
        this.requestId = requestId;
    }
}
