/*
 * Renders an ad as a large card with a cover image, app icon, title, body, source and
 * call-to-action. When the ad is a playable video article, it also shows a play icon and a
 * duration label over the cover. bindAd fills every view from an AdData, installs the click
 * listeners stored by the setter methods, and attaches this view to the ad so it receives click
 * callbacks. unbindAd clears those listeners and detaches the view. The listener setters must
 * therefore run before bindAd, which reads the stored fields at that moment.
 */
package com.ss.android.application.article.ad.view.large;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.model.AdData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.basic.BaseAdView;
import com.ss.android.application.article.view.feed.FeedTitleText;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class LargeVideoAdView2 extends BaseAdView implements AdCardInterface {
    private static final String TAG = "l";

    private Context context;
    private AdInteraction.AdEventListener adListener;
    private View rootView;
    private FeedTitleText titleText;
    private SSTextView bodyText;
    private SSTextView sourceText;
    private SSTextView buttonText;
    private IconFontImageView viewIcon;
    private IconFontImageView popIcon;
    private SSImageView coverImage;
    private SSImageView appIcon;
    private View callToActionView;

    private OnClickListener popIconClickListener;
    private OnClickListener videoCoverClickListener;
    private ViewGroup videoContainer;
    private SSImageView playIcon;
    private SSTextView durationLabel;

    /**
     * Default call-to-action handler: reports an inner click, then fires this view's own click
     * listener. It does neither once adListener is null, for example after unbindAd.
     */
    private OnClickListener callToActionClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (adListener != null) {
                adListener.onInnerClick();
                performClick();
            }
        }
    };

    public LargeVideoAdView2(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent, so the layout root's layout_ attributes are not turned into
        // params; addView at the end attaches it to this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.tt_ad_view_large_video_with_icon, null);
        titleText = (FeedTitleText)rootView.findViewById(com.ss.android.R.id.title);
        bodyText = (SSTextView)rootView.findViewById(R.id.body);
        sourceText = (SSTextView)rootView.findViewById(R.id.source);
        popIcon = (IconFontImageView)rootView.findViewById(R.id.pop_icon);
        appIcon = (SSImageView)rootView.findViewById(com.ss.android.media.R.id.app_icon);
        viewIcon = (IconFontImageView)rootView.findViewById(R.id.view_icon);
        buttonText = (SSTextView)rootView.findViewById(com.facebook.R.id.button);
        coverImage = (SSImageView)rootView.findViewById(com.ss.android.R.id.image);
        callToActionView = rootView.findViewById(R.id.call_to_action_view);
        playIcon = (SSImageView)rootView.findViewById(R.id.video_play_icon);
        durationLabel = (SSTextView)rootView.findViewById(R.id.video_duration_label);
        videoContainer = (ViewGroup)rootView.findViewById(R.id.video_container);

        addView(rootView);
    }

    public LargeVideoAdView2 setTitle(String title) {
        if (title != null) {
            titleText.setText(title);
        }
        return this;
    }

    public LargeVideoAdView2 setBody(String body) {
        if (body != null) {
            bodyText.setText(body);
        }
        return this;
    }

    /**
     * When the provider-id setting is on, the count is appended after a comma, so source "News"
     * with count "12" shows "News,12". A null source leaves the previous text untouched.
     */
    public LargeVideoAdView2 setSource(String source, String count) {
        if (source == null) {
            return this;
        }
        if (SettingsManager.getInstance().isShowAdProviderId()) {
            source += "," + count;
        }
        sourceText.setText(source);
        return this;
    }

    public LargeVideoAdView2 setButtonText(String buttonText) {
        if (buttonText == null) {
            return this;
        }
        this.buttonText.setText(buttonText);
        return this;
    }

    /**
     * The cover takes the full screen width and a height derived from the ad's aspect ratio,
     * falling back to 16:9 when either ad dimension is not positive. On a 1080 px screen, a
     * 400x300 ad gives ratio 1.333 and height 810, while 16:9 gives 607 after truncation. The
     * video container gets the same LayoutParams instance, so it matches the cover area. The ad
     * must be non-null, and the image loads only for a non-empty URL.
     */
    public LargeVideoAdView2 setCoverImage(String url, AdData ad) {
        int imageWidth = ViewUtils.getScreenWidth(context);
        int imageHeight = 0;

        float aspectRatio = 16.0f / 9;
        if (ad.getWidth() > 0 && ad.getHeight() > 0) {
            aspectRatio = (float)ad.getWidth() / ad.getHeight();
        }
        imageHeight = (int)(imageWidth / aspectRatio);
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        coverImage.setLayoutParams(layoutParams);
        videoContainer.setLayoutParams(layoutParams);
        if (!StringUtils.isEmpty(url)) {
            GlideImageLoader.loadImage(context, url, coverImage);
        }
        return this;
    }

    /**
     * Without a URL the loading placeholder is set directly, so a reused card does not keep the
     * previous ad's icon.
     */
    public LargeVideoAdView2 setAppIcon(String url) {
        if (!StringUtils.isEmpty(url)) {
            GlideImageLoader.loadImageWithPlaceholder(context, url, appIcon, (com.ss.android.media.R.drawable.headportrait_loading));
        } else {
            appIcon.setImageResource(com.ss.android.media.R.drawable.headportrait_loading);
        }
        return this;
    }

    @Override
    public AdCardInterface setPosition(int position) {
        return this;
    }

    @Override
    public ViewGroup getPinView() {
        return videoContainer;
    }

    @Override
    public void setOnCloseClickListener(OnClickListener listener) {
        // Do nothing.
    }

    @Override
    public void release() {
        this.setOnViewClickListener(null);
        coverImage.setImageDrawable(null);
    }

    @Override
    public void onAdExposed() {
    }

    @Override
    public void onAdClicked() {
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    @Override
    public void setAdListener(AdInteraction.AdEventListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdInteraction.AdEventListener getAdListener() {
        return adListener;
    }

    @Override
    public View getInnerView() {
        return rootView;
    }

    @Override
    public void bindAd(AdData ad) {
        if (ad == null || !ad.isValid()) {
            Logger.d(TAG, "bindAd, ad is null or inValid");
            return;
        }
        setTitle(ad.getTitle());
        setBody(ad.getBody());
        setSource(ad.getSource(), String.valueOf(ad.getSourceCount()));

        setCoverImage(ad.getImageUrl(), ad);
        setAppIcon(ad.getAppIconUrl());
        // Made visible before the text is set; a null button text keeps whatever text was already
        // there.
        buttonText.setVisibility(View.VISIBLE);
        setButtonText(ad.getButtonText());
        if (ad.hasViewCount()) {
            viewIcon.setImageDrawable(IconDrawables.feedViewNumberIcon(context));
        } else {
            viewIcon.setImageDrawable(IconDrawables.feedAdDownloadIcon(context));
        }

        // The play icon and duration appear only for ArticleAd instances that AdTypes reports as
        // playable; all other ads hide both with GONE.
        if (ad instanceof ArticleAd && AdTypes.isVideoPlayable((ArticleAd)ad)) {
            setVideoInfoVisible(true);
            setVideoDuration(ad.getVideoInfo().mDuration);
        } else {
            setVideoInfoVisible(false);
        }

        // Passing a non-null listener makes a view clickable, but passing null does not undo that.
        // Clickability is therefore set explicitly from whether a cover listener was supplied.
        videoContainer.setOnClickListener(videoCoverClickListener);
        videoContainer.setClickable(videoCoverClickListener != null);
        callToActionView.setOnClickListener(callToActionClickListener);
        popIcon.setOnClickListener(popIconClickListener);

        ad.attachInteraction(this);
    }

    @Override
    public void bindAdWithFlag(AdData ad, boolean isFakeAd) {
        bindAd(ad);
    }

    @Override
    public void unbindAd(AdData ad, boolean isAdPre) {
        adListener = null;
        videoCoverClickListener = null;
        popIconClickListener = null;
        callToActionView.setOnClickListener(null);
        videoContainer.setOnClickListener(null);
        popIcon.setOnClickListener(null);

        if (ad != null && ad.isValid()) {
            ad.detachInteraction(this, isAdPre);
        }
    }

    private void setVideoInfoVisible(boolean isVisible) {
        durationLabel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        playIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setVideoDuration(double duration) {
        durationLabel.setText(StringUtils.secondsToTimer(duration));
    }

    @Override
    public void setCallToActionClickListener(final OnClickListener listener) {
        if (listener == null || callToActionView == null) {
            return;
        }
        callToActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                if (adListener != null) {
                    adListener.onInnerClick();
                }
            }
        });
    }

    /**
     * The size comes from setCoverImage, so the requested width and height are ignored.
     */
    public LargeVideoAdView2 setImageSize(int width, int height) {
        //do nothing
        return this;
    }

    public LargeVideoAdView2 setLabel(String label) {
        //do nothing
        return this;
    }

    @Override
    public AdCardInterface setAdvertiser(String advertiser) {
        //do nothing
        return this;
    }

    @Override
    public AdCardInterface setDescription(String description) {
        // do nothing.
        return this;
    }

    @Override
    public void setOnPopIconClickListener(OnClickListener listener) {
        popIconClickListener = listener;
    }

    @Override
    public void setOnVideoCoverClickListener(OnClickListener listener) {
        this.videoCoverClickListener = listener;
    }

    @Override
    public AdCardInterface setSize(int width, int height) {
        return setImageSize(width, height);
    }

    @Override
    public AdCardInterface setSourceText(String source, String sourceCount) {
        return setSource(source, sourceCount);
    }

    @Override
    public AdCardInterface setHeadline(String headline) {
        return setLabel(headline);
    }
}
