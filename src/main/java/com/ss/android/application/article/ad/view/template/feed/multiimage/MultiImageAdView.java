/*
 * Renders an ad as a feed card with a title, three images and an info row managed by
 * TTAdInfoLayout. The info row holds the body, source, call-to-action and pop icon. bindAd fills
 * the views from an AdData and picks between a view-count layout and a call-to-action layout. It
 * then hands the stored pop-icon listener and a default call-to-action handler to the info row and
 * attaches this view to the ad; unbindAd removes them and detaches. Exposure and click callbacks
 * from the ad are forwarded to the single AdEventListener. Several AdCardInterface setters route
 * to methods that only return this.
 */
package com.ss.android.application.article.ad.view.template.feed.multiimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.model.AdData;
import com.ss.android.application.article.ad.view.TTAdInfoLayout;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.basic.BaseAdView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

public class MultiImageAdView extends BaseAdView implements AdCardInterface {
    private static final String TAG = "a";

    private Context context;
    private View innerView;
    private AdInteraction.AdEventListener adListener;
    private OnClickListener popIconClickListener;
    private TTAdInfoLayout infoLayout;
    private SSImageView image1, image2, image3;
    private TextView titleText;

    /**
     * Reports an inner click, then fires this view's own click listener, but only while an ad
     * listener is set.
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

    public MultiImageAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    @Override
    public View getInnerView() {
        return innerView;
    }

    private void initViews() {
        innerView = LayoutInflater.from(context).inflate(R.layout.ad_view_multi_image, null);
        addView(innerView);
        infoLayout = (TTAdInfoLayout) innerView.findViewById(R.id.info_layout);
        titleText = (TextView) innerView.findViewById(com.ss.android.R.id.title);
        image1 = (SSImageView) innerView.findViewById(R.id.image1);
        image2 = (SSImageView) innerView.findViewById(R.id.image2);
        image3 = (SSImageView) innerView.findViewById(R.id.image3);
    }

    /**
     * A null or empty title keeps the previous text.
     */
    public MultiImageAdView setTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        return this;
    }

    public MultiImageAdView setBody(String body) {
        if (!StringUtils.isEmpty(body)) {
            infoLayout.setBodyText(body);
        }
        return this;
    }

    /**
     * With the provider-id setting on, source "News" with count "12" becomes "News,12"; a null or
     * empty source changes nothing.
     */
    public MultiImageAdView setSource(String source, String count) {
        if (!StringUtils.isEmpty(source)) {
            if (SettingsManager.getInstance().isShowAdProviderId()) {
                source += "," + count;
            }
            infoLayout.setSourceText(source);
        }
        return this;
    }

    /**
     * An empty value leaves both the call-to-action text and its visibility as they were.
     */
    public MultiImageAdView setCallToAction(String callToAction) {
        if (StringUtils.isEmpty(callToAction)) {
            return this;
        }
        infoLayout.setCallToActionText(callToAction);
        infoLayout.setCallToActionVisible(true);
        return this;
    }

    /**
     * Needs at least three URLs; a null or shorter list leaves all three images unchanged. Only
     * the first three entries are used, and an empty entry gets the list-page placeholder instead
     * of a load.
     */
    public MultiImageAdView loadImages(List<String> urls) {
        if (urls == null || urls.size() < 3) {
            return this;
        }
        if (!StringUtils.isEmpty(urls.get(0))) {
            GlideImageLoader.loadImage(context, urls.get(0), image1);
        } else {
            image1.setImageResource(com.ss.android.media.R.drawable.default_simple_image_holder_listpage);
        }
        if (!StringUtils.isEmpty(urls.get(1))) {
            GlideImageLoader.loadImage(context, urls.get(1), image2);
        } else {
            image2.setImageResource(com.ss.android.media.R.drawable.default_simple_image_holder_listpage);
        }
        if (!StringUtils.isEmpty(urls.get(2))) {
            GlideImageLoader.loadImage(context, urls.get(2), image3);
        } else {
            image3.setImageResource(com.ss.android.media.R.drawable.default_simple_image_holder_listpage);
        }
        return this;
    }

    @Override
    public AdCardInterface setPosition(int position) {
        return this;
    }

    @Override
    public ViewGroup getPinView() {
        return null;
    }

    @Override
    public void setOnCloseClickListener(OnClickListener listener) {

    }

    @Override
    public void release() {
        this.setOnViewClickListener(null);
        image1.setImageDrawable(null);
        image2.setImageDrawable(null);
        image3.setImageDrawable(null);
        infoLayout.setCallToActionVisible(false);
    }

    public MultiImageAdView resizeImages(int imageWidth, int imageHeight) {
        resizeView(image1, imageWidth, imageHeight);
        resizeView(image2, imageWidth, imageHeight);
        resizeView(image3, imageWidth, imageHeight);
        return this;
    }

    /**
     * Calls setLayoutParams only when the size differs, so an unchanged size does not request a
     * new layout pass.
     */
    private void resizeView(View view, int imageWidth, int imageHeight) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams.height != imageHeight || layoutParams.width != imageWidth) {
            layoutParams.height = imageHeight;
            layoutParams.width = imageWidth;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setCallToActionClickListener(OnClickListener listener) {

    }

    @Override
    public void setAdListener(AdInteraction.AdEventListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdInteraction.AdEventListener getAdListener() {
        return this.adListener;
    }

    @Override
    public void onAdExposed() {
        if (adListener != null) {
            adListener.onAdExposed();
        }
    }

    @Override
    public void onAdClicked() {
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    @Override
    public void bindAd(AdData ad) {
        if (ad == null ||!ad.isValid()) {
            Logger.d(TAG, "bindAd, ad is null or inValid");
            return;
        }
        setBody(ad.getBody());
        setTitle(ad.getTitle());
        loadImages(ad.getImageUrls());
        // Ads with a view count hide the call-to-action and drop the vertical padding, while the
        // rest show it with the padding from resources. The call-to-action is made visible even
        // when setCallToAction skipped an empty button text, in which case the earlier text
        // remains.
        if (ad.hasViewCount()) {
            infoLayout.setCallToActionVisible(false);
            infoLayout.setPaddingVertical(0);
        } else {
            setCallToAction(ad.getButtonText());
            infoLayout.setCallToActionVisible(true);
            infoLayout.setPaddingVertical(getResources().getDimensionPixelOffset(R.dimen.tt_ad_info_layout_padding_vertical));
        }
        // The pop-icon listener is read here, so setOnPopIconClickListener must run before bindAd
        // to take effect.
        infoLayout.setPopIconClickListener(popIconClickListener);
        infoLayout.setCallToActionClickListener(callToActionClickListener);

        ad.attachInteraction(this);
    }

    @Override
    public void bindAdWithFlag(AdData ad, boolean isFakeAd) {
        bindAd(ad);
    }

    @Override
    public void unbindAd(AdData ad, boolean isAdPre) {
        infoLayout.setCallToActionClickListener(null);
        infoLayout.setPopIconClickListener(null);
        popIconClickListener = null;
        adListener = null;
        if (ad != null &&ad.isValid()) {
            ad.detachInteraction(this, isAdPre);
        }
    }

    @Override
    public void setOnPopIconClickListener(OnClickListener listener) {
        this.popIconClickListener = listener;
    }

    @Override
    public void setOnVideoCoverClickListener(OnClickListener listener) {
        // do nothing
    }

    @Override
    public AdCardInterface setAdvertiser(String advertiser) {
        return setSubheadline(advertiser);
    }

    public MultiImageAdView setLabel(String label) {
        return this;
    }

    public MultiImageAdView setSubheadline(String subheadline) {
        return this;
    }

    public MultiImageAdView setFootnote(String footnote) {
        return this;
    }

    @Override
    public AdCardInterface setSize(int width, int height) {
        return resizeImages(width, height);
    }

    @Override
    public AdCardInterface setDescription(String description) {
        return setFootnote(description);
    }

    @Override
    public AdCardInterface setHeadline(String headline) {
        return setLabel(headline);
    }

    @Override
    public AdCardInterface setSourceText(String source, String sourceCount) {
        return setSource(source, sourceCount);
    }
}
