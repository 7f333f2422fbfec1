/*
 * Builds the same kind of small feed ad card as SmallAppAdView, but from a content layout whose
 * call-to-action is hidden at creation and never filled. bindAd validates the ad, sets title,
 * body, source and image through setters that skip empty values, and passes the stored pop-icon
 * listener and a call-to-action listener to the info row. It then caps the title at three lines
 * and registers the card with the ad. unbindAd clears both listeners and unregisters a valid ad.
 * Setters with no effect return this to keep the AdCardInterface chain.
 */
package com.ss.android.application.article.ad.view.small;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.model.AdData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.view.TTAdInfoLayout;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.basic.BaseAdView;
import com.ss.android.application.article.view.feed.FeedTitleText;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class SmallContentAdView extends BaseAdView implements AdCardInterface {
    private static final String TAG = "f";
    private Context context;
    private View contentView;

    private FeedTitleText titleText;
    private SSImageView imageView;
    private TTAdInfoLayout infoLayout;

    /**
     * Target of click and call-to-action events. It is null after unbindAd, which turns both click
     * paths into no-ops.
     */
    private AdInteraction.AdEventListener adListener;
    /**
     * Read only inside bindAd, so it has to be set before binding.
     */
    private OnClickListener popIconClickListener;

    /**
     * Still wired in bindAd even though the button is hidden. When triggered, it reports the
     * call-to-action and then clicks the whole card.
     */
    private View.OnClickListener ctaClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adListener != null) {
                adListener.onCallToActionClicked();
                SmallContentAdView.this.performClick();
            }
        }
    };

    public SmallContentAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The root is inflated with no parent, so its XML layout attributes are dropped and
        // addView supplies default params.
        View view = LayoutInflater.from(context).inflate(R.layout.tt_ad_view_small_content, null);
        contentView = view;
        titleText = view.findViewById(com.ss.android.R.id.title);
        imageView = view.findViewById(com.ss.android.R.id.image);
        infoLayout = view.findViewById(R.id.info_layout);
        // Hides the call-to-action once at creation; nothing in this class shows it again.
        infoLayout.setCallToActionVisible(false);
        addView(view);
    }

    @Override
    public AdCardInterface bindAvatar(String text) {
        return setAvatar(text);
    }

    /**
     * An empty or null value keeps the previous title, so a rebound card may show old text.
     */
    public SmallContentAdView setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleText.setText(text);
        }
        return this;
    }

    @Override
    public AdCardInterface setSourceInfo(String text, String badge) {
        return setSource(text, badge);
    }

    public SmallContentAdView setBody(String text) {
        if (!TextUtils.isEmpty(text)) {
            infoLayout.setBodyText(text);
        }
        return this;
    }

    @Override
    public AdCardInterface resizeImage(int width, int height) {
        return setImageSize(width, height);
    }

    /**
     * Ignores the URL; avatar binding is a no-op here.
     */
    public SmallContentAdView setAvatar(String imageUrl) {
        return this;
    }

    /**
     * Returns early on an empty source. With the provider-id setting enabled, source "News" and
     * badge "7" display as "News,7".
     */
    public SmallContentAdView setSource(String text, String badge) {
        if (StringUtils.isEmpty(text)) {
            return this;
        }

        if (SettingsManager.getInstance().isShowAdProviderId()) {
            text = text + "," + badge;
        }
        infoLayout.setSourceText(text);
        return this;
    }

    @Override
    public AdCardInterface setLabel(int label) {
        return this;
    }

    public SmallContentAdView setImage(String imageUrl) {
        if (!StringUtils.isEmpty(imageUrl)) {
            GlideImageLoader.loadImage(context, imageUrl, imageView);
        }
        return this;
    }

    /**
     * Drops the click listener and the image so a recycled card starts without the last picture.
     */
    @Override
    public void reset() {
        setOnViewClickListener(null);
        imageView.setImageDrawable(null);
    }

    public SmallContentAdView setImageSize(int width, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Writes params only when the width or height changed; asking for the current size again,
        // say 120x90, does nothing.
        if (params.height != height || params.width != width) {
            params.height = height;
            params.width = width;

            imageView.setLayoutParams(params);
        }

        return this;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onAdClicked() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    @Override
    public void setOnClickListenerStub(OnClickListener listener) {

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
        return contentView;
    }

    @Override
    public void bindAd(AdData ad) {
        // Null or invalid ads are logged and ignored; the views keep what they showed before.
        if (ad == null || !ad.isValid()) {
            Logger.d(TAG, "bindAd, ad is null or inValid");
            return;
        }

        setTitle(ad.getTitle());
        setBody(ad.getBody());
        setSource(ad.getSource(), String.valueOf(ad.getProviderId()));
        setImage(ad.getImageUrl());

        // Makes the info row visible on every bind.
        infoLayout.setVisibility(View.VISIBLE);
        infoLayout.setPopIconClickListener(popIconClickListener);

        // Three title lines, and no call-to-action text is set on this card.
        titleText.setMaxLines(3);
        infoLayout.setCallToActionClickListener(ctaClickListener);
        // Registration happens after all fields and listeners are set.
        ad.registerView(this);
    }

    @Override
    public void bindAd(AdData ad, boolean isVideoMute) {
        bindAd(ad);
    }

    @Override
    public void unbindAd(AdData ad, boolean isVideoMute) {
        // Clearing adListener first means clicks arriving after unbinding reach no listener.
        popIconClickListener = null;
        adListener = null;

        infoLayout.setPopIconClickListener(null);
        infoLayout.setCallToActionClickListener(null);

        if (ArticleAd.isTtAd(ad)) {
            infoLayout.setCallToActionClickListener(null);
        }

        // Unregisters only a non-null valid ad, the same condition bindAd requires before
        // registering.
        if (ad != null && ad.isValid()) {
            ad.unregisterView((AdInteraction) this, isVideoMute);
        }
    }

    /**
     * Stored for the next bindAd and not pushed to the info row immediately.
     */
    @Override
    public void setOnPopIconClickListener(OnClickListener onClickListener) {
        popIconClickListener = onClickListener;
    }

    @Override
    public AdCardInterface setExtra(String text) {
        return this;
    }

    @Override
    public AdCardInterface setExtraTwo(String text) {
        return this;
    }

    @Override
    public ViewGroup getPinView() {
        return null;
    }

    @Override
    public void setOnCloseClickListener(OnClickListener onClickListener) {

    }

    @Override
    public void setOnVideoCoverClickListener(OnClickListener onClickListener) {

    }
}
