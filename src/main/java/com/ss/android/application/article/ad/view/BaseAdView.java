/*
 * Base for ad card views. The constructor inflates the subclass layout, looks up child views a
 * layout may omit, attaches the root and then calls initViews. bindAd fills icon, title, body,
 * label, action button and media from an AdData, gives the ad the registered click views, and
 * styles the background and dividers. unbindAd clears listeners, media and the ad reference so the
 * view can be reused. Pop icon and cover listeners are only stored, and take effect at the next
 * bindAd.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.model.AdData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.statistics.AdNullSink;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.basic.BaseAdLayout;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseAdView extends BaseAdLayout
    implements AdCardInterface {

  private static final String TAG = "a";

  protected AdInteraction.AdEventListener adListener;
  protected AdData adData;
  protected Context context;
  protected View rootView;

  protected SSImageView appIconView;
  protected SSTextView titleView;
  protected SSImageView coverImage;
  protected SSImageView playIcon;
  protected SSTextView durationLabel;
  protected ViewGroup mediaContainer;
  protected SSTextView bodyView;
  protected SSTextView labelView;
  protected ImageView popIconView;

  protected SSTextView actionButton;
  protected View bottomDivider;
  protected View topDivider;

  /**
   * Stored by the setters and applied during binding: the pop icon listener in showPopIcon and the
   * cover listener in showMediaContent.
   */
  private OnClickListener popIconClickListener;
  private OnClickListener coverClickListener;
  /**
   * Pending icon load, cancelled before each new load so a late bitmap for an earlier ad cannot
   * land in this reused icon view.
   */
  private Subscription iconSubscription;

  /**
   * Shown by bindCover while the cover image loads.
   */
  protected int placeholderRes = R.drawable.venus_default_simple_image_placeholder;

  /**
   * The views whose clicks count as clicks on the ad; when none is registered the whole card does.
   */
  private final List<View> clickViews = new ArrayList<>();

  /**
   * Action button handler used when no custom listener is set. It reports the click to the ad
   * listener and then runs performClick on the card. With no ad listener the tap does nothing.
   */
  private OnClickListener defaultClickListener = new OnClickListener() {

    @Override
    public void onClick(View view) {
      if (adListener != null) {
        adListener.onClick();
        performClick();
      }
    }
  };

  /**
   * bindViews must run before addView because it creates rootView, and initViews runs last so
   * subclasses see every looked-up view. getLayoutId is called from this constructor, before a
   * subclass's field initializers have run.
   */
  public BaseAdView(Context context) {
    super(context);
    this.context = context;
    bindViews();
    addView(rootView);
    initViews();
  }

  protected abstract void initViews();

  /**
   * Null views and views already in the list are skipped, so repeated registration keeps one entry
   * per view.
   */
  protected void registerView(View view) {
    if (view != null && !clickViews.contains(view)) {
      clickViews.add(view);
    }
  }

  protected void registerViews(View[] views) {
    for (View view : views) {
      registerView(view);
    }
  }

  protected void bindViews() {
    // Not attached during inflation because the constructor adds rootView itself; this view is
    // passed as parent so the layout params resolve.
    View root = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
    rootView = root;
    appIconView = root.findViewById(R.id.ad_app_icon);
    titleView = root.findViewById(R.id.ad_title);
    coverImage = root.findViewById(R.id.ad_image);
    playIcon = root.findViewById(R.id.ad_video_play_icon);
    durationLabel = root.findViewById(R.id.ad_video_duration_label);
    mediaContainer = root.findViewById(R.id.ad_media_content_container);
    bodyView = root.findViewById(R.id.ad_body);
    labelView = root.findViewById(com.facebook.ads.R.id.ad_label);
    popIconView = root.findViewById(R.id.ad_pop_icon);
    actionButton = root.findViewById(R.id.ad_action_button);
    bottomDivider = root.findViewById(R.id.bottom_ad_divider);
    topDivider = root.findViewById(R.id.ad_top_divider);
  }

  protected abstract int getLayoutId();

  protected void bindBody() {
    ViewUtils.setText(bodyView, adData.getBody());
  }

  /**
   * Shows the source name, followed by a comma and the extra label when the provider-id setting is
   * on; source X with extra 7 gives X,7. A null source name returns early and leaves the label's
   * earlier text.
   */
  protected void bindLabel() {
    String sourceText = adData.getSourceName();
    if (adData.getSourceName() == null) {
      return;
    }
    boolean setting = SettingsManager.getInstance().isShowAdProviderId();
    if (setting) {
      sourceText += "," + adData.getAdLabelExtra();
    }
    ViewUtils.setText(labelView, sourceText);
  }

  protected void showPopIcon() {
    if (popIconView != null) {
      popIconView.setVisibility(VISIBLE);
      popIconView.setOnClickListener(popIconClickListener);
    }
  }

  /**
   * Cancels the previous load, then hides the icon when there is no URL. Otherwise it shows a
   * placeholder face and swaps in the bitmap on the main thread; a load error puts the placeholder
   * back.
   */
  protected void loadAppIcon() {
    if (appIconView == null) {
      return;
    }
    if (iconSubscription != null) {
      iconSubscription.unsubscribe();
      iconSubscription = null;
    }
    if (StringUtils.isEmpty(adData.getIconUrl()) || appIconView == null) {
      appIconView.setVisibility(GONE);
      return;
    }
    appIconView.setVisibility(VISIBLE);
    appIconView.setImageResource(R.drawable.vector_pic_face);
    iconSubscription = GlideImageLoader.load(context, adData.getIconUrl(), false)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Bitmap>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            appIconView.setImageResource(R.drawable.vector_pic_face);
          }

          @Override
          public void onNext(Bitmap bitmap) {
            showBitmap(bitmap);
          }

          public void showBitmap(Bitmap bitmap) {
            appIconView.setImageBitmap(bitmap);
          }
        });
  }

  protected void hidePopIcon() {
    if (popIconView != null) {
      popIconView.setVisibility(GONE);
      popIconView.setOnClickListener(null);
    }
  }

  protected void bindTitle() {
    ViewUtils.setText(titleView, adData.getTitle());
  }

  /**
   * Returns true only when a cover view exists and a cover URL is set. The image loads
   * asynchronously over placeholderRes.
   */
  protected boolean bindCover() {
    if (coverImage != null && !StringUtils.isEmpty(adData.getCoverUrl())) {
      coverImage.setVisibility(VISIBLE);
      GlideImageLoader.load(context, adData.getCoverUrl(), coverImage, placeholderRes);
      return true;
    }
    return false;
  }

  @Override
  public ViewGroup getPinView() {
    return mediaContainer;
  }

  /**
   * Video layout: shows the container, duration and play icon, and attaches the cover listener,
   * making the container clickable only if one was set. It then writes the duration and loads the
   * cover. It reads adData's video info, which isVideoAd checks first.
   */
  protected void showMediaContent() {
    if (mediaContainer != null) {
      mediaContainer.setVisibility(VISIBLE);
      ViewUtils.setVisibility(durationLabel, VISIBLE);
      ViewUtils.setVisibility(playIcon, VISIBLE);
      mediaContainer.setOnClickListener(coverClickListener);
      mediaContainer.setClickable(coverClickListener != null);
      setVideoDuration(adData.getVideoInfo().mDuration);
      bindCover();
    }
  }

  /**
   * Also removes views that renderMedia put into the container, so a reused card starts with empty
   * media.
   */
  protected void hideMediaContent() {
    if (mediaContainer != null) {
      mediaContainer.setVisibility(GONE);
      mediaContainer.setOnClickListener(null);
      mediaContainer.setClickable(false);
      mediaContainer.removeAllViews();
    }
    ViewUtils.setVisibility(durationLabel, GONE);
    ViewUtils.setText(durationLabel, "");
    ViewUtils.setVisibility(playIcon, GONE);
  }

  /**
   * StringUtils.secondsToTimer formats the duration into the label text.
   */
  protected void setVideoDuration(double duration) {
    ViewUtils.setText(durationLabel, StringUtils.secondsToTimer(duration));
  }

  @Override
  public void notifyAdShown() {
    if (adListener != null) {
      adListener.onShow();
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
    return rootView;
  }

  @Override
  public void bindAd(AdData adModel) {
    // A null or invalid ad is logged and ignored, and any previous binding stays in place.
    if (adModel == null || !adModel.isValid()) {
      Logger.error(TAG, "bindAd, ad is null or inValid");
      return;
    }
    this.adData = adModel;
    loadAppIcon();
    bindTitle();
    bindBody();
    bindLabel();
    showPopIcon();
    bindActionButton();
    bindMedia();
    // Runs after the content is filled, so the ad receives the final set of registered click
    // views.
    adData.bindView(this, clickViews);
    applyItemStyle();
  }

  /**
   * Ads matching ArticleAd.isFbOrHbAd get a flat color background and their dividers are left
   * unchanged. Other ads get the list-item background and show each divider only when the ad
   * listener asks for it; with no listener both are hidden.
   */
  private void applyItemStyle() {
    if (ArticleAd.isFbOrHbAd(this.adData)) {
      rootView.setBackgroundResource(com.ss.android.media.R.color.C5_test);
    } else {
      rootView.setBackgroundResource(R.drawable.venus_bg_list_item);
      if (bottomDivider != null) {
        if (adListener != null && adListener.hasBottomDivider()) {
          bottomDivider.setVisibility(VISIBLE);
        } else {
          bottomDivider.setVisibility(GONE);
        }
      }
      if (topDivider != null) {
        if (adListener != null && adListener.hasTopDivider()) {
          topDivider.setVisibility(VISIBLE);
        } else {
          topDivider.setVisibility(GONE);
        }
      }
    }
  }

  protected void bindActionButton() {
    ViewUtils.setText(actionButton, adData.getActionText());
    ViewUtils.setOnClickListener(actionButton, defaultClickListener);
  }

  /**
   * The subclass hook runs first. The plain cover is the fallback when neither video nor the ad's
   * own media applies.
   */
  protected void bindMedia() {
    onBindExtra();
    if (!bindVideoContent()) {
      bindCover();
    }
  }

  /**
   * Cases are tried in order. A playable ArticleAd video uses the cover-and-play layout, and an ad
   * with its own media renders into the container with its media listener. Anything else hides
   * media and returns false so bindMedia shows the cover.
   */
  protected boolean bindVideoContent() {
    if (isVideoAd()) {
      showMediaContent();
      return true;
    } else if (adData.hasMediaContent() && mediaContainer != null) {
      mediaContainer.setVisibility(VISIBLE);
      adData.renderMedia(mediaContainer, adData.getMediaListener());
      return true;
    } else {
      hideMediaContent();
      return false;
    }
  }

  private void resetMedia() {
    hideMediaContent();
    clearCover();
  }

  private void clearCover() {
    if (coverImage != null) {
      coverImage.setImageDrawable(null);
      coverImage.setVisibility(GONE);
    }
  }

  /**
   * INVISIBLE keeps the divider's space. It is called on unbind, and applyItemStyle sets the
   * divider again on the next bind.
   */
  protected void hideBottomDivider() {
    if (bottomDivider != null) {
      bottomDivider.setVisibility(INVISIBLE);
    }
  }

  /**
   * The preload flag does not change binding here.
   */
  @Override
  public void bindAd(AdData ad, boolean isPreload) {
    bindAd(ad);
  }

  @Override
  public AdCardInterface withSourceAndType(String source, String type) {
    return applySourceAndType(source, type);
  }

  /**
   * Hook behind withSourceAndType; returning this lets calls chain.
   */
  public BaseAdView applySourceAndType(String source, String type) {
    return this;
  }

  @Override
  public AdCardInterface withPlaceholder(int resId) {
    return this;
  }

  /**
   * Replaces the default action handler. The caller's listener runs first, then the click is
   * reported to the ad listener, without performClick. A null listener leaves the current handler
   * in place.
   */
  @Override
  public void setOnActionClickListener(OnClickListener listener) {
    if (listener != null) {
      ViewUtils.setOnClickListener(actionButton, new OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onClick(v);
          if (adListener != null) {
            adListener.onClick();
          }

        }
      });
    }
  }

  @Override
  public void setOnCloseClickListener(OnClickListener listener) {

  }

  /**
   * Only ArticleAd instances with available video info take the video layout.
   */
  protected boolean isVideoAd() {
    return adData instanceof ArticleAd && AdTypes.isVideoPlayable((ArticleAd) adData);
  }

  @Override
  public AdCardInterface withSize(int width, int height) {
    return this;
  }

  /**
   * Goes through withSource, so a subclass that overrides withSource handles tags too.
   */
  @Override
  public AdCardInterface withTag(String tag) {
    return withSource(tag);
  }

  /**
   * Listeners are cleared first, so the next owner must set them again before bindAd. The ad's
   * unbindView gets isPool only for a valid ad. adData is nulled, so binder methods need a new
   * bindAd before they run again.
   */
  @Override
  public void unbindAd(AdData adModel, boolean isPool) {
    clearListeners();
    hidePopIcon();
    resetMedia();
    hideBottomDivider();
    if (adModel != null && adModel.isValid()) {
      adModel.unbindView((AdInteraction) this, isPool);
    }
    adData = null;
  }

  protected void clearListeners() {
    setOnViewClickListener(null);
    popIconClickListener = null;
    adListener = null;
    coverClickListener = null;
  }

  /**
   * Passes the object to AdNullSink.consume.
   */
  protected <T> void recycle(T object) {
    AdNullSink.consume(object);
  }

  /**
   * Consumes each element in turn; a null array is ignored.
   */
  protected <T> void recycleAll(T[] objects) {
    if (objects != null) {
      for (int i = 0; i < objects.length; i++) {
        AdNullSink.consume(objects[i]);
      }
    }
  }

  @Override
  public void onRecycle() {
  }

  @Override
  public void onRelease() {
  }

  @Override
  public void setOnPopIconClickListener(OnClickListener listener) {
    this.popIconClickListener = listener;
  }

  @Override
  public void setOnVideoCoverClickListener(OnClickListener listener) {
    this.coverClickListener = listener;
  }

  protected void onBindExtra() {
  }

  public BaseAdView withSource(String source) {
    return this;
  }

  @Override
  public AdCardInterface withPlacement(String pos) {
    return this;
  }

  @Override
  public AdCardInterface withExtra(String extra) {
    return this;
  }

  public abstract String getLogTag();
}
