/*
 * Shows the feed list of one category and keeps it loaded. Every trigger (pull, tab click, back
 * key, tip click, resume, becoming the primary page, scrolling near the end) sets a refresh type
 * and then runs queryData. queryData either delivers a cached result at once or starts an
 * ArticleQueryThread, which answers through feedHandler. onFeedLoaded then merges, sorts and
 * caches the cells into articleItems and feedState. The fields isRefreshing, isPullingToRefresh,
 * requestSeq, feedState and the pending-clear flags carry state between these steps, and a reply
 * whose request number is stale is dropped. The fragment also drives the refresh tip bar, the
 * last-read marker, video and comment overlays reached through EventBus, and refresh statistics.
 * onCreate reads the arguments, onCreateView builds the views and registers on EventBus, and
 * onActivityCreated wires the listeners and starts the first load.
 */
package com.ss.android.application.article.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.app.core.init.CardViewPreloader;
import com.ss.android.application.app.core.init.ViewPreloader;
import com.ss.android.application.app.core.tip.RefreshTipInfo;
import com.ss.android.application.app.download.ui.DownloadIconHelper;
import com.ss.android.application.app.event.BlinkTabIconEvent;
import com.ss.android.application.app.event.ClickPushArticleEvent;
import com.ss.android.application.app.event.ListUpdateEvent;
import com.ss.android.application.app.event.PullToRefreshEvent;
import com.ss.android.application.app.event.ShareDialogEvent;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.guide.GuideManager;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.MainPageActivity;
import com.ss.android.application.app.mainpage.PrimaryPageChecker;
import com.ss.android.application.app.mainpage.init.InitChecker;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.app.search.ClassRef;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.adsymphony.util.InterstitialAdHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.ArticleComparator;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.category.CategoryActionListener;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.SubCategoryController;
import com.ss.android.application.article.category.event.CategoryRefreshEvent;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.list.CommentListDisplayType;
import com.ss.android.application.article.comment.list.CommentListDisplayProvider;
import com.ss.android.application.article.comment.list.CommentListCountUpdatedEvent;
import com.ss.android.application.article.comment.list.list.view.CommentListDialogFragment;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.detail.launch.ArticleDetailLauncher;
import com.ss.android.application.article.detail.newdetail.FrameRateMonitor;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentActivity;
import com.ss.android.application.article.dislike.dialog.BaseDislikeDialog;
import com.ss.android.application.article.favor.FavorManager;
import com.ss.android.application.article.feed.breakingcard.BaseCardItem;
import com.ss.android.application.article.feed.card.breaking.BreakingCard;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.application.article.feed.event.DiggUpdateEvent;
import com.ss.android.application.article.feed.init.InitializationComparison;
import com.ss.android.application.article.feed.view.ArticleCard;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoView2;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.application.article.video.event.CommentCloseEvent;
import com.ss.android.application.article.video.event.CommentErrorEvent;
import com.ss.android.application.article.video.event.CommentOpenEvent;
import com.ss.android.application.article.video.view.CommentDialogFragment;
import com.ss.android.application.community.helper.SignInGuardHelper;
import com.ss.android.application.ugc.guide.UgcGuideListener;
import com.ss.android.application.guide.refresh.UserRefreshEvent;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.locale.LocaleHelper;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.BaseEvent;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.FrameworkEvents;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkMonitor;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.event.TipVisibilityEvent;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.SystemUiUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.DialogUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.rx.EmptySubscriber;
import com.ss.android.videoCore.event.DownloadProgressEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * CategoryManager calls onCategoryListChanged on this listener, registered in onCreate. Feed
 * callbacks such as onFeedLoaded, onLoadStart and onLoadEnd arrive through the implemented
 * interfaces and drive loading and page visibility.
 */
