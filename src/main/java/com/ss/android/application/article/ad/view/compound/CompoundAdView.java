/*
 * Renders one ad as a full-width card: it inflates a layout holding a media area, icon, title,
 * body, source and call-to-action button, and bindAd fills it from an AdData. bindAd sizes the
 * media to the screen width and the media's aspect ratio, then either attaches the ad's media view
 * or loads a cover image. It swaps title and body for image ads, registers the text and image
 * views as click targets, and sets the card's own height once per use through the layoutApplied
 * flag. recycle clears that flag so the next bind computes the height again.
 */
package com.ss.android.application.article.ad.view.compound;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.model.AdData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.basic.BaseAdView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;

/**
 * Compound ad view that carries the media, title, body, source and a button.
 */

public class CompoundAdView extends BaseAdView implements AdCardInterface {
    private static final String TAG = "c";

    private TextView titleView;
    private TextView bodyView;
    private SSTextView sourceView;
    private SSImageView videoCoverView;
    private SSImageView iconView;
    private SSTextView buttonView;
    private ViewGroup videoContainer;

    protected Context context;
    protected View innerView;

    /**
     * Set by applyLayoutMargins on its first run and cleared by recycle, so heights are computed
     * once per bind cycle even if bindAd runs again.
     */
    private boolean layoutApplied;
    /**
     * Pixel size of the detail ad horizontal margin dimension, read once when the views are
     * created.
     */
    protected int horizontalMargin;
    /**
     * May be null; then dispatchAdShow, dispatchAdHide and the button handler in bindAd do
     * nothing.
     */
    protected AdInteraction.AdEventListener adListener;
    /**
     * Spacer whose height applyLayoutMargins sets to the story-ad bottom margin, or to 0 for every
     * other ad.
     */
    protected View placeHolderView;

    public CompoundAdView(Context context) {
        super(context);
        this.context = context;
        // The view fields are filled here, before any setter can dereference them.
        initViews();
    }

    private void initViews() {
        horizontalMargin = context.getResources().getDimensionPixelOffset(R.dimen.detail_ad_horizontal_margin);

        // With attachToRoot true the inflater returns the root, so innerView is this card itself
        // and the lookups below search its new children.
        innerView = LayoutInflater.from(context).inflate(R.layout.story_detail_ad_view, this, true);
        titleView = (TextView) innerView.findViewById(com.ss.android.R.id.title);
        bodyView = (TextView) innerView.findViewById(R.id.body);
        iconView = (SSImageView) innerView.findViewById(com.ss.android.R.id.icon);
        videoCoverView = (SSImageView) innerView.findViewById(com.ss.android.media.R.id.video_cover);
        buttonView = (SSTextView) innerView.findViewById(com.facebook.R.id.button);
        videoContainer = (ViewGroup) innerView.findViewById(R.id.video_container);
        sourceView = (SSTextView) innerView.findViewById(R.id.source);
        placeHolderView = innerView.findViewById(R.id.place_holder);
    }

    @Override
    public ViewGroup getPinView() {
        // The same container that bindMediaView attaches a video ad's media into.
        return videoContainer;
    }

    @Override
    public AdCardInterface setCardColor(int color) {
        return setColor(color);
    }

    /**
     * Color, size, width path, label and extra are accepted for the card interface and ignored;
     * each setter only returns this so calls can chain.
     */
    public CompoundAdView setColor(int color) {
        return this;
    }

    @Override
    public AdCardInterface setCardSize(int width, int height) {
        return setSize(width, height);
    }

    public CompoundAdView setSize(int width, int height) {
        return this;
    }

    /**
     * The close, pop-icon, video-cover and ad click listeners are not stored; the only listener
     * this class installs itself is the button's, in bindAd.
     */
    @Override
    public void setOnCloseClickListener(View.OnClickListener listener) {

    }

    @Override
    public void setOnPopIconClickListener(View.OnClickListener listener) {

    }

    @Override
    public void setOnVideoCoverClickListener(View.OnClickListener listener) {

    }

    /**
     * set card title
     */
    public CompoundAdView setTitle(String title) {
        // An empty title clears the text, so a reused view does not show a value from an earlier bind.
        if (StringUtils.isEmpty(title)) title = "";
        titleView.setText(title);
        return this;
    }

    public CompoundAdView setWidthPath(String widthPath) {
        return this;
    }

    @Override
    public AdCardInterface setCardWidthPath(String widthPath) {
        return setWidthPath(widthPath);
    }

