// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.event.AdStateEvent: a playback state posted to an ad (1 start, 2 complete, 3 release).
package com.ss.android.ad.event;

public class AdStateEvent {
    public final int state;

    public AdStateEvent(int state) {
        this.state = state;
    }
}
