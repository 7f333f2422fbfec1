// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.core.video.AdClickListener: told when a loaded ad is clicked.
package com.ss.android.ad.core.video;

public interface AdClickListener {
    void onClick();
}
