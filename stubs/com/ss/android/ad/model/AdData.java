// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.model.AdData: the content of an ad as its views show it. The SDK's versions name the
// same content differently; each other name hands on to the one getter that holds it.
package com.ss.android.ad.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.model.video.VideoInfo;

import java.util.List;

public interface AdData extends AdBase {
    String getTitle();

    String getDescription();

    String getImageUrl();

    String getIconUrl();

    List<String> getImageUrls();

    String getSource();

    String getButtonText();

    Drawable getIconDrawable();

    int getImageWidth();

    int getImageHeight();

    VideoInfo getVideoInfo();

    boolean isValid();

    int getProviderId();

    String getProviderName();

    String getLabel();

    boolean isNativeCard();

    boolean isMediaViewAd();

    void bindView(AdInteraction interaction);

    void bindView(AdInteraction interaction, List<View> clickViews);

    void unbindView(AdInteraction interaction, boolean keepTracking);

    /** Draws the ad's own media into the container. */
    void render(ViewGroup container, boolean mute);

    /** An ad that exists has an ad; a slot answers for the ad bound to it. */
    default boolean hasAd() {
        return true;
    }

    /** The ad whose content this is. */
    default AdData getAdData() {
        return this;
    }

    default String getBody() {
        return getDescription();
    }

    default String getSubtitle() {
        return getDescription();
    }

    default String getDetailTitle() {
        return getTitle();
    }

    default String getCallToAction() {
        return getButtonText();
    }

    default String getActionText() {
        return getButtonText();
    }

    default String getSourceName() {
        return getSource();
    }

    default String getAdvertiser() {
        return getSource();
    }

    default String getCoverUrl() {
        return getImageUrl();
    }

    default String getAppIconUrl() {
        return getIconUrl();
    }

    default String getSponsorIconUrl() {
        return getIconUrl();
    }

    default String getSponsorImageUrl() {
        return getIconUrl();
    }

    default Drawable getSponsorDrawable() {
        return getIconDrawable();
    }

    /** The provider id, shown after the source when the debug setting asks for it. */
    default String getAdLabelExtra() {
        return String.valueOf(getProviderId());
    }

    default boolean isVideo() {
        VideoInfo info = getVideoInfo();
        return info != null && info.isValid();
    }

    default boolean hasVideo() {
        return isVideo();
    }

    default boolean isVideoAd() {
        return isVideo();
    }

    default int getWidth() {
        return getImageWidth();
    }

    default int getHeight() {
        return getImageHeight();
    }

    default int getMediaWidth() {
        return getImageWidth();
    }

    default int getMediaHeight() {
        return getImageHeight();
    }

    default int getVideoWidth() {
        return getImageWidth();
    }

    default int getVideoHeight() {
        return getImageHeight();
    }

    default boolean hasMediaContent() {
        return isMediaViewAd();
    }

    default void registerView(AdInteraction interaction) {
        bindView(interaction);
    }

    default void registerView(AdInteraction interaction, List<View> clickViews) {
        bindView(interaction, clickViews);
    }

    default void unregisterView(AdInteraction interaction, boolean keepTracking) {
        unbindView(interaction, keepTracking);
    }

    /** Told of the ad's own media (play, pause, end). */
    interface MediaListener {
        void onMediaEvent(String event);
    }

    /** Native ads draw their media themselves and take no listener. */
    default MediaListener getMediaListener() {
        return null;
    }

    default void renderMedia(ViewGroup container, MediaListener listener) {
        render(container, true);
    }

    /** Whether the ad's media plays muted. */
    default boolean getMediaViewOption() {
        return true;
    }

    default boolean getVideoSettings() {
        return getMediaViewOption();
    }

    default void attachMediaView(ViewGroup container, boolean mute) {
        render(container, mute);
    }

    default void attachVideo(ViewGroup container, boolean mute) {
        render(container, mute);
    }

    /** Only ads that report their views count have one; native ads don't. */
    default boolean hasViewCount() {
        return false;
    }

    default int getSourceCount() {
        return 0;
    }

    /** An ad without an advertiser name shows its title in that place. */
    default boolean useTitleAsAdvertiser() {
        return android.text.TextUtils.isEmpty(getSource());
    }

    default boolean shouldHideCallToAction() {
        return android.text.TextUtils.isEmpty(getButtonText());
    }

    default void attachInteraction(AdInteraction interaction) {
        bindView(interaction);
    }

    default void registerInteraction(AdInteraction interaction, boolean trackImpression) {
        bindView(interaction);
    }

    default void registerViewForInteraction(AdInteraction interaction, List<View> clickViews) {
        bindView(interaction, clickViews);
    }

    default void detachInteraction(AdInteraction interaction, boolean keepTracking) {
        unbindView(interaction, keepTracking);
    }
}
