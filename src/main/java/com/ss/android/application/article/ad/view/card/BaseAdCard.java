/*
 * Renders one ad into a layout chosen by a subclass through getLayoutId. It fills title, body,
 * source, action button, sponsor badge, app icon, and either a picture or a video area from an
 * AdData. The constructor inflates the layout and looks up the child views once; a lookup yields
 * null when the layout lacks that id, so setters check before use. bindAd fills the text, sizes
 * the media area to the screen width, sets button, sponsor and icon, then registers this view with
 * the ad and picks a background. reset and unbindAd undo that state so the card can be reused, and
 * ad events go to adListener.
 */
package com.ss.android.application.article.ad.view.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.model.AdData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.statistics.AdNullSink;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.basic.BaseAdView;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.media.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public abstract class BaseAdCard extends BaseAdView implements AdCardInterface {
    protected Context context;
    /**
     * Background restored for every ad that isFbOrHbAd rejects; loaded once at construction and
     * shared by every later bind.
     */
    protected Drawable defaultBackground;
    /**
     * Single receiver of shown, clicked and call-to-action events; all three paths do nothing
     * while it is null.
     */
    protected AdInteraction.AdEventListener adListener;
    /**
     * Root of the inflated layout; setBackgroundIfNeed paints this view rather than the card
     * itself.
     */
    protected View innerView;
    //button's text color
    protected String textColor;
    //button's stroke color
    protected String strokeColor;
    protected TextView titleView;
    protected TextView bodyView;
    protected TextView sourceView;
    protected TextView actionButton;
    protected SSImageView imageView;
    protected SSImageView sponsorView;
    protected ViewGroup videoContainer;
    protected SSImageView appIconView;

    private static final String TAG = "a";

    public BaseAdCard(Context context) {
        super(context);
        this.context = context;
        // initViews runs inside this base constructor, before a subclass's own field initialisers
        // have run, so getLayoutId and onInflated overrides must not depend on subclass fields.
        initViews();
    }

    private void initViews() {
        defaultBackground = getResources().getDrawable(R.drawable.bg_list_item);

        // Inflated without a parent and then added as this card's child, so the views looked up
        // below all belong to this one tree.
        final View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        addView(view);
        innerView = view;
        titleView = view.findViewById(com.ss.android.R.id.title);
        bodyView = view.findViewById(com.ss.android.article.pagenewark.R.id.body);
        sourceView = view.findViewById(com.ss.android.article.pagenewark.R.id.source);
        actionButton = view.findViewById(com.facebook.R.id.button);
        imageView = view.findViewById(com.ss.android.R.id.image);
        sponsorView = view.findViewById(com.ss.android.article.pagenewark.R.id.sponsor);
        videoContainer = view.findViewById(com.ss.android.article.pagenewark.R.id.video_container);
        appIconView = view.findViewById(R.id.app_icon);

        // Every looked-up view goes through trackView, including nulls for ids the layout does not
        // contain.
        trackView(titleView);
        trackView(bodyView);
        trackView(sourceView);
        trackView(actionButton);
        trackView(imageView);
        trackView(sponsorView);
        trackView(videoContainer);
        trackView(appIconView);

        // Subclass hook, called only after every view field above has been assigned.
        onInflated();
    }

    /**
     * Layout resource inflated by the constructor; the ids looked up in initViews must exist in it
     * for the matching setters to have any effect.
     */
    protected abstract int getLayoutId();

    protected void onInflated() {
    }

    private <T> void trackView(T view) {
        AdNullSink.consume(view);
    }

    /**
     * Only stores the string; it takes effect at the next applyButtonStyle, which bindAd calls
     * after setting the button text.
     */
    public BaseAdCard setTextColor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    public BaseAdCard setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    /**
     * An empty title returns early and leaves whatever text the view already shows, which matters
     * when a recycled card is rebound.
     */
    public BaseAdCard setTitle(String title) {
        if (StringUtils.isEmpty(title)) {
            return this;
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public BaseAdCard setBody(String body) {
        if (StringUtils.isEmpty(body)) {
            return this;
        }
        if (bodyView != null) {
            bodyView.setText(body);
        }
        return this;
    }

    /**
     * With the provider-id setting on, the subsource is appended after a comma, e.g. source Ads
     * and subsource 42 show Ads,42. An empty source changes nothing.
     */
    public BaseAdCard setSource(String source, String subsource) {
        if (StringUtils.isEmpty(source)) {
            return this;
        }
        if (sourceView != null) {
            if (SettingsManager.getInstance().isShowAdProviderId()) {
                source += "," + subsource;
            }
            sourceView.setText(source);
        }
        return this;
    }

    public BaseAdCard setButtonText(String text) {
        if (StringUtils.isEmpty(text)) {
            return this;
        }
        if (actionButton != null) {
            actionButton.setText(text);
        }
        return this;
    }

    /**
     * Draws a 1 dp rounded outline in strokeColor around the button and sets its text color, both
     * falling back to #262626 when the stored string is null or unparsable. Does nothing unless
     * shouldShowButton returns true.
     */
    public BaseAdCard applyButtonStyle() {
        if (shouldShowButton() && actionButton != null) {
            ViewUtils.setBackground(
                    actionButton,
                    createStrokeDrawable(strokeColor)
            );
            actionButton.setTextColor(
                    parseColorOrDefault(textColor)
            );
        }
        return this;
    }

    /**
     * Loading a picture also hides the video container, so the two are not shown together after
     * this call; an empty URL leaves both untouched.
     */
    public BaseAdCard setImage(String image) {
        if (StringUtils.isEmpty(image)) {
            return this;
        }
        if (imageView != null) {
            GlideImageLoader.loadImage(context, image, imageView);
            ViewUtils.setVisibility(imageView, VISIBLE);
        }
        ViewUtils.setVisibility(videoContainer, GONE);
        return this;
    }

    /**
     * An empty URL or a missing icon view hides the icon instead of keeping a previous one.
     */
    public BaseAdCard setAppIcon(String image) {
        if (StringUtils.isEmpty(image) || appIconView == null) {
            ViewUtils.setVisibility(appIconView, GONE);
        } else {
            GlideImageLoader.loadImage(context, image, appIconView);
            ViewUtils.setVisibility(appIconView, VISIBLE);
        }
        return this;
    }

    /**
     * URL form of the sponsor badge; bindAd prefers it over setSponsorDrawable when the ad offers
     * both.
     */
    public BaseAdCard setSponsorImage(String url) {
        if (StringUtils.isEmpty(url) || sponsorView == null) {
            ViewUtils.setVisibility(sponsorView, GONE);
            return this;
        }
        GlideImageLoader.loadImage(
                context, url, sponsorView
        );
        ViewUtils.setVisibility(sponsorView, VISIBLE);
        return this;
    }

    public BaseAdCard setSponsorDrawable(Drawable d) {
        if (d != null && sponsorView != null) {
            sponsorView.setImageDrawable(d);
            ViewUtils.setVisibility(sponsorView, VISIBLE);
        } else {
            ViewUtils.setVisibility(sponsorView, GONE);
        }
        return this;
    }

    @Override
    public void onAdShown() {
        if (adListener != null) {
            adListener.onShown();
        }
    }

    @Override
    public void onAdClicked() {
        if (adListener != null) {
            adListener.onClicked();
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
        return innerView;
    }

    @Override
    public void bindAd(AdData ad) {
        bindAd(ad, true);
    }

    @Override
    public void bindAd(AdData ad, boolean book) {
        // Null or invalid ads are logged and ignored, leaving the card exactly as it was.
        if (ad == null || !ad.isValid()) {
            Logger.d(TAG, "bindAd, ad is null or inValid");
            return;
        }

        // TT ads put the ad title in the body slot and the advertiser in the title slot, and make
        // the action button report call-to-action clicks. Other ads keep title and body in place
        // and make the button non-clickable.
        if (ArticleAd.isTtAd(ad)) {
            setBody(ad.getTitle());
            setTitle(ad.getAdvertiser());
            if (actionButton != null) {
                actionButton.setOnClickListener(clickListener);
            }
        } else {
            setTitle(ad.getTitle());
            setBody(ad.getBody());
            if (actionButton != null) {
                actionButton.setClickable(false);
            }
        }

        // Chooses picture or video and sizes it, so attachMediaView has already run by the time
        // registerView is called below.
        adjustLayout(ad);

        setButtonText(ad.getCallToAction());
        if (shouldShowButton()) {
            applyButtonStyle();
        }
        // A sponsor URL wins over a drawable; when the ad has neither, the badge keeps the
        // visibility reset gave it, which is gone.
        if (!TextUtils.isEmpty(ad.getSponsorImageUrl())) {
            setSponsorImage(ad.getSponsorImageUrl());
        } else if (ad.getSponsorDrawable() != null) {
            setSponsorDrawable(ad.getSponsorDrawable());
        }
        setAppIcon(ad.getIconUrl());
        ad.registerView(this);
        setBackgroundIfNeed(ad);
    }

    /**
     * Both bindAd and applyButtonStyle check this, so with the default false no outline or text
     * color is ever applied.
     */
    protected boolean shouldShowButton() {
        return false;
    }

    /**
     * Clears the TT click listener set in bindAd and unregisters only ads that would have passed
     * bindAd's validity check.
     */
    @Override
    public void unbindAd(AdData ad, boolean tryTrackImpression) {
        if (ArticleAd.isTtAd(ad) && actionButton != null) {
            actionButton.setOnClickListener(null);
        }
        if (ad != null && ad.isValid()) {
            ad.unregisterView((AdInteraction) this, tryTrackImpression);
        }
    }

    /**
     * isFbOrHbAd ads get a flat light-grey fill on innerView. Every other ad gets
     * defaultBackground back, which also replaces a grey fill left by an earlier bind.
     */
    private void setBackgroundIfNeed(AdData ad) {
        if (ArticleAd.isFbOrHbAd(ad)) {
            int color = 0;
            try {
                color = Color.parseColor("#F5F5F5");
            } catch (Throwable t) {
                //ignore, never happen
            }
            if (color != 0) {
                innerView.setBackgroundColor(color);
            }
        } else {
            innerView.setBackgroundDrawable(defaultBackground);
        }
    }

    /**
     * Video-cover, pop-icon, close and content click listeners are accepted and ignored by this
     * card.
     */
    @Override
    public void setOnVideoCoverClickListener(OnClickListener listener) {
    }

    //handles clicks on the action button of TT ads
    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reports the call-to-action first, then performClick runs the card's own click
            // handling; with no listener neither happens.
            if (adListener != null) {
                adListener.onCallToActionClicked();
                performClick();
            }
        }
    };

    @Override
    public void setOnPopIconClickListener(OnClickListener listener) {
    }

    @Override
    public void setOnCloseClickListener(OnClickListener listener) {
    }

    @Override
    public void setOnContentClickListener(OnClickListener listener) {
    }

    @Override
    public ViewGroup getPinView() {
        return null;
    }

    /**
     * Interface adapters that forward to the setters above or to the hooks below, each returning
     * this for chaining.
     */
    @Override
    public AdCardInterface setPosition(int position) {
        return setPositionValue(position);
    }

    @Override
    public AdCardInterface setSize(int width, int height) {
        return setSizeValue(width, height);
    }

    @Override
    public AdCardInterface setTextColorValue(String color) {
        return setTextColor(color);
    }

    @Override
    public AdCardInterface setSourceAndAuthor(String sourceName, String authorName) {
        return setSource(sourceName, authorName);
    }

    @Override
    public AdCardInterface setStrokeColorValue(String color) {
        return setStrokeColor(color);
    }

    @Override
    public AdCardInterface setSubtitle(String content) {
        return setSubtitleValue(content);
    }

    /**
     * Hooks that return this without effect; subclasses can override them to use position,
     * subtitle or size.
     */
    public BaseAdCard setPositionValue(int position) {
        return this;
    }

    public BaseAdCard setSubtitleValue(String translateInfo) {
        return this;
    }

    public BaseAdCard setSizeValue(int width, int height) {
        return this;
    }

    /**
     * Returns the card to its unbound look: clears the click listener and all three images, shows
     * the picture area, and hides video, sponsor and icon. Text views keep their text.
     */
    @Override
    public void reset() {
        setOnViewClickListener(null);
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
        if (sponsorView != null) {
            sponsorView.setImageDrawable(null);
        }
        if (appIconView != null) {
            appIconView.setImageDrawable(null);
        }
        ViewUtils.setVisibility(appIconView, GONE);
        ViewUtils.setVisibility(videoContainer, GONE);
        ViewUtils.setVisibility(imageView, VISIBLE);
        ViewUtils.setVisibility(sponsorView, GONE);
    }

    /**
     * trim on a null string throws, and the catch turns that into the #262626 default like any bad
     * color. For example, " #FF0000 " parses after trimming, while null or "abc" gives #262626.
     */
    private int parseColorOrDefault(String colorStr) {
        int result;
        try {
            result = Color.parseColor(colorStr.trim());
        } catch (Throwable t) {
            result = Color.parseColor("#262626");
        }
        return result;
    }

    /**
     * Transparent fill with a 1 dp outline and a 2 dp corner radius, both converted to pixels for
     * this screen.
     */
    private Drawable createStrokeDrawable(String color) {
        GradientDrawable selector = new GradientDrawable();
        selector.setColor(context.getResources().getColor(android.R.color.transparent));
        selector.setStroke((int) ViewUtils.dip2Px(context, 1), parseColorOrDefault(color));
        selector.setCornerRadius(ViewUtils.dip2Px(context, 2));
        return selector;
    }

    /**
     * Shows the video container at the given size and hides the picture; setImageSize does the
     * reverse.
     */
    private void setVideoSize(int width, int height) {
        if (videoContainer == null) {
            return;
        }
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        videoContainer.setLayoutParams(lp);
        ViewUtils.setVisibility(videoContainer, VISIBLE);
        ViewUtils.setVisibility(imageView, GONE);
    }

    private void setImageSize(int width, int height) {
        if (imageView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
        ViewUtils.setVisibility(videoContainer, GONE);
        ViewUtils.setVisibility(imageView, VISIBLE);
    }

    /**
     * Media height is screen width divided by an aspect rate. Pictures and playable ads use 1.92,
     * so a 1080 px wide screen gives 1080 / 1.92 = 562 px. Other videos use width/height when both
     * are positive: 1920x1080 gives 1.78 and 607 px, while a portrait 720x1280 gives 0.56, clamped
     * to 1, so 1080 px.
     */
    private void adjustLayout(AdData ad) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int adjustWidth = dm.widthPixels;
        float gdcRate = 1.92f;

        float rate = gdcRate;
        if (ad.isVideo() && !AdTypes.isPlayableAd(ad)) {
            //video ad
            int videoWidth = ad.getVideoWidth();
            int videoHeight = ad.getVideoHeight();
            if (videoHeight > 0 && videoWidth > 0) {
                rate = videoWidth * 1.0f / videoHeight;
            }
            if (rate < 1f) {
                //the video is never taller than it is wide
                rate = 1f;
            }
            setVideoSize(adjustWidth, (int) (adjustWidth / rate));

            // Attached after sizing, so the media view goes into a container that already has its
            // final size.
            ad.attachMediaView(videoContainer, ad.getMediaViewOption());
        } else {
            //image ad
            setImage(ad.getImageUrl());
            // Runs even when the URL was empty, so the picture area is still sized and shown and
            // the video area hidden.
            setImageSize(adjustWidth, (int) (adjustWidth / rate));
        }
    }
}
