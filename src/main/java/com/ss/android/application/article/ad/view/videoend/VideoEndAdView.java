/*
 * Shows an ad at the end of a video, either playing the ad's video in a container or showing a
 * poster image. Around it sit a title, body, label, source icon, call-to-action button and two
 * close controls. bindAd fills these from AdData and registers the view with the ad, and unbindAd
 * unregisters it. The close and video-cover listeners are cleared by reset, so they must be set
 * again afterwards, and the cover listener must be set before bindAd to take effect. Through
 * VideoEndControl, a countdown writes the seconds into the numbered close control, and
 * setCloseVisible picks which of the two close controls shows.
 */
package com.ss.android.application.article.ad.view.videoend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public class VideoEndAdView extends BaseAdView implements // container of video end
        VideoEndControl, AdCardInterface {

    private static final String TAG = "b";

    protected View rootView;

    protected ViewGroup videoContainer;
    protected ImageView backView;

    protected SSImageView bgImageView; // poster image
    protected TextView bodyView; // ad body text
    protected TextView labelView; // ad label text
    protected SSImageView sourceIconView;
    protected Button actionButton;

    protected ImageView closeButton; // close icon
    protected SSTextView closeWithNumberView; // close icon with number icon

    protected View.OnClickListener videoClickListener; // click action of the video container
    protected View.OnClickListener buttonClickListener; // click action of the cover button
    protected AdInteraction.AdEventListener adListener;
    protected TextView titleView;

    protected Context context;

    public VideoEndAdView(Context ctx) {
        super(ctx);
        // Created before initViews so it exists before any view setup. bindAd attaches it to the
        // action button only for TT ads, and it reports the click to the ad listener and then runs
        // performClick when a listener is set.
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClick();
                    performClick();
                }
            }
        };
        context = ctx;
        initViews();
    }

    @Override
    public void setOnCloseClickListener(OnClickListener listener) {
        // Both close controls share one listener, since setCloseVisible shows only one of them at
        // a time.
        closeButton.setOnClickListener(listener);
        closeWithNumberView.setOnClickListener(listener);
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_view_video_end_content, null);
        addView(view);
        rootView = view;
        videoContainer = (ViewGroup) view.findViewById(R.id.video_container);
        backView = (ImageView) view.findViewById(com.ss.android.module.verify.R.id.back);
        bgImageView = (SSImageView) view.findViewById(R.id.bg_img);
        bodyView = (TextView) view.findViewById(R.id.body);
        closeButton = (ImageView) view.findViewById(R.id.ad_right_close);
        closeWithNumberView = (SSTextView) view.findViewById(R.id.ad_right_close_with_number);
        sourceIconView = (SSImageView) view.findViewById(R.id.source);
        titleView = (TextView) view.findViewById(com.ss.android.R.id.title);
        labelView = (TextView) view.findViewById(com.milevik.login.phone.wrapper.R.id.label);
        actionButton = (Button) view.findViewById(com.facebook.R.id.button);
        // refreshLayout runs during construction; a subclass override would run before that
        // subclass's own fields are initialized.
        refreshLayout();
        int padding = dpToPx(12);
        // Enlarges the tap areas beyond the drawn views by dp amounts converted to pixels: the
        // close button by 14, 0, 12 and 12, and the action button by 12 on every side.
        ViewUtils.expandTouchArea(closeButton, dpToPx(14), 0, padding, padding);
        ViewUtils.expandTouchArea(actionButton, padding, padding, padding, padding);
    }

    /**
     * The style, size, color scheme, border and background calls all reach hook methods that
     * return this unchanged. Only setSourceWithAuthor, through setLabel, alters the view.
     */
    @Override
    public AdCardInterface setStyle(int style) {
        return setStyleChoice(style);
    }

    @Override
    public AdCardInterface setSize(int width, int height) {
        return setSizeHook(width, height);
    }

    @Override
    public AdCardInterface setColorScheme(String colorScheme) {
        return setSubtitleHook(colorScheme);
    }

    @Override
    public AdCardInterface setSourceWithAuthor(String text, String author) {
        return setLabel(text, author);
    }

    @Override
    public AdCardInterface setBorderColor(String color) {
        return setCaptionHook(color);
    }

    @Override
    public AdCardInterface setBackgroundColorAlias(String color) {
        return setDescriptionHook(color);
    }

    // Ad body string
    public VideoEndAdView setBody(String body) {
        bodyView.setText(body);
        return this;
    }

    // Add sourceText, followed by the author when provider ids are shown
    public VideoEndAdView setLabel(String sourceText, String author) {
        // A null source leaves the label text as it was. With provider ids shown, "src" and author
        // "auth" become "src,auth".
        if (sourceText != null) {
            String s = sourceText;
            if (SettingsManager.getInstance().isShowAdProviderId()) {
                s = s + "," + author;
            }
            labelView.setText(s);
        }
        return this;
    }

    // Set ad title
    public VideoEndAdView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public VideoEndAdView setSourceVisible(boolean visible) {
        ViewUtils.setVisibility(sourceIconView, visible ? View.VISIBLE : View.GONE);
        return this;
    }

    // Set ad source image
    public VideoEndAdView loadSourceIcon(String url) {
        // An empty or null URL skips the load. Visibility is handled separately by
        // setSourceVisible.
        if (!TextUtils.isEmpty(url)) {
            GlideImageLoader.loadImage(context, url, sourceIconView);
        }
        return this;
    }

    /**
     * Loads the poster and swaps it in for the video container. Callers that also need the
     * container visible must show it after this call.
     */
    private VideoEndAdView loadBgImage(String url) {
        GlideImageLoader.loadImage(context, url, bgImageView);
        ViewUtils.setVisibility(bgImageView, View.VISIBLE);
        ViewUtils.setVisibility(videoContainer, View.GONE);
        return this;
    }

    // Call to action string
    public VideoEndAdView setButtonText(String ctaText) {
        actionButton.setText(ctaText);
        return this;
    }

    public VideoEndAdView setSizeHook(int width, int height) {
        return this;
    }

    public VideoEndAdView setStyleChoice(int style) {
        switch (style) {
            default:
                break;
        }
        return this;
    }

    /**
     * Does nothing here; subclasses may override it to adjust layout.
     */
    protected void refreshLayout() {
    }

    public VideoEndAdView setSubtitleHook(String subtitle) {
        return this;
    }

    public VideoEndAdView setCaptionHook(String caption) {
        return this;
    }

    public VideoEndAdView setDescriptionHook(String description) {
        return this;
    }

    @Override
    public ViewGroup getPinView() {
        return videoContainer;
    }

    /**
     * Clears images and all click listeners, including the stored cover listener. A later bindAd
     * of a trackable TT ad therefore attaches no cover listener unless
     * setOnVideoCoverClickListener is called again first. Text and visibility are left as they
     * were.
     */
    @Override
    public void reset() {
        setOnViewClickListener(null);

        sourceIconView.setImageDrawable(null);
        bgImageView.setImageDrawable(null);
        videoContainer.setOnClickListener(null);
        videoClickListener = null;

        closeButton.setOnClickListener(null);
        closeWithNumberView.setOnClickListener(null);
    }

    @Override
    public void bindAd(AdData ad) {
        // A null or invalid ad returns after the warning, leaving the previous content in place.
        if (ad == null || !ad.isValid()) {
            Logger.warn(TAG, "bindAd, ad is null or inValid");
            return;
        }
        // As in the gallery card, TT ads put the title in the body and the source name in the
        // title, and only they make the action button report clicks.
        if (ArticleAd.isTtAd(ad)) {
            setBody(ad.getTitle());
            setTitle(ad.getSourceName());
            actionButton.setOnClickListener(buttonClickListener);
        } else {
            setTitle(ad.getTitle());
            setBody(ad.getBody());
            actionButton.setClickable(false);
        }

        layoutVideo(ad);
        setButtonText(ad.getCallToAction());
        // The source icon is shown only when the ad has an icon URL and hidden otherwise, so it
        // never keeps a stale icon visible across binds.
        if (!TextUtils.isEmpty(ad.getIconUrl())) {
            loadSourceIcon(ad.getIconUrl());
            setSourceVisible(true);
        } else {
            setSourceVisible(false);
        }
        registerChildView(closeButton);
        registerChildView(closeWithNumberView);
        ad.registerView(this);
    }

    @Override
    public void bindAdKeepState(AdData ad, boolean cleanTrackers) {
        bindAd(ad);
    }

    @Override
    public void unbindAd(AdData ad, boolean cleanTrackers) {
        // Only a non-null valid ad is unregistered; cleanTrackers is passed through to it.
        if (ad != null && ad.isValid()) {
            ad.unregisterView((AdInteraction) this, cleanTrackers);
        }
    }

    @Override
    public View getInnerView() {
        return rootView;
    }

    @Override
    public void onAdShown() {
        if (adListener != null) {
            adListener.onShow();
        }
    }

    @Override
    public void onAdHidden() {
        if (adListener != null) {
            adListener.onHide();
        }
    }

    @Override
    public void setAdListener(AdInteraction.AdEventListener listener) {
        adListener = listener;
    }

    @Override
    public AdInteraction.AdEventListener getAdListener() {
        return adListener;
    }

    @Override
    public void setOnPopIconClickListener(OnClickListener listener) {
        // not implement
    }

    @Override
    public void setOnVideoCoverClickListener(OnClickListener listener) {
        // Only stored here; the listener reaches the video container on the next bindAd of a
        // trackable TT ad, so calls after binding have no effect until the ad is bound again.
        videoClickListener = listener;
    }

    private void layoutVideo(AdData ad) {
        // Playable ads skip this branch even when they have a video, and fall to the image
        // branches below.
        if (ad.hasVideo() && !AdTypes.isPlayableAd(ad)) { // show video if has video url
            ad.attachVideo(videoContainer, ad.getVideoSettings());
            ViewUtils.setVisibility(bgImageView, View.GONE);
            ViewUtils.setVisibility(videoContainer, View.VISIBLE);
        } else if (ArticleAd.isTtAd(ad) && ArticleAd.isTtAdTrackable(ad)) {
            // loadBgImage hides the video container, so the next two lines show both views again.
            // The container sits with the poster and carries the cover click listener.
            loadBgImage(ad.getImageUrl());
            ViewUtils.setVisibility(bgImageView, View.VISIBLE);
            ViewUtils.setVisibility(videoContainer, View.VISIBLE);
            videoContainer.setOnClickListener(videoClickListener);
        } else { // show poster
            loadBgImage(ad.getImageUrl());
            ViewUtils.setVisibility(bgImageView, View.VISIBLE);
            ViewUtils.setVisibility(videoContainer, View.GONE);
        }
    }

    private int dpToPx(int dp) {
        // Truncates the pixel value toward zero, so a result of 38.5 becomes 38.
        return (int) ViewUtils.dip2Px(context, dp);
    }

    @Override
    public void onCountdownTick(long second) {
        // Builds the text before checking visibility. Seconds below 10 get a leading zero, so 5
        // gives "05s " followed by the close string, and 12 gives "12s ".
        StringBuilder s = new StringBuilder();
        if (second < 10) {
            s.append("0");
        }
        s.append(second).append("s ").append(getResources().getString(com.ss.android.R.string.close));
        // The text is applied only while the numbered close control is shown, so ticks that arrive
        // while the plain close icon is showing leave the text unchanged.
        if (closeWithNumberView != null && closeWithNumberView.getVisibility() == VISIBLE) {
            closeWithNumberView.setText(s.toString());
        }
    }

    @Override
    public void setCloseVisible(boolean visible) {
        // Exactly one close control is shown: true shows the numbered control and hides the plain
        // icon, and false does the reverse.
        ViewUtils.setVisibility(closeWithNumberView, visible ? VISIBLE : GONE);
        ViewUtils.setVisibility(closeButton, visible ? GONE : VISIBLE);
    }

    @Override
    public void setOnMediaClickListener(OnClickListener listener) {
        // not implement
    }
}
