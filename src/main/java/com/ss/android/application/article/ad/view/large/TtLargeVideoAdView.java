/*
 * Hand-built video ad card. The constructor inflates tt_ad_view_large_video and keeps references
 * to its text views, pop icon, call-to-action button, image and app icon. bindAd fills these from
 * an AdData, always shows the button, attaches the CTA and pop-icon listeners, and registers the
 * view with the ad. unbindAd removes those listeners and unregisters a valid ad. Close,
 * video-cover and call-to-action listener setters are accepted but do nothing, and getPinView
 * returns null.
 */
package com.ss.android.application.article.ad.view.large;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.model.AdData;
import com.ss.android.application.app.glide.GlideImageLoader;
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

public class TtLargeVideoAdView extends BaseAdView implements AdCardInterface {
  /**
   * Tag for the debug log written when bindAd rejects an ad.
   */
  private static final String LOG_TAG = "k";

  private View rootView;

  private FeedTitleText titleText;
  private SSTextView bodyText;
  private SSTextView sourceText;
  private IconFontImageView popIcon;
  private SSTextView ctaButton;
  private SSImageView imageView;
  private SSImageView appIconView;
  /**
   * Set on the call-to-action button in every bindAd. Without an ad listener the click does
   * nothing.
   */
  private OnClickListener ctaClickListener = new OnClickListener() {
    @Override public void onClick(View v) {
      if (adListener != null) {
        adListener.onAdClicked();
        // also dispatch the click to this view's own click listener
        performClick();
      }
    }
  };
  /**
   * Stored until bindAd puts it on the pop icon.
   */
  private OnClickListener popIconClickListener;
  private AdInteraction.AdEventListener adListener;
  private Context context;

  public TtLargeVideoAdView(Context context) {
    super(context);
    this.context = context;
    // Inflating here guarantees the view references used by the setters are set.
    inflateViews();
  }

  private void inflateViews() {
    rootView = LayoutInflater.from(context).inflate(R.layout.tt_ad_view_large_video, null);

    titleText = (FeedTitleText) rootView.findViewById(com.ss.android.R.id.title);
    bodyText = (SSTextView) rootView.findViewById(R.id.body);
    sourceText = (SSTextView) rootView.findViewById(R.id.source);
    popIcon = (IconFontImageView) rootView.findViewById(R.id.pop_icon);
    ctaButton = (SSTextView) rootView.findViewById(com.facebook.R.id.button);
    imageView = (SSImageView) rootView.findViewById(com.ss.android.R.id.image);
    appIconView = (SSImageView) rootView.findViewById(com.ss.android.media.R.id.app_icon);

    addView(rootView);
  }

  /**
   * A null title leaves the existing text unchanged. Returns this for chaining.
   */
  public TtLargeVideoAdView setTitle(String title) {
    if (title != null) {
      titleText.setText(title);
    }
    return this;
  }

  /**
   * Ignored; kept so withAdTag has something to call.
   */
  public TtLargeVideoAdView setCategory(String category) {
    return this;
  }

  /**
   * Ignores both sizes; setImage sizes the image from the ad itself.
   */
  public TtLargeVideoAdView withAspectRatio(int width, int height) {
    return this;
  }

  @Override public AdCardInterface setPosition(int position) {
    return this;
  }

  /**
   * Null bodies are skipped, so old text remains.
   */
  public TtLargeVideoAdView setBody(String body) {
    if (body != null) {
      bodyText.setText(body);
    }
    return this;
  }

  /**
   * Null leaves the old text. With the provider-id setting on, ", " style joining gives e.g.
   * "Promo" and "7" becoming "Promo,7".
   */
  public TtLargeVideoAdView setSourceText(String source, String articleSource) {
    if (source == null) {
      return this;
    }

    boolean shouldShowSource = SettingsManager.getInstance().isShowAdProviderId();
    if (shouldShowSource) {
      source = source + "," + articleSource;
    }

    sourceText.setText(source);
    return this;
  }

  /**
   * A null text keeps whatever the button already shows.
   */
  public TtLargeVideoAdView setCallToAction(String ctaText) {
    if (ctaText == null) {
      return this;
    }
    ctaButton.setText(ctaText);
    return this;
  }

