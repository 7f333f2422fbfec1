/*
 * Shows one article detail page. It resolves the article from intent extras or from a cached feed,
 * asks ArticleDetailLoader for its detail, and attaches a content fragment that matches the
 * article kind. Startup runs initComponents, which parses the intent and registers on the event
 * bus, then onInitViews, which looks up views, creates the loader and calls tryLoadContent. Loader
 * callbacks go through onArticleLoaded or onKeyedArticleLoaded and end in handleDetailLoaded,
 * which shows the deleted, error or content state. The attached fragment is kept as
 * contentFragment, a DetailController: bar clicks are forwarded to it, and it calls back through
 * the DetailView methods to toggle bars, progress, comment detail and load errors, while the
 * commentLoaded and pageFinished flags decide when to jump to comments.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.debug.PerfTrace;
import com.ss.android.application.app.event.ClickPushArticleEvent;
import com.ss.android.application.app.event.FullscreenEvent;
import com.ss.android.application.app.event.ShareDialogEvent;
import com.ss.android.application.app.event.TabTipDismissInfo;
import com.ss.android.application.app.mainpage.MainPageCallback;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.adsymphony.util.InterstitialAdHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.newdetail.ArticleDetailFragment;
import com.ss.android.application.article.detail.newdetail.DetailRootView;
import com.ss.android.application.article.detail.newdetail.GifDetailFragment;
import com.ss.android.application.article.detail.newdetail.StaticImageDetailFragment;
import com.ss.android.application.article.detail.newdetail.VideoDetailFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.detail.newdetail.gallery.GalleryDetailFragment;
import com.ss.android.application.article.detail.notification.push.PushTracker;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.largeimage.DraggableLargeImageHelper;
import com.ss.android.uilib.base.page.slideback.SlideBackLayout;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoView2;
import com.ss.android.application.article.video.event.CommentCloseEvent;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.event.DetailEvents;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the loader, status view, bar, comment detail, large-image drag and slide-back
 * callbacks, so all of these report to the same instance, which routes each event either to the
 * current content fragment or to its own views.
 */
