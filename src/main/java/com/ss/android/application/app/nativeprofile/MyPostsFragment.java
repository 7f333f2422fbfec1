/*
 * Shows a profile's posts as a paged feed. Each page is requested on an ArticleQueryThread and its
 * result is merged in onFeedLoaded. The list fully reloads after an upload finishes or a
 * video-link post flow exits, and it removes items on delete events received through EventBus. The
 * flags isRefreshing, needRefresh, forceReload and pageIndex, together with the inherited
 * feedState cursor, decide whether a request replaces the list or appends to it and whether its
 * response is applied. Analytics events are reported for refreshes, the first non-empty load and
 * time spent on the page.
 */
package com.ss.android.application.app.nativeprofile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabTypes.EmptyTabMarker;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.launch.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQueryObj;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.FeedLoadListener;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.myposts.event.DeleteActionEvent;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.ugc.UgcNavigator;
import com.ss.android.application.ugc.UgcUploadViewModel;
import com.ss.android.article.pagenewark.R;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.buzz.model.ItemInfo;
import com.ss.android.framework.lifecycle.PageLifecycleListener;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.event.StatisticRecords;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base class asks for data through queryData and sends scroll and click callbacks here, and
 * FeedHandler sends query results back to onFeedLoaded.
 */
public class MyPostsFragment extends ArticleListFragment implements FeedItemActionListener, FeedLoadListener {
    protected String categoryParameter;
    protected String sourceTag;
    private StatisticParam pageStatEvent;
    private String categoryConfigMark;
    /**
     * Set to 1 by onItemClick and reset to 0 at the end of each onResume, so returning from a
     * detail page does not trigger a reload.
     */
    private int selectionState;
    private ArticleEvents.StreamEnterEvent firstLoadEvent;
    private ArticleEvents.VideoSliceBaseEvent detailStatEvent;
    private String detailSource;
    private ArticleEvents.VideoSliceEvent viewStatEvent;
    private ArticleEvents.VideoSliceBaseEvent sourceStatEvent;
    private PageLifecycleListener exposureHelper;
    /**
     * Passed as the callback to every ArticleQueryThread that loadData starts.
     */
    protected final FeedHandler feedCallback = new FeedHandler(this);
    protected View emptyView;
    /**
     * Incremented before each request and reset to 0 by a forced reload; onFeedLoaded accepts only
     * the response whose reqId equals the current value.
     */
    protected int pageIndex;
    /**
     * Zero means no stay period is being timed; onResume sets it and reportStayTime clears it.
     */
    private long resumeTimestamp;
    /**
     * Only the first refresh request shows the pull-to-refresh spinner.
     */
    protected boolean firstLoad = true;
    /**
     * True means the next response replaces the list instead of being appended to it.
     */
    protected boolean needRefresh = true;
    /**
     * One-shot flag that loadData consumes: it clears the items and restarts paging from page 1.
     */
    protected boolean forceReload = false;
    protected boolean isSelf = false;
    public CellRef selectedItem;
    /**
     * Static, so its value is shared by every instance; it is cleared on each resume.
     */
    public static long lastClickedGroupId;
    /**
     * Starts at -1 so that the first resume normally differs from the feed manager's refresh time
     * and triggers a load.
     */
    protected long lastRefreshTime2 = -1;
    private ProgressDialog deleteProgressDialog;
    private CategoryItem categoryItem;
    /**
     * Only the first request that starts an empty or forced list is flagged as the first request
     * in its ArticleQueryObj.
     */
    private boolean firstPageRequest = true;
    private boolean lastLoginState = false;
    /**
     * Starts at -1 so the first scroll-state callback always updates the adapter's scrolling flag.
     */
    private int lastScrollState = -1;

    /**
     * Kept in a field so removeCallbacks can cancel a pending post, which makes repeated triggers
     * within 500 ms collapse into one reload.
     */
    private final Runnable scrollToTopRunnable = () -> resetAndRefresh();

    /**
     * Refresh type 2 is reported as "Auto", and forceReload makes loadData clear the items and
     * reset pageIndex before it requests page 1.
     */
    private void resetAndRefresh() {
        recyclerView.scrollToPosition(0);
        setRefreshType(2);
        forceReload = true;
        loadData();
    }

