/*
 * Runs the app's main screen: a bottom tab bar built from CategoryManager's tab keys plus extra
 * entries, with one fragment per tab shown or hidden in a single container. onCreate builds the
 * bar and selects the starting tab through a simulated click. The FeedTabListener callbacks then
 * drive setupTab and switchFragment, which update currentTab and previousTab and run the fragment
 * transactions. tabIndexes maps a tab id to its bar position and tabFragments maps a tab id to its
 * fragment, and most methods go through both maps. onResume reports launch timing and refreshes
 * red dots, then runs initRunnable, after five seconds on the first resume and at once later.
 * initRunnable creates the Me fragment and checks the guides, while EventBus subscribers and
 * lifecycle observers feed badges, guides and the home tab's refreshing state.
 */
package com.ss.android.application.app.mainpage;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.htc.blinkfeed.plugin.NRBlinkFeedUtils;
import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.app.core.host.MainPageHost;
import com.ss.android.article.pagenewark.init2.AppInitializer;
import com.ss.android.application.app.core.init.ContentViewPreloader;
import com.ss.android.application.app.core.AppSettings.StoriesFloatWindowGuide;
import com.ss.android.application.app.core.AppSettings.StoriesRedDotGuide;
import com.ss.android.application.app.event.TaskEvent;
import com.ss.android.application.app.event.BlinkTabIconEvent;
import com.ss.android.application.app.event.TabTipDismissInfo;
import com.ss.android.application.app.event.LastReadShownEvent;
import com.ss.android.application.app.event.NotificationReadEvent;
import com.ss.android.application.app.event.PullToRefreshEvent;
import com.ss.android.application.app.event.SwitchCategoryEvent;
import com.ss.android.application.app.guide.AbstractGuide;
import com.ss.android.application.app.guide.CouponTabGuide;
import com.ss.android.application.app.guide.GuideConstants;
import com.ss.android.application.app.guide.GuideDialogManager;
import com.ss.android.application.app.guide.GuideManager;
import com.ss.android.application.app.guide.GuideModel;
import com.ss.android.application.app.guide.MainGuide;
import com.ss.android.application.app.guide.MeTabTipGuide;
import com.ss.android.application.app.guide.RefreshTipGuide;
import com.ss.android.application.app.guide.StoriesTabGuide;
import com.ss.android.application.app.guide.TipGuide;
import com.ss.android.application.app.guide.VideoTabGuide;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.mainpage.eventhub.MainPageEventHub;
import com.ss.android.application.app.mainpage.reddot.RedDotManager;
import com.ss.android.application.app.mainpage.reddot.RedDotProvider.RedDotState;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.app.monitor.MainPageMonitor;
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabFragment;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.app.search.ClassRef;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.settings.NotificationCountCache;
import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.application.app.splash.SplashAdManager;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.ad.config.AdLoader;
import com.ss.android.application.article.adsymphony.util.InterstitialAdHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.SourceParamProvider;
import com.ss.android.application.article.detail.module.DetailActivities;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.FeedCategoryCallback;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.application.article.feed.view.FeedTabItem;
import com.ss.android.application.article.feed.view.FeedTabItemHolder;
import com.ss.android.application.article.feed.view.FeedTabLayout;
import com.ss.android.application.article.feed.view.FeedTabListener;
import com.ss.android.application.article.interestdialog.InterestDialogPresenter;
import com.ss.android.application.article.local.LocalPageConfig;
import com.ss.android.application.article.notification.NotificationCounts;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.community.publish.PublishEntries;
import com.ss.android.application.community.publish.PublishEntriesController;
import com.ss.android.application.community.publish.PublishEntryAction;
import com.ss.android.application.community.service.ServiceLocator;
import com.ss.android.application.startprotector.StartProtector;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.ugc.CameraChecker;
import com.ss.android.application.guide.refresh.UserRefreshEvent;
import com.ss.android.application.ugc.guide.UgcGuideModel;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.app.AppModules;
import com.ss.android.article.pagenewark.display.FullyDrawnReporter;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.buzz.model.ArticleHolder;
import com.ss.android.framework.config.ConfigManager;
import com.ss.android.framework.migration.helper.MigrationHelper;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.location.LocationTracker;
import com.ss.android.framework.notify.PageNotifier;
import com.ss.android.framework.page.ActivityTracker;
import com.ss.android.framework.page.BaseActivity;
import com.ss.android.framework.page.PageTracker;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvents;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.launch.LaunchTimer;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.event.TabBadgeEvent;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ObserverList;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.memory.MemoryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Registers itself with AppData as main page host in onCreate and as main page activity in
 * initComponents, and acts as the callback for guides, subscriptions and the tab fragments; the
 * static instance field points at the latest created activity until onDestroy clears it.
 */
