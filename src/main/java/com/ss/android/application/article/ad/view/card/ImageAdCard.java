/*
 * Renders one ad into a subclass layout with title, body, advertiser, source, action button,
 * sponsor badge, app icon, and an image container holding either a picture or an attached video.
 * The constructor inflates the layout once and caches child views, any of which may be null.
 * bindAd fills the text, chooses picture or video, sets button and sponsor, registers this view
 * with the ad, picks a background and re-lays out AdMob ads. Sizes come from outside through
 * setSize, and unbindAd and reset undo bound state so the card can be reused.
 */
package com.ss.android.application.article.ad.view.card;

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

public abstract class ImageAdCard extends BaseAdView implements AdCardInterface {
    private static final String TAG = "b";
    protected Context context;
    protected AdInteraction.AdEventListener adListener;
    protected Drawable defaultBackground;
    protected View innerView;
    protected String textColor;
    protected String strokeColor;
    protected TextView titleView;
    /**
     * Shows the advertiser name shortened by trimDomain.
     */
    protected TextView advertiserView;
    protected TextView bodyView;
    protected TextView sourceView;
    protected TextView actionButton;
    protected SSImageView imageView;
    protected SSImageView sponsorView;
    protected SSImageView appIconView;
    protected View bottomContainer;
    /**
     * Sized together with imageView by setImageSize. When it is a ViewGroup, video ads attach
     * their media view into it, and unbindAd hides it.
     */
    protected View imageContainer;
    /**
     * Recomputed on every bind as whether the ad is an AdMob ad; only then does bindAd end with a
     * requestLayout on innerView.
     */
    protected boolean needsLayout;
    /**
     * Last title and body passed in, stored before the empty check so they can be empty; reset
     * sets both back to the empty string.
     */
    protected String titleText = "";
    protected String bodyText = "";

    public ImageAdCard(Context context) {
        super(context);
        this.context = context;
        // initViews runs in this base constructor, before subclass field initialisers, so
        // getLayoutId and onInflated overrides cannot rely on subclass fields.
        initViews();
    }

    @Override
    public View getInnerView() {
        return innerView;
    }

    private void initViews() {
        // Inflated without a parent and added as this card's child; every lookup below searches
        // only this tree.
        final View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        addView(view);
        innerView = view;
        defaultBackground = getResources().getDrawable(R.drawable.bg_list_item);

        titleView = view.findViewById(com.ss.android.R.id.title);
        bodyView = view.findViewById(com.ss.android.article.pagenewark.R.id.body);
        sourceView = view.findViewById(com.ss.android.article.pagenewark.R.id.source);
        actionButton = view.findViewById(com.facebook.R.id.button);
        imageView = view.findViewById(com.ss.android.R.id.image);
        sponsorView = view.findViewById(com.ss.android.article.pagenewark.R.id.sponsor);
        advertiserView = view.findViewById(com.ss.android.article.pagenewark.R.id.advertiser);
        imageContainer = view.findViewById(com.ss.android.article.pagenewark.R.id.image_container);
        appIconView = view.findViewById(R.id.app_icon);
        bottomContainer = view.findViewById(com.ss.android.article.pagenewark.R.id.bottom_container);
        trackView(titleView);
        trackView(sourceView);
        trackView(actionButton);
        trackView(imageView);
        trackView(sponsorView);
        trackView(advertiserView);
        trackView(appIconView);

        onInflated();
    }

    private <T> void trackView(T view) {
        AdNullSink.consume(view);
    }

    /**
     * Layout the constructor inflates; the ids looked up in initViews must exist in it for the
     * matching setters to have any effect.
     */
    protected abstract int getLayoutId();

    protected void onInflated() {
    }

    /**
     * An empty URL or missing view hides the icon. bindAd calls this only when the ad has an icon
     * URL, so otherwise the icon keeps the state reset gave it.
     */
    public ImageAdCard setAppIcon(String image) {
        if (StringUtils.isEmpty(image) || appIconView == null) {
            ViewUtils.setVisibility(appIconView, GONE);
        } else {
            GlideImageLoader.loadImage(context, image, appIconView);
            ViewUtils.setVisibility(appIconView, VISIBLE);
        }
        return this;
    }

    public ImageAdCard setTextColor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    public ImageAdCard setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    protected ImageAdCard setTitle(String title) {
        return setTitleText(title, true);
    }

