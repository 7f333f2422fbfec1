/*
 * Lets hosts drive cards of differing shape through one type. Most calls here have default bodies,
 * and many of them forward to a single base call, so a card overrides that base call and every
 * alias reaches it. The style setters return the card itself so calls can chain. A base call a
 * card leaves alone does nothing, returns this, or, for getters, returns null. Event calls reach a
 * listener only through getAdListener, so a card that keeps the listener given to setAdListener
 * must also return it there.
 */
package com.ss.android.application.article.ad.view.basic;

import android.view.View;
import android.view.ViewGroup;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.model.AdData;
import com.ss.android.application.article.ad.view.basic.listener.OnAdViewClickListener;

/**
 * An ad card as its hosts (the feed and detail holders and the view factories) drive it: bind and
 * unbind an ad, set its look, and take the listeners of its parts. The cards come from several
 * generations and each implements the calls it supports; a call that a card does not implement
 * hands on to the call that means the same, or leaves the card as it is.
 */
public interface AdCardInterface extends AdInteraction {
    /**
     * The one method here without a body, so every card must take the view click listener itself.
     */
    void setOnViewClickListener(OnAdViewClickListener listener);

    /**
     * Ends in setStyle, whose default returns the card unchanged.
     */
    default AdCardInterface setAdStyle(int style) {
        return setStyle(style);
    }

    /**
     * Goes on to setBorderColor and then setStrokeColorValue, so overriding setStrokeColorValue
     * alone catches all three color names.
     */
    default AdCardInterface setFrameColor(String color) {
        return setBorderColor(color);
    }

    default AdCardInterface setTextColor(String color) {
        return setTextColorValue(color);
    }

    /**
     * Base of the bind chain: the flagged overloads end here once their flag is dropped, so a card
     * that overrides only this never sees any flag.
     */
    default void bindAd(AdData adModel) {
    }

    /**
     * bindAdIgnoringFlag, bindAdKeepState and bindAdWithFlag all pass their flag in as this second
     * argument, so a card that needs any of those flags overrides this overload.
     */
    default void bindAd(AdData ad, boolean isPreload) {
        bindAd(ad);
    }

    default void bindAdIgnoringFlag(AdData ad, boolean isBindClickEvent) {
        bindAd(ad, isBindClickEvent);
    }

    default void bindAdKeepState(AdData ad, boolean cleanTrackers) {
        bindAd(ad, cleanTrackers);
    }

    default void bindAdWithFlag(AdData ad, boolean isFakeAd) {
        bindAd(ad, isFakeAd);
    }

    default AdCardInterface bindAvatar(String text) {
        return this;
    }

    /**
     * isFullScreen is dropped on the way to the one-argument bindAd.
     */
    default void bindInteraction(AdData adData, boolean isFullScreen) {
        bindAd(adData);
    }

    /**
     * Ends in onAdHidden, so it reaches a listener only when getAdListener returns one.
     */
    default void dispatchAdHide() {
        onAdHidden();
    }

    /**
     * The show aliases (this one, notifyAdExposed, onAdExposed, onAdShown and onShow) all end in
     * notifyAdShown, which does nothing by default.
     */
    default void dispatchAdShow() {
        notifyAdShown();
    }

    /**
     * Null by default, and setAdListener keeps nothing by default, so onAdClicked and onAdHidden
     * stay silent until a card overrides both.
     */
    default AdInteraction.AdEventListener getAdListener() {
        return null;
    }

    default View getInnerView() {
        return null;
    }

    default ViewGroup getPinView() {
        return null;
    }

    default void notifyAdExposed() {
        notifyAdShown();
    }

    default void notifyAdShown() {
    }

    /**
     * A null listener makes the click a no-op rather than an error.
     */
    default void onAdClicked() {
        AdInteraction.AdEventListener listener = getAdListener();
        if (listener != null) {
            listener.onClick();
        }
    }

    default void onAdExposed() {
        notifyAdShown();
    }

    default void onAdHidden() {
        AdInteraction.AdEventListener listener = getAdListener();
        if (listener != null) {
            listener.onHide();
        }
    }

    default void onAdShown() {
        notifyAdShown();
    }

    /**
     * Detaching and release both end in onRelease, so a card overrides onRelease to act on both.
     */
    default void onDetached() {
        onRelease();
    }

    default void onRecycle() {
    }

    default void onRelease() {
    }

    default void onShow() {
        notifyAdShown();
    }

    /**
     * Ends in onRecycle, which is kept apart from the release chain.
     */
    default void recycle() {
        onRecycle();
    }

    default void release() {
        onRelease();
    }

    default void reset() {
    }

    /**
     * resizeImage, setCardSize and withSize all end in setSize.
     */
    default AdCardInterface resizeImage(int width, int height) {
        return setSize(width, height);
    }

    default void setAdListener(AdInteraction.AdEventListener listener) {
    }

    default AdCardInterface setAdvertiser(String advertiser) {
        return this;
    }

    default AdCardInterface setBackgroundColorAlias(String color) {
        return this;
    }

