// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.model.AdModel: an ad slot of a page; its content comes from the ad bound to it (the first bind wins).
package com.ss.android.ad.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.AdSdk;
import com.ss.android.ad.event.AdStateEvent;
import com.ss.android.ad.model.video.VideoInfo;
import com.ss.android.ad.source.AdSourceInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class AdModel implements AdData {
    protected BaseAd baseAd;
    private String placementType;
    private boolean shown;
    private AdBase.OnAdClickListener clickListener;
    private AdDismissParam dismissParam;
    private int state;

    public abstract String getPlacementId();

    public boolean isAutoPlay() {
        return false;
    }

    public boolean hasAd() {
        return baseAd != null;
    }

    public boolean hasAdData() {
        return hasAd();
    }

    public BaseAd getBaseAd() {
        return baseAd;
    }

    public BaseAd getAdBase() {
        return baseAd;
    }

    /** The bound ad, whose content the views show. */
    public BaseAd getAdData() {
        return baseAd;
    }

    /** Keeps the first ad bound; a later one is ignored. */
    public void bindAdSource(BaseAd ad, AdSourceInfo source, String requestId) {
        if (!hasAd()) {
            baseAd = ad;
        }
    }

    /** Binds a loaded ad for a placement type (e.g. "embeded_ad"), as the load's result tells. */
    public void bindAd(AdBase ad, AdSdk.AdResult result, String placementType) {
        if (!(ad instanceof BaseAd)) {
            return;
        }
        this.placementType = placementType;
        ((BaseAd) ad).setPlacementId(getPlacementId());
        bindAdSource((BaseAd) ad, result != null ? result.sourceInfo : null, result != null ? result.requestId : null);
    }

    public void bindAdData(AdBase ad, AdSdk.AdResult result, String placementType) {
        bindAd(ad, result, placementType);
    }

    public String getPlacementType() {
        return placementType;
    }

    @Override
    public int getAdSource() {
        return baseAd != null ? baseAd.getAdSource() : -1;
    }

    @Override
    public long getAdId() {
        return baseAd != null ? baseAd.getAdId() : 0;
    }

    @Override
    public int getProviderId() {
        return baseAd != null ? baseAd.getProviderId() : -1;
    }

    public int getAdProviderId() {
        return getProviderId();
    }

    public void markShown() {
        shown = true;
        if (baseAd != null) {
            baseAd.onAdShow();
        }
    }

    public boolean isShown() {
        return shown;
    }

    /** The playback state last posted: 1 started, 2 completed, 3 released; 0 before any. */
    public void postEvent(AdStateEvent event) {
        if (event != null) {
            state = event.state;
        }
    }

    public int getState() {
        return state;
    }

    public void handleDismiss(AdDismissParam param) {
        dismissParam = param;
    }

    public boolean isDismissed() {
        return dismissParam != null;
    }

    public boolean hasClickCallback() {
        return clickListener != null;
    }

    public void setOnAdClickListener(AdBase.OnAdClickListener listener) {
        clickListener = listener;
    }

    public void notifyAdClick() {
        if (clickListener != null) {
            clickListener.onAdClick();
        }
    }

    /** The tracking event for a label under a tag (a page or position), from the bound ad. */
    public AdTrackEvent fetchAd(String tag, String label) {
        return fetchAd(tag, label, null);
    }

    public AdTrackEvent fetchAd(String tag, String label, Map<String, Object> extra) {
        return baseAd != null ? baseAd.createTrackEvent(tag, label, extra) : null;
    }

    @Override
    public String getTitle() {
        return baseAd != null ? baseAd.getTitle() : null;
    }

    @Override
    public String getDescription() {
        return baseAd != null ? baseAd.getDescription() : null;
    }

    @Override
    public String getImageUrl() {
        return baseAd != null ? baseAd.getImageUrl() : null;
    }

    @Override
    public String getIconUrl() {
        return baseAd != null ? baseAd.getIconUrl() : null;
    }

    @Override
    public List<String> getImageUrls() {
        return baseAd != null ? baseAd.getImageUrls() : Collections.<String>emptyList();
    }

    @Override
    public String getSource() {
        return baseAd != null ? baseAd.getSource() : null;
    }

    @Override
    public String getButtonText() {
        return baseAd != null ? baseAd.getButtonText() : null;
    }

    @Override
    public Drawable getIconDrawable() {
        return baseAd != null ? baseAd.getIconDrawable() : null;
    }

    @Override
    public int getImageWidth() {
        return baseAd != null ? baseAd.getImageWidth() : 0;
    }

    @Override
    public int getImageHeight() {
        return baseAd != null ? baseAd.getImageHeight() : 0;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return baseAd != null ? baseAd.getVideoInfo() : null;
    }

    @Override
    public boolean isValid() {
        return baseAd != null && baseAd.isValid();
    }

    @Override
    public String getProviderName() {
        return baseAd != null ? baseAd.getProviderName() : "";
    }

    @Override
    public String getLabel() {
        return baseAd != null ? baseAd.getLabel() : null;
    }

    @Override
    public boolean isNativeCard() {
        return baseAd != null && baseAd.isNativeCard();
    }

    @Override
    public boolean isMediaViewAd() {
        return baseAd != null && baseAd.isMediaViewAd();
    }

    @Override
    public void bindView(AdInteraction interaction) {
        if (baseAd != null) {
            baseAd.bindView(interaction);
        }
    }

    @Override
    public void bindView(AdInteraction interaction, List<View> clickViews) {
        if (baseAd != null) {
            baseAd.bindView(interaction, clickViews);
        }
    }

    @Override
    public void unbindView(AdInteraction interaction, boolean keepTracking) {
        if (baseAd != null) {
            baseAd.unbindView(interaction, keepTracking);
        }
    }

    @Override
    public void render(ViewGroup container, boolean mute) {
        if (baseAd != null) {
            baseAd.render(container, mute);
        }
    }
}