    private final Observer<UgcUploadTask> uploadTaskObserver = task -> handleUploadTask(task);

    private void handleUploadTask(UgcUploadTask task) {
        if (task.getStatus() == UgcUploadStatus.FINISHED) {
            //检测到上传完毕后发送刷新指令
            recyclerView.removeCallbacks(scrollToTopRunnable);
            // Removing first keeps at most one reload pending for each burst of finished uploads.
            recyclerView.postDelayed(scrollToTopRunnable, 500);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }

        Bundle args = getArguments();
        if (args != null) {
            categoryParameter = args.getString("category_parameter", "");
            categoryConfigMark = args.getString("category_config_mark", "");
            isSelf = args.getBoolean("is_self", false);
        }
        // getCategoryItem creates the category lazily on first use, so both analytics parameters
        // come from the same instance.
        eventParams.putString("category_name", getCategoryItem().category);
        eventParams.putString("article_come_from", "home_page_list");
        eventParams.putString("topic_click_position", "homepage_hashtag");
        eventParams.putString("action_position", "channel");
        eventParams.putString("View", "click_home_page_list");
        eventParams.putString("View Channel", getCategoryItem().getCategory());

        registerEventBus();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            UgcUploadViewModel uploadViewModel = ViewModelProviders.of(activity).get(UgcUploadViewModel.class);
            // The view model is scoped to the activity, so upload tasks started elsewhere in that
            // activity reach this list. Observing with this fragment as the owner stops delivery
            // when the fragment is destroyed.
            uploadViewModel.getTask().observe(this, uploadTaskObserver);
        }
    }

    protected boolean shouldLoadOnStart(boolean start) {
        return false;
    }

    protected boolean isSupportPreload() {
        return false;
    }

    public void onTabChanged(int tabId) {
    }

    protected void onListItemEvent(int index, String label, int type, boolean flag, long value,
                                   boolean extraFlag, int extra) {
    }

    protected void onPageShow(boolean preLoad) {
    }

    protected void onPageHide(boolean changeTo) {
    }

    protected StatisticParam createListStatParam() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DetailCommentHost) {
            return ((DetailCommentHost) activity).getStatParam(false);
        }
        return new StatisticParam();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup container,
            @androidx.annotation.Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Pull-to-refresh gestures are disabled, but loadData and onFeedLoaded still drive the
        // spinner from code.
        refreshLayout.setEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // onDestroyView unregisters, so a view recreated while the fragment lives has to register
        // again; the check avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Optional listener installed through setLifecycleListener; it receives view-created and
        // resumed callbacks only if it was installed before they happen.
        if (exposureHelper != null) {
            exposureHelper.onPageViewCreated();
        }
    }

    protected void bindViews(View view) {
        rootView = view;
        emptyView = view.findViewById(R.id.empty_view);
    }

    protected void onViewReady() {
        //empty
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sourceTag = args.getString("tag");
            detailSource = args.getString("detail_source");
        }
        // Missing or empty tags fall back to "news".
        if (StringUtils.isEmpty(sourceTag)) {
            sourceTag = "news";
        }

        // Cleared so that the first onResume is allowed to schedule a load.
        isRefreshing = false;

        // Baseline for the login comparison in onResume, so signing in or out while away forces a
        // reload.
        lastLoginState = accountInfo.isLogin();
        if (isSelf) {
            eventTracker.trackEvent("click_my_posts");
            eventParams.putString("comment_click_by", "click_own_homepage");
        } else {
            eventTracker.trackEvent("click_home_page_list");
            eventParams.putString("comment_click_by", "click_other_homepage");
        }
        if (isSelf) {
            // List mode is switched off only when the list shows the user's own posts.
            adapter.setListMode(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        long refresh_time = appData.getLastRefreshTime();
        // Reload only when no request is outstanding (isRefreshing stays true from loadData
        // until onFeedLoaded), and the feed manager's refresh time or the login state changed. It
        // is skipped when returning from an item click, since onItemClick sets selectionState to
        // 1.
        if (!isRefreshing && (refresh_time != lastRefreshTime2 || lastLoginState != accountInfo.isLogin())
                && (selectionState != 1)) {
            lastRefreshTime2 = refresh_time;
            needRefresh = true;
            lastLoginState = accountInfo.isLogin();
            setRefreshType(2);
            // The load is posted with a 50 ms delay on the RecyclerView, so it runs after the
            // resume callbacks have finished.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 50);
        }

        // Starts the stay timer that reportStayTime reads on pause.
        resumeTimestamp = System.currentTimeMillis();
        // Clears the click state, so the next resume can reload unless another item is clicked
        // first.
        selectionState = 0;
        selectedItem = null;
        lastClickedGroupId = 0;

        if (exposureHelper != null) {
            exposureHelper.onPageResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Report stay time event.
        reportStayTime();

        // The adapter is marked as scrolling while paused, and the next scroll-state change sets
        // it again.
        adapter.setScrolling(true);
        VideoCenter.getInstance().onPause(getContext());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Stay time is pause time minus resume time, clamped to zero. For example, resuming at 10,000
     * ms and pausing at 12,500 ms reports 2.5 seconds. Resetting the timestamp to 0 means a second
     * pause without a resume reports nothing.
     */
    private void reportStayTime() {
        if (resumeTimestamp > 0) {
            long streamStayTime = System.currentTimeMillis() - resumeTimestamp;
            if (streamStayTime < 0) {
                streamStayTime = 0;
            }

            ArticleEvents.StreamStayEvent streamStayEvent = new ArticleEvents.StreamStayEvent();
            streamStayEvent.combineEvent(
                    getDetailStatEvent(),
                    getViewStatEvent(true)
            );
            streamStayEvent.mStayTime = streamStayTime / 1000d;
            EventReporter.report(getContext().getApplicationContext(), streamStayEvent);
            // The same event is reported a second time in its V3 form, built with the shared
            // eventParams.
            EventReporter.report(getContext().getApplicationContext(), streamStayEvent.toV3(eventParams));
        }
        resumeTimestamp = 0;
    }

    @Override
    protected void onItemClick(int position, CellRef feedItem, View itemView, boolean toComment, Bundle extras) {
        // Check items and activity
        if (articleItems.isEmpty()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        // Check item
        if (feedItem == null) {
            return;
        }

        // The offset and the current items are saved under this list type and category before
        // leaving, so the detail page can work with the same feed state.
        feedState.offset = position;
        feedState.articles = articleItems;
        appData.saveFeedState(feedState, getListType(), getCategoryItem().category);
        selectionState = 1;
        // Out-of-range positions leave selectedItem null. In that case no detail page opens, but
        // the feed state is still saved and the resume reload is still suppressed.
        selectedItem = position >= 0 && position < articleItems.size() ? articleItems.get(position) : null;
        Article article = (selectedItem != null) ? selectedItem.article : null;

        if (article != null) {
            lastClickedGroupId = article.mGroupId;

            // Status and text are read from the clicked feedItem, not from the item looked up by
            // position.
            int status = feedItem.article.articleStatus;
            String statusText = feedItem.article.articleStatusText;

            // In the community build, items with status 102, 1 or 2 only show their status text as
            // a toast and do not open.
            if (CommunityConfig.INSTANCE.isCommunityVersion()) {
                if (102 == status) {
                    ToastUtils.showText(statusText, Toast.LENGTH_SHORT);
                    return;
                }
                switch (status) {
                    case 1:
                    case 2:
                        ToastUtils.showText(statusText, Toast.LENGTH_SHORT);
                        return;
                    default:
                        break;
                }
            }

            // A copy of the shared parameters, so the per-click log_pb and view_tab values do not
            // leak into later events.
            EventParams params = new EventParams(eventParams, MyPostsFragment.class.getName());
            if (feedItem.article != null) {
                params.putString("log_pb", feedItem.article.mLogPb);
                params.putString("view_tab", "mine");
            }

            // Opened for a result with request code 110.
            ArticleDetailLauncher.INSTANCE.startDetailForResult(this,
                    110, feedItem, getListType(), params, toComment);
        }
    }

    /** The base asks for the next page (on start, from its footer and its scroll) through this list's paged load. */
    @Override
    protected void queryData() {
        loadData();
    }

    /**
     * Decides between a refresh (replace) and an append, then starts one background query. On a
     * first call with an empty list, needRefresh becomes true and isFirstRequest is true. Later
     * appends send the feedState.maxBehotTime cursor as tip.
     */
    protected void loadData() {
        boolean isFirstRequest = false;
        if (articleItems.isEmpty() || forceReload) {
            needRefresh = true;
            if (firstPageRequest) {
                firstPageRequest = false;
                isFirstRequest = true;
            }
        }
        if (forceReload) {
            forceReload = false;
            pageIndex = 0;
            articleItems.clear();
        }

        // Treated as preload when offline, or when appending after the server reported no more
        // pages. When appending and clean is false, the spinner stops. isRefreshing
        // is cleared, since no request is sent.
        boolean fromPreload = !NetworkUtils.isNetworkAvailable(context) || (!needRefresh && !feedState.hasMore);
        // Example: when offline and appending with feedState.clean false, the spinner stops and
        // nothing is sent. When clean is true, the call goes on with fromPreload set to true.
        if (!needRefresh && fromPreload) {
            if (!feedState.clean) {
                refreshLayout.setRefreshing(false);
                isRefreshing = false;
                return;
            }
        }

        long tip = 0;
        // An append needs a positive cursor. Without one, paging is marked finished and the call
        // returns before pageIndex changes.
        if (!needRefresh) {
            if (!articleItems.isEmpty()) {
                tip = feedState.maxBehotTime;
            }
            if (tip <= 0) {
                // cannot load more.
                feedState.hasMore = false;
                feedState.clean = false;
                return;
            }
        }

        // The query object receives this value, so a response to an earlier page no longer matches
        // in onFeedLoaded and is dropped.
        ++pageIndex;
        isRefreshing = true;

        hideEmptyView();

        // The footer spinner appears only when appending to a non-empty list; refreshes rely on
        // the top spinner.
        if (articleItems.isEmpty() || needRefresh) {
            if (footerView != null) {
                footerView.hideLoading();
            }
        } else {
            if (footerView != null) {
                footerView.showLoading();
            }
        }

        if (needRefresh && firstLoad) {
            firstLoad = false;
            refreshLayout.setRefreshing(true);
        }

        // Reports the refresh analytics for the current refresh type before the request goes out.
        updateRefreshType();

        // Requests 20 items per page, passing tip as the paging cursor and fromPreload as the
        // preload flag.
        ArticleQueryObj queryObj = new ArticleQueryObj(getListType(), pageIndex, getCategoryItem().category,
                categoryConfigMark, fromPreload, 0, tip, 20,
                isFirstRequest, false, null, null, null, categoryParameter, "Subscribe");

        ArticleQueryThread queryThread = new ArticleQueryThread(context, feedCallback, queryObj);
        queryThread.start();
    }

    /**
     * Maps refresh type 2, 5 and 6 to "Auto", "Pull Down" and "Load More". Any other type reports
     * nothing and is left unchanged. After reporting, the type is reset to 0, so a later load is
     * not reported again unless a caller sets a type first.
     */
    private void updateRefreshType() {
        String refreshType = null;
        if (getRefreshType() == 2) {
            refreshType = "Auto";
        } else if (getRefreshType() == 5) {
            refreshType = "Pull Down";
        } else if (getRefreshType() == 6) {
            refreshType = "Load More";
        }
        if (!StringUtils.isEmpty(refreshType)) {
            StatisticEvent streamEvent = null;
            // Load more gets its own event type, and every other reported type becomes a refresh
            // event tagged with its label.
            if (getRefreshType() == 6) {
                streamEvent = new ArticleEvents.StreamLoadmoreEvent();
                ((ArticleEvents.StreamLoadmoreEvent) streamEvent).combineEvent(
                        getPageStatEvent()
                );
            } else {
                streamEvent = new ArticleEvents.StreamRefreshEvent();
                ((ArticleEvents.StreamRefreshEvent) streamEvent).combineEvent(
                        getPageStatEvent()
                );

                ((ArticleEvents.StreamRefreshEvent) streamEvent).mStreamRefreshBy = refreshType;
            }
            EventReporter.report(getActivity(), streamEvent);
            EventHelper.CategoryRefreshEvent refreshV3 = (EventHelper.CategoryRefreshEvent) streamEvent.toV3(eventParams);
            EventReporter.report(getActivity(), refreshV3);

            // A further V1 load-more event is sent only when the V3 form's refresh type is
            // "loadmore".
            if ("loadmore".equals(refreshV3.mRefreshType)) {
                EventHelper.StreamLoadmoreV1Event eventV1 = new EventHelper.StreamLoadmoreV1Event();
                EventReporter.report(getActivity(), eventV1);
            }
            setRefreshType(0);
        }
    }

    @Override
    public void onFeedLoaded(boolean success, ArticleQueryObj obj) {
        // Results that arrive after the view is gone are dropped, and isRefreshing is left as it
        // was.
        if (!isViewValid()) {
            return;
        }
        if (obj != null && obj.reqId == pageIndex) {
            if (footerView != null) {
                footerView.hideLoading();
            }
            isRefreshing = false;
            boolean autoLoadmore = false;
            // On failure an error toast is shown and a pending refresh is cancelled. The items and
            // cursor stay as they were, and with isRefreshing cleared the next idle scroll
            // can request again.
            if (!success) {
                showToastText(getString(NetworkErrorUtils.getErrorMessageRes(obj.error)));
                if (needRefresh) {
                    onPullRefreshComplete();
                    needRefresh = false;
                }
                notifyDataChanged();
                return;
            }

            List<CellRef> newItems = obj.data;
            List<CellRef> retItems;
            // Refresh branch: the list and cursor are cleared before merging, so the response
            // replaces all previous items. hasMore is taken only from network responses, not local
            // ones.
            if (needRefresh) {
                feedState.maxBehotTime = 0;
                articleItems.clear();
                retItems = ArticleListUtils.mergeFeeds(articleItems, newItems);
                needRefresh = false;
                if (!obj.fetchLocal) {
                    feedState.hasMore = obj.hasMore;
                }
                if (retItems.isEmpty()) {
                    feedState.clean = false;
                }
                if (!obj.fetchLocal) {
                    // When the request tried local data first and got it, autoLoadmore triggers an
                    // immediate second refresh at the end of this method.
                    if (obj.tryLocalFirst) {
                        autoLoadmore = obj.dataFromLocal;
                    }
                }
                dislikeHolder = obj.adsItem;
                onPullRefreshComplete();
            } else {
                if (!obj.fetchLocal) {
                    feedState.hasMore = obj.hasMore;
                }
                retItems = ArticleListUtils.mergeFeeds(articleItems, newItems);
                if (retItems.isEmpty()) {
                    if (obj.fetchLocal) {
                        feedState.clean = false;
                    }
                } else {
                    feedState.clean = true;
                }
            }
            if (!retItems.isEmpty()) {
                articleItems.addAll(retItems);
            }
            // Keeps the smallest positive cursor seen. Example: starting at 0, cursor 500 gives
            // 500; cursor 300 then gives 300; cursor 600 fails the test and gives 299. A
            // non-positive cursor also decrements, never below 0.
            if (obj.cursor > 0 && (feedState.maxBehotTime <= 0 || feedState.maxBehotTime > obj.cursor)) {
                feedState.maxBehotTime = obj.cursor;
            } else {
                feedState.maxBehotTime = Math.max(0, feedState.maxBehotTime - 1);
            }
            notifyDataChanged();

            // The stream-enter event is sent once per fragment instance, on the first response
            // that leaves the list non-empty.
            if (!articleItems.isEmpty() && firstLoadEvent == null) {
                firstLoadEvent = new ArticleEvents.StreamEnterEvent();
                firstLoadEvent.combineEvent(
                        getPageStatEvent()
                );

                EventReporter.report(getActivity(), firstLoadEvent);
                EventReporter.report(getContext().getApplicationContext(), firstLoadEvent.toV3(eventParams));
            }
            // The second refresh is only sent while the network is available.
            if (autoLoadmore && NetworkUtils.isNetworkAvailable(context)) {
                needRefresh = true;
                loadData();
            }
        }
    }

    /**
     * Built once by merging the detail and view parameters and then cached, so later calls reuse
     * the same object.
     */
    public StatisticParam getPageStatEvent() {
        if (pageStatEvent == null) {
            ArticleEvents.LogPbEvent logPbEvent = new ArticleEvents.LogPbEvent();
            logPbEvent.combineEvent(
                    getDetailStatEvent(),
                    getViewStatEvent(true)
            );
            pageStatEvent = logPbEvent;
        }
        return pageStatEvent;
    }

    public StatisticParam getDetailStatEvent() {
        if (detailStatEvent == null) {
            ArticleEvents.VideoSliceBaseEvent baseEvent = new ArticleEvents.VideoSliceBaseEvent();
            // Filled from the detail_source argument string read in onActivityCreated.
            baseEvent.combineJsonObject(detailSource);
            detailStatEvent = baseEvent;
        }
        return detailStatEvent;
    }

    /**
     * Keeps a separate cached instance for each flag value: view fields when true, source fields
     * when false, both tagged with the "mine" tab.
     */
    public StatisticParam getViewStatEvent(boolean isVideo) {
        if (isVideo) {
            if (viewStatEvent == null) {
                ArticleEvents.VideoSliceEvent videoSliceEvent = new ArticleEvents.VideoSliceEvent();
                videoSliceEvent.mView = "click_home_page_list";
                videoSliceEvent.mViewTab = "mine";

                viewStatEvent = videoSliceEvent;
            }
            return viewStatEvent;
        } else {
            if (sourceStatEvent == null) {
                ArticleEvents.VideoSliceBaseEvent baseEvent = new ArticleEvents.VideoSliceBaseEvent();
                baseEvent.mSource = "click_home_page_list";
                baseEvent.mSourceTab = "mine";
                sourceStatEvent = baseEvent;
            }
            return sourceStatEvent;
        }
    }

    /** The list's cells changed (ArticleListFragment.notifyDataChanged): the empty state follows them. */
    @Override
    protected void updateVideoState() {
        updateEmptyState();
    }

    /**
     * Called from updateVideoState each time the list's cells change, so the empty view tracks
     * articleItems.
     */
    protected void updateEmptyState() {
        if (articleItems.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    public boolean isMyPostList() {
        return isSelf;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.native_posts_fragment;
    }

    @Override
    public void onItemMoreClick(CellRef feedItem, View itemView) {
        return;
    }

    @Override
    public boolean onItemSwipeIntercept(FeedItemCard card, CellRef feedItem,
                                        View moreLayout, View dislikeLayout, boolean itemSwiped, boolean dislikeClicked) {
        return false;
    }

    /**
     * Besides the base handling, the adapter's scrolling flag is updated only when the state
     * actually changes. On idle, the next page is requested near the end of the list.
     */
    @Override
    public void onScrollStateChangedImpl(RecyclerView recyclerView, int newState) {
        super.onScrollStateChangedImpl(recyclerView, newState);
        if (this.lastScrollState != newState) {
            this.lastScrollState = newState;
            adapter.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // An outstanding request blocks another load, so settling the scroll repeatedly sends
            // no duplicate requests.
            if (isRefreshing) {
                return;
            }

            if (articleItems.isEmpty()) {
                return;
            }

            // Auto load more functionality
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = LayoutManagerUtils.getFirstVisibleItemPosition(layoutManager);
            int lastVisibleItemPosition = LayoutManagerUtils.getLastVisibleItemPosition(layoutManager);
            int visibleChildCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;

            if (feedState.hasMore) {
                // Example: with 20 items and positions 15 to 18 visible, visibleChildCount is 4
                // and 15 + 4 + 1 = 20, so a load-more starts. A list of one item never triggers
                // it.
                if (totalItemCount > 1 && totalItemCount <= firstVisibleItemPosition + visibleChildCount + 1) {
                    setRefreshType(6);
                    loadData();
                }
            }
        }
    }

    @Override
    public void onScrolledImpl(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolledImpl(recyclerView, dx, dy);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteActionEvent(DeleteActionEvent event) {
        // One dialog is created lazily and reused for later delete events.
        if (deleteProgressDialog == null) {
            deleteProgressDialog = new ProgressDialog(getActivity());
        }
        if (event.isDeleting) {
            deleteProgressDialog.setMessage(getContext().getString(com.ss.android.R.string.delete));
            deleteProgressDialog.show();
        } else {
            deleteProgressDialog.dismiss();

            if (!event.success) {
                if (!TextUtils.isEmpty(event.errorMessage)) {
                    ToastUtils.showText(event.errorMessage, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showResText(com.ss.android.R.string.network_error, Toast.LENGTH_SHORT);
                }
                return;
            }

            // The matching item is removed once the event is no longer in progress and it
            // succeeded. Only the first match is removed.
            int index = -1;
            // Matches either by object identity with the event's article or by comparing the item
            // id as a string; for example, mItemId 123 matches itemId "123".
            if (event.matchByArticle) {
                for (int i = 0; i < articleItems.size(); i++) {
                    Article article = articleItems.get(i).article;
                    if (article == event.article) {
                        index = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < articleItems.size(); i++) {
                    Article article = articleItems.get(i).article;
                    if (String.valueOf(article.mItemId).equals(event.itemId)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index >= 0) {
                articleItems.remove(index);
                notifyDataChanged();
            }
        }
    }

    /**
     * Created lazily with a fixed category string and a localized title, then reused for queries,
     * saved feed state and analytics.
     */
    protected CategoryItem getCategoryItem() {
        if (categoryItem == null) {
            categoryItem = new CategoryItem("486", getString(com.ss.android.R.string.bottom_tab_me_title));
        }
        return categoryItem;
    }

    @Override
    protected int getListType() {
        // This list type is used for saving feed state, for queries and for opening detail pages.
        return 10;
    }

    protected int getArticleListType(Article article) {
        return 13;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * To receive onPageViewCreated, this must be called before the view is created; a later call
     * still receives onPageResumed.
     */
    public void setLifecycleListener(PageLifecycleListener exposureHelper) {
        this.exposureHelper = exposureHelper;
    }

    @Override
    public ArrayList<CellRef> getVisibleItems() {
        return null;
    }

    /**
     * Guarded like onViewCreated, so whichever runs first registers and the other does nothing.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEvent(ItemInfo info) {
        if (info != null && info.isSelected()) {
            long itemId = Long.valueOf(info.getItemId());
            CellRef item = adapter.removeCell(itemId);
            if (item != null) {
                articleItems.remove(item);
                reportDeletedArticle(item.article);
                // An emptied list shows the empty view.
                if (articleItems.size() == 0) {
                    showEmptyView();
                }
            }
        }
    }

    /**
     * Reports group and item ids as strings. The topic id falls back to "0" when the shared
     * parameters lack one or hold an empty value.
     */
    private void reportDeletedArticle(Article article) {
        if (article == null)
            return;

        StatisticRecords.GroupRecord openRecord = new StatisticRecords.GroupRecord();
        openRecord.mGroupId = String.valueOf(article.mGroupId);
        openRecord.mItemId = String.valueOf(article.mItemId);
        String topic_id = "0";
        if (eventParams != null) {
            topic_id = eventParams.getString("topic_id");
        }
        openRecord.mTopicId = String.valueOf(TextUtils.isEmpty(topic_id) ? "0" : topic_id);
        EventReporter.report(openRecord);
    }

    /**
     * Requires bindViews to have run, because emptyView is only assigned there.
     */
    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    protected void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUgcExitEvent(UgcNavigator.UgcTypeEvent event) {
        if (event.ugcType == UgcType.VIDEO_LINK) {
            recyclerView.removeCallbacks(scrollToTopRunnable);
            recyclerView.postDelayed(scrollToTopRunnable, 500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUGCUpload(EmptyTabMarker event) {
        if (event == null)
            return;

        hideEmptyView();
    }
}