    default AdCardInterface setBorderColor(String color) {
        return setStrokeColorValue(color);
    }

    default void setCallToActionClickListener(View.OnClickListener listener) {
        setOnActionClickListener(listener);
    }

    default void setCallToActionListener(View.OnClickListener listener) {
    }

    default AdCardInterface setCardColor(int color) {
        return this;
    }

    /**
     * Ends in setExtra(String); setExtraTwo and withExtra are not forwarded there.
     */
    default AdCardInterface setCardExtra(String extra) {
        return setExtra(extra);
    }

    default AdCardInterface setCardLabel(String label) {
        return setLabel(label);
    }

    default AdCardInterface setCardSize(int width, int height) {
        return setSize(width, height);
    }

    default AdCardInterface setCardSource(String source, String author) {
        return setSourceAndAuthor(source, author);
    }

    default AdCardInterface setCardWidthPath(String widthPath) {
        return this;
    }

    default void setCloseVisible(boolean visible) {
    }

    default AdCardInterface setColorScheme(String colorScheme) {
        return this;
    }

    default AdCardInterface setDescription(String description) {
        return this;
    }

    default AdCardInterface setExtra(String text) {
        return this;
    }

    default AdCardInterface setExtraTwo(String text) {
        return this;
    }

    /**
     * setHeadline and setSubtitle both write the description, so a card cannot tell them apart
     * unless it overrides them.
     */
    default AdCardInterface setHeadline(String headline) {
        return setDescription(headline);
    }

    default AdCardInterface setLabel(String label) {
        return this;
    }

    /**
     * The int overload stands apart: setCardLabel reaches only the String one.
     */
    default AdCardInterface setLabel(int label) {
        return this;
    }

    /**
     * Hub of the click aliases: setCallToActionClickListener, setOnAdClickListener,
     * setOnClickListenerStub and setOnContentClickListener come here. Unless this method is
     * overridden, all of them end in setCallToActionListener.
     */
    default void setOnActionClickListener(View.OnClickListener listener) {
        setCallToActionListener(listener);
    }

    default void setOnAdClickListener(View.OnClickListener listener) {
        setOnActionClickListener(listener);
    }

    default void setOnClickListenerStub(View.OnClickListener listener) {
        setOnActionClickListener(listener);
    }

    /**
     * Not part of any chain, so a close listener reaches a card only if the card overrides this.
     * DetailCommonAdView sets it on each newly bound card.
     */
    default void setOnCloseClickListener(View.OnClickListener listener) {
    }

    default void setOnContentClickListener(View.OnClickListener listener) {
        setOnActionClickListener(listener);
    }

    /**
     * Forwards to setOnVideoCoverClickListener, which does nothing by default.
     */
    default void setOnMediaClickListener(View.OnClickListener listener) {
        setOnVideoCoverClickListener(listener);
    }

    default void setOnPopIconClickListener(View.OnClickListener listener) {
    }

    default void setOnVideoCoverClickListener(View.OnClickListener listener) {
    }

    default AdCardInterface setPosition(int position) {
        return this;
    }

    default AdCardInterface setPosition(int left, int top) {
        return this;
    }

    default AdCardInterface setSize(int width, int height) {
        return this;
    }

    /**
     * Target of five source setters: setCardSource, setSourceInfo, setSourceText,
     * setSourceWithAuthor and withSource. Each passes its two strings in order, e.g.
     * setSourceText("A", "3") arrives as sourceName "A" and authorName "3". withSourceAndType does
     * not forward here.
     */
    default AdCardInterface setSourceAndAuthor(String sourceName, String authorName) {
        return this;
    }

    default AdCardInterface setSourceInfo(String text, String badge) {
        return setSourceAndAuthor(text, badge);
    }

    default AdCardInterface setSourceText(String source, String sourceCount) {
        return setSourceAndAuthor(source, sourceCount);
    }

    default AdCardInterface setSourceWithAuthor(String text, String author) {
        return setSourceAndAuthor(text, author);
    }

    default AdCardInterface setStrokeColorValue(String color) {
        return this;
    }

    default AdCardInterface setStyle(int style) {
        return this;
    }

    default AdCardInterface setSubtitle(String content) {
        return setDescription(content);
    }

    default AdCardInterface setTextColorValue(String color) {
        return this;
    }

    default void unbindAd(AdData adModel, boolean isPool) {
    }

    default AdCardInterface withAdTag(String category) {
        return this;
    }

    default AdCardInterface withExtra(String extra) {
        return this;
    }

    default AdCardInterface withPlaceholder(int resId) {
        return this;
    }

    default AdCardInterface withPlacement(String pos) {
        return this;
    }

    default AdCardInterface withSize(int width, int height) {
        return setSize(width, height);
    }

    default AdCardInterface withSource(String sourceText, String articleSource) {
        return setSourceAndAuthor(sourceText, articleSource);
    }

    default AdCardInterface withSourceAndType(String source, String type) {
        return this;
    }

    /**
     * Forwards to withAdTag, which returns the card unchanged by default.
     */
    default AdCardInterface withTag(String tag) {
        return withAdTag(tag);
    }
}
