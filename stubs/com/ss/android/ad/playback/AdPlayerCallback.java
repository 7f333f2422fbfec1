// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.playback.AdPlayerCallback: what an ad's video player tells its host.
package com.ss.android.ad.playback;

import com.ss.android.ad.interaction.AdInteractionInfo;

public interface AdPlayerCallback {
    void onPlayStart();

    void onPlayComplete();

    void onPlayError(AdInteractionInfo info);

    void onAdExposure();

    void onAdClick();
}
