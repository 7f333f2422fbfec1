/*
 * Binds a feed cell's ad to a reusable ad view, reports its requests, impressions and clicks, and
 * handles ads that finish loading after the cell is shown. bindArticle uses the data the ad
 * already has, or a preloaded ad from AdLoader. It then either hides the wrapper or calls
 * bindAdView. When no ad is available and the ad asks for popout, the holder registers with
 * AdPool, so onLoadSuccess can take the ad later and bind it with a height animation. Ad views
 * come from the AdViewProvider, are cached per view type in adViewCache and stay attached to
 * contentsWrapper. boundAds records which ad each view last showed, so that ad can be unbound
 * before reuse and on unbind or recycle. Clicks are reported through AdEventLogger and recorded in
 * AdPool, and video ads get throttled listeners that open a detail screen or an action popup.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.AdPool;
import com.ss.android.ad.model.AdBase;
import com.ss.android.ad.model.AdData;
import com.ss.android.ad.model.AdTrackEvent;
import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.article.ad.config.AdLoader;
import com.ss.android.application.article.ad.config.AdManager;
import com.ss.android.application.article.ad.event.AdEvents;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.InhouseAdModel;
import com.ss.android.application.article.ad.statistics.AdEventLogger;
import com.ss.android.application.article.ad.statistics.AdIntentHelper;
import com.ss.android.application.article.ad.statistics.AdStateHelper;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.ad.view.VideoAdDetailActivity;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.basic.listener.OnAdViewClickListener;
import com.ss.android.application.article.ad.view.factory.AdViewProvider;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.ad.callback.AdCardCallback;
import com.ss.android.application.article.video.helper.VideoAdHelper;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.uilib.recyclerview.RecyclerItemListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import android.text.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public class AdCardHolder extends BaseCardItem
    implements AdPool.LoadListener,
               AdInteraction.AdEventListener,
               AdCardCallback,
               RecyclerItemListener,
               RecyclerItemLifecycle {
  private static final String TAG = "a";
  private int position;
  private Context context3;
  private CellRef article;
  private FeedItemActionListener listener;
  public ArticleAd ad;
  private ViewGroup contentsWrapper;
  private View rootView;
  private View dividerBold;
  private EventParams eventParamHelper;
  private int width;
  private int height;
  private AtomicBoolean showEventSent;
  private boolean adEnabled;
  private AdViewProvider viewFactory;
  /**
   * Keyed by the type from viewFactory.getViewType, so a holder keeps at most one view per type
   * and reuses it across binds.
   */
  private SparseArray<AdCardInterface> adViewCache = new SparseArray<>();
  /**
   * Holds the ad each cached view last bound. bindAdView uses it to unbind an earlier, different
   * ad, and unbindAd clears its entries.
   */
  private Map<AdInteraction, AdData> boundAds = new HashMap<>();
  private View divider;
  /**
   * Set by skipNextShow. The next onVisible consumes it and skips the listener's onAdBound call
   * once.
   */
  private boolean skipShowEvent = false;
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Category name read from the adapter when the holder is built; applyCategoryOverride compares
   * against it.
   */
  private String category = "";

  public AdCardHolder(ViewGroup parent,
                      Context context,
                      ArticleListAdapter adapter,
                      FeedItemActionListener listener,
                      EventParams eventParamHelper) {
    super(parent, context, adapter, listener, eventParamHelper);
    context3 = context;
    // The item size comes from the adapter once, at construction, and is applied to every ad view
    // through setSize.
    width = adapter.itemWidth;
    height = adapter.itemHeight;
    this.listener = listener;
    this.eventParamHelper = eventParamHelper;

    Logger.debug(TAG, "category:" + adapter.category.getCategory());

    category = adapter.category.category;

    // The feature flag is read once here and fixes the view strategy for the holder's life;
    // updateDividers reads the flag again on each bind.
    adEnabled = AppFeatureCheck.isEnabled();
    viewFactory =
        AdStateHelper.selectViewStrategy(adEnabled);
  }

  @Override
  public void bindView(View itemView, EventParams eventParams) {
    rootView = itemView;
    // bindAdView and updateDividers call methods on the wrapper and both dividers directly, so
    // this lookup must run before any bind that shows an ad.
    contentsWrapper = (ViewGroup) rootView.findViewById(R.id.contents_wrapper);
    divider = rootView.findViewById(com.ss.android.detailaction.R.id.divider);
    dividerBold = rootView.findViewById(R.id.divider_bold);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.common_ad_item;
  }

  @Override
  public boolean isPinEnabled() {
    return true;
  }

  @Override
  public boolean isTrackable() {
    return false;
  }

  public void skipNextShow() {
    skipShowEvent = true;
  }

  @Override
  @SuppressWarnings("PMD")
  public View getExtraView() {
    // isAvailable is called twice, but a non-null result is cached under its type, so the second
    // call returns the same view from adViewCache.
    return ad != null && isAvailable(ad) != null ? isAvailable(ad).getPinView() : null;
  }

  @Override
  public void bindArticle(CellRef article, int position, AtomicBoolean showEventSent) {
    // A cell read back from the feed cache carries only its JSON until its ad is extracted from it.
    if (article != null && article.adInfo == null && !TextUtils.isEmpty(article.extraData)) {
      try {
        CellRef.extractByCellType(article, new JSONObject(article.extraData));
      } catch (JSONException e) {
        Logger.w(TAG, "cached ad cell", e);
      }
    }
    // Without an ad the card is hidden and the method returns before position, article and
    // showEventSent are updated, so they keep their earlier values.
    if (article == null || article.adInfo == null) {
      hideView();
      return;
    }

    this.showEventSent = showEventSent;
    this.position = position;
    this.article = article;

    boolean adBound = false;
    ArticleAd ad = article.adInfo;
    ad.setEventParamHelper(eventParamHelper);
    this.ad = ad;

    // Must run before bindAdView, which passes adSubstyle into setAdStyle.
    applyCategoryOverride();

    int adSource;
    // An ad that already carries data keeps its own source, and adBound stays false. For example,
    // rebinding a cell whose ad was filled on an earlier bind sends no second impression. Only a
    // preloaded ad bound during this call sets adBound.
    if (ad.hasAdData()) {
      adSource = ad.getAdSource();
    } else {
      AdPool.LoadParams params = new AdPool.LoadParams();
      AdBase adData = AdLoader.getInstance(context3).getPreloadedAd(ad, params);
      // -1 means no ad is available and sends the card to the hidden branch below.
      adSource = -1;
      if (adData != null) {
        ad.bindAdData(adData, params, "embeded_ad");
        adSource = adData.getAdSource();
        adBound = true;
      }
      Logger.debug(TAG, "bindAd, adid:" + ad.adId + ",Ad Source-->" + adSource);
    }

    // Runs whether or not an ad was found. The loaded flag makes the request-success report happen
    // once per ad, however often the cell is rebound.
    markAdLoaded(article);
    if (adSource == -1) { //This ad is not loaded
      Logger.debug(TAG, "bindAd, setViewGone");
      // Only popout ads wait for a late load. onLoadSuccess then binds them with the expanding
      // animation, and unbindAd removes the registration.
      if (this.ad.shouldPopout) {
        AdPool.getInstance(context3).addListener(this);
      }
      hideView();
    } else {
      // requestLayout is false here, so a card bound during normal scrolling appears without the
      // height animation.
      bindAdView(false, adBound);
      if (adapter.itemBindListener != null) {
        adapter.itemBindListener.onItemBound(article, rootView);
      }
      Logger.info("TimeLogger", "=========================\n");
    }
  }

  private void applyCategoryOverride() {
    // For category "52" the substyle is forced to 301 and the ad category to 0 before bindAdView
    // styles the view.
    if ("52".equals(category)) {
      ad.adSubstyle = 301;
      ad.category = 0;
    }
  }

  private void bindAdView(boolean requestLayout, boolean adReported) {
    // onLoadSuccess calls this right after bindAdData, so this check also covers a bind that left
    // the ad without data.
    if (!this.ad.hasAdData()) {
      return;
    }

    Logger.debug(TAG, "bindAd, setViewVisible. adId-->" + this.ad.adId);
    // get ad view
    ArticleAd ad = this.ad;
    AdCardInterface adView = isAvailable(ad);
    // A null view, or one that is not a View, cannot be added to the wrapper. Nothing is bound,
    // and the wrapper keeps whatever visibility it had.
    if (!(adView instanceof View)) {
      return;
    }

    // show only the current view among the cached ones
    for (int i = 0; i < adViewCache.size(); i ++) {
      AdCardInterface view = adViewCache.valueAt(i);
      if (view instanceof View) {
        ViewUtils.setVisibility((View)view, adView == view ? View.VISIBLE : View.GONE);
      }
    }

    // unbind the old ad
    AdData boundAd = boundAds.get(adView);
    // Compared by reference: rebinding the same ad object to the same view skips the unbind.
    if (boundAd != null && boundAd != ad) {
      Logger.debug(TAG, "doBindAd, unbindAd~~");
      adView.unbindAd(boundAd, true);
    }

    boundAds.put(adView, ad);

    View.OnClickListener videoCoverClickListener = null;
    // Only TT video ads get a cover handler. With video detail enabled it is clickListener, which
    // opens the detail screen; otherwise it is popupClickListener, which shows the action popup.
    // Other ads pass null, which the view receives as its cover listener.
    if (ArticleAd.isTtAd(ad) && AdTypes.isVideoPlayable(ad)) {
      VideoAdHelper.prepare(context3, ad);
      if (ad.isVideoDetailEnabled()) {
        videoCoverClickListener = clickListener;
      } else {
        videoCoverClickListener = popupClickListener;
      }
    }

    // style, colors, label and size
    adView.setAdStyle(this.ad.adSubstyle)
        .setFrameColor(this.ad.frameColor)
        .setTextColor(this.ad.textColor)
        .setLabel(ad.label)
        .setSize(width, height);
    adView.setAdListener(this);
    adView.setOnPopIconClickListener(popIconClickListener);
    adView.setOnVideoCoverClickListener(videoCoverClickListener);
    adView.bindAd(ad, true);
    Logger.info(TAG, "bind ad-->" + ad + ", ref-->" + article);

    if (AdTypes.isVideoPlayable(ad)) {
      // For in-house video ads with video detail, tapping the card tracks a click and opens the
      // detail screen. The action button tracks a click and lets the model handle it.
      if (ad.isVideoDetailEnabled() && ad.getAdBase() instanceof InhouseAdModel) {
        ((View)adView).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ((InhouseAdModel) ad.getAdBase()).trackClick();
            openVideoDetail();
          }
        });
        adView.setOnActionClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ((InhouseAdModel) ad.getAdBase()).trackClick();
            ((InhouseAdModel) ad.getAdBase()).handleClick();
          }
        });
      }
    }

    // Clicks are recorded either through the ad's own callback, when it offers one, or through the
    // view's click listener.
    if (this.ad.hasClickCallback()) {
      this.ad.setOnAdClickListener(new AdBase.OnAdClickListener() {
        @Override
        public void onAdClick() {
          recordClick();
        }
      });
    } else {
      adView.setOnViewClickListener(new OnAdViewClickListener() {
        @Override
        public void onViewClick() {
          recordClick();
        }
      });
    }

    View adView2 = (View)adView;
    // A cached view is added only once, at index 0 ahead of the wrapper's other children. Later
    // binds reuse it in place.
    if (adView2.getParent() == null) {
      contentsWrapper.addView(adView2, 0);
    }

    ViewUtils.setVisibility(adView2, View.VISIBLE);

    // With requestLayout true, this also queues the pre-draw height animation.
    updateDividers(article, requestLayout);

    // Impression and show events are sent only for an ad bound during this call, either preloaded
    // in bindArticle or taken in onLoadSuccess.
    if (adReported) {
      reportAdImpression();
      sendShowEvent();
    }
  }

  private void recordClick() {
    Logger.debug(TAG, "record click");
    reportAdClick();
    AdPool.getInstance(context3).recordClick(ad);
  }

  /**
   * Returns the cached view for the ad's type, or creates and caches one on first use. A null from
   * the factory is not cached, so the next call tries to create it again.
   */
  private AdCardInterface isAvailable(ArticleAd ad) {
    int type = viewFactory.getViewType(ad);
    Logger.debug(TAG, "ad type:" + type);
    AdCardInterface view = adViewCache.get(type);
    if (view != null) {
      return view;
    }
    view = viewFactory.createView(context3, ad);
    if (view != null) {
      adViewCache.put(type, view);
    }
    return view;
  }

  private void markAdLoaded(CellRef article) {
    if (article.adInfo.loaded) {
      return;
    }
    article.adInfo.loaded = true;
    AdEventLogger.reportRequestSucceed(context3, article.adInfo);
  }

  @Override
  public void onMovedToRecycle() {
    // Recycling passes true to the views, while onUnbind passes false.
    unbindAd(true);
    Logger.debug(TAG, "onMovedToRecycle, mIsTTAdShowEventSent = false");
  }

  @Override
  public void onVisible() {
    // A skip covers exactly one visibility; the next call notifies the listener again.
    if (skipShowEvent) {
      skipShowEvent = false;
    } else {
      if (listener != null) {
        listener.onAdBound(ad);
      }
    }
  }

  private void updateDividers(CellRef article, boolean requestLayout) {
    // The listener is added before the wrapper is made visible below, so the next draw pass starts
    // the height animation.
    if (requestLayout) {
      contentsWrapper.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    // Target-style ads use the bold divider and other ads the thin one. The chosen divider is
    // hidden when the cell is already shown, and both are hidden when the feature flag is on.
    if (article.adInfo.isTargetStyle()) {
      divider.setVisibility(View.GONE);
      dividerBold.setVisibility(article.isShown ? View.GONE : View.VISIBLE);
    } else {
      dividerBold.setVisibility(View.GONE);
      divider.setVisibility(article.isShown ? View.GONE : View.VISIBLE);
    }
    if (AppFeatureCheck.isEnabled()) {
      ViewUtils.setVisibility(divider, View.GONE);
      ViewUtils.setVisibility(dividerBold, View.GONE);
    }

    ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);
  }

  private void hideView() {
    ViewUtils.setVisibility(contentsWrapper, View.GONE);
    Logger.debug(TAG, "setViewVisible, gone");
  }

  @Override
  public void onUnbind() {
    unbindAd(false);
  }

  @Override
  public void onRecycle() {

  }

  /**
   * Unbinds from every cached view the ad it last showed, releases it and clears its entry in boundAds,
   * so the next bind does not unbind again. It also stops waiting for late loads. Views stay
   * cached and attached to the wrapper.
   */
  private void unbindAd(boolean isMoveFromRecycle) {
    AdPool.getInstance(context3).removeListener(this);

    for (int i = 0; i < adViewCache.size(); i ++) {
      AdCardInterface view = adViewCache.valueAt(i);
      if (view instanceof View) {
        Logger.info(TAG, "unbindAd at destroy " + isMoveFromRecycle);
        AdData boundAd = boundAds.get(view);
        if (boundAd != null) {
          view.unbindAd(boundAd, isMoveFromRecycle);
        }
        view.release();
        boundAds.remove(view);
      }
    }
  }

  @Override
  public boolean onLoadSuccess(String adId, int sessionId) {
    // Loads for other placements are ignored and return false. The match is on placementId, not
    // adId.
    if (!StringUtils.equal(adId, ad.placementId)) {
      return false;
    }

    // An inactive activity returns false but leaves the holder registered, so a later load may
    // still be taken.
    if (context3 instanceof AbsActivity && !((AbsActivity)context3).isActive()) {
      Logger.debug(TAG, "onLoadSuccess, activity is not valid, return");
      return false;
    }

    Logger.debug(TAG, "onLoadSuccess, doBindAd");
    AdPool.LoadParams params = new AdPool.LoadParams();
    // When takeAd returns null, the holder stays registered and returns false.
    AdBase adData = AdPool.getInstance(context3).takeAd(sessionId, ad.placementId, params);
    if (adData != null) {
      // The holder unregisters before binding, so a further load cannot rebind this card.
      // bindAdView(true, true) then animates the card open and sends impression and show events.
      AdPool.getInstance(context3).removeListener(this);
      ad.bindAdData(adData, params, "embeded_ad");
      bindAdView(true, true);
      return true;
    }

    return false;
  }

  @Override
  public boolean onOpenUrlHandle(String url) {
    return false;
  }

  @Override
  public boolean canAutoPlay() {
    return false;
  }

  private android.view.ViewTreeObserver.OnPreDrawListener preDrawListener =
      new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          // Removed first, so each registration runs the animation only once.
          contentsWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
          // The laid-out height is the animation target. For example, a 240 px card is hidden,
          // grows from 0 to 240 px over 300 ms, and then becomes visible.
          int viewHeight = contentsWrapper.getHeight();
          contentsWrapper.setVisibility(View.INVISIBLE);

          ValueAnimator animator = ValueAnimator.ofInt(0, viewHeight);
          animator.setDuration(300);
          animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              Logger.debug(AdCardHolder.TAG, "onAnimationEnd, setVisible");
              ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);
              // Restoring WRAP_CONTENT lets the card resize with later content instead of keeping
              // the last animated pixel height.
              ViewUtils.setLayoutSize(contentsWrapper, ViewUtils.KEEP,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
            }
          });
          animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
              int value = (int) animation.getAnimatedValue();
              ViewUtils.setLayoutSize(contentsWrapper, ViewUtils.KEEP, value);
            }
          });
          animator.start();
          // Returning false cancels this frame's draw, so the card never flashes at full height
          // before the first animated frame.
          return false;
        }
      };

  public void sendShowEvent() {
    AdEvents.AdShowEvent event = new AdEvents.AdShowEvent(ad);
    EventReporter.report(context3, event);
  }

  private void reportAdImpression() {
    AdEventLogger.reportCardExposure(context3, ad);
  }

  private void reportAdClick() {
    AdEventLogger.reportAdClick(context3, ad, "embeded_ad");
  }

  @Override
  public void reportAdAction() {
    AdEventLogger.reportAdDetailClose(context3, ad);
  }

  @Override
  public void onOpenUrlApp() {
    // Tracks an event with the embeded_ad tag and the open_url_app label, and only when fetchAd
    // returns one.
    AdTrackEvent event = ad.fetchAd("embeded_ad", "open_url_app");
    if (event != null) {
      EventTracker.track(event);
    }
  }

  @Override
  public void onClickButton() {
    // Same as above with the click_button label.
    AdTrackEvent event = ad.fetchAd("embeded_ad", "click_button");
    if (event != null) {
      EventTracker.track(event);
    }
  }

  @Override
  public void reportAdDismiss() {
    AdEventLogger.reportAdFinish(context3, ad);
  }

  /**
   * Throttled to 600 ms. Reports an impression with kind 5 for the cell, passing the ad's event
   * params, or null when no ad is bound.
   */
  public final View.OnClickListener popIconClickListener = new ThrottledClickListener(600) {
    @Override
    public void onThrottledClick(View view) {
      if (listener != null) {
        EventParams params = ad != null ? ad.getEventParamHelper() : null;
        listener.onItemImpression(article, view, 5, params);
      }
    }
  };

  private void openVideoDetail() {
    // Only TT ads open the detail screen, and the ad is attached to the intent before the activity
    // starts from the holder's context.
    if (!ArticleAd.isTtAd(ad)) {
      return;
    }
    Intent intent = new Intent();
    intent.setClass(context3, VideoAdDetailActivity.class);
    AdIntentHelper.attachAdToIntent(context3, intent, ad);
    context3.startActivity(intent);
  }

  private void handleAdClick(ArticleAd ad) {
    AdBase adData = ad.getAdBase();
    // Acts only on in-house ad models. With video detail on it opens the detail screen, otherwise
    // the model handles the click. In both cases the click is tracked afterwards.
    if (!(adData instanceof InhouseAdModel)) {
      return;
    }
    InhouseAdModel adModel = (InhouseAdModel) adData;
    if (ad.isVideoDetailEnabled()) {
      openVideoDetail();
    } else {
      adModel.handleClick();
    }
    adModel.trackClick();
  }

  public final View.OnClickListener clickListener = new ThrottledClickListener(600) {
    @Override
    public void onThrottledClick(View view) {
      if (ad == null) {
        return;
      }

      // Proceeds only when the ad has a view, is a TT ad and has a pin view from getExtraView.
      if (isAvailable(ad) == null || !ArticleAd.isTtAd(ad) || getExtraView() == null) {
        return;
      }
      handleAdClick(ad);
    }
  };

  public final View.OnClickListener popupClickListener = new ThrottledClickListener(600) {
    @Override
    public void onThrottledClick(View view) {
      if (ad == null) {
        return;
      }

      if (isAvailable(ad) == null || !ArticleAd.isTtAd(ad) || getExtraView() == null) {
        return;
      }

      if (listener != null) {
        listener.onItemDetailOpen(article, rootView, null);
        // The dot is requested only when video detail is off and the global ad config enables it.
        boolean needDot = !ad.isVideoDetailEnabled() && AdManager.getInstance().getAdData().isVideoDotEnabled();
        // All three action callbacks run the same handleAdClick.
        listener.bindActions(getExtraView(), ad, false, needDot, null, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            handleAdClick(ad);
          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            handleAdClick(ad);
          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            handleAdClick(ad);
          }
        });
      }
    }
  };
}
