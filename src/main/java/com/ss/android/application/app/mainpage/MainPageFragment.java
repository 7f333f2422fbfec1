/*
 * Hosts the home tab's paged category feeds: a ViewPager driven by CategoryPagerAdapter over the
 * shared categoryItems list, with an optional CategoryTabStrip header, a category-edit icon and a
 * record-video entry. refreshCategories rebuilds the list from CategoryManager's cache. It runs
 * when the views are created, on each onRefreshed callback, and on resume while pendingListRefresh
 * is set; afterwards it applies any pending category or intent. Tab clicks, swipes and lifecycle
 * callbacks all feed one analytics state: enterType says how a channel was entered,
 * recordViewChannel tracks the source and view channel ids, and reportChannelEnter and
 * reportStayTime emit paired enter and stay events. Deferred work goes through a MessageHandler2
 * handled in handleMsg. EventBus events from the register in onCreateView until the unregister in
 * onDestroy are routed to the current feed page.
 */
package com.ss.android.application.app.mainpage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.app.browser.SubscribableBrowserFragment;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.init.CardViewPreloader;
import com.ss.android.application.app.core.init.CategoryInitConfig;
import com.ss.android.application.app.core.listener.AppSettingsListener;
import com.ss.android.application.app.event.SwitchCategoryEvent;
import com.ss.android.application.app.event.CitySelectEvent;
import com.ss.android.application.app.event.RefreshTipEvent;
import com.ss.android.application.app.event.ShareDialogEvent;
import com.ss.android.application.app.event.TopTabRedDotEvent;
import com.ss.android.application.app.mainpage.helper.navigation.CategoryNavigator;
import com.ss.android.application.app.mainpage.pager.adapter.CategoryPagerAdapter;
import com.ss.android.application.app.mainpage.helper.ugc.UgcDotEvents;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.CategoryTabStrip;
import com.ss.android.application.article.category.SubCategoryController;
import com.ss.android.application.article.category.event.ChooseGenderEvent;
import com.ss.android.application.article.category.event.DataReceiveEvent;
import com.ss.android.application.article.category.event.UserHeaderMoveEvent;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.list.list.view.CommentListDialogFragment;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQueryObj;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.FeedCategoryCallback;
import com.ss.android.application.article.feed.FeedItemModel;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.event.CommentCloseEvent;
import com.ss.android.application.article.video.event.CommentErrorEvent;
import com.ss.android.application.article.video.event.CommentOpenEvent;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.community.publish.PublishEntries;
import com.ss.android.application.community.publish.PublishEntriesController;
import com.ss.android.application.community.publish.PublishEntryAction;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.ugc.CameraChecker;
import com.ss.android.application.ugc.guide.StringPair;
import com.ss.android.application.ugc.guide.UgcGuideListener;
import com.ss.android.application.ugc.guide.UgcGuideModel;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.R;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.location.LocationHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SimplePageChangeListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ObjectContainer;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPageFragment extends BaseMainPageFragment
        implements AppSettingsListener, PrimaryPageChecker, CategoryManager.OnCategoryChangeListener,
        SubCategoryController.SubCategoryListener, DetailCommentHost, UgcGuideListener, LoginView,
        MessageHandler2.MessageCallback {
    protected ViewPager viewPager;
    protected CategoryTabStrip tabStrip;
    private FrameLayout mainLayout;
    private View rootView;
    protected View searchBarLayout;
    protected View categoryLayout;
    protected View categoryEditView;
    protected IconFontImageView ugcVideoIcon;
    protected View ugcVideoDotLayout;
    protected View ugcVideoDot;
    /**
     * Built in initViews over the categoryItems list itself; refreshCategories edits that list in
     * place and then calls notifyDataSetChanged rather than creating a new adapter.
     */
    private CategoryPagerAdapter pagerAdapter;
    private ImageView categoryEditIcon;
    /**
     * True until the first handleResume, which then records the source channel and asks the
     * category manager to check for new tips, once per fragment instance.
     */
    private boolean firstResume = true;
    /**
     * Set when a pending UserHeaderMoveEvent arrives; the next DataReceiveEvent consumes it to
     * start the tab strip's scroll hint. onStop clears it, so a hint pending across a stop is
     * dropped.
     */
    private boolean userHeaderMovable = false;
    /**
     * Tab order of the pager: the index in this list equals the pager position, so every lookup by
     * viewPager.getCurrentItem() indexes it directly. It holds only the default category until
     * refreshCategories fills it.
     */
    private final List<CategoryItem> categoryItems = new ArrayList<>();

    /**
     * Set by onItemChanged and consumed by refreshCategories once the list has been rebuilt, so
     * a category that is not yet in the list can still be selected.
     */
    private CategoryItem pendingCategory;
    /**
     * When true, handleResume rebuilds the category list; refreshCategories resets it to false
     * after every rebuild.
     */
    boolean pendingListRefresh = false;
    /**
     * Set by onRefreshing while the page is not active, so that tab colours are reset on the next
     * resume instead of immediately.
     */
    boolean pendingTabRefresh = false;
    /** Set from the start: the main screen reads a new page's categories before the page is created. */
    CategoryManager categoryManager = CategoryManager.getInstance(ArticleApplication.getInstance());
    protected String lastRegion;
    /**
     * Collects every non-null feed callback passed to onFeedItemChanged.
     */
    ObjectContainer<FeedCategoryCallback> feedCallbacks = new ObjectContainer<>();
    /**
     * True when the incoming intent carried view_update. Such an intent is not queued for category
     * opening; instead the next handleResume calls onSwitchedIn once and clears the flag.
     */
    private boolean hasViewUpdateExtra = false;
    /**
     * Intent waiting to open a category. applyPendingIntent consumes it only once more than one
     * category is loaded, otherwise it stays here for a later retry.
     */
    private Intent pendingIntent = null;
    protected Context appContext;
    /**
     * Makes refreshCategories move the pager to the default category at most once, on the first
     * list change seen while the pager is at position 0.
     */
    private boolean hasInitialSelection;
    /**
     * User id seen last; onAccountRefresh compares against it to detect a login or logout.
     */
    private long lastAccountStatus;
    /**
     * Created lazily on the first title-bar record click in a community build, then reused by
     * later clicks.
     */
    private PublishEntries ugcPublisher;
    private PublishEntries.Listener ugcPublishListener;
    /**
     * One of the ENTER_TYPE_ constants. updateEnterTypeTag mirrors it into the enter_type event
     * parameter, and reportChannelEnter sets it back to ENTER_TYPE_ENTER after each enter report.
     */
    int enterType = ENTER_TYPE_LAUNCH;
    /**
     * Previous channel id for analytics; recordSourceChannel copies currentCategoryId here before
     * the current id changes.
     */
    String sourceCategoryId = null;
    String currentCategoryId = null;
    /**
     * Start of the channel stay in milliseconds. Zero means no stay is being timed, so
     * reportStayTime then sends nothing.
     */
    long resumeStartTime = 0;
    /**
     * Start of a sub-category stay; when nonzero, reportStayTime measures from it instead of
     * resumeStartTime.
     */
    long subCategoryStartTime = 0;
    /**
     * Set by every onActivityResult. It stops the next handleResume from jumping back to the first
     * category after a long absence, and that resume clears it.
     */
    boolean activityResultPending = false;
    /**
     * Set when an intent arrived while at most one category was loaded; refreshCategories retries
     * applyPendingIntent while it is set.
     */
    private boolean pendingOpenCategory = false;
    /**
     * Set when the current channel's city was changed; the next onRefreshed consumes it to reload
     * the current page.
     */
    private boolean pendingCitySelect = false;
    /**
     * True after switchToCategory moves the pager. Together with tabSwitching it keeps
     * handleResume from reporting a second enter event for the same switch; pauseTracking and
     * handleResume clear both.
     */
    private boolean pageSwitchFromCode;
    private boolean tabSwitching;
    /**
     * Whether an enter event was already reported in the current resume cycle. handleResume clears
     * it first and reports entry only while it is still false.
     */
    private boolean channelEntered;
    /**
     * Sub-category id from onSubCategoryEntered; onSubCategoryLeft reports the stay against this
     * id.
     */
    private String pendingChannelId;
    private Handler handler;
    /**
     * Label of the last reported entry, reused as the stay event's mEnterBy.
     */
    private String enterBy = "Launch";

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Messages from requestRefresh, applyPendingIntent and refreshTopTab arrive at handleMsg
        // through this handler.
        handler = new MessageHandler2(this);

        Intent intent = null;
        if (callback != null) {
            intent = callback.getPageIntent();
        }
        // An intent with view_update is only flagged; any other intent is kept until
        // applyPendingIntent can select its category once the view and the category list exist.
        if (intent != null) {
            hasViewUpdateExtra = intent.getBooleanExtra("view_update", false);
            if (!hasViewUpdateExtra) {
                pendingIntent = intent;
            }
        }

        // Tags enter_type as launch, the initial enterType, if eventParamHelper already exists at
        // this point.
        updateEnterTypeTag();
    }

    public String getCurrentCategoryId() {
        return currentCategoryId;
    }

    /**
     * Returns the same id as getCurrentCategoryId, as does getCategoryName; none of them look up
     * the category item.
     */
    public String getCategory() {
        return currentCategoryId;
    }

    public String getCategoryName() {
        return currentCategoryId;
    }

    /**
     * Hands this page's event parameters on to a page it opens.
     */
    public void addIntentParams(Intent intent) {
        // Copies this page's event parameters into the intent extras so the opened page reports
        // with the same channel context; nothing happens if either is null.
        if (intent != null && eventParamHelper != null) {
            intent.putExtras(eventParamHelper.writeToBundle(null));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getActivity();
        // Subscriptions from here on reach the @Subscribe methods below until onDestroy
        // unregisters them.
        EventBus.getDefault().register(this);
        // Must run before the views are built, because initViews reads categoryManager and the
        // list that resetCategoryList prepares.
        initManagers();
        View view;
        // The preloaded view is read under the preloader's lock. It is taken only while it has no
        // parent, and the shared field is then cleared so a later fragment inflates its own
        // layout.
        synchronized (CardViewPreloader.firstLock) {
            view = CardViewPreloader.firstView;
        }
        // Reuse the preloaded view if it has not been attached yet
        if (null != view && view.getParent() == null) {
            CardViewPreloader.firstView = null;
            rootView = view;
        } else {
            rootView = inflater.inflate(FeedLayoutIds.bottomTabHomeLayout(), container, false);
        }
        // initViews searches inside mainLayout, so it has to be found first.
        mainLayout = (FrameLayout) rootView.findViewById(R.id.main_layout);
        initViews();
        return rootView;
    }

    protected void initManagers() {
        // Category manager
        categoryManager = CategoryManager.getInstance(appContext.getApplicationContext());

        AccountManager2.getInstance().addListener(this);
        // Baseline user id for onAccountRefresh.
        lastAccountStatus = AccountManager2.getInstance().getUserId();

        AppData.getInstance().addSettingsListener(this);
        // Gives the pager a first page, the default category, before refreshCategories has run.
        resetCategoryList();

        AppData.getInstance().loadSettings(getContext().getApplicationContext());
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    protected void initViews() {
        final View root = this.mainLayout;
        categoryLayout = root.findViewById(R.id.category_layout);
        searchBarLayout = root.findViewById(R.id.search_bar_layout);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);

        // The adapter gets this fragment and the categoryItems list, so pages are created for the
        // categories refreshCategories places in that list.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), viewPager, this, categoryItems);
        viewPager.setAdapter(pagerAdapter);

        // The header is bound only when the tab bar style for the default category key is present
        // and non-negative. Otherwise the strip and edit view are hidden and tabStrip stays null,
        // which the tab-related methods check before use.
        Integer tabBarStyle = categoryManager.tabBarStyleMap.get(getDefaultCategoryKey());
        if ((tabBarStyle != null && tabBarStyle >= 0)) {
            bindHeaderViews(root);
        } else {
            ViewUtils.setVisibility(categoryEditView, View.GONE);
            ViewUtils.setVisibility(categoryLayout, View.GONE);
        }
        // Both run after the header views are bound, so the dot and the strip exist when a header
        // is shown.
        updateUgcDot();
        refreshCategories();

    }

    protected void bindHeaderViews(View root) {
        tabStrip = (CategoryTabStrip) root.findViewById(R.id.category_strip);
        categoryEditIcon = (ImageView) root.findViewById(R.id.icon_category_edit);

        ugcVideoIcon = (IconFontImageView) root.findViewById(R.id.icon_ugc_video);
        ugcVideoDotLayout = root.findViewById(R.id.ugc_video_dot_layout);
        ugcVideoDot = root.findViewById(R.id.ugc_video_dot);

        // The record entry needs at least one supported UGC type and the title-bar record setting
        // turned on; updateTopBarState then applies the page-id rule as well.
        boolean isUgcEmpty = UgcManager.getInstance().getUgcService().getSupportedTypes().isEmpty();
        boolean needShowVideoIcon = !isUgcEmpty && DisplaySettings.getInstance().showTitleBarRecordVideo.getValue();
        if (needShowVideoIcon) {
            ugcVideoDotLayout.setVisibility(View.VISIBLE);
            ugcVideoIcon.setBackgroundResource(com.ss.android.media.R.drawable.bg_pressable_black);
        } else {
            ugcVideoDotLayout.setVisibility(View.GONE);
        }
        updateTopBarState();

        // Category change callbacks are subscribed here, so a page without a header is not
        // registered through this call.
        categoryManager.addListener(this);
        // 200 * 2 - 50 = 350 is the throttle interval. The click opens the category editor for the
        // category at the pager's current position and does nothing when that position is outside
        // the list.
        categoryEditIcon.setOnClickListener(new ThrottledClickListener(200 * 2 - 50) {
            @Override public void onThrottledClick(View v) {
                int position = viewPager.getCurrentItem();
                if (position >= 0 && position < categoryItems.size()) {
                    CategoryItem selectedItem = categoryItems.get(position);
                    CategoryNavigator.openCategoryExpand(MainPageFragment.this, selectedItem);
                }
            }
        });

        ugcVideoDotLayout.setOnClickListener(new ThrottledClickListener(200 * 2 - 50) {
            @Override public void onThrottledClick(View v) {
                // Community builds show a publish-entry panel built on first use; other builds go
                // straight to the camera check in openUgcPublish.
                if (CommunityConfig.INSTANCE.isCommunityVersion()) {
                    if (ugcPublisher == null) {
                        // The topic id is placed in the shared event parameters before the publish
                        // listener is built from them.
                        eventParamHelper.putString("topic_id", "0");
                        ugcPublishListener = new PublishEntryAction(eventParamHelper, "title_bar") {
                            @Override public void onUgcEntryClick(Activity activity, UgcType type,
                                                                  boolean showPublishToast) {
                                super.onUgcEntryClick(activity, type, showPublishToast);

                                // The red dot counts as clicked only while visible: it is
                                // dismissed and a click event is reported twice, once as built and
                                // once converted by toV3.
                                if (ugcVideoDot != null && ugcVideoDot.getVisibility() == View.VISIBLE) {
                                    dismissUgcBubble("Click Ugc Video");

                                    ArticleEvents.UgcTitleBarRedClickEvent eventV1 =
                                            new ArticleEvents.UgcTitleBarRedClickEvent();
                                    eventV1.combineEvent(MainPageFragment.this.getSourceParam(),
                                            MainPageFragment.this.buildViewParam(true));
                                    EventReporter.report(MainPageFragment.this.getContext(), eventV1);

                                    StatisticEvent2 event2 = eventV1.toV3(null);
                                    EventReporter.report(MainPageFragment.this.getContext(), event2);
                                }
                            }
                        };
                        ugcPublisher = new PublishEntriesController(getActivity(), ugcPublishListener);
                    }
                    ugcPublisher.show();
                } else {
                    openUgcPublish();
                }
            }
        });

        tabStrip.setOnTabClickListener(new CategoryTabStrip.OnTabClickListener() {
            @Override public void onTabSelected(int position) {
                // The type is set before the page changes, so handleSwitchCategory reports this
                // entry as Click rather than Swipe.
                enterType = ENTER_TYPE_CLICK;
                updateEnterTypeTag();

                // Any exception from the pager while changing page is swallowed, leaving the
                // current page as it was.
                try {
                    viewPager.setCurrentItem(position, false);
                } catch (Exception ignored) {
                }
            }

            @Override public void onTabReselected(int position) {
                // Tapping the already selected tab tells the current feed page that its data
                // changed.
                notifyFeedRefresh(true);
            }
        });
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new SimplePageChangeListener() {
            @Override public void onPageSelected(int position) {
                // Every page change, whether by swipe, tab click or code, reaches
                // handleSwitchCategory from here.
                handleSwitchCategory(position);
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
    }

    protected void resetCategoryList() {
        categoryItems.clear();
        final CategoryItem defaultCategory = getDefaultCategory();
        // When the cache has no default item for page 0 the list stays empty.
        if (null != defaultCategory) {
            categoryItems.add(defaultCategory);
        }
    }

    private void openUgcPublish() {
        CameraChecker.getInstance().checkAndOpen(getActivity(), eventParamHelper);
        // The dot is dismissed and its click reported only when it was visible; the camera check
        // runs in every case.
        if (ugcVideoDot != null && ugcVideoDot.getVisibility() == View.VISIBLE) {
            dismissUgcBubble("Click Ugc Video");

            UgcDotEvents.reportDotClick(getContext(), getSourceParam(), buildViewParam(true));
        }
    }

    private void updateTopBarState() {
        // The edit icon is shown only when the cache holds more than one item for this page and
        // the default key.
        boolean showCategoryEdit = categoryManager.hasMultipleItems(getPageId(), getDefaultCategoryKey());

        ViewUtils.setVisibility(categoryEditIcon, showCategoryEdit ? View.VISIBLE : View.GONE);

        boolean isUgcEmpty = UgcManager.getInstance().getUgcService().getSupportedTypes().isEmpty();
        // The record entry additionally depends on the page id and is shown only for page ids 0, 1
        // and 7.
        boolean showUgcDot = !isUgcEmpty && DisplaySettings.getInstance().showTitleBarRecordVideo.getValue() && (
                getPageId() == 0 || getPageId() == 1 || getPageId() == 7);
        ViewUtils.setVisibility(ugcVideoDotLayout, showUgcDot ? View.VISIBLE : View.GONE);

        // The scenario number records which extras share the header: 3 both, 2 record entry only,
        // 1 edit icon only, 0 neither. For example, a hidden edit icon with a shown record entry
        // selects 2.
        if (showCategoryEdit && showUgcDot && tabStrip != null) {
            tabStrip.setScenario(3);
        } else if (!showCategoryEdit && showUgcDot) {
            tabStrip.setScenario(2);
        } else if (showCategoryEdit) {
            tabStrip.setScenario(1);
        } else {
            tabStrip.setScenario(0);
        }
        // Snapshot that onAppSettingsChanged compares against to notice a change in the search
        // button version.
        lastRegion = AppData.getInstance().getSearchButtonVersion();
    }

    private void updateUgcDot() {
        if (ugcVideoDot == null) {
            return;
        }
        if (UgcGuideModel.getInstance().shouldShowFeedUgcRedDot()) {
            // The show event is reported only on a change from not visible to visible, so repeated
            // calls while the dot is shown report once.
            if (ugcVideoDot.getVisibility() != View.VISIBLE) {
                ugcVideoDot.setVisibility(View.VISIBLE);
                UgcDotEvents.reportDotShow(getContext(), getSourceParam(), buildViewParam(true));
            }
        } else {
            // INVISIBLE keeps the dot's space in the layout, so the icon does not shift when the
            // dot hides.
            ugcVideoDot.setVisibility(View.INVISIBLE);
        }
    }

    private void dismissUgcBubble(String fromPage) {
        if (ugcVideoDot != null && ugcVideoDot.getVisibility() == View.VISIBLE) {
            ugcVideoDot.setVisibility(View.INVISIBLE);
            // The StringPair for the me tab is posted only when the dot was actually hidden here,
            // while the clicked flag in UgcGuideModel is set whatever the dot's state was.
            EventBus.getDefault().post(new StringPair(fromPage, "target_me_tab"));
        }

        UgcGuideModel.getInstance().didClickVideoFeedUgcRedDot.setValue(true);
    }

    private void refreshTabItem(int position) {
        if (tabStrip == null) {
            return;
        }
        // Positions without a tab view, or whose view has no TabHolder tag, are skipped.
        View childView = tabStrip.getTabView(position);
        if (null == childView) {
            return;
        }
        if (!(childView.getTag() instanceof CategoryTabStrip.TabHolder)) {
            return;
        }
        CategoryTabStrip.TabHolder vh = (CategoryTabStrip.TabHolder) childView.getTag();
        // The category's new tip is cleared only while the tab's dot is showing, and category
        // listeners are then notified of the change.
        if (vh.dotView.getVisibility() == View.VISIBLE) {
            final CategoryItem categoryItem = categoryItems.get(position);
            if (categoryItem != null) {
                categoryManager.clearNewTip(categoryItem.category);
                categoryManager.notifyRefreshing();
            }
        }
    }

    @Override public StatisticParam getSourceParam() {
        // Source channel comes from sourceCategoryId, but the channel parameter comes from the
        // current category. When the source is unknown to the cache, its raw id is used as the
        // channel.
        ArticleEvents.VideoSliceBaseEvent sourceEvent = new ArticleEvents.VideoSliceBaseEvent();
        sourceEvent.mSource = "Channel";
        sourceEvent.mSourceTab = getSourceTabName();
        if (!TextUtils.isEmpty(sourceCategoryId)) {
            // categoryManager is fetched again if it is null, so the statistics getters can be
            // called before initManagers.
            if (null == categoryManager) {
                categoryManager = CategoryManager.getInstance(BaseApplication.getInstance2());
            }
            CategoryItem categoryItem = categoryManager.getCategoryItem(sourceCategoryId, getPageId());
            if (null != categoryItem) {
                // The channel name is the item's sub category at the cache index of that id for
                // this page.
                sourceEvent.mSourceChannel = categoryItem.getSubCategoryAt(
                        categoryManager.cache.indexOf(getPageId(), sourceCategoryId));
            } else {
                sourceEvent.mSourceChannel = sourceCategoryId;
            }
        }
        if (!TextUtils.isEmpty(currentCategoryId)) {
            if (null == categoryManager) {
                categoryManager = CategoryManager.getInstance(BaseApplication.getInstance2());
            }
            CategoryItem categoryItem = categoryManager.getCategoryItem(currentCategoryId, getPageId());
            if (null != categoryItem) {
                sourceEvent.mSourceChannelParameter = categoryItem.category_parameter;
            }
        }
        return sourceEvent;
    }

    /**
     * The comment host's parameters: the view parameters when clickComment is set, else the
     * source parameters, both built from the current category.
     */
    @Override public StatisticParam getStatParam(boolean clickComment) {
        return buildViewParam(clickComment);
    }

    /**
     * true builds a VideoSliceEvent with view fields, false a VideoSliceBaseEvent with source
     * fields. Both describe currentCategoryId, and channel fields stay unset when that id is empty
     * or unknown to the cache.
     */
    public StatisticParam buildViewParam(boolean isViewEvent) {
        CategoryItem categoryItem = null;
        if (!TextUtils.isEmpty(currentCategoryId)) {
            if (null == categoryManager) {
                categoryManager = CategoryManager.getInstance(BaseApplication.getInstance2());
            }
            categoryItem = categoryManager.getCategoryItem(currentCategoryId, getPageId());
        }
        if (isViewEvent) {
            ArticleEvents.VideoSliceEvent event = new ArticleEvents.VideoSliceEvent();
            event.mView = "Channel";
            event.mViewTab = getSourceTabName();
            if (null != categoryItem) {
                event.mViewChannel = categoryItem.getSubCategoryAt(
                        categoryManager.cache.indexOf(getPageId(), currentCategoryId));
                event.mViewChannelParameter = categoryItem.category_parameter;
            }
            return event;
        } else {
            ArticleEvents.VideoSliceBaseEvent sourceEvent = new ArticleEvents.VideoSliceBaseEvent();
            sourceEvent.mSource = "Channel";
            sourceEvent.mSourceTab = getSourceTabName();
            if (null != categoryItem) {
                sourceEvent.mSourceChannel = categoryItem.getSubCategoryAt(
                        categoryManager.cache.indexOf(getPageId(), currentCategoryId));
                sourceEvent.mSourceChannelParameter = categoryItem.category_parameter;
            }
            return sourceEvent;
        }
    }

    public void reportChannelEnter(boolean isResume, String enterBy) {
        channelEntered = true;
        // The stay timer starts only when isResume is true; with false it stays 0, so the next
        // reportStayTime sends nothing for this stay.
        resumeStartTime = isResume ? System.currentTimeMillis() : 0;
        ArticleEvents.StreamEnterEvent enterEvent = new ArticleEvents.StreamEnterEvent();
        enterEvent.combineEvent(getSourceParam(), buildViewParam(true));
        CategoryItem categoryItem = CategoryManager.getInstance(BaseApplication.getInstance2())
                .getCategoryItem(currentCategoryId, getPageId());
        enterEvent.mEnterBy = enterBy;
        // with_tips is refreshed only when the category is found in categoryItems and the strip
        // exists; hideTab's result for that tab index gives 1 or 0. Otherwise the value from an
        // earlier report is reused.
        if (null != categoryItem && tabStrip != null) {
            enterEvent.mChannelName = categoryItem.getActiveName();
            for (int i = 0; i < categoryItems.size(); i++) {
                if (null != categoryItems.get(i) && TextUtils.equals(categoryItems.get(i).getId(),
                        categoryItem.getId())) {
                    eventParamHelper.putInt("with_tips", (tabStrip.hideTab(i)) ? 1 : 0);
                    break;
                }
            }
        }
        enterEvent.mWithTips = eventParamHelper.getInt("with_tips", 0);
        // A category with sub categories is reported as a sub-category entry. The label becomes
        // Auto when its id has no index in the cache, and the sub-category timer starts now.
        if (null != categoryItem && null != categoryItem.subCategoryList
                && categoryItem.subCategoryList.size() > 0) {
            int index = categoryManager.cache.indexOf(getPageId(), categoryItem.category);
            if (index == -1) {
                enterEvent.mEnterBy = "Auto";
            }
            enterEvent.isSubCategory = 1;
            subCategoryStartTime = System.currentTimeMillis();
        }
        EventReporter.report(BaseApplication.getInstance2(), enterEvent);
        // Each enter event is reported twice: as built and after conversion by toV3 with the
        // current event parameters.
        EventReporter.report(BaseApplication.getInstance2(), enterEvent.toV3(eventParamHelper));

        // After reporting, the type becomes ENTER_TYPE_ENTER, so the next page change is labelled
        // Swipe unless a click or navigation set the type first.
        enterType = ENTER_TYPE_ENTER;
        updateEnterTypeTag();
    }

    private void reportStayTime() {
        // Nothing is sent when no stay is being timed or no channel is current, yet both timers
        // are zeroed at the end, so one stay is never reported twice.
        if (resumeStartTime > 0 && !StringUtils.isEmpty(currentCategoryId)) {
            // Example: resumed at 10,000 ms and left at 25,500 ms reports 15.5 s; if a sub
            // category started at 20,000 ms, 5.5 s is reported instead.
            long duration = System.currentTimeMillis() - resumeStartTime;
            if (subCategoryStartTime > 0) {
                duration = System.currentTimeMillis() - subCategoryStartTime;
            }
            // A negative span, which only a clock going backwards can produce, is reported as
            // zero.
            if (duration < 0) {
                duration = 0;
            }

            ArticleEvents.StreamStayEvent leaveEvent = new ArticleEvents.StreamStayEvent();
            leaveEvent.combineEvent(getSourceParam(), buildViewParam(true));
            leaveEvent.mStayTime = (double) duration / 1000;
            leaveEvent.mEnterBy = enterBy;
            // First-stream status is reported once: the setting is turned off after the first stay
            // report that reaches this block. The status comes from the first page's last refresh
            // query: none yet, a success message, or anything else.
            if (AppSettingsHolder.getInstance().reportFirstStreamStatus.getValue()) {
                Fragment currentFragment = getCurrentFragment();

                if (currentFragment instanceof ArticleRecentFragment && pagerAdapter.getCount() > 0) {
                    // When the current page is a recent feed but the first page is not, the method
                    // returns here without sending the stay event and without zeroing the timers.
                    if (!(pagerAdapter.findFragmentAt(0) instanceof ArticleRecentFragment)) {
                        return;
                    }
                    ArticleRecentFragment fragment = (ArticleRecentFragment) pagerAdapter.findFragmentAt(0);
                    ArticleQueryObj obj = fragment.getLastRefreshQuery();
                    if (obj == null) {
                        leaveEvent.mFirstStreamRequestStatus = "Hasn't Returned";
                    } else if ("success".equals(obj.message)) {
                        leaveEvent.mFirstStreamRequestStatus = "Returned";
                    } else {
                        leaveEvent.mFirstStreamRequestStatus = "Error";
                    }
                }
                AppSettingsHolder.getInstance().reportFirstStreamStatus.setValue(false);
            }
            leaveEvent.mWithTips = eventParamHelper.getInt("with_tips", 0);
            CategoryItem categoryItem = CategoryManager.getInstance(BaseApplication.getInstance2())
                    .getCategoryItem(currentCategoryId, getPageId());
            if (null != categoryItem && null != categoryItem.subCategoryList
                    && categoryItem.subCategoryList.size() > 0) {
                int index = categoryManager.cache.indexOf(getPageId(), currentCategoryId);
                if (index == -1) {
                    leaveEvent.mEnterBy = "Auto";
                }
                leaveEvent.isSubCategory = 1;
            }
            EventReporter.report(BaseApplication.getInstance2(), leaveEvent);
            EventReporter.report(BaseApplication.getInstance2(), leaveEvent.toV3(eventParamHelper));
        }
        resumeStartTime = 0;
        subCategoryStartTime = 0;
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    void handleSwitchCategory(int position) {
        // The stay on the previous page is closed before currentCategoryId changes, so the stay
        // event still carries the old channel.
        reportStayTime();
        CategoryItem categoryItem = categoryItems.get(position);
        // When isAllowed is false the view channel is cleared instead of set, and the enter report
        // below starts no stay timer.
        boolean isResume = isAllowed();
        if (isResume && null != categoryItem) {
            recordViewChannel(categoryItem);
        } else {
            recordViewChannel((CategoryItem) null);
        }
        String enterBy = null;
        // A change right after an enter report is taken as a swipe; clicks and navigation set
        // their type beforehand and keep their labels. Any other type leaves enterBy null.
        if (enterType == ENTER_TYPE_ENTER) {
            enterType = ENTER_TYPE_SWIPE;
            updateEnterTypeTag();
        }
        Logger.d("ViewPager",
                "handleSwitchCategory: " + enterType);
        switch (enterType) {
            case ENTER_TYPE_SWIPE:
                enterBy = "Swipe";
                break;
            case ENTER_TYPE_CLICK:
                enterBy = "Click";
                break;
            case ENTER_TYPE_NAVIGATION:
                enterBy = "Navigation";
                break;
        }
        this.enterBy = enterBy;
        // Marks that this change already reported entry, so the following handleResume does not
        // report it again.
        tabSwitching = true;
        reportChannelEnter(isAllowed(), enterBy);

        // The newly current page is told to redraw its list, or, for a browser page, to refresh
        // its schema parameters.
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.findFragmentAt(viewPager.getCurrentItem());
            if (fragment instanceof ArticleListFragment) {
                ArticleListFragment currentFragment = (ArticleListFragment) fragment;
                currentFragment.notifyAdapterChanged();
            } else if (fragment instanceof BrowserFragment) {
                ((BrowserFragment) fragment).refreshSchemaParams();
            }
        }
        refreshTabItem(position);
        // The switch event is posted after the analytics and the page refresh are done.
        EventBus.getDefault().post(new SwitchCategoryEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
        handleResume();
    }

    private void handleResume() {
        channelEntered = false;
        // A deferred list rebuild runs before the intent and position checks below, which depend
        // on categoryItems.
        if (pendingListRefresh) {
            refreshCategories();
        }

        if (pendingTabRefresh) {
            if (tabStrip != null) {
                this.tabStrip.resetTabColors();
            }
            pendingTabRefresh = false;
        }

        if (hasViewUpdateExtra) {
            onSwitchedIn();
            hasViewUpdateExtra = false;
        }

        this.applyPendingIntent();

        // After a long absence the pager returns to the first page. The threshold defaults to 24 h
        // (86,400,000 ms) when the setting is not positive and is raised to at least 2 h
        // (7,200,000 ms): a setting of 1 h becomes 2 h, and a 3 h gap then resets the pager.
        long lastVisitTime = AppData.getInstance().getLastVisitTime();
        if (!activityResultPending && lastVisitTime > 0) {
            long interval = System.currentTimeMillis() - lastVisitTime;
            long intervalSetting = AppData.getInstance().getCategoryForceStreamInterval();
            if (intervalSetting <= 0) {
                intervalSetting = 24 * 3600 * 1000;
            } else if (intervalSetting < 2 * 3600 * 1000) {
                intervalSetting = 2 * 3600 * 1000;
            }
            if (interval > intervalSetting) {
                this.viewPager.setCurrentItem(0);
            }
        }

        this.activityResultPending = false;
        final int pos = viewPager.getCurrentItem();

        String enterBy = null;

        // Entry is reported only when allowed, the position is valid and the fragment is not
        // hidden; otherwise the view channel and timers are cleared so no stay will be reported.
        if (isAllowed() && pos >= 0 && pos < categoryItems.size() && !isHidden()) {
            if (!this.channelEntered) {
                CategoryItem item = categoryItems.get(pos);
                if (null != item) {
                    this.recordViewChannel(item);
                }
                if (null != eventParamHelper) {
                    eventParamHelper.putString("category_name",
                            null != item ? item.getActiveCategory() : currentCategoryId);
                }
                // After a switch by code or by tab, handleSwitchCategory already reported entry,
                // so nothing is reported here. ENTER_TYPE_ENTER becomes Resume; swipe, click,
                // navigation and choose-gender types give no label and no report.
                if (!this.pageSwitchFromCode && !tabSwitching) {
                    if (enterType == ENTER_TYPE_ENTER) {
                        enterType = ENTER_TYPE_RESUME;
                        updateEnterTypeTag();
                        enterBy = "Resume";
                    } else if (enterType == ENTER_TYPE_LAUNCH) {
                        enterBy = "Launch";
                    } else if (enterType == ENTER_TYPE_SELECT_TAB) {
                        enterBy = "Select Tab";
                    } else if (enterType == ENTER_TYPE_BACK_KEY_PRESSED) {
                        enterBy = "Back Key Pressed";
                    } else if (enterType == ENTER_TYPE_ACCOUNT_CHANGED) {
                        enterBy = "Account Changed";
                    } else if (enterType == ENTER_TYPE_RESUME) {
                        enterBy = "Resume";
                    }
                    if (null != enterBy) {
                        reportChannelEnter(true, enterBy);
                        this.enterBy = enterBy;
                    }
                }
                // The switch flags last only for the first resume after the switch.
                if (tabSwitching || pageSwitchFromCode) {
                    if (null != enterBy) {
                        this.channelEntered = true;
                    }
                    pageSwitchFromCode = false;
                    tabSwitching = false;
                }
            }
        } else {
            recordViewChannel((CategoryItem) null);
            resumeStartTime = 0;
            subCategoryStartTime = 0;
        }

        if (firstResume) {
            firstResume = false;
            recordSourceChannel();
            categoryManager.checkNewTips();
        }

        // A subscribable browser page gets a second onResume 200 ms later. The runnable looks the
        // current page up again, since the user may have switched in the meantime.
        Fragment active = getCurrentFragment();
        if (active instanceof SubscribableBrowserFragment) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Fragment active = getCurrentFragment();
                    if (active instanceof SubscribableBrowserFragment) {
                        active.onResume();
                    }
                }
            }, 200);
        }

        // After a login change flagged by onAccountRefresh, refreshTopTab either refreshes the
        // recent feed or switches to the page's default item; nothing happens when the page's
        // category code or default item is missing.
        if (this.needsTrackRefresh && !isHidden()) {
            final int pageId = getPageId();
            final String currentPageTitle = getPageTitle();
            final String category = CategoryHelper.getCategoryCode(pageId);
            CategoryItem item = categoryManager.cache.getDefaultItem(pageId);
            if (!TextUtils.isEmpty(category) && item != null) {
                refreshTopTab(currentPageTitle, category, item);
            }
            this.needsTrackRefresh = false;
        }
    }

    private void recordSourceChannel() {
        // The old current id becomes the source; recordViewChannel calls this before changing the
        // current id.
        sourceCategoryId = currentCategoryId;
        eventParamHelper.putString("Source Channel", sourceCategoryId, true);
    }

    private void recordViewChannel(CategoryItem item) {
        recordSourceChannel();
        // A null item clears the current id and removes the view channel and category name
        // parameters, so later events carry no channel.
        if (null != item) {
            currentCategoryId = item.category;
            eventParamHelper.putString("View Channel", currentCategoryId, true);
            eventParamHelper.putString("category_name", item.getActiveCategory());
        } else {
            currentCategoryId = null;
            eventParamHelper.remove("View Channel");
            eventParamHelper.remove("category_name");
        }
    }

    private void refreshTopTab(final String currentPageTitle, final String category, final CategoryItem item) {
        // When the current category is already the target, the recent feed is refreshed through a
        // message; otherwise the pager switches with the account-changed entry type.
        if (category.equals(currentPageTitle)) {
            this.handler.sendEmptyMessage(MSG_REFRESH_RECENT);
        } else {
            switchToCategory(item, MainPageFragment.ENTER_TYPE_ACCOUNT_CHANGED);
        }
    }

    private void applyPendingIntent() {
        if (null != pendingIntent) {
            // The intent waits until more than one category is loaded, since with only the default
            // the target may be absent; pendingOpenCategory lets refreshCategories retry. An
            // intent with a from extra also schedules MSG_SET_FROM_MAIN 500 ms later.
            if (categoryItems.size() > 1) {
                pendingOpenCategory = false;
                openCategoryFromIntent(pendingIntent);
                if (pendingIntent.hasExtra("from")) {
                    this.handler.sendEmptyMessageDelayed(MSG_SET_FROM_MAIN, 500);
                }
                pendingIntent = null;
            } else {
                pendingOpenCategory = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTracking();
    }

    private void pauseTracking() {
        reportStayTime();
        if (tabStrip != null && categoryManager != null) {
            // Stores one less than the last fully visible tab's position; for example, a last
            // visible child at 5 stores 4.
            categoryManager.setInitialIndex(tabStrip.getLastFullVisibleChildPosition() - 1);
        }
        Fragment active = getCurrentFragment();
        if (null != active && active instanceof SubscribableBrowserFragment) {
            active.onPause();
        }
        // Switch flags do not survive a pause, so the next resume can report its own entry.
        pageSwitchFromCode = false;
        tabSwitching = false;
    }

    @Override public void onStop() {
        super.onStop();
        if (getCurrentFragment() instanceof SubscribableBrowserFragment) {
            ((SubscribableBrowserFragment) getCurrentFragment()).onStop();
        }
        userHeaderMovable = false;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        AccountManager2.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        LocationHelper.getInstance(BaseApplication.getInstance2()).release();
    }

    @Override public void handleIntent(Intent intent) {
        if (null == intent) {
            return;
        }

        // Same rule as onCreate; the intent is applied at once when the view is valid, otherwise
        // at the next resume.
        hasViewUpdateExtra = intent.getBooleanExtra("view_update", false);
        if (!hasViewUpdateExtra) {
            this.pendingIntent = intent;
        }
        if (isViewValid()) {
            applyPendingIntent();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Set for every result, including request code 110, which returns without forwarding.
        activityResultPending = true;
        if (requestCode == 110) {
            return;
        }
        // For these three request codes the result goes to the current page and each neighbour
        // within the offscreen limit. Example: current page 3 and limit 1 forward to pages 2, 3
        // and 4; indexes below zero or past the adapter's count are skipped.
        if (requestCode == 3287 || requestCode == 3288 || requestCode == 9898) {
            // Forward the result to the current page and its offscreen neighbours
            if (null != pagerAdapter && viewPager != null) {
                int offset = viewPager.getOffscreenPageLimit();
                for (int i = viewPager.getCurrentItem() - offset; i <= viewPager.getCurrentItem() + offset; i++) {
                    if (i >= 0 && i < pagerAdapter.getCount()) {
                        Fragment f = pagerAdapter.findFragmentAt(i);
                        if (f != null) {
                            f.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            }
        }
    }

    // ============================================
    // Refresh
    // ============================================

    @Override public void onAccountRefresh(boolean loadFinish, int statuCode) {
        // Only a finished load whose user id differs marks needsTrackRefresh; the refresh itself
        // happens in the next handleResume.
        if (loadFinish && this.lastAccountStatus != AccountManager2.getInstance().getUserId()) {
            lastAccountStatus = AccountManager2.getInstance().getUserId();
            this.needsTrackRefresh = true;
            Logger.d("HomeFragment", "onAccountRefresh login status changed");
        }
    }

    @Override public void onRefreshing() {
        if (!isViewValid()) {
            return;
        }
        // An active page resets tab colours at once; an inactive one defers the reset to
        // handleResume.
        if (isActive()) {
            if (tabStrip != null) {
                this.tabStrip.resetTabColors();
            }
            pendingTabRefresh = false;
        } else {
            pendingTabRefresh = true;
        }
    }

    // ============================================
    // Event
    // ============================================

    @Override public void onItemChanged(CategoryItem item) {
        this.pendingCategory = item;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only for restored state, when the child pages already exist.
        attachFeedCallbacks(savedInstanceState);
    }

    @Override public void onRefreshed() {
        // The header state and list are rebuilt before the pending city selection is handled, so
        // the adapter sees the updated category.
        this.updateTopBarState();
        refreshCategories();

        if (pendingCitySelect) {
            pendingCitySelect = false;
            Fragment f = getCurrentFragment();
            if (f instanceof ArticleRecentFragment) {
                ((ArticleRecentFragment) f).onRefreshed();
            } else if (pagerAdapter != null) {
                // the city was picked in the channel's picker page: the page becomes the city's feed
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When the full list is disabled, the list is capped at 6 categories. The default item is put
     * first if it is missing. isSameList compares the new list, default item included, with the old.
     */
    private void refreshCategories() {
        if (categoryManager == null) {
            return;
        }
        // Tab order follows the iteration order of the map the cache returns.
        List<CategoryItem> items = new ArrayList<>(getCategoryMap().values());
        if (!CategoryInitConfig.isFullListEnabled() && items.size() > 6) {
            items = items.subList(0, 6);
        }
        // Snapshot of the old list, taken before the shared list is cleared, for the comparison
        // below.
        List<CategoryItem> oldItems = new ArrayList<>(categoryItems);
        categoryItems.clear();
        categoryItems.addAll(items);
        CategoryItem defaultCategoryItem = getDefaultCategory();
        if (!categoryItems.contains(defaultCategoryItem) && null != defaultCategoryItem) {
            categoryItems.add(0, defaultCategoryItem);
        }
        boolean isSameList = CategoryManager.isSameCategoryList(categoryItems, oldItems);

        // The pager is updated only when the list changed. On the first such change, if the pager
        // sits at position 0 or below, it moves to the default item's index.
        if (!isSameList) {
            pagerAdapter.notifyDataSetChanged();

            if (null != defaultCategoryItem && viewPager.getCurrentItem() <= 0) {
                int pos = categoryItems.indexOf(defaultCategoryItem);
                if (pos >= 0 && !hasInitialSelection) {
                    viewPager.setCurrentItem(pos);
                    hasInitialSelection = true;
                }
            }
        }

        // Tabs are repopulated on every call, even when the list is unchanged, so tip and colour
        // state are redrawn.
        if (tabStrip != null) {
            tabStrip.populateTabs();
        }
        pendingListRefresh = false;

        // A category announced by onItemChanged is selected now with the navigation entry type,
        // since it may only exist in the rebuilt list.
        if (null != pendingCategory) {
            switchToCategory(pendingCategory, ENTER_TYPE_NAVIGATION);
            Logger.d("ViewPager",
                    "doRefreshList");
            pendingCategory = null;
        } else {
            // When the default was prepended, categoryItems is items shifted right by one, so
            // these two always match: with items [a, b], default d and the pager at 0,
            // categoryItems[1] is a, equal to items[0]. The active page is then told a load is
            // starting.
            CategoryItem nextCategoryItem = null;
            CategoryItem currentCategoryItem = null;
            int index = viewPager.getCurrentItem() + 1;
            if (index >= 0 && index < categoryItems.size()) {
                nextCategoryItem = categoryItems.get(index);
            }
            index = viewPager.getCurrentItem();
            if (index >= 0 && index < items.size()) {
                currentCategoryItem = items.get(index);
            }
            if (nextCategoryItem != null && currentCategoryItem != null
                    && StringUtils.equal(nextCategoryItem.category, currentCategoryItem.category)) {
                if (isActive()) {
                    Fragment fragment = pagerAdapter.findFragmentAt(viewPager.getCurrentItem());
                    if (fragment instanceof FeedCategoryCallback) {
                        ((FeedCategoryCallback) fragment).onLoadStart();
                    }
                }
            }
        }
        // Retries an intent that arrived before enough categories were loaded.
        if (pendingOpenCategory) {
            applyPendingIntent();
        }
    }

    private void openCategoryFromIntent(Intent intent) {
        String openCategoryName = intent.getStringExtra("open_category_name");
        if (StringUtils.isEmpty(openCategoryName)) {
            return;
        }
        CategoryManager categoryManager = CategoryManager.getInstance(ArticleApplication.getApplication());
        // The target is looked up by the open_category_name extra for this page id.
        CategoryItem targetCategoryItem = categoryManager.getCategoryItem(openCategoryName, getPageId());
        int index = categoryItems.indexOf(targetCategoryItem);
        if (index < 0) {
            // A category not yet shown is added and a refresh is announced; the second indexOf
            // finds it only if that notification has rebuilt categoryItems.
            categoryManager.addCategory(targetCategoryItem, false);
            categoryManager.notifyRefreshed();
        }
        index = categoryItems.indexOf(targetCategoryItem);
        if (index >= 0) {
            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public String getPageTitle() {
        // Falls back to the default category code when the position is invalid or the item's
        // category is empty.
        String pageTitle = getDefaultCategoryCode();
        int pos = viewPager.getCurrentItem();
        if (pos >= 0 && pos < categoryItems.size()) {
            CategoryItem item = categoryItems.get(pos);
            if (null != item && !TextUtils.isEmpty(item.category)) {
                pageTitle = item.category;
            }
        }
        return pageTitle;
    }

    public void switchToCategory(CategoryItem item, int enterType) {
        // Ignored while the host activity shows a different bottom tab than this page's id, so a
        // page in the background does not move.
        boolean skipManualSwitch = getActivity() instanceof BottomTabMainActivity &&
            ((BottomTabMainActivity) getActivity()).getCurrentTab() != getPageId();
        if (skipManualSwitch) {
            return;
        }
        // The type is set before the adapter and position checks, so even a switch that changes
        // nothing relabels the next report.
        MainPageFragment.this.enterType = enterType;
        updateEnterTypeTag();
        if (null == pagerAdapter) {
            return;
        }

        int pos = categoryItems.indexOf(item);
        if (pos < 0) {
            return;
        }
        if (pos == viewPager.getCurrentItem()) {
            return;
        }
        // Set only when the pager will actually move, so handleResume skips only genuinely
        // repeated reports.
        pageSwitchFromCode = true;
        viewPager.setCurrentItem(pos, false);
    }

    @Override public void onSwitchedIn() {
        CategoryNavigator.openSearch(this);
    }

    @Override public boolean handleFeedItem(FeedCategoryCallback fc) {
        // True only when this fragment is the activity's current bottom-tab fragment and the
        // adapter says the callback is its current page.
        boolean feedFragmentIsPrimary = getActivity() instanceof BottomTabMainActivity &&
                ((BottomTabMainActivity) getActivity()).getCurrentTabFragment() == this;
        boolean fragmentIsCurrent = feedFragmentIsPrimary && pagerAdapter != null && pagerAdapter.isCurrentFragment(fc);
        return fragmentIsCurrent;
    }

    /**
     * A feed page is primary when it is the page handleFeedItem would take.
     */
    @Override public boolean isPrimaryPage(Fragment page) {
        return page instanceof FeedCategoryCallback && handleFeedItem((FeedCategoryCallback) page);
    }

    @Override public void registerPage(Fragment page) {
        // Recent-feed pages ask this fragment, through isPrimaryPage, whether they are the visible
        // page.
        if (page instanceof ArticleRecentFragment) {
            ((ArticleRecentFragment) page).setPrimaryPageChecker(this);
        }
    }

    @Override public void onFeedItemChanged(FeedCategoryCallback fc) {
        if (null == fc) {
            return;
        }
        feedCallbacks.add(fc);
    }

    /**
     * Message codes handled by handleMsg; requestRefresh passes its what argument through
     * unchanged, so callers use these values.
     */
    private static final int MSG_TIP_TIMEOUT = 10;
    private static final int MSG_SET_FROM_MAIN = 12;
    private static final int MSG_REFRESH_CHANNEL = 13;
    private static final int MSG_REFRESH_RECENT = 14;
    private static final int MSG_REFRESH_BACK_KEY = 15;
    private static final int MSG_GUIDE_TAB = 16;
    /**
     * Set by onAccountRefresh after a login change; handleResume acts on it when the fragment is
     * not hidden, then clears it.
     */
    private boolean needsTrackRefresh;

    @Override public void handleMsg(Message msg) {
        // Messages arriving after the view is gone are dropped.
        if (!isViewValid()) {
            return;
        }

        switch (msg.what) {
            case MSG_REFRESH_RECENT: {
                Fragment f = pagerAdapter.findFragmentAt(viewPager.getCurrentItem());
                // Auto refresh is skipped when the community config forces sign-in before actions.
                if (null != f && f instanceof ArticleRecentFragment && !CommunityConfig.INSTANCE
                        .isForceSignInWhenAction()) {
                    ((ArticleRecentFragment) f).refreshAuto();
                }
                break;
            }
            case MSG_TIP_TIMEOUT:
                // Tip polling reschedules itself every 30,000 ms while the page is active; if it
                // fires while inactive the chain stops until the message is sent again. Each run
                // asks for refresh tip info for the recent page's category.
                if (isActive()) {
                    if (null != pagerAdapter && viewPager != null) {
                        this.handler.sendEmptyMessageDelayed(MSG_TIP_TIMEOUT, 30 * 1000);
                        Fragment currentFragment = pagerAdapter.findFragmentAt(viewPager.getCurrentItem());
                        if (currentFragment instanceof ArticleRecentFragment) {
                            ArticleRecentFragment recentFragment = (ArticleRecentFragment) currentFragment;
                            AppData.getInstance().getRefreshTipInfo(recentFragment.getCategory().category,
                                    true, true, getSourceTabName());
                        }
                    }
                }
                break;
            case MSG_SET_FROM_MAIN: {
                Fragment f = pagerAdapter.findFragmentAt(viewPager.getCurrentItem());
                if (f != null && f instanceof ArticleRecentFragment) {
                    ArticleRecentFragment mainFragment = (ArticleRecentFragment) f;
                    mainFragment.handleOpenFrom();
                }
                break;
            }
            case MSG_REFRESH_CHANNEL: {
                Fragment currentFragment = pagerAdapter.findFragmentAt(viewPager.getCurrentItem());
                if (currentFragment == null) {
                    return;
                }
                // arg1 == 1 is passed as the refresh flag; channel pages also receive 13, the
                // value of MSG_REFRESH_CHANNEL, and browser pages get a data-changed notice.
                if (currentFragment instanceof ArticleRecentFragment) {
                    ((ArticleRecentFragment) currentFragment).refreshByTabClick(((msg.arg1 == 1)));
                } else if (currentFragment instanceof ChannelPageFragment) {
                    ((ChannelPageFragment) currentFragment).requestRefresh((msg.arg1 == 1), 13);
                } else if (currentFragment instanceof SubscribableBrowserFragment) {
                    notifyFeedRefresh(true);
                }
                break;
            }
            case MSG_REFRESH_BACK_KEY: {
                Fragment currentFragment = pagerAdapter.findFragmentAt(viewPager.getCurrentItem());
                if (currentFragment != null && currentFragment instanceof ArticleRecentFragment) {
                    ((ArticleRecentFragment) currentFragment).refreshByBackKey((msg.arg1 == 1));
                }
                break;
            }
            case MSG_GUIDE_TAB: {
                Fragment currentFragment = pagerAdapter.findFragmentAt(viewPager.getCurrentItem());
                if (currentFragment != null && currentFragment instanceof ArticleRecentFragment) {
                    ((ArticleRecentFragment) currentFragment).refreshFromBlankPage();
                }
                break;
            }
        }

    }

    @Override public void requestRefresh(boolean arg1, int what) {
        super.requestRefresh(arg1, what);
        Message message = Message.obtain();
        message.what = what;
        // The boolean travels as 1 or 0 in arg1, and handleMsg decodes it with arg1 == 1. The
        // refresh runs asynchronously, while the tab badge is cleared at once.
        message.arg1 = arg1 ? 1 : 0;
        handler.sendMessage(message);
        notifyActivityTab();
    }

    // ============================================
    // Top Bar/Category Bar
    // ============================================

    private void notifyActivityTab() {
        if (null != callback) {
            // Turns off this page's badge in the hosting tab bar.
            callback.setTabBadge(getPageId(), false, null);
        }
    }

    protected CategoryItem getDefaultCategory() {
        // Page 0 is used for the cache lookups, matching getPageId.
        return categoryManager.cache.getDefaultItem(0);
    }

    protected Map<String, CategoryItem> getCategoryMap() {
        return categoryManager.cache.getItemMap(0);
    }

    @Override public int getPageId() {
        return 0;
    }

    public String getDefaultCategoryKey() {
        return "general";
    }

    public String getDefaultCategoryCode() {
        return "0";
    }

    @Override public boolean isInteractive() {
        return true;
    }

    public void showChannelTips(String categoryName, String tip, String extra) {
        if (StringUtils.isEmpty(categoryName)) {
            return;
        }
        // Every recent-feed child gets the tip, not only the current one; each is given the
        // category name.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment fragment : childFragments) {
                if (fragment instanceof ArticleRecentFragment) {
                    ArticleRecentFragment recentFragment = (ArticleRecentFragment) fragment;
                    recentFragment.onRefreshTipUpdate(categoryName, tip);
                }
            }
        }

    }

    public String getSourceTabName() {
        return "General";
    }

    @Override public void onTabActivated() {
    }

    @Override public void refreshContent() {
    }

    @Override public void onCommentPosted(CommentItem item) {
    }

    protected void notifyFeedRefresh(boolean changed) {
        FeedCategoryCallback fc = null;
        if (null != pagerAdapter) {
            // Only the adapter's current page is told; nothing happens before the adapter exists.
            fc = pagerAdapter.getCurrentFragment();
        }
        if (null != fc) {
            fc.onDataChanged(changed);
        }
    }

    public void updateEnterType(int type) {
        // The tag is rewritten only when the type actually changes.
        if (enterType != type) {
            enterType = type;
            updateEnterTypeTag();
        }
    }

    /** The categories the page shows; null while it shows none yet (a page just created), so nothing is compared. */
    protected List<CategoryItem> getCategoryItems() {
        // Returns null when the list is empty, otherwise the live list itself.
        return categoryItems.isEmpty() ? null : categoryItems;
    }

    public Fragment getCurrentFragment() {
        if (pagerAdapter != null && viewPager != null) {
            return pagerAdapter.findFragmentAt(viewPager.getCurrentItem());
        }
        return null;
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding acts like a pause and showing like a resume, but only while the page is active,
        // so analytics timers stop and restart with visibility.
        if (hidden) {
            if (isActive()) {
                pauseTracking();
            }
            VideoCenter.getInstance().setFullscreen(true);
        } else {
            if (isActive()) {
                handleResume();
            }
            VideoCenter.getInstance().updateLocale(getActivity());
            if (tabStrip != null) {
                tabStrip.populateTabs();
            }
        }
        Fragment fragment = getCurrentFragment();
        // The current recent page's paused state follows visibility.
        if (fragment != null && fragment instanceof ArticleRecentFragment) {
            ArticleRecentFragment currentFragment = (ArticleRecentFragment) fragment;
            currentFragment.setPaused(hidden);
        }
    }

    @Override public void onAppSettingsChanged() {
        String region = AppData.getInstance().getSearchButtonVersion();
        // Reacts only when the search button version changes from a recorded value; lastRegion is
        // set in updateTopBarState, so before the header is bound nothing happens. Headers are
        // rebuilt only when the page reports its search entry visibility changed.
        if (lastRegion != null && !TextUtils.isEmpty(region) && !region.equals(lastRegion)) {
            updateTopBarState();
            Fragment fragment = getCurrentFragment();
            if (fragment != null && fragment instanceof ArticleRecentFragment) {
                ArticleRecentFragment currentFragment = (ArticleRecentFragment) fragment;
                if (currentFragment.updateSearchEntryVisibility()) {
                    currentFragment.setupHeaders();
                    currentFragment.notifyAdapterChanged();
                }
            }
        }
    }

    public void resetEnterTypeIfOutOfRange(int position) {
        // Positions outside the list reset the type to ENTER_TYPE_ENTER, so the next change is
        // labelled Swipe.
        if (position < 0 || position >= categoryItems.size()) {
            enterType = MainPageFragment.ENTER_TYPE_ENTER;
            updateEnterTypeTag();
        }
    }

    /**
     * Values stored in enterType; updateEnterTypeTag maps them to enter_type tags, and
     * handleResume and handleSwitchCategory map them to report labels.
     */
    private static final int ENTER_TYPE_SWIPE = 1;
    private static final int ENTER_TYPE_CLICK = 2;
    private static final int ENTER_TYPE_NAVIGATION = 3;
    private static final int ENTER_TYPE_LAUNCH = 4;
    private static final int ENTER_TYPE_RESUME = 5;
    private static final int ENTER_TYPE_SELECT_TAB = 6;
    private static final int ENTER_TYPE_BACK_KEY_PRESSED = 7;
    private static final int ENTER_TYPE_ACCOUNT_CHANGED = 8;
    private static final int ENTER_TYPE_CHOOSE_GENDER = 9;
    private static final int ENTER_TYPE_ENTER = 0;

    private void updateEnterTypeTag() {
        // Does nothing until eventParamHelper exists; types without a case, such as
        // ENTER_TYPE_ENTER, leave the previous enter_type value in place.
        if (null != eventParamHelper) {
            switch (enterType) {
                case ENTER_TYPE_SWIPE:
                    eventParamHelper.putString("enter_type", "swipe");
                    break;
                case ENTER_TYPE_CLICK:
                    eventParamHelper.putString("enter_type", "click");
                    break;
                case ENTER_TYPE_NAVIGATION:
                    eventParamHelper.putString("enter_type", "navigation");
                    break;
                case ENTER_TYPE_LAUNCH:
                    eventParamHelper.putString("enter_type", "launch");
                    break;
                case ENTER_TYPE_RESUME:
                    eventParamHelper.putString("enter_type", "resume");
                    break;
                case ENTER_TYPE_SELECT_TAB:
                    eventParamHelper.putString("enter_type", "select_tab");
                    break;
                case ENTER_TYPE_BACK_KEY_PRESSED:
                    eventParamHelper.putString("enter_type", "back_key_pressed");
                    break;
                case ENTER_TYPE_ACCOUNT_CHANGED:
                    eventParamHelper.putString("enter_type", "account_changed");
                    break;
            }
        }
    }

    private void selectTabsByIds(ArrayList<String> categoryIds, int operation) {
        if (null == categoryIds || categoryIds.isEmpty()) {
            return;
        }
        ArrayList<Integer> indexes = new ArrayList<>();
        // Operation 1 works only right after the manager is initialised and clears that flag once
        // a tab was marked, so it applies once. Each id maps to the first matching index in
        // categoryItems, and ids not shown are skipped.
        if (operation == 1 && categoryManager.initialized) {
            for (int i = 0; i < categoryIds.size(); i++) {
                for (int j = 0; j < categoryItems.size(); j++) {
                    CategoryItem item = categoryItems.get(j);
                    if (null != item && TextUtils.equals(categoryIds.get(i), item.getId())) {
                        indexes.add(j);
                        break;
                    }
                }
            }
            if (!indexes.isEmpty() && tabStrip != null) {
                tabStrip.showTabs(indexes, false);
                categoryManager.initialized = false;
            }
        } else if (operation == 2) {
            for (int i = 0; i < categoryIds.size(); i++) {
                String categoryId = categoryIds.get(i);
                if (CategoryManager.getInstance(getContext()).hasNewTip(categoryId)) {
                    for (int j = 0; j < categoryItems.size(); j++) {
                        CategoryItem item = categoryItems.get(j);
                        if (null != item && TextUtils.equals(categoryIds.get(i), item.getId())) {
                            indexes.add(j);
                            break;
                        }
                    }
                }
            }
            if (!indexes.isEmpty() && tabStrip != null) {
                tabStrip.showTabs(indexes, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onChooseGenderAction(ChooseGenderEvent event) {
        if (null == event) {
            return;
        }
        if (null == pagerAdapter) {
            return;
        }

        // Selects bottom tab 0, then the default category, auto-refreshes the recent page, scrolls
        // the tabs back to the start and requests a category refresh that calls back into this
        // fragment.
        FragmentActivity activity = getActivity();
        if (activity instanceof BottomTabMainActivity) {
            ((BottomTabMainActivity) activity).selectTab(0);
        }

        switchToCategory(getDefaultCategory(), ENTER_TYPE_CHOOSE_GENDER);
        Fragment fragment = pagerAdapter.findFragmentAt(viewPager.getCurrentItem());
        if (null != fragment && fragment instanceof ArticleRecentFragment) {
            ((ArticleRecentFragment) fragment).refreshAuto();
        }
        scrollTabsToStart();

        CategoryManager.getInstance(appContext).refreshWithListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onCitySelectEvent(CitySelectEvent event) {
        String channelId = getCurrentCategoryId();
        String channelIdFromEvent = event.item.getId();

        // Only a change for the current channel matters: the cached item is updated, a refresh is
        // announced, and onRefreshed then reloads the page.
        if (channelId != null && channelId.equals(channelIdFromEvent)) {
            CategoryManager.getInstance(appContext).updateItem(event.item, getPageId(), false);
            CategoryManager.getInstance(appContext).refreshAndNotify(this, true, getPageId());
            pendingCitySelect = true;
        }
    }

    private void scrollTabsToStart() {
        if (tabStrip != null) {
            tabStrip.scrollTo(0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onNotifyUserHeaderCanMove(UserHeaderMoveEvent moveEvent) {
        if (null != tabStrip) {
            // A pending move waits for the next DataReceiveEvent; otherwise the scroll hint starts
            // now. Nothing happens without a strip.
            if (moveEvent.pending) {
                userHeaderMovable = true;
            } else {
                tabStrip.startScrollHint();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onDataReceiveEvent(DataReceiveEvent event) {
        if (userHeaderMovable) {
            userHeaderMovable = false;
            if (null != tabStrip) {
                tabStrip.startScrollHint();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onRefreshTip(RefreshTipEvent event) {
        if (null == event) {
            return;
        }
        if (!isViewValid()) {
            return;
        }
        // Only tips whose tab name maps to this page id are handled.
        if (event.info != null && CategoryHelper.categoryIdFromName(event.info.tabName) == getPageId()) {
            this.refreshTopTab(event.info.pageTitle, event.info.category, event.info.categoryItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onCommentClickEvent(CommentOpenEvent event) {
        ArticleRecentFragment fragment = getCurrentFeedFragment();
        if (fragment != null) {
            fragment.onCommentOpen(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentParamErrorEvent(CommentErrorEvent event) {
        ArticleRecentFragment fragment = getCurrentFeedFragment();
        if (fragment != null) {
            fragment.onCommentError(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onShareDialogShoworDismiss(ShareDialogEvent event) {
        ArticleRecentFragment fragment = getCurrentFeedFragment();
        if (fragment != null) {
            fragment.onShareDialogEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListCloseEvent(CommentListDialogFragment.CommentListDismissEvent event) {
        // A closed comment list is handled as a comment close for its group, with null as the
        // second argument.
        onVideoCommentCloseEvent(new CommentCloseEvent(event.getGroupId(), null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onVideoCommentCloseEvent(CommentCloseEvent event) {
        ArticleRecentFragment fragment = getCurrentFeedFragment();
        if (fragment != null) {
            fragment.onCommentClose(event);
        }
    }

    private ArticleRecentFragment getCurrentFeedFragment() {
        // Returns null unless this fragment's activity is the app's current activity and, in a
        // bottom-tab host, this fragment is the current tab. Then it returns the current page only
        // if it is a recent feed.
        if (AppData.getInstance().getCurrentActivity() != getActivity()) {
            return null;
        }
        boolean feedFragmentIsPrimary = getActivity() instanceof BottomTabMainActivity &&
                ((BottomTabMainActivity) getActivity()).getCurrentTabFragment() != this;
        if (feedFragmentIsPrimary) {
            return null;
        }
        Fragment fragment = pagerAdapter.findFragmentAt(viewPager.getCurrentItem());
        if (fragment != null && fragment instanceof ArticleRecentFragment) {
            return (ArticleRecentFragment) fragment;
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onTopTabRedDotEvent(TopTabRedDotEvent event) {
        if (null == event.categoryIds || event.categoryIds.isEmpty()) {
            return;
        }
        selectTabsByIds(event.categoryIds, event.operation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onHideUgcBubbleEvent(StringPair sp) {
        // Only hide requests aimed at the main page's top-right bubble are handled.
        if ("target_main_page_top_right".equals(sp.second)) {
            dismissUgcBubble(sp.first);
        }
    }

    @Override public void onRefreshAction(String from) {
        // A refresh action re-evaluates whether the record dot should show.
        updateUgcDot();
    }

    @Override public void onSubCategoryEntered(CategoryItem item, int position) {
        // Source and view channel are the sub category, while the channel parameter comes from the
        // parent current category. The timer started here is read by onSubCategoryLeft and
        // reportStayTime.
        pendingChannelId = item.category;
        subCategoryStartTime = System.currentTimeMillis();
        CategoryItem categoryItem = CategoryManager.getInstance(BaseApplication.getInstance2())
                .getCategoryItem(currentCategoryId, getPageId());
        ArticleEvents.StreamEnterEvent enterEvent = new ArticleEvents.StreamEnterEvent();
        ArticleEvents.VideoSliceBaseEvent sourceEvent = new ArticleEvents.VideoSliceBaseEvent();
        ArticleEvents.VideoSliceEvent viewEvent = new ArticleEvents.VideoSliceEvent();
        viewEvent.mView = "Channel";
        sourceEvent.mSource = "Channel";
        viewEvent.mViewTab = getSourceTabName();
        sourceEvent.mSourceTab = getSourceTabName();
        viewEvent.mViewChannel = pendingChannelId;
        sourceEvent.mSourceChannel = pendingChannelId;
        if (null != categoryItem) {
            viewEvent.mViewChannelParameter = categoryItem.category_parameter;
            sourceEvent.mSourceChannelParameter = categoryItem.category_parameter;
        }
        enterEvent.combineEvent(sourceEvent, viewEvent);
        enterEvent.mEnterBy = "Click";
        eventParamHelper.putString("category_name", pendingChannelId);
        // with_tips is taken from the parent category's tab index, only when the parent is found
        // in the cache.
        if (null != categoryItem) {
            enterEvent.mChannelName = item.name;
            for (int i = 0; i < categoryItems.size(); i++) {
                if (null != categoryItems.get(i) && TextUtils.equals(categoryItems.get(i).getId(),
                        categoryItem.getId())) {
                    eventParamHelper.putInt("with_tips", (tabStrip.hideTab(i)) ? 1 : 0);
                    break;
                }
            }
        }
        enterEvent.mWithTips = eventParamHelper.getInt("with_tips", 0);
        enterEvent.isSubCategory = 1;
        EventReporter.report(BaseApplication.getInstance2(), enterEvent);
        EventReporter.report(BaseApplication.getInstance2(), enterEvent.toV3(eventParamHelper));
    }

    @Override public void onSubCategoryLeft(CategoryItem item, int position) {
        ArticleEvents.StreamStayEvent stayEvent = new ArticleEvents.StreamStayEvent();
        CategoryItem categoryItem = CategoryManager.getInstance(BaseApplication.getInstance2())
                .getCategoryItem(currentCategoryId, getPageId());
        ArticleEvents.VideoSliceBaseEvent sourceEvent = new ArticleEvents.VideoSliceBaseEvent();
        ArticleEvents.VideoSliceEvent viewEvent = new ArticleEvents.VideoSliceEvent();
        viewEvent.mView = "Channel";
        sourceEvent.mSource = "Channel";
        viewEvent.mViewTab = getSourceTabName();
        sourceEvent.mSourceTab = getSourceTabName();
        viewEvent.mViewChannel = pendingChannelId;
        sourceEvent.mSourceChannel = pendingChannelId;
        if (null != categoryItem) {
            viewEvent.mViewChannelParameter = categoryItem.category_parameter;
            sourceEvent.mSourceChannelParameter = categoryItem.category_parameter;
        }

        stayEvent.combineEvent(sourceEvent, viewEvent);
        stayEvent.mEnterBy = "Click";
        eventParamHelper.putString("category_name", item.category);

        if (null != categoryItem) {
            // The stay is measured only when the parent category is found: entered at 1,000 ms and
            // left at 4,000 ms reports 3.0 s. The timer is then zeroed, so reportStayTime measures
            // from resumeStartTime again.
            long duration = System.currentTimeMillis() - subCategoryStartTime;
            if (duration < 0) {
                duration = 0;
            }
            stayEvent.mStayTime = (double) duration / 1000;
            for (int i = 0; i < categoryItems.size(); i++) {
                if (null != categoryItems.get(i) && TextUtils.equals(categoryItems.get(i).getId(),
                        categoryItem.getId())) {
                    eventParamHelper.putInt("with_tips", (tabStrip.hideTab(i)) ? 1 : 0);
                    break;
                }
            }
        }

        stayEvent.mWithTips = eventParamHelper.getInt("with_tips", 0);
        stayEvent.isSubCategory = 1;
        EventReporter.report(BaseApplication.getInstance2(), stayEvent);
        EventReporter.report(BaseApplication.getInstance2(), stayEvent.toV3(eventParamHelper));
        subCategoryStartTime = 0;
    }

    private void attachFeedCallbacks(Bundle savedInstanceState) {
        // After state restore the pager's children already exist, so each recent page gets the
        // primary-page checker and a feed model keyed by tab name with the page id as type. On a
        // fresh start nothing is done here.
        if (null != savedInstanceState) {
            List<Fragment> childFragments = getChildFragmentManager().getFragments();
            if (null != childFragments && childFragments.size() > 0) {
                for (Fragment f : childFragments) {
                    if (f != null && f instanceof ArticleRecentFragment) {
                        ArticleRecentFragment fragment = (ArticleRecentFragment) f;
                        fragment.setPrimaryPageChecker(this);
                        fragment.setFeedItemModel(new FeedItemModel() {
                            @Override public String getKey() {
                                return getSourceTabName();
                            }

                            @Override public int getType() {
                                return getPageId();
                            }
                        });
                    }
                }
            }
        }
    }
}
