/*
 * Builds an ad card by hand instead of through BaseAdCard. The constructor inflates
 * tt_ad_view_large_article and keeps references to the title, image, info layout and video
 * controls. bindAd copies an AdData's title, body, source, image and call to action into those
 * views and picks CTA and video-control visibility from the ad. It then attaches the stored click
 * listeners and registers the view with the ad. Listeners given to the setters only reach the
 * views at the next bindAd, while unbindAd drops them and unregisters the view, so bind and unbind
 * calls are expected to alternate.
 */
package com.ss.android.application.article.ad.view.large;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.model.AdData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.ad.view.TTLargeAdInfoLayout;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.basic.BaseAdView;
import com.ss.android.application.article.view.feed.FeedTitleText;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class TtLargeArticleAdView extends BaseAdView implements AdCardInterface {
  private static final String LOG_TAG = "j";

  /**
   * Root of the inflated layout. It is added to this view in the constructor and returned by
   * getInnerView.
   */
  private View rootView;
  private FeedTitleText titleText;
  private SSImageView imageView;
  private SSImageView playIcon;
  private SSTextView durationLabel;
  private TTLargeAdInfoLayout infoLayout;

  /**
   * Attached to the call-to-action in every bindAd. It reports the click to the ad listener first.
   * When no ad listener is set, the click is dropped entirely.
   */
  private OnClickListener adClickListener = new OnClickListener() {
    @Override public void onClick(View v) {
      if (adListener != null) {
        adListener.onAdClicked();
        // also dispatch the click to this view's own click listener
        performClick();
      }
    }
  };
  /**
   * Kept here and handed to infoLayout only inside bindAd, so it must be set before binding to
   * take effect.
   */
  private OnClickListener popIconClickListener;
  private ViewGroup pinContainer;
  /**
   * Kept until bindAd, which sets it on pinContainer and makes the container clickable only when
   * it is non-null.
   */
  private OnClickListener videoCoverClickListener;
  private AdInteraction.AdEventListener adListener;
  private Context context;

  @Override public void onDetached() {

  }

  @Override public void setOnCloseClickListener(OnClickListener listener) {

  }

  public TtLargeArticleAdView(Context context) {
    super(context);
    this.context = context;
    // Inflation happens in the constructor, so every setter below can rely on the view references
    // being set.
    inflateViews();
  }

  private void inflateViews() {
    rootView = LayoutInflater.from(context).inflate(R.layout.tt_ad_view_large_article, null);
    titleText = (FeedTitleText) rootView.findViewById(com.ss.android.R.id.title);
    imageView = (SSImageView) rootView.findViewById(com.ss.android.R.id.image);
    infoLayout = (TTLargeAdInfoLayout) rootView.findViewById(R.id.info_layout);

    playIcon = (SSImageView) rootView.findViewById(R.id.video_play_icon);
    durationLabel = (SSTextView) rootView.findViewById(R.id.video_duration_label);
    pinContainer = (ViewGroup) rootView.findViewById(R.id.video_container);
    addView(rootView);
  }

  /**
   * A null title is ignored and the previous text stays. The setters return this for chaining.
   */
  public TtLargeArticleAdView setTitle(String title) {
    if (title != null) {
      titleText.setText(title);
    }
    return this;
  }

  /**
   * Accepted only to satisfy callers; the category is ignored.
   */
  public TtLargeArticleAdView setCategory(String category) {
    return this;
  }

  /**
   * Ignores both sizes; image sizing is done in setImage from the ad's own dimensions.
   */
  public TtLargeArticleAdView withAspectRatio(int width, int height) {
    return this;
  }

  @Override public AdCardInterface setPosition(int position) {
    return this;
  }

  public TtLargeArticleAdView setBody(String body) {
    if (body != null) {
      infoLayout.setBodyText(body);
    }
    return this;
  }

  /**
   * A null source leaves the old text in place. With the provider-id setting on, the article
   * source is appended after a comma, e.g. "News" and "12" become "News,12".
   */
  public TtLargeArticleAdView setSourceText(String sourceText, String articleSource) {
    if (sourceText == null) {
      return this;
    }

    boolean shouldShowSource = SettingsManager.getInstance().isShowAdProviderId();
    if (shouldShowSource) {
      sourceText = sourceText + "," + articleSource;
    }

    infoLayout.setSourceText(sourceText);
    return this;
  }

  public TtLargeArticleAdView setCallToAction(String ctaText) {
    if (ctaText == null) {
      return this;
    }
    infoLayout.setCallToActionText(ctaText);
    return this;
  }

  /**
   * The image fills the screen width, and its height comes from the ad's width/height ratio, or
   * 1.92 when either dimension is not positive. For example, a 1080-wide screen with no dimensions
   * gives 1080 / 1.92 = 562.5, truncated to 562. A 600x400 image gives ratio 1.5 and height 720.
   * adData must be non-null.
   */
  public TtLargeArticleAdView setImage(String url, AdData adData) {
    int screenWidth = ViewUtils.getScreenWidth(context);
    float widthHeightIndex = 1.92f; // default aspect ratio
    if (adData.getImageWidth() > 0 && adData.getImageHeight() > 0) {
      widthHeightIndex = (float) adData.getImageWidth() / adData.getImageHeight();
    }
    int hightWidth = (int) (screenWidth / widthHeightIndex);
    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
    layoutParams.width = screenWidth;
    layoutParams.height = hightWidth;
    imageView.setLayoutParams(layoutParams);

    // The same params object is applied to the video container, so it takes the image's size.
    pinContainer.setLayoutParams(layoutParams);
    // The size is applied even when the URL is empty, but nothing is loaded, so the view keeps
    // whatever drawable it had.
    if (!StringUtils.isEmpty(url)) {
      GlideImageLoader.loadImage(context, url, imageView);
    }
    return this;
  }

  /**
   * Only stored; it reaches pinContainer at the next bindAd.
   */
  @Override public void setOnVideoCoverClickListener(OnClickListener videoCoverClickListener) {
    this.videoCoverClickListener = videoCoverClickListener;
  }

  /**
   * Clears the view click listener and the image but leaves the ad, pop-icon and cover listeners
   * as they are.
   */
  @Override public void reset() {
    setOnViewClickListener(null);
    imageView.setImageDrawable(null);
  }

  @Override public ViewGroup getPinView() {
    return this.pinContainer;
  }

  private void setVideoControlsVisible(boolean isVisible) {
    durationLabel.setVisibility(isVisible ? VISIBLE : GONE);
    playIcon.setVisibility(isVisible ? VISIBLE : GONE);
  }

  /**
   * The duration in seconds is turned into display text by StringUtils.secondsToTimer.
   */
  private void setVideoDuration(double duration) {
    String durationText = StringUtils.secondsToTimer(duration);
    durationLabel.setText(durationText);
  }

  @Override public AdCardInterface setDescription(String description) {
    return this;
  }

  @Override public AdCardInterface setLabel(String label) {
    return this;
  }

  /**
   * Forwards to withAspectRatio, which ignores its arguments, so this call changes nothing.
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
   * Reports an impression to the ad listener, if one is set; otherwise nothing happens.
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
   * A null or invalid ad is logged and skipped, and the card keeps its previous content and
   * listeners.
   */
  @Override public void bindAd(AdData ad) {
    if (ad == null || !ad.isValid()) {
      Logger.d(LOG_TAG, "bindAd, ad is null or inValid");
      return;
    }

    setTitle(ad.getTitle());
    setBody(ad.getBody());
    // The provider id is turned into a string so it can serve as the article source appended by
    // setSourceText.
    setSourceText(ad.getSource(), String.valueOf(ad.getProviderId()));
    setImage(ad.getImageUrl(), ad);
    boolean isHideCallToAction = ad.shouldHideCallToAction();
    // The call to action is hidden and the vertical padding dropped to zero only when the ad asks
    // to hide it and is not a video ad. Video ads always keep it.
    if (isHideCallToAction && !isVideoAd(ad)) {
      infoLayout.setCallToActionVisible(false);
      infoLayout.setPaddingVertical(0);
    } else {

      infoLayout.setCallToActionVisible(true);
      infoLayout.setPaddingVertical(
          getResources().getDimensionPixelOffset(R.dimen.tt_ad_info_layout_padding_vertical));
      setCallToAction(ad.getCallToAction());
    }
    if (isVideoAd(ad)) {
      setVideoControlsVisible(true);
      // Assumes every ad that isVideoAd accepts carries video info.
      setVideoDuration(ad.getVideoInfo().mDuration);
    } else {
      setVideoControlsVisible(false);
    }
    infoLayout.setPopIconClickListener(popIconClickListener);
    infoLayout.setCallToActionClickListener(adClickListener);
    pinContainer.setOnClickListener(videoCoverClickListener);
    // The container only takes clicks when a cover listener was given; otherwise clicks pass
    // through.
    pinContainer.setClickable(videoCoverClickListener != null);
    // Registration comes last, after content and listeners are in place.
    ad.registerView(this);
  }

  @Override public void bindAdIgnoringFlag(AdData ad, boolean isBindClickEvent) {
    // The flag is not used; this always behaves like bindAd.
    bindAd(ad);
  }

  @Override public void setCallToActionListener(OnClickListener listener) {
    // A null listener is ignored. The wrapper set here is replaced by adClickListener at the next
    // bindAd, so this must be called after binding to stick.
    if (listener == null || infoLayout == null) {
      return;
    }
    infoLayout.setCallToActionClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // Runs the caller's listener first, then reports the click, the reverse of
        // adClickListener's order.
        listener.onClick(v);
        if (adListener != null) {
          adListener.onAdClicked();
        }
      }
    });
  }

  /**
   * True only for ArticleAd instances that AdTypes reports as playable video.
   */
  private boolean isVideoAd(AdData ad) {
    return ad instanceof ArticleAd && AdTypes.isVideoPlayable((ArticleAd) ad);
  }

  /**
   * Drops all stored listeners and detaches them from the views. The ad is unregistered only when
   * it is non-null and valid.
   */
  @Override public void unbindAd(AdData ad, boolean isBindClickEvent) {
    popIconClickListener = null;
    videoCoverClickListener = null;
    adListener = null;
    infoLayout.setPopIconClickListener(null);
    infoLayout.setCallToActionClickListener(null);
    pinContainer.setOnClickListener(null);
    if (ArticleAd.isTtAd(ad)) {
      infoLayout.setCallToActionClickListener(null);
    }
    if (ad != null && ad.isValid()) {
      ad.unregisterView((AdInteraction) this, isBindClickEvent);
    }
  }

  /**
   * Takes effect at the next bindAd, which passes it to infoLayout.
   */
  @Override public void setOnPopIconClickListener(OnClickListener listener) {
    popIconClickListener = listener;
  }

}