public class ArticleRecentFragment extends ArticleListFragment
    implements CategoryManager.OnCategoryChangeListener, CategoryActionListener,
    FeedLoadListener, FeedCategoryCallback {

  /**
   * reportRefreshResult drops a sample whose receive duration is above this 23 000 ms limit or
   * exactly zero, so neither is sent as a refresh result.
   */
  private static final long MAX_REFRESH_DURATION_MS = TimeUnit.SECONDS.toMillis(23L);
  /**
   * One day in milliseconds. markLastRead compares it with currentTime - behotTime * 1000, so
   * behotTime values are treated as seconds.
   */
  private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
  /**
   * What code of the periodic tip message. scheduleTipUpdate queues it, handleMsg consumes it and
   * reschedules it, and cancelAutoRefreshTimer removes it.
   */
  private static final int MSG_TIP_UPDATE_PERIODICAL = 1101;
  /**
   * A list of 40 or more cells is cut to its first 40 in trimCacheData before it is saved to
   * AppData. A smaller list is stored as is.
   */
  private static final int MAX_CACHED_CELLS = 40;

  /**
   * "waterfall" makes createLayoutManager build a two-column staggered grid. The value is restored
   * from saved state in onCreate and then replaced by the category item's style when that item
   * exists.
   */
  protected String listStyle;
  private CategoryManager categoryManager;
  private FeedItemModel categoryProvider;
  private PrimaryPageChecker primaryPageChecker;
  /**
   * Makes setupHeaders add the search header (102) only once. onStop clears it so the header is
   * added again after the view is rebuilt.
   */
  private boolean searchEntryAdded;
  /**
   * Held from the sticky push event until the next queryData puts it into that query object and
   * clears it, so it goes with one request only.
   */
  private ClickPushArticleEvent clickPushEvent;
  /**
   * Set at most once, when refreshRecordSetting is enabled and the result asks for it. The setting
   * is then switched off.
   */
  private ArticleQueryObj lastRefreshResult;
  /**
   * Becomes true on the first non-idle scroll state. Until then onScrolledImpl runs no tip show or
   * hide animation.
   */
  private boolean userScrolled;
  /**
   * True while animateRefreshTip runs, which keeps two tip animations from overlapping.
   */
  private boolean tipAnimating;
  /**
   * Sum of dy since the last scroll state change. A negative value means the list moved back
   * toward the top; below -scrollThreshold the tip is shown again.
   */
  private int scrollDistance;
  private CommentDialogFragment videoCommentFragment;
  /**
   * Makes setupHeaders add header 101 only once; onStop resets it.
   */
  private boolean tipClickAttached;
  private UgcGuideListener refreshListener;
  protected boolean searchEnabled;
  /**
   * Set by scrollAfterRefresh when the list was placed with a tip or header offset. hideNotifyBar
   * consumes it and scrolls to the first content item.
   */
  protected boolean needsTipShift;
  /**
   * A weak reference to the item label used as the tip's overlap anchor, so a recycled item view
   * is not held by this fragment.
   */
  protected WeakReference<View> tipAnchorViewRef;
  /**
   * 0 normal header, 1 card
   */
  public int headerType;
  /**
   * Created by setupSubCategory only when the category has sub-categories, and bound to the
   * adapter there.
   */
  protected SubCategoryController subCategoryController;
  /**
   * The last download bounce animation. onDestroy cancels it if it is still running.
   */
  public AnimatorSet bounceAnimator;
  /**
   * The category code from the arguments, then from saved state, and "0" when both are empty. Tip
   * info, refresh stamps and category versions are keyed by it.
   */
  private String category;
  /**
   * The name used for requests, the feed-state cache and last-read entries. setCategoryItem or a
   * sub-category selection sets it, and queryData falls back to category when it is empty.
   * loadMoreCardArticles reads it on a background scheduler.
   */
  private volatile String categoryName;
  /**
   * Sent with every query. handleResumeRefresh replaces it with CategoryManager's default config
   * mark when forceCategoryRefresh is set and that mark is not empty.
   */
  protected String refreshCategoryMark;
  /**
   * Set by setCategoryItem. When it is null, getCategoryItemOrDefault builds a placeholder item
   * from category.
   */
  private CategoryItem categoryItem;
  /**
   * Shows a flagged article as a tip card. While it is bound, saveListToCache appends its article
   * back to the list before saving.
   */
  private ArticleCard tipController;
  private FrameRateMonitor frameRateMonitor;
  /**
   * When set, clearIfPending wipes articleItems and feedState just before the next non-empty
   * result is applied. A user change or a sub-category selection sets it.
   */
  private boolean pendingRefreshFlag;
  /**
   * The sub-category chosen last, compared in onSubCategorySelected to fire the left and entered
   * callbacks only on a real change.
   */
  private CategoryItem lastSelectedCategory;
  private SubCategoryController.SubCategoryListener subCategoryListener;
  /**
   * Becomes true once the list was filled from AppData's memory cache or from a local load. While
   * it is false, loads use refresh type 9 and queryData's first-auto-load path.
   */
  private boolean hasLoadedCache;
  /**
   * Set by setForceClear and consumed by the next queryData, which copies it into the query as
   * forceClear.
   */
  private boolean clearPending;
  protected String extra;
  protected String categoryParameter;
  protected String categoryConfigMark;
  protected View refreshTipLayout;
  protected FeedHandler feedHandler;
  protected int lastRefreshType;
  /**
   * Set together with pendingRefreshFlag when a sub-category is selected. onFeedLoaded clears it
   * once data arrives or an empty category change has been applied.
   */
  private boolean pendingClear = false;
  /**
   * True when the last sub-category selection changed categoryName. An empty result then still
   * clears and empties the shown list.
   */
  private boolean pendingCategoryChange = false;
  /**
   * Raised before each request and copied into the query. onFeedLoaded ignores a reply whose reqId
   * differs, so only the newest request is applied.
   */
  protected int requestSeq = 0;
  /**
   * Makes the first resume schedule one delayed reset of the video scroll state.
   */
  private boolean firstResume = true;
  /**
   * Set when the detail screen returns RESULT_OK for request 110. The next resume then restores
   * the list from the feed state cached in AppData instead of refreshing.
   */
  protected boolean needsReload = false;
  /**
   * Set by onCategoryRefresh for this category. The next resume refreshes from the top and then
   * clears it.
   */
  protected boolean forceCategoryRefresh = false;
  private boolean hasBeenPrimary = false;
  /**
   * Screen rectangle of the refresh tip layout. computeTipRect fills it once and later calls reuse
   * it.
   */
  protected Rect tipRect = new Rect();
  private boolean tipRectComputed = false;
  /**
   * The running loader, held weakly. cancelPendingLoad cancels it before each new query and on
   * destroy.
   */
  private WeakReference<ArticleQueryThread> asyncLoaderRef = null;
  /**
   * Makes the first resume after setupListeners skip the automatic refresh, since setupListeners
   * has already loaded.
   */
  private boolean firstLoad = true;
  /**
   * Holds the user id seen last, or -1 after a logout. checkUserChanged compares it with the
   * current account.
   */
  private long lastTopTimestamp = -1L;
  private boolean hasRefreshed = false;
  /**
   * Set by activity result 9898 or a successful sign-in. While set, resume does no user-change
   * query and no auto refresh; the end of handleResumeRefresh clears it.
   */
  private boolean refreshOnResume = false;
  /**
   * A quarter of the screen height, set in onCreate. For example, a 1920 px screen gives 480, and
   * scrolling up more than 480 px shows the tip again.
   */
  private int scrollThreshold = 15;
  /**
   * From the arguments. When true, loadCachedList never reuses AppData's cached feed state.
   */
  private boolean doNotUseMemoryCache = false;
  /**
   * Reused by getTipRect for the anchor's screen rectangle, so callers share this one object.
   */
  protected Rect anchorRect = new Rect();
  /**
   * Start, receive and render times plus the refresh category. queryData writes them, onFeedLoaded
   * stamps the receive time, and reportRefreshResult reads them.
   */
  private FrameworkEvents.RefreshResultEvent.Timing refreshStats =
      new FrameworkEvents.RefreshResultEvent.Timing();

  /**
   * Fetches the view parameters asynchronously, then opens search on the main thread with the
   * category, the source tab and, for a category with sub-categories, the selected sub-category
   * name.
   */
  private View.OnClickListener searchClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The observable emits the parameters as a JSONObject, which is delivered on the main thread
      // before the search intent is built.
      getViewEvent(false).getObservable().observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Object>() {
            @Override
            public void onNext(Object value) {
              openSearch((JSONObject) value);
            }

            // Reports the search bar click and then starts the class named by ClassRef. A null
            // parameter object only leaves out the search_source extra.
            private void openSearch(JSONObject jsonObjectEventparams) {
              CategoryItem item = getCategory();

              FrameworkEvents.SearchBarClickEvent event = new FrameworkEvents.SearchBarClickEvent();
              event.mCategoryName = item.getName();
              event.mViewTab = eventParams.getString("view_tab", "");
              EventReporter.report(event);

              Intent intent = new Intent();
              if (jsonObjectEventparams != null) {
                intent.putExtra("search_source", jsonObjectEventparams.toString());
              }
              intent.putExtra("search_tab_source", getCategoryNameForEvent());
              intent.putExtra("category", item.getCategory());
              // The sub-category extra is the current categoryName, which onSubCategorySelected
              // switches to the selected sub-category.
              if (item.subCategoryList != null) {
                intent.putExtra("sub_category", categoryName);
              }
              intent.setClass(hostContext, ClassRef.targetClass);
              ArticleRecentFragment.this.startActivity(intent);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
          });
    }
  };

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  /**
   * The order matters: arguments come first, then saved-state fallbacks, then the "0" default, and
   * then the category item overrides the list style and fills the config mark.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created first, because queryData hands this handler to ArticleQueryThread, which delivers
    // results through it.
    feedHandler = new FeedHandler(this);
    categoryManager = CategoryManager.getInstance(getContext());
    Bundle args = getArguments();
    if (null != args) {
      category = args.getString("category");
      extra = args.getString("extra");
      categoryParameter = args.getString("category_parameter", "");
      categoryConfigMark = args.getString("category_config_mark", "");
      doNotUseMemoryCache = args.getBoolean("do_not_use_memory_cache", false);
    }

    // Category "72" does not listen for category-list changes. onDestroy removes the listener
    // either way.
    if (!TextUtils.equals(category, "72")) {
      categoryManager.addListener(this);
    }
    // Saved state is used only when the arguments gave no category.
    if (StringUtils.isEmpty(category) && savedInstanceState != null) {
      category = savedInstanceState.getString("current_category_name", "");
    }
    if (null != savedInstanceState) {
      listStyle = savedInstanceState.getString("current_category_list_style", "");
    }

    if (StringUtils.isEmpty(category)) {
      category = "0";
    }

    // Example: with no category argument and no saved state, category becomes "0". If
    // CategoryManager knows "0" with a config_mark, that mark is used; otherwise the saved mark,
    // and finally "general".
    CategoryItem item = categoryManager.getCategoryItem(category, getCategoryType());
    if (null != item) {
      listStyle = item.getListStyle();
      if (StringUtils.isEmpty(categoryConfigMark)) {
        categoryConfigMark = item.config_mark;
      }
    }
    if (StringUtils.isEmpty(categoryConfigMark) && null != savedInstanceState) {
      categoryConfigMark = savedInstanceState.getString("current_category_config_mark", "");
    }
    if (StringUtils.isEmpty(categoryConfigMark)) {
      categoryConfigMark = "general";
    }

    if (appData == null) {
      appData = AppData.getInstance();
    }

    // Sets searchEnabled before the adapter asks setupHeaders for its headers.
    updateSearchEntryVisibility();

    String refreshSource = getRefreshSource();
    setClickSource(refreshSource, false);
    // This class's getRefreshSource returns only "click_headline" or "click_category", so here the
    // value is "click_list_page". A subclass returning another source gets "click_other".
    if (!"click_headline".equals(refreshSource) && !"click_category".equals(refreshSource)) {
      eventParams.put("comment_click_by", "click_other");
    } else {
      eventParams.put("comment_click_by", "click_list_page");
    }

    // Read again in onScrolledImpl to decide when scrolling back up shows the tip.
    scrollThreshold = ViewUtils.getScreenHeight(getContext()) / 4;

    if (getContext() != null) {
      frameRateMonitor = new FrameRateMonitor(getContext(), "feed");
    }
  }

  /**
   * A headline category reports "click_headline", any other "click_category".
   */
  protected String getRefreshSource() {
    return isHeadlineCategory() ? "click_headline" : "click_category";
  }

  /**
   * These three keys are read back by onCreate when the fragment is recreated.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("current_category_name", category);
    outState.putString("current_category_config_mark", categoryConfigMark);
    outState.putString("current_category_list_style", listStyle);
  }

  /**
   * Returns and stores whether the search header is shown. Mode "none" hides it, "default" shows
   * it only for three category and type pairs, any other mode shows it, and a missing AppData
   * shows it.
   */
  public boolean updateSearchEntryVisibility() {
    AppData data = this.appData;
    boolean searchEntryVisible = false;
    if (data != null) {
      String searchButtonMode = this.appData.getSearchButtonVersion();
      switch (searchButtonMode) {
        case "none":
          break;
        case "default":
          // && binds tighter than ||, so these are three separate pairs. For example, category
          // "13" with type 1 is visible, and "401" with type 10 is visible only outside the lite
          // version.
          if ("0".equals(category) && getCategoryType() == 0
              || "13".equals(category) && getCategoryType() == 1
              || !AppFeatureCheck.isLiteVersion() && "401".equals(category)
              && getCategoryType() == 10) {
            searchEntryVisible = true;
          }
          break;
        default:
          searchEntryVisible = true;
          break;
      }
    } else {
      searchEntryVisible = true;
    }
    searchEnabled = searchEntryVisible;
    return searchEntryVisible;
  }

  /**
   * The tip controller needs the root view built by initViews. A click on the tip layout hides the
   * bar of the current tag and handles it as a click on that bar.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    initViews(rootView);
    tipController = new ArticleCard(rootView, this);
    refreshTipLayout = rootView.findViewById(com.ss.android.article.pagenewark.R.id.refresh_tip_view_layout);
    // For tag 100 the click reaches onNotifyBarClick, which refreshes from the top with type 3.
    refreshTipLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int barTag = getBarTag();
        hideNotifyBar(barTag);
        onNotifyBarClick(barTag);
      }
    });

    // Registration happens here but unregistering only in onDestroy, so a recreated view would
    // register twice without this check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Two category codes get the swipe layout's own background color.
    if (TextUtils.equals("222", category) || TextUtils.equals("52", category)) {
      refreshLayout.setBackgroundColor(
          getResources().getColor(com.ss.android.media.R.color.swipe_refresh_layout_bg));
    }

    return rootView;
  }

  @Override
  protected int getLayoutId() {
    return FeedLayoutIds.articleListLayout();
  }

  /**
   * Takes the preloaded root view for the current header type, if it is still unattached.
   */
  @Override
  protected View getViewHolder() {
    // Taken only when unattached, because a view that still has a parent cannot be added to
    // another hierarchy. The field is cleared so the preloaded view is used once; null is returned
    // otherwise.
    if (headerType == 0) {
      // The lock is held while the view is checked and taken, so another thread cannot take the
      // same preloaded view.
      synchronized (ViewPreloader.lock) {
        View view = ViewPreloader.preloadedView;
        if (view != null && view.getParent() == null) {
          ViewPreloader.preloadedView = null;
          return view;
        }
      }
    }
    if (headerType == 1) {
      synchronized (CardViewPreloader.lock) {
        View view = CardViewPreloader.preloadedView;
        if (view != null && view.getParent() == null) {
          CardViewPreloader.preloadedView = null;
          return view;
        }
      }
    }
    return null;
  }

  /**
   * True when the first tab is "general" and this is category "0", or the first tab is "video" and
   * this is "13". An empty tab list gives false.
   */
  private boolean isHeadlineCategory() {
    if (categoryManager != null && !categoryManager.tabs.isEmpty()) {
      String categoryType = categoryManager.tabs.get(0);
      if ("general".equals(categoryType) && "0".equals(getCategory().category)
          || "video".equals(categoryType) && "13".equals(getCategory().category)) {
        return true;
      }
    }
    return false;
  }

  protected boolean isSearchButtonVisible() {
    return !AppFeatureCheck.isLiteVersion();
  }

  /**
   * Listeners and the first load are set up here, once the view and adapter exist.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupListeners();
  }

  /**
   * add listeners & other initiations
   */
  private void setupListeners() {
    // Runs once after activity creation: the cached list first, and a query when it is missing.
    // Type 9 marks a load while nothing has been loaded from the cache.
    if (canLoadOnResume()) {
      if (!hasLoadedCache) {
        setRefreshType(9);
      }
      if (!loadCachedList()) {
        requestSeq++;
        queryData();
      }
    }

    // The current user id is stored, so checkUserChanged reports a change only after this point.
    lastTopTimestamp = accountInfo.getUserId();
    firstLoad = true;
    setRefreshType(0);
    hasBeenPrimary = false;

    FragmentActivity activity = getActivity();
    if (activity instanceof PrimaryPageChecker) {
      ((PrimaryPageChecker) activity).registerPage(this);
    }
    // A page counts as a main-page tab only inside MainPageActivity, and not for category name
    // "401".
    isMainPageTab = activity instanceof MainPageActivity && !"401".equals(categoryName);

    // Category "13" shows the notify bar without side margins.
    if ("13".equals(category)) {
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) notifyView.getLayoutParams();
      lp.leftMargin = 0;
      lp.rightMargin = 0;
    }

    // A header click scrolls to the top and refreshes with type 4, which queryData reports as the
    // "last_read" source and "Click Last Read".
    adapter.setHeaderClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        restoreListPosition(-1, true);
        setRefreshType(4);
        recyclerView.smoothScrollToPosition(0);
        refreshFromTop();
        if (refreshListener != null) {
          refreshListener.onRefreshAction("onPullRefresh");
        }
      }
    });

    // The start time is stamped before the query, so reportRefreshResult measures the pull from
    // the gesture. Type 5 is reported as "Pull Down".
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        refreshStats.startTime = System.currentTimeMillis();
        hideNotifyBar(getBarTag());
        setRefreshType(5);
        refreshAndNotify();
      }
    });
  }

  /**
   * Starts the load first and then tells EventBus subscribers that a pull refresh happened.
   */
  private void refreshAndNotify() {
    refreshOrLoad();

    EventBus.getDefault().post(new PullToRefreshEvent());

    if (!hasRefreshed) {
      hasRefreshed = true;
    }
  }

  /**
   * Reports the refresh outcome to the event reporter and the monitor. A result whose receive
   * duration is 0 or above 23 000 ms, for example 30 000, is not reported; a null result reports
   * nothing.
   */
  private void reportRefreshResult(boolean success, ArticleQueryObj result) {
    if (result == null) {
      return;
    }

    // The duration between the start and receive stamps as computeDuration gives it; totalDuration
    // runs up to the render stamp.
    long duration = computeDuration(refreshStats.receiveTime, refreshStats.startTime);
    long totalDuration = computeDuration(refreshStats.renderTime, refreshStats.startTime);
    if (duration <= MAX_REFRESH_DURATION_MS && duration != 0L) {
      try {
        FrameworkEvents.RefreshResultEvent e = new FrameworkEvents.RefreshResultEvent();
        e.mDuration = duration;
        e.mTotalDuration = totalDuration;
        e.mResult = success ? "success" : "fail";
        e.mRefreshCategory = refreshStats.refreshCategory;
        e.mFailureType = result.failureType;
        e.mCategoryName = result.category;
        e.mCategoryParameter = result.categoryParameter;

        EventReporter.reportEvent(this.hostContext, e);
        reportRefreshMonitor(e);
      } catch (Exception ignored) {
        Crashlytics.logException(ignored);
      }
    }
  }

  /**
   * Sends the duration, failure type, refresh category and result as a JSON log under the event's
   * tag name.
   */
  private void reportRefreshMonitor(FrameworkEvents.RefreshResultEvent event) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("duration", event.mDuration);
      jsonObject.put("failure_type", event.mFailureType);
      jsonObject.put("refresh_category", event.mRefreshCategory);
      jsonObject.put("result", event.mResult);
      MonitorUtils.monitorCommonLog(event.getTagName(), jsonObject, null);
    } catch (Throwable ignored) {
      Crashlytics.logException(ignored);
    }
  }

  /**
   * Drops the tip anchor view, which belongs to the destroyed view hierarchy.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  @Override
  public void onResume() {
    super.onResume();
    handleResumeRefresh();
  }

  /**
   * The resume sequence: restore last-read values, decide between a restore from the detail cache,
   * a first load, a forced category refresh, a user-change query or an automatic refresh, and then
   * update the tip. Each path that loads clears shouldAutoRefresh, so at most one of them queries.
   */
  private void handleResumeRefresh() {
    if (eventTracker != null && isPrimaryPage()) {
      eventTracker.trackEvent("return");
    }

    // The stored last-read entry of this category restores the last read time, refresh time and
    // behot time used by the marker logic.
    if (appData.isLastReadRefreshEnabled()) {
      LastReadDataManager.LastReadEntry entry = appData.getLastReadDataManager().getEntry(categoryName);
      if (entry != null) {
        lastReadTime = entry.time;
        lastRefreshTimeValue = entry.pendingTime;
        behotTime = entry.behotTime;
      }
    }

    // The first resume follows setupListeners, which already loaded, so no automatic refresh is
    // made; later resumes may make one.
    boolean shouldAutoRefresh;
    if (firstLoad) {
      firstLoad = false;
      shouldAutoRefresh = false;
    } else {
      shouldAutoRefresh = true;
    }

    int oldIndex = -1;

    if (forceCategoryRefresh) {
      String newMark = categoryManager.defaultConfigMark;
      if (!StringUtils.isEmpty(newMark)) {
        refreshCategoryMark = newMark;
      }
    }

    // After the detail screen, its cached feed state replaces the list only when it holds strictly
    // more cells and shouldRequestFeed agrees. For example, 20 cells on screen and 40 cached
    // copies the cached state; 20 cached keeps the list and only restores the offset.
    if (needsReload && !isRefreshing) {
      FeedState cachedFeedState = appData.getFeedState(getListType(), categoryName);
      boolean restored;
      if (null != cachedFeedState && null != cachedFeedState.articles
          && cachedFeedState.articles.size() >= articleItems.size()) {
        oldIndex = cachedFeedState.offset;
        if (cachedFeedState.articles.size() > articleItems.size()
            && cachedFeedState.shouldRequestFeed(cachedFeedState.articles, accountInfo)) {
          feedState.copyFrom(cachedFeedState);
          articleItems.clear();
          articleItems.addAll(cachedFeedState.articles);
          if (null != adapter) {
            oldIndex = adjustPosition(oldIndex);
            restored = true;
          } else {
            restored = false;
          }
          forceCategoryRefresh = false;
        } else {
          restored = false;
        }
      } else {
        restored = false;
      }

      // Marks AppData's cached feed state as consumed, whether or not it was used.
      appData.consumeFeedStateChange();
      // When nothing was copied, only the scroll position is restored, from the cached offset or
      // -1.
      if (!restored) {
        restoreListPosition(oldIndex, false);
      }

      shouldAutoRefresh = false;
    }

    // An empty list loads, from the cache or by query, when this page may load now. A pending
    // forced category refresh instead refreshes from the top.
    if (articleItems.isEmpty() && !isRefreshing && !forceCategoryRefresh) {
      if (canLoadOnResume()) {
        if (!hasLoadedCache) {
          setRefreshType(9);
        }
        if (!loadCachedList()) {
          queryData();
        }
      }
      shouldAutoRefresh = false;
    } else if (forceCategoryRefresh) {
      applyCategoryRefresh();
      shouldAutoRefresh = false;
    }
    forceCategoryRefresh = false;

    // A user change since the last check queries again with pendingRefreshFlag, so the next
    // non-empty result replaces the old user's list.
    if (canLoadOnResume()) {
      if (checkUserChanged() && !isRefreshing && !refreshOnResume && !articleItems.isEmpty()
          && NetworkMonitor.getInstance().isNetworkAvailable()) {
        pendingRefreshFlag = true;
        // feedFlag is 0 for a logged-in user and 1 otherwise, the same rule used wherever
        // feedState is reset for a new query.
        if (accountInfo.isLogin()) {
          feedState.feedFlag = 0;
        } else {
          feedState.feedFlag = 1;
        }
        if (!hasLoadedCache) {
          setRefreshType(9);
        }
        queryData();
        shouldAutoRefresh = false;
      }
    } else {
      shouldAutoRefresh = false;
    }

    needsReload = false;
    // The automatic refresh needs every condition: idle, a non-empty list, no pending sign-in
    // refresh, a PrimaryPageChecker host, a network, and no recent refresh of this category. It is
    // reported as type 2, "auto".
    if (!isRefreshing && shouldAutoRefresh && !articleItems.isEmpty() && !refreshOnResume
        && getActivity() instanceof PrimaryPageChecker
        && NetworkMonitor.getInstance().isNetworkAvailable()
        && !appData.isCategoryRecentlyRefreshed(category, getCategoryType())) {
      setRefreshType(2);
      isPullingToRefresh = true;
      refreshStats.startTime = System.currentTimeMillis();
      queryData();
    }

    // Posts the tip visibility for a filled primary page, then schedules the periodic tip check.
    if (!isRefreshing && !articleItems.isEmpty() && isPrimaryPage()) {
      updateTipVisibility(true);
    }
    scheduleTipUpdate(false);

    updateTipVisibility(false);
    // The first resume resets the video scroll state and rebinds the visible items 500 ms later,
    // and only if the page is primary then.
    if (firstResume) {
      firstResume = false;
      if (recyclerView != null) {
        recyclerView.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (isPrimaryPage()) {
              resetScrollPosition();
              refreshVisibleItems();
            }
          }
        }, 500L);
      }
    }
    // The sign-in or activity-result refresh has been honored by skipping the automatic paths
    // above.
    if (refreshOnResume) {
      refreshOnResume = false;
    }
  }

  private boolean canLoadOnResume() {
    // Pages that are not primary still load when preloading is enabled, unless they defer loading.
    return isPrimaryPage() || (!shouldDeferDataLoad() && AppData.getInstance().isPreloadEnabled());
  }

  /** A page that returns true loads its list only once it is the primary page. */
  protected boolean shouldDeferDataLoad() {
    return false;
  }

  /** Called when a query's result has been applied; manually is set for a pull to refresh. */
  protected void onRefreshFinished(boolean manually) {
  }

  /**
   * Reuses AppData's memory copy only when its config mark matches this category's, ignoring case
   * ("General" matches "general"). It copies the cells, takes topTime as the refresh time, sets
   * feedFlag and notifies the adapter, and returns whether the list was filled.
   */
  protected boolean loadCachedList() {
    if (doNotUseMemoryCache) {
      return false;
    }
    boolean isLoaded = false;
    // Keyed by list type and categoryName, the same key saveListToCache and onItemClick write.
    FeedState cachedData = appData.getFeedState(getListType(), categoryName);
    if (null != cachedData && !cachedData.articles.isEmpty()
        && null != cachedData.configMark && cachedData.configMark.equalsIgnoreCase(categoryConfigMark)) {
      feedState.copyFrom(cachedData);
      articleItems.clear();
      articleItems.addAll(cachedData.articles);
      lastRefreshTimeValue = cachedData.topTime;
      if (accountInfo.isLogin()) {
        feedState.feedFlag = 0;
      } else {
        feedState.feedFlag = 1;
      }
      notifyDataChanged();
      hasLoadedCache = true;
      isLoaded = true;
    }
    return isLoaded;
  }

  /**
   * Stops the periodic tip message and dismisses the tip card before the base pause.
   */
  @Override
  public void onPause() {
    cancelAutoRefreshTimer();
    dismissTipCard();
    super.onPause();
  }

  /**
   * The adapter is dropped and any running loader is cancelled, so a late reply finds no list to
   * update. EventBus and the category listener are released here rather than in onDestroyView.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    adapter = null;
    cancelPendingLoad();

    EventBus.getDefault().unregister(this);
    if (null != categoryManager) {
      categoryManager.removeListener(this);
    }
    if (null != bounceAnimator && bounceAnimator.isStarted()) {
      bounceAnimator.cancel();
    }
  }

  /**
   * The loader may already be collected, since it is held weakly. The reference is cleared in
   * every case.
   */
  private void cancelPendingLoad() {
    ArticleQueryThread asyncLoader;
    if (null != asyncLoaderRef) {
      asyncLoader = asyncLoaderRef.get();
    } else {
      asyncLoader = null;
    }
    if (null != asyncLoader) {
      asyncLoader.cancel();
    }
    asyncLoaderRef = null;
  }

  /**
   * Returns true when the logged-in user changed since the last check.
   */
  boolean checkUserChanged() {
    // Also reports a logout once. Example: stored 42 and now logged in as 57 stores 57 and returns
    // true. A logout after that stores -1 and returns true, and a second logged-out call returns
    // false.
    if (null != accountInfo && accountInfo.isLogin()) {
      if (lastTopTimestamp != accountInfo.getUserId()) {
        lastTopTimestamp = accountInfo.getUserId();
        return true;
      }
    } else if (lastTopTimestamp > 0L) {
      lastTopTimestamp = -1L;
      return true;
    }
    return false;
  }

  /**
   * Without a PrimaryPageChecker the page counts as primary.
   */
  @Override
  public boolean isPrimaryPage() {
    if (primaryPageChecker != null) {
      return primaryPageChecker.isPrimaryPage(this);
    }
    return true;
  }

  /**
   * Waits 800 ms and then rebinds the visible items, only if the page is still primary and
   * visible, clearing isVideoAdShowing first.
   */
  @Override
  protected void updateVideoState() {
    if (recyclerView != null) {
      recyclerView.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (isPrimaryVisible()) {
            isVideoAdShowing = false;
            refreshVisibleItems();
          }
        }
      }, 800L);
    }
  }

  /**
   * needsHeaderUpdate is set by onFeedLoaded after a successful load-more. Video players on the
   * visible feed cards are released, breaking cards stop playing, and showing stream pre-roll ads
   * are released. The scroll state is reset in every case.
   */
  @Override
  protected void clearVideoHolders() {
    if (needsHeaderUpdate) {
      needsHeaderUpdate = false;
      if (videoController != null && !videoController.isReleased()) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
          View child = recyclerView.getChildAt(i);
          if (child != null) {
            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(child);
            if (holder instanceof FeedItemHolder.FeedItemViewHolder) {
              FeedItemHolder.FeedItemViewHolder feedItemViewHolder = (FeedItemHolder.FeedItemViewHolder) holder;
              if (feedItemViewHolder.getFeedItem() instanceof FeedItemCard) {
                FeedItemCard feedItemCard = (FeedItemCard) feedItemViewHolder.getFeedItem();
                Article article = feedItemCard.article;
                if (article != null && article.isVideoArticle()) {
                  feedItemCard.releaseVideo();
                }
                // A feed card has been handled, so the card-holder check below is skipped for this
                // child.
                continue;
              }
            }
            if (holder instanceof BaseCardItem.CardViewHolder) {
              BaseCardItem.CardViewHolder cardViewHolder = (BaseCardItem.CardViewHolder) holder;
              if (cardViewHolder.getItem() instanceof BreakingCard) {
                ((BreakingCard) cardViewHolder.getItem()).stopPlaying();
              }
            }
          }
        }
      }
      // Stream ads are released even when no video controller is active.
      for (int i = 0; i < recyclerView.getChildCount(); i++) {
        View child = recyclerView.getChildAt(i);
        if (child != null) {
          RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(child);
          if (holder instanceof FeedItemHolder.FeedItemViewHolder) {
            FeedItemHolder.FeedItemViewHolder feedItemViewHolder = (FeedItemHolder.FeedItemViewHolder) holder;
            if (feedItemViewHolder.getFeedItem() instanceof FeedItemCard) {
              FeedItemCard feedItemCard = (FeedItemCard) feedItemViewHolder.getFeedItem();
              Article fArticle = feedItemCard.article;
              if (null != fArticle && null != fArticle.mStreamPreRollAd && fArticle.mStreamPreRollAd.isShowing()) {
                feedItemCard.releaseStreamAd();
              }
            }
          }
        }
      }
    }
    resetScrollPosition();
    isVideoAdShowing = true;
  }

  /**
   * Lets the next visible video become the autoplay header again.
   */
  private void resetScrollPosition() {
    videoHeaderIndex = -1;
    autoPlayEnabled = true;
  }

  /**
   * Saves the list and paging state to AppData so that resume, detail and other pages can reuse
   * it. Only an active fragment with at least one cell saves.
   */
  private void saveListToCache() {
    if (!isActive()) {
      return;
    }
    // For category type 0, the article shown as a tip card is appended back to articleItems before
    // saving, and the card is marked unbound.
    if (getCategoryType() == 0 && tipController != null && tipController.bound) {
      articleItems.add(tipController.getArticle());
      tipController.bound = false;
    }
    // trimCacheData may replace feedState.articles and its paging bounds before the save.
    trimCacheData(feedState, articleItems);

    if (articleItems.isEmpty()) {
      return;
    }
    // Offset -1 stores no scroll position, unlike onItemClick, which stores the clicked position.
    feedState.offset = -1;

    appData.saveFeedState(feedState, getListType(), categoryName, categoryConfigMark);
  }

  /**
   * Below 40 cells, feedState keeps the very list object passed in. From 40 on, it gets a new list
   * of the first 40, hasMore is set so the rest can be loaded again, and topTime becomes the
   * largest behotTime among them.
   */
  private void trimCacheData(FeedState cachedData, List<CellRef> articleData) {
    if (articleData.size() < MAX_CACHED_CELLS) {
      cachedData.articles = articleData;
    } else {
      List<CellRef> dataList = new ArrayList<>();
      long behot = 0L;
      long lastTime = Long.MAX_VALUE;
      for (int i = 0; i < MAX_CACHED_CELLS; i++) {
        CellRef data = articleData.get(i);
        dataList.add(data);
        if (data.behotTime > behot) {
          behot = data.behotTime;
        } else if (data.behotTime < lastTime) {
          lastTime = data.behotTime;
        }
        cachedData.articles = dataList;
        cachedData.hasMore = true;
        cachedData.bottomTime = lastTime;
        cachedData.topTime = behot;
      }
    }
  }

  /**
   * Request 110 is the detail screen started from onItemClick. 3288 returns ids whose digg was
   * undone, and 9898 asks for a refresh on resume.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 110) {
      if (resultCode != Activity.RESULT_OK) {
        return;
      }
      if (appData == null) {
        return;
      }
      InterstitialAdHelper.getInstance(hostContext).onDetailExit();
      // The next resume restores the list from the feed state the detail screen left in AppData.
      needsReload = true;
      // With a live video cell, the state loaded for the named category is copied in, and the list
      // scrolls to the returned cell if its index is valid and the adapter still holds it.
      if (hasLiveVideoCell() && data != null) {
        if (data.hasExtra("live_video_more_loaded")) {
          String loadedCategory = data.getStringExtra("live_video_more_loaded");
          feedState.copyFrom(appData.getFeedState(getListType(), loadedCategory));
          adapter.updateCells(articleItems);
        }
        if (data.hasExtra("live_video_position")) {
          int pos = data.getIntExtra("live_video_position", 0);
          if (pos >= 0 && pos < articleItems.size()) {
            CellRef cell = articleItems.get(pos);
            int adapterPos = adapter.getAdapterPosition(cell);
            if (adapterPos >= 0) {
              recyclerView.scrollToPosition(adapterPos);
            }
          }
        }
      }
    } else if (requestCode == 3288) {
      // Each returned id that matches a dugg article removes the user's digg, lowers the count by
      // one and posts a DiggUpdateEvent. Ids are matched against every cell in turn.
      if (articleItems.size() > 0 && data != null && data.hasExtra("ext_undig_id_list")) {
        long[] idList = data.getLongArrayExtra("ext_undig_id_list");
        if (idList != null) {
          for (long id : idList) {
            for (CellRef cell : articleItems) {
              if (cell != null && cell.article != null && cell.article.mItemId == id && cell.article.mUserDigg) {
                cell.article.mUserDigg = false;
                cell.article.mDiggCount--;
                EventBus.getDefault().post(new DiggUpdateEvent(2, cell.article.getItemKey()));
              }
            }
          }
        }
      }
    } else if (requestCode == 9898) {
      refreshOnResume = true;
    }
  }

  /**
   * A data change while a request runs is ignored. Otherwise it refreshes from the top with type 7
   * ("Click Category") when refresh is true, and type 1 ("Click Refresh") when false.
   */
  @Override
  public void onDataChanged(boolean refresh) {
    if (!isActive()) {
      return;
    }
    if (isRefreshing) {
      return;
    }

    setRefreshType(refresh ? 7 : 1);
    refreshFromTop();
    if (refreshListener != null) {
      refreshListener.onRefreshAction("onPullRefresh");
    }
  }

  /**
   * Back is consumed only when a video controller exists and handles it.
   */
  @Override
  public boolean onBackPressed() {
    return videoController != null && videoController.onBackPressed();
  }

  /**
   * Runs when the page becomes primary. A user change with cells on screen wipes the list and
   * queries again. An empty list loads from the cache or the network, and a filled list is
   * refreshed with type 2 only when the category was not refreshed recently.
   */
  @Override
  public void onLoadStart() {
    if (eventTracker != null) {
      eventTracker.trackEvent("change_channel");
    }
    resetScrollPosition();

    if (null != recyclerView) {
      refreshVisibleItems();
    }

    if (!isActive()) {
      return;
    }
    Logger.debug("ArticleRecentFragment", "onSetAsPrimaryPage " + category + " " + isRefreshing);
    // Called before the isRefreshing check, so a user change is recorded even when this call
    // cannot query.
    boolean bNeedQuery = checkUserChanged();

    if (isRefreshing) {
      updateTipVisibility(false);
      scheduleTipUpdate(false);
      return;
    }

    if (!hasBeenPrimary) {
      hasBeenPrimary = true;
    }
    boolean hasLoadedData;
    // The wipe needs a network, so that the old list is not cleared while offline.
    if (bNeedQuery && !articleItems.isEmpty() && NetworkMonitor.getInstance().isNetworkAvailable()) {
      articleItems.clear();
      feedState.reset();
      Logger.info("ArticleRecentFragment", "reset listData, onSetAsPrimaryPage");
      notifyDataChanged();
      if (accountInfo.isLogin()) {
        feedState.feedFlag = 0;
      } else {
        feedState.feedFlag = 1;
      }
      queryData();
      hasLoadedData = false;
    } else {
      // needsLoad selects a load. With cells on screen but an empty categoryName, no load is made.
      boolean needsLoad;
      if (articleItems.isEmpty()) {
        if (!hasLoadedCache) {
          setRefreshType(9);
        }
        needsLoad = true;
      } else if (!StringUtils.isEmpty(categoryName)) {
        needsLoad = !appData.isCategoryRecentlyRefreshed(category, getCategoryType());
        if (needsLoad && NetworkMonitor.getInstance().isNetworkAvailable()) {
          setRefreshType(2);
        } else {
          needsLoad = false;
        }
      } else {
        needsLoad = false;
      }

      if (!needsLoad) {
        hasLoadedData = true;
      } else {
        if (!loadCachedList()) {
          queryData();
        }
        hasLoadedData = false;
      }
    }
    // The tip is posted with firstTime true only when this call loaded nothing.
    if (hasLoadedData) {
      updateTipVisibility(true);
    } else {
      updateTipVisibility(false);
    }
    scheduleTipUpdate(false);

    if (adapter != null) {
      adapter.onPageShown();
    }
  }

  /**
   * Rebinds the visible rows. Example: first visible 3 and last 7 give bindVisibleItems(2, 0, 5).
   * A staggered grid is not handled.
   */
  protected void refreshVisibleItems() {
    if (recyclerView != null && layoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
      bindVisibleItems(linearLayoutManager.findFirstVisibleItemPosition() - 1, 0,
          linearLayoutManager.findLastVisibleItemPosition()
              - linearLayoutManager.findFirstVisibleItemPosition() + 1);
    }
  }

  /**
   * Schedules the periodic tip update; when not periodic, the delay accounts for the time
   * since the last tip update.
   */
  private void scheduleTipUpdate(boolean periodic) {
    // Only the primary page schedules tip updates, and each branch first removes the queued
    // message so at most one is pending.
    if (isPrimaryPage()) {
      if (periodic) {
        eventHandler.removeMessages(MSG_TIP_UPDATE_PERIODICAL);
        eventHandler.sendEmptyMessageDelayed(MSG_TIP_UPDATE_PERIODICAL, appData.getCategoryTipInterval() * 1000L);
      } else {
        RefreshTipInfo tipInfo = appData.getRefreshTipInfo(categoryName, false, false, getCategoryNameForEvent());
        // With an interval of 600 s: no tip info waits 600 s, a last update 700 s ago fires after
        // 100 ms, and one 100 s ago waits the remaining 500 s.
        long current = System.currentTimeMillis();
        if (null == tipInfo) {
          eventHandler.removeMessages(MSG_TIP_UPDATE_PERIODICAL);
          eventHandler.sendEmptyMessageDelayed(MSG_TIP_UPDATE_PERIODICAL, appData.getCategoryTipInterval() * 1000L);
        } else if (current - tipInfo.lastUpdateTime > appData.getCategoryTipInterval() * 1000L) {
          eventHandler.removeMessages(MSG_TIP_UPDATE_PERIODICAL);
          eventHandler.sendEmptyMessageDelayed(MSG_TIP_UPDATE_PERIODICAL, 100L);
        } else {
          eventHandler.removeMessages(MSG_TIP_UPDATE_PERIODICAL);
          eventHandler.sendEmptyMessageDelayed(MSG_TIP_UPDATE_PERIODICAL,
              appData.getCategoryTipInterval() * 1000L - (current - tipInfo.lastUpdateTime));
        }
      }
    }
  }

  /**
   * Removes the queued periodic tip message; the tip is then not updated until the next schedule.
   */
  private void cancelAutoRefreshTimer() {
    eventHandler.removeMessages(MSG_TIP_UPDATE_PERIODICAL);
  }

  /**
   * Runs when the page stops being primary. It releases the video controller and pre-roll and sets
   * both to null, so the next primary page starts them fresh.
   */
  @Override
  public void onLoadEnd() {
    Logger.debug("ArticleRecentFragment", "onUnsetAsPrimaryPage " + category + " " + isRefreshing);
    if (adapter != null) {
      adapter.onPageHidden();
    }
    cancelAutoRefreshTimer();
    if (videoController != null && !videoController.isReleased()) {
      videoController.release(true);
      videoController = null;
    }
    if (preRollController != null) {
      preRollController.stop();
      preRollController = null;
    }
  }

  /**
   * Never null: a placeholder item is built when none was set.
   */
  @Override
  public CategoryItem getCategory() {
    return getCategoryItemOrDefault();
  }

  /**
   * Shows the stream refresh tip for the given category.
   */
  public void onRefreshTipUpdate(String refreshCategoryId, String refreshTip) {
    // Applied only to this category, on the primary page, and not during a pull refresh, whose
    // result replaces the tip.
    if (!isActive()) {
      return;
    }
    if (!StringUtils.isEmpty(refreshCategoryId) && refreshCategoryId.equals(category)) {
      if (!isPrimaryPage()) {
        return;
      }
      if (isRefreshing && isPullingToRefresh) {
        return;
      }

      updateTipVisibility(true);
      RefreshTipInfo tipInfo = appData.getRefreshTipInfo(refreshCategoryId, false, false, getCategoryNameForEvent());

      if (!StringUtils.isEmpty(refreshTip)) {
        // The bar is shown again unless it already shows this tip under tag 100.
        Object tag = notifyView.getTag();
        int refreshMode = tag instanceof Integer ? ((Integer) tag).intValue() : -1;
        if (refreshMode != 100 || !refreshTip.contentEquals(notifyView.getText())) {
          // The tip duration is in seconds and defaults to 15. For example, 8 shows the bar for
          // 8000 ms.
          long duration = tipInfo != null && tipInfo.tipDuration > 0L ? tipInfo.tipDuration : 15L;
          showNotifyBar(100, refreshTip, 0, true, duration * 1000L, true, 0);
        }
      }
      // A tip shown here starts a full periodic interval.
      scheduleTipUpdate(true);
    }
  }

  /**
   * An inactive fragment drops every message. The periodic tip message updates the tip and queues
   * itself again, and all others go to the base handler.
   */
  @Override
  public void handleMsg(Message msg) {
    if (!isActive()) {
      return;
    }
    if (msg.what != MSG_TIP_UPDATE_PERIODICAL) {
      super.handleMsg(msg);
    } else {
      updateTipVisibility(true);
      scheduleTipUpdate(true);
    }
  }

  /**
   * Posts a TipVisibilityEvent for this category type, hidden when the list is empty or the tip
   * text is empty. Null tip info posts nothing.
   */
  void updateTipVisibility(boolean firstTime) {
    RefreshTipInfo tipInfo = appData.getRefreshTipInfo(category, false, firstTime, getCategoryNameForEvent());
    if (null != tipInfo) {
      String tip;
      if (articleItems.isEmpty()) {
        tip = null;
      } else {
        tip = tipInfo.tipText;
      }

      if (TextUtils.isEmpty(tip)) {
        EventBus.getDefault().post(new TipVisibilityEvent(getCategoryType(), false, null));
      } else {
        EventBus.getDefault().post(new TipVisibilityEvent(getCategoryType(), true, tip));
      }
    }
  }

  /**
   * Tag 100 is drawn in this fragment's refresh tip layout instead of the base bar; every other
   * tag goes to the base class.
   */
  @Override
  protected void showNotifyBar(int barTag, String barText, int barTextId, boolean dismiss, long dismissDelay,
      boolean postBarMessage, int tipNum) {
    if (barTag == 100) {
      if (!isActive() || null == refreshTipLayout || null == notifyView) {
        return;
      }
      // Either non-empty text or a positive resource id is needed; the id wins when both are
      // given.
      if (StringUtils.isEmpty(barText) && barTextId <= 0) {
        return;
      }
      // When the tip would cover the anchor item while a video controller is active, the tip is
      // animated away instead of shown.
      computeTipRect();
      if (isTipOverlappingVisible() && videoController != null && !videoController.isReleased()) {
        animateRefreshTip(false);
        return;
      }

      // The tag lets onRefreshTipUpdate and the layout click tell that tag 100 is showing.
      notifyView.setTag(Integer.valueOf(barTag));
      eventHandler.removeCallbacks(tipHideRunnable);
      // The pending hide and any visible base bar are removed before the new text appears.
      if (notifyView.getVisibility() == View.VISIBLE) {
        hideNotifyBar(0);
      }

      ViewUtils.setVisibility(refreshTipLayout, View.VISIBLE);
      TextView refreshTipView =
          (TextView) refreshTipLayout.findViewById(com.ss.android.article.pagenewark.R.id.refresh_tip_view);
      if (null != refreshTipView) {
        if (barTextId <= 0) {
          refreshTipView.setText(barText);
        } else {
          refreshTipView.setText(barTextId);
        }
      }
      // tipHideRunnable hides the tip after dismissDelay milliseconds.
      if (dismiss) {
        eventHandler.postDelayed(tipHideRunnable, dismissDelay);
      }
    } else {
      super.showNotifyBar(barTag, barText, barTextId, dismiss, dismissDelay, postBarMessage, tipNum);
    }
  }

  /**
   * True when the anchor item's screen rectangle intersects the tip's cached rectangle; with no
   * anchor view the result is false.
   */
  private boolean isTipOverlappingVisible() {
    Rect itemRect = getTipRect();
    if (null != itemRect) {
      Rect visibilityRect = getTipRect();
      return null != visibilityRect && Rect.intersects(visibilityRect, tipRect);
    }
    return false;
  }

  /**
   * "waterfall" gives two vertical columns, and any other style a single linear list.
   */
  @Override
  protected RecyclerView.LayoutManager createLayoutManager() {
    return "waterfall".equals(listStyle)
        ? new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        : new LinearLayoutManager(hostContext);
  }

  /**
   * Tag 100 hides the base bar with tag 0 only if it is visible. Other tags hide through the base
   * class and then apply a pending tip shift. The tip layout is animated out in every case.
   */
  @Override
  protected void hideNotifyBar(int barTag) {
    if (barTag == 100) {
      eventHandler.removeCallbacks(tipHideRunnable);
      if (null != notifyView && notifyView.getVisibility() == View.VISIBLE) {
        super.hideNotifyBar(0);
      }
    } else {
      super.hideNotifyBar(barTag);
      if (needsTipShift) {
        needsTipShift = false;
        scrollToFirstItem();
      }
    }
    // animateTipHide returns at once when the tip layout is already gone.
    animateTipHide();
  }

  /**
   * Shrinks and fades the tip layout over 100 ms and then sets it to GONE. The reversed
   * zero-length animators put scale and alpha back to 1 for the next show.
   */
  private void animateTipHide() {
    if (refreshTipLayout == null || refreshTipLayout.getVisibility() == View.GONE) {
      return;
    }

    // A queued hide could otherwise fire again after this hide.
    eventHandler.removeCallbacks(tipHideRunnable);

    final ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(refreshTipLayout, "scaleX", 1f, 0.3f);
    final ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(refreshTipLayout, "alpha", 1f, 0f);
    AnimatorSet set = new AnimatorSet();
    set.setDuration(100L);
    set.playTogether(scaleXAnimator, alphaAnimator);
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        ViewUtils.setVisibility(refreshTipLayout, View.GONE);
        animation.removeListener(this);
        animation.setDuration(0L);
        // restore the layout for its next appearance
        scaleXAnimator.reverse();
        alphaAnimator.reverse();
      }
    });
    set.start();
  }

  /**
   * A tip bar click refreshes from the top with type 3, reported as the "tip" source; a click
   * during a refresh does nothing.
   */
  @Override
  protected void onNotifyBarClick(int barTag) {
    if (barTag != 100) {
      super.onNotifyBarClick(barTag);
    } else if (isActive() && !isRefreshing) {
      setRefreshType(3);
      refreshFromTop();
      if (refreshListener != null) {
        refreshListener.onRefreshAction("onPullRefresh");
      }
    }
  }

  /**
   * While a request that is not a load-more runs, this only toasts, stops the spinner and resets
   * the type. Otherwise it queries as a pull, and a user change since the last check clears the
   * old list once data arrives.
   */
  public void refreshOrLoad() {
    if (isRefreshing && !isBlankRefresh) {
      showToastMessage(com.ss.android.R.string.ss_hint_loading);
      refreshLayout.setRefreshing(false);
      // Dismiss screen location dialog
      if (InitChecker.isShowingLocationDialog(getActivity())) {
        InitChecker.dismissLocationDialog(getActivity());
      }
      setRefreshType(0);
      return;
    }
    isPullingToRefresh = true;
    updateFooter(false);
    // pendingRefreshFlag makes clearIfPending drop the previous user's cells when the next
    // non-empty result arrives.
    if (checkUserChanged() && !articleItems.isEmpty()) {
      pendingRefreshFlag = true;
      if (accountInfo.isLogin()) {
        feedState.feedFlag = 0;
      } else {
        feedState.feedFlag = 1;
      }
    }
    queryData();
  }

  /**
   * This method should be called when user clicked the tab to refresh
   *
   * @param isAutoBarChecked is auto bar checked
   */
  public void refreshByTabClick(boolean isAutoBarChecked) {
    refreshWithType(8, isAutoBarChecked);
  }

  /**
   * Type 2 is reported as "auto", and queryData posts no UserRefreshEvent for it.
   */
  public void refreshAuto() {
    refreshWithType(2, false);
  }

  /**
   * Type 11 is reported as "blank_page_guide".
   */
  public void refreshFromBlankPage() {
    refreshWithType(11, false);
  }

  /**
   * This method should be called when user pressed the back key to refresh
   *
   * @param isAutoBarChecked is auto bar checked
   */
  public void refreshByBackKey(boolean isAutoBarChecked) {
    refreshWithType(10, isAutoBarChecked);
  }

  /**
   * prepareRefresh runs first with the type. A busy page only resets the type, dismissing the
   * location dialog except for a tab click (type 8). An idle page refreshes from the top and
   * notifies the refresh listener.
   */
  private void refreshWithType(int refreshType, boolean isAutoBarChecked) {
    prepareRefresh(refreshType, isAutoBarChecked);
    if (isRefreshing && !isBlankRefresh) {
      // Dismiss screen location dialog
      if (InitChecker.isShowingLocationDialog(getActivity()) && refreshType != 8) {
        InitChecker.dismissLocationDialog(getActivity());
      }
      setRefreshType(0);
    } else {
      refreshFromTop();
      if (refreshListener != null) {
        refreshListener.onRefreshAction("onPullRefresh");
      }
    }
  }

  /**
   * refresh from top and show refresh animation
   */
  private void refreshFromTop() {
    // The tip bar is hidden, and the list jumps to 0 only when the first visible position is not
    // the first row after the headers.
    hideNotifyBar(getBarTag());
    if (null != adapter && adapter.getHeaderCount() != LayoutManagerUtils.findFirstVisibleItemPosition(layoutManager)) {
      recyclerView.scrollToPosition(0);
    }
    if (null != refreshLayout && !refreshLayout.isRefreshing()) {
      refreshLayout.setRefreshing(true);
    }
    refreshOrLoad();
  }

  @Override
  public BaseEvent getBaseEvent() {
    return getChannelEvent();
  }

  /** An article of the list is opened; a page that reports its own click events overrides it. */
  protected void reportArticleClick(CellRef cellRef, Article article) {
  }

  /**
   * Resolves the article to open, saves the list for the detail screen and launches it with
   * request code 110. Cells of type 11 open items[loadedIndex], type 21 subCells[pageIndex] with
   * that cell's log extra, type 30 subCells[pageCount], and others their own article; a missing
   * entry returns.
   */
  @Override
  protected void onItemClick(int position, CellRef cell, View view, boolean isVideoComment,
      Bundle extraBundle) {
    if (getActivity() == null || cell == null) {
      return;
    }
    String refer = cell.logExtra;
    Article article;
    CellRef opened = cell;
    if (cell.cellType == 11) {
      int index = cell.loadedIndex;
      List<CellRef> list = cell.items;
      if (list == null || list.size() <= index) {
        return;
      }
      article = list.get(index).article;
      if (article == null) {
        return;
      }
      opened = list.get(index);
    } else if (cell.cellType == 21) {
      // Example: pageIndex 2 with three subCells opens the third one; with two subCells nothing
      // opens.
      int index = cell.pageIndex;
      List<CellRef> list = cell.subCells;
      if (list == null || list.size() <= index || (article = list.get(index).article) == null) {
        return;
      }
      refer = list.get(index).logExtra;
      opened = list.get(index);
    } else if (cell.cellType == 30) {
      int index = cell.pageCount;
      List<CellRef> list = cell.subCells;
      if (list == null || list.size() <= index || (article = list.get(index).article) == null) {
        return;
      }
      refer = list.get(index).logExtra;
      opened = list.get(index);
    } else {
      if (cell.article == null) {
        return;
      }
      article = cell.article;
    }

    // The clicked position and the whole list are saved, so the detail screen and the later resume
    // restore share one feed state.
    feedState.offset = Math.max(0, position);
    feedState.articles = articleItems;

    // categoryName is filled from the category item when empty, since it is the cache key.
    if (TextUtils.isEmpty(categoryName)) {
      categoryName = getCategory().getCategory();
    }
    appData.saveFeedState(feedState, getListType(), categoryName, categoryConfigMark);

    Bundle arguments = new Bundle();
    if (cell.cellType == 11) {
      arguments.putBoolean("double_list_from_feed", true);
      arguments.putInt("double_list_from_feed_click_index", cell.loadedIndex);
      if (!StringUtils.isEmpty(cell.loadMoreCategory)) {
        arguments.putString("loadmore_category", cell.loadMoreCategory);
      }
    }

    // Opening a non-video article releases the feed video player.
    if (!article.isVideoArticle() && videoController != null && !videoController.isReleased()) {
      videoController.release(true);
    }
    GuideManager.getInstance().dismissGuide();
    reportArticleClick(cell, article);
    EventParamHelper params = new EventParamHelper(eventParams, CellRef.class.getName());
    params.put("log_pb", article.mLogPb);

    // canShowFloatingCard returns false, so no shared-element transition is used here.
    ActivityOptionsCompat options = canShowFloatingCard(article)
        ? ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "trans_elements")
        : null;
    ArticleDetailLauncher.INSTANCE.startDetailForResult(this, 110, opened, getListType(), params, isVideoComment,
        extraBundle, options);
  }

  /**
   * Refresh download status of the corresponding article
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateDownloadVideoProgress(DownloadProgressEvent progressEvent) {
    // A null event is ignored; the others update the matching visible video cells.
    if (progressEvent == null) {
      return;
    }
    updateDownloadProgress(progressEvent.isDownloading(), progressEvent.getUrl(),
        progressEvent.getCurrent(), progressEvent.getTotal());
  }

  /**
   * The base class downloads; the floating image then shows where it goes.
   */
  @Override
  protected void downloadVideo(Article article, String source) {
    super.downloadVideo(article, source);
    showFloatingImage(article);
  }

  /**
   * Shows the article image above the bottom bar and bounces it towards the download entry.
   */
  private void showFloatingImage(Article article) {
    final Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    // While the location dialog shows, the image is placed under the dialog's floating card.
    Pair floatingCardPosition = null;
    if (InitChecker.isShowingLocationDialog(getActivity())) {
      floatingCardPosition = InitChecker.getFloatingCardPosition(getActivity());
    }

    final SSImageView imageView = new SSImageView(activity);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    int bottomMargin = (int) ViewUtils.dp2px(activity, 60.0F);
    int imageWidth = (int) ViewUtils.dp2px(activity, 56.0F);
    int imageHeight = (int) ViewUtils.dp2px(activity, 31.0F);
    // Example: a 1080 px screen, a card x of 900 and an image 168 px wide give 1080 - 900 - 84 =
    // 96 px. Without the card the margin is 16 dp.
    int rightMargin = floatingCardPosition != null
        ? ViewUtils.getScreenWidth(getContext()) - ((Integer) floatingCardPosition.first).intValue() - imageWidth / 2
        : (int) ViewUtils.dp2px(activity, 16.0F);

    // The image is added only when the root is a RelativeLayout, into the first child of the
    // activity content, which is cast to FrameLayout.
    if (rootView instanceof RelativeLayout) {
      FrameLayout layout =
          (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
      params.gravity = Gravity.BOTTOM | Gravity.END;
      params.bottomMargin = bottomMargin;
      params.rightMargin = rightMargin;
      layout.addView(imageView, params);

      // The bounce starts only after the image has loaded.
      GlideImageLoader.loadImage(activity,
          ImageInfo.getUrlFromImageInfo(article.mLargeImage, false), imageView, 0,
          new GlideImageLoader.LoadCallback() {
            @Override
            public void onLoaded(int imageTotalSize, int imageCompletedSize) {
              startBounceAnimation(imageView, (int) ViewUtils.dp2px(activity, 40.0F));
            }

            @Override
            public void onFailed() {
            }
          });
    }
  }

  /**
   * @param targetImageView bouncing animation target
   * @param distance vertical distance the target moves while fading out
   */
  private void startBounceAnimation(final View targetImageView, int distance) {
    // First a 400 ms bounce from 0.6 to full scale, then, after a 200 ms delay, a 100 ms drop by
    // distance while shrinking to half and fading out.
    ObjectAnimator scaleXBigAnimator =
        ObjectAnimator.ofFloat(targetImageView, "scaleX", 0.6f, 1f).setDuration(400L);
    ObjectAnimator scaleYBigAnimator =
        ObjectAnimator.ofFloat(targetImageView, "scaleY", 0.6f, 1f).setDuration(400L);
    AnimatorSet bounceSet = new AnimatorSet();
    bounceSet.setInterpolator(new BounceInterpolator());
    bounceSet.playTogether(scaleXBigAnimator, scaleYBigAnimator);

    ObjectAnimator translationDown = ObjectAnimator.ofFloat(targetImageView, "translationY", 0f, distance);
    ObjectAnimator scaleXSmallAnimator = ObjectAnimator.ofFloat(targetImageView, "scaleX", 1f, 0.5f);
    ObjectAnimator scaleYSmallAnimator = ObjectAnimator.ofFloat(targetImageView, "scaleY", 1f, 0.5f);
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(targetImageView, "alpha", 1f, 0f);
    AnimatorSet set = new AnimatorSet();
    set.setDuration(100L).setStartDelay(200L);
    set.setInterpolator(new AccelerateInterpolator());
    set.playTogether(translationDown, scaleXSmallAnimator, scaleYSmallAnimator, alphaAnimator);

    AnimatorSet bounce = new AnimatorSet();
    bounce.playSequentially(bounceSet, set);
    // On end the view is removed from its parent and BlinkTabIconEvent is posted. A failed removal
    // is ignored.
    bounce.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        try {
          ((ViewGroup) targetImageView.getParent()).removeView(targetImageView);
        } catch (Exception e) {
          // the view may already be detached
        }
        EventBus.getDefault().post(new BlinkTabIconEvent());
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    bounce.start();
    // Kept so that onDestroy can cancel an animation still running.
    this.bounceAnimator = bounce;
  }

  /**
   * Toggles only a cell that is not yet favored, so this path only adds a favorite.
   */
  @Override
  public void onFavorClick(CellRef cellRef) {
    super.onFavorClick(cellRef);
    if (!cellRef.article.mUserRepin) {
      toggleRepin(cellRef.article);
    }
  }

  /**
   * Only the primary visible page reacts, and only when the event's group id matches the cell
   * playing now.
   */
  @Subscribe
  public void onRequestDownloadVideo(VideoCacheManager.RequestDownloadEvent event) {
    if (event == null || event.article == null) {
      return;
    }
    if (!isPrimaryVisible()) {
      return;
    }
    if (currentVideoCell != null && currentVideoCell.article != null
        && currentVideoCell.article.mGroupId == event.article.mGroupId) {
      downloadVideo(event.article, "floating_window");
    }
  }

  /**
   * Updates the visible cells whose video url matches. While downloading, the more view replaces
   * the dislike icon; when current equals total, the icon comes back showing the downloaded state.
   */
  public void updateDownloadProgress(boolean isDownloading, String url, int currentLength, int totalLength) {
    if (null == recyclerView || null == adapter) {
      return;
    }
    // A finished-but-not-downloading event changes nothing.
    if (!isDownloading) {
      return;
    }

    for (int i = 0; i < recyclerView.getChildCount(); i++) {
      View view = recyclerView.getChildAt(i);
      int pos = recyclerView.getChildAdapterPosition(view);
      // Adapter positions before the header count are headers, and the one after the cells is
      // the footer. The cells index articleItems after subtracting that count.
      if (pos >= adapter.getHeaderCount() && pos - adapter.getHeaderCount() < articleItems.size()) {
        CellRef cell = articleItems.get(pos - adapter.getHeaderCount());
        // Only cells of type 0 with a video are matched by url.
        if (cell.cellType == 0 && null != cell.article && null != cell.article.mVideo
            && TextUtils.equals(url, cell.article.getVideoUrl())) {
          FeedItemHolder.FeedItemViewHolder holder =
              (FeedItemHolder.FeedItemViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
          if (null != holder) {
            FeedItemHolder feedItemHolder = holder.getFeedItem();
            ViewUtils.setVisibility(feedItemHolder.videoViews.moreView, View.VISIBLE);
            ViewUtils.setVisibility(feedItemHolder.videoViews.dislikeIcon, View.GONE);
            feedItemHolder.videoViews.dislikeIcon.setOnClickListener(null);

            if (totalLength == currentLength) {
              ViewUtils.setVisibility(feedItemHolder.videoViews.moreView, View.GONE);
              ViewUtils.setVisibility(feedItemHolder.videoViews.dislikeIcon, View.VISIBLE);
              DownloadIconHelper.showDownloaded(feedItemHolder.videoViews.dislikeIcon);
            }
          }
        }
      }
    }
  }

  /**
   * Flips the favorite state, changes the count by one without going below zero, sends action 4 to
   * add or 5 to remove, and posts a DetailFlag with the new state.
   */
  private void toggleRepin(Article article) {
    if (article == null) {
      return;
    }
    article.mUserRepin = !article.mUserRepin;
    int actionType;
    if (article.mUserRepin) {
      article.mRepinCount++;
      actionType = 4;
      FavorManager.updateFavor(true, article);
    } else {
      article.mRepinCount--;
      if (article.mRepinCount < 0) {
        article.mRepinCount = 0;
      }
      actionType = 5;
      FavorManager.updateFavor(false, article);
    }
    appData.setLastRepinTime(System.currentTimeMillis());

    getActionHelper().performAction(actionType, article);
    EventBus.getDefault().post(new DetailFlag(article.mItemId, article.mUserRepin));
  }

  /**
   * The bound label becomes the tip anchor, and the tip is hidden at once if it would cover it.
   */
  @Override
  public void onFeedItemBind(FeedItemHolder itemHolder, CellRef cellRef, View label,
      View v, boolean isOnTop, boolean useBackup) {
    super.onFeedItemBind(itemHolder, cellRef, label, v, isOnTop, useBackup);
    setTipAnchorView(label);
    if (isTipOverlappingVisible()) {
      animateRefreshTip(false);
    }
  }

  /**
   * True only when the category supports live video and the cell is a live video that has not
   * expired. An empty category name gives false.
   */
  private boolean isLiveVideoCell(CellRef cellRef) {
    if (TextUtils.isEmpty(getCategory().getName())) {
      return false;
    }
    CategoryItem item = categoryManager.getCategoryItem(getCategory().getName(), getCategoryType());
    boolean supportsLive = item != null ? item.isLiveVideo() : false;
    return supportsLive && cellRef.isVideo()
        && cellRef.article.mVideo.isLive() && !cellRef.article.mVideo.isExpired();
  }

  /**
   * Scans every adapter item until a live video cell is found.
   */
  private boolean hasLiveVideoCell() {
    if (null != adapter) {
      int itemCount = adapter.getItemCount();
      for (int i = 0; i < itemCount; i++) {
        Object listItem = adapter.getItem(i);
        if (listItem instanceof CellRef && isLiveVideoCell((CellRef) listItem)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Called from onScrolledImpl near the end of the list. Online, it queries when more data exists,
   * the page is visible and the last request is over one second old. Offline, it queries only when
   * local data remains.
   */
  private void tryLoadMore() {
    if (isRefreshing) {
      return;
    }
    if (articleItems.isEmpty()) {
      return;
    }
    if (null != footerView) {
      footerView.hideLoading();
    }
    // With neither server nor local pages left, only the loading footer is hidden.
    if (!feedState.hasMore && !feedState.hasMoreLocal) {
      return;
    }

    if (NetworkMonitor.getInstance().isNetworkAvailable()) {
      if (feedState.hasMore) {
        long now = System.currentTimeMillis();
        if (isPrimaryVisible() && now - lastRequestTime > 1000L) {
          queryData();
        }
      }
    } else if (feedState.hasMoreLocal) {
      queryData();
    }
  }

  /**
   * A sticky push event is taken once and removed, so the next query carries it and a later
   * registration does not see it again.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void getClickPushArticleEvent(ClickPushArticleEvent event) {
    if (event != null) {
      clickPushEvent = event;
      EventBus.getDefault().removeStickyEvent(ClickPushArticleEvent.class);
    }
  }

  /**
   * Builds and sends one feed request from the refresh type set before the call. The type is read
   * and reset to 0, so each trigger's type serves one request.
   */
  @Override
  protected void queryData() {
    int refreshType = getRefreshType();
    lastRefreshType = refreshType;

    // A forced clear from setForceClear is consumed here and sent with the request.
    boolean forceClear = clearPending;
    clearPending = false;
    setRefreshType(0);
    // Only a running load-more (a blank refresh) lets a new request start.
    if (isRefreshing && !isBlankRefresh) {
      showToastMessage(com.ss.android.R.string.ss_hint_loading);
      return;
    }

    FragmentActivity ctx = getActivity();
    if (null == ctx) {
      return;
    }
    // An empty list is always loaded as a top refresh.
    if (articleItems.isEmpty()) {
      isPullingToRefresh = true;
    }

    // Offline, a top refresh stops with a toast unless the list is empty and local pages remain,
    // which loads them offline. An offline load-more goes on only with local pages.
    boolean offline;
    if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
      if (null != footerView) {
        footerView.hideLoading();
      }
      if (isPullingToRefresh) {
        if (!articleItems.isEmpty() || articleItems.isEmpty() && !feedState.hasMoreLocal) {
          isPullingToRefresh = false;
          refreshLayout.setRefreshing(false);
          // Dismiss screen location dialog
          if (InitChecker.isShowingLocationDialog(getActivity())) {
            InitChecker.dismissLocationDialog(getActivity());
          }
          LocaleHelper.refreshLocale(this.hostContext);
          showToastText(getString(com.ss.android.R.string.ss_error_no_connections));
          ArticleQueryThread.logStage("query_data");
          return;
        }
      } else if (!feedState.hasMoreLocal) {
        return;
      }
      offline = true;
    } else {
      // Online, a load-more stops when the server said there is no more.
      if (!isPullingToRefresh && !feedState.hasMore) {
        return;
      }
      offline = false;
    }

    if (isPullingToRefresh) {
      // The spinner is forced on for a top refresh after the cache was loaded, except for list
      // types 4 and 10.
      if (hasLoadedCache && getListType() != 4 && getListType() != 10 && !refreshLayout.isRefreshing()) {
        refreshLayout.setRefreshing(true);
      }
      if (notifyView != null && notifyView.getVisibility() == View.VISIBLE && getBarTag() == 100) {
        dismissTipBarNow();
      }
    }
    // isBlankRefresh is true only for type 6, the load-more set by onScrolledImpl.
    isRefreshing = true;
    isBlankRefresh = refreshType == 6;
    requestSeq++;
    // The footer shows loading only for a load-more on a filled list.
    if (!articleItems.isEmpty() && !isPullingToRefresh) {
      if (null != footerView) {
        footerView.showLoading();
      }
    } else if (null != footerView) {
      footerView.hideLoading();
    }

    // Top refresh example: feedState.topTime 1700 and first cell 1650 give 1700; an empty list or
    // ignoreTopTime gives 0. Load-more example: bottomTime 1200 and last cell 1300 give 1200;
    // bottomTime 0 gives 1300.
    long oldTopTime;
    long oldBottomTime;
    if (isPullingToRefresh) { // Pull down
      if (!articleItems.isEmpty() && !feedState.ignoreTopTime) {
        long tempTime = articleItems.get(0).behotTime;
        oldTopTime = feedState.topTime > tempTime ? feedState.topTime : tempTime;
        Logger.info("ArticleRecentFragment", "query top: " + feedState.topTime + " " + tempTime);
      } else {
        oldTopTime = 0L;
      }
      oldBottomTime = 0L;
    } else {
      long tempTime = articleItems.get(articleItems.size() - 1).behotTime;
      oldBottomTime = feedState.bottomTime > 0L && (feedState.bottomTime < tempTime || tempTime <= 0L)
          ? feedState.bottomTime : tempTime;
      Logger.info("ArticleRecentFragment", "query bottom: " + feedState.bottomTime + " " + tempTime);
      oldTopTime = 0L;
    }

    // Only types 2, 3 and 4 send a refresh source with the request.
    String refreshSource;
    switch (refreshType) {
      case 2:
        refreshSource = "auto";
        break;
      case 3:
        refreshSource = "tip";
        break;
      case 4:
        refreshSource = "last_read";
        break;
      default:
        refreshSource = null;
        break;
    }

    // A first online load with nothing cached counts as automatic. Type 9 keeps its type and
    // records no event, since no label is chosen; any other type becomes 2.
    boolean firstAutoLoad = !offline && isPullingToRefresh && articleItems.isEmpty() && !hasLoadedCache;
    String refreshBy;
    if (firstAutoLoad) {
      if (refreshType != 9) {
        setRefreshType(2);
        refreshType = 2;
      }
      refreshBy = null;
    } else {
      refreshBy = "Pull Down";
      setRefreshType(5);
    }
    // Load-more wins over every type. A pull of type 5 keeps "Pull Down" from above because no
    // branch matches it.
    if (!isPullingToRefresh) { // Load more
      refreshBy = "Load More";
      setRefreshType(6);
      if (null != refreshListener) {
        refreshListener.onRefreshAction("Load More");
      }
    } else if (refreshType == 2) { // Auto refresh
      refreshBy = "Auto";
      setRefreshType(refreshType);
    } else if (refreshType == 4) { // Back to last read
      refreshBy = "Click Last Read";
      setRefreshType(refreshType);
    } else if (refreshType == 1) { // refresh tab
      refreshBy = "Click Refresh";
      setRefreshType(refreshType);
    } else if (refreshType == 3) { // refresh by tip
      refreshBy = "Click Tip";
      setRefreshType(refreshType);
    } else if (refreshType == 7) { // refresh from top bar
      refreshBy = "Click Category";
      setRefreshType(refreshType);
    } else if (refreshType == 8) { // refresh by tab click
      refreshBy = "Click Tab";
      setRefreshType(refreshType);
    } else if (refreshType == 10) { // refresh from back key
      refreshBy = "Back Key Pressed";
      setRefreshType(refreshType);
    } else if (refreshType == 11) { // refresh from blank view clicking
      refreshBy = "blank_page_guide";
      setRefreshType(refreshType);
    }
    Logger.info("Refresh", "mIsPullingToRefresh:" + isPullingToRefresh);
    // Only labeled requests are timed and reported. Type 2 posts no UserRefreshEvent.
    if (!StringUtils.isEmpty(refreshBy)) {
      Logger.info("Refresh", "refreshBy:" + refreshBy);
      final String label = refreshBy;
      refreshStats.startTime = System.currentTimeMillis();
      refreshStats.refreshCategory = "Load More".equals(label) ? "load_more" : "refresh";
      Observable.create(new Observable.OnSubscribe<Object>() {
        @Override
        public void call(Subscriber<? super Object> subscriber) {
          // This runs on the io scheduler. refreshStats.startTime, which reportRefreshResult
          // measures from, is stamped above on the calling thread.
          reportRefreshEvent(label);
        }
      }).subscribeOn(ThreadPools.ioScheduler()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new EmptySubscriber());
      if (refreshType != 2) {
        EventBus.getDefault().post(new UserRefreshEvent("User Refresh List", "target_bottom_tab"));
      }
    }

    // Automatic only for a first load that has no top time yet.
    boolean autoRefresh = feedState.topTime > 0L ? false : firstAutoLoad;

    // Before a category item is set, the category code is the name sent.
    if (TextUtils.isEmpty(categoryName)) {
      categoryName = category;
    }
    // Twenty cells are requested per page.
    ArticleQueryObj obj = new ArticleQueryObj(getListType(), requestSeq, categoryName, categoryConfigMark,
        offline, oldTopTime, oldBottomTime, 20, autoRefresh, false, refreshSource,
        refreshCategoryMark, extra, categoryParameter, getCategoryNameForEvent());
    if (categoryManager != null && categoryManager.isArticleCategory()) {
      obj.requestSource = "article_category";
    }

    if (clickPushEvent != null) {
      obj.clickPushArticleEvent = clickPushEvent;
      clickPushEvent = null;
    }

    isVideoAdShowing = true;
    obj.hasLoadedCache = hasLoadedCache;
    obj.forceClear = forceClear;

    cancelPendingLoad();
    // A usable cached result is applied synchronously. A StackOverflowError sends it again later
    // as feedHandler message 10 and logs it to Crashlytics.
    if (ArticleQueryThread.useCachedResult(obj)) {
      try {
        onFeedLoaded(true, obj);
      } catch (StackOverflowError e) {
        Message msg = feedHandler.obtainMessage(10);
        msg.obj = obj;
        msg.sendToTarget();
        Crashlytics.logException(e);
      }
    } else {
      // The first query of an initialization comparison asks for no follow-up refresh after
      // loading.
      if (InitializationComparison.enabled && InitializationComparison.firstQuery) {
        obj.refreshAfterLoad = false;
        InitializationComparison.firstQuery = false;
      }
      // The new loader is the only one running, since cancelPendingLoad ran above.
      ArticleQueryThread loader = new ArticleQueryThread(ctx, feedHandler, obj);
      loader.start();
      asyncLoaderRef = new WeakReference<>(loader);
    }
  }

  /**
   * The next queryData sends this as forceClear and then resets it.
   */
  public void setForceClear(boolean forceClear) {
    this.clearPending = forceClear;
  }

  /**
   * Reports "Load More" as a load-more event and any other label as a refresh event carrying that
   * label. Each event is reported, posted on EventBus and reported again in the v3 form.
   */
  private void reportRefreshEvent(String refreshSource) {
    BaseEvent events = getLogEvent();
    Context context = getActivity();
    if (events != null && context != null) {
      try {
        ArticleEvents.StreamRefreshBaseEvent refreshEvent;
        if ("Load More".equals(refreshSource)) {
          ArticleEvents.StreamLoadmoreEvent loadMoreEvent = new ArticleEvents.StreamLoadmoreEvent();
          refreshEvent = loadMoreEvent;
          loadMoreEvent.combineEvent(events);
          EventReporter.reportEvent(context.getApplicationContext(), refreshEvent);
          EventBus.getDefault().post(refreshEvent);
        } else {
          ArticleEvents.StreamRefreshEvent refresh = new ArticleEvents.StreamRefreshEvent();
          refresh.combineEvent(events);
          refresh.mStreamRefreshBy = refreshSource;
          EventReporter.reportEvent(context.getApplicationContext(), refresh);
          EventBus.getDefault().post(refresh);
          refreshEvent = refresh;
        }
        EventReporter.reportEvent(BaseApplication.getInstance(), refreshEvent.toV3(eventParams));
      } catch (Exception e) {
        // statistics must never break the refresh flow
      }
    }
  }

  /**
   * Outside the main page and the category activity, the view tab and channel come from
   * eventParams; inside them, the host's source and channel view parameters are merged.
   */
  public BaseEvent getEventParams() {
    ArticleEvents.LogPbEvent logPbEvent = new ArticleEvents.LogPbEvent();
    if (!(getActivity() instanceof MainPageActivity) && !(getActivity() instanceof CategoryActivity)) {
      Map viewChannelMap = new HashMap<>();
      viewChannelMap.put("View Tab", eventParams.get("view_tab"));
      viewChannelMap.put("View Channel", eventParams.get("category_name"));
      logPbEvent.combineMap(viewChannelMap);
    } else {
      logPbEvent.combineEvent(getSourceEvent(), getViewEvent(true));
    }
    return logPbEvent;
  }

  public BaseEvent getSourceEvent() {
    ArticleEvents.VideoSliceBaseEvent videoSliceBaseEvent = new ArticleEvents.VideoSliceBaseEvent();
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity instanceof MainPageActivity) {
      videoSliceBaseEvent.combineEvent(((MainPageActivity) fragmentActivity).getSourceParam());
    } else if (fragmentActivity instanceof CategoryActivity) {
      videoSliceBaseEvent.combineEvent(((CategoryActivity) fragmentActivity).getSourceParam());
    }
    return videoSliceBaseEvent;
  }

  /**
   * needChannelInfo fills the view side (View "Channel") and otherwise the source side (Source
   * "Channel"). The channel fields are set only when a category item exists.
   */
  public BaseEvent getViewEvent(boolean needChannelInfo) {
    ArticleEvents.VideoSliceEvent videoSliceEvent = new ArticleEvents.VideoSliceEvent();
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity instanceof MainPageActivity) {
      videoSliceEvent.combineEvent(((MainPageActivity) fragmentActivity).getViewParam(needChannelInfo));
    } else if (fragmentActivity instanceof CategoryActivity) {
      videoSliceEvent.combineEvent(((CategoryActivity) fragmentActivity).getStatParam(needChannelInfo));
    }

    if (needChannelInfo) {
      ArticleEvents.VideoSliceEvent channelEvent = new ArticleEvents.VideoSliceEvent();
      channelEvent.mView = "Channel";
      if (categoryItem != null) {
        channelEvent.mViewChannel = categoryName;
        channelEvent.mViewChannelParameter = categoryItem.category_parameter;
      }
      videoSliceEvent.combineEvent(channelEvent);
    } else {
      ArticleEvents.VideoSliceBaseEvent sourceChannelEvent = new ArticleEvents.VideoSliceBaseEvent();
      sourceChannelEvent.mSource = "Channel";
      if (categoryItem != null) {
        sourceChannelEvent.mSourceChannel = categoryName;
        sourceChannelEvent.mSourceChannelParameter = categoryItem.category_parameter;
      }
      videoSliceEvent.combineEvent(sourceChannelEvent);
    }

    return videoSliceEvent;
  }

  /**
   * Only the host activity's view or stat parameters, without channel info; other hosts give an
   * empty event.
   */
  public BaseEvent getChannelEvent() {
    ArticleEvents.LogPbEvent logPbEvent = new ArticleEvents.LogPbEvent();
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity instanceof MainPageActivity) {
      logPbEvent.combineEvent(((MainPageActivity) fragmentActivity).getViewParam(false));
    } else if (fragmentActivity instanceof CategoryActivity) {
      logPbEvent.combineEvent(((CategoryActivity) fragmentActivity).getStatParam(false));
    }
    return logPbEvent;
  }

  public BaseEvent getLogEvent() {
    return getEventParams();
  }

  /** A card's pop icon opens the dislike reasons of its article; a sent dislike hides the card. */
  @Override
  public void onItemActionClick(CellRef cellRef, View view, int action, Object extra) {
    // Needs an article and an AbsActivity host, which ArticleShareHelper is built with; otherwise
    // nothing opens.
    if (cellRef == null || cellRef.article == null || !(getActivity() instanceof AbsActivity)) {
      return;
    }
    ArticleShareHelper shareHelper = new ArticleShareHelper((AbsActivity) getActivity(), getEventParamHelper(),
        getActionHelper(), 1);
    shareHelper.setArticle(cellRef.article);
    shareHelper.showDislike(getActivity());
  }

  /** A card's more button opens the card's share panel, as its cover and Share taps do (a card group's "more" is onCardClick). */
  @Override
  public void onMoreClick(CellRef cellRef, View view, DetailActionInfo source) {
    onItemShare(cellRef, view, source);
  }

  /**
   * Only video cells react: the click is reported, and then either more cells are loaded into the
   * card or the card's open url is launched with the channel parameters.
   */
  @Override
  public void onCardClick(CellRef cell, View v) {
    if (null != cell && cell.isVideoCell()) {
      BaseEvent baseV3 = getLogEvent();
      if (null != baseV3) {
        ArticleEvents.CardClickMoreEvent event = new ArticleEvents.CardClickMoreEvent();
        event.combineEvent(baseV3);
        event.mCardId = String.valueOf(cell.feedItemId);
        event.combineJsonObject(cell.logExtra);
        EventReporter.reportEvent(hostContext, event);
      }

      final String openUrl = cell.footerInfo.openUrl;
      if (StringUtils.isEmpty(openUrl)) {
        loadMoreCardArticles(cell);
      } else {
        getChannelEvent().getObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {
              @Override
              public void onNext(Object value) {
                JSONObject jsonObjectEventparams = (JSONObject) value;
                Bundle bundle = new Bundle();
                bundle.putString("detail_source", jsonObjectEventparams.toString());
                AdsAppActivity.start(hostContext, openUrl, bundle);
              }

              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {
              }
            });
      }
    }
  }

  @Override
  public boolean onGodCommentDigg(FeedItemCard itemView, CellRef cell, View diggView,
      View labelView, boolean useCache, boolean isOnTop) {
    AccountManager2 accountManager = AccountManager2.getInstance();
    if (null == cell) {
      return false;
    }
    List<CommentItem> godCommentList = cell.article.mGodCommentList;

    if (null != godCommentList && !godCommentList.isEmpty()) {
      // Only the first god comment of the article is dugg.
      CommentItem commentItem = godCommentList.get(0);
      // A user cannot digg their own comment; a toast is shown and false returned.
      if (accountManager.isLogin() && accountManager.getUserId() == commentItem.mUserId) {
        ToastUtils.showResText(com.ss.android.R.string.ss_hint_digg_self_comment, 0);
        return false;
      }

      // Example: a comment at 10 not yet dugg becomes 11 and selected; tapped again, it becomes 10
      // and unselected.
      if (commentItem.mUserDigg) {
        commentItem.mDiggCount--;
        commentItem.mUserDigg = false;
      } else {
        commentItem.mDiggCount++;
        commentItem.mUserDigg = true;
      }
      if (diggView instanceof DetailActionItemView) {
        diggView.setSelected(commentItem.mUserDigg);
        ((DetailActionItemView) diggView).setText(ArticleUtils.formatCount(this.hostContext, commentItem.mDiggCount));
      }
      if (cell.article == null) {
        return false;
      }
      String action = commentItem.mUserDigg ? "digg" : "undigg";
      if (commentItem.mUserDigg) {
        new ArticleEvents.ArticleCommentDiggV2Event(eventParams);
      } else {
        new ArticleEvents.ArticleCommentUndiggV2Event(eventParams);
      }

      // The action is "digg" or "undigg" from the new state.
      getActionHelper().sendAction(action, commentItem.mId, cell.article, null);
      return true;
    }
    return false;
  }

  /**
   * Loads the card's next cells on the default scheduler and applies them on the main thread while
   * the fragment is active.
   */
  private void loadMoreCardArticles(final CellRef cell) {
    Observable.create(new Observable.OnSubscribe<List<CellRef>>() {
      @Override
      public void call(Subscriber<? super List<CellRef>> subscriber) {
        subscriber.onNext(ArticleQueryThread.loadSubCells(hostContext, cell, categoryName,
            categoryConfigMark, getCategoryType()));
        subscriber.onCompleted();
      }
    }).subscribeOn(ThreadPools.defaultScheduler()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<CellRef>>() {
          @Override
          public void onNext(List<CellRef> cellRefs) {
            if (!isActive()) {
              return;
            }
            // New cells are merged against the list, added, sorted with ArticleComparator(0),
            // marked for last read and pushed to the adapter without a full reset.
            List<CellRef> filtered = appData.fillCachedArticles(cellRefs);
            List<CellRef> newData = ArticleListUtils.mergeFeedLists(articleItems, filtered, false);
            if (!newData.isEmpty()) {
              ArticleComparator comparator = new ArticleComparator(0);
              articleItems.addAll(newData);
              Collections.sort(articleItems, comparator);
              markLastRead(articleItems);
              adapter.updateCells(articleItems, false);
            } else {
              // No new cells, or an error, turn off the card's "more" footer.
              cell.footerInfo.hasMore = false;
              refreshList();
            }
          }

          @Override
          public void onError(Throwable e) {
            if (!isActive()) {
              return;
            }
            cell.footerInfo.hasMore = false;
            refreshList();
          }

          @Override
          public void onCompleted() {
          }
        });
  }

  /**
   * The result recorded once by onFeedLoaded, or null.
   */
  public ArticleQueryObj getLastRefreshQuery() {
    return lastRefreshResult;
  }

  /**
   * Applies a load result. A top refresh puts the new cells ahead of the old list or replaces it,
   * while a load-more appends. It then updates paging bounds, last-read data and the caches,
   * scrolls, and may start a follow-up network refresh.
   */
  @Override
  public void onFeedLoaded(boolean receivedSuccess, ArticleQueryObj queryResult) {
    // Reset first, so an early return leaves it false.
    hasFullData = false;
    if (!isActive()) {
      return;
    }
    // A reply from an older request is dropped, because requestSeq has moved on.
    if (null == queryResult || requestSeq != queryResult.reqId) { // wrong request
      return;
    }

    // Stamped before reportRefreshResult reads it.
    refreshStats.receiveTime = System.currentTimeMillis();
    reportRefreshResult(receivedSuccess, queryResult);
    EventBus.getDefault().post(new CategoryRefreshEvent());
    if (AppSettingsHolder.getInstance().refreshRecordSetting.isEnabled() && queryResult.recordFirstRefresh) {
      lastRefreshResult = queryResult;
      AppSettingsHolder.getInstance().refreshRecordSetting.setEnabled(Boolean.valueOf(false));
    }

    // A successful load-more makes the next clearVideoHolders release the playing videos.
    needsHeaderUpdate = !isPullingToRefresh && receivedSuccess;
    isRefreshing = false;
    isBlankRefresh = false;
    if (null != footerView) {
      footerView.hideLoading();
    }

    // A top refresh ends the pull animation; a load-more updates the footer.
    if (isPullingToRefresh) {
      onPullRefreshComplete();
      if (InitChecker.isShowingLocationDialog(getActivity())) {
        InitChecker.onRefreshFinished(getActivity());
      }
    } else {
      updateFooter(true);
    }
    onRefreshFinished(isPullingToRefresh);
    if (queryResult.loadedFromLocal) {
      hasLoadedCache = true;
    }
    // Failure: a toast unless the error is 19 with cells on screen, the pull mode ends, and a
    // failure type goes to onQueryFailed.
    if (!receivedSuccess) {
      ArticleQueryThread.logStage("list_received_failed");
      if (queryResult.error != 19 || articleItems.isEmpty()) {
        showToastMessage(NetworkErrorUtils.getErrorMessageRes(queryResult.error));
      }
      if (isPullingToRefresh) {
        isPullingToRefresh = false;
      }
      if (!TextUtils.isEmpty(queryResult.failureType)) {
        onQueryFailed(queryResult.failureType);
      }
      return;
    }
    // a cache load without data falls back to a network refresh
    if (queryResult.loadedFromLocal && queryResult.data == null
        && NetworkMonitor.getInstance().isNetworkAvailable()) {
      setRefreshType(2);
      isPullingToRefresh = true;
      queryData();
      return;
    }

    // A pending clear is applied only now, after new data arrived successfully. A failed or empty
    // refresh therefore keeps the old list on screen; an empty one drops the clear, which belongs
    // to that refresh and not to a later load-more.
    if (queryResult.data != null && !queryResult.data.isEmpty()) {
      clearIfPending();
      pendingClear = false;
    } else if (isPullingToRefresh && !pendingClear) {
      pendingRefreshFlag = false;
    }

    // A local result that asks for a refresh after loading leads to a network refresh; it and
    // offline results both count as full refreshes for the paging flags.
    boolean refreshAgain = queryResult.refreshAfterLoad && queryResult.dataFromLocal;
    boolean fullRefresh = queryResult.isOffline || refreshAgain;

    // Whether the list was empty before this result, which drives the preload interval and the
    // bottom bound below.
    boolean clearContent = articleItems.isEmpty();
    List<CellRef> dataList = appData.fillCachedArticles(queryResult.data);

    if (null != dataList && !dataList.isEmpty()) {
      long currentTime = queryResult.lastQueryTime;
      LastReadDataManager lastReadDataManager = appData.getLastReadDataManager();
      if (!queryResult.dataFromLocal) {
        currentTime = System.currentTimeMillis();
        // The stored last-read point moves only for a top refresh (its top bound, minBehotTime > 0)
        // or a first load (both bounds 0). The previous refresh time becomes the last-read time, and
        // the new refresh time replaces it; the marker goes under the items newer than that bound.
        if ((queryResult.minBehotTime > 0L || queryResult.minBehotTime == 0L && queryResult.maxBehotTime == 0L)
            && appData.isLastReadRefreshEnabled()) {
          if (lastRefreshTimeValue > 0L) {
            lastReadTime = lastRefreshTimeValue;
          }
          lastRefreshTimeValue = currentTime;
          behotTime = queryResult.minBehotTime;
          if (null != lastReadDataManager) {
            lastReadDataManager.removeLastRead(categoryName);
            lastReadDataManager.saveLastRead(categoryName, lastReadTime, lastRefreshTimeValue, behotTime);
          }
        }
      } else {
        // Local data: the behot time is recovered from the stored cell key if none is known, the
        // refresh time falls back to the query time, and the entry is saved only if either
        // changed.
        boolean updateLastReadTime = false;
        if (behotTime <= 0L && null != lastReadDataManager) {
          // no last read time found, look it up among the loaded items
          LastReadDataManager.LastReadEntry lastReadEntry = lastReadDataManager.getEntry(categoryName);
          if (null != lastReadEntry && !TextUtils.isEmpty(lastReadEntry.cellKey)) {
            for (CellRef data : dataList) {
              if (null != data && lastReadEntry.cellKey.equals(data.cellKey)) {
                behotTime = data.behotTime;
                updateLastReadTime = true;
                break;
              }
            }
          }
        }
        if (lastRefreshTimeValue <= 0L) {
          lastRefreshTimeValue = queryResult.lastQueryTime;
          updateLastReadTime = true;
        }
        if (updateLastReadTime && null != lastReadDataManager) {
          lastReadDataManager.saveLastRead(categoryName, lastReadTime, lastRefreshTimeValue, behotTime);
        }
      }

      // The category's refresh stamp feeds isCategoryRecentlyRefreshed, which blocks automatic
      // refreshes for a while.
      if (currentTime > 0L) {
        appData.setCategoryLastRefresh(category, currentTime, getCategoryType());
      }
    } else if (isPullingToRefresh && !queryResult.dataFromLocal) {
      // An empty network pull also counts as a refresh now.
      appData.setCategoryLastRefresh(category, System.currentTimeMillis(), getCategoryType());
    }

    // A top refresh result hides a visible tip bar.
    if (isPullingToRefresh && refreshTipLayout != null && refreshTipLayout.getVisibility() == View.VISIBLE) {
      hideNotifyBar(getBarTag());
    }

    boolean isRefreshResult;
    boolean gotData;
    if (isPullingToRefresh) {
      isPullingToRefresh = false;
      // preload interval limit
      if (clearContent && !dataList.isEmpty() && queryResult.lastQueryTime > 0L) {
        // For a first fill from a query made less than the interval ago, no follow-up refresh is
        // made. Example: an interval of 300 s and a query 100 s ago give no follow-up.
        long current = System.currentTimeMillis();
        long preloadInterval = appData.getCategoryRefreshInterval();
        long lastTime = queryResult.lastQueryTime;
        long interval = preloadInterval * 1000L;
        if (current - lastTime < interval) {
          Logger.info("ArticleRecentFragment", "lastTime is " + lastTime + " and interval is " + interval);
          refreshAgain = false;
        }
      }

      // When a result has no top time, or is online with more pages, the old cells are cleared, so
      // the new page replaces the list rather than joining it.
      if (!articleItems.isEmpty() && !dataList.isEmpty()
          && (queryResult.topTime <= 0L || !queryResult.isOffline && queryResult.hasMore)) {
        List<CellRef> postList = ArticleListUtils.mergeFeedLists(articleItems, dataList, false);
        int articleCount = postList.size();
        for (CellRef data : postList) {
          if (isReadOrAd(data)) {
            articleCount--;
          }
        }
        articleItems.clear();
      }

      // For an empty list, feedFlag comes from login state for a full refresh and from hasMore
      // otherwise; a filled list is merged and updates the flag from hasMore.
      if (articleItems.isEmpty()) {
        if (fullRefresh ? accountInfo.isLogin() : queryResult.hasMore) {
          feedState.feedFlag = 0;
        } else {
          feedState.feedFlag = 1;
        }
      } else {
        dataList = ArticleListUtils.mergeFeedLists(articleItems, dataList, false);
        int articleCount = dataList.size();
        for (CellRef data : dataList) {
          if (isReadOrAd(data)) {
            articleCount--;
          }
        }
        feedState.updateFeedFlag(queryResult.hasMore);
      }

      // countArticles counts every merged cell, ads and read cells included.
      int receivedArticleCount = countArticles(dataList);
      if (feedState.topTime < queryResult.topTime) {
        feedState.topTime = queryResult.topTime;
      }
      // An empty result: a cleared list takes minBehotTime as bottom, offline shows a toast and
      // drops local paging, and online updates the footer.
      if (receivedArticleCount <= 0) {
        if (clearContent && queryResult.minBehotTime > 0L) {
          feedState.bottomTime = queryResult.minBehotTime;
        }
        if (queryResult.isOffline) {
          showToastMessage(com.ss.android.R.string.ss_error_no_connections);
          ArticleQueryThread.logStage("list_received");
          if (clearContent) {
            feedState.hasMoreLocal = false;
          }
        } else {
          updateFooter(queryResult.footerVisible);
        }

        if (dataList.size() == 0) {
          if (articleItems.size() == 0) {
            showEmptyView(true);
          }
          // An empty result after a sub-category change still clears, caches and empties the
          // adapter, so the previous sub-category's cells disappear.
          if (pendingClear && queryResult.data != null && queryResult.data.isEmpty() && pendingCategoryChange) {
            clearIfPending();
            saveListToCache();
            adapter.updateCells(queryResult.data);
            pendingClear = false;
            pendingCategoryChange = false;
          }
          return;
        }
      } else {
        updateFooter(queryResult.footerVisible);
        showEmptyView(false);
      }
      // New cells go ahead of the old ones, and the sort below restores the order.
      dataList.addAll(articleItems);
      articleItems.clear();

      // A full refresh keeps top-time paging only for a clean first fill and marks more pages on
      // both sides.
      if (fullRefresh) {
        if (clearContent && queryResult.clean) {
          feedState.ignoreTopTime = false;
        } else {
          feedState.ignoreTopTime = true;
        }
        feedState.hasMoreLocal = true;
        feedState.hasMore = true;
      } else if (queryResult.hasMore) {
        feedState.ignoreTopTime = false;
        feedState.hasMoreLocal = true;
        feedState.hasMore = true;
      }
      // The new bottom bound is the lowest behot time of this page.
      if (queryResult.minBehotTime > 0L) {
        feedState.bottomTime = queryResult.minBehotTime;
      }
      isRefreshResult = true;
      gotData = false;
    } else { // load more silently appends
      // Offline or local merges keep equal entries. Offline, any cells mean more local pages;
      // online, the server's hasMore decides.
      boolean keepEqual = queryResult.isOffline || queryResult.dataFromLocal;
      dataList = ArticleListUtils.mergeFeedLists(articleItems, dataList, keepEqual);
      if (queryResult.isOffline) {
        gotData = !dataList.isEmpty();
        feedState.hasMoreLocal = gotData;
        if (gotData) {
          feedState.ignoreTopTime = true;
        }
      } else {
        gotData = queryResult.hasMore;
        feedState.hasMore = gotData;
        feedState.updateFeedFlag(queryResult.hasMore);
      }
      // The bottom bound only moves down. Example: 1200 with min 1100 becomes 1100; with min 1300
      // it stays 1200.
      if (queryResult.minBehotTime > 0L && feedState.bottomTime > queryResult.minBehotTime) {
        feedState.bottomTime = queryResult.minBehotTime;
      }
      if (feedState.hasMoreLocal && null != footerView) {
        footerView.showMore();
      }
      isRefreshResult = false;
    }

    // Sorted with ArticleComparator(0) and appended to the now empty or older list. hasFullData
    // needs network data without a bottom bound on KitKat or later.
    if (!dataList.isEmpty()) {
      Collections.sort(dataList, new ArticleComparator(0));
      articleItems.addAll(dataList);
      if (!queryResult.loadedFromLocal && queryResult.bottomTime <= 0L && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        hasFullData = true;
      } else {
        hasFullData = false;
      }
      notifyDataChanged();
      // Saved after the adapter is notified, and the render time is stamped for the next report.
      saveListToCache();
      refreshStats.renderTime = System.currentTimeMillis();
      // the main screen's first-feed hook, with the code of the category the list shows
      if (isPrimaryPage() && getActivity() instanceof BottomTabMainActivity) {
        ((BottomTabMainActivity) getActivity()).onFeedListShown(category);
      }
    } else {
      hasFullData = false;
      updateFooter(gotData);
    }

    // A top refresh scrolls to its new first rows, if the adapter and refresh layout still exist.
    if (isRefreshResult) {
      if (null == adapter || null == refreshLayout) {
        return;
      }
      scrollAfterRefresh();
    }

    // A forced-clear local load or a local result asking for a refresh starts a network refresh
    // now. Otherwise the category version is stamped from topTime and the tip updated.
    if ((queryResult.loadedFromLocal && queryResult.forceClear || refreshAgain)
        && NetworkMonitor.getInstance().isNetworkAvailable()) {
      setRefreshType(2);
      isPullingToRefresh = true;
      queryData();
    } else if (!articleItems.isEmpty()) {
      long lastRead = feedState.topTime;
      appData.setCategoryVersion(category, lastRead, getCategoryType());
      if (isPrimaryPage()) {
        updateTipVisibility(true);
        scheduleTipUpdate(false);
      }
    }
    // An open dislike dialog is closed once the list has changed.
    if (null != dislikeHolder) {
      BaseDislikeDialog dialog = dislikeHolder.getDialog();
      if (null != dialog && dialog.isShowing() && isActive()) {
        DialogUtils.dismissSafely(dialog);
      }
    }
  }

  /**
   * Example with two headers: after a type 9 load with header skip, position 3 at offset 0. With a
   * tip on refresh, position 2 shifted up by the notify view height. With header skip on another
   * type, position 3 with the head-move offset. Otherwise position 0.
   */
  protected void scrollAfterRefresh() {
    int firstIndex = adapter.getHeaderCount();
    int offset = 0;
    if (firstIndex > 0 && lastRefreshType == 9 && isSearchEntryAdded()) {
      LayoutManagerUtils.scrollToPositionWithOffset2(layoutManager, firstIndex + 1, 0);
    } else {
      needsTipShift = false;
      if (showTipOnRefresh && firstIndex > 0 && lastRefreshType != 9) {
        offset = -(int) getResources().getDimension(FeedLayoutIds.notifyViewHeight());
        needsTipShift = true;
      } else if (firstIndex > 0 && lastRefreshType != 9 && isSearchEntryAdded()) {
        firstIndex++;
        needsTipShift = true;
        offset = (int) getResources().getDimension(FeedLayoutIds.headMoveHeight());
      } else {
        firstIndex = 0;
      }
      LayoutManagerUtils.scrollToPositionWithOffset2(layoutManager, firstIndex, offset);
    }
  }

  /**
   * Answers from StatisticConfig's header-skip flag, not from searchEntryAdded.
   */
  private boolean isSearchEntryAdded() {
    return StatisticConfig.isHeaderSkipEnabled();
  }

  /**
   * Wipes the list and paging state once per pending flag, then clears the flag.
   */
  private void clearIfPending() {
    if (pendingRefreshFlag) {
      pendingRefreshFlag = false;
      if (null != articleItems) {
        articleItems.clear();
      }
      if (null != feedState) {
        feedState.reset();
      }
    }
  }

  /**
   * True for an article already read or for a cell that is neither an article nor a post.
   */
  private boolean isReadOrAd(CellRef cellRef) {
    return null != cellRef.article && cellRef.article.mReadTimestamp > 0L
        || !cellRef.isArticle() && !cellRef.isPostCell();
  }

  // Add tip & search click
  @Override
  public void setupHeaders() {
    // The adapter asks for its headers here; the guards keep each header from being added twice
    // until onStop resets them.
    if (null == adapter) {
      return;
    }

    if (!tipClickAttached) {
      adapter.addHeader(Integer.valueOf(101), Boolean.valueOf(true));
      tipClickAttached = true;
    }

    // The sub-category bar is bound before the search header.
    setupSubCategory(getCategory());

    if (searchEnabled && !searchEntryAdded) {
      searchEntryAdded = true;
      adapter.setErrorClickListener(searchClickListener);
      adapter.addHeader(Integer.valueOf(102), Boolean.valueOf(false));
    }
  }

  /**
   * Restores the saved sub-category position. -1 selects the parent category. Example: three
   * sub-categories and position 1 select the second; position 5 gives null and saves nothing.
   */
  private void setupSubCategory(CategoryItem item) {
    if (null == item) {
      return;
    }
    if (item.subCategoryList == null || item.subCategoryList.size() < 1) {
      return;
    }

    List<CategoryItem> subCategories = item.subCategoryList;
    subCategoryController = new SubCategoryController(hostContext, adapter, this);
    item.mSubCategoryPos = categoryManager.subCategoryState.getSelectedPosition(getCategoryType(), item.category);
    int selectPos = item.mSubCategoryPos;

    subCategoryController.bind(item);
    CategoryItem subCategory = selectPos < subCategories.size()
        ? subCategories.get(selectPos < 0 ? 0 : selectPos) : null;
    if (selectPos == -1) {
      categoryManager.subCategoryState.setSelectedCategory(item.category);
    } else if (selectPos < subCategories.size() && null != subCategory) {
      categoryManager.subCategoryState.setSelectedCategory(subCategory.getName());
    }
  }

  public View.OnClickListener getSearchClickListener() {
    return searchClickListener;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (!isVisibleToUser) {
      dismissTipCard();
    }
  }

  /**
   * Removes a card together with the card header right before it.
   */
  private void removeAdjacentAdCards(List<CellRef> cellRefs) {
    // Each video cell that directly follows a post cell is removed together with that post.
    // Example: [post A, video B, article C] becomes [C].
    if (null == cellRefs || cellRefs.isEmpty()) {
      return;
    }
    List<CellRef> removeList = new ArrayList<>();
    CellRef header = null;
    for (int i = 0; i < cellRefs.size(); i++) {
      CellRef cellRef = cellRefs.get(i);
      if (cellRef.isPostCell()) {
        header = cellRef;
      } else {
        if (cellRef.isVideoCell() && null != header) {
          removeList.add(cellRef);
          removeList.add(header);
        }
        header = null;
      }
    }

    if (removeList.isEmpty()) {
      return;
    }

    // Removal matches by cellKey, so every cell sharing a listed key goes.
    Iterator<CellRef> cellRefIterator = cellRefs.iterator();
    while (cellRefIterator.hasNext()) {
      CellRef cellRef = cellRefIterator.next();
      for (int i = 0; i < removeList.size(); i++) {
        if (cellRef.cellKey.equals(removeList.get(i).cellKey)) {
          cellRefIterator.remove();
          break;
        }
      }
    }
  }

  /**
   * Updates dividers and inserts the last read marker into the list.
   */
  @Override
  protected void markLastRead(List<CellRef> dataList) {
    // Applies only when last-read refresh is enabled; a null list does nothing.
    if (!appData.isLastReadRefreshEnabled() || null == dataList) {
      return;
    }

    removeAdjacentAdCards(dataList);
    int lastFirstIndex = -1;
    if (dataList.size() > 0) {
      // The tip card is dismissed before a flagged article may show it again.
      tipController.dismiss(2);
      Iterator<CellRef> iterator = dataList.iterator();
      while (iterator.hasNext()) {
        CellRef article = iterator.next();
        // Divider and pin flags are reset on every pass, then set again below.
        article.isShown = false;
        article.isVisible = false;
        // Cells of type -1 are taken out before new markers are placed.
        if (article.cellType == -1) {
          iterator.remove();
        }
        // A flagged article is shown once as a tip card and taken out of the list (an article read back from the
        // database is resolved first, as its bind would, so that its flag is read).
        if (article.article != null) {
          article.resolveDelayed();
        }
        // A flagged article of category type 0 is stored with the flag cleared, shown as the tip
        // card and removed from the list.
        if (getCategoryType() == 0 && article.article != null && article.article.mShowGidArticleCard != 0) {
          article.article.mShowGidArticleCard = 0;
          // The cleared flag is stored too (appendExtraData keeps it), so a read-back shows no card again.
          article.article.appendExtraData();
          com.ss.android.application.app.core.ArticleCache.getInstance(hostContext).updateArticleExt(article.article);
          showGidArticleCard(article);
          iterator.remove();
        }
      }
    }
    // A first cell of type 1001 is always made visible.
    if (dataList.size() > 0) {
      CellRef firstArticle = dataList.get(0);
      if (firstArticle.cellType == 1001) {
        firstArticle.isVisible = true;
      }
    }

    // Only feed categories get a last-read marker.
    if (!appData.getLastReadDataManager().isFeedCategory(categoryName, getCategoryType())) {
      return;
    }

    LastReadDataManager.LastReadEntry entry = appData.getLastReadDataManager().getEntry(categoryName);
    long currentTime = System.currentTimeMillis();
    int i = 0;
    int topPinFlag = -1;
    // Walks the cells from the top. A recent cell either gets a marker after it, when the stored
    // behot time falls between it and the next cell and it is at index 5 or more, or sets the
    // divider flags of the cell before it.
    while (i < dataList.size() - 1) {
      CellRef article = dataList.get(i);
      if (currentTime - article.behotTime * 1000L <= DAY_MILLIS) {
        CellRef nextArticle = null;
        int nextIndex = i + 1;
        if (nextIndex < dataList.size()) {
          nextArticle = dataList.get(nextIndex);
        }
        if (entry != null && entry.time > 0L
            && (entry.behotTime <= article.behotTime
            && (nextArticle == null || entry.behotTime >= nextArticle.behotTime))) {
          // Example: with the stored time 85 between cell 6 (90) and cell 7 (80), the marker goes
          // in at 7, cell 8 is pinned and cell 6 shows its divider.
          if (i >= 5) {
            CellRef lastReadPoint = new CellRef(-1);
            lastReadPoint.behotTime = article.behotTime;
            lastReadPoint.isSelected = false;
            lastReadPoint.sortKey = entry.time;
            dataList.add(nextIndex, lastReadPoint);
            topPinFlag = i + 2;
            lastFirstIndex = i;
            break;
          }
        } else {
          // Post cells, and video cells without keepDivider, show the divider of the cell before
          // them.
          if (article.isPostCell() && i > 0) {
            dataList.get(i - 1).isShown = true;
          }
          if (article.isVideoCell() && i > 0 && !article.footerInfo.keepDivider) {
            dataList.get(i - 1).isShown = true;
          }
        }
        i = nextIndex;
        continue;
      }
      // items older than a day get an outdated marker once past the first 5 items
      if (i >= 5) {
        // The first cell older than a day, at index 5 or more, gets a selected marker just before
        // it with sort key -1.
        CellRef lastReadArticle = new CellRef(-1);
        lastReadArticle.behotTime = article.behotTime;
        lastReadArticle.isSelected = true;
        lastReadArticle.sortKey = -1L;
        dataList.add(i, lastReadArticle);
        lastFirstIndex = i - 1;
        topPinFlag = i + 1;
      }
      break;
    }

    // The cell above the marker shows its divider, and the cell below it is made visible.
    if (lastFirstIndex >= 0) {
      dataList.get(lastFirstIndex).isShown = true;
    }
    if (topPinFlag >= 0 && topPinFlag < dataList.size()) {
      dataList.get(topPinFlag).isVisible = true;
    }
  }

  /**
   * Resets scrollDistance at each state change. The adapter is told it is scrolling only while
   * dragging. Dragging or settling with a ready playing video calls onCompletion2, which the log
   * calls clearing the prevent-release flag.
   */
  @Override
  public void onScrollStateChangedImpl(RecyclerView view, int newState) {
    super.onScrollStateChangedImpl(view, newState);
    Logger.info("ArticleRecentFragment", "onScrollStateChangedImpl newState:" + newState);
    scrollDistance = 0;
    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
      userScrolled = true;
    }
    if (adapter != null) {
      adapter.setScrolling(newState == RecyclerView.SCROLL_STATE_DRAGGING);
    }
    if ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) && videoController != null && videoController.isPlaying()
        && videoController.isVideoReady()) {
      Logger.info("ArticleRecentFragment", "clear Prevent Release flag for video");
      videoController.onCompletion2();
    }
    // When idle, the frame monitor stops, the tip hides if it covers a video cell's anchor, and
    // the location dialog is told the list is idle.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      if (frameRateMonitor != null) {
        frameRateMonitor.stop();
      }
      if (recyclerView == null || adapter == null) {
        return;
      }
      if (!isActive()) {
        return;
      }
      if (isTipOverlappingVisible() && videoController != null && !videoController.isReleased()) {
        animateRefreshTip(false);
      }
      FragmentActivity activity = getActivity();
      if (InitChecker.isShowingLocationDialog(activity)) {
        InitChecker.onListIdle(activity);
      }
    }
  }

  @Override
  public void onScrolledImpl(RecyclerView view, int dx, int dy) {
    super.onScrolledImpl(view, dx, dy);
    scrollDistance += dy;
    if (userScrolled) {
      // Scrolling down faster than 15 px hides the tip, and scrolling back up more than
      // scrollThreshold shows it, unless it would cover a video anchor.
      if (dy > 15) {
        animateRefreshTip(false);
      } else if (scrollDistance < -scrollThreshold) {
        if (isTipOverlappingVisible() && videoController != null && !videoController.isReleased()) {
          animateRefreshTip(false);
        } else {
          animateRefreshTip(true);
        }
      }
    }
    if (frameRateMonitor != null) {
      frameRateMonitor.start();
    }
    // Loads more near the end. Example: 30 items, first visible 20 and 6 visible with threshold 5
    // gives 30 <= 31, so a load with type 6 starts. Category "401" uses a threshold of 2.
    int itemCount = layoutManager.getItemCount();
    int firstVisible = LayoutManagerUtils.findFirstVisibleItemPosition(layoutManager);
    LayoutManagerUtils.findLastVisiblePosition(layoutManager);
    int visibleCount = LayoutManagerUtils.findLastVisiblePosition(layoutManager) - firstVisible + 1;
    int preloadThreshold = "401".equals(category) ? 2 : 5;
    if (itemCount > 1 && itemCount <= firstVisible + visibleCount + preloadThreshold && !isRefreshing) {
      setRefreshType(6);
      tryLoadMore();
    }
  }

  /**
   * Slides the tip 80 dp up or down with a fade over 300 ms. Nothing runs during another tip
   * animation, when the tip is GONE, already in the target state, or has empty text.
   */
  private void animateRefreshTip(final boolean show) {
    if (getContext() == null) {
      return;
    }
    int visibility = refreshTipLayout.getVisibility();
    TextView refreshTipView =
        (TextView) refreshTipLayout.findViewById(com.ss.android.article.pagenewark.R.id.refresh_tip_view);
    if (!tipAnimating && visibility != View.GONE && (!show || visibility != View.VISIBLE)
        && (show || visibility != View.INVISIBLE)
        && !StringUtils.isEmpty(refreshTipView.getText().toString())) {
      int distance = (int) ViewUtils.dp2px(getContext(), 80);
      AnimatorSet set = new AnimatorSet();
      ObjectAnimator translationAnimator;
      ObjectAnimator alphaAnimator;
      if (show) {
        translationAnimator = ObjectAnimator.ofFloat(refreshTipLayout, "translationY", -distance, 0.0F);
        alphaAnimator = ObjectAnimator.ofFloat(refreshTipLayout, "alpha", 0.0F, 1.0F);
        set.setInterpolator(new DecelerateInterpolator());
      } else {
        translationAnimator = ObjectAnimator.ofFloat(refreshTipLayout, "translationY", 0.0F, -distance);
        alphaAnimator = ObjectAnimator.ofFloat(refreshTipLayout, "alpha", 1.0F, 0.0F);
        set.setInterpolator(new AccelerateInterpolator());
      }
      set.setDuration(300L);
      set.playTogether(translationAnimator, alphaAnimator);
      set.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          // Shown before the slide in starts; hidden as INVISIBLE, not GONE, so a later show can
          // still run.
          tipAnimating = true;
          if (show) {
            ViewUtils.setVisibility(refreshTipLayout, View.VISIBLE);
          }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          if (!show) {
            ViewUtils.setVisibility(refreshTipLayout, View.INVISIBLE);
          }
          tipAnimating = false;
        }
      });
      set.start();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // The header guards are reset, so setupHeaders adds the headers again.
    tipClickAttached = false;
    searchEntryAdded = false;
    if (refreshListener != null) {
      refreshListener.onRefreshAction("onStop");
    }
  }

  /**
   * Pausing stops the adapter page, the tip card and timer, and releases video and pre-roll.
   * Resuming shows the page, reschedules the tip and rebinds the visible items.
   */
  public void setPaused(boolean paused) {
    if (paused) {
      if (null != adapter) {
        adapter.onPagePause();
      }
      dismissTipCard();
      cancelAutoRefreshTimer();
      if (videoController != null && !videoController.isReleased()) {
        videoController.release(true);
        videoController = null;
      }
      if (preRollController != null) {
        preRollController.stop();
        preRollController = null;
      }
    } else {
      if (null != adapter) {
        adapter.onPageShown();
      }
      scheduleTipUpdate(false);
      resetScrollPosition();
      refreshVisibleItems();
    }
  }

  /**
   * Removes the comment fragment, then puts the video back on the cell with the event's group id
   * and rebinds the player to it. A fullscreen video resumes with the status bar hidden.
   */
  public void onCommentClose(CommentCloseEvent event) {
    // close comment fragment
    if (videoCommentFragment != null) {
      getChildFragmentManager().beginTransaction().remove(videoCommentFragment).commit();
    }

    VideoView2 playerView;
    if (videoController != null) {
      playerView = videoController.getMediaController();
    } else {
      playerView = null;
    }
    if (playerView == null) {
      return;
    }

    int position = -1;
    if (event.groupId > 0L && articleItems != null) {
      for (int i = 0; i < articleItems.size(); i++) {
        CellRef cellRef = articleItems.get(i);
        if (cellRef.article != null && cellRef.article.mGroupId == event.groupId) {
          position = i;
          break;
        }
      }
    }

    if (position >= 0) {
      int headerCount = adapter.getHeaderCount();
      // The list index plus the header count gives the layout position of that cell.
      RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(headerCount + position);
      if (holder instanceof FeedItemHolder.FeedItemViewHolder) {
        ((FeedItemCard) ((FeedItemHolder.FeedItemViewHolder) holder).getFeedItem()).restoreVideo();
      }
      playerView.bindArticle(articleItems.get(position).article);
    }

    if (videoController != null && videoController.isFullscreen()) {
      videoController.resumePlay();
      SystemUiUtils.setStatusBarVisible(getActivity(), false);
    }
  }

  /**
   * Pauses a fullscreen video, then shows the bubble list or a comment dialog built from the feed.
   * The dialog opens only after the channel parameters arrive on the main thread.
   */
  public void onCommentOpen(final CommentOpenEvent event) {
    // pause fullscreen
    if (videoController != null && videoController.isFullscreen()) {
      videoController.pausePlay();
    }

    if (showBubbleComments(event)) {
      return;
    }
    Article article = event.article;
    final Intent intent = new Intent(hostContext, CommentActivity.class);
    intent.putExtra("list_type", 1);
    intent.putExtra("section", "comment");
    // The keyboard opens at once when the article has no comments.
    intent.putExtra("show_keyboard", article.mCommentCount <= 0);

    // The whole list is copied and cached under list type 1 and category "0" with the position of
    // this article, so the comment screen can page through it.
    List<CellRef> cellRefs = new ArrayList<>();
    int position = -1;
    for (int i = 0; i < articleItems.size(); i++) {
      CellRef cellRef = articleItems.get(i);
      cellRefs.add(cellRef);
      if (cellRef.article == article) {
        position = i;
      }
    }
    if (position != -1) {
      CellRef cellRef = cellRefs.get(position);
      if (cellRef == null) {
        return;
      }
      intent.putExtra("log_extra", cellRef.logExtra);
    }

    if (!cellRefs.isEmpty()) {
      FeedState temp = new FeedState();
      temp.offset = position;
      temp.articles = cellRefs;
      AppData.getInstance().cacheFeedState(temp, 1, "0");
    } else {
      // With no cells, the dialog opens on this single article by its ids.
      intent.putExtra("view_single_id", true);
      intent.putExtra("group_id", article.mGroupId);
      intent.putExtra("item_id", article.mItemId);
      intent.putExtra("aggr_type", article.mAggrType);
    }

    getChannelEvent().getObservable().observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Object>() {
          @Override
          public void onNext(Object o) {
            JSONObject jsonObject = (JSONObject) o;
            intent.putExtra("detail_source", jsonObject.toString());
            intent.putExtra("detail_view", event.position);
            videoCommentFragment = CommentDialogFragment.newInstance(intent);
            if (event.argumentsProvider != null) {
              videoCommentFragment.setArguments(event.argumentsProvider.buildArguments(intent.getExtras()));
            } else {
              videoCommentFragment.setArguments(intent.getExtras());
            }
            videoCommentFragment.show(getChildFragmentManager().beginTransaction(),
                ArticleRecentFragment.this.getClass().getSimpleName());
          }

          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
          }
        });
  }

  /**
   * Returns true and opens the bubble comment list when the article's cell has a list style in
   * FeedItemCard.visibleStyles; otherwise false.
   */
  private boolean showBubbleComments(CommentOpenEvent event) {
    final Article article = event.article;
    List<CellRef> cellRefs = new ArrayList<>();
    int position = -1;
    for (int i = 0; i < articleItems.size(); i++) {
      CellRef cellRef = articleItems.get(i);
      cellRefs.add(cellRef);
      if (cellRef.article == article) {
        position = i;
      }
    }
    if (position != -1) {
      CellRef cellRef = cellRefs.get(position);
      if (cellRef == null) {
        return false;
      }

      if (FeedItemCard.visibleStyles.contains(cellRef.listStyle)) {
        new CommentListDialogFragment().showCommentList(getChildFragmentManager(),
            new CommentListDisplayProvider() {
              @Override
              public long getMinId() {
                return article.mGroupId;
              }

              @Override
              public long getMaxId() {
                return article.mItemId;
              }

              @Override
              public int getPageSize() {
                return article.mAggrType;
              }

              @Override
              public CommentListDisplayType getDisplayType() {
                return CommentListDisplayType.BUBBLE;
              }
            }, true);
        return true;
      }
    }
    return false;
  }

  /**
   * Acts only when a comment fragment exists: a toast, the fragment is removed, and the status bar
   * is hidden again 300 ms later.
   */
  public void onCommentError(CommentErrorEvent event) {
    // open comment fragment failed
    if (videoCommentFragment != null) {
      ToastUtils.showResText(com.ss.android.R.string.ss_error_no_connections, 0);
      ArticleQueryThread.logStage("video_comment_error");
      // close comment fragment
      getChildFragmentManager().beginTransaction().remove(videoCommentFragment).commit();

      recyclerView.postDelayed(new Runnable() {
        @Override
        public void run() {
          SystemUiUtils.setStatusBarVisible(getActivity(), false);
        }
      }, 300L);
    }
  }

  /**
   * Only in fullscreen: the status bar is hidden, the video pauses while the share dialog shows,
   * and resumes afterwards unless a gallery detail is open.
   */
  public void onShareDialogEvent(ShareDialogEvent event) {
    if (videoController != null && videoController.isFullscreen()) {
      // opening or closing the comment fragment shows the status bar, hide it again
      SystemUiUtils.setStatusBarVisible(getActivity(), false);
      if (event.shown) {
        videoController.pausePlay();
      } else if (!VideoCenter.getInstance().isGalleryDetail()) {
        videoController.resumePlay();
      }
    }
  }

  /**
   * A matching category empties the adapter and the list and then loads again as a pull; other
   * categories are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateList(ListUpdateEvent event) {
    if (null == event || StringUtils.isEmpty(event.category)) {
      return;
    }
    if (!isActive()) {
      return;
    }
    if (TextUtils.equals(categoryName, event.category)) {
      adapter.updateCells(new ArrayList(), false);
      articleItems.clear();
      refreshOrLoad();
    }
  }

  /**
   * Counts every cell, with no filtering.
   */
  private int countArticles(List<CellRef> cellRefs) {
    return cellRefs.size();
  }

  /**
   * The placeholder item uses the category code for both of its arguments.
   */
  protected CategoryItem getCategoryItemOrDefault() {
    return categoryItem != null ? categoryItem : new CategoryItem(category, category);
  }

  /**
   * The model supplies the event key and category type; without it they are "General" and 0.
   */
  public void setFeedItemModel(FeedItemModel categoryProvider) {
    this.categoryProvider = categoryProvider;
  }

  @Override
  protected void onListReady() {
    // The pager hands the category in before the list is made; the new adapter takes it here.
    adapter.setCategory(getCategoryItemOrDefault());
  }

  /**
   * A null item is ignored. Otherwise the adapter, categoryName and the category_name event
   * parameter all follow the new item.
   */
  public void setCategoryItem(CategoryItem categoryItem) {
    if (categoryItem == null) {
      return;
    }
    this.categoryItem = categoryItem;
    if (adapter != null) {
      adapter.setCategory(categoryItem);
    }
    categoryName = this.categoryItem.getCategory();
    if (eventParams != null) {
      eventParams.put("category_name", categoryName);
    }
  }

  /**
   * Scrolls so the first content item sits at the top, only for a linear list and only when that
   * item is on screen.
   */
  private void scrollToFirstItem() {
    if (recyclerView != null && adapter != null) {
      int position = getFirstContentPosition();
      if (layoutManager instanceof LinearLayoutManager) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
        if (position <= linearLayoutManager.findLastVisibleItemPosition()) {
          // The child index is the position minus the first visible position.
          View child = recyclerView.getChildAt(position - firstVisible);
          int itemViewType = adapter.getItemViewType(adapter.getHeaderCount());
          if (child != null) {
            int top = child.getTop();
            // Example: a top of 120 scrolls 119 unless the first row after the headers is a search
            // entry, tip bar or sub-category bar, which scroll the full top.
            int distance = top > 0 && itemViewType != ArticleListAdapter.TYPE_SEARCH_ENTRY
                && itemViewType != ArticleListAdapter.TYPE_TIP_BAR
                && itemViewType != ArticleListAdapter.TYPE_SUB_CATEGORY
                ? top - 1 : top;
            recyclerView.smoothScrollByDistance(distance, 200);
          }
        }
      }
    }
  }

  /**
   * Example: two headers and at least one cell give 3; no headers or no cells give 0.
   */
  protected int getFirstContentPosition() {
    return adapter.getHeaderCount() > 0 && adapter.getCellCount() > 0
        ? adapter.getHeaderCount() + 1 : 0;
  }

  private String getCategoryNameForEvent() {
    if (categoryProvider != null) {
      return categoryProvider.getKey();
    }
    return "General";
  }

  private int getCategoryType() {
    if (categoryProvider != null) {
      return categoryProvider.getType();
    }
    return 0;
  }

  public void setPrimaryPageChecker(PrimaryPageChecker primaryPageChecker) {
    this.primaryPageChecker = primaryPageChecker;
  }

  public void setRefreshListener(UgcGuideListener refreshListener) {
    this.refreshListener = refreshListener;
  }

  public void setSubCategoryListener(SubCategoryController.SubCategoryListener subCategoryListener) {
    this.subCategoryListener = subCategoryListener;
  }

  /**
   * Reloads the list only when the category's new parameter is non-empty and differs from the
   * current one.
   */
  @Override
  public void onCategoryListChanged() {
    CategoryItem item = categoryManager.getCategoryItem(getCategory().getName(), getCategoryType());
    if (item == null) {
      return;
    }
    if (!TextUtils.isEmpty(item.category_parameter) && !TextUtils.equals(categoryParameter, item.category_parameter)) {
      categoryParameter = item.category_parameter;
      updateList(new ListUpdateEvent(categoryName));
    }
  }

  /**
   * A null view keeps the current anchor.
   */
  public void setTipAnchorView(View view) {
    if (view == null) {
      return;
    }
    if (tipAnchorViewRef != null) {
      tipAnchorViewRef.clear();
    }
    tipAnchorViewRef = new WeakReference<>(view);
  }

  /**
   * Fills the shared anchorRect with the anchor's screen rectangle; with no anchor it returns
   * null.
   */
  public Rect getTipRect() {
    if (tipAnchorViewRef != null && tipAnchorViewRef.get() != null) {
      tipAnchorViewRef.get().getGlobalVisibleRect(anchorRect);
      return anchorRect;
    }
    return null;
  }

  /**
   * Forgets the anchor view and zeroes its rectangle.
   */
  public void clearViewCache() {
    if (tipAnchorViewRef != null) {
      tipAnchorViewRef.clear();
    }
    if (anchorRect != null) {
      anchorRect.left = 0;
      anchorRect.top = 0;
      anchorRect.right = 0;
      anchorRect.bottom = 0;
    }
    tipAnchorViewRef = null;
  }

  /**
   * Measured once; later calls keep that first rectangle.
   */
  private void computeTipRect() {
    if (tipRectComputed) {
      return;
    }
    if (refreshTipLayout != null) {
      refreshTipLayout.getGlobalVisibleRect(tipRect);
      tipRectComputed = true;
    }
  }

  /**
   * Switches the list to a selected sub-category. Offline it only shows a toast. Otherwise it
   * fires the left and entered callbacks, saves the position, and then either loads the
   * sub-category's cached list or refreshes with a pending clear.
   */
  @Override
  public void onSubCategorySelected(CategoryItem selectedCategory, int subCategoryPos) {
    if (!isAdded()) {
      return;
    }
    if (!NetworkUtils.isNetworkOn(getActivity())) {
      showToastText(getString(com.ss.android.R.string.ss_error_no_connections));
      return;
    }
    if (this.lastSelectedCategory != null
        && !TextUtils.equals(this.lastSelectedCategory.category, selectedCategory.category)
        && subCategoryListener != null) {
      subCategoryListener.onSubCategoryLeft(this.lastSelectedCategory, getCategory().mSubCategoryPos);
    }
    // Computed before categoryName changes, so it tells whether the name really changed.
    pendingCategoryChange = !TextUtils.equals(categoryName, selectedCategory.category);
    categoryName = selectedCategory.category;
    categoryManager.subCategoryState.saveSelectedPosition(getCategoryType(), getCategory().category, subCategoryPos);
    eventParams.put("category_name", selectedCategory.category);
    if ((this.lastSelectedCategory == null
        || !TextUtils.equals(this.lastSelectedCategory.category, selectedCategory.category))
        && subCategoryListener != null) {
      subCategoryListener.onSubCategoryEntered(selectedCategory, subCategoryPos);
    }
    this.lastSelectedCategory = selectedCategory;
    // A changed position with cached data for the new sub-category is shown from the cache without
    // a request.
    if (categoryItem != null && categoryItem.mSubCategoryPos != subCategoryPos) {
      categoryItem.mSubCategoryPos = subCategoryPos;
      if (categoryManager.subCategoryState.hasCachedData(selectedCategory.category) && loadCachedList()) {
        return;
      }
    }
    categoryManager.subCategoryState.setSelectedCategory(selectedCategory.category);
    // A running request keeps going; the selection is saved but no new request starts.
    if (isRefreshing) {
      return;
    }
    // The pending flags make the next non-empty result replace the old sub-category's cells.
    refreshLayout.setRefreshing(true);
    pendingRefreshFlag = true;
    pendingClear = true;
    refreshAndNotify();
  }

  /**
   * A null cell is ignored; otherwise the tip card shows it.
   */
  private void showGidArticleCard(CellRef cellRef) {
    if (cellRef == null) {
      return;
    }
    tipController.show(cellRef);
  }

  private void dismissTipCard() {
    if (tipController != null) {
      tipController.dismiss(2);
    }
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCommentUpdatedEvent(CommentListCountUpdatedEvent event) {
    Article article = adapter.findArticle(event.getGroupId());
    if (article != null) {
      // A non-negative new count wins; otherwise the change is added. Example: 10 with a change of
      // 2 gives 12, and a new count of 5 gives 5.
      int commentCount = event.getNewCount() >= 0 ? event.getNewCount() : article.mCommentCount + event.getChangeCount();
      adapter.updateCommentCount(event.getGroupId(), commentCount);
    }
  }

  /**
   * A successful sign-in makes the next resume skip the user-change and automatic refreshes.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFeedSignInEvent(SignInGuardHelper.LoginEvent event) {
    if (event.isSuccess) {
      refreshOnResume = true;
    }
  }

  /**
   * Loads the category again from the top with the config mark set on resume.
   */
  private boolean applyCategoryRefresh() {
    // Skipped while a request runs or before the list exists.
    if (isRefreshing || recyclerView == null) {
      return false;
    }
    refreshFromTop();
    return true;
  }

  /**
   * The host asks this category to be loaded again; it is done on the next resume.
   */
  public void onCategoryRefresh(String categoryId, String refreshType) {
    // The refresh itself waits for the next resume.
    if (TextUtils.equals(categoryId, category)) {
      forceCategoryRefresh = true;
    }
  }

  /**
   * The main page was opened with a "from" extra: it becomes this page's click source.
   */
  public void handleOpenFrom() {
    // A missing activity or an empty "from" extra leaves the click source as it is.
    Activity activity = getActivity();
    String from = activity == null ? null : activity.getIntent().getStringExtra("from");
    if (!StringUtils.isEmpty(from)) {
      setClickSource(from, true);
    }
  }

  private boolean canShowFloatingCard(Article article) {
    return false;
  }

  /**
   * List type 1 keys this fragment's cached feed state in AppData.
   */
  @Override
  protected int getListType() {
    return 1;
  }

  @Override
  public void onTabSelected(int index) {
  }

  @Override
  public void onCategoryClicked(CategoryItem item) {
  }

  /**
   * Called with the failure type of a failed result; does nothing here.
   */
  protected void onQueryFailed(String failureType) {
  }

  public ArrayList<CellRef> getCellList() {
    return null;
  }

  @Override
  public void onCategoryRefreshed() {
  }
}