    /**
     * Set body
     */
    public CompoundAdView setBody(String body) {
        // Null and empty both become an empty string, so the body is cleared rather than keeping
        // an earlier ad's text.
        if (StringUtils.isEmpty(body)) body = "";
        bodyView.setText(body);
        return this;
    }


    @Override
    public AdCardInterface setCardSource(String source, String subSource) {
        return setSource(source, subSource);
    }

    public CompoundAdView setSource(String source, String subSource) {
        if (StringUtils.isEmpty(source)) {
            sourceView.setText("");
            return this;
        }
        // Example: source "Foo" and subSource "123" give "Foo,123" when the setting is on, otherwise "Foo".
        // An empty source clears the source text even when subSource is set.
        final String sourceText = SettingsManager.getInstance().isShowAdProviderId() ? source + "," + subSource : source;
        sourceView.setText(sourceText);
        return this;
    }

    @Override
    public AdCardInterface setCardLabel(String label) {
        return setLabel(label);
    }

    public CompoundAdView setLabel(String label) {
        return this;
    }

    @Override
    public AdCardInterface setCardExtra(String extra) {
        return setExtra(extra);
    }

    public CompoundAdView setExtra(String extra) {
        return this;
    }

    @Override
    public void setOnAdClickListener(View.OnClickListener listener) {

    }

    public CompoundAdView setButtonText(String text) {
        if (StringUtils.isEmpty(text)) text = "";
        buttonView.setText(text);
        return this;
    }

    public CompoundAdView loadVideoCover(String uri) {
        // A null or empty uri skips the load, so the cover keeps whatever image it already had.
        if (!StringUtils.isEmpty(uri)) {
            GlideImageLoader.loadImage(context, uri, videoCoverView);
        }
        return this;
    }

    public CompoundAdView loadIcon(String uri) {
        // Unlike loadVideoCover there is no empty check; the uri always goes to the loader
        // together with a loading placeholder drawable.
        GlideImageLoader.loadImageWithPlaceholder(context, uri, iconView, com.ss.android.media.R.drawable.headportrait_loading);
        return this;
    }

    /**
     * Resets the click listener and the layout state so the view can be reused.
     */
    @Override
    public void recycle() {
        // Clearing layoutApplied lets applyLayoutMargins size the card for the next ad, whose
        // media ratio may differ.
        setOnViewClickListener(null);
        layoutApplied = false;
    }

    private void bindMediaView(AdData adData) {
        // Cover and container get the same full-width size, so switching which of them is visible
        // does not change the layout.
        int adViewWidth = ViewUtils.getScreenWidth(context);
        int adViewHeight = calculateMediaHeight(adData);

        ViewUtils.setLayoutSize(videoCoverView, adViewWidth, adViewHeight);
        ViewUtils.setLayoutSize(videoContainer, adViewWidth, adViewHeight);
        // Three cases: a non-playable video ad attaches its media into the container and hides the
        // cover; an ad with no video on its cover shows only the cover image; otherwise the cover
        // is loaded and both stay visible.
        if (adData.isVideoAd() && !AdTypes.isPlayableAd(adData)) {
            adData.attachMediaView(videoContainer, true);
            ViewUtils.setVisibility(videoContainer, View.VISIBLE);
            ViewUtils.setVisibility(videoCoverView, View.GONE);
        } else if (!ArticleAd.hasVideoOnCover(adData)) {
            loadVideoCover(adData.getCoverUrl());
            ViewUtils.setVisibility(videoContainer, View.GONE);
            ViewUtils.setVisibility(videoCoverView, View.VISIBLE);
        } else {
            loadVideoCover(adData.getCoverUrl());
            ViewUtils.setVisibility(videoContainer, View.VISIBLE);
            ViewUtils.setVisibility(videoCoverView, View.VISIBLE);
        }
    }

    private int calculateMediaHeight(AdData adData) {
        int screenWidth = ViewUtils.getScreenWidth(context);
        int screenHeight = ViewUtils.getScreenHeight(context);
        // Width-to-height ratio used when the ad reports no positive media size.
        float defaultRatio = 1.92f;

        int mediaWidth = adData.getMediaWidth();
        int mediaHeight = adData.getMediaHeight();

        // Example on a 1080x1920 screen: media 1280x720 gives ratio 1.78 and height 607; no media
        // size gives 1080/1.92, so 562; media 720x1600 gives ratio 0.45 and 2400, which is capped
        // at the screen height 1920.
        float ratio = (mediaWidth > 0 && mediaHeight > 0) ? ((float) mediaWidth) / mediaHeight : defaultRatio;
        return Math.min((int) (screenWidth / ratio), screenHeight);
    }

