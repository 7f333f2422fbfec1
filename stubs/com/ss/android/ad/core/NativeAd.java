// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.core.NativeAd: a native ad (content drawn by the app's own views).
package com.ss.android.ad.core;

import android.content.Context;

import com.ss.android.ad.core.video.AdClickListener;
import com.ss.android.ad.model.BaseAd;

public abstract class NativeAd extends BaseAd {
    protected NativeAd(Context context, long ttlSeconds, int providerId) {
        super(context, ttlSeconds, providerId);
    }

    public abstract float getRating();

    public abstract String getPrice();

    public abstract boolean isWebAd();

    public abstract void setClickListener(AdClickListener listener);
}
