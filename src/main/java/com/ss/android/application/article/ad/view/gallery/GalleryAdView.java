/*
 * Renders an ad card in one of two layouts inside a single inflated view. Layout type 1 fills a
 * top block of title, body, source, app icon, sponsor and button, while any other type fills the
 * second set of views in the bottom block. Callers must pick the layout with setLayoutType or
 * setStyle first, because every text and icon setter reads layoutType to choose which set to fill.
 * The color setters must come before setCallToAction, which reads them. bindAd fills the card from
 * AdData, sizes the media, registers the view with the ad and may request a layout. reset clears
 * images and restores the bottom-block arrangement so the view can be reused.
 */
package com.ss.android.application.article.ad.view.gallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.model.AdData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.statistics.AdLayoutUtils;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.basic.BaseAdView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class GalleryAdView extends BaseAdView implements AdCardInterface {

    private static final String TAG = "a";

    /**
     * Any value other than 1 selects the bottom-block views, so this default of 2 means the bottom
     * block is used until setLayoutType says otherwise.
     */
    private int layoutType = 2;

    private Context context;
    private String textColor; // cta button text color
    private String frameColor; // cta button border color
    private String bgColor; // cta button bg color
    private int horizontalMargin;
    /**
     * Set by bindAd to whether the ad is an AdMob ad; refreshLayout only requests a layout pass
     * while this is true.
     */
    private boolean layoutPending;

    private View galleryView;
    private View topContainer; // for type 1 only
    private View bottomContainer;
    private TextView titleView;
    private TextView bodyView;
    private TextView titleView2;
    private TextView bodyView2;
    private TextView sourceView; // for type 1 only
    private TextView sourceView2;
    private TextView ctaView; // for type 1 only
    private TextView ctaView2;
    private SSImageView appIconView;
    private SSImageView sponsorView;
    private SSImageView imageView;
    private SSImageView appIconView2;
    private SSImageView sponsorView2;
    private ViewGroup videoContainer;
    private AdInteraction.AdEventListener adListener;

    /**
     * Attached only to ctaView and only for TT ads, by bindAd. A click does nothing unless an ad
     * listener is set; otherwise the ad is told about the click first and then performClick runs
     * this view's own click handling.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (adListener != null) {
                adListener.onAdClick();
                performClick();
            }
        }
    };

    @Override
    public AdCardInterface setStyle(int style) {
        return setLayoutType(style);
    }

    @Override
    public AdCardInterface setSize(int width, int height) {
        // setSizeAlias returns this without using the size, so width and height have no effect on
        // this card.
        return setSizeAlias(width, height);
    }

    @Override
    public AdCardInterface setSourceWithAuthor(String text, String author) {
        return setSource(text, author);
    }

    @Override
    public AdCardInterface setColorScheme(String colorScheme) {
        return setTextColor(colorScheme);
    }

    @Override
    public AdCardInterface setBorderColor(String color) {
        return setFrameColor(color);
    }

    @Override
    public AdCardInterface setBackgroundColorAlias(String color) {
        return setBackgroundColor(color);
    }

    public GalleryAdView(Context ctx) {
        super(ctx);
        context = ctx;
        initViews();
    }

    private void initViews() {
        horizontalMargin = context.getResources().getDimensionPixelOffset(R.dimen.detail_ad_horizontal_margin);
        // Inflated with no parent and then added as the single child, so galleryView is the card's
        // root content and the view reset pads horizontally.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_view_post_gallery, null);
        addView(view);
        galleryView = view;

        titleView = (TextView) view.findViewById(com.ss.android.R.id.title);
        bodyView = (TextView) view.findViewById(R.id.body);
        sourceView = (TextView) view.findViewById(R.id.source);
        ctaView = (TextView) view.findViewById(R.id.call_to_action);
        imageView = (SSImageView) view.findViewById(com.ss.android.R.id.image);
        sponsorView = (SSImageView) view.findViewById(R.id.sponsor);
        videoContainer = (ViewGroup) view.findViewById(R.id.video_container);
        bottomContainer = view.findViewById(R.id.bottom_container);
        appIconView = (SSImageView) view.findViewById(com.ss.android.media.R.id.app_icon);

        // The views below are the bottom-block set, used whenever layoutType is not 1.
        topContainer = view.findViewById(R.id.top_container);
        ctaView2 = (TextView) view.findViewById(R.id.call_to_action2);
        titleView2 = (TextView) view.findViewById(R.id.title2);
        bodyView2 = (TextView) view.findViewById(R.id.body2);
        sourceView2 = (TextView) view.findViewById(R.id.source2);
        appIconView2 = (SSImageView) view.findViewById(R.id.app_icon2);
        sponsorView2 = (SSImageView) view.findViewById(R.id.sponsor2);
    }

    /**
     * In debug mode, a nonzero ad substyle from settings replaces the requested type, so a test
     * substyle of 1 forces the top layout whatever the caller passes.
     */
    public GalleryAdView setLayoutType(int type) {
        if (StatisticConfig.isDebugMode() && SettingsManager.getInstance().getAdSubstyle() != 0) {
            layoutType = SettingsManager.getInstance().getAdSubstyle();
        } else {
            layoutType = type;
        }
        // Only type 1 changes visibility here. Any other type keeps whatever reset last set, which
        // is the bottom-block arrangement. Because reset hides the top block but leaves layoutType
        // as it was, this must be called again after reset to bring back type 1.
        if (layoutType == 1) {
            ViewUtils.setVisibility(topContainer, View.VISIBLE);
            ViewUtils.setVisibility(bodyView2, View.GONE);
            ViewUtils.setVisibility(bottomContainer, View.GONE);
            ViewUtils.setVisibility(ctaView, View.VISIBLE);
        }
        return this;
    }

    public GalleryAdView setTextColor(String color) {
        textColor = color;
        return this;
    }

    public GalleryAdView setFrameColor(String color) {
        frameColor = color;
        return this;
    }

    public GalleryAdView setBackgroundColor(String color) {
        bgColor = color;
        return this;
    }

    public GalleryAdView setTitle(String title) {
        // An empty title returns early and keeps the text from a previous bind, since reset does
        // not clear text views.
        if (StringUtils.isEmpty(title)) {
            return this;
        }
        if (layoutType == 1) {
            // The maximum width is computed from the current layoutType, so the layout must be
            // chosen before the title is set.
            titleView.setMaxWidth(AdLayoutUtils.computeBodyWidthForType(layoutType));
            titleView.setText(title);
        } else {
            titleView2.setMaxWidth(AdLayoutUtils.computeBodyWidthForType(layoutType));
            titleView2.setText(title);
        }

        return this;
    }

    public GalleryAdView setBody(String body) {
        if (StringUtils.isEmpty(body)) {
            return this;
        }

        if (layoutType == 1) {
            bodyView.setText(body);
        } else {
            bodyView2.setText(body);
        }

        return this;
    }

    public GalleryAdView setSource(String sourceText, String authorText) {
        if (StringUtils.isEmpty(sourceText)) {
            return this;
        }
        // With provider ids shown, the author is joined after a comma, so source "src" and author
        // "auth" display as "src,auth".
        if (SettingsManager.getInstance().isShowAdProviderId()) {
            sourceText = sourceText + "," + authorText;
        }

        if (layoutType == 1) {
            sourceView.setText(sourceText);
        } else {
            sourceView2.setText(sourceText);
        }
        return this;
    }

    public GalleryAdView setCallToAction(String text) {
        if (StringUtils.isEmpty(text)) {
            return this;
        }

        // The type-1 button only gets its text. The bottom-block button is also restyled from
        // textColor, frameColor and bgColor, so those must be set before this call or the button
        // uses the fallback color.
        if (layoutType == 1) {
            ctaView.setText(text);
        } else {
            ctaView2.setText(text);
            ViewUtils.setBackground(ctaView2, createButtonBackground(frameColor, bgColor));
            ctaView2.setTextColor(parseColorOrDefault(textColor));
            Logger.debug(TAG, "setCallToActionText, textColor-->" + textColor + ", frameColor-->" + frameColor + ", bgColor-->" + bgColor);
        }
        return this;
    }

    /**
     * An empty URL leaves both the image and the video container as they were. A non-empty URL
     * starts the load and switches the card from video to image.
     */
    public GalleryAdView setImage(String url) {
        if (!StringUtils.isEmpty(url)) {
            GlideImageLoader.loadImage(context, url, imageView);
            imageView.setVisibility(VISIBLE);
            videoContainer.setVisibility(GONE);
        }
        return this;
    }

    public GalleryAdView setAppIcon(String url) {
        if (StringUtils.isEmpty(url)) {
            return this;
        }

        if (layoutType == 1) {
            GlideImageLoader.loadImage(context, url, appIconView);
            appIconView.setVisibility(VISIBLE);
        } else {
            GlideImageLoader.loadImage(context, url, appIconView2);
            appIconView2.setVisibility(VISIBLE);
        }
        return this;
    }

    public GalleryAdView setSponsorImage(String url) {
        if (StringUtils.isEmpty(url)) {
            return this;
        }

        if (layoutType == 1) {
            GlideImageLoader.loadImage(context, url, sponsorView);
            sponsorView.setVisibility(VISIBLE);
        } else {
            GlideImageLoader.loadImage(context, url, sponsorView2);
            sponsorView2.setVisibility(VISIBLE);
        }
        return this;
    }

    /**
     * Used by bindAd only when the ad has no sponsor icon URL; a null drawable leaves the sponsor
     * view hidden after reset.
     */
    public GalleryAdView setSponsorDrawable(Drawable drawable) {
        if (drawable == null) {
            return this;
        }
        if (layoutType == 1) {
            sponsorView.setImageDrawable(drawable);
            ViewUtils.setVisibility(sponsorView, VISIBLE);
        } else {
            sponsorView2.setImageDrawable(drawable);
            ViewUtils.setVisibility(sponsorView2, VISIBLE);
        }
        return this;
    }

    /**
     * Returns the card to the bottom-block arrangement with no images, hidden icons and sponsor,
     * the image shown and the video hidden. layoutType is not changed.
     */
    @Override
    public void reset() {
        setOnViewClickListener(null);
        imageView.setImageDrawable(null);
        sponsorView.setImageDrawable(null);
        sponsorView2.setImageDrawable(null);
        appIconView.setImageDrawable(null);
        appIconView2.setImageDrawable(null);

        ViewUtils.setVisibility(appIconView, GONE);
        ViewUtils.setVisibility(appIconView2, GONE);
        ViewUtils.setVisibility(videoContainer, GONE);
        ViewUtils.setVisibility(imageView, VISIBLE);

        ViewUtils.setVisibility(sponsorView, GONE);
        ViewUtils.setVisibility(sponsorView2, GONE);

        ViewUtils.setVisibility(topContainer, GONE);
        ViewUtils.setVisibility(bodyView2, VISIBLE);

        ViewUtils.setVisibility(bottomContainer, VISIBLE);
        ViewUtils.setVisibility(ctaView, GONE);

        // Restores the side padding: galleryView gets the detail horizontal margin dimension and
        // bottomContainer gets none, keeping their top and bottom padding.
        setHorizontalPadding(galleryView, horizontalMargin);
        setHorizontalPadding(bottomContainer, 0);

        // Uses layoutPending left from the previous bind, so a layout is requested here only if
        // the last bound ad was an AdMob ad.
        refreshLayout();
    }

    private void setHorizontalPadding(View view, int horizontalPadding) {
        if (view != null) {
            view.setPadding(horizontalPadding, view.getPaddingTop(), horizontalPadding, view.getPaddingBottom());
        }
    }

    /**
     * Trims the color string before parsing, so " #FF0000 " parses. A null string or an
     * unparseable one falls into the catch and yields the dark gray fallback.
     */
    private int parseColorOrDefault(String color) {
        int result;
        try {
            result = Color.parseColor(color.trim());
        } catch (Throwable e) {
            result = Color.parseColor("#262626");
        }
        return result;
    }

    /**
     * Builds the button background: a fill from bgColor, a 1 dp stroke from frameColor and 2 dp
     * rounded corners, each color falling back as in parseColorOrDefault.
     */
    private Drawable createButtonBackground(String frameColor, String bgColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(parseColorOrDefault(bgColor));
        drawable.setStroke((int) ViewUtils.dip2Px(context, 1), parseColorOrDefault(frameColor));
        drawable.setCornerRadius(ViewUtils.dip2Px(context, 2));
        return drawable;
    }

    /**
     * Requests a layout only when layoutPending is set; for other ads the new content is left to
     * the normal layout pass.
     */
    protected void refreshLayout() {
        if (layoutPending) {
            galleryView.requestLayout();
        }
    }

    /**
     * Sizes the video container and shows it in place of the image; the image and video container
     * are never both shown by these two methods.
     */
    private void setVideoSize(int width, int height) {
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.width = width;
        params.height = height;
        videoContainer.setLayoutParams(params);
        videoContainer.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    private void setImageSize(int width, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
        videoContainer.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the image or video to the screen width at an aspect ratio of 1.92 by default. A video
     * that is not playable takes its own ratio, clamped to at least 1.0. For example, a screen
     * 1080 px wide with the default ratio gives a height of 562. A 1920x1080 video gives a ratio
     * of about 1.78 and a height of 607, while a 1080x1920 portrait video clamps to 1.0 and a
     * square 1080x1080.
     */
    private void layoutMedia(AdData ad) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float aspectRatio = 1.92f;
        if (ad.hasVideo() && !AdTypes.isPlayableAd(ad)) {
            int videoWidth = ad.getVideoWidth();
            int videoHeight = ad.getVideoHeight();
            // The ratio is kept at 1.92 when either video dimension is zero or negative, which
            // also avoids dividing by zero.
            if (videoHeight > 0 && videoWidth > 0) {
                aspectRatio = ((float) videoWidth) / videoHeight;
            }
            if (aspectRatio < 1.0f) {
                aspectRatio = 1.0f; // never vertical
            }
            setVideoSize(screenWidth, (int) (screenWidth / aspectRatio));
            ad.attachVideo(videoContainer, ad.getVideoSettings());
        } else {
            // setImageSize below shows the image view even when setImage skipped an empty URL.
            setImage(ad.getImageUrl());
            setImageSize(screenWidth, (int) (screenWidth / aspectRatio));
        }

        // Both media views are sized again from ViewUtils' screen width with the same ratio,
        // replacing the sizes set above; only the visibility chosen above survives.
        int finalMediaWidth = ViewUtils.getScreenWidth(context);
        int finalMediaHeight = (int) (finalMediaWidth / aspectRatio);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = finalMediaWidth;
        params.height = finalMediaHeight;
        imageView.setLayoutParams(params);

        params = videoContainer.getLayoutParams();
        params.width = finalMediaWidth;
        params.height = finalMediaHeight;
        videoContainer.setLayoutParams(params);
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
    public View getInnerView() {
        return galleryView;
    }

    /**
     * cleanTrackers is ignored; binding again is the same as a fresh bindAd.
     */
    @Override
    public void bindAdKeepState(AdData ad, boolean cleanTrackers) {
        bindAd(ad);
    }

    @Override
    public void bindAd(AdData ad) {
        // A null or invalid ad leaves the card untouched apart from the warning.
        if (ad == null || !ad.isValid()) {
            Logger.warn(TAG, "bindAd, ad is null or inValid");
            return;
        }

        // Must be set before refreshLayout runs at the end of this method.
        layoutPending = ArticleAd.isAdmobAd(ad);
        // For TT ads the ad title goes into the body and the source name into the title, and only
        // these ads get a click handler on the type-1 button.
        if (ArticleAd.isTtAd(ad)) {
            setBody(ad.getTitle());
            setTitle(ad.getSourceName());
            ctaView.setOnClickListener(clickListener);
        } else {
            setTitle(ad.getTitle());
            setBody(ad.getBody());
            ctaView.setClickable(false);
        }
        // Media goes before the call to action, and both follow the text setters; all of them read
        // layoutType, which must already be chosen.
        layoutMedia(ad);
        setCallToAction(ad.getCallToAction());
        // A sponsor icon URL takes precedence over a sponsor drawable; with neither, the sponsor
        // view stays as reset left it.
        if (!TextUtils.isEmpty(ad.getSponsorIconUrl())) {
            setSponsorImage(ad.getSponsorIconUrl());
        } else if (ad.getSponsorDrawable() != null) {
            setSponsorDrawable(ad.getSponsorDrawable());
        }
        setAppIcon(ad.getIconUrl());
        ad.registerView(this);
        refreshLayout();

    }

    /**
     * Removes the TT button handler added by bindAd, then unregisters the view from the ad,
     * passing cleanTrackers on, only for a non-null valid ad.
     */
    @Override
    public void unbindAd(AdData ad, boolean cleanTrackers) {
        if (ArticleAd.isTtAd(ad)) {
            ctaView.setOnClickListener(null);
        }

        if (ad != null && ad.isValid()) {
            ad.unregisterView((AdInteraction) this, cleanTrackers);
        }
    }

    @Override
    public void setOnCloseClickListener(OnClickListener listener) {
        // not implement
    }

    @Override
    public void setOnPopIconClickListener(OnClickListener listener) {

    }

    @Override
    public void setOnMediaClickListener(OnClickListener listener) {
        // not implement
    }

    public GalleryAdView setSizeAlias(int width, int height) {
        return this;
    }

    @Override
    public void setOnVideoCoverClickListener(OnClickListener listener) {
    }

    @Override
    public ViewGroup getPinView() {
        return null;
    }
}