public class NewDetailActivity extends AbsSlideBackActivity implements
        MainPageCallback, DetailStatusView.RetryListener, DetailTitlebarView.TitlebarCallback
        , DetailToolbarView.ClickCallback,
        ArticleDetailLoader.LoadListener, CommentDetailFragment.CommentChangesListener,
        DetailView, DraggableLargeImageHelper.OnDragListener, SlideBackLayout.OnSlideBackListener {
    private static final String TAG = NewDetailActivity.class.getSimpleName();

    /**
     * Placeholder title for deleted articles, read from resources on the first markDeleted call
     * and reused after that.
     */
    private String deletedTitle;

    /**
     * True when the intent names the article by group and item ids instead of by a feed position;
     * tryLoadContent then always loads by those ids.
     */
    private boolean viewSingleId;
    private String category;
    /**
     * groupId, itemId and aggrType identify the article for loading and statistics; they come from
     * the intent or are copied from the feed article in parseIntent.
     */
    private long groupId;
    private long itemId;
    private int aggrType;
    /**
     * Chooses the fragment kind and the status-bar colour. Every assignment is followed by
     * adjustDetailType, and isFullScreenVideo is true for either 5 or 6.
     */
    private int detailType;
    private View rootView;
    private DetailToolbarView toolbarView;
    private DetailTitlebarView titlebarView;
    private View toolbarLayout;
    private View shadowTopView;
    private View contentContainer;
    private DeleteView deleteView;
    private ArticleDetailStatusView statusView;

    /**
     * Attached content fragment; null until loadFragment succeeds, which is why each forwarding
     * method checks it first.
     */
    private DetailController contentFragment;
    /**
     * May stay null for id-based launches until the loader returns info.article, which
     * handleDetailLoaded then adopts.
     */
    private Article article;
    /**
     * Last non-null detail info seen by handleDetailLoaded, handed to the fragment through
     * getDetailInfo.
     */
    private DetailArticleInfo loadedDetail;

    private ArticleDetailLoader detailPresenter;
    private AppData appCore;
    /**
     * Reads notification extras from the intent and marks articles opened from a push; isFromPush
     * decides whether stay time is tracked.
     */
    private PushTracker statsTracker = new PushTracker();
    /**
     * Created in parseIntent only for push launches, stamped with the open time, and posted on the
     * event bus from onBackPressed.
     */
    private ClickPushArticleEvent stayTracker;

    private View commentDetailContainer;
    private DetailRootView detailRootView;
    /**
     * Used to dismiss the comment detail fragment in the comment detail container and to forward
     * activity results to it.
     */
    private final CommentDetailHelper commentDetailHelper = new CommentDetailHelper();
    /**
     * Start parameters taken from EventStartRegistry for this group id in onInitViews and handed
     * out through getEventStartParam.
     */
    private EventStartRegistry.EventStartParam pageHelper;

    protected String detailSource;
    protected String section;
    protected String channelCommentPosition;
    /**
     * Set by onCommentLoaded and onPageFinished; the jump to comments runs once the needed flags
     * are set, so either callback may arrive first.
     */
    protected boolean commentLoaded;
    protected boolean pageFinished;
    /**
     * Read from the from_feed extra; when true, the interstitial ad helper is told that a detail
     * page was entered.
     */
    protected boolean fromFeed = false;
    /**
     * Raw JSON from the log_extra extra; fillArticleFields uses it to fill missing impression and
     * class fields.
     */
    private String logExtra;
    /**
     * Mirrors the last setContentClickable value; onMoreClick is ignored while it is false.
     */
    private boolean contentVisible;

    /**
     * Opens a related article from a fragment. Video detail types retarget the intent to
     * NewVideoDetailActivity, and a context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK.
     * The article argument is the page being left: its ids become related_group_id and
     * related_item_id, while groupId and itemId name the page to open.
     */
    public static void startDetail(BaseFragment fragment, Article article, long groupId, long itemId,
            int aggrType, int detailType, String logExtra, String detailSource, String relatedKey,
            String category) {
        // A detached fragment has no context to start from, so nothing is launched.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }

        Context context = fragment.getContext();
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("item_id", itemId);
        intent.putExtra("aggr_type", aggrType);
        intent.putExtra("detail_type", detailType);
        intent.putExtra("related_key", relatedKey);
        // List type 3 makes parseIntent require related_key and use it instead of category to find
        // the feed state.
        intent.putExtra("list_type", 3);
        intent.putExtra("category", category);
        if (ArticleListUtils.isVideoDetailType(detailType)) {
            intent.setClass(context, NewVideoDetailActivity.class);
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Optional extras are written only when non-empty; parseIntent then reads null for the
        // missing ones.
        if (!StringUtils.isEmpty(logExtra)) {
            intent.putExtra("log_extra", logExtra);
        }
        if (!StringUtils.isEmpty(detailSource)) {
            intent.putExtra("detail_source", detailSource);
        }
        // Event params inherit the calling fragment's params and are merged into the intent extras
        // alongside the ids.
        EventParams eventParams = new EventParams(fragment.getEventParamHelper(), NewDetailActivity.class.getName());
        eventParams.putString("enter_from", "click_related");
        eventParams.putString("comment_click_by", "click_other");
        eventParams.putLong("group_id", groupId);
        eventParams.putLong("item_id", itemId);
        eventParams.putLong("related_group_id", article.mGroupId);
        eventParams.putLong("related_item_id", article.mItemId);
        intent.putExtras(eventParams.writeToBundle(null));
        fragment.startActivity(intent);
    }

    /**
     * parseIntent runs before anything else. If the extras do not resolve an article, the page
     * finishes at once and returns without registering on the event bus.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        Logger.debug("PushDetail", "performance: NewDetailActivity.onCreateHook");
        appCore = AppData.getInstance();
        if (!parseIntent()) {
            finish();
            return;
        }

        // Tags later events from this page with the detail double-click position.
        eventParams.putString("double_click_position", "detail");

        // Registration turns on the @Subscribe handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up views, takes the start params for groupId, creates the loader and starts loading.
     * Bar styles are set early from an article that is already known, so the first layout matches
     * its kind; handleDetailLoaded repeats part of this once loading ends.
     */
    @Override
    protected void onInitViews() {
        super.onInitViews();

        initViews();
        pageHelper = EventStartRegistry.consume(groupId);
        detailPresenter = new ArticleDetailLoader(this, this);
        if (article != null) {
            // A video detail article whose video is neither local nor remote hides the title bar.
            if (article.isVideoDetailType() && !article.mVideo.isLocalVideo() && !article.mVideo.isRemoteVideo()) {
                setTitlebarVisible(false);
            } else if (article.isGalleryDetail()) {
                // Gallery pages draw on a black window with a transparent root and style 1 for
                // both bars.
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                rootView.setBackgroundColor(Color.TRANSPARENT);
                titlebarView.setStyle(1);
                toolbarView.setStyle(1);
                toolbarView.setDigVisible(true);
            } else if (article.isWebDetail() || article.isSmartViewDetail()) {
                toolbarView.setDigVisible(true);
                setToolbarType(article.getToolbarStyle());
            }
        }

        tryLoadContent();
        eventParams.putString("comment_view_position", "comment_area");
        // ForcedToolbarState.forced is static, so it is shared by every page: it is read from
        // display settings only while still null, and applyForcedToolbar clears it after the first
        // comment action, after which later pages no longer force-hide the toolbar.
        if (ForcedToolbarState.forced == null) {
            ForcedToolbarState.forced = DisplaySettings.getInstance().isCommentGuideEnabled();
        }
        if (ForcedToolbarState.forced) {
            toolbarView.setForcedVisibility(View.GONE);
        }
    }

    /**
     * Either shows the fragment at once or loads first. A full-screen video opened from a feed
     * article skips loading. Otherwise the loading view appears and the loader is asked for the
     * item key, either with the in-memory feed article or, for id-based launches, with a
     * placeholder Article built from groupId, itemId and aggrType. onRetry reuses this path.
     */
    private void tryLoadContent() {
        if (!viewSingleId && isFullScreenVideo()) {
            Logger.debug(TAG, "tryLoadContent, loadFragment directly");
            loadFragment(article);
        } else {
            Logger.debug(TAG, "tryLoadContent, show loading");
            statusView.showLoading();

            if (!viewSingleId && article != null) {
                detailPresenter.loadArticle(article.getItemKey(), article, article);
            } else {
                // The placeholder carries only ids and is marked through the push tracker before
                // the request.
                String itemKey = Article.buildIdKey(groupId, itemId);
                Article tmp = new Article(groupId, itemId, aggrType);
                statsTracker.markArticleFromPush(tmp);
                detailPresenter.loadArticle(itemKey, null, tmp);
            }
        }
    }

    /**
     * Finds the views and wires their callbacks. The toolbar starts unclickable until
     * setContentClickable(true), which onPageFinished calls; the status and delete views start
     * hidden.
     */
    @Override
    protected void initViews() {
        rootView = findViewById(com.ss.android.media.R.id.root);
        toolbarView = (DetailToolbarView) findViewById(com.ss.android.article.pagenewark.R.id.tool_bar);
        toolbarView.setClickCallback(this);
        toolbarView.setClickable(false);

        toolbarLayout = findViewById(com.ss.android.article.pagenewark.R.id.tool_bar_layout);
        titlebarView = (DetailTitlebarView) findViewById(com.ss.android.article.buzz.base.R.id.title_bar);
        titlebarView.setClickCallback(this);

        shadowTopView = findViewById(com.ss.android.article.pagenewark.R.id.shadow_top);
        contentContainer = findViewById(com.ss.android.article.pagenewark.R.id.content_container);
        deleteView = (DeleteView) findViewById(com.ss.android.article.pagenewark.R.id.delete_layout);
        deleteView.hide();

        statusView = (ArticleDetailStatusView) findViewById(com.ss.android.article.pagenewark.R.id.detail_error_view);
        statusView.setStatusViewCallback(this);
        statusView.hide();
        Logger.debug(TAG, "initViews, dismiss");

        detailRootView = (DetailRootView) findViewById(com.ss.android.article.pagenewark.R.id.detail_root_view);
        // Root-view clicks are consumed while a comment detail can be dismissed or the fragment's
        // comment panel is open. The dismiss check runs first, so an open comment detail is closed
        // before the panel state is looked at.
        detailRootView.setInterceptClickListener(new DetailRootView.InterceptClickListener() {
            @Override public boolean onClick(View view) {
                return commentDetailHelper.dismissIfShown(getSupportFragmentManager())
                        || (contentFragment != null && contentFragment.isCommentPanelShowing());
            }
        });
        commentDetailContainer = findViewById(com.ss.android.article.pagenewark.R.id.comment_detail_container);
        // After every back stack change, the comment detail container's visibility follows whether
        // a fragment occupies it.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override public void onBackStackChanged() {
                if (getSupportFragmentManager().findFragmentById(com.ss.android.article.pagenewark.R.id.comment_detail_container) == null) {
                    commentDetailContainer.setVisibility(View.GONE);
                } else {
                    commentDetailContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills ids, category, source fields and the article from the intent extras, and returns false
     * whenever there is nothing to show. With view_single_id it reads the ids directly and looks
     * the article up in AppData; the article may stay null and be fetched later. Otherwise
     * list_type selects a cached FeedState whose offset points at the tapped cell, and an intent
     * with no article found there is rejected.
     */
    boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        statsTracker.readNotificationExtras(bundle);
        category = bundle.getString("category");
        String relatedKey = bundle.getString("related_key");
        if (bundle.containsKey("detail_source")) {
            detailSource = bundle.getString("detail_source");
        }
        logExtra = bundle.getString("log_extra");

        viewSingleId = bundle.getBoolean("view_single_id", false);

        // A non-positive group id rejects the intent; detail_type defaults to 5 when absent.
        if (viewSingleId) {
            groupId = bundle.getLong("group_id", 0);
            itemId = bundle.getLong("item_id", 0);
            aggrType = bundle.getInt("aggr_type", 0);
            if (groupId <= 0) {
                return false;
            }

            detailType = bundle.getInt("detail_type", 5);
            adjustDetailType();
            String itemKey = Article.buildIdKey(groupId, itemId);

            // The cached article is looked up only for a positive item id; the result may be null
            // and is passed to the tracker and statistics as it is.
            if (itemId > 0) {
                article = appCore.getArticleByKey(itemKey);
                statsTracker.markArticleFromPush(article);
                StatisticParams.putArticleParams(eventParams, article);
            }
        } else {
            // Only the listed list types are accepted; any other value is rejected, including the
            // default 0 used when the extra is missing.
            int listType = bundle.getInt("list_type", 0);
            if (listType != 1
                    && listType != 2
                    && listType != 3
                    && listType != 5
                    && listType != 7
                    && listType != 9
                    && listType != 8
                    && listType != 4
                    && listType != 10
                    && listType != 12
                    && listType != 13
                    && listType != 14
                    && listType != 15) {
                return false;
            }

            // List type 1 needs a category to find its feed.
            if (listType == 1 && StringUtils.isEmpty(category)) {
                return false;
            }

            // Type 3 keys the feed by related_key, and every other type keys it by category; for
            // example, list type 1 with category X looks up getFeedState(1, X).
            if (listType == 3) {
                if (StringUtils.isEmpty(relatedKey)) {
                    return false;
                }
            } else {
                relatedKey = category;
            }

            FeedState feedState = appCore.getFeedState(listType, relatedKey);

            if (feedState == null) {
                return false;
            }

            List<CellRef> dataList = feedState.articles;
            if (dataList == null || dataList.isEmpty()) {
                return false;
            }

            // An offset outside the list leaves article null, and the intent is rejected below.
            int offset = feedState.offset;
            if (offset >= 0 && offset < dataList.size()) {
                CellRef cellRef = dataList.get(offset);
                // A cell of type 21 is replaced by its sub-cell at pageIndex. A type 30 cell uses
                // subCells[pageCount] only when that index is in range: with 3 sub-cells,
                // pageCount 2 picks the third, while pageCount 3 keeps the outer cell.
                if (cellRef.cellType == 21) {
                    cellRef = cellRef.subCells.get(cellRef.pageIndex);
                }

                if (cellRef.cellType == 30
                        && cellRef.subCells != null && cellRef.subCells.size() > cellRef.pageCount
                        && cellRef.pageCount >= 0) {
                    cellRef = cellRef.subCells.get(cellRef.pageCount);
                }

                // Ids and detail type are taken only from a general cell that has an article, and
                // the detail type then goes through adjustDetailType.
                if (cellRef != null && cellRef.isGeneralCell() && cellRef.article != null) {
                    article = cellRef.article;
                    StatisticParams.putArticleParams(eventParams, article);
                    groupId = article.mGroupId;
                    itemId = article.mItemId;
                    aggrType = article.mAggrType;
                    detailType = article.mDetailType;
                    adjustDetailType();
                }
            }

            if (article == null) {
                return false;
            }
        }
        // Stay tracking starts at parse time and only for push launches.
        if (statsTracker.isFromPush()) {
            stayTracker = new ClickPushArticleEvent(groupId, System.currentTimeMillis());
        }

        section = intent.getStringExtra("section");
        channelCommentPosition = intent.getStringExtra("channel_comment_position");
        // A setting can force every page to open at the comment section, overriding the section
        // extra.
        if (SettingsManager.getInstance().isAlwaysJumpToComment()) {
            section = "comment";
        }

        fromFeed = intent.getBooleanExtra("from_feed", false);
        if (fromFeed) {
            InterstitialAdHelper.getInstance(getContext()).onDetailEnter();
        }
        return true;
    }

    // Detail type 5 falls back to 6 when the full-screen player can't be used.
    private void adjustDetailType() {

        // Every place that assigns detailType calls this right after, so isFullScreenVideo always
        // sees the adjusted value.
        if (detailType == 5) {
            if (!VideoCenter.canUseYoutubePlayer(this)) {
                detailType = 6;
            }
        }
    }

    /**
     * The keyed result goes straight to handleDetailLoaded, without the network preload that
     * onArticleLoaded may trigger.
     */
    @Override
    public void onKeyedArticleLoaded(String itemKey, Article article, DetailArticleInfo info) {
        if (isPageDestroyed()) {
            return;
        }
        Logger.debug(TAG, "doOnDetailLoaded, detail loaded");
        handleDetailLoaded(info);
    }

    @Override
    public void onArticleLoaded(Article article, SpipeItem feedItem, DetailArticleInfo info) {
        // A destroyed page is not processed, whether finishing or recreated.
        if (isPageDestroyed()) {
            return;
        }

        // The passed article is marked deleted before any error check, so its title is already
        // replaced.
        if (info != null && info.deleted && article != null) {
            markDeleted(article);
        }

        // A result that fails the content checks triggers a preload from the network when one is
        // available, and no error is reported here because talkStats is false. Without a network,
        // or with valid content, the result is shown, which can still end in the error view.
        if (hasLoadError(article, info, false) && NetworkUtils.isNetworkAvailable(this)) {
            detailPresenter.preloadArticle(feedItem.getItemKey(), article, feedItem);
        } else {
            Logger.debug(TAG, "doOnDetailLoaded, local loaded");
            handleDetailLoaded(info);
        }
    }

    // A missing article counts as an error; talkStats reports the error detail.
    private boolean hasLoadError(Article article, DetailArticleInfo info, boolean talkStats) {
        // Fills detailMode and errorMsg from the first matching case, falling back to info.article
        // when the argument is null. info.shareUrl is the content check for instant pages and the
        // article URL is the check for web ones. With a null info both are null, so a smart-view
        // article or one of type 0 or 1 counts as an error. For smart view with both missing, the
        // URL check runs last, so errorMsg ends as url_null.
        String detailMode = null;
        String errorMsg = null;
        String htmlBody = null;
        String articleUrl = null;
        if (info != null) {
            htmlBody = info.shareUrl;
            if (article == null && info.article != null) {
                article = info.article;
            }
            articleUrl = article != null? article.mArticleUrl: null;
        }
        boolean hasError = false;
        if (article == null) {
            hasError = true;
        } else if (article.isSmartViewDetail()) {
            detailMode = "instant_web";
            if (StringUtils.isEmpty(htmlBody)) {
                hasError = true;
                errorMsg = "instant_content_null";
            }
            if (StringUtils.isEmpty(articleUrl)) {
                hasError = true;
                errorMsg = "url_null";
            }
        } else if (article.mArticleType == 1 && StringUtils.isEmpty(articleUrl)) {
            hasError = true;
            detailMode = "web";
            errorMsg = "url_null";
        } else if (article.mArticleType == 0 && StringUtils.isEmpty(htmlBody)) {
            hasError = true;
            detailMode = "instant";
            errorMsg = "instant_content_null";
        } else if (article.isGalleryDetail() && (info == null || info.relatedItems == null
                || info.relatedItems.isEmpty())) {
            // A gallery needs at least one entry in info.relatedItems (the parsed "gallery").
            hasError = true;
            detailMode = "instant";
            errorMsg = "gallery_list_null";
        }
        // Only the call from handleDetailLoaded reports, and only when there is an article to
        // describe.
        if (talkStats && article != null && hasError) {
            reportDetailError(article, detailMode, errorMsg);
        }
        return hasError;
    }

    /**
     * Final step of every load path. It adopts the loaded article when the page had none and
     * refreshes detailType from it. It then shows one of three states: deleted (early return with
     * the toolbar hidden), error with retry plus a retry-show event, or content, which binds the
     * bars and calls loadFragment. A null info skips adoption and goes straight to the error
     * check, where a null article counts as an error.
     */
    void handleDetailLoaded(DetailArticleInfo info) {
        Logger.debug(TAG, "doOnDetailLoaded");
        if (info != null) {
            loadedDetail = info;
            if (article == null && info.article != null) {
                article = info.article;
                // Fields are filled before tracking, so the statistics params below already carry
                // the impression id and classes from log_extra.
                fillArticleFields();
                statsTracker.markArticleFromPush(article);
                StatisticParams.putArticleParams(eventParams, article);
            }

            if (article != null) {
                // The loaded article's type overrides the intent's detail_type; for example, an
                // intent saying 5 for an article loaded as 6 ends with 6.
                detailType = article.mDetailType;
                adjustDetailType();
            }

            if (article != null && info.deleted) {
                markDeleted(article);
                Logger.debug(TAG, "deleted, dismiss");
                statusView.hide();
                deleteView.show();
                deleteView.showBackButton();
                ViewUtils.setVisibility(toolbarLayout, View.GONE);
                return;
            }
        }

        if (hasLoadError(article, info,true)){
            statusView.showError();
            Logger.debug(TAG, "showRetry");

            sendDetailStatistics();
        } else {
            statusView.hide();
            Logger.debug(TAG, "data loaded, dismiss");
            // The article is non-null here because hasLoadError treats a null article as an error.
            bindArticleToViews(article);
            if (article.isVideoDetailType() && !article.mVideo.isLocalVideo() && !article.mVideo.isRemoteVideo()) {
                setTitlebarVisible(false);
            } else if (article.isWebDetail() || article.isSmartViewDetail()) {
                setToolbarType(article.getToolbarStyle());
            }
            loadFragment(article);
        }

    }

    /**
     * Fills only the empty ones of mImprId, mArticleClass and mArticleSubClass from the log_extra
     * JSON and leaves set values alone. optString gives an empty string for missing keys, so a
     * field can stay empty; JSON that fails to parse leaves all three unchanged.
     */
    private void fillArticleFields() {
        if ((TextUtils.isEmpty(article.mImprId)  || TextUtils.isEmpty(article.mArticleClass) || TextUtils.isEmpty(article.mArticleSubClass))&& !TextUtils.isEmpty(logExtra)) {
            try {
                JSONObject logExtraObj = new JSONObject(logExtra);
                if (TextUtils.isEmpty(article.mImprId)) {
                    article.mImprId = logExtraObj.optString("impr_id");
                }
                if (TextUtils.isEmpty(article.mArticleClass)) {
                    article.mArticleClass = logExtraObj.optString("article_class");
                }
                if (TextUtils.isEmpty(article.mArticleSubClass)) {
                    article.mArticleSubClass = logExtraObj.optString("article_sub_class");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports that the retry view was shown, combining the detail source JSON, video-style event
     * params, article ids, push extras and the group id.
     */
    private void sendDetailStatistics(){
        ArticleEvents.ArticleDetailRetryShowEvent event = new ArticleEvents.ArticleDetailRetryShowEvent();
        event.combineJsonObject(detailSource);
        event.combineEvent(createEventParams(true));
        event.combineEvent(createArticleEvent());
        statsTracker.appendPushExtra(event);
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("Group ID", groupId);
        event.combineMap(eventMap);
        EventReporter.reportEvent(this, event);
    }


    /**
     * Uses the article's own stat item when it is known; before the article loads, it falls back
     * to the intent ids, written as strings.
     */
    private StatisticParam createArticleEvent() {
        ArticleEvents.ArticleAggrEvent aggrEvent = new ArticleEvents.ArticleAggrEvent();
        if (article != null) {
            aggrEvent.combineEvent(article.toStatItem());
        } else {
            aggrEvent.mGroupId = String.valueOf(groupId);
            aggrEvent.mItemId = String.valueOf(itemId);
            aggrEvent.mAggrType = aggrType;
        }
        return aggrEvent;
    }

    /**
     * The flag picks a slice event with view Detail or a base event with source Detail, and the
     * same flag is passed to mergeArticleParamsToViewWithPrefix.
     */
    public StatisticParam createEventParams(boolean isVideoEvent) {
        if (isVideoEvent) {
            ArticleEvents.VideoSliceEvent videoSliceEvent = new ArticleEvents.VideoSliceEvent();
            videoSliceEvent.mView = "Detail";
            videoSliceEvent.mergeArticleParamsToViewWithPrefix(createArticleEvent(), true);

            return videoSliceEvent;
        } else {
            ArticleEvents.VideoSliceBaseEvent baseEvent = new ArticleEvents.VideoSliceBaseEvent();

            baseEvent.mSource = "Detail";

            baseEvent.mergeArticleParamsToViewWithPrefix(createArticleEvent(), false);

            return baseEvent;
        }

    }

    /**
     * Picks and attaches the content fragment. A DetailController already in the frame is reused
     * without new arguments. Otherwise the first matching case wins: article or smart view, local
     * or remote video, quote or static image, full-screen video, gallery; an article matching none
     * of them finishes the page. New fragments get the intent extras plus this page's event params
     * as arguments, and a TabTipDismissInfo describing the article is posted at the end.
     */
    private void loadFragment(Article article) {
        if (article == null) {
            return;
        }
        Logger.debug(TAG, "loadFragment");

        applyStatusBarColor(article);

        Fragment detailFragment = getSupportFragmentManager().findFragmentById(com.ss.android.media.R.id.frame);
        boolean isFirstTime = false;

        if (detailFragment != null && detailFragment instanceof DetailController) {
            //Do nothing here
        }else if (article.isSmartViewDetail() || article.isArticleDetail()) {
            isFirstTime = true;
            // With instant view enabled, a smart-view article of type 1 is switched to type 0 on
            // the shared article object, which changes the content check hasLoadError applies to
            // it on any later call.
            if (AppSettings.getInstance().isInstantViewEnabled() && article.isSmartViewDetail() && article.mArticleType == 1) {
                article.mArticleType = 0;
            }
            // Page-like fragments sit below the title bar, so the frame gets a top margin equal to
            // the title bar height.
            applyFrameTopMargin();
            detailFragment = new ArticleDetailFragment();
        } else if (article.mVideo.isLocalVideo() || article.mVideo.isRemoteVideo()){
            isFirstTime = true;
            detailFragment = new GifDetailFragment();
            applyFrameTopMargin();
        } else if (article.isQuoteOrStaticDetail() ){
            isFirstTime = true;
            detailFragment = new StaticImageDetailFragment();
            applyFrameTopMargin();
        } else if (isFullScreenVideo()) {
            // Full-screen video drops the container's coordinator behavior and styles the toolbar
            // from the video detail feature flag.
            isFirstTime = true;
            detailFragment = VideoDetailFragment.newInstance(0, true);
            resetContentBehavior();
            toolbarView.setStyle(FeatureFlags.videoDetailStyle);
        } else if (article.isGalleryDetail()) {
            isFirstTime = true;
            // Gallery also drops the ABOVE layout rule from the detail root view and clears the
            // coordinator behavior.
            rootView.setBackgroundColor(Color.TRANSPARENT);
            titlebarView.setStyle(1);
            toolbarView.setStyle(1);
            clearBelowRule();
            detailFragment = new GalleryDetailFragment();
            resetContentBehavior();
        } else {
            finish();
            return;
        }

        if (isFirstTime) {
            Intent intent = getIntent();
            if (intent != null) {
                // Arguments are a copy of the intent extras with this page's event params written
                // on top.
                Bundle args = new Bundle(intent.getExtras());
                this.eventParams.writeToBundle(args);
                detailFragment.setArguments(args);
            }
        }

        // A missing frame view finishes the page before any cast or transaction.
        if (findViewById(com.ss.android.media.R.id.frame) == null) {
            finish();
            return;
        }

        // attachView runs before the transaction, so the fragment knows its host view before it is
        // added.
        this.contentFragment = (DetailController)detailFragment;
        contentFragment.attachView(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(com.ss.android.media.R.id.frame, detailFragment);
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, for example when the loader answers while the page is in the background.
        transaction.commitAllowingStateLoss();

        TabTipDismissInfo event = new TabTipDismissInfo();
        event.title = article.mTitle;
        event.category = category;
        event.fullScreenVideo = isFullScreenVideo();
        // directPlay repeats the local-or-remote video check that selects the GIF fragment.
        event.directPlay = article.mVideo.isLocalVideo() || article.mVideo.isRemoteVideo();
        event.eventParams = createEventParams(true);
        ArticleEvents.VideoSliceBaseEvent videoParams = new ArticleEvents.VideoSliceBaseEvent();
        videoParams.combineJsonObject(detailSource);
        event.sourceParams = videoParams;

        EventBus.getDefault().post(event);

    }

    /**
     * Cases are checked in order: gallery, local or remote video, full-screen video, then the
     * rest. Every case except gallery and full-screen video sets a white bar with dark icons;
     * those two set a colour without changing the icon tone.
     */
    private void applyStatusBarColor(Article article) {
        if (article == null) {
            return;
        }
        if (article.isGalleryDetail()) {
            setStatusBarColor(getResources().getColor(com.ss.android.article.pagenewark.R.color.status_bar_color_s3));
        } else if (article.mVideo.isLocalVideo() || article.mVideo.isRemoteVideo()) {
            setStatusBarColor(getResources().getColor(com.ss.milevik.image.R.color.white));
            StatusBarUtils.setDarkStatusIcons(NewDetailActivity.this);
        } else if (isFullScreenVideo()) {
            setStatusBarColor(getResources().getColor(com.ss.android.media.R.color.black));
        } else if (article.isNormalArticle()) {
             setStatusBarColor(getResources().getColor(com.ss.milevik.image.R.color.white));
             StatusBarUtils.setDarkStatusIcons(NewDetailActivity.this);
        } else {
            setStatusBarColor(getResources().getColor(com.ss.milevik.image.R.color.white));
            StatusBarUtils.setDarkStatusIcons(NewDetailActivity.this);
        }
    }

    /**
     * Acts only on the comment section and clears section afterwards, so the jump happens at most
     * once per page, even though both readiness callbacks can call it.
     */
    private void scrollToComment() {
        if (TextUtils.isEmpty(section)) {
            return;
        }

        switch(section) {
            case "comment":
                // The click is delayed by 800 ms, and readiness is checked again when the delayed
                // task runs.
                contentContainer.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (isCommentSectionReady()) {
                            onCommentClick();
                        }
                    }
                }, 800);
                break;
        }
        section = null;
    }

    /**
     * Whether the page can scroll to its comments: they have loaded and, on an article page, the
     * page has finished.
     */
    private boolean isCommentSectionReady() {
        return commentLoaded && (!(contentFragment instanceof ArticleDetailFragment) || pageFinished);
    }

    /**
     * True only on Lollipop or later with the setting enabled; when true, updateContentMargin
     * leaves the margins alone.
     */
    @Override public boolean isTitleBarAutoFold() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && DisplaySettings.getInstance().detailTitleBarAutoFold.isEnabled();
    }

    /**
     * Changes the article in place: it sets the deleted flag, swaps the title for the localized
     * deleted text and clears the abstract and comment count, so every holder of the same object
     * sees the change.
     */
    void markDeleted(Article article) {
        if (article != null) {
            article.mDeleted = true;
            if (TextUtils.isEmpty(deletedTitle)) {
                deletedTitle = getString(com.ss.android.R.string.info_article_deleted);
            }
            article.mTitle = deletedTitle;
            article.mAbstract = "";
            article.mCommentCount = 0;
        }
    }

    /**
     * Both bars bind the same article; a null article is ignored. onArticleUpdated reuses this.
     */
    private void bindArticleToViews(Article article) {
        if (article == null) {
            return;
        }
        titlebarView.bindArticle(article);
        toolbarView.bindArticle(article);
   }

    /**
     * Type 6 is the value adjustDetailType falls back to.
     */
    private boolean isLandscapeVideo() {
        return detailType == 6;
    }

    /**
     * True for detail type 5 or 6, so it relies on adjustDetailType having run.
     */
    private boolean isFullScreenVideo() {
        return isVideoDetail() || isLandscapeVideo();
    }

    private boolean isVideoDetail() {
        return detailType == 5;
    }

    /**
     * Loader resume and pause follow the activity lifecycle; the null checks cover calls made
     * before onInitViews creates the loader.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (detailPresenter != null) {
            detailPresenter.resume();
        }
        PerfTrace.mark("PushDetail");
        PerfTrace.mark("PushDetailFresh");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (detailPresenter != null) {
            detailPresenter.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (detailPresenter != null) {
            detailPresenter.pause();
        }
    }

    /**
     * Title bar back: when the fragment consumes it, false is returned to the bar; otherwise the
     * page finishes with RESULT_OK and true is returned.
     */
    @Override
    public boolean onBackClick() {
        if (contentFragment != null && contentFragment.handleBackPress()) {
            return false;
        }

        finishWithResult();
        return true;
    }

    /**
     * Same pattern as onBackClick, but asks the fragment's handleBackAction.
     */
    @Override
    public boolean onCloseWebpage() {
        if (contentFragment != null && contentFragment.handleBackAction()) {
            return false;
        }

        finishWithResult();
        return true;
    }

    /**
     * Normal exits set RESULT_OK with an empty intent before finishing.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onAddressEdit() {
        if (contentFragment != null) {
            contentFragment.onAddressEdit();
        }
    }

    @Override
    public void onSmartButton() {
        if (contentFragment != null) {
            contentFragment.onSmartButton();
        }
    }

    @Override
    public void onSourceClick() {
        if (contentFragment != null) {
            contentFragment.onSourceClick();
        }
    }

    public void dispatchClickEvent(String eventType) {
        if (contentFragment != null) {
            contentFragment.dispatchClickEvent(eventType);
        }
    }

    @Override
    public void onTopicClick() {
        if (contentFragment != null) {
            contentFragment.onTopicClick();
        }
    }

    /**
     * Ignored until setContentClickable(true) has run.
     */
    @Override
    public void onMoreClick() {
        if (contentFragment != null && contentVisible) {
            contentFragment.onMoreClick();
        }
    }

    /**
     * A banned-comment article shows a toast instead of opening the editor; either way, a
     * force-hidden toolbar is released after a 500 ms delay.
     */
    @Override
    public void onWriteCommentClick() {
        if (contentFragment != null) {
            boolean articleDisallowComment = (article != null)
                    && article.mBanComment;
            if (articleDisallowComment) {
                ToastUtils.showResText(com.ss.android.R.string.comment_banned, Toast.LENGTH_SHORT);
            } else {
                contentFragment.onWriteCommentClick(channelCommentPosition);
            }
            applyForcedToolbar(true);
        }
    }

    /**
     * Releases the forced toolbar immediately, then forwards with channelCommentPosition;
     * scrollToComment also calls this.
     */
    @Override
    public void onCommentClick() {
        if (contentFragment != null) {
            applyForcedToolbar(false);
            contentFragment.onCommentClick(channelCommentPosition);
        }
    }

    @Override
    public void onFavorClick2(String action) {
        if (contentFragment != null) {
            contentFragment.onFavorClick2(action);
        }
    }

    /**
     * The bottom-bar dig click is forwarded as a click event of type bottom_bar.
     */
    @Override
    public void onDigClick2() {
        dispatchClickEvent("bottom_bar");
    }

    @Override
    public void onShareClick() {
        if (contentFragment != null) {
            contentFragment.onShareClick();
        }
    }

    /**
     * The chosen share item is passed to the fragment as its mode.
     */
    @Override
    public void onShareItemClick(int shareItem) {
        if (contentFragment != null) {
            contentFragment.setMode(shareItem);
        }
    }

    /**
     * Restarts the same path as the first load, including the loading view.
     */
    @Override
    public void onRetry() {
        tryLoadContent();
    }

    /**
     * Returns screen x, screen y and height; all three are zero while the bar is not visible, so a
     * hidden title bar on a video page gives {0, 0, 0}.
     */
    @Override public int[] getTitlebarLocation() {
        int[] tabLocation = new int[3];
        if (titlebarView.getVisibility() != View.VISIBLE) {
            tabLocation[0] = 0;
            tabLocation[1] = 0;
            tabLocation[2] = 0;
        } else {
            int[] viewLocation = new int[2];
            titlebarView.getLocationOnScreen(viewLocation);
            tabLocation[0] = viewLocation[0];
            tabLocation[1] = viewLocation[1];
            tabLocation[2] = titlebarView.getHeight();
        }
        return tabLocation;
    }

    /**
     * Same three values as getTitlebarLocation, measured on the toolbar.
     */
    @Override public int[] getToolbarLocation() {
        int[] tabLocation = new int[3];
        if (toolbarView.getVisibility() != View.VISIBLE) {
            tabLocation[0] = 0;
            tabLocation[1] = 0;
            tabLocation[2] = 0;
        } else {
            int[] viewLocation = new int[2];
            toolbarView.getLocationOnScreen(viewLocation);
            tabLocation[0] = viewLocation[0];
            tabLocation[1] = viewLocation[1];
            tabLocation[2] = toolbarView.getHeight();
        }
        return tabLocation;
    }

    @Override
    public void hideCloseButton() {
        if (titlebarView != null) {
            titlebarView.hideCloseButton();
        }
    }

    @Override
    public void showCloseButton() {
        if (titlebarView != null) {
            titlebarView.showCloseButton();
        }
    }

    /**
     * Back is consumed by the first layer that can take it: a fragment in full-screen video, an
     * open large image, or a back stack entry. Only after that is the push stay event posted and
     * the page left: with no attached fragment, exitOrLaunchHome runs; otherwise the fragment gets
     * a last chance before the page finishes.
     */
    @Override
    public void onBackPressed() {
        if (VideoDetailFragment.class.isInstance(contentFragment) && ((VideoDetailFragment) contentFragment).isVideoFullscreen()) {
            ((VideoDetailFragment) contentFragment).onBackPressed();
            return;
        }
        if (LargeImageFragment.dismissIfShown(getSupportFragmentManager())) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // Posted on every back that gets this far on push pages, including those where the
        // fragment then consumes the back.
        if (statsTracker.isFromPush()) {
            EventBus.getDefault().post(stayTracker);
        }
        if (contentFragment == null
                || (contentFragment instanceof Fragment && !((Fragment) contentFragment).isAdded())) {
            exitOrLaunchHome();
            return;
        }
        if (!contentFragment.handleBackPressed()) {
            finishWithResult();
        }
    }

    /**
     * Acts only while forced is true and clears it, records that the comment guide was shown, and
     * shows the toolbar after 500 ms when instant is true or at once otherwise.
     */
    private void applyForcedToolbar(boolean instant) {
        if (ForcedToolbarState.forced && toolbarView != null) {
            ForcedToolbarState.forced = false;
            DisplaySettings.getInstance().hasShownCommentGuide.setValue(true);
            if (instant) {
                toolbarView.postDelayed(new Runnable() {
                    @Override public void run() {
                        toolbarView.setForcedVisibility(View.VISIBLE);
                    }
                }, 500);
            } else {
                toolbarView.setForcedVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When this page is the task root, finishing alone would leave the task empty, so a router
     * intent for the main page is started with quick_launch; otherwise, or when the router returns
     * null, the page just finishes.
     */
    private void exitOrLaunchHome() {
        Intent mainIntent = null;
        if (isTaskRoot()){
            mainIntent = ActivityRouter.buildIntent(this, "com.ss.android.article.topbuzzvideo.en");
        }

        if (mainIntent != null) {
            finishWithResult();
            mainIntent.putExtra("quick_launch", true);
            startActivity(mainIntent);
        } else {
            finishWithResult();
        }
    }

    @Override
    public void hideLoadProgress(){
        titlebarView.hideProgress();
    }

    @Override
    public void updateLoadProgress(int progress) {
        titlebarView.setProgress(progress);
    }

    @Override
    public Article getArticle() {
        return article;
    }

    /**
     * getArticleAt and getDetailInfoAt ignore the key, since this page holds a single article.
     */
    @Override
    public Article getArticleAt(int key) {
        return article;
    }


    @Override
    public DetailArticleInfo getDetailInfo() {
        return loadedDetail;
    }

    @Override
    public DetailArticleInfo getDetailInfoAt(long key) {
        return loadedDetail;
    }

    /**
     * Deletion reported by the fragment: it removes the content fragment, zeroes the container top
     * margin and shows the delete view with both bars hidden. Nothing happens when the frame is
     * empty.
     */
    @Override
    public void onArticleDeleted() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(com.ss.android.media.R.id.frame);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            updateContentMargin(false);
            deleteView.show();
            deleteView.showBackButton();
            ViewUtils.setVisibility(titlebarView, View.GONE);
            ViewUtils.setVisibility(toolbarLayout, View.GONE);
        }
    }

    /**
     * Removes the fragment, shows the retry view and reports the retry-show event; this happens
     * only while a fragment is attached.
     */
    @Override
    public void onLoadError() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(com.ss.android.media.R.id.frame);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            statusView.showError();
            Logger.debug(TAG, "onError, showRetry");
            sendDetailStatistics();
        }
    }

    @Override
    public void onContentReset() {
    }

    @Override
    public void onTopSizeChanged(boolean topSizeShow) {
    }

    @Override
    public void onDismissLoadingView() {
        Logger.debug(TAG, "onDismissLoadingView, dismiss");
        statusView.hide();
    }

    @Override
    public void onListIdle() {
        // The bars fold while the list scrolls; the tool bar comes back once it rests.
        setToolbarVisible(true);
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        ViewUtils.setVisibility(toolbarLayout,visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The top shadow follows the title bar's visibility.
     */
    @Override
    public void setTitlebarVisible(boolean visible) {
        ViewUtils.setVisibility(titlebarView, visible ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(shadowTopView, visible? View.VISIBLE: View.GONE);
    }

    @Override
    public void setShadowVisible(boolean visible) {
        ViewUtils.setVisibility(shadowTopView, visible? View.VISIBLE: View.GONE);
    }

    @Override protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.new_detail_activity;
    }

    /**
     * Sets the frame's top margin to the title bar height; the frame's layout params must be
     * FrameLayout params for the cast to hold.
     */
    private void applyFrameTopMargin() {
        int titleHeight = getResources().getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.venus_title_bar_height);
        View frame = findViewById(com.ss.android.media.R.id.frame);
        if (frame == null) {
            return;
        }
        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams)frame.getLayoutParams());
        params.topMargin = titleHeight;
        frame.setLayoutParams(params);
    }

    /**
     * Clears the container's CoordinatorLayout behavior when it has one; other layout params are
     * left alone.
     */
    private void resetContentBehavior() {
        if ((contentContainer.getLayoutParams()) instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) contentContainer.getLayoutParams()).setBehavior(null);
        }
    }

    /**
     * Skipped when the title bar auto-folds. Otherwise it clears the behavior and either adds the
     * title bar height to the current top margin or sets it to zero; with title height h, a margin
     * m becomes m + h.
     */
    private void updateContentMargin(boolean show) {
        if (isTitleBarAutoFold()) {
            return;
        }
        if ((contentContainer.getLayoutParams()) instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)(contentContainer.getLayoutParams());
            params.setBehavior(null);
            if (show) {
                int titleHeight = getResources().getDimensionPixelOffset(com.ss.android.media.R.dimen.title_bar_height);
                params.setMargins(params.leftMargin, params.topMargin + titleHeight, params.rightMargin, params.bottomMargin);
            }else {
                params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
            }
        }
    }

    /**
     * removeRule needs API 17, so older versions reset the ABOVE rule by adding it with anchor 0.
     */
    public void clearBelowRule() {
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) detailRootView.getLayoutParams());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.removeRule(RelativeLayout.ABOVE);
        } else {
            params.addRule(RelativeLayout.ABOVE, 0);
        }
        detailRootView.setLayoutParams(params);
    }

    @Override
    public void onArticleUpdated(Article article) {
        bindArticleToViews(article);
    }

    @Override
    public void setTitlebarDarkTheme(boolean isDefaultLightStyle) {
        if (titlebarView != null) {
            titlebarView.setDarkTheme(isDefaultLightStyle);
        }
    }

    @Override
    public void setToolbarType(int from) {
        toolbarView.setToolbarType(from);
    }

    @Override
    public EventStartRegistry.EventStartParam getEventStartParam() {
        return pageHelper;
    }

    @Override
    public void setSourceVisible(boolean shouldSetVisible, boolean isOpen) {
        titlebarView.setSourceVisible(shouldSetVisible, isOpen);
    }

    /**
     * Fragments other than ArticleDetailFragment need only the comments; an article fragment also
     * waits for onPageFinished, which runs the jump if comments came first.
     */
    @Override
    public void onCommentLoaded() {
        Logger.debug("DetailSection", "onCommentLoaded");
        commentLoaded = true;
        if (!(contentFragment instanceof ArticleDetailFragment)
                || pageFinished) {
            scrollToComment();
        }
    }

    /**
     * Also turns on the toolbar and the more button through setContentClickable(true).
     */
    @Override
    public void onPageFinished() {
        Logger.debug("DetailSection", "onPageFinished");
        pageFinished = true;
        if ((contentFragment instanceof ArticleDetailFragment)
                && commentLoaded) {
            scrollToComment();
        }

        setContentClickable(true);
    }

    @Override public void setContentClickable(boolean isClickable) {
        if (toolbarView != null)
        toolbarView.setClickable(isClickable);
        contentVisible = isClickable;
    }

    @Override public void performBack() {
        onBackPressed();
    }

    /**
     * Shows the comment detail container at the given top margin and opens the comment detail into
     * it. The page's event params are passed along with enter_from overwritten from the extra
     * params, or an empty string when absent; the new enter_from stays in the page's params for
     * later events.
     */
    @Override public void openCommentDetail(Article article, CommentItem card,
            ArrayList<CommentItem> replyList,
            boolean isLoading, int topMargin, DetailCommentPresenter.ItemProvider loadMoreProvider,
            DetailCommentHost commentHost, String commentType,
            CommentAreaPresenter commentAreaPresenter,
            EventParams extraEventParams) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentDetailContainer.getLayoutParams();
        commentDetailContainer.setVisibility(View.VISIBLE);
        layoutParams.topMargin = topMargin;
        eventParams.putString("enter_from", extraEventParams.getStringOr("enter_from", ""));
        CommentDetailHelper.show(card, replyList, article, commentHost, commentType,
                isLoading,
                getSupportFragmentManager(), com.ss.android.article.pagenewark.R.id.comment_detail_container, -1,
                eventParams, commentAreaPresenter);
    }

    /**
     * Visible only when the flag is true and a fragment occupies the container; a false flag hides
     * the container even with a fragment present.
     */
    @Override public void updateCommentDetailVisibility(boolean animation) {
        boolean visible = animation & (getSupportFragmentManager().findFragmentById(com.ss.android.article.pagenewark.R.id.comment_detail_container) != null);
        commentDetailContainer.setVisibility(visible? View.VISIBLE: View.GONE);
    }

    /**
     * The toolbar stays hidden when the dismissal comes from a screen rotation and reappears
     * otherwise.
     */
    @Override public void dismissCommentDetail(boolean sceenRotation) {
        commentDetailHelper.dismissIfShown(getSupportFragmentManager());
        ViewUtils.setVisibility(toolbarLayout, sceenRotation ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateTitle(String title) {
        titlebarView.setTitle(title);
    }

    @Override
    public void loadTitleIcon(String urlIcon) {
        titlebarView.loadIcon(urlIcon);
    }

    /**
     * Results go to the comment detail fragment first, then to the content fragment.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(getClass().getSimpleName(),"onActivityResult()    NewDetailActivity");
        super.onActivityResult(requestCode, resultCode, data);

        commentDetailHelper.forwardActivityResult(
                getSupportFragmentManager(), requestCode, resultCode, data);

        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replays comment changes as an activity result with request code 255, RESULT_OK and the added
     * and deleted lists, so the content fragment handles them through its usual onActivityResult
     * path.
     */
    @Override
    public void onCommentChanged(CommentDetailFragment.CommentChanges changes) {
        if (changes != null && contentFragment != null) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("ext_comments", changes.addedComments);
            intent.putParcelableArrayListExtra("ext_comments_deleted", changes.deletedComments);
            contentFragment.onActivityResult(255, RESULT_OK, intent);
        }
    }

    /**
     * While a large image is dragged, the bars fade with the drag alpha and the slide-back layer
     * gets a near-zero alpha; onDragReturned sets all of them back to 1.
     */
    @Override
    public void onDragProgress(float alpha) {
        toolbarLayout.setAlpha(alpha);
        toolbarView.setAlpha(alpha);
        titlebarView.setAlpha(alpha);
        updateSlideBackAlpha(0.0001f);
    }

    @Override
    public void onDragReturned() {
        toolbarLayout.setAlpha(1f);
        toolbarView.setAlpha(1f);
        titlebarView.setAlpha(1f);
        updateSlideBackAlpha(1f);
    }

    /**
     * Finishes only if the page is neither finishing nor destroyed, setting finishState to 1
     * before the base finish runs.
     */
    @Override
    public void onDragDismissed() {
        if (!isFinishing() && !isPageDestroyed()) {
            finishState = 1;
            super.finish();
        }
    }

    /**
     * Every detail page is registered, so only the page AppData reports as current reacts. With
     * active video, a shown dialog pauses it, and a dismissed one stops it unless the player is in
     * full screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareDialogShoworDismiss(ShareDialogEvent shareDialogEvent) {
        if (AppData.getInstance().getCurrentDetailActivity() != this) {
            return;
        }
        if (VideoCenter.getInstance().isActive()) {
            StatusBarUtils.setTranslucentStatusBar(this, false);
            if (shareDialogEvent.shown) {
                VideoCenter.getInstance().pause();
            } else {
                if (!VideoCenter.getInstance().isFullscreen2()) {
                    VideoCenter.getInstance().stop();
                }
            }
        }
    }

    /**
     * The comment-closed flag drives both toolbar clickability and video touch, and any active
     * video is then stopped whichever way the flag points.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(CommentCloseEvent event) {
        setContentClickable(event.commentClosed);
        VideoView2 videoView = VideoCenter.getInstance().getCurrentVideoView();
        if (videoView != null && VideoCenter.getInstance().isActive()) {
            videoView.setTouchEnabled(event.commentClosed);
        }
        if (VideoCenter.getInstance().isActive()) {
            VideoCenter.getInstance().stop();
            StatusBarUtils.setTranslucentStatusBar(this, false);
        }
    }

    /**
     * Releases the loader and unregisters from the event bus after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailPresenter != null) {
            detailPresenter.release();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * A shown large image sets status_bar_color_s3 with light icons. On hide, the article's colour
     * comes back through applyStatusBarColor, or a default colour is used when no article has
     * loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLargeImageDialogEvent(FullscreenEvent event) {
        if (event != null) {
            if (event.shown) {
                setStatusBarColor(getResources().getColor(com.ss.android.article.pagenewark.R.color.status_bar_color_s3));
                StatusBarUtils.setLightStatusIcons(NewDetailActivity.this);
            } else if (article != null) {
                applyStatusBarColor(article);
            } else {
                setStatusBarColor(getResources().getColor(com.ss.android.media.R.color.status_bar_color_default));
            }
        }
    }

    public DetailToolbarView getToolbarView() {
        return toolbarView;
    }

    public DetailTitlebarView getTitlebarView() {
        return titlebarView;
    }

    /**
     * Plays the guide animation only while the toolbar is force-hidden, posted with a 10 ms delay.
     */
    @Override public void showCommentGuide() {
        if (ForcedToolbarState.forced && toolbarView != null) {
            toolbarView.postDelayed(new Runnable() {
                @Override public void run() {
                    toolbarView.playCommentAnimation();
                }
            }, 10L);
        }
    }

    /**
     * Null when no controller is set or it is not a Fragment.
     */
    @Override public Fragment getContentFragment() {
        if (contentFragment instanceof Fragment) {
            return (Fragment) contentFragment;
        } else {
            return null;
        }
    }

    @Override public ViewGroup getContentRoot() {
        return (ViewGroup) rootView;
    }

    @Override public String getCategory() {
        return category;
    }

    /** The slide-back helper tells the page it has been slid out; it then finishes the page. */
    @Override public boolean onSlideBack() {
        onSlideFinish();
        return false;
    }

    /**
     * Sets RESULT_OK, like the other exits, before the base slide finish.
     */
    @Override public void onSlideFinish() {
        setResult(RESULT_OK, new Intent());
        super.onSlideFinish();
    }

    /**
     * Sends the retry event with the article's class and subclass plus the mode and message chosen
     * in hasLoadError.
     */
    private void reportDetailError(Article article, String mDetailMode, String mErrorMsg) {
        DetailEvents.GoDetailRetryEvent retryEvent = new DetailEvents.GoDetailRetryEvent();
        retryEvent.mArticleClass = article.mArticleClass;
        retryEvent.mArticleSubClass = article.mArticleSubClass;
        retryEvent.mDetailMode = mDetailMode;
        retryEvent.mErrorMsg = mErrorMsg;
        EventReporter.report(retryEvent);
    }
}
