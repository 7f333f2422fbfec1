// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.model.BaseAd: an ad that a provider filled: its content, provider, lifetime and tracking.
package com.ss.android.ad.model;

import android.content.Context;
import android.view.View;

import com.ss.android.ad.AdInteraction;

import java.util.List;
import java.util.Map;

public abstract class BaseAd implements AdData {
    protected final Context context;
    protected final long createdAt = System.currentTimeMillis();
    /** Seconds the ad may be shown after it was loaded. */
    protected final long ttlSeconds;
    protected final int providerId;
    protected String placementId;
    protected List<View> clickViews;

    protected BaseAd(Context context, long ttlSeconds, int providerId) {
        this.context = context;
        this.ttlSeconds = ttlSeconds;
        this.providerId = providerId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createdAt > ttlSeconds * 1000;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public int getProviderId() {
        return providerId;
    }

    @Override
    public int getAdSource() {
        return providerId;
    }

    public abstract int getStyle();

    public abstract int getSubStyle();

    public abstract String getCallToActionTextColor();

    public abstract String getCallToActionBorderColor();

    public int getAdStyle() {
        return getStyle();
    }

    public int getAdSubstyle() {
        return getSubStyle();
    }

    public String getTextColor() {
        return getCallToActionTextColor();
    }

    public String getFrameColor() {
        return getCallToActionBorderColor();
    }

    public abstract AdTrackEvent createTrackEvent(String tag, String label);

    public abstract AdTrackEvent createTrackEvent(String tag, String label, Map<String, Object> extra);

    /** The tracking event of this ad for a label, under its placement, with the request it came by. */
    public AdResult fetchAd(String requestId, String label, Map<String, Object> extra) {
        return new AdResult(createTrackEvent(placementId, label, extra), requestId);
    }

    public void onAdShow() {
    }

    public boolean canShow() {
        return !isExpired();
    }

    @Override
    public void bindView(AdInteraction interaction) {
    }

    @Override
    public void bindView(AdInteraction interaction, List<View> clickViews) {
    }

    @Override
    public void unbindView(AdInteraction interaction, boolean keepTracking) {
    }
}