    /**
     * Records the title even when it is empty, but only a non-empty title replaces the text shown
     * in titleView.
     */
    protected ImageAdCard setTitleText(String title, boolean refresh) {
        this.titleText = title;
        if (StringUtils.isEmpty(title)) {
            return this;
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    protected ImageAdCard setBody(String body) {
        return setBodyText(body, true);
    }

    /**
     * Same rule as setTitleText: the cached body may become empty while the view keeps its old
     * text.
     */
    protected ImageAdCard setBodyText(String body, boolean refresh) {
        this.bodyText = body;
        if (StringUtils.isEmpty(body)) {
            return this;
        }
        if (bodyView != null) {
            bodyView.setText(body);
        }
        return this;
    }

    /**
     * With the provider-id setting on, the subsource follows a comma, e.g. Ads and 42 show Ads,42.
     * An empty source leaves the view unchanged.
     */
    public ImageAdCard setSource(String source, String subSource) {
        if (StringUtils.isEmpty(source)) {
            return this;
        }
        if (sourceView != null) {
            if (SettingsManager.getInstance().isShowAdProviderId()) {
                source += "," + subSource;
            }
            sourceView.setText(source);
        }
        return this;
    }

    public ImageAdCard setActionButtonText(String text) {
        if (StringUtils.isEmpty(text)) {
            return this;
        }
        if (actionButton != null) {
            actionButton.setText(text);
        }
        return this;
    }

    /**
     * Only starts the load; bindAd makes imageView visible before calling this, and no visibility
     * is changed here.
     */
    public ImageAdCard setImage(String image) {
        if (StringUtils.isEmpty(image)) {
            return this;
        }
        if (imageView != null) {
            GlideImageLoader.loadImage(context, image, imageView);
        }
        return this;
    }

    public ImageAdCard setSponsorImage(String url) {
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

    public ImageAdCard setSponsorDrawable(Drawable d) {
        if (d != null && sponsorView != null) {
            sponsorView.setImageDrawable(d);
            ViewUtils.setVisibility(sponsorView, VISIBLE);
        } else {
            ViewUtils.setVisibility(sponsorView, GONE);
        }
        return this;
    }

    public ImageAdCard setAdvertiser(String advertiserName) {
        if (StringUtils.isEmpty(advertiserName)) {
            return this;
        }
        if (advertiserView != null) {
            advertiserView.setText(trimDomain(advertiserName));
        }
        return this;
    }

    @Override
    public void reset() {
        setOnViewClickListener(null);
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
        if (appIconView != null) {
            appIconView.setImageDrawable(null);
        }
        ViewUtils.setVisibility(sponsorView, GONE);
        ViewUtils.setVisibility(appIconView, GONE);
        if (sponsorView != null) {
            sponsorView.setImageDrawable(null);
        }
        bodyText = "";
        titleText = "";
    }

    /**
     * Writes new layout params to imageView and imageContainer only when the size differs, so
     * repeating the same size requests no relayout from here. setSize routes here, and every call
     * is logged.
     */
    public ImageAdCard setImageSize(int width, int height) {
        Logger.log(TAG, "ImageView:width:" + width + "  height:" + height);
        if (imageView != null) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (lp.height != height || lp.width != width) {
                lp.height = height;
                lp.width = width;
                imageView.setLayoutParams(lp);
            }
        }
        if (imageContainer != null) {
            ViewGroup.LayoutParams lp = imageContainer.getLayoutParams();
            if (lp.height != height || lp.width != width) {
                lp.height = height;
                lp.width = width;
                imageContainer.setLayoutParams(lp);
            }
        }
        return this;
    }

    private String trimDomain(String domain) {
        if (StringUtils.isEmpty(domain)) {
            return domain;
        }
        try {
            if (domain.startsWith("www.") || domain.startsWith("WWW")) {
                domain = domain.substring(4, domain.length());
            }
            domain = cutSuffix(domain, ".com");
            domain = cutSuffix(domain, ".edu");
            domain = cutSuffix(domain, ".org");
            domain = cutSuffix(domain, ".COM");
            domain = cutSuffix(domain, ".EDU");
            domain = cutSuffix(domain, ".ORG");
        } catch (Exception e) {
            //keep the last successfully trimmed value
        }
        return domain;
    }

    /**
     * Cuts at the first match anywhere in the text, not only at its end; a.company with .com gives
     * a.
     */
    private String cutSuffix(String text, String suffix) {
        if (text.contains(suffix)) {
            return text.substring(0, text.indexOf(suffix));
        }
        return text;
    }

    /**
     * Unlike BaseAdCard the string is not trimmed; a null or unparsable color yields #262626.
     */
    protected int parseColorOrDefault(String color) {
        int result;
        try {
            result = Color.parseColor(color);
        } catch (Throwable t) {
            result = Color.parseColor("#262626");
        }
        return result;
    }

    /**
     * Transparent fill, a 1 dp outline in the parsed color and a 2 dp corner radius, available to
     * subclasses as a button background.
     */
    protected Drawable createStrokeDrawable(String color) {
        GradientDrawable selector = new GradientDrawable();
        selector.setColor(context.getResources().getColor(android.R.color.transparent));
        selector.setStroke((int) ViewUtils.dip2Px(context, 1), parseColorOrDefault(color));
        selector.setCornerRadius(ViewUtils.dip2Px(context, 2));
        return selector;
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
    public void bindAd(AdData ad) {
        bindAd(ad, true);
    }

    @Override
    public void bindAd(AdData ad, boolean trackImpression) {
        if (ad == null || !ad.isValid()) {
            Logger.d(TAG, "bindAd, ad is null or inValid");
            return;
        }
        needsLayout = ArticleAd.isAdmobAd(ad);

        // TT ads set only the cached title and, when non-empty, the advertiser, and route button
        // taps to clickListener; the body is left as it was. Other ads make the button
        // non-clickable so taps reach the card.
        if (ArticleAd.isTtAd(ad)) {
            setTitleText(ad.getTitle(), false);
            if (!TextUtils.isEmpty(ad.getAdvertiser())) {
                setAdvertiser(ad.getAdvertiser());
            }
            if (actionButton != null) {
                actionButton.setOnClickListener(clickListener);
            }
        } else {
            if (actionButton != null) {
                actionButton.setClickable(false);
            }
            // When the ad uses its title as the advertiser, the title fills the advertiser line
            // and is only cached as titleText, not shown in titleView.
            if (ad.useTitleAsAdvertiser()) {
                setAdvertiser(ad.getTitle());
                setTitleText(ad.getTitle(), false);
                setBodyText(ad.getBody(), false);
            } else {
                setAdvertiser(ad.getAdvertiser());
                setTitle(ad.getTitle());
                setBody(ad.getBody());
            }
        }

        if (!TextUtils.isEmpty(ad.getIconUrl())) {
            setAppIcon(ad.getIconUrl());
        }

        // Non-playable video is attached into imageContainer only when that view is a ViewGroup,
        // and the picture is hidden. Every other case shows imageView and loads the picture URL.
        if (ad.isVideo() && !AdTypes.isPlayableAd(ad) && imageContainer instanceof ViewGroup) {
            imageContainer.setVisibility(VISIBLE);
            ad.attachMediaView((ViewGroup) imageContainer, true);
            ViewUtils.setVisibility(imageView, GONE);
        } else {
            ViewUtils.setVisibility(imageView, VISIBLE);
            setImage(ad.getImageUrl());
        }

        setActionButtonText(ad.getCallToAction());
        // A sponsor URL takes priority over a drawable; with neither, the badge stays as reset
        // left it.
        if (!TextUtils.isEmpty(ad.getSponsorImageUrl())) {
            setSponsorImage(ad.getSponsorImageUrl());
        } else if (ad.getSponsorDrawable() != null) {
            setSponsorDrawable(ad.getSponsorDrawable());
        }

        ad.registerView(this);
        setBackgroundIfNeed(ad);
        // Last step, after text, media and background are set, so the AdMob relayout covers all of
        // them.
        requestLayoutIfNeeded();
    }

    @Override
    public void unbindAd(AdData ad, boolean tryTrackImpression) {
        if (ArticleAd.isTtAd(ad)) {
            ViewUtils.setOnClickListener((View) actionButton, (OnClickListener) null);
        }
        if (ad != null && ad.isValid()) {
            ad.unregisterView((AdInteraction) this, tryTrackImpression);
        }
        ViewUtils.setVisibility(imageContainer, GONE);
    }

    protected void requestLayoutIfNeeded() {
        if (needsLayout) {
            innerView.requestLayout();
        }
    }

    /**
     * isFbOrHbAd ads get a light-grey fill on innerView; other ads restore defaultBackground,
     * replacing any grey left from an earlier bind.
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

    //handles clicks on the action button of TT ads
    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reports the call-to-action first, then performClick runs the card's own click
            // handling; nothing happens while adListener is null.
            if (adListener != null) {
                adListener.onCallToActionClicked();
                performClick();
            }
        }
    };

    /**
     * Content, video-cover, pop-icon and close listeners are accepted and ignored.
     */
    @Override
    public void setOnContentClickListener(OnClickListener listener) {
    }

    @Override
    public void setOnVideoCoverClickListener(OnClickListener listener) {
    }

    @Override
    public void setOnPopIconClickListener(OnClickListener listener) {
    }

    @Override
    public void setOnCloseClickListener(OnClickListener listener) {
    }

    @Override
    public ViewGroup getPinView() {
        return null;
    }

    /**
     * Interface adapters: setSize resizes the image area through setImageSize, while position and
     * subtitle reach hooks that only return this.
     */
    @Override
    public AdCardInterface setPosition(int position) {
        return setPositionValue(position);
    }

    @Override
    public AdCardInterface setSize(int width, int height) {
        return setImageSize(width, height);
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
        return setSubtitleNoop(content);
    }

    /**
     * Overridable hooks that return this without any effect.
     */
    public ImageAdCard setPositionValue(int position) {
        return this;
    }

    public ImageAdCard setSubtitleNoop(String noop) {
        return this;
    }
}