    @Override
    public void dispatchAdShow() {
        if (null != adListener) {
            adListener.onAdShow();
        }
    }

    @Override
    public void dispatchAdHide() {
        if (null != adListener) {
            adListener.onAdHide();
        }
    }

    @Override
    public void setAdListener(AdInteraction.AdEventListener listener) {
        this.adListener = listener;
    }

    @Override
    public AdInteraction.AdEventListener getAdListener() {
        return this.adListener;
    }

    @Override
    public View getInnerView() {
        return innerView;
    }

    @Override
    public void bindAd(AdData adData) {
        // Null or invalid data only logs and returns, so the views keep whatever the previous bind
        // put in them.
        if (adData == null || !adData.isValid()) {
            Logger.d(TAG, "bindAd, ad is null or inValid");
            return;
        }
        ArrayList<View> clickViewList = new ArrayList<>();
        clickViewList.add(titleView);
        clickViewList.add(bodyView);
        // The icon is a click target only when the ad has an icon URL; title, body, cover, source
        // and button are always added.
        if (!StringUtils.isEmpty(adData.getIconUrl())) {
            clickViewList.add(iconView);
        }
        clickViewList.add(videoCoverView);
        clickViewList.add(sourceView);
        clickViewList.add(buttonView);

        bindMediaView(adData);
        loadIcon(adData.getIconUrl());

        // Image ads show the ad title in the body view and the subtitle in the title view.
        if (ArticleAd.isImageAd(adData)) {
            setBody(adData.getTitle());
            setTitle(adData.getSubtitle());
        } else {
            setBody(adData.getBody());
            setTitle(adData.getTitle());
        }

        // Runs its body only on the first bind after construction or recycle; later binds keep the
        // height worked out for that first ad.
        applyLayoutMargins(adData);
        setButtonText(adData.getCallToAction());
        // The button listener is set after this call, so it replaces any click listener
        // registration placed on buttonView.
        adData.registerViewForInteraction(CompoundAdView.this, clickViewList);
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, the button reports its own click and then simulates a click on
                // the title view, so whatever click listener the title holds also runs.
                if (null != adListener) {
                    adListener.onButtonClick();
                    titleView.performClick();
                }
            }
        });
    }

    /**
     * Makes the card tall enough to reach the bottom of media centred on screen. Example: screen
     * 1920, media 607 gives (1920-607)/2+607 = 1263 px; an image ad adds 28dp, and a story ad adds
     * 21dp more and gives the placeholder those same 21dp.
     */
    private void applyLayoutMargins(AdData adData) {
        if (!layoutApplied) {
            layoutApplied = true;
            int totalHeight = ViewUtils.getScreenHeight(context);
            int mediaHeight = calculateMediaHeight(adData);
            double ratio = ((double) mediaHeight) / totalHeight;
            int videoBottomMargin = (totalHeight - mediaHeight) / 2 + mediaHeight;
            // For image ad
            if (ArticleAd.isImageAd(adData) && ratio <= 1.0) {
                videoBottomMargin = (int) (videoBottomMargin + ViewUtils.dip2Px(context, 28));
            }

            // For story ad, add a bottom margin of 21dp
            int adMarginBottom = 0;
            if (ArticleAd.isStoryAd(adData)) {
                adMarginBottom = (int) ViewUtils.dip2Px(context, 21);
                videoBottomMargin = videoBottomMargin + adMarginBottom;
            }
            // The placeholder's height stays 0 unless the ad is a story ad.
            ViewUtils.setLayoutSize(placeHolderView, ViewUtils.KEEP, adMarginBottom);
            ViewUtils.setLayoutSize(this, ViewUtils.KEEP, videoBottomMargin);
        }
    }

    @Override
    public void bindAd(AdData adData, boolean isOnlySetTracker) {
        // The isOnlySetTracker flag is not used; both overloads bind fully.
        bindAd(adData);
    }

    @Override
    public void bindInteraction(AdData adData, boolean isFullScreen) {
        // Null or invalid data registers no interaction.
        if (adData == null || !adData.isValid()) {
            return;
        }
        adData.registerInteraction((AdInteraction) this, isFullScreen);
    }
}