public class BottomTabMainActivity extends BaseActivity implements MainPageHost,
        GuideManager.GuideListener, MainPageActivity, MainPageCallback, SubscribeEvents.SubscribeListener,
        PageNotifier.ActivityListener {
    public static final String TAG = "BottomTabMainActivity";
    private FeedTabListener tabListener;
    private FeedTabLayout bottomTabLayout;
    private AppData appData;
    /**
     * Tab id, not bar position, of the selected tab: restored from the saved state in onCreate,
     * overridden by the default category in initTabs, and rewritten on every selection by setupTab
     * or setupVenusTab; onSaveInstanceState stores it under "current_selected_tab".
     */
    private int currentTab;
    /**
     * Stays -1 until a second selection happens; getPreviousFragment then looks up tabFragments
     * with -1, which returns null, so the previous source parameters stay empty.
     */
    private int previousTab = -1;
    /**
     * Keyed by tab id; filled by createTabFragment, by restoreFragments (which parses the fragment
     * tag back into the id), and by initRunnable for the Me tab (id 3), which creates its fragment
     * ahead of time without adding it to the fragment manager.
     */
    private final ArrayMap<Integer, BaseMainPageFragment> tabFragments = new ArrayMap<>();
    /**
     * createTabFragment and collectTabControllers key entries by fragment.getPageId(), while
     * initRunnable uses the key 3; onPause walks every value, so each registered controller gets
     * paused.
     */
    private final ArrayMap<Integer, TabController> tabControllers = new ArrayMap<>();
    /**
     * Tab id to bar position, written by addTab and addUgcEntryTab; SparseIntArray.get without a
     * default returns 0 for an absent id, so such lookups land on the first bar position, and
     * indexOfKey gives an index in ascending key order rather than a bar position.
     */
    private SparseIntArray tabIndexes = new SparseIntArray();
    private boolean hasUgcEntry;
    private ViewGroup rootView;
    private CategoryManager categoryManager;
    /**
     * True when the first tab key is "video"; it makes getHomeTabId return 1, picks the refresh
     * icon for tab 1, and makes isDefaultCategory expect the category "13" instead of "0".
     */
    private boolean videoTabFirst;
    /**
     * notifyCategoryRefresh walks this list and forwards only to entries that are
     * ArticleRecentFragment instances.
     */
    ObserverList<FeedCategoryCallback> feedCallbacks = new ObserverList<>();
    /**
     * Inflated lazily by showTreasureBox the first time the treasure box should appear, then
     * reused and moved within rootView.
     */
    private View treasureBoxView;
    private VideoTabGuide videoTabGuide;

    private RefreshTipGuide refreshTipGuide;
    private MainGuide mainGuide;

    private MeTabTipGuide meTabTipGuide;

    /**
     * Set by initRunnable; the handler skips message 1001 once it is true, so the delayed
     * first-resume init cannot run a second time through that path.
     */
    private boolean mainPageReady = false;
    /**
     * Consumed by onPause: when true, that pause skips VideoCenter.onHostPause once and resets the
     * flag.
     */
    public boolean sceneActive;
    /**
     * Created in onCreate from eventParams, started in onStart, stopped in onStop, and told the
     * tab id on every selection.
     */
    private StayTimeTracker stayTimeTracker;

    private StoriesTabGuide storiesTabGuide;
    private CouponTabGuide couponTabGuide;

    /**
     * Read from the "view_update" intent extra; the next onResume opens search once and clears it.
     */
    private boolean viewUpdate = false;
    // set once three stories guide images have finished loading
    private boolean storiesGuideReady = false;
    /**
     * Only hideTipGuide reads it, and it does nothing while the field is null.
     */
    private TipGuide tipGuide;

    /**
     * Written by onTabPreselected and consumed by onTabSelected, which passes it to unselectTab
     * and clears it before setting up the newly selected holder.
     */
    private FeedTabItemHolder pendingTabHolder;

    private InterestDialogPresenter interestDialogPresenter;

    /**
     * Ordered string keys of the bar: copied from categoryManager.tabs in onCreate, then reshaped
     * by initTabs and checkUgcEntry before the tabs are added in this order.
     */
    private final ArrayList<String> tabIds = new ArrayList<>();
    /**
     * Set by onLastReadViewShown and cleared only by setRefreshingState with forceCancel; while
     * set, the old-style home tab shows the highlighted refresh icon and refreshing uses the
     * highlighted progress bar.
     */
    private boolean highlightRefresh;

    /**
     * Zero until the first onResume finishes; it separates the first resume (deferred init, red
     * dots fetched at once, stories dot scheduled) from later ones, and onFeedListShown uses it to
     * limit launch reporting to the early feed display.
     */
    private int resumeCount = 0;

    /**
     * Set once by the first onFeedListShown call; until then the rest of that method runs again,
     * and onTabSelected does not update the treasure box.
     */
    private boolean foregroundReported;
    private ActivityTracker.AppStateListener appStateListener;
    /**
     * Tab id requested through the "open_tab_name" extra; initTabs clicks it after the default tab
     * and resets it to -1, and negative values mean no request.
     */
    private int pendingOpenTab = -1;

    /**
     * Static reference to the latest created main activity; set in onCreate before super.onCreate
     * and cleared in onDestroy.
     */
    public static FragmentActivity instance;
    private ExitHandler exitHandler;

    /**
     * Video-cell click kept from onClickCellEvent until checkVideoTabGuide shows the video tab
     * guide and clears it; without one the guide is not shown.
     */
    private TabTipDismissInfo pendingClickEvent;

    /**
     * Created on the first center-entry click in the new bar style; onBackPressed dismisses it
     * first while it is shown.
     */
    private PublishEntries publishEntries;

    /**
     * Created by scheduleStoriesRedDot on the first resume and cancelled in onDestroy so its task
     * cannot fire after the screen is gone.
     */
    private Timer redDotTimer;

    /**
     * Builds the whole screen in a fixed order: launch timing, relaunch check, host registration,
     * EventBus, saved tab, intent extras, then super.onCreate, then the tab bar, fragments, guides
     * and observers.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    protected void onCreate(Bundle savedInstanceState) {
        // The main-create timestamp set here is read by reportLaunchTime on the first resume and
        // cleared there, so later resumes do not report launch time again.
        LaunchTimer launchTimer = LaunchTimer.getInstance();

        launchTimer.setMainCreateTimestamp(System.currentTimeMillis());

        // When MainPageHelper.shouldSkipHtcLaunch asks for it, this instance calls super.onCreate,
        // finishes and starts the same intent again from the application context, then returns
        // before any field is set up. FLAG_ACTIVITY_NEW_TASK is required because a non-activity
        // context starts it. Everything later in the lifecycle (onStart, onResume, onDestroy) may
        // therefore run with null fields.
        if (MainPageHelper.shouldSkipHtcLaunch(getIntent())) {
            getIntent().putExtra(AbsActivity.EXTRA_RELAUNCHED, true);
            super.onCreate(savedInstanceState);
            final Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage(null);
            intent.putExtra(AbsActivity.EXTRA_RELAUNCHED, true);
            finish();
            ArticleApplication.getInstance().startActivity(intent);
            return;
        }

        // Marks a normal launch, as opposed to the relaunched copy started above with the flag set
        // to true.
        getIntent().putExtra(AbsActivity.EXTRA_RELAUNCHED, false);

        // More than 2000 ms since the app-create timestamp means the three earlier timestamps are
        // zeroed, so the later reports, which check for values above zero, skip them; otherwise
        // appStartTime keeps the gap, e.g. app created at t and this line at t+1200 ms gives 1200.
        if (System.currentTimeMillis() - launchTimer.getAppCreateTimestamp() > 2000L) {
            launchTimer.setAppCreateTimestamp(0L);
            launchTimer.setSplashCreateTimestamp(0L);
            launchTimer.setSplashShowTimestamp(0L);
        } else {
            launchTimer.appStartTime = System.currentTimeMillis() - launchTimer.getAppCreateTimestamp();
        }

        // Registered before super.onCreate so host lookups made while the base class creates the
        // page already find this activity.
        AppData.getInstance().setMainPageHost(this);

        MainPageHelper.onAppStart(this);

        instance = this;

        // Registration happens before the tabs exist; the sticky subscriber onClickCellEvent can
        // receive a pending sticky event right here, and its guide getters handle the missing
        // layout.
        EventBus.getDefault().register(this);

        // videoTabFirst is still false here, so a saved bundle without the key falls back to tab
        // 0; initTabs may still replace the restored value with the default category's tab.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("current_selected_tab", getHomeTabId());
            Logger.d("ChannelId", "onCreate currentTab: " + currentTab);
        }

        // pendingOpenTab gets whatever CategoryHelper returns for the name; initTabs acts on it
        // only when it is zero or more.
        Intent intent = getIntent();
        if (intent != null) {
            viewUpdate = intent.getBooleanExtra("view_update", false);
            pendingOpenTab = CategoryHelper.categoryIdFromName(intent.getStringExtra("open_tab_name"));
        }

        animType = 2;

        // Runs before super.onCreate; prepareIntent copies event parameters only when eventParams
        // is already set at this point.
        openDetailFromNotification();
        super.onCreate(savedInstanceState);
        // appData is read right after super.onCreate, so initComponents must have assigned it by
        // then.
        final long appActiveCount = appData.appActiveCount;

        interestDialogPresenter = new InterestDialogPresenter(this);
        interestDialogPresenter.show();

        // The tracker shares eventParams with the rest of the activity, so values put there by tab
        // selection are visible to it.
        stayTimeTracker = new StayTimeTracker(eventParams);

        if (AppFeatureCheck.isNewStyleEnabled()
                && !StatisticConfig.isLegacyStatusBar()) {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, com.ss.milevik.image.R.color.white));
        } else {
            slideBackHelper.setStatusBarColor(com.ss.android.article.pagenewark.R.color.status_bar_color_s1);
        }

        // categoryManager supplies the tab keys, the default category used by initTabs, and the
        // category list used by refreshHomeTab.
        categoryManager = CategoryManager.getInstance(this);

        if (!tabIds.isEmpty()) {
            tabIds.clear();
        }
        tabIds.addAll(categoryManager.tabs);
        // Computed early because initBottomTab and initTabs rely on getHomeTabId; initTabs
        // recomputes it when it meets the "video" key.
        videoTabFirst = !tabIds.isEmpty() && tabIds.get(0).equals("video");
        // The order matters: initBottomTab finds bottomTabLayout and rootView, restoreFragments
        // refills tabFragments before collectTabControllers reads it, initTabs adds the tabs and
        // performs the first click, and initTabGuides needs tabIndexes filled by initTabs.
        initBottomTab();
        restoreFragments(savedInstanceState != null);
        collectTabControllers();
        initTabs();
        initTabGuides();
        observeRedDots();
        observeNotificationCounts();
        // Red dots avoid sources 0 and 1 until onResume calls setAvoidDot(false).
        setAvoidDot(true);

        // ConfigManager.get() may return null, in which case no config is applied.
        final ConfigManager.ConfigListener configListener = ConfigManager.get();
        if (configListener != null) {
            configListener.apply(this);
        }

        categoryManager.refreshIfDue();

        MainPageMonitor.getInstance().onMainCreate();

        // feedTime is the time since the splash screen was created, kept only when a splash
        // timestamp survived the 2000 ms check above.
        LaunchTimer feedTimer = LaunchTimer.getInstance();
        if (feedTimer.getSplashCreateTimestamp() > 0L) {
            feedTimer.feedTime = System.currentTimeMillis() - feedTimer.getSplashCreateTimestamp();
        }
    }

    @Override
    protected int getLayoutId() {
        return FeedLayoutIds.bottomTabActivityLayout();
    }

    /**
     * Hands over the view prepared by ContentViewPreloader at most once, and only while it has no
     * parent; the lock keeps the preloader from touching the field during the hand-over, and null
     * means no preloaded view is available.
     */
    @Override
    protected View createContentView() {
        synchronized (ContentViewPreloader.LOCK) {
            View preloadedView = ContentViewPreloader.preloadedView;
            if (preloadedView != null && preloadedView.getParent() == null) {
                ContentViewPreloader.preloadedView = null;
                return preloadedView;
            }
            return null;
        }
    }

    /**
     * Only a notification intent for a single item with notification detail mode 1 qualifies; the
     * same intent object is retargeted to the detail page and started, carrying this screen's
     * event parameters, while the main page stays underneath. onNewIntent calls it again for every
     * new intent.
     */
    private void openDetailFromNotification() {
        if (getIntent().getBooleanExtra("from_notification", false)
                && getIntent().getBooleanExtra("view_single_id", false)
                && AppData.getInstance().getNotificationDetailMode() == 1) {
            final int detailType = getIntent().getIntExtra("detail_type", 1);
            final Intent intent = ArticleListUtils.isArticleDetail(detailType) ?
                    getIntent().setClass(this, DetailActivities.DetailPageActivity) :
                    getIntent().setClass(this, DetailActivities.DetailPageActivity);
            prepareIntent(intent);
            startActivity(intent);
        }
    }

    /**
     * The splash ad check runs on every start, not only the first; a null tracker is logged
     * instead of thrown, which is what the relaunch path in onCreate leaves behind.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showSplashAdIfNeeded();
        if (stayTimeTracker != null) {
            stayTimeTracker.start();
        } else {
            Crashlytics.logException(new NullPointerException("mTabImpressionRecorder is null"));
        }
    }

    /**
     * Starts SplashAdActivity on top of the main page whenever the splash ad service reports an ad
     * ready now.
     */
    private void showSplashAdIfNeeded() {
        if (SplashAdManager.getSplashAdService(getBaseContext()).hasSplashAdNow()) {
            Intent intent = new Intent(this, SplashAdActivity.class);
            startActivity(intent);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Created and anchored once, to the bar position of tab id 1; when tab 1 is absent, the
     * SparseIntArray default of 0 anchors it to the first position.
     */
    private VideoTabGuide getVideoTabGuide() {
        if (videoTabGuide == null) {
            videoTabGuide = new VideoTabGuide(this);
            videoTabGuide.attachTo(rootView);
            videoTabGuide.setAnchor(bottomTabLayout.getTab(tabIndexes.get(1)));
        }
        return videoTabGuide;
    }

    /**
     * Returns null without an anchor only when the layout or index map is missing during creation;
     * otherwise the guide is anchored to the home tab, which is position of id 1 when video comes
     * first, else id 0.
     */
    private RefreshTipGuide getRefreshTipGuide() {
        if (refreshTipGuide == null) {
            refreshTipGuide = new RefreshTipGuide(this);
            refreshTipGuide.attachTo(rootView);
            if (bottomTabLayout == null || tabIndexes == null) {
                ErrorLogger.log(new Throwable("NullPointerException of " +
                        (bottomTabLayout == null ? "mBottomTabLayout == null" : "mTabIndexes == null")));
                return null;
            }
            refreshTipGuide.setAnchor(bottomTabLayout.getTab(tabIndexes.get(getHomeTabId())));
        }
        return refreshTipGuide;
    }

    /**
     * Anchored to the notification tab when one exists, otherwise to the Me tab; returns null
     * until the bar exists, and the anchor chosen at creation is kept afterwards.
     */
    private MeTabTipGuide getMeTabTipGuide() {
        int switchTabIndex = getMeTabPosition();
        if (meTabTipGuide == null && bottomTabLayout != null) {
            meTabTipGuide = new MeTabTipGuide(this, bottomTabLayout.getTab(switchTabIndex), rootView);
        }
        return meTabTipGuide;
    }

    /**
     * Guides are built only for tabs present in the bar: the stories guide needs tab 7, the coupon
     * guide tab 13.
     */
    private void initTabGuides() {
        int i = tabIndexes.get(7, -1);
        FeedTabItemHolder holder = bottomTabLayout.getTab(i);
        if (holder != null) {
            storiesTabGuide = new StoriesTabGuide(this, holder, rootView);
            StoriesFloatWindowGuide storiesFloatWindowGuide =
                    DisplaySettings.getInstance().getStoriesFloatWindow();
            if (storiesFloatWindowGuide != null && storiesFloatWindowGuide.mEnable && !storiesGuideReady) {
                // A one-element array lets the anonymous target increment a shared count;
                // storiesGuideReady flips after three successful loads, so with fewer than three
                // URLs, or a failed load, checkStoriesTabGuide never shows the guide.
                final int[] loadedCount = {0};
                for (String url : storiesFloatWindowGuide.mUrls) {
                    com.bumptech.glide.Glide.with(this).asGif().load(url).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                                @Override
                                public void onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource,
                                              com.bumptech.glide.request.transition.Transition<? super com.bumptech.glide.load.resource.gif.GifDrawable> glideAnimation) {
                                    loadedCount[0]++;
                                    if (loadedCount[0] >= 3) {
                                        storiesGuideReady = true;
                                    }
                                }

                            });
                }
            }
        }
        // Each creation of the coupon guide adds one to the stored show count, which
        // checkCouponGuide compares with 5.
        int couponIndex = tabIndexes.get(13, -1);
        FeedTabItemHolder couponHolder = bottomTabLayout.getTab(couponIndex);
        if (couponHolder != null) {
            DisplaySettings.getInstance().incrementCouponTabShowCount();
            couponTabGuide = new CouponTabGuide(this, couponHolder, rootView);
        }
    }

    /**
     * Tab id of the home tab: 1 when video is the first tab, otherwise 0.
     */
    private int getHomeTabId() {
        return videoTabFirst ? 1 : 0;
    }

    /**
     * Connects the bar's click callbacks to tab switching and finds rootView; must run before
     * anything that adds tabs or guides.
     */
    private void initBottomTab() {
        bottomTabLayout = findViewById(com.ss.android.article.pagenewark.R.id.bottom_tab);
        // The bar calls onTabPreselected with the new holder, then onTabSelected; a click on the
        // current tab goes to onTabReselected instead.
        tabListener = new FeedTabListener() {
            @Override
            public void onTabSelected(FeedTabItemHolder holder) {
                LocaleUtils.applyLocale(BottomTabMainActivity.this);
                FeedTabItem item = getTabItem(holder);
                // Tab id 8 is the center entry; clicking it opens the publishing flow instead of
                // switching tabs.
                if (item != null && item.tabId == 8) {
                    onUgcEntryClick("bottom_bar_center");
                    return;
                }

                if (!(item.enabled)) {
                    return;
                }

                if (item.tabId == 8 && pendingTabHolder != null) {
                    dismissUgcGuide();
                }
                // Only the home tab gets the bounce animation of playTabIconAnimation.
                if (item.tabId == getHomeTabId()) {
                    playTabIconAnimation(item);
                }
                // The tab left behind (handed on through onTabPreselected) is put back to
                // unselected here, which includes hiding its fragment.
                if (pendingTabHolder != null) {
                    unselectTab(pendingTabHolder);
                    pendingTabHolder = null;
                }
                // setupTab runs first so currentTab already holds the new id, then switchFragment
                // shows or creates its fragment; the old tab's fragment was hidden just above by
                // unselectTab.
                setupTab(holder, true);
                switchFragment(holder, true);

                // Looked up after switchFragment because that call creates and caches the fragment
                // in tabFragments when it did not exist yet.
                TabController tabController = getTabFragment(holder).getTabController();
                if (tabController != null) {
                    tabController.onSelected();
                }

                if (item != null) {
                    // enterType 0 is what a plain click leaves (selectTab also passes 0); the
                    // initial and intent-driven clicks pass 2, so they select the tab without a
                    // tab-click report.
                    if (item.enterType == 0) {
                        reportTabClick(true);
                    }
                    if (holder.getPosition() == getMeTabPosition() && getMeTabTipGuide() != null) {
                        meTabTipGuide.dismiss(0);
                    }
                    // The treasure box is updated on tab changes only after the first feed display
                    // has been reported.
                    if (foregroundReported) {
                        updateTreasureBox(item.tabId);
                    }

                    // Selecting stories reports a red-point event when the dot is visible,
                    // dismisses the guide, clears the badge, and stores that the tab was chosen,
                    // which stops later red dots and guides.
                    if (item.tabId == 7
                            && storiesTabGuide != null) {
                        if (item.dotView != null && item.dotView.getVisibility() == View.VISIBLE) {
                            StatisticEvents.StoriesRedPointOverEvent event = new StatisticEvents.StoriesRedPointOverEvent();
                            EventReporter.report(getApplicationContext(), event);
                        }

                        if (storiesTabGuide.isVisible()) {
                            storiesTabGuide.dismiss(2);
                        }
                        setTabBadge(7, false, "");
                        DisplaySettings.getInstance().setSelectedStoriesTab(true);
                    }

                    // Same handling for the coupon tab: dismiss its guide, clear its badge, and
                    // store the choice so checkCouponGuide never shows it again.
                    if (item.tabId == 13
                            && couponTabGuide != null) {
                        if (couponTabGuide.isVisible()) {
                            couponTabGuide.dismiss(2);
                        }
                        setTabBadge(13, false, "");
                        DisplaySettings.getInstance().setSelectedCouponTab(true);
                    }
                }
                // Tab changes close the video and refresh tips and send event 0 to the main guide.
                if (videoTabGuide != null) {
                    videoTabGuide.hideOnTabClick();
                }

                if (refreshTipGuide != null) {
                    refreshTipGuide.dismiss("Click Tab");
                }
                dispatchGuideEvent(0);

                if (item != null) {
                    // Reset to 0 so a later plain click on this tab counts as a user click even
                    // after a programmatic one.
                    item.enterType = 0;

                    GuideManager.getInstance().onTabClicked(item.tabId);
                }
                // currentTab now holds the new tab, so landing on the Me tab (3) or the
                // notification tab (12) consumes that tab's red dot scene.
                if (currentTab == 3) {
                    consumeMeTabScene(true);
                }
                if (currentTab == 12) {
                    consumeNotificationScene(true);
                }
            }

            // Ignores unknown or disabled items, marks the icon selected at once for feedback, and
            // leaves the full switch to onTabSelected.
            @Override
            public void onTabPreselected(FeedTabItemHolder holder) {
                LocaleUtils.applyLocale(BottomTabMainActivity.this);
                FeedTabItem item = getTabItem(holder);
                if (item == null)
                    return;
                if (!(item.enabled)) {
                    return;
                }
                if (item.iconView != null)
                    item.iconView.setSelected(true);
                // The tab being left is remembered so onTabSelected can unselect it once the new
                // tab is selected.
                pendingTabHolder = holder;
            }

            // Reselecting a tab refreshes it with entrance 13 and reports a "Reselect" click; the
            // center entry opens publishing instead.
            @Override
            public void onTabReselected(FeedTabItemHolder holder) {
                FeedTabItem item = getTabItem(holder);
                if (item != null) {
                    if (item.tabId == 8) {
                        onUgcEntryClick("bottom_bar_center");
                        return;
                    }
                    refreshTab(item.tabId, 13);
                    reportTabClick(false);
                }
            }
        };
        bottomTabLayout.setTabListener(tabListener);

        rootView = findViewById(com.ss.android.article.buzz.base.R.id.root_view);
        if (mainGuide != null) {
            mainGuide.attachTo(rootView);
        }
    }

    /**
     * Returns null when the holder's listener is not a FeedTabItem, e.g. one that was never set.
     */
    private FeedTabItem getTabItem(FeedTabItemHolder holder) {
        Object listener = holder.getListener();
        if (listener instanceof FeedTabItem)
            return (FeedTabItem) listener;
        else
            return null;
    }

    /**
     * Called while currentTab still names the old tab, so setRefreshing(false) stops the home
     * spinner when the user leaves the home tab.
     */
    private void unselectTab(FeedTabItemHolder prevHolder) {
        setRefreshing(false);
        setupTab(prevHolder, false);
        switchFragment(prevHolder, false);
    }

    /**
     * The event merges the current fragment's video source parameters with the previous
     * fragment's; only selections send the v3 version, and an empty "tab_from" is filled from
     * "view_tab" first.
     */
    private void reportTabClick(boolean preselected) {
        final ArticleEvents.TabClickEvent event = new ArticleEvents.TabClickEvent();
        if (preselected) {
            event.mSelectType = "Select";
        } else {
            event.mSelectType = "Reselect";
        }
        event.combineEvent(getSourceParam(true), getPreviousSourceParam());
        EventReporter.report(getApplicationContext(), event);

        if (preselected) {
            if (eventParams != null && TextUtils.isEmpty(eventParams.getParam("tab_from"))) {
                eventParams.putParam("tab_from", eventParams.getParam("view_tab", ""));
            }
            EventReporter.report(getApplicationContext(), event.toV3(eventParams));
        }
    }

    /**
     * Sets appData, which onCreate reads right after super.onCreate, and starts the exit handler
     * used by onBackPressed.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        appData = AppData.getInstance();
        appData.setMainPageActivity(this);

        exitHandler = new ExitHandler(this);
        exitHandler.init();

        appData.setContext(this);
        SubscribeManager.getInstance().registerListener(this);
    }

    /**
     * Returns null when the holder has no item or its fragment was never created or restored.
     */
    private BaseMainPageFragment getTabFragment(FeedTabItemHolder holder) {
        FeedTabItem tabItem = holder.getListener();
        if (tabItem == null)
            return null;
        else
            return tabFragments.get(tabItem.tabId);
    }

    /**
     * Acts only on the current tab. The spinner is shown unless the inner page is the local page
     * class or a list with style 2; the coupon tab also reloads a browser page; then the fragment
     * runs requestRefresh with the entrance code.
     */
    private void refreshTab(final int tabId, int entrance) {
        if (tabId != currentTab) {
            return;
        }
        BaseMainPageFragment fragment = tabFragments.get(tabId);
        if (fragment != null) {
            if (fragment instanceof MainPageFragment) {
                Fragment tmpFragment = ((MainPageFragment) fragment).getCurrentFragment();
                if (tmpFragment != null) {
                    boolean refresh = false;
                    if (tmpFragment.getClass() == LocalPageConfig.fragmentClass ||
                            (tmpFragment instanceof ArticleListFragment
                                    && ((ArticleListFragment) tmpFragment).getListStyle() == 2)) {
                        refresh = true;
                    }

                    if (!refresh) {
                        setRefreshing(true);
                    }

                    if (currentTab == 13
                            && tmpFragment instanceof BrowserFragment) {
                        ((BrowserFragment) tmpFragment).reloadPage(true);
                    }
                }
            }
            // Every refresh from this class goes through requestRefresh(false, entrance); the
            // entrance codes used here are 13 for reselect and popup choice, 15 for
            // refreshCurrentTab and 16 for the blank guide.
            fragment.requestRefresh(false, entrance);
        }
    }

    /**
     * Uses the bar position of currentTab; refreshTab then checks again that the item's id is the
     * current tab.
     */
    public void refreshCurrentTab() {
        FeedTabItemHolder prevHolder = bottomTabLayout.getTab(tabIndexes.get(currentTab));
        if (prevHolder != null) {
            FeedTabItem item = getTabItem(prevHolder);
            if (item != null) {
                refreshTab(item.tabId, 15);
            }
        }
    }

    /**
     * Null or empty category ids are ignored; the refresh type goes on to the recent-articles
     * fragments in feedCallbacks, and the action argument is not passed on.
     */
    @Override
    public void notifyCategoryRefresh(String categoryId, String refreshType, String action) {
        if (StringUtils.isEmpty(categoryId)) {
            return;
        }
        for (FeedCategoryCallback callback : feedCallbacks) {
            if (callback instanceof ArticleRecentFragment) {
                ((ArticleRecentFragment) callback).onCategoryRefresh(categoryId, refreshType);
            }
        }

    }

    /**
     * Returns "" when the current tab is not a MainPageFragment and "0" when it is but has no
     * category; isDefaultCategory compares this value with "0" or "13".
     */
    public String getCurrentCategory() {
        Fragment currentContentFragment = getContentFragment();
        if (currentContentFragment != null
                && MainPageFragment.class.isAssignableFrom(currentContentFragment.getClass())) {
            String category = ((MainPageFragment) currentContentFragment).getCategory();
            if (category == null && currentContentFragment instanceof MainPageFragment) {
                return "0";
            }
            return category;
        }
        return "";
    }

    /**
     * Builds the search source JSON asynchronously, then opens the search screen on the main
     * thread with that JSON and the current category; errors are dropped, so search just does not
     * open.
     */
    private void openSearch() {
        getSourceParam(false).getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object value) {
                        JSONObject jsonObj = (JSONObject) value;
                        Intent issue = new Intent();
                        issue.putExtra("search_source", jsonObj.toString());
                        issue.putExtra("category", getCurrentCategory());
                        issue.setClass(BottomTabMainActivity.this, ClassRef.targetClass);
                        prepareIntent(issue);
                        BottomTabMainActivity.this.startActivity(issue);
                    }
                });
    }

    /**
     * Null until the current tab's fragment has been created or restored, e.g. while initTabs is
     * still adding tabs.
     */
    @Override
    public Fragment getContentFragment() {
        return tabFragments.get(currentTab);
    }

    public Fragment getCurrentTabFragment() {
        return getContentFragment();
    }

    /**
     * The tip goes to the home page of the current tab, which shows it on the category's feed.
     */
    @Override
    public void onCategoryTip(String categoryId, String tip, String extra) {
        Fragment fragment = getContentFragment();
        if (fragment instanceof MainPageFragment) {
            ((MainPageFragment) fragment).showChannelTips(categoryId, tip, extra);
        }
    }

    private Fragment getPreviousFragment() {
        return tabFragments.get(previousTab);
    }

    /**
     * Same shape as getSourceParam() but for previousTab's fragment; returns an event with no
     * extra values when there is no such fragment.
     */
    private StatisticParam getPreviousSourceParam() {
        ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
        Fragment fragment = getPreviousFragment();
        if (fragment != null && fragment instanceof SourceParamProvider) {
            event.combineEvent(((SourceParamProvider) fragment).getSourceParam());
        }
        return event;
    }

    /**
     * Always returns a fresh event; values are merged in only when the current fragment provides
     * source parameters.
     */
    @Override
    public StatisticParam getSourceParam() {
        ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
        Fragment fragment = getContentFragment();
        if (fragment != null && fragment instanceof SourceParamProvider) {
            event.combineEvent(((SourceParamProvider) fragment).getSourceParam());
        }
        return event;
    }

    /**
     * The video flag picks both the event type and the variant asked from the fragment, so the two
     * always match.
     */
    @Override
    public StatisticParam getSourceParam(boolean isVideo) {
        EventBuilder event;
        if (isVideo) {
            event = new ArticleEvents.VideoSliceEvent();
        } else {
            event = new ArticleEvents.VideoSliceBaseEvent();
        }

        Fragment fragment = getContentFragment();
        if (fragment != null && fragment instanceof SourceParamProvider) {
            event.combineEvent(((SourceParamProvider) fragment).getSourceParam(isVideo));
        }
        return event;
    }

    /**
     * Both forwarding methods do nothing when the current fragment does not provide source
     * parameters.
     */
    @Override
    public void onCommentAction(CommentItem item) {
        Fragment fragment = getContentFragment();
        if (fragment != null && fragment instanceof SourceParamProvider) {
            ((SourceParamProvider) fragment).onCommentAction(item);
        }
    }

    @Override
    public void refreshComments() {
        Fragment fragment = getContentFragment();
        if (fragment != null && fragment instanceof SourceParamProvider) {
            ((SourceParamProvider) fragment).refreshComments();
        }
    }

    /**
     * Read once by onPause, which then clears it.
     */
    @Override
    public void setSceneActive(boolean isActive) {
        sceneActive = isActive;
    }

    public boolean isSceneActive() {
        return sceneActive;
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Only the tab id is saved; onCreate reads it back before the tabs are rebuilt.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_selected_tab", currentTab);
    }

    @Override
    public Intent getPageIntent() {
        return getIntent();
    }

    public void hideTabBar(boolean animate) {
        if (bottomTabLayout != null) {
            bottomTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * force re-applies VISIBLE even when the bar is already visible; a null bar is ignored.
     */
    public void showTabBar(boolean animate, boolean force) {
        if (bottomTabLayout != null && (force || bottomTabLayout.getVisibility() != View.VISIBLE)) {
            bottomTabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Top and bottom of the tab bar on screen, in pixels.
     */
    public Pair<Integer, Integer> getTabBarPositions() {
        // Example: a bar at screen y 1800 that is 150 px tall gives (1800, 1950); without a bar
        // the pair is (0, 0).
        int[] location = new int[2];
        if (bottomTabLayout != null) {
            bottomTabLayout.getLocationOnScreen(location);
            return new Pair<>(location[1], location[1] + bottomTabLayout.getHeight());
        }
        return new Pair<>(0, 0);
    }

    public void refreshTabBar() {
        refreshCurrentTab();
    }

    /**
     * Opens the tab of a tab name such as "Video" or "Me"; unknown names do nothing.
     */
    public void switchToTab(String tabName) {
        int tabId = CategoryHelper.categoryIdFromName(tabName);
        if (tabId >= 0) {
            selectTab(tabId);
        }
    }

    /**
     * enterType 0 makes the selection count as a user click, so onTabSelected reports it.
     */
    public void selectTab(int tabId) {
        performTabClick(tabId, 0);
    }

    /**
     * Show or hide the tab badge.
     *
     * @param visible    , whether to show or hide the badge.
     * @param badgeCnt   , badge count.
     */
    @Override
    public void setTabBadge(int tabId, boolean visible, String badgeCnt) {
        // Tabs not in the bar are ignored.
        int i = tabIndexes.get(tabId, -1);
        if (i < 0) {
            return;
        }
        FeedTabItem item = bottomTabLayout.getTab(i).getListener();
        if (item != null) {
            String tmpBadgeCnt = badgeCnt;
            // For these ids the passed text is replaced by AppData's stored badge text, so
            // callers' badgeCnt only matters for the other ids.
            if (tabId == 4
                    || tabId == 2
                    || tabId == 3
                    || tabId == 5
                    || tabId == 6
                    || tabId == 7
                    || tabId == 11
                    || tabId == 12
                    || tabId == 13
                    || tabId == 14) {
                tmpBadgeCnt = AppData.getInstance().getTabBadgeText(tabId);
            }
            // Hidden when not visible or when the text is null or empty; both badge and dot are
            // then hidden.
            if (visible && !"".equals(tmpBadgeCnt) && tmpBadgeCnt != null) {
                // The text "." means a plain dot without a number.
                if (".".equals(tmpBadgeCnt)) {
                    item.badgeView.setVisibility(View.GONE);
                    item.dotView.setVisibility(View.VISIBLE);
                } else {
                    item.badgeView.setVisibility(View.VISIBLE);
                    // The count is parsed from the badge text. Non-numeric text counts as 0 and gets the
                    // round background. Example: "7" shows round "7", "42" shows wide "42", "150"
                    // shows wide "99+".
                    int cnt = 0;
                    try {
                        cnt = Integer.parseInt(tmpBadgeCnt);
                    } catch (NumberFormatException e) {
                        // not a number, keep 0
                    }
                    if (cnt > 99) {
                        tmpBadgeCnt = "99+";
                    }
                    if (cnt > 9)
                        item.badgeView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.badge_bottom_tab_rec);
                    else
                        item.badgeView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.badge_bottom_tab_circle);
                    item.badgeView.setText(tmpBadgeCnt);
                    item.dotView.setVisibility(View.GONE);
                }

            } else {
                item.badgeView.setVisibility(View.GONE);
                item.dotView.setVisibility(View.GONE);
            }
        }
    }

    // message 1001 runs the deferred initialization
    private Handler handler = new Handler() {
        // Runs the deferred init only while mainPageReady is false; later resumes call
        // initRunnable directly instead.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001 && !mainPageReady) {
                initRunnable.run();
            }
        }
    };

    /**
     * Checks the notification counts on the main handler and shows at most one Me tab tip; nothing
     * is shown while the Me tab is current, when counts are null, or when the guide model says not
     * to show.
     */
    public void showMeTabTip(final NotificationCounts notificationCounts) {
        ThreadPoolUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // With a notification tab the tip belongs to it (id 12), otherwise to the Me tab
                // (id 3).
                final int meTabId = hasNotificationTab() ? 12 : 3;
                if (getCurrentTab() == meTabId) {
                    return;
                }

                if (notificationCounts == null) {
                    return;
                }
                final NotificationCounts counts = notificationCounts;

                // The cached counts from the last tip decide which values are new.
                final NotificationCounts lastCounts = NotificationCountCache.getInstance().getLastCounts();

                if (!GuideModel.getInstance().showUgcMeTabTip.shouldShow()) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A value qualifies when it is non-empty and differs from the cached
                        // value; a null cache makes every non-empty value new.
                        boolean isIncount = !TextUtils.isEmpty(counts.mIncomeCount);
                        boolean isMessageCount = !TextUtils.isEmpty(counts.mMessageCount);
                        boolean isDiggCount = !TextUtils.isEmpty(counts.mDiggCount);
                        boolean isTpoinitAmount = !TextUtils.isEmpty(counts.tpoinitAmount);

                        boolean isIncountShow = !(lastCounts != null && StringUtils.equal(lastCounts.mIncomeCount, counts.mIncomeCount));
                        boolean isMessageCountShow = !(lastCounts != null && StringUtils.equal(lastCounts.mMessageCount, counts.mMessageCount));
                        boolean isDiggCountShow = !(lastCounts != null && StringUtils.equal(lastCounts.mDiggCount, counts.mDiggCount));
                        boolean isTpoinitAmountShow = !(lastCounts != null && StringUtils.equal(lastCounts.tpoinitAmount, counts.tpoinitAmount));
                        if (getMeTabTipGuide() == null) {
                            return;
                        }
                        // Order of priority: points, then income, then messages, then likes.
                        // Example: cached income "3", new income "3", cached messages "1", new
                        // messages "2" gives the message tip with "2".
                        if (isTpoinitAmount && isTpoinitAmountShow) {
                            meTabTipGuide.show(43, counts.tpoinitAmount);
                        } else if (isIncount && isIncountShow) {
                            meTabTipGuide.show(101, counts.mIncomeCount);
                        } else if (isMessageCount && isMessageCountShow) {
                            meTabTipGuide.show(32, counts.mMessageCount);
                        } else if (isDiggCount && isDiggCountShow) {
                            meTabTipGuide.show(41, counts.mDiggCount);
                        }
                        // The cache is updated even when no tip was shown, and any shown tip
                        // closes after 5000 ms.
                        NotificationCountCache.getInstance().setLastCounts(counts);
                        meTabTipGuide.autoDismiss(5000L);
                    }
                });
            }
        });
    }

    /**
     * Clearing the cache makes every non-empty count new for the next tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationRead(NotificationReadEvent event) {
        if (event == null) return;

        NotificationCountCache.getInstance().setLastCounts(null);
    }


    /**
     * Ignored once the view is no longer valid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowTabBadge(TabBadgeEvent event) {
        if (event == null || !isViewValid()) {
            return;
        }

        // A visible badge with text stops the home refresh state and cancels the highlighted icon.
        if (event.visible && !TextUtils.isEmpty(event.text)) {
            setRefreshingState(false, true);
        }
        setTabBadge(event.tabIndex, event.visible, event.text);
    }

    /**
     * Re-collects the tab fragments kept by the fragment manager and hides them.
     */
    private void restoreFragments(final boolean retain) {
        // Only runs after a restore: every BaseMainPageFragment is hidden and cached under the tab
        // id parsed from its tag, and fragments whose tag is not a number are hidden but not
        // cached.
        if (retain) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments.size() > 0) {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

                for (final Fragment fragment : fragments) {
                    if (fragment instanceof BaseMainPageFragment) {
                        trans.hide(fragment);
                        try {
                            // Tags come from getFragmentTag, which is the tab id as a string.
                            int pos = Integer.valueOf(fragment.getTag());
                            tabFragments.put(pos, (BaseMainPageFragment) fragment);
                        } catch (NumberFormatException e) {
                            // tag is not a tab id
                        }
                    }
                }
                // commitAllowingStateLoss lets the hide go through even if the state was already
                // saved.
                trans.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Creates the fragment for a tab id and caches it in tabFragments under that id. Ids without a
     * branch, such as 8, return null. So may 14 when the topic service gives no fragment. A
     * fragment's TabController is registered under fragment.getPageId().
     */
    private Fragment createTabFragment(int tabId) {
        // Each branch creates a new fragment even if one is cached; switchFragment calls this only
        // when neither the fragment manager nor tabFragments has one.
        BaseMainPageFragment fragment = null;
        if (tabId == 0) {
            fragment = new MainPageFragment();
            checkCategoriesChanged(fragment);
            tabFragments.put(0, fragment);
        } else if (tabId == 1) {
            fragment = new VideoTab();
            checkCategoriesChanged(fragment);
            tabFragments.put(1, fragment);
        } else if (tabId == 2) {
            fragment = new ArticleListFragment();
            Bundle args = new Bundle();
            if (getIntent() != null) {
                args.putString("position", getIntent().getStringExtra("position"));
            }
            fragment.setArguments(args);
            checkCategoriesChanged(fragment);
            tabFragments.put(2, fragment);
        } else if (tabId == 4) {
            fragment = new GifTab();
            checkCategoriesChanged(fragment);
            tabFragments.put(4, fragment);
        } else if (tabId == 5) {
            fragment = new LocalTab();
            checkCategoriesChanged(fragment);
            tabFragments.put(5, fragment);
        } else if (tabId == 6) {
            fragment = new FunnyTab();
            checkCategoriesChanged(fragment);
            tabFragments.put(6, fragment);
        } else if (tabId == 7) {
            fragment = new StoriesTab();
            checkCategoriesChanged(fragment);
            tabFragments.put(7, fragment);
        } else if (tabId == 3) {
            // The Me fragment is built by createMeTabFragment and runs prepare() before use, as
            // initRunnable does for the fragment it creates early.
            fragment = createMeTabFragment();
            if (fragment instanceof MeTabFragment) {
                ((MeTabFragment) fragment).setShowBack(false);
            }
            fragment.prepare();
            checkCategoriesChanged(fragment);
            tabFragments.put(3, fragment);
        } else if (tabId == 10) {
            fragment = new DiscoveryFragment();
            checkCategoriesChanged(fragment);
            tabFragments.put(10, fragment);
        } else if (tabId == 11) {
            fragment = new PhotoTab();
            checkCategoriesChanged(fragment);
            tabFragments.put(11, fragment);
        } else if (tabId == 12) {
            fragment = new NotificationTabFragment();
            checkCategoriesChanged(fragment);
            tabFragments.put(12, fragment);
        } else if (tabId == 13) {
            fragment = new CouponTabFragment();
            checkCategoriesChanged(fragment);
            tabFragments.put(13, fragment);
        } else if (tabId == 14) {
            // The topic tab's fragment comes from the community service locator and is cached only
            // when it is non-null.
            fragment = ServiceLocator.INSTANCE.getMainPageProvider().getMainPage();
            if (fragment != null) {
                checkCategoriesChanged(fragment);
                tabFragments.put(14, fragment);
            }
        }

        // The callback links each new fragment back to this activity for MainPageCallback calls.
        if (fragment != null) {
            fragment.setCallback(this);
        }

        // A controller, when present, is registered under the fragment's page id so onPause
        // reaches it.
        if (fragment != null) {
            TabController tabController = fragment.getTabController();

            if (tabController != null) {
                tabControllers.put(fragment.getPageId(), tabController);
            }
        }

        return fragment;
    }

    /**
     * A video app uses the profile fragment in tab mode for the signed-in user; otherwise the
     * plain Me fragment is used.
     */
    private BaseMainPageFragment createMeTabFragment() {
        if (StatisticConfig.isVideoApp()) {
            BaseMainPageFragment fragment = new ProfileTabFragment();
            fragment.setArguments(buildProfileArgs());
            return fragment;
        } else {
            return new MeTabFragment();
        }
    }

    private Bundle buildProfileArgs() {
        Bundle args = new Bundle();
        args.putBoolean("is_self", true);
        args.putBoolean("is_tab", true);
        return args;
    }

    /**
     * Picks up controllers of fragments restored by restoreFragments, which never went through
     * createTabFragment.
     */
    private void collectTabControllers() {
        for (BaseMainPageFragment fragment : tabFragments.values()) {
            TabController tabController = fragment.getTabController();

            if (tabController != null) {
                tabControllers.put(fragment.getPageId(), tabController);
            }
        }
    }

    /**
     * Final tab list: with the topic tab, only the first key is kept, then "topic"; "notification"
     * may follow; "mine" is always last. Example: [general, video, subscribe] with topic and
     * notification turns into [general, topic, notification, mine].
     */
    private void initTabs() {
        if (CommunityConfig.INSTANCE.isShowTopicTab()) {
            if (tabIds.size() > 0) {
                String first = tabIds.get(0);

                tabIds.clear();
                tabIds.add(first);
            }
            tabIds.add("topic");
        }

        // The notification tab's presence later changes where the Me tip and Me red dots go.
        if (CommunityConfig.INSTANCE.isShowNotificationTab()) {
            tabIds.add("notification");
        }

        tabIds.add("mine");

        // May insert "ugc_entry" at index 2, so it must run before the tab count is set.
        checkUgcEntry();

        // The total count is set before any tab is added.
        bottomTabLayout.setTotalCount(tabIds.size());
        if (!tabIds.isEmpty()) {
            LocaleUtils.applyLocale(this);
            for (String tabId : tabIds) {
                switch (tabId) {
                    case "general":
                        addTab(0, com.ss.android.R.string.bottom_tab_home_title, true);
                        break;
                    // In a non-video app the "video" key adds a home tab with id 0, so only a
                    // video app has tab id 1.
                    case "video":
                        videoTabFirst = tabIds.get(0).equals("video");
                        if (StatisticConfig.isVideoApp()) {
                            addTab(1, com.ss.android.R.string.bottom_tab_video_title, videoTabFirst);
                        } else {
                            addTab(0, com.ss.android.R.string.bottom_tab_home_title, videoTabFirst);
                        }
                        break;
                    case "subscribe":
                        addTab(2, com.ss.android.R.string.bottom_tab_follow_title, false);
                        break;
                    case "gif":
                        addTab(4, com.ss.android.R.string.bottom_tab_gif_title, false);
                        break;
                    case "local":
                        addTab(5, com.ss.android.R.string.bottom_tab_local_title, false);
                        break;
                    case "funny":
                        addTab(6,
                                LocaleUtils.useStatusTitle() ? com.ss.android.R.string.bottom_tab_status_title
                                        : com.ss.android.R.string.bottom_tab_funny_title,
                                false);
                        break;
                    case "stories":
                        addTab(7, com.ss.android.R.string.bottom_tab_stories_title, false);
                        break;
                    case "ugc_entry":
                        addUgcEntryTab();
                        break;
                    case "mine":
                        addTab(3, com.ss.android.R.string.bottom_tab_me_title, false);
                        break;
                    case "discovery":
                        addTab(10, com.ss.android.R.string.bottom_tab_discovery_title, false);
                        break;
                    case "photo":
                        addTab(11, com.ss.android.R.string.bottom_tab_photos, false);
                        break;
                    case "notification":
                        addTab(12, com.ss.android.R.string.bottom_tab_notification, false);
                        break;
                    case "coupon":
                        addTab(13, com.ss.android.R.string.bottom_tab_coupon, false);
                        break;
                    case "topic":
                        addTab(14, com.ss.android.R.string.buzz_bottom_tab_topic_title, false);
                        break;
                    default:
                        break;
                }
            }
        }

        // Only these four default categories change currentTab; any other value keeps the restored
        // or initial value.
        String defaultCatetoryId = categoryManager.defaultCategory;

        switch (defaultCatetoryId) {
            case "general":
                currentTab = 0;
                break;
            case "video":
                currentTab = 1;
                break;
            case "subscribe":
                currentTab = 2;
                break;
            case "gif":
                currentTab = 4;
                break;
            default:
                break;
        }

        Logger.d("ChannelId", "selectTab initTabs: " + currentTab + " " + System.nanoTime() + " " + Thread.currentThread().getName() + " " + this);
        // The default tab is clicked first, then the requested one, both with enterType 2, so
        // neither is reported as a user click; a requested id not in the bar is looked up with the
        // default position 0.
        if (pendingOpenTab >= 0) {
            performTabClick(currentTab, 2);
            performTabClick(pendingOpenTab, 2);
            pendingOpenTab = -1;
        } else {
            performTabClick(currentTab, 2);
        }
    }

    /**
     * Adds one bar entry: creates the holder, wires its views into a new enabled FeedTabItem, sets
     * the fragment tag, draws it unselected, and records the bar position under the tab id.
     */
    private void addTab(int tabId, int titleId, boolean hasIcon) {
        FeedTabItemHolder holder = bottomTabLayout.addTab();
        FeedTabItem listener = new FeedTabItem(true);
        listener.tabId = tabId;

        listener.itemView = holder.getItemView();
        disableLayoutTransition(listener.itemView);

        listener.iconView = holder.getItemView().iconView;
        listener.labelView = holder.getItemView().labelView;
        ViewUtils.setVisibility(listener.labelView, View.VISIBLE);
        listener.labelView.setText(titleId);
        listener.badgeView = holder.getItemView().badgeView;
        listener.dotView = holder.getItemView().dotView;

        // Only tabs added with hasIcon (the home tab, or video when it comes first) show the
        // secondary icon.
        if (hasIcon) {
            listener.secondaryIcon = holder.getItemView().secondaryIcon;
            ViewUtils.setVisibility(listener.secondaryIcon, View.VISIBLE);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The fragment tag lets switchFragment find fragments the manager already holds, such as
        // those restored after recreation.
        listener.fragmentTag = getFragmentTag(tabId);
        holder.setTabItem(listener);
        setupTab(holder, false);
        // Recorded after setTabItem, so tabIndexes holds the position the bar gave this holder.
        tabIndexes.put(tabId, holder.getPosition());
    }

    /**
     * Returns a tinted vector icon for ids 0, 1, 2, 3, 7 and 10 and null for the rest; with video
     * first, tab 1 uses the home refresh icon when selected.
     */
    private Drawable getTabIcon(final int tabId, final boolean selected) {
        VectorDrawableCompat drawable = null;
        switch (tabId) {
            case 0:
                drawable = VectorDrawableCompat.create(getResources(),
                        selected ? com.ss.android.article.pagenewark.R.drawable.vector_tab_home_refresh
                                : com.ss.android.article.pagenewark.R.drawable.vector_tab_home_default,
                        null);
                break;
            case 1:
                if (videoTabFirst) {
                    drawable = VectorDrawableCompat.create(getResources(),
                            selected ? com.ss.android.article.pagenewark.R.drawable.vector_tab_home_refresh
                                    : com.ss.android.article.pagenewark.R.drawable.vector_tab_video_default,
                            null);
                } else {
                    drawable = VectorDrawableCompat.create(getResources(),
                            selected ? com.ss.android.article.pagenewark.R.drawable.vector_tab_video_active
                                    : com.ss.android.article.pagenewark.R.drawable.vector_tab_video_default,
                            null);
                }
                break;
            case 2:
                drawable = VectorDrawableCompat.create(getResources(),
                        selected ? com.ss.android.article.pagenewark.R.drawable.vector_tab_follow_active
                                : com.ss.android.article.pagenewark.R.drawable.vector_tab_follow_default,
                        null);
                break;
            case 3:
                drawable = VectorDrawableCompat.create(getResources(),
                        selected ? com.ss.android.article.pagenewark.R.drawable.vector_tab_me_active
                                : com.ss.android.article.pagenewark.R.drawable.vector_tab_me_default,
                        null);
                break;
            case 10:
                drawable = VectorDrawableCompat.create(getResources(),
                        selected ? com.ss.android.article.pagenewark.R.drawable.vector_tab_search_active
                                : com.ss.android.article.pagenewark.R.drawable.vector_tab_search_default,
                        null);
                break;
            case 7:
                drawable = VectorDrawableCompat.create(getResources(),
                        selected ? com.ss.android.article.pagenewark.R.drawable.vector_tab_story_active
                                : com.ss.android.article.pagenewark.R.drawable.vector_tab_story_default,
                        null);

                break;
            default:
                return null;
        }

        // The tint follows the selected state, so the same vector shows both states.
        if (drawable != null) {
            drawable.setTint(ContextCompat.getColor(this,
                    selected ? com.ss.android.article.pagenewark.R.color.bottom_tab_selected_venus
                            : com.ss.android.article.pagenewark.R.color.bottom_tab_normal_venus));
        }

        return drawable;
    }

    /**
     * The center entry gets a disabled item with id 8 and is bound to a separate layout view
     * instead of the default tab view; its clicks are handled before any tab switch.
     */
    private void addUgcEntryTab() {
        FeedTabItemHolder holder = bottomTabLayout.addTab();
        // The false argument builds the item disabled, which onTabPreselected uses to skip it.
        FeedTabItem listener = new FeedTabItem(false);
        listener.tabId = 8;
        holder.setTabItem(listener);
        tabIndexes.put(listener.tabId, holder.getPosition());

        // The entry layout is made visible only when this tab is added.
        View entryView = findViewById(com.ss.android.article.pagenewark.R.id.ugc_entry_layout);
        ViewUtils.setVisibility(entryView, View.VISIBLE);

        bottomTabLayout.bindTab(entryView, holder);
    }

    /**
     * Stops layout animations on the tab view so icon and label changes apply at once; a view
     * without a LayoutTransition is left as is.
     */
    public void disableLayoutTransition(ViewGroup viewgroup) {
        final LayoutTransition transition = viewgroup.getLayoutTransition();
        if (transition == null) {
            return;
        }
        // API 16 and above can disable each type, including CHANGING; below that the animators are
        // set to null instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            transition.disableTransitionType(LayoutTransition.APPEARING);
            transition.disableTransitionType(LayoutTransition.DISAPPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGING);
        } else {
            transition.setAnimator(LayoutTransition.APPEARING, null);
            transition.setAnimator(LayoutTransition.DISAPPEARING, null);
            transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
            transition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        }
    }


    /**
     * Selecting prefers a fragment the manager already holds under the tab's tag, then the cached
     * one, then a new one, and adds it to the container with that tag; unselecting hides whichever
     * is found and does nothing when none exists.
     */
    private void switchFragment(FeedTabItemHolder holder, boolean selected) {
        final FeedTabItem listener = holder.getListener();
        if (listener == null)
            return;
        FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction trans = fm.beginTransaction();

        // A fragment restored after recreation is found here by tag, so it is shown instead of
        // added a second time.
        Fragment fragment = fm.findFragmentByTag(listener.fragmentTag);
        if (selected) {
            if (fragment != null) {
                trans.show(fragment);
            } else {
                Fragment cachedFragment = tabFragments.get(listener.tabId);
                fragment = cachedFragment == null ? createTabFragment(listener.tabId) : cachedFragment;
                trans.add(com.ss.android.article.pagenewark.R.id.main_fragment_container, fragment, listener.fragmentTag);
            }

            // enterType goes to the main page as 7 for 1, 6 for 0 and 4 for 2.
            if (fragment instanceof MainPageFragment) {
                MainPageFragment mainPageFragment = (MainPageFragment) fragment;
                if (1 == listener.enterType) {
                    mainPageFragment.updateEnterType(7);
                } else if (listener.enterType == 0) {
                    mainPageFragment.updateEnterType(6);
                } else if (2 == listener.enterType) {
                    mainPageFragment.updateEnterType(4);
                }
            }
        } else {
            if (fragment == null) {
                fragment = tabFragments.get(listener.tabId);
            }
            if (fragment == null) {
                return;
            }
            trans.hide(fragment);
        }
        // executePendingTransactions applies the show or hide at once, before onTabSelected goes
        // on to call the tab controller.
        trans.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * restoreFragments depends on this format when it parses tags back into tab ids.
     */
    private String getFragmentTag(int tabId) {
        return String.valueOf(tabId);
    }

    /**
     * New-style setup: labels are hidden, icons come from getTabIcon or icon font drawables, and
     * selection updates currentTab, previousTab, the event tab names and the stay-time tracker the
     * same way setupTab does.
     */
    private void setupVenusTab(final FeedTabItemHolder holder, boolean selected) {
        final FeedTabItem listener = holder.getListener();
        if (listener == null)
            return;

        // Only a selection moves currentTab into previousTab, so addTab's unselected setup leaves
        // both untouched.
        if (selected) {
            previousTab = currentTab;
            currentTab = listener.tabId;
            Logger.d("ChannelId", "setupTab currentTab: " + currentTab);
        }
        // Null for ids getTabIcon does not cover; those cases set their own drawable or, for 11,
        // 12 and 14, leave the icon as it is.
        Drawable drawable = getTabIcon(listener.tabId, selected);

        ViewUtils.setVisibility(listener.labelView, View.GONE);

        String tabIndicator = null;
        switch (listener.tabId) {
            case 0:
                listener.iconView.setImageDrawable(drawable);
                listener.iconView.setSelected(selected);
                tabIndicator = "home";
                break;
            case 1:
                listener.iconView.setImageDrawable(drawable);
                listener.iconView.setSelected(selected);
                tabIndicator = "video";
                break;
            case 2:
                listener.iconView.setImageDrawable(drawable);
                listener.iconView.setSelected(selected);
                tabIndicator = "follow";
                break;
            case 3:
                listener.iconView.setImageDrawable(drawable);
                listener.iconView.setSelected(selected);
                tabIndicator = "mine";
                break;
            case 4:
                listener.iconView.setImageDrawable(
                        IconDrawables.create(this, com.ss.android.media.R.string.if_tab_gif));
                listener.iconView.setSelected(selected);
                tabIndicator = "gif";
                break;
            case 5:
                listener.iconView.setImageDrawable(
                        IconDrawables.create(this, com.ss.android.media.R.string.if_tab_local));
                listener.iconView.setSelected(selected);
                tabIndicator = "local";
                break;
            case 6:
                listener.iconView.setImageDrawable(
                        IconDrawables.create(this, LocaleUtils.useStatusTitle()
                                ? com.ss.android.media.R.string.if_in_status : com.ss.android.media.R.string.if_tab_joke));
                listener.iconView.setSelected(selected);
                tabIndicator = "funny";
                break;
            case 7:
                listener.iconView.setImageDrawable(drawable);
                listener.iconView.setSelected(selected);
                tabIndicator = "stories";
                break;
            // The "none" discovery style switches to a font icon instead of the vector.
            case 10:
                if (AppData.getInstance().getDiscoveryIconStyle()
                        .equals("none")) {
                    listener.iconView.setImageDrawable(
                            IconDrawables.create(this, com.ss.android.media.R.string.if_discovery2));
                } else {
                    listener.iconView.setImageDrawable(drawable);
                }
                listener.iconView.setSelected(selected);
                tabIndicator = "discovery";
                break;
            // The coupon tab uses its own vectors here instead of getTabIcon.
            case 13:
                Drawable couponDrawable = VectorDrawableCompat.create(getResources(),
                        selected ? com.ss.android.article.pagenewark.R.drawable.vector_tab_coupon_select
                                : com.ss.android.article.pagenewark.R.drawable.vector_tab_coupon_normal,
                        null);
                listener.iconView.setImageDrawable(couponDrawable);

                listener.iconView.setSelected(selected);
                tabIndicator = "coupon";
                break;
            default:
                break;
        }

        listener.labelView.setTextColor(ContextCompat.getColor(this,
                selected ? com.ss.android.article.pagenewark.R.color.bottom_tab_text_selected
                        : com.ss.android.article.pagenewark.R.color.bottom_tab_text_unselected));
        // The old view_tab becomes tab_from and the new tab's name becomes view_tab, e.g. view_tab
        // "home" then selecting follow gives tab_from "home" and view_tab "follow".
        if (selected && eventParams != null && tabIndicator != null) {
            eventParams.putParam("tab_from", eventParams.getParam("view_tab", ""));
            eventParams.putParam("view_tab", tabIndicator);
        }

        // Marks the video tab as visited the first time it is selected.
        if (listener.tabId == 1 && selected) {
            appData.setVideoTabVisited(true);
        }
        if (selected && stayTimeTracker != null) {
            stayTimeTracker.setCurrentTab(listener.tabId);
        }
    }

    /**
     * Old-style setup, used unless the new style is enabled; the selected home tab (or video when
     * first) turns into a refresh button with the refresh label, optionally highlighted.
     */
    private void setupTab(FeedTabItemHolder holder, boolean selected) {
        if (AppFeatureCheck.isNewStyleEnabled()) {
            setupVenusTab(holder, selected);
            return;
        }
        final FeedTabItem listener = holder.getListener();
        if (listener == null)
            return;

        if (selected) {
            previousTab = currentTab;
            currentTab = listener.tabId;
            Logger.d("ChannelId", "setupTab currentTab: " + currentTab);
        }

        String tabIndicator = null;
        switch (listener.tabId) {

            // Unselecting the home tab restores its font icon and title; selecting it shows the
            // refresh drawable chosen by highlightRefresh.
            case 0:
                if (selected) {
                    if (highlightRefresh) {
                        listener.iconView.setImageResource(com.ss.android.article.pagenewark.R.drawable.ic_home_refresh_highlight);
                    } else {
                        listener.iconView.setImageResource(com.ss.android.article.pagenewark.R.drawable.ic_home_refresh_normal);
                    }
                } else {
                    listener.iconView.setImageDrawable(
                            IconDrawables.create(this, com.ss.android.media.R.string.if_tab_home));
                    listener.iconView.setSelected(false);
                }
                listener.labelView.setText(selected ? com.ss.android.R.string.bottom_tab_refresh_title
                        : com.ss.android.R.string.bottom_tab_home_title);
                // In a video app the home tab reports "video" as its tab name.
                if (StatisticConfig.isVideoApp()) {
                    tabIndicator = "video";
                    break;
                }
                tabIndicator = "home";
                break;
            // Tab 1 only gets the refresh behavior when video is the first tab; otherwise it is a
            // plain icon tab.
            case 1:
                if (videoTabFirst) {
                    if (selected) {
                        if (highlightRefresh) {
                            listener.iconView.setImageResource(com.ss.android.article.pagenewark.R.drawable.ic_home_refresh_highlight);
                        } else {
                            listener.iconView.setImageResource(com.ss.android.article.pagenewark.R.drawable.ic_home_refresh_normal);
                        }
                    } else {
                        listener.iconView.setImageDrawable(
                                IconDrawables.create(this, com.ss.android.media.R.string.if_tab_video));
                        listener.iconView.setSelected(false);
                    }
                    listener.labelView.setText(selected ? com.ss.android.R.string.bottom_tab_refresh_title
                            : com.ss.android.R.string.bottom_tab_video_title);
                } else {
                    listener.iconView.setImageDrawable(
                            IconDrawables.create(this, com.ss.android.media.R.string.if_tab_video));
                    listener.iconView.setSelected(selected);
                }
                tabIndicator = "video";
                break;
            case 2:
                listener.iconView.setImageDrawable(IconDrawables.create(this, com.ss.android.media.R.string.if_tab_follow));
                listener.iconView.setSelected(selected);
                tabIndicator = "follow";
                break;
            case 3:
                listener.iconView.setImageDrawable(
                        IconDrawables.create(this, com.ss.android.media.R.string.if_tab_me));
                listener.iconView.setSelected(selected);
                tabIndicator = "mine";
                break;
            case 4:
                listener.iconView.setImageDrawable(
                        IconDrawables.create(this, com.ss.android.media.R.string.if_tab_gif));
                listener.iconView.setSelected(selected);
                tabIndicator = "gif";
                break;
            case 5:
                listener.iconView.setImageDrawable(
                        IconDrawables.create(this, com.ss.android.media.R.string.if_tab_local));
                listener.iconView.setSelected(selected);
                tabIndicator = "local";
                break;
            case 6:
                listener.iconView.setImageDrawable(
                        IconDrawables.create(this, LocaleUtils.useStatusTitle()
                                ? com.ss.android.media.R.string.if_in_status : com.ss.android.media.R.string.if_tab_joke));
                listener.iconView.setSelected(selected);
                tabIndicator = "funny";
                break;
            case 7:
                listener.iconView.setImageDrawable(
                        IconDrawables.create(this, com.ss.android.media.R.string.if_tab_story));
                listener.iconView.setSelected(selected);
                tabIndicator = "stories";
                break;
            case 10:
                if (AppData.getInstance().getDiscoveryIconStyle()
                        .equals("none")) {
                    listener.iconView.setImageDrawable(
                            IconDrawables.create(this, com.ss.android.media.R.string.if_discovery2));
                } else {
                    listener.iconView.setImageDrawable(
                            IconDrawables.create(this, com.ss.android.media.R.string.if_discovery));
                }
                listener.iconView.setSelected(selected);
                tabIndicator = "discovery";
                break;
            // The photo, notification, coupon and topic tabs use selected and normal vector
            // drawables.
            case 11:
                Drawable photoDrawable = VectorDrawableCompat.create(getResources(),
                        selected ? com.ss.android.article.pagenewark.R.drawable.vector_community_tab_photo_select :
                                com.ss.android.article.pagenewark.R.drawable.vector_community_tab_photo_normal,
                        null);
                listener.iconView.setImageDrawable(photoDrawable);
                listener.iconView.setSelected(selected);
                tabIndicator = "photo";
                break;
            case 12:
                Drawable notificationDrawable = VectorDrawableCompat.create(getResources(),
                        selected ?
                                com.ss.android.article.pagenewark.R.drawable.vector_community_tab_notification_selected :
                                com.ss.android.article.pagenewark.R.drawable.vector_community_tab_notification_normal,
                        null);
                listener.iconView.setImageDrawable(notificationDrawable);
                listener.iconView.setSelected(selected);
                tabIndicator = "notification";
                break;
            case 13:
                Drawable requestDrawable = VectorDrawableCompat.create(getResources(),
                        selected ? com.ss.android.article.pagenewark.R.drawable.ic_coupon_active
                                : com.ss.android.article.pagenewark.R.drawable.ic_coupon_default, null);
                listener.iconView.setImageDrawable(requestDrawable);

                listener.iconView.setSelected(selected);
                tabIndicator = "coupon";
                break;
            case 14:
                Drawable topicDrawable = VectorDrawableCompat.create(getResources(),
                        selected ? com.ss.android.article.pagenewark.R.drawable.vector_community_tab_topic_selected :
                                com.ss.android.article.pagenewark.R.drawable.vector_community_tab_topic_normal,
                        null);
                listener.iconView.setImageDrawable(topicDrawable);
                listener.iconView.setSelected(selected);
                tabIndicator = "topic";
                break;
            default:
                break;
        }

        listener.labelView.setTextColor(ContextCompat.getColor(this,
                selected ? com.ss.android.article.pagenewark.R.color.bottom_tab_text_selected
                        : com.ss.android.article.pagenewark.R.color.bottom_tab_text_unselected));

        // The new bottom bar style hides labels after their color is set.
        if (CommunityConfig.INSTANCE.isNewBottomBarStyle()) {
            listener.labelView.setVisibility(View.GONE);
        }

        if (selected && eventParams != null && tabIndicator != null) {
            eventParams.putParam("tab_from", eventParams.getParam("view_tab", ""));
            eventParams.putParam("view_tab", tabIndicator);
        }

        if (listener.tabId == 1 && selected) {
            appData.setVideoTabVisited(true);
        }
        if (selected && stayTimeTracker != null) {
            stayTimeTracker.setCurrentTab(listener.tabId);
        }
    }

    /**
     * Does nothing before any tab exists; otherwise stores enterType on the item so the listener
     * can read it, then clicks the holder; an unknown id uses position 0.
     */
    private void performTabClick(int tabId, int enterType) {
        if (bottomTabLayout == null || bottomTabLayout.getTabCount() == 0) {
            return;
        }
        int i = tabIndexes.get(tabId);

        FeedTabItemHolder item = bottomTabLayout.getTab(i);
        if (item != null) {
            // Holders without a FeedTabItem are still clicked, but without an enter type.
            if (FeedTabItem.class.isInstance(item.getListener())) {
                item.getListener().enterType = enterType;
            }
            item.performClick();
        }
    }

    /**
     * Each resume reports launch timing, resumes video and the feed preloader, updates the
     * treasure box, opens a pending ads link or search, refreshes red dots, runs or schedules the
     * deferred init, and reports a tab selection.
     */
    @Override
    protected void onResume() {
        super.onResume();

        appData.onMainResume(this);
        reportLaunchTime();
        VideoCenter.getInstance().onHostResume(this);
        // On the first resume the preloader has not started yet; initRunnable starts it.
        if (resumeCount > 0) {
            appData.getFeedPreloader().resume();
        }

        // updateTreasureBox takes a tab id, which getCurrentTab returns.
        int index = getCurrentTab();
        updateTreasureBox(index);

        PageTracker.setCurrentPage("Main.videocenter");

        // A pending ads link is used only once: it is cleared before the ads page opens.
        String uri = "";
        if (appData != null) {
            uri = appData.getPendingAdsUri();
        }
        if (!StringUtils.isEmpty(uri)) {
            appData.setPendingAdsUri("");
            AdsAppActivity.open(this, uri);
        }

        // The search request from the launch intent runs once.
        if (viewUpdate) {
            openSearch();
            viewUpdate = false;
        }
        setAvoidDot(false);
        // Notification counts and feedback replies are fetched at once on the first resume, later
        // once the badge interval has passed; the Me tab banner's dot follows the settings.
        RedDotManager.getInstance().refresh(this, 0, resumeCount <= 0);
        RedDotManager.getInstance().refresh(this, 1, resumeCount <= 0);
        RedDotManager.getInstance().refresh(this, 2, resumeCount <= 0);

        // The first resume defers initRunnable by 5000 ms, resets the stories tab choice when the
        // red dot is set to always show, and schedules the stories dot; later resumes run
        // initRunnable at once.
        if (resumeCount <= 0) {
            handler.sendEmptyMessageDelayed(1001, 5000L);
            if (DisplaySettings.getInstance().getStoriesRedDotWindow().mIsAlwaysShow) {
                DisplaySettings.getInstance().setSelectedStoriesTab(false);
            }
            Logger.d("StoriesGuide", "startScheduleJobShowStoriesRedDot()");
            scheduleStoriesRedDot();
        } else {
            initRunnable.run();
        }
        resumeCount++;

        // Removing tab_from lets reportTabClick refill it from view_tab for this report.
        eventParams.removeKey("tab_from");
        reportTabClick(true);

        // The guide manager learns whether the discovery tab exists and gets this activity as
        // listener until onPause clears it.
        GuideManager.getInstance().discoveryTabEnabled = tabIds.contains("discovery");
        GuideManager.getInstance().setListener(this);

        FullyDrawnReporter.reportFullyDrawnSafely(this);

    }

    /**
     * Deferred part of startup: marks the page ready, resets the exit check, checks categories,
     * creates the Me fragment ahead of time, runs delayed tasks, starts the feed preloader and
     * checks each guide; runs once via message 1001 and again on each later resume.
     */
    Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            mainPageReady = true;

            if (exitHandler != null) {
                exitHandler.resetExitCheck();
            }

            // getContentFragment may be null, in which case the category check skips the
            // comparison.
            checkCategoriesChanged(getContentFragment());

            // The early Me fragment goes only into tabFragments, not the fragment manager;
            // switchFragment adds it from the cache when the tab is first selected.
            if (tabIds.contains("mine") && !tabFragments.containsKey(3)) {
                BaseMainPageFragment me = createMeTabFragment();

                me.setCallback(BottomTabMainActivity.this);
                me.prepare();
                tabFragments.put(3, me);

                TabController tabController = me.getTabController();

                if (tabController != null) {
                    tabControllers.put(3, tabController);
                }
            }

            // The delayed app tasks and the preloader start from here, after the first screen is
            // up.
            AppInitializer.runDelayedTasks();
            AppData.getInstance().getFeedPreloader().start();

            checkVideoTabGuide();
            checkMainGuide();
            checkStoriesTabGuide();
            checkCouponGuide();
            // Main page readiness and ad data are handled only while the activity is active.
            if (isActive()) {
                appData.onMainPageReady(BottomTabMainActivity.this);

                AdLoader.getInstance(BottomTabMainActivity.this).initData();
            }
        }
    };

    /**
     * Same delayed message as the first resume; the handler ignores it once mainPageReady is true.
     */
    public void scheduleInit() {
        handler.sendEmptyMessageDelayed(1001, 5000L);
    }

    /**
     * indexOfKey is 0 only when currTabId is the smallest tab id in the bar, e.g. ids {0, 2, 3}
     * with tab 0, or {1, 3} with tab 1.
     */
    private void updateTreasureBox(int currTabId) {
        if (tabIndexes.indexOfKey(currTabId) == 0) {
            showTreasureBox(true);
        } else {
            showTreasureBox(false);
        }
    }

    /**
     * Shows the floating treasure box only when the module allows it and the flag is true;
     * otherwise the box is hidden, except that a disallowed box with the flag true is left as it
     * is.
     */
    private void showTreasureBox(boolean isCurrentTabVideo) {

        // When the module says not to show, the view is only hidden when the flag is false.
        if (!TPointModuleProxy.getInstance().shouldShowTreasureBox()) {
            if (!isCurrentTabVideo && treasureBoxView != null) {
                ViewUtils.setVisibility(treasureBoxView, View.GONE);
            }
            return;
        }
        // The view is inflated once with rootView as parent for its layout parameters but not
        // attached; the close button hides it and tells the module.
        if (isCurrentTabVideo) {
            if (treasureBoxView == null) {
                LayoutInflater li = LayoutInflater.from(getApplicationContext());
                treasureBoxView = li.inflate(com.ss.android.article.pagenewark.R.layout.feed_float_treasure_box, rootView, false);
                treasureBoxView.findViewById(com.ss.android.article.pagenewark.R.id.float_box_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TPointModuleProxy.getInstance().closeTPointFloatBox();
                        treasureBoxView.setVisibility(View.GONE);
                    }
                });
            }
            // An already visible box just refreshes the stored show time.
            if (treasureBoxView.getVisibility() == View.VISIBLE) {
                TPointModuleProxy.getInstance().setTreasureBoxShowTime();
                return;
            }

            // Posted to the bar so placement runs after layout; the box is re-added to rootView at
            // the bottom-right, 82 by 68 dp, with 16 dp right and 60 dp bottom margins.
            bottomTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ViewUtils.dp2px(getApplicationContext(), 82), (int) ViewUtils.dp2px(getApplicationContext(), 68));
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    params.setMargins(0, 0, (int) ViewUtils.dp2px(getApplicationContext(), 16), (int) ViewUtils.dp2px(getApplicationContext(), 60));
                    rootView.removeView(treasureBoxView);
                    treasureBoxView.setLayoutParams(params);
                    rootView.addView(treasureBoxView);
                    ViewUtils.setVisibility(treasureBoxView, View.VISIBLE);
                    // Each display adds one to the module's show count.
                    int treasureShowValueTimes = TPointModuleProxy.getInstance().getTreasureShowValueTimes();
                    TPointModuleProxy.getInstance().setTreasureShowValueTimes(treasureShowValueTimes + 1);
                    // Only the first display shakes the box.
                    if (TPointModuleProxy.getInstance().isFloatBoxFirstShow()) {
                        TPointModuleProxy.getInstance().setTreasureBoxShowTime();
                        shake(treasureBoxView, 6.0F, 1000L);
                    }
                    TPointModuleProxy.getInstance().sendFloatTreasureBoxShowEvent(getApplicationContext());
                    // A click opens the invite page and turns off later displays.
                    treasureBoxView.findViewById(com.ss.android.article.pagenewark.R.id.float_box_wrapper).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TPointModuleProxy.getInstance().sendFloatTreasureBoxClickEvent(getApplicationContext());
                            TPointModuleProxy.getInstance().JumpToInvitePage(
                                    BottomTabMainActivity.this, "tpoint_feed_icon", false);
                            TPointModuleProxy.getInstance().setTreasureBoxShouldShow(false);
                            ViewUtils.setVisibility(treasureBoxView, View.GONE);
                        }
                    });
                }
            });
        } else if (treasureBoxView != null) {
            ViewUtils.setVisibility(treasureBoxView, View.GONE);
        }

    }

    /**
     * Rotates the view back and forth: every tenth of the duration the angle flips between -offset
     * and +offset, starting and ending at 0; with offset 6 and 1000 ms, that is a 6-degree swing
     * every 100 ms.
     */
    private void shake(final View view, float offset, long duration) {
        if (view == null) {
            return;
        }
        Keyframe kf0 = Keyframe.ofFloat(0, 0);
        Keyframe kf1 = Keyframe.ofFloat(0.1f, -offset);
        Keyframe kf2 = Keyframe.ofFloat(0.2f, offset);
        Keyframe kf3 = Keyframe.ofFloat(0.3f, -offset);
        Keyframe kf4 = Keyframe.ofFloat(0.4f, offset);
        Keyframe kf5 = Keyframe.ofFloat(0.5f, -offset);
        Keyframe kf6 = Keyframe.ofFloat(0.6f, offset);
        Keyframe kf7 = Keyframe.ofFloat(0.7f, -offset);
        Keyframe kf8 = Keyframe.ofFloat(0.8f, offset);
        Keyframe kf9 = Keyframe.ofFloat(0.9f, -offset);
        Keyframe kf10 = Keyframe.ofFloat(1, 0);
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7, kf8, kf9, kf10);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhRotation).setDuration(duration);
        rotationAnimator.start();

    }

    /**
     * Shows the coupon guide once, only when the tab exists, the user never chose it, and the
     * stored show count is above 5; showing it also marks the tab as chosen, so it never appears
     * again.
     */
    private void checkCouponGuide() {
        if (couponTabGuide == null || bottomTabLayout == null) {
            return;
        }
        if (isActivityDestroyed() || isFinishing()) {
            return;
        }

        int cateogryIndex = 13;
        if (bottomTabLayout.getTab(tabIndexes.get(cateogryIndex, -1)) == null) {
            return;
        }
        // Example: the sixth creation of the guide makes the count 6, which passes the check.
        if (!DisplaySettings.getInstance().isSelectedCouponTab() &&
                DisplaySettings.getInstance().getCouponTabShowCount() > 5
        ) {
            couponTabGuide.show();
            DisplaySettings.getInstance().setSelectedCouponTab(true);
        }
    }

    /**
     * Compares the main page's category map with its item list by position and resets
     * CategoryManager on any difference; a null item list skips the check, and any thrown error
     * also resets and is logged.
     */
    private void checkCategoriesChanged(Fragment currentFragment) {
        // The app initializer's category hook runs for every fragment, not only main pages.
        AppInitializer.onCategoryCheck();
        if (currentFragment instanceof MainPageFragment) {
            MainPageFragment mainPageFragment = (MainPageFragment) currentFragment;
            try {
                Map tags = mainPageFragment.getCategoryMap();
                List currentCategories = new ArrayList<>(tags.values());
                List<CategoryItem> tempCategories = mainPageFragment.getCategoryItems();
                boolean ret = true;
                if (tempCategories != null) {
                    // Example: map values [a, b] and items [a, c] differ at index 1 and reset; [a]
                    // against [a, b] resets on size alone.
                    if (currentCategories.size() == tempCategories.size()) {
                        for (int i = 0; i < currentCategories.size(); i++) {
                            CategoryItem categoryItem = tempCategories.get(i);
                            if (!TextUtils.equals(((CategoryItem) currentCategories.get(i)).category, categoryItem.category)) {
                                ret = false;
                                break;
                            }
                        }
                    } else {
                        ret = false;
                    }
                    if (!ret) {
                        // categories changed, reset all category records
                        CategoryManager.getInstance(ArticleApplication.getInstance()).reset();
                    }
                }
            } catch (Throwable t) {
                // Errors such as non-CategoryItem values end up here, so a broken map also resets
                // the categories.
                CategoryManager.getInstance(ArticleApplication.getInstance()).reset();
                Crashlytics.logException(t);
            }
        }
    }

    /**
     * Called when the feed list is shown; the first call also marks the app as in the foreground.
     *
     * @param fromType source page code
     */
    public void onFeedListShown(String fromType) {
        // For these two from-type codes timed ads are preloaded on every call, even after the
        // first.
        if ("13".equals(fromType) || "52".equals(fromType)) {
            AdLoader.getInstance(this).preloadTimedAds();
        }
        if (foregroundReported) {
            return;
        }

        // Everything below runs only once per activity.
        StartProtector.getInstance().markFeedShown();

        if (interestDialogPresenter != null) {
            interestDialogPresenter.setPauseTimestamp(System.currentTimeMillis());
        }

        foregroundReported = true;
        PageTracker.onAppForeground();
        SplashAdManager.getSplashLifecycle(this).onAppForeground();
        // Forwards later app background and foreground changes to the splash lifecycle; onDestroy
        // removes this listener.
        appStateListener = new ActivityTracker.AppStateListener() {
            @Override
            public void onAppBackground(String page) {
                SplashAdManager.getSplashLifecycle(BottomTabMainActivity.this).onAppBackground();
            }

            @Override
            public void onAppForeground(String page) {
                SplashAdManager.getSplashLifecycle(BottomTabMainActivity.this).onAppForeground();
            }
        };
        ActivityTracker.getInstance().addAppStateListener(appStateListener);
        InterstitialAdHelper.getInstance(getContext()).registerBackstageListener();
        // onResume has already counted itself, so 1 means the first resume.
        if (resumeCount <= 1) {
            LaunchTimer launchTimer = LaunchTimer.getInstance();

            // A feed-start timestamp reports the application-to-feed phase, and a cold launch
            // event when the phase report returns true; otherwise a splash-to-feed timestamp
            // reports its own phase; both clear the timestamps they used.
            if (launchTimer.getFeedStartTimestamp() > 0L) {
                if (launchTimer.reportPhase("application_to_feed_list_show", launchTimer.getFeedStartTimestamp(), 25000.0F)) {
                    reportColdLaunch(launchTimer);
                }

                launchTimer.setSplashShowTimestamp(0L);
                launchTimer.setFeedStartTimestamp(0L);
            } else if (launchTimer.getSplashFeedTimestamp() > 0L) {
                launchTimer.reportPhase("splash_create_to_feed_list_show", launchTimer
                        .getSplashFeedTimestamp(), 20000.0F);
                launchTimer.setFeedStartTimestamp(0L);
            }

            // These start-up steps run only once, after the first feed display.
            AppInitializer.onFirstFeedShown();

            UgcManager.getInstance().getServiceInitializer().initialize(this);

            // Migration runs only when enabled and the migration module supplies a helper.
            if (StatisticConfig.isMigrationEnabled()) {
                MigrationHelper helper = AppModules.migrationModule.getMigrationHelper();
                if (helper != null) {
                    helper.migrate(getApplicationContext(), false);
                }
            }
        }
        // The list background is dropped once the feed has shown.
        clearListBackground();

        // Video playback is set up only after the first feed display.
        VideoCenter videoCenter = VideoCenter.getInstance();

        videoCenter.init();
        videoCenter.attachActivity(this);
        videoCenter.prepare();
        videoCenter.attachActivity(this);
        getMeTabTipGuide();
        CategoryManager.getInstance(getApplicationContext());
    }

    /**
     * Uses setBackgroundDrawable(null) to remove the placeholder background of the list container.
     */
    private void clearListBackground() {
        findViewById(com.ss.android.article.pagenewark.R.id.article_list_refresh_layout).
                setBackgroundDrawable(null);
    }


    /**
     * Reports launch time on the resume after onCreate, since the main-create timestamp is cleared
     * at the end; later resumes only report the splash phase while a splash timestamp exists.
     */
    private void reportLaunchTime() {
        LaunchTimer launchTimer = LaunchTimer.getInstance();

        if (launchTimer.getMainCreateTimestamp() > 0L) {
            // More than 15000 ms after main create drops the app-create timestamp without
            // reporting a "Launch" event.
            if (System.currentTimeMillis() - launchTimer.getMainCreateTimestamp() > 15000L) {
                launchTimer.setAppCreateTimestamp(0L);
            } else {
                // mainResumeTime and splashTime feed reportColdLaunch later.
                launchTimer.mainResumeTime = System.currentTimeMillis() - launchTimer.getSplashCreateTimestamp();
                launchTimer.splashTime = System.currentTimeMillis();

                launchTimer.reportPhase("application_to_main_resume", launchTimer
                        .getMainCreateTimestamp(), 15000.0F);
                // coldtime is in seconds, e.g. 1200 ms after main create gives 1.2.
                float coldtime = (System.currentTimeMillis() - launchTimer
                        .getMainCreateTimestamp()) / 1000.0F;
                if (coldtime < 15000.0F) {
                    ArticleEvents.AppLaunchEvent appLaunchEvent = new ArticleEvents.AppLaunchEvent();
                    appLaunchEvent.mLaunchType = "Launch";
                    appLaunchEvent.mLaunchTime = coldtime;
                    EventReporter.report(this, appLaunchEvent);
                }
            }
        }

        // A splash timestamp reports the splash-to-resume phase; the "Active" event is sent only
        // when there is no main-create timestamp, i.e. on the resumes after the first, and under 8
        // s, e.g. 3000 ms gives 3.0.
        if (launchTimer.getSplashCreateTimestamp() > 0L) {
            launchTimer.reportPhase("splash_create_to_main_resume", launchTimer
                    .getSplashCreateTimestamp(), 8000.0F);
            float coldtime = (System.currentTimeMillis() - launchTimer
                    .getSplashCreateTimestamp()) / 1000.0F;
            if (coldtime * 1000.0F < 8000.0F && launchTimer.getMainCreateTimestamp() <= 0L) {
                ArticleEvents.AppLaunchEvent appLaunchEvent = new ArticleEvents.AppLaunchEvent();
                appLaunchEvent.mLaunchType = "Active";
                appLaunchEvent.mLaunchTime = coldtime;
                EventReporter.report(this, appLaunchEvent);
            }
        }
        // Clearing both makes later resumes skip the "Launch" part.
        launchTimer.setAppCreateTimestamp(0L);
        launchTimer.setMainCreateTimestamp(0L);
    }

    /**
     * Results are forwarded to every tab fragment, but only for the three request codes listed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are handled by the base class alone.
        if (3287 != requestCode
                && 3289 != requestCode
                && requestCode != 3288) {
            return;
        }
        if (tabFragments != null) {
            for (BaseMainPageFragment mpf : tabFragments.values()) {
                if (mpf != null) {
                    mpf.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }


    /**
     * Undoes onCreate's registrations: clears the static instance, removes the app-state listener,
     * releases dialogs, location, exit handler, the red dot timer, EventBus, Glide and guides.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        ActivityTracker.getInstance().removeAppStateListener(appStateListener);
        if (interestDialogPresenter != null) {
            interestDialogPresenter.release();
        }

        MemoryUtils.releaseActivity(this);

        LocationTracker.getInstance(this).stop();

        if (exitHandler != null) {
            exitHandler.release();
        }

        exitHandler = null;

        // The timer exists only when the first resume scheduled the stories dot.
        if (redDotTimer != null) {
            redDotTimer.cancel();
        }

        // After this no EventBus subscriber of this class is called.
        EventBus.getDefault().unregister(this);
        com.bumptech.glide.Glide.with(getApplicationContext()).onDestroy();
        MemoryUtils.releaseContext(this);

        GuideDialogManager.getInstance().release();

        AppInitializer.onMainDestroyed();
    }

    /**
     * The new intent becomes getIntent(), so later reads see its extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        // A notification may open a detail page on top.
        openDetailFromNotification();
        final String openTabName = intent.getStringExtra("open_tab_name");
        if (!TextUtils.isEmpty(openTabName)) {
            final int openTabId = CategoryHelper.categoryIdFromName(openTabName);
            if (openTabId >= 0) {
                performTabClick(openTabId, 2);
            }
        }
        // Every tab fragment, including ones only cached, gets the intent.
        for (BaseMainPageFragment mpf : tabFragments.values()) {
            mpf.handleIntent(intent);
        }
    }

    /**
     * The "press back again to exit" tip is up: guides give way to it.
     */
    public void onExitTipShown() {
        GuideManager.getInstance().dismissGuide();
        if (meTabTipGuide != null) {
            meTabTipGuide.dismiss(0);
        }
    }

    /**
     * Hands this screen's event parameters on to the page the intent opens.
     */
    private void prepareIntent(Intent intent) {
        if (intent != null && eventParams != null) {
            intent.putExtras(eventParams.writeToBundle(null));
        }
    }

    /**
     * Tells the splash lifecycle the app is ending before finishing.
     */
    public void exit() {
        SplashAdManager.getSplashLifecycle(this).onAppDestroy();
        finish();
    }

    /**
     * Back goes to the first handler that takes it: the publish panel, the main page's current
     * feed, the profile tab, then the exit handler; without one the activity exits.
     */
    @Override
    public void onBackPressed() {
        // An open publish panel closes first.
        if (publishEntries != null) {
            if (publishEntries.isShown()) {
                publishEntries.dismiss();
                return;
            }
        }
        // Only MainPageFragment tabs pass back to their inner feed.
        Fragment content = getContentFragment();

        if (content instanceof MainPageFragment) {
            Fragment tab = ((MainPageFragment) content).getCurrentFragment();

            if (tab instanceof FeedCategoryCallback
                    && ((FeedCategoryCallback) tab).handleBackPressed()) {
                return;
            }
        }

        // The profile tab can take back presses too.
        if (content instanceof ProfileTabFragment
                && ((ProfileTabFragment) content).onBackPressed()) {
            return;
        }

        // The exit handler decides between the exit tip and exiting.
        if (exitHandler != null) {
            exitHandler.onBackPressed();
        } else {
            exit();
        }

        // A changed subscription set is passed on after the exit handling, whatever it did.
        if (SubscribeManager.getInstance().hasSubscriptionChanged()) {
            NRBlinkFeedUtils.notifySubscriptionChange(BaseApplication.getInstance()
                    , AppModules.accountModule.account());
        }
    }

    /**
     * Returns tab id 0 when it is the smallest id in the bar, else 1 when that is the smallest,
     * else -1; backToHomeTab passes it to performTabClick as a tab id.
     */
    private int getHomeTabIndex() {
        int ret;

        ret = tabIndexes.indexOfKey(0) == 0 ? 0 : -1;
        if (ret < 0)
            ret = tabIndexes.indexOfKey(1) == 0 ? 1 : -1;
        return ret;
    }

    /**
     * Only works from the Me tab (3): clicks the home tab with the given enter type and switches
     * it to its first or second category; returns false otherwise.
     */
    public boolean backToHomeTab(int entrance) {
        int homeTabIndex = getHomeTabIndex();
        if (homeTabIndex >= 0) {
            if (currentTab == 3) {
                performTabClick(homeTabIndex, entrance);
                refreshHomeTab(homeTabIndex);
                return true;
            }
        }
        return false;
    }

    /**
     * Home id 0 goes to category 0 and id 1 to category 1, both with code 7; non-main pages are
     * skipped.
     */
    private void refreshHomeTab(int homeTabIndex) {
        BaseMainPageFragment fragment = tabFragments.get(homeTabIndex);
        if (fragment != null && fragment instanceof MainPageFragment) {
            MainPageFragment mainPageFragment = (MainPageFragment) fragment;
            if (homeTabIndex == 0)
                mainPageFragment.switchToCategory(categoryManager.categoryList.getCategoryAt(0), 7);
            else
                mainPageFragment.switchToCategory(categoryManager.categoryList.getCategoryAt(1), 7);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Each pause pauses video unless a scene is active, releases video when finishing, stops the
     * spinner, pauses every tab controller, and drops the guide listener.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // An active scene skips the host pause once and is cleared.
        if (!isSceneActive()) {
            VideoCenter.getInstance().onHostPause(this);
        } else {
            setSceneActive(false);
        }

        // A finishing activity releases video.
        if (isFinishing()) {
            VideoCenter.getInstance().release(false);
        }


        setRefreshing(false);

        // Controllers of fragments never selected are paused too.
        for (TabController tabController : tabControllers.values()) {
            tabController.onPause();
        }

        dismissUgcGuide();

        GuideManager.getInstance().clearListener();
    }

    /**
     * Message 1001 runs initRunnable here without the mainPageReady check.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 1001) {
            initRunnable.run();
        }
    }


    /**
     * Choosing the popup opens and refreshes the discovery tab; both choices are reported with the
     * current tab's name.
     */
    @Override
    public void onTabPopupChoice(Boolean isPopChosen) {
        if (isPopChosen) {
            selectTab(10);
            refreshTab(10, 13);
        }
        StatisticEvents.ExploreMoreContentClickEvent event = new StatisticEvents.ExploreMoreContentClickEvent();
        // The name comes from getCurrentTab after a possible switch, so "enter" reports the
        // discovery tab.
        event.mViewTab = CategoryHelper.getCategoryName(getCurrentTab());
        event.mChoose = isPopChosen.booleanValue() ? "enter" : "dismiss";
        EventReporter.report(this, event);
    }

    /**
     * Never forces the highlight off.
     */
    public void setRefreshing(boolean isRefreshing) {
        setRefreshingState(isRefreshing, false);
    }

    /**
     * Sets the refreshing state of the home tab icon.
     *
     * @param isRefreshing true while refreshing, false when stopped
     */
    public void setRefreshingState(boolean isRefreshing, boolean forceCancel) {
        // Acts only while the home tab is selected: the icon turns invisible while refreshing and
        // one progress bar, highlighted or normal, is shown.
        if (isHomeTabSelected()) {
            FeedTabItemHolder prevHolder = bottomTabLayout.getTab(tabIndexes.get(currentTab));
            if (prevHolder != null) {
                FeedTabItem item = prevHolder.getListener();
                if (item != null) {
                    ViewUtils.setVisibility(item.iconView, isRefreshing
                            ? View.INVISIBLE : View.VISIBLE);
                    ViewUtils.setVisibility(highlightRefresh ?
                            (ProgressBar) findViewById(com.ss.android.article.pagenewark.R.id.refreshing_progress_bar_highlight)
                            : (ProgressBar) findViewById(com.ss.android.article.pagenewark.R.id.refreshing_progress_bar),
                            isRefreshing ? View.VISIBLE : View.GONE);

                    // forceCancel with the highlight on turns it off and restores the normal
                    // refresh icon.
                    if (forceCancel && highlightRefresh) {
                        highlightRefresh = false;
                        item.iconView.setImageResource(com.ss.android.article.pagenewark.R.drawable.ic_home_refresh_normal);
                    }
                }
            }
        }
    }

    /**
     * The getters create the guides if needed, so the video and refresh guides exist after the
     * first category switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchCategoryEvent(SwitchCategoryEvent event) {
        if (getVideoTabGuide() != null) {
            videoTabGuide.hideTip();
        }
        if (getRefreshTipGuide() != null) {
            refreshTipGuide.onSwitchCategory();
        }
        dispatchGuideEvent(4);
    }

    /**
     * backToHomeTab runs even for a null event; type 0 then refreshes tab 0 or 1 with entrance 16
     * when it is current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchCategoryFromBlankGuideEvent(TaskEvent event) {
        backToHomeTab(0);
        if (event == null) {
            return;
        }
        if (event.type == 0) {
            if (getCurrentTab() == 0) {
                refreshTab(0, 16);
            } else if (getCurrentTab() == 1) {
                refreshTab(1, 16);
            }
        }
    }

    /**
     * The event is sticky so a click posted before this activity registers still arrives; a video
     * click is kept for checkVideoTabGuide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onClickCellEvent(TabTipDismissInfo event) {
        if (event.isVideoClick()) {
            pendingClickEvent = event;
            Logger.d(GuideConstants.TAG, "onClickCellEvent is ClickVideoEvent");
        }
        if (getVideoTabGuide() != null) {
            videoTabGuide.hideOnCellClick(event);
        }
        if (getRefreshTipGuide() != null) {
            refreshTipGuide.onClickCell(event);
        }
        dispatchGuideEvent(2);
        // Removing the sticky event stops it from being delivered again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Main guide event code 3 stands for a pull to refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPullToRefreshEvent(PullToRefreshEvent event) {
        dispatchGuideEvent(3);
    }

    /**
     * Counts load-more events since the last refresh; onStreamRefreshEvent sets it back to 0.
     */
    private int loadMoreCount;

    /**
     * Each load more may show the refresh tip and closes the Me tab tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStreamLoadMoreEvent(ArticleEvents.StreamLoadmoreEvent event) {
        Logger.d(TAG, "onStreamLoadMoreEvent");
        loadMoreCount++;
        checkRefreshTip(loadMoreCount);
        if (getMeTabTipGuide() != null) {
            meTabTipGuide.dismiss(0);
        }
    }

    /**
     * A refresh restarts the load-more count and closes the Me tab tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStreamRefreshEvent(ArticleEvents.StreamRefreshEvent event) {
        loadMoreCount = 0;
        if (getMeTabTipGuide() != null) {
            meTabTipGuide.dismiss(0);
        }
    }

    /**
     * Schedules a single check on a timer thread after mShowAfterLaunchDuration seconds; the check
     * runs posted on rootView and uses the now and last-shown times captured at scheduling.
     */
    private void scheduleStoriesRedDot() {
        if (rootView == null || bottomTabLayout == null) {
            return;
        }
        final DisplaySettings settings = DisplaySettings.getInstance();
        final StoriesRedDotGuide redDotGuide = settings.getStoriesRedDotWindow();
        int i = tabIndexes.get(7, -1);
        FeedTabItemHolder holder = bottomTabLayout.getTab(i);
        if (holder == null || redDotGuide == null) return;

        // The duration is given in seconds, e.g. 30 becomes 30000 ms.
        long timeAfterLaunch = redDotGuide
                .mShowAfterLaunchDuration * 1000;
        final long nowSeconds = System.currentTimeMillis() / 1000L;
        final long lastShown = settings.getLastStoriesRedDotShownTime();
        // One timer per first resume; onDestroy cancels it.
        redDotTimer = new Timer();
        redDotTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run off the main thread, so the view work is posted to rootView.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isUserNew = !settings.isSelectedStoriesTab();
                        // Shown when enabled, the frequency has passed, and the user never chose
                        // the stories tab. Example: frequency 86400, last shown at 100000 and now
                        // 190000 gives 90000, which passes.
                        if (redDotGuide.mEnable
                                && ((nowSeconds - lastShown) >= redDotGuide.mFrequency)
                                && isUserNew
                        ) {
                            Logger.d("StoriesGuide", "show stories red dot");
                            setTabBadge(7, true, "" + redDotGuide.mShowNumber);

                            // Updates the last shown time and adds one to the show count.
                            int dotShowTimes = settings.getStoriesRedDotShownTime();
                            settings.setLastStoriesRedDotShownTime(nowSeconds);
                            settings.setStoriesRedDotShownTime(dotShowTimes + 1);

                            StatisticEvents.StoriesRedPointShowEvent event = new StatisticEvents.StoriesRedPointShowEvent();

                            EventReporter.report(getApplicationContext(), event);
                        }
                    }
                });
            }
        }, timeAfterLaunch);
    }

    /**
     * Shows the stories float guide only when the page is alive, the tab and config exist, the
     * images are loaded, and the user never chose the tab.
     */
    private void checkStoriesTabGuide() {
        Logger.d("StoriesGuide", "checkShouldShowStoriesTabGuide()");
        if (storiesTabGuide == null || bottomTabLayout == null) {
            return;
        }
        if (isActivityDestroyed() || isFinishing()) {
            return;
        }
        FeedTabItemHolder storiesTabHolder = bottomTabLayout.getTab(tabIndexes.get(7, -1));
        DisplaySettings settings = DisplaySettings.getInstance();
        StoriesFloatWindowGuide storiesFloatWindowGuide =
                settings.getStoriesFloatWindow();
        if (storiesTabHolder == null || storiesFloatWindowGuide == null) {
            return;
        }

        // Times are in seconds, like the stored timestamp.
        long nowSeconds = System.currentTimeMillis() / 1000L;
        long lastShowStoriesGuideTime = settings.getLastShowStoriesWindowTimeStamp();
        final int[] showTimes = {settings.getStoriesFloatWindowShownTime()};
        boolean isUserNoOperation = settings.isSelectedStoriesTab();

        // Needs the guide enabled, the frequency passed, fewer shows than mTotalTimes, and at
        // least mShowAtLaunchTime launches.
        boolean isShowTimeOk = storiesFloatWindowGuide.mEnable
                && ((nowSeconds - lastShowStoriesGuideTime) >= storiesFloatWindowGuide.mFrequency)
                && (showTimes[0] < storiesFloatWindowGuide.mTotalTimes)
                && (AppData.getInstance().getLaunchCount() >= storiesFloatWindowGuide
                .mShowAtLaunchTime);

        if (isShowTimeOk && storiesGuideReady && !isUserNoOperation) {
            // three guide images are used in turn
            String imgUrl = storiesFloatWindowGuide.mUrls.get(showTimes[0] % 3);
            // Example: after four shows the index is 4 % 3 = 1, so the second image is used;
            // mDuration is in seconds.
            storiesTabGuide.setContent(imgUrl, storiesFloatWindowGuide.mContent);
            storiesTabGuide.setDuration(storiesFloatWindowGuide.mDuration * 1000L);

            storiesTabGuide.setActionListener(new AbstractGuide.ActionListener() {
                @Override
                public void onAction(int action) {
                    if (storiesTabGuide == null) {
                        return;
                    }
                    String position = "";
                    // Action 1 (the floating layer) opens the stories tab as a user click; 2 and 3
                    // only set the reported position.
                    switch (action) {
                        case 1:
                            position = "floating_layer";
                            performTabClick(7, 0);
                            break;

                        case 2:
                            position = "tab";
                            break;

                        case 3:
                            position = "no_action";
                            break;

                        default:
                            break;
                    }

                    StatisticEvents.StoriesTabGuideOverEvent event = new StatisticEvents.StoriesTabGuideOverEvent();
                    event.position = position;
                    EventReporter.report(getApplication(), event);
                }
            });

            // Each show stores the time and adds one to the count.
            storiesTabGuide.show();
            settings.setLastShowStoriesWindowTimeStamp(nowSeconds);
            settings.setStoriesFloatWindowShownTime(++showTimes[0]);
            StatisticEvents.StoriesTabGuideShowEvent event = new StatisticEvents.StoriesTabGuideShowEvent();
            EventReporter.report(getApplication(), event);
        }
    }

    /**
     * Needs a pending video click, AppData's consent and a guide; the tip hides after the
     * configured seconds, e.g. 3.5 gives 3500 ms.
     */
    private void checkVideoTabGuide() {
        if (pendingClickEvent == null || !appData.shouldShowVideoTabGuide() || getVideoTabGuide() == null) {
            return;
        }
        videoTabGuide.showTip(appData.getVideoTabGuideText());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoTabGuide.hideTip();
            }
        }, (long) (appData.getVideoTabGuideDuration() * 1000.0F));
        // Marks the guide as shown and consumes the click.
        appData.setVideoTabGuideShown(true);
        pendingClickEvent = null;
    }

    /**
     * Shows the refresh tip when AppData allows it for this load-more count and the default
     * category is shown, then hides it after the configured seconds.
     */
    private void checkRefreshTip(int loadMoreCount) {

        if (AppData.getInstance().shouldShowRefreshTip(loadMoreCount) && isDefaultCategory() && getRefreshTipGuide() != null) {

            refreshTipGuide.show(getString(com.ss.android.R.string.bottom_tab_refresh_tip_text));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshTipGuide.hide();
                }
            }, (long) (AppData.getInstance().getRefreshTipDuration() * 1000.0F));
        }
    }

    /**
     * Checks again after 2000 ms, since the user may have left the home tab or the default
     * category by then.
     */
    private void checkMainGuide() {
        if (!appData.shouldShowMainGuide()) {
            return;
        }

        // The main guide is created and attached lazily here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!appData.shouldShowMainGuide() || !isHomeTabSelected()) {
                    return;
                }
                if (!isDefaultCategory()) {
                    return;
                }
                if (mainGuide == null && rootView != null) {
                    mainGuide = new MainGuide(BottomTabMainActivity.this);
                    mainGuide.attachTo(rootView);
                }
                showMainGuide();
            }
        }, 2000L);
    }

    /**
     * The config comes from AppData at the time of the show.
     */
    private void showMainGuide() {
        if (mainGuide != null) {
            mainGuide.show(AppData.getInstance().getMainGuideConfig());
        }
    }

    /**
     * Event codes sent here: 0 tab selected, 2 cell click, 3 pull to refresh, 4 category switch, 5
     * stop.
     */
    private void dispatchGuideEvent(int event) {
        if (mainGuide != null) {
            mainGuide.onEvent(event);
        }
    }

    /**
     * Stopping sends event 5, stops the stay tracker, and closes the Me tab tip.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("DialogDismiss", "onStop");
        dispatchGuideEvent(5);
        if (stayTimeTracker != null) {
            stayTimeTracker.stop();
        }
        if (getMeTabTipGuide() != null)
            meTabTipGuide.dismiss(0);
    }

    /**
     * The first subscription shows the follow badge and none hides it; the null text is replaced
     * by AppData's stored text for tab 2.
     */
    @Override
    public void onSubscriptionChanged(long id, boolean subscribed) {
        int subCount = SubscribeManager.getInstance().getSubscriptions().size();
        if (subscribed && subCount == 1) {
            setTabBadge(2, true, null);
        } else if (subCount == 0) {
            setTabBadge(2, false, null);
        }
    }

    /**
     * Compares tab ids, so it follows videoTabFirst.
     */
    private boolean isHomeTabSelected() {
        return currentTab == getHomeTabId();
    }

    /**
     * The default category is "13" with video first, else "0".
     */
    private boolean isDefaultCategory() {
        return TextUtils.equals(getCurrentCategory(), videoTabFirst ? "13" : "0");
    }

    /**
     * Only on the home tab and when no number badge is visible: the refresh icon turns highlighted
     * until a force cancel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLastReadViewShown(LastReadShownEvent event) {
        if (!isHomeTabSelected()) {
            return;
        }
        FeedTabItemHolder prevHolder = bottomTabLayout.getTab(tabIndexes.get(currentTab));
        if (prevHolder != null) {
            FeedTabItem item = prevHolder.getListener();
            if (item != null) {
                // A visible badge wins over the highlight.
                int showType = item.badgeView.getVisibility();
                if (showType == View.VISIBLE) {
                    return;
                }
                item.iconView.setImageResource(com.ss.android.article.pagenewark.R.drawable.ic_home_refresh_highlight);
                highlightRefresh = true;
            }
        }
    }

    /**
     * Bounces the icon of tab 3 from 0.6 to full size in 400 ms; a missing tab 3 gives position 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlinkBottomTabIcon(BlinkTabIconEvent event) {
        if (tabIndexes == null || bottomTabLayout == null)
            return;
        FeedTabItemHolder prevHolder = bottomTabLayout.getTab(tabIndexes.get(3));
        if (prevHolder != null) {
            ImageView mineTab = prevHolder.getListener().iconView;
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mineTab, "scaleX", 0.6f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mineTab, "scaleY", 0.6f, 1f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(scaleX, scaleY);

            animSet.setInterpolator(new BounceInterpolator());
            animSet.setDuration(400L);
            animSet.start();

        }
    }

    /**
     * Center of the Me icon on screen, e.g. top-left (900, 1820) and 60 by 60 gives (930, 1850);
     * null without the layout or tab.
     */
    public Pair<Integer, Integer> getMeTabIconCenter() {
        if (tabIndexes == null || bottomTabLayout == null)
            return null;
        FeedTabItemHolder prevHolder = bottomTabLayout.getTab(tabIndexes.get(3));
        if (prevHolder != null) {
            View meIcon = prevHolder.getListener().iconView;
            int loc[] = new int[2];
            meIcon.getLocationOnScreen(loc);
            return new Pair<>(loc[0] + meIcon.getWidth() / 2, loc[1] + meIcon.getHeight() / 2);
        }
        return null;
    }

    /**
     * Swiping back is turned off on the main screen.
     */
    @Override
    protected boolean isSlideBackEnabled() {
        return false;
    }

    private void dismissUgcGuide() {
    }

    /**
     * The center entry is added only when the UGC service supports a type, the guide model allows
     * it, and there are exactly four tabs.
     */
    private void checkUgcEntry() {
        hasUgcEntry = !UgcManager.getInstance().getUgcService().getSupportedTypes().isEmpty()
                && UgcGuideModel.getInstance().showUgcTab.shouldShow();
        // Inserted at index 2, e.g. [general, video, subscribe, mine] becomes [general, video,
        // ugc_entry, subscribe, mine].
        hasUgcEntry = hasUgcEntry && tabIds.size() == 4;
        if (hasUgcEntry) {
            tabIds.add(2, "ugc_entry");
        }
    }

    /**
     * In the new bar style the publish panel opens; otherwise the click is reported in both
     * formats and the camera is checked and opened.
     */
    private void onUgcEntryClick(String viewSection) {
        if (CommunityConfig.INSTANCE.isNewBottomBarStyle()) {
            if (publishEntries == null) {
                publishEntries = new PublishEntriesController(this, new PublishEntryAction(eventParams, "bottom_bar_center"));
            }

            publishEntries.show();
        } else {
            // The event carries both the normal and the video source parameters.
            ArticleEvents.UgcEntranceClickEvent event = new ArticleEvents.UgcEntranceClickEvent();
            event.viewSection = viewSection;
            event.combineEvent(getSourceParam(), getSourceParam(true));
            EventReporter.report(this, event);

            eventParams.putParam("ugc_enter_click_by", viewSection);
            eventParams.putParam("publish_type", "camera");
            EventReporter.report(this, event.toV3(eventParams));

            // Event parameters go to the camera step.
            CameraChecker.getInstance().checkAndOpen(this, eventParams);
        }
    }

    /**
     * Always asks for a translucent status bar.
     */
    @Override
    public boolean isStatusBarTranslucent() {
        return true;
    }

    /**
     * Sends the launch phases collected by LaunchTimer; the last two are measured now, from the
     * resume time and the feed start.
     */
    private void reportColdLaunch(LaunchTimer launchTimer) {
        StatisticEvents.ColdAppLaunchDurationEvent coldAppLaunchDurationEvent = new StatisticEvents.ColdAppLaunchDurationEvent();
        coldAppLaunchDurationEvent.applicationToSplash = launchTimer.appStartTime;
        coldAppLaunchDurationEvent.splashToFeed = launchTimer.feedTime;
        coldAppLaunchDurationEvent.createToResume = launchTimer.mainResumeTime;
        coldAppLaunchDurationEvent.resumeToFeed =
                System.currentTimeMillis() - launchTimer.splashTime;
        coldAppLaunchDurationEvent.duration =
                System.currentTimeMillis() - launchTimer.getFeedStartTimestamp();
        EventReporter.report(ArticleApplication.getInstance(), coldAppLaunchDurationEvent);
    }

    /**
     * Only the bottom tab target is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUgcEntered(UserRefreshEvent userSettingEvent) {
        if ("target_bottom_tab".equals(userSettingEvent.target)) {
            dismissUgcGuide();
        }
    }

    /**
     * Parses the article on an io thread and preloads its video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreloadVideo(final ArticleHolder holder) {
        // Articles with empty serialized JSON are skipped.
        if (StringUtils.isEmpty(holder.getArticle().getSerializedJson())) {
            return;
        }

        // Parsing runs on the io scheduler; a parse failure emits null and skips the preload.
        Observable.create(new Observable.OnSubscribe<Article>() {
            @Override
            public void call(Subscriber<? super Article> subscriber) {
                Article item;
                try {
                    final String articleStr = holder.getArticle().getSerializedJson();

                    item = new Article(holder.getArticle().getGroupId(), holder.getArticle().getItemId(),
                            holder.getArticle().getAggrType());
                    item.parse(BottomTabMainActivity.this, new JSONObject(articleStr),
                            AppData.getInstance().getArticleConfig());
                } catch (Exception e) {
                    item = null;
                }
                // Exactly one value is emitted before completing.
                subscriber.onNext(item);
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolUtils.getIoScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            // Only parsed articles are preloaded, on the main thread.
            @Override
            public void onNext(Object object) {
                Article item = (Article) object;
                if (item != null) {
                    VideoCacheManager.preload(BottomTabMainActivity.this, item);
                }
            }
        });
    }

    /**
     * Hides the tip guide only when one was assigned.
     */
    @Override
    public void hideTipGuide() {
        if (tipGuide != null) {
            tipGuide.setVisible(false);
        }
    }

    /**
     * Scales the icon from 0.5 to 1.2 and back to 1.0 over 300 ms.
     */
    private void playTabIconAnimation(final FeedTabItem item) {
        if (item != null && item.iconView != null) {
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
                    "scaleY", 0.5f, 1.2f, 1.0f);

            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(
                    "scaleX", 0.5f, 1.2f, 1.0f);
            ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(item.iconView, pvhY, pvhX);
            oa.setDuration(300L);
            oa.start();
        }
    }

    /**
     * Sources 0 and 1 get the same setting; source 2 is left as is.
     */
    public void setAvoidDot(boolean avoidDot) {
        RedDotManager.getInstance().setAvoidDot(getContext(), 0, avoidDot);
        RedDotManager.getInstance().setAvoidDot(getContext(), 1, avoidDot);
    }

    /**
     * One observer for sources 0, 1 and 2; each change recomputes the Me and notification badges
     * from RedDotManager's current state, while the badge text is the changed value.
     */
    public void observeRedDots() {
        androidx.lifecycle.Observer redDotStateObserver = new androidx.lifecycle.Observer() {
            @Override
            public void onChanged(Object state) {
                RedDotState value = (RedDotState) state;
                if (value == null || value.value == null) {
                    return;
                }

                // The active tab's scene is consumed first, so its dot stays hidden.
                boolean isMeActive = getCurrentTab() == 3;
                boolean isNotificationActive = getCurrentTab() == 12;
                if (isMeActive) {
                    consumeMeTabScene(false);
                }

                if (isNotificationActive) {
                    consumeNotificationScene(false);
                }

                // With a notification tab, Me follows source 1 and notification follows source 0;
                // without it, Me follows any of the three.
                boolean meTabVisible;
                if (hasNotificationTab()) {
                    meTabVisible = hasDot(1, "scene_me_tab") && !isMeActive;
                    boolean notificationTabVisible = hasDot(0, "scene_noti_tab") && !isNotificationActive;
                    // setTabBadge ignores tab 12 when it is not in the bar.
                    setTabBadge(12, notificationTabVisible, value.value);
                } else {
                    meTabVisible = (hasDot(2, "scene_me_tab")
                            || hasDot(1, "scene_me_tab")
                            || hasDot(0, "scene_me_tab"))
                            && !isMeActive;
                }
                setTabBadge(3, meTabVisible, value.value);
            }

            // A dot counts when its scene is not consumed and its value is neither empty nor "0".
            private boolean hasDot(int tabId, String scene) {
                return !RedDotManager.getInstance().isSceneConsumed(BottomTabMainActivity.this,
                        tabId, scene)
                        && !TextUtils.isEmpty(RedDotManager.getInstance()
                        .getRedDotState(tabId).value)
                        && !RedDotManager.getInstance().getRedDotState(tabId).value
                        .equals("0")
                        && !RedDotManager.getInstance().getRedDotState(tabId).value
                        .equals("");
            }
        };
        // All three sources share the observer.
        RedDotManager.getInstance().observe(0, this, redDotStateObserver);
        RedDotManager.getInstance().observe(1, this, redDotStateObserver);
        RedDotManager.getInstance().observe(2, this, redDotStateObserver);
    }

    /**
     * Forwards counts to showMeTabTip only when all five fields are non-null; other values are
     * ignored.
     */
    public void observeNotificationCounts() {
        MainPageEventHub.getInstance()
                .observe(0, this, new androidx.lifecycle.Observer<Object>() {
                    @Override
                    public void onChanged(Object value) {
                        if (!(value instanceof NotificationCounts)) {
                            return;
                        }

                        final NotificationCounts notificationCounts = (NotificationCounts) value;
                        // A missing field drops the whole update.
                        if (notificationCounts.mUpdateCount != null
                                && notificationCounts.categories != null
                                && notificationCounts.mIncomeCount != null
                                && notificationCounts.mMessageCount != null
                                && notificationCounts.tpoinitAmount != null) {
                            showMeTabTip(notificationCounts);
                        }
                    }
                });
    }

    /**
     * The banner's key is "link_image" while it is shown, else empty, so a new banner changes the
     * key for source 2.
     */
    @Override
    public void onGuideUpdated() {
        String name = DisplaySettings.getInstance().getMeTabBannerLinkUrl();
        String imgUrl = DisplaySettings.getInstance().getMeTabBannerImageUrl();
        boolean isGuideAvaliable = DisplaySettings.getInstance().isMeTabBannerShown();
        if (isGuideAvaliable) {
            RedDotManager.getInstance()
                    .setGuideKey(this, 2, name + "_" + imgUrl);
        } else {
            RedDotManager.getInstance()
                    .setGuideKey(this, 2, "");
        }
    }

    /**
     * Bar position, not tab id: the notification tab when present, else the Me tab; -1 when
     * neither exists.
     */
    private int getMeTabPosition() {
        return hasNotificationTab() ?
                tabIndexes.get(12, -1) : tabIndexes.get(3, -1);
    }

    /**
     * True only when tab 12 was added.
     */
    private boolean hasNotificationTab() {
        return tabIndexes.get(12, -1) != -1;
    }

    /**
     * Sources 1 and 2 are always consumed; source 0 only without the notification tab, matching
     * observeRedDots.
     */
    private void consumeMeTabScene(boolean avoidGuide) {
        RedDotManager.getInstance()
                .setSceneState(getContext(), 1, "scene_me_tab", true, avoidGuide);
        RedDotManager.getInstance()
                .setSceneState(getContext(), 2, "scene_me_tab", true, avoidGuide);
        if (!hasNotificationTab())
            RedDotManager.getInstance()
                    .setSceneState(getContext(), 0, "scene_me_tab", true
                            , avoidGuide);
    }

    /**
     * Only source 0 belongs to the notification tab.
     */
    private void consumeNotificationScene(boolean avoidGuide) {

        RedDotManager.getInstance()
                .setSceneState(getContext(), 0, "scene_noti_tab", true, avoidGuide);
    }

    /**
     * Every feed callback is accepted.
     */
    @Override
    public boolean canHandleFeedItem(FeedCategoryCallback callback) {
        return true;
    }

    @Override
    public void onFeedItemRemoved(FeedCategoryCallback callback) {}
}
