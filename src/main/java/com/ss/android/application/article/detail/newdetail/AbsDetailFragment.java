/*
 * Base fragment for an article detail page. It takes the article and its detail info from the
 * hosting DetailView activity and reads page options from the arguments; if either is missing, it
 * finishes the activity, and the valid flag then makes every lifecycle callback return early. It
 * builds comment, share, digg and batch-action helpers around the shared eventParams. It fetches
 * fresh detail stats through a background loader backed by a small LRU cache, merges them into the
 * article and syncs the related-item list that subclasses render. Analytics go through sendEvent,
 * page and related-item stay times are flushed on pause, and back presses may relaunch a previous
 * task.
 */
package com.ss.android.application.article.detail.newdetail;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.RelatedArticleView;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.favor.FavorManager;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.liked.LikedHelper;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentShareHandler;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.social.ShareTargetAdapter;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.impression.ImpressionReporter;
import com.ss.android.coremodel.AccountType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.event.v3.StayEventV3;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply createContentView, releaseContent and onRelatedUpdated. The lifecycle
 * callbacks are final, so subclasses hook in through onFragmentCreated, onFragmentStart,
 * refreshOnResume and onDetailInfoApplied instead.
 */
public abstract class AbsDetailFragment extends BaseFragment
        implements StatisticEventReporter, DetailCommentPresenter.ItemProvider,
        CommentSectionFragment.CommentHost, DetailController, DetailCommentHost, LoginView,
        SubscribeEvents.SubscribeListener, MessageHandler2.MessageCallback {

    public static final String TAG = "AbsDetailFragment";

    /**
     * Holds the result of parseArguments. When it is false, onCreateView returns null and the
     * other final lifecycle methods do nothing beyond their super calls.
     */
    protected boolean valid;
    /**
     * Set by parseArguments and replaced only through bindArticle. applyDetailInfo compares loader
     * results against this exact instance.
     */
    private Article article;
    private DetailArticleInfo detailInfoHolder;
    /**
     * The last model passed through applyDetailInfo, exposed to subclasses through
     * getLastDetailInfo.
     */
    private DetailModel lastDetailInfo;
    protected String category;
    protected String logExtra;
    protected String writeCommentHint;
    protected String sectionName;
    /**
     * Stays null unless the "detail_source" key is present. loadDetailIfNeeded passes it as the
     * loader extra, unless fromNotification is set, in which case it passes "apn".
     */
    protected String detailSource = null;
    protected AppData appConfig;
    protected AccountManager2 accountManager;
    protected ArticleDiggHelper articleHelper;
    protected ArticleCache articleStore;

    /**
     * Read from "gallery_index"; Bundle.getInt yields 0 when the key is absent.
     */
    protected int galleryIndex;
    protected ArticleShareHelper shareDialog;
    /**
     * Only when this is true does tryLaunchPreviousTask try anything.
     */
    protected boolean singleViewMode;
    /**
     * Assigned in onCreate. It decides both whether the account listener is added there and
     * whether onDestroy removes it, so the two stay paired.
     */
    protected boolean commentEnabled;
    protected ImpressionEventAdapter impressionTracker;

    // 界面设置
    protected boolean interceptEnabled = true;
    /**
     * First read from the arguments. onCreate only consults the settings flag when this is still
     * false, so either source can turn it on.
     */
    protected boolean noHwAcceleration = false;
    protected int displayMode;
    protected int layoutMode;
    protected int pageState;
    protected int scrollState;
    protected boolean disableArticleInfoLayer;
    protected String deletedText;
    protected int imageAdWidth;

    //  标记是否来自status bar
    protected boolean fromNotification = false;
    /**
     * Defaults to 1. A "stay_tt" argument of 0 also loads the previous task data, and
     * tryLaunchPreviousTask treats 0 as the signal to return to that task.
     */
    protected int stayTtFlag = 1;
    /**
     * Remains -1 when not supplied; tryLaunchPreviousTask requires a value greater than 0.
     */
    protected int previousTaskId = -1;
    protected String previousTaskIntent = null;
    /**
     * Mirrors the related list of the last applied model, kept in sync by updateRelatedItems.
     * submitRelatedList snapshots it into a feed state when a related article is opened.
     */
    protected final List<RelatedItem> relatedItems = new ArrayList<>();
    /**
     * Stay records keyed by item key, filled by recordStay and emptied by flushStayRecords on
     * every pause.
     */
    protected final Map<String, StayRecord> stayRecords = new HashMap<>();
    /**
     * Cleared together with stayRecords in flushStayRecords.
     */
    protected final Map<String, Boolean> stayFlags = new HashMap<>();

    protected BatchActionHelper batchActionManager;
    protected CommentShareHandler shareHelper;
    protected DetailCommentPresenter actionHelper;

    /**
     * A startTime above 0 means a visit is open, and 0 means it is closed. totalDuration sums all
     * closed visits and maxDuration keeps the longest single visit, both in milliseconds.
     */
    protected static class StayRecord {
        long totalDuration;
        long maxDuration;
        long startTime;
        Object extraData;
    }

    @Override
    public SpipeItem getSpipeItem() {
        return getCurrentArticle();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // parseArguments must run before any helper is built. On failure the activity is finished
        // and setup stops, so no listener is registered that onDestroy would need to remove.
        super.onCreate(savedInstanceState);

        valid = parseArguments();
        if (!valid) {
            getActivity().finish();
            return;
        }

        // The presenter and share helper built below receive this same eventParams, so these
        // defaults reach their events. toggleLike later overwrites action_position, and
        // buildViewParam reads it.
        eventParams.putString("follow_source", "detail");
        eventParams.putString("action_position", "detail");

        appConfig = AppData.getInstance();
        accountManager = AccountManager2.getInstance();

        Context context = getContext();
        impressionTracker = new ImpressionEventAdapter();
        articleStore = ArticleCache.getInstance(context);
        // batchActionManager must exist before the presenter and share dialog are constructed,
        // since both take it. messageHandler is a field initializer, so it is already set.
        batchActionManager = new BatchActionHelper(context, appConfig);
        shareHelper = new CommentShareHandler(context, this, appConfig, false);
        actionHelper = new DetailCommentPresenter((AbsActivity) getActivity(), eventParams, messageHandler, batchActionManager, this, this);
        actionHelper.setActionListener(this);
        // Matched by the unregister call in onDestroy.
        SubscribeManager.getInstance().register(this);
        shareDialog = new ArticleShareHelper((AbsActivity) getActivity(), eventParams, batchActionManager, 200);
        shareDialog.bindAppCore((StatisticEventReporter) this);
        shareDialog.bindDetailPage((DetailCommentHost) this);

        // articleHelper must be created before the bindArticle call below, because bindArticle
        // hands the article to it.
        articleHelper = new ArticleDiggHelper(getContext());
        articleHelper.setShowEmptyText(true);
        articleHelper.setBatchActionHelper(batchActionManager);

        contentLoaded = false;

        // The assignment stores the setting in commentEnabled and gates the hint text and account
        // listener in one step.
        if (commentEnabled = appConfig.isShowCommentListHeadEntry()) {
            writeCommentHint = DisplaySettings.getInstance().topCommentTip.getValue();
            // Falls back to the string resource when the display setting is null or empty.
            if (TextUtils.isEmpty(writeCommentHint)) {
                writeCommentHint = getString(com.ss.android.R.string.write_comment);
            }
            AccountManager2.getInstance().addListener(this);
        }

        interceptEnabled = appConfig.isInterceptEnabled();
        disableArticleInfoLayer = appConfig.isDisableArticleInfoLayer();

        if (!noHwAcceleration) {
            noHwAcceleration = appConfig.isSettingsBooleanStub();
        }

        deletedText = context.getString(com.ss.android.R.string.info_article_deleted);
        deletedHtml = "<p style=\"text-align: center\">" + deletedText + "</p>";
        // Screen width minus both ad margins; for example, 1080 px minus margins of 32 and 32
        // gives 1016 px.
        imageAdWidth = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.detail_image_ad_margin_left)
                - getResources().getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.detail_image_ad_margin_right);
        // Rebinding the objects parseArguments already stored fills eventParams with the article's
        // params, gives the article to the digg helper and notifies the activity. The subclass
        // hook runs last, so it sees all of this in place.
        bindArticle(article, detailInfoHolder);
        onFragmentCreated(savedInstanceState);
    }

    /**
     * Called from onCreate and again from applyDetailInfo after a change. Each call refills
     * eventParams from the given article.
     */
    protected void bindArticle(Article article, DetailArticleInfo detailInfoHolder) {
        this.article = article;
        this.detailInfoHolder = detailInfoHolder;
        StatisticParams.fillArticleParams(eventParams, article);
        articleHelper.setArticle(getArticle());
        notifyActivity(getArticle());
    }

    /**
     * Requires a non-null arguments bundle and a DetailView host that supplies both the article
     * and the detail info; the bundle itself carries neither. Optional keys are then read with
     * their defaults, and the subclass check gets the final say.
     */
    private boolean parseArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        DetailView detailView = getDetailActivity();
        if (detailView == null || detailView.getArticle() == null) {
            return false;
        }
        article = detailView.getArticle();
        if (article == null) {
            return false;
        }
        detailInfoHolder = detailView.getDetailInfo();
        if (detailInfoHolder == null) {
            return false;
        }
        category = arguments.getString("category");
        logExtra = arguments.getString("log_extra");
        galleryIndex = arguments.getInt("gallery_index");
        // Without this key, detailSource keeps its null default.
        if (arguments.containsKey("detail_source")) {
            detailSource = arguments.getString("detail_source");
        }
        fromNotification = arguments.getBoolean("from_notification", false);
        singleViewMode = arguments.getBoolean("view_single_id", false);
        noHwAcceleration = arguments.getBoolean("bundle_no_hw_acceleration", false);
        sectionName = arguments.getString("section", "content");
        // Previous-task data is read only when stay_tt is explicitly 0.
        if (arguments.containsKey("stay_tt")) {
            stayTtFlag = arguments.getInt("stay_tt");
            if (stayTtFlag == 0) {
                previousTaskId = arguments.getInt("previous_task_id");
                previousTaskIntent = arguments.getString("previous_task_intent");
            }
        }
        // The default implementation returns true; an override returning false makes the fragment
        // invalid and finishes the activity.
        return checkArguments(arguments);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!valid) {
            return null;
        }
        // Resetting here means the first onResume after each view creation is treated as the first
        // one.
        firstResume = true;
        return createContentView(inflater, container, savedInstanceState);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A repeat-bind share error sets a flag that the next resume consumes to show the
        // bind-account dialog. Request code 1003 makes the presenter retry its pending post.
        if (ShareTargetAdapter.isRepeatBindError(requestCode, resultCode, data)) {
            shareResultPending = true;
        } else if (requestCode == 1003) {
            actionHelper.tryPostPending();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!valid) {
            return;
        }
        onFragmentStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!valid) {
            return;
        }
        // The flag is passed and then cleared, so only the first resume after view creation
        // receives true.
        refreshOnResume(firstResume);
        if (firstResume) {
            firstResume = false;
        }
    }

    /**
     * On the first resume it reports the page event. On later resumes it removes the feed state
     * that submitRelatedList stored under slot 3 and this article's key, but only if that state
     * has articles. It then resumes the loader and the impression tracker.
     */
    protected void refreshOnResume(boolean firstTime) {
        if (firstTime) {
            reportPageExit();
        } else if (!this.appConfig.getFeedState(3, getArticle().getItemKey()).articles.isEmpty()) {
            this.appConfig.removeFeedState(3, getArticle().getItemKey());
        }
        if (detailFetcher != null) {
            detailFetcher.resume();
        }
        if (this.shareResultPending) {
            AccountManager2.showBindAccountDialog(getActivity());
        }
        // Cleared whether or not the dialog was shown, so one bind error produces one dialog at
        // most.
        this.shareResultPending = false;
        if (impressionTracker != null) {
            impressionTracker.resume();
        }
    }

    protected void onFragmentStart() {

    }

    @Override
    public final void onPause() {
        if (!valid) {
            super.onPause();
            return;
        }
        // Order: app data is saved first, then the subclass releases content. Page stay time is
        // reported, related stay records are closed and flushed, and finally impressions are
        // paused and reported as one batch with eventParams.
        appConfig.saveData();
        super.onPause();
        releaseContent();
        reportStayTime();
        flushStayRecords();
        if (impressionTracker != null) {
            impressionTracker.pause();
            ImpressionReporter.INSTANCE.reportBatch(ArticleApplication.getInst(), impressionTracker.getImpressionData(), eventParams);
        }
        onPauseCleanup();
    }

    protected abstract void releaseContent();

    private void onPauseCleanup() {

    }

    @Override
    public final void onStop() {
        super.onStop();
        if (!valid) {
            return;
        }
        if (detailFetcher != null) {
            // Paired with the resume in refreshOnResume and the stop in onDestroy.
            detailFetcher.pause();
        }
        onStopCleanup();
    }

    private void onStopCleanup() {

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (!valid) {
            return;
        }
        if (detailFetcher != null) {
            detailFetcher.stop();
        }
        SubscribeManager.getInstance().unregister(this);
        if (commentEnabled) {
            AccountManager2.getInstance().removeListener(this);
        }
        onDestroyCleanup();
    }

    private void onDestroyCleanup() {

    }

    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid()) {
            return;
        }
        if (actionHelper != null && actionHelper.handleMessage(msg)) {
            return;
        }
        switch (msg.what) {
            case 10001:
                ToastUtils.showDrawableText(IconFontBuilder.create(getContext(), com.ss.android.media.R.style.FontIcon_CommentPostOkay),
                        com.ss.android.R.string.toast_report_ok, Toast.LENGTH_SHORT);
                break;
            case 10002:
                ToastUtils.showDrawableText(IconFontBuilder.create(getContext(), com.ss.android.media.R.style.FontIcon_CommentPostFail),
                        com.ss.android.R.string.toast_report_fail, Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    public boolean handleBackPress() {
        if (!isViewValid()) {
            return false;
        }
        return onBackPressed(1);
    }


    @Override
    public boolean handleBackAction() {
        if (!isViewValid()) {
            return false;
        }
        return handleBackKey(4);
    }

    /**
     * Codes 1 and 2 both try to return to the previous task; any other code returns false, leaving
     * the back press unhandled.
     */
    public boolean onBackPressed(int backCode) {
        switch (backCode) {
            case 1:
                return tryLaunchPreviousTask();
            case 2:
                return tryLaunchPreviousTask();
            default:
                return false;
        }
    }

    /**
     * Key codes 3 and 4 both try to return to the previous task; any other code returns false.
     */
    public boolean handleBackKey(int keyCode) {
        switch (keyCode) {
            case 3:
                return tryLaunchPreviousTask();
            case 4:
                return tryLaunchPreviousTask();
            default:
                return false;
        }
    }

    @Override
    public void onShareClick() {
        if (!isViewValid()) {
            return;
        }
        handleDetailAction(EventHelper.ShareTargets.TOOL_BAR);
    }

    @Override
    public void onFavorClick2(String position) {
        if (!isViewValid()) {
            return;
        }
        toggleRepin(position);
    }

    @Override
    public void onMoreClick() {
        if (!isViewValid()) {
            return;
        }
        handleDetailAction(EventHelper.ShareTargets.TOOL_BAR_MORE);
    }

    /**
     * Returns whatever the presenter's dismissPanel call reports, so this query also asks the
     * presenter to dismiss its panel.
     */
    @Override
    public boolean isCommentPanelShowing() {
        if (!isViewValid()) {
            return false;
        }
        if (actionHelper != null) {
            return actionHelper.dismissPanel();
        }
        return false;
    }

    /**
     * Returns null when the host is not a DetailView, which parseArguments treats as invalid.
     */
    protected DetailView getDetailActivity() {
        return getActivity() instanceof DetailView ? (DetailView) getActivity() : null;
    }

    @Override
    public void setMode(int mode) {
        // The mode is passed straight through as the share channel.
        shareWithSource(mode, EventHelper.ShareTargets.TOOL_BAR_BUTTON);
    }

    @Override
    public boolean handleBackPressed() {
        // Unlike handleBackPress, this does not check isViewValid first.
        return onBackPressed(2);
    }

    public Article getCurrentArticle() {
        return getArticle();
    }

    @Deprecated
    public void attachView(DetailView detailView) {

    }

    @Override
    public StatisticParam getSourceParam() {
        ArticleEvents.VideoSliceBaseEvent sliceBase = new ArticleEvents.VideoSliceBaseEvent();
        sliceBase.combineJsonObject(detailSource);
        return sliceBase;
    }

    /**
     * Starts from the current article's own event params. When includeLog is true, it also merges
     * the logExtra JSON string.
     */
    protected StatisticParam buildCommonParam(boolean includeLog) {
        ArticleEvents.ArticleAggrEvent aggrEvent = new ArticleEvents.ArticleAggrEvent();
        if (getArticle() != null) {
            aggrEvent.combineEvent(getArticle().toEventParam());
        } else {
            aggrEvent.mGroupId = String.valueOf(getArticle().mGroupId);
            aggrEvent.mItemId = String.valueOf(getArticle().mItemId);
            aggrEvent.mAggrType = getArticle().mAggrType;
        }
        if (includeLog) {
            aggrEvent.combineJsonObject(logExtra);
        }
        return aggrEvent;
    }

    @Override
    public StatisticParam getStatParam(boolean clickComment) {
        return buildViewParam(clickComment);
    }

    /**
     * With includeEnterFrom true, the view is "detail_top" or "bottom_bar" when action_position
     * holds exactly that value, and "Detail" otherwise. For example, after
     * toggleLike("bottom_bar") the view becomes bottom_bar. The boolean passed to the merge
     * matches includeEnterFrom.
     */
    public StatisticParam buildViewParam(boolean includeEnterFrom) {
        if (includeEnterFrom) {
            ArticleEvents.VideoSliceEvent videoSliceEvent = new ArticleEvents.VideoSliceEvent();
            String actionPosition = eventParams.getString("action_position", "");
            if (actionPosition != null && actionPosition.equals("detail_top")) {
                videoSliceEvent.mView = "detail_top";
            } else if (actionPosition != null && actionPosition.equals("bottom_bar")) {
                videoSliceEvent.mView = "bottom_bar";
            } else {
                videoSliceEvent.mView = "Detail";
            }
            videoSliceEvent.mergeArticleParamsToViewWithPrefix(buildCommonParam(true), true);
            return videoSliceEvent;
        } else {
            ArticleEvents.VideoSliceBaseEvent videoSliceBase = new ArticleEvents.VideoSliceBaseEvent();
            videoSliceBase.mSource = "Detail";
            videoSliceBase.mergeArticleParamsToViewWithPrefix(buildCommonParam(true), false);
            return videoSliceBase;
        }
    }

    @Override
    public void reportEvent(StatisticEvent event, Article article, Map<String, Object> extra) {
        sendEvent(event, extra, null, true);
    }

    /**
     * Every event gets the source, view and common params (without log), then the extra map and
     * JSON. The page's logExtra is added only when reportLog is true; related-item events pass
     * false and supply the item's own log extra as dataExtra instead.
     */
    protected void sendEvent(StatisticEvent event, Map<String, Object> extra, JSONObject dataExtra, boolean reportLog) {
        event.combineEvent(getSourceParam(), buildViewParam(true), buildCommonParam(false));
        event.combineMap(extra);
        event.combineJsonObject(dataExtra);
        if (reportLog) {
            event.combineJsonObject(logExtra);
        }
        EventReporter.report(BaseApplication.getInstance2(), event);
    }

    /**
     * Returns 0 when there is no current article.
     */
    public int getGroupCount() {
        Article article = getCurrentArticle();
        if (article == null) {
            return 0;
        }
        return article.getGroupCount();
    }

    /**
     * Skipped unless the related item has an article with a group id above 0. It sends a v1 click
     * event with the item's ids, then a v3 event with params filled from the related article. It
     * snapshots the related list, then opens the related article once the source params emit on
     * the main thread. Any throwable, such as a malformed log extra, is printed and nothing opens.
     */
    protected void reportRelatedClick(RelatedItem item, final int position) {
        try {
            if (item.article != null && item.article.mGroupId > 0L) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("View Section", "Related");
                extra.put("Group ID", String.valueOf(item.article.mGroupId));
                extra.put("Item ID", String.valueOf(item.article.mItemId));
                extra.put("Aggr Type", item.article.mAggrType);
                // An empty or null log extra becomes an empty JSON object.
                JSONObject dataExtra = TextUtils.isEmpty(item.article.mLogExtra)
                        ? new JSONObject() : new JSONObject(item.article.mLogExtra);

                ArticleEvents.ArticleClickV2Event event = new ArticleEvents.ArticleClickV2Event();
                sendEvent(event, extra, dataExtra, false);
                EventParams params = new EventParams(eventParams, getClass().getName());
                StatisticParams.fillArticleParams(params, item.article);
                EventReporter.report(BaseApplication.getInstance2(), event.toV3(params));
                // The values are copied into final locals so the subscriber opens the article as
                // it was at click time, including the source article current then.
                final long groupId = item.article.mGroupId;
                final long itemId = item.article.mItemId;
                final int aggrType = item.article.mAggrType;
                final int mDetailType = item.article.mDetailType;
                final Article currentArticle = getArticle();
                ArticleEvents.VideoSliceBaseEvent videoSliceBase = new ArticleEvents.VideoSliceBaseEvent();
                videoSliceBase.combineEvent(buildViewParam(false));
                videoSliceBase.mSourceSection = "Related";
                // Holds the current article's item key, or null when there are no related items or
                // the position is negative.
                final String listId = submitRelatedList(position);

                // open the related article on the main thread once the source params are ready
                videoSliceBase.getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Object>() {

                    @Override
                    public void onNext(Object o) {
                        openRelated((JSONObject) o);
                    }

                    public void openRelated(JSONObject jSONObject) {
                        NewDetailActivity.startDetail(AbsDetailFragment.this, currentArticle, groupId, itemId, aggrType, mDetailType, item.article.mLogExtra, jSONObject.toString(), listId, category);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // An error is dropped, and no detail page is opened.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only in singleViewMode. At a task root with stayTtFlag not 0, it finishes and starts
     * the launch intent for the named package with quick_launch set. With stayTtFlag 0, a positive
     * task id and a stored intent, it finishes and relaunches that intent, but only if that task
     * is the most recent one before this. Returns true only when startActivity returned normally.
     */
    protected boolean tryLaunchPreviousTask() {
        boolean launched = false;
        if (singleViewMode) {
            boolean isRoot = stayTtFlag == 0;
            Intent intent = null;
            // If the router returns null here, the else-if below still needs isRoot, so nothing
            // launches.
            if (getActivity().isTaskRoot() && !isRoot) {
                intent = ActivityRouter.getLaunchIntent(getContext(),
                        "com.ss.android.article.topbuzzvideo.en");
            }
            if (intent != null) {
                getActivity().finish();
                intent.putExtra("quick_launch", true);
                startActivity(intent);
                launched = true;
            } else if (isRoot && this.previousTaskId > 0 && !StringUtils.isEmpty(this.previousTaskIntent)) {
                // go back to the task this page was opened from, if it is the most recent one
                ActivityManager.RecentTaskInfo preTaskInfo = null;
                try {
                    List<ActivityManager.RecentTaskInfo> recentTasks = ((ActivityManager) getContext()
                            .getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(2, 2);
                    if (recentTasks != null && recentTasks.size() > 1) {
                        preTaskInfo = recentTasks.get(1);
                    }
                    if (preTaskInfo != null && preTaskInfo.id == this.previousTaskId) {
                        getActivity().finish();
                        try {
                            // On a parse or start failure, launched stays false.
                            startActivity(Intent.parseUri(previousTaskIntent, 1));
                            launched = true;
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return launched;
    }

    /**
     * Asks the presenter to show its platform dialog; onShowPlatformDialog routes here after the
     * view check.
     */
    protected void refreshDetail() {
        if (actionHelper != null) {
            actionHelper.showPlatformDialog();
        }
    }


    @Override
    public final void onCommentPosted(CommentItem item) {
        if (!isViewValid()) {
            return;
        }
        // sentLocal is true only when a pending comment exists, and the pending comment is cleared
        // after the hook runs.
        boolean sentLocal = pendingComment != null;
        onCommentSent(item, sentLocal);
        pendingComment = null;
    }

    protected void onCommentSent(CommentItem item, boolean sentLocal) {

    }

    /**
     * An open interval (stayStartTime above 0) is first folded into totalStayTime. The event
     * reports seconds; for example, 4500 ms becomes 4.5. Both counters are reset, so a second call
     * with no new interval sends nothing.
     */
    protected void reportStayTime() {
        if (stayStartTime > 0) {
            totalStayTime += System.currentTimeMillis() - stayStartTime;
            stayStartTime = 0;
        }
        if (totalStayTime > 0) {
            ArticleEvents.ArticleDetailNatantStayEvent event = new ArticleEvents.ArticleDetailNatantStayEvent();
            event.mStayTime = ((double) totalStayTime) / 1000.0d;
            sendEvent(event, null, null, true);
            totalStayTime = 0;
        }
    }

    /**
     * Passing true opens an interval: it restarts an existing record and keeps its totals, or it
     * creates a new one storing data (data is stored only at creation). Passing false closes an
     * open interval. For example, opening at 1000 and closing at 4000 gives total 3000 and max
     * 3000; then 5000 to 6000 gives total 4000, and max stays 3000.
     */
    protected void recordStay(String key, Object data, boolean recordOrNot) {
        if (recordOrNot) {
            if (stayRecords.containsKey(key)) {
                stayRecords.get(key).startTime = System.currentTimeMillis();
            } else {
                StayRecord record = new StayRecord();
                record.startTime = System.currentTimeMillis();
                record.totalDuration = 0;
                record.extraData = data;
                stayRecords.put(key, record);
            }
            return;
        }
        if (stayRecords.containsKey(key) && stayRecords.get(key).startTime > 0) {
            StayRecord record = stayRecords.get(key);
            record.totalDuration = record.totalDuration + (System.currentTimeMillis() - record.startTime);
            record.maxDuration = Math.max(record.maxDuration, System.currentTimeMillis() - record.startTime);
            record.startTime = 0;
        }
    }

    /**
     * Only keys accepted by Article.isRelatedImpressionKey are reported. Every record and flag is
     * then cleared, so records under other keys are dropped without a report.
     */
    protected void flushStayRecords() {
        if (stayRecords.isEmpty()) {
            return;
        }
        for (String key : stayRecords.keySet()) {
            if (Article.isRelatedImpressionKey(key)) {
                reportStayRecord(stayRecords.get(key));
            }
        }
        stayRecords.clear();
        stayFlags.clear();
    }

    /**
     * Any open interval is closed first. Records whose data is not a RelatedItem are ignored. It
     * sends a v1 stay event with seconds and the item's ids, then a v3 event tagged click_related
     * with duration and max in milliseconds. Exceptions are swallowed.
     */
    private void reportStayRecord(StayRecord record) {
        RelatedItem item = null;
        if (record.startTime > 0) {
            record.totalDuration += System.currentTimeMillis() - record.startTime;
            record.maxDuration = Math.max(record.maxDuration, System.currentTimeMillis() - record.startTime);
            record.startTime = 0;
        }
        if (record.extraData instanceof RelatedItem) {
            item = (RelatedItem) record.extraData;
        }
        if (item == null) {
            return;
        }
        if (record.totalDuration > 0) {
            try {
                ArticleEvents.ArticleStayEvent event = new ArticleEvents.ArticleStayEvent();
                Map<String, Object> map = new HashMap<>();
                map.put("Stay Time", ((double) record.totalDuration) / 1000.0d);
                map.put("View Section", "Related");
                map.put("Group ID", String.valueOf(item.article.mGroupId));
                map.put("Item ID", String.valueOf(item.article.mItemId));
                map.put("Aggr Type", item.article.mAggrType);
                sendEvent(event, map, new JSONObject(item.article.mLogExtra), false);
                EventParams params = new EventParams(eventParams, RelatedArticleView.class.getName());
                params.putString("enter_from", "click_related");
                params.putString("comment_click_by", "click_other");
                StatisticParams.fillArticleParams(params, item.article);
                // The related article fills the item fields, and the current page's article fills
                // the source fields.
                StatisticParams.fillSourceArticleParams(params, getArticle());
                StayEventV3 stayEvent = event.buildArticleStayV3Event(params);
                stayEvent.mDuration = record.totalDuration;
                stayEvent.mMaxDuration = record.maxDuration;
                EventReporter.report(BaseApplication.getInstance2(), stayEvent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public long getGroupId() {
        // Returns 0 regardless of the article shown.
        return 0L;
    }

    public final void onShowPlatformDialog() {
        if (!isViewValid()) {
            return;
        }
        refreshDetail();
    }

    /**
     * Does nothing for a null article or a host that is not a DetailView.
     */
    void notifyActivity(Article article) {
        if (article != null) {
            DetailView detailActivity = getDetailActivity();
            if (detailActivity != null) {
                detailActivity.onArticleUpdated(article);
            }
        }
    }

    /**
     * A cached model is reused while its publishTime, which applyDetailInfo sets to the time of
     * applying, is at most 600000 ms old. For example, a model applied at T is still fresh at
     * T+599000 and fetched again at T+600001. A fetch also requires an available network.
     */
    protected void loadDetailIfNeeded(Article article) {
        if (article != null) {
            DetailModel lastModel = infoCache.get(article.mGroupId);
            long currentTimeMillis = System.currentTimeMillis();
            // cached detail info is reused for ten minutes
            boolean needsFetch = (lastModel != null && currentTimeMillis - lastModel.publishTime <= 600000) ? false : true;
            if (needsFetch && NetworkUtils.isNetworkAvailable(getContext())) {
                detailFetcher.loadData(article.getItemKey(), article, fromNotification ? "apn" : detailSource, null);
            }
        }
    }

    protected void markRead(Article article) {
        if (article != null) {
            // Stamps the article in memory before the cache persists the timestamp; a null cache
            // leaves only the in-memory stamp.
            article.mReadTimestamp = System.currentTimeMillis();
            ArticleCache cache = ArticleCache.getInstance(getContext());
            if (cache != null) {
                cache.saveReadTimestamp(article);
            }
        }
    }

    /**
     * Runs on the loader's background thread. It loads with group id 0, the fragment's category as
     * parent, and the loader extra (detailSource or "apn") in the later slot. Any throwable yields
     * null, which applyDetailInfo ignores.
     */
    protected DetailModel fetchDetailInfo(String groupId, Article article, String category) {
        if (article == null) {
            return null;
        }
        String parentCategory = this.category;
        long groupId2 = 0;
        try {
            return ArticleQueryThread.loadDetailModel(articleStore, article, groupId2, parentCategory, 0, category, null);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Applies a loaded detail result to the article it was requested for. It is dropped if the
     * view is gone, the model is null, or the fragment now shows a different article instance, so
     * late results never touch a newer article. Only a change sets changed; the stats are saved and the
     * article is rebound only when something changed and isDigged is false.
     */
    private void applyDetailInfo(DetailModel detailModel, Article article) {
        boolean changed = false;
        if (!isViewValid() || article == null || article != getArticle() || detailModel == null) {
            return;
        }
        // publishTime is overwritten with the time of applying, so loadDetailIfNeeded's age check
        // counts from here. The model is then cached under its group id.
        detailModel.publishTime = System.currentTimeMillis();
        infoCache.put(Long.valueOf(detailModel.groupId), detailModel);
        // A negative count is treated as absent, and the article keeps its value.
        if (detailModel.diggCount >= 0 && article.mDiggCount != detailModel.diggCount) {
            article.mDiggCount = detailModel.diggCount;
            changed = true;
        }
        if (detailModel.buryCount >= 0 && article.mBuryCount != detailModel.buryCount) {
            article.mBuryCount = detailModel.buryCount;
            changed = true;
        }
        detailModel.favorState = -1;
        if (detailModel.adType >= 0 && article.mLikeCount != detailModel.adType) {
            article.mLikeCount = detailModel.adType;
            changed = true;
        }
        if (detailModel.shareCount >= 0 && article.mRecommendCount != detailModel.shareCount) {
            article.mRecommendCount = detailModel.shareCount;
            changed = true;
        }
        if (detailModel.commentTotal >= 0 && article.mReadCount != detailModel.commentTotal) {
            article.mReadCount = detailModel.commentTotal;
            changed = true;
        }
        // These booleans are copied without a range guard, so any difference counts as a change.
        if (article.mUserDigg != detailModel.isVideo) {
            article.mUserDigg = detailModel.isVideo;
            changed = true;
        }
        if (article.mUserBury != detailModel.isDeleted) {
            article.mUserBury = detailModel.isDeleted;
            changed = true;
        }
        // An empty string, or one equal to the article's field, is set to null in the model so the
        // model only carries differing values. For example, a shareTitle equal to mShareUrl
        // becomes null and sets no change.
        if (StringUtils.isEmpty(detailModel.shareTitle) || detailModel.shareTitle.equals(article.mShareUrl)) {
            detailModel.shareTitle = null;
        } else {
            article.mShareUrl = detailModel.shareTitle;
            changed = true;
        }
        if (StringUtils.isEmpty(detailModel.shareDesc) || detailModel.shareDesc.equals(article.mDisplayUrl)) {
            detailModel.shareDesc = null;
        } else {
            article.mDisplayUrl = detailModel.shareDesc;
            changed = true;
        }
        if (StringUtils.isEmpty(detailModel.shareUrlText) || detailModel.shareUrlText.equals(article.mDisplayTitle)) {
            detailModel.shareUrlText = null;
        } else {
            article.mDisplayTitle = detailModel.shareUrlText;
            changed = true;
        }
        // This branch marks the article deleted and zeroes its comment count, but does not set changed,
        // so it alone neither saves stats nor rebinds.
        if (detailModel.isDigged) {
            article.mDeleted = true;
            article.mCommentCount = 0;
        }
        // mBanComment follows hasError in both directions, and each flip counts as a change.
        if (detailModel.hasError && !article.mBanComment) {
            article.mBanComment = true;
            changed = true;
        }
        if (!detailModel.hasError && article.mBanComment) {
            article.mBanComment = false;
            changed = true;
        }
        if (detailModel.pageNumber != article.mToolbarStyle) {
            article.mToolbarStyle = detailModel.pageNumber;
            changed = true;
        }
        // Rebinding with the existing holder refreshes eventParams and the digg helper from the
        // updated counts.
        if (changed && !detailModel.isDigged) {
            ArticleCache.getInstance(getContext()).saveArticleStats(detailModel);
            bindArticle(article, this.detailInfoHolder);
        }
        // Stored and passed to the hook even when nothing changed; the flag tells the hook which
        // case applies.
        lastDetailInfo = detailModel;
        onDetailInfoApplied(detailModel, changed);
    }

    /**
     * An override that skips the super call also stops related items from syncing.
     */
    protected void onDetailInfoApplied(DetailModel detailModel, boolean statusChanged) {
        articleHelper.setDetailState(detailModel);

        updateRelatedItems(detailModel);
    }

    /**
     * Notifies only on a real change. A null or empty model list clears a non-empty local list. A
     * list that differs by List.equals, which is order-sensitive, replaces it. An equal list
     * returns silently. For example, local [a, b] against model [b, a] is replaced and notified.
     */
    protected void updateRelatedItems(DetailModel detailModel) {
        if (detailModel == null || detailModel.relatedItems.isEmpty()) {
            if (!relatedItems.isEmpty()) {
                relatedItems.clear();
            } else {
                return;
            }

        } else if (!detailModel.relatedItems.equals(relatedItems)) {
            relatedItems.clear();
            relatedItems.addAll(detailModel.relatedItems);
        } else {
            return;
        }

        onRelatedUpdated(relatedItems);
    }

    /**
     * Article items become article cells, ad items become type-5 cells with no article, and other
     * items are skipped. The cells are stored as a FeedState with offset set to position, under
     * slot 3 and the current article's item key. That key is returned as the list id for the
     * opened page.
     */
    private String submitRelatedList(int position) {
        if (getArticle() != null && !relatedItems.isEmpty() && position >= 0) {
            String categoryId = getArticle().getItemKey();
            List<CellRef> cells = new ArrayList<>();

            for (RelatedItem item : relatedItems) {
                CellRef cellRef = null;
                if (item.hasArticle()) {
                    cellRef = new CellRef("", "", 0, item.article);
                } else if (item.hasAd()) {
                    cellRef = new CellRef(5, "", "", 0);
                }
                if (cellRef != null) {
                    cells.add(cellRef);
                }
            }

            FeedState state = new FeedState();
            state.articles = cells;
            state.offset = position;

            appConfig.putFeedState(state, 3, categoryId);
            return categoryId;
        } else {
            return null;
        }
    }

    /**
     * The position is stored in eventParams, which changes the view that buildViewParam reports
     * later. The event chosen follows mUserDigg as it stands after LikedHelper runs.
     */
    public void toggleLike(String position) {
        Article article = getArticle();
        if (article == null) {
            return;
        }
        this.eventParams.putString("action_position", position);
        LikedHelper.updateLikeState(article.mUserDigg, article);
        if (article.mUserDigg) {
            ArticleEvents.ArticleDiggV2Event event = new ArticleEvents.ArticleDiggV2Event();
            event.likeBy = this.eventParams.getString("like_by", "");
            sendEvent(event, null, null, true);
            EventReporter.report(BaseApplication.getInstance2(), event.toV3(this.eventParams));
            return;
        }
        ArticleEvents.ArticleCancelDiggV2Event event2 = new ArticleEvents.ArticleCancelDiggV2Event();
        sendEvent(event2, null, null, true);
        EventReporter.report(BaseApplication.getInstance2(), event2.toV3(this.eventParams));
    }

    private void toggleRepin(String position) {
        Article article = getArticle();
        if (article == null) {
            return;
        }
        int eventType;
        // XOR with true flips the repin flag.
        article.mUserRepin = article.mUserRepin ^ true;
        reportFavorAction(article.mUserRepin, position);
        if (article.mUserRepin) {
            ToastUtils.showDrawableText(IconFontBuilder.create(
                    getContext(), com.ss.android.media.R.style.FontIcon_DonePopup),
                    com.ss.android.R.string.action_forall_saved, Toast.LENGTH_SHORT);
            article.mRepinCount += 1;
            eventType = 4;
            FavorManager.updateFavor(true, getArticle());
        } else {
            article.mRepinCount -= 1;
            // Keeps the count at 0 or above; for example, unfavoriting at 0 would give -1 and is
            // clamped back to 0.
            if (article.mRepinCount < 0) {
                article.mRepinCount = 0;
            }
            eventType = 5;
            FavorManager.updateFavor(false, getArticle());
        }
        appConfig.setLastRepinTime(System.currentTimeMillis());
        List<AccountType> loggedInPlatforms = accountManager.getLoggedInPlatforms();
        if (article.mUserRepin) {
            // Batch action 4 is queued with the logged-in platforms, or null when there are none;
            // action 5 is queued without platforms.
            batchActionManager.addAction(eventType, article, loggedInPlatforms.isEmpty() ? null : loggedInPlatforms);
        } else {
            batchActionManager.addAction(eventType, article);
        }
    }

    /**
     * Needs both the share dialog and a current article. The menu is shown first, then the menu
     * click is reported.
     */
    private void handleDetailAction(DetailActionInfo type) {

        final Article currentArticle = getCurrentArticle();
        if (shareDialog != null && currentArticle != null) {
            shareDialog.showActionMenu(currentArticle, type);
            reportDetailAction(type);
        }
    }

    /**
     * Unlike handleDetailAction, no menu event is reported here.
     */
    private void shareWithSource(int mode, DetailActionInfo type) {
        final Article article = getCurrentArticle();
        if (shareDialog != null && article != null) {
            shareDialog.shareWithChannel(article, mode, type);
        }
    }


    /**
     * 上报事件
     */
    protected void reportDetailAction(DetailActionInfo type) {
        // Section and menu type both come from the action info passed by the caller.
        ArticleEvents.ArticleMenuClickEvent menuClickEvent = new ArticleEvents.ArticleMenuClickEvent();
        menuClickEvent.mViewSection = type.viewSection;
        menuClickEvent.applyShareMenuType(type.menuType);
        sendEvent(menuClickEvent, null, null, true);
    }

    /**
     * Each branch sends a v1 event with the position as view section, then a v3 event with
     * favor_position in a new EventParams built from eventParams and the class name.
     */
    protected void reportFavorAction(boolean mark, String position) {
        if (mark) {
            ArticleEvents.ArticleFavoriteV2Event event = new ArticleEvents.ArticleFavoriteV2Event();
            event.mViewSection = position;
            sendEvent(event, null, null, true);
            EventParams params = new EventParams(eventParams, getClass().getName());
            params.putString("favor_position", position);
            EventReporter.report(getContext(), event.toV3(params));
        } else {
            ArticleEvents.ArticleUnfavoriteV2Event unfavoriteEvent = new ArticleEvents.ArticleUnfavoriteV2Event();
            unfavoriteEvent.mViewSection = position;
            sendEvent(unfavoriteEvent, null, null, true);
            EventParams params = new EventParams(eventParams, getClass().getName());
            params.putString("favor_position", position);
            EventReporter.report(getContext(), unfavoriteEvent.toV3(params));
        }
    }

    protected void reportPageExit() {
        // Called from refreshOnResume on the first resume after view creation; it sends both the
        // v1 and v3 forms.
        ArticleEvents.ArticleDetailEnterV2Event event = new ArticleEvents.ArticleDetailEnterV2Event(eventParams);
        sendEvent(event, null, null, true);
        EventReporter.report(BaseApplication.getInstance2(), event.toV3(eventParams));
    }

    protected Article getArticle() {
        return article;
    }

    protected DetailArticleInfo getDetailInfoHolder() {
        return detailInfoHolder;
    }

    protected DetailModel getLastDetailInfo() {
        return lastDetailInfo;
    }

    /**
     * Runs at the end of onCreate, only for a valid fragment, after the article is bound.
     */
    protected void onFragmentCreated(Bundle savedInstanceState) {

    }

    protected boolean checkArguments(Bundle arguments) {
        return true;
    }

    /**
     * The third super argument makes the map access-ordered, so every get or put moves the entry
     * to the end. removeEldestEntry then drops the least recently used entry once size passes
     * mMaxSize; with 8, the ninth distinct group id evicts the entry least recently read or
     * written.
     */
    public static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {

        private static final long serialVersionUID = 6166255753998387313L;
        final int mMaxSize;

        InfoLRUCache(int maxSize, int initialCapacity) {
            super(initialCapacity, 0.75f, true);
            mMaxSize = maxSize;
            // The check runs after super, so a maxSize of 0 or below throws at construction.
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            return size() > mMaxSize;
        }
    }

    /**
     * Set in onActivityResult and consumed once by the next refreshOnResume.
     */
    private boolean shareResultPending = false;
    /**
     * As a field initializer it exists before onCreate, so it can be handed to the presenter.
     * Messages land in handleMsg.
     */
    private final MessageHandler2 messageHandler = new MessageHandler2(this);
    protected boolean firstResume = true;

    protected boolean contentLoaded = false;
    /**
     * Page stay clock in milliseconds; a stayStartTime above 0 marks an open interval for
     * reportStayTime.
     */
    protected long stayStartTime = 0;
    protected long totalStayTime = 0;

    /**
     * Keyed by group id and shared by loadDetailIfNeeded, which reads freshness, and
     * applyDetailInfo, which writes results.
     */
    protected final InfoLRUCache<DetailModel> infoCache = new InfoLRUCache<>(8, 8);  //Number of cached details
    /**
     * Requests are keyed by item key and carry the article and the source extra. onLoaded gets
     * back the article passed with the request, which lets applyDetailInfo drop a result meant for
     * an article no longer shown. The lifecycle callbacks resume, pause and stop the loader.
     */
    private final AsyncLoader<String, Article, String, Void, DetailModel> detailFetcher = new AsyncLoader<String, Article, String, Void, DetailModel>(4, 1,
            new AsyncLoader.LoaderProxy<String, Article, String, Void, DetailModel>() {

                @Override
                public DetailModel doInBackground(String groupId, Article article, String param) {
                    return fetchDetailInfo(groupId, article, param);
                }

                @Override
                public void onLoaded(String groupId, Article article, String extra, Void passThrough, DetailModel detailModel) {
                    applyDetailInfo(detailModel, article);

                }

            });

    /**
     * Built in onCreate from the deleted-article text wrapped in a centered paragraph.
     */
    protected String deletedHtml = "";
    /**
     * Read and cleared in onCommentPosted to tell onCommentSent whether a local comment was
     * pending.
     */
    private CommentItem pendingComment = null;

    /**
     * Receives the fragment's own relatedItems list, after updateRelatedItems has changed it.
     */
    protected abstract void onRelatedUpdated(List<RelatedItem> relatedItems);
}