  /**
   * Width is the screen width, and height is that width divided by the ad's width/height ratio, or
   * 16:9 when either dimension is not positive. A 1080-wide screen with no dimensions gives 1080 /
   * 1.778, truncated to 607. A 1000x500 image gives ratio 2 and height 540. adData must be
   * non-null.
   */
  public TtLargeVideoAdView setImage(String url, AdData adData) {
    int screenWidth = ViewUtils.getScreenWidth(context);
    float widthHeightIndex = 16f / 9f;

    if (adData.getImageWidth() > 0 && adData.getImageHeight() > 0) {
      widthHeightIndex = (float) adData.getImageWidth() / adData.getImageHeight();
    }
    int hightWidth = (int) (screenWidth / widthHeightIndex);

    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
    layoutParams.width = screenWidth;
    layoutParams.height = hightWidth;
    imageView.setLayoutParams(layoutParams);
    // The size is applied even when the URL is empty, but no image is requested.
    if (!StringUtils.isEmpty(url)) {
      GlideImageLoader.loadImage(context, url, imageView);
    }
    return this;
  }

  /**
   * An empty or null URL shows the loading placeholder as a fixed image, so the icon is never left
   * blank. adData is not used.
   */
  public TtLargeVideoAdView setAppIcon(String appIcon, AdData adData) {
    if (!StringUtils.isEmpty(appIcon)) {
      GlideImageLoader.loadWithPlaceholder(context, appIcon, appIconView,
          com.ss.android.media.R.drawable.headportrait_loading);
    } else {
      appIconView.setImageResource(com.ss.android.media.R.drawable.headportrait_loading);
    }
    return this;
  }

  @Override public void setOnCloseClickListener(OnClickListener onCloseClickListener) {

  }

  @Override public void setOnVideoCoverClickListener(OnClickListener onVideoCoverClickListener) {

  }

  /**
   * Clears the click listener and the image, but not the CTA or pop-icon listeners.
   */
  @Override public void reset() {
    setOnViewClickListener(null);
    imageView.setImageDrawable(null);
  }

  @Override public AdCardInterface setDescription(String description) {
    return this;
  }

  @Override public AdCardInterface setLabel(String label) {
    return this;
  }

  /**
   * No container is provided here, unlike the article variant.
   */
  @Override public ViewGroup getPinView() {
    return null;
  }

  /**
   * Ends in withAspectRatio, which ignores its arguments.
   */
  @Override public AdCardInterface setPosition(int left, int top) {
    return withAspectRatio(left, top);
  }

  @Override public AdCardInterface withSource(String sourceText, String articleSource) {
    return setSourceText(sourceText, articleSource);
  }

  @Override public AdCardInterface withAdTag(String category) {
    return setCategory(category);
  }

  /**
   * Forwards an impression to the ad listener when one is set.
   */
  @Override public void notifyAdExposed() {
    if (adListener != null) {
      adListener.onAdShown();
    }
  }

  @Override public void setAdListener(AdInteraction.AdEventListener adListener) {
    this.adListener = adListener;
  }

  @Override public AdInteraction.AdEventListener getAdListener() {
    return adListener;
  }

  @Override public View getInnerView() {
    return rootView;
  }

  /**
   * Null or invalid ads are logged and skipped, leaving the previous content.
   */
  @Override public void bindAd(AdData ad) {
    if (ad == null || !ad.isValid()) {
      Logger.d(LOG_TAG, "bindAd, ad is null or inValid");
      return;
    }

    setTitle(ad.getTitle());
    setBody(ad.getBody());
    setSourceText(ad.getSource(), String.valueOf(ad.getProviderId()));
    setImage(ad.getImageUrl(), ad);
    setAppIcon(ad.getAppIconUrl(), ad);
    // The button is always made visible, whatever the ad's flags, before its text and listener are
    // set.
    ctaButton.setVisibility(VISIBLE);
    setCallToAction(ad.getCallToAction());
    ctaButton.setOnClickListener(ctaClickListener);
    popIcon.setOnClickListener(popIconClickListener);

    // Registered only after content and listeners are in place.
    ad.registerView(this);
  }

  @Override public void bindAdIgnoringFlag(AdData ad, boolean isBindClickEvent) {
    // Ignores the flag and binds normally.
    bindAd(ad);
  }

  /**
   * Removes the view listeners and forgets the stored ones. Only a non-null, valid ad is
   * unregistered.
   */
  @Override public void unbindAd(AdData ad, boolean isBindClickEvent) {
    ctaButton.setOnClickListener(null);
    popIcon.setOnClickListener(null);
    popIconClickListener = null;
    adListener = null;
    if (ad != null && ad.isValid()) {
      ad.unregisterView((AdInteraction) this, isBindClickEvent);
    }
  }

  /**
   * Ignored: bindAd always installs ctaClickListener on the button.
   */
  @Override public void setCallToActionListener(OnClickListener adClickListener) {

  }

  /**
   * Applied to the pop icon at the next bindAd.
   */
  @Override public void setOnPopIconClickListener(OnClickListener onPopIconClickListener) {
    popIconClickListener = onPopIconClickListener;
  }
}
