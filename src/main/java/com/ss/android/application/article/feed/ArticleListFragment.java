package com.ss.android.application.article.feed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ss.android.action.ActionEvent;
import com.ss.android.action.UserActionEvent;
import com.ss.android.application.app.batchaction.ItemActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.event.DebugToggleEvent;
import com.ss.android.application.app.event.DislikeEvent;
import com.ss.android.application.app.mainpage.BaseMainPageFragment;
import com.ss.android.application.app.mainpage.MainPageFragment;
import com.ss.android.application.app.mine.MineState;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.StateAd;
import com.ss.android.application.article.ad.statistics.AdEventLogger;
import com.ss.android.application.app.settings.UiSettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.comment.list.CommentListCountUpdatedEvent;
import com.ss.android.application.article.comment.list.CommentUpdatedEvent;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.dislike.dialog.DislikeCallback;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.event.ArticleUpdateEvent;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.application.article.feed.view.ArticleRecycleView;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.article.video.VideoDownloadHelper;
import com.ss.android.application.article.video.VideoDownloadService;
import com.ss.android.application.article.video.VideoDownloader;
import com.ss.android.application.article.feed.viewholder.ItemViewCreatedListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.buzz.model.ViewTimeRecord;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.async.WeakHandler;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticItem;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.detail.launch.ArticleDetailLauncher;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.application.app.topic.model.TopicTipInfo;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.subscribe.SubscribeCallbacks;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.feed.footer.LoadMoreFooter;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.wenda.utils.WendaUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that shows a list of feed cells: it inflates the list layout, loads its cells through an
 * ArticleQueryThread (list type and category from getListType and the "category" argument),
 * refreshes on pull and loads more at the end of the list. Subclasses change the layout, the query
 * and what a click on a cell does. Used as is for the follow tab and its activity.
 */
public class ArticleListFragment extends BaseMainPageFragment
        implements FeedItemActionListener, FeedLoadListener, WeakHandler.MessageCallback,
        SwipeRefreshLayout.OnRefreshListener {

    /** Cells asked for by one query. */
    protected static final int PAGE_SIZE = 20;

    protected Context context;
    protected Context hostContext;
    protected AppData appData;
    protected AccountManager2 accountInfo;
    protected View rootView;
    protected SwipeRefreshLayout refreshLayout;
    protected ArticleRecycleView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected ArticleListAdapter adapter;
    protected TextView notifyView;
    protected final ArrayList<CellRef> articleItems = new ArrayList<>();
    protected final FeedState feedState = new FeedState();
    protected final WeakHandler eventHandler = new WeakHandler(this);
    protected final FeedHandler queryHandler = new FeedHandler(this);
    protected VideoDetailHost videoController;
    /** The pre-roll ad that plays before the list's inline video; none unless a page plays one. */
    protected StateAd preRollController;
    protected CellRef currentVideoCell;
    /** The list's footer (initViews adds it): loading while a page loads, "more" to ask for the next. */
    protected FeedStateController footerView;
    /** Shown instead of the list when a load brought no cells (initViews finds it). */
    protected View emptyView;
    /** The ads that came with the list's last page. */
    protected AdsItem dislikeHolder;
    /** The display settings a list reloads for when they change since its last load. */
    protected final UiSettings themeSettings = UiSettings.getInstance();
    /** Reports the page's own events under its category. */
    protected final PageEventTracker eventTracker = new PageEventTracker();
    private ItemActionHelper actionHelper;
    private VideoDownloader downloadService;
    /** A bind of the download service was asked for and not yet released. */
    private boolean downloadBindRequested;
    /** The article to download once the download service is bound. */
    private Article pendingDownload;
    private final ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            downloadService = ((VideoDownloadService.LocalBinder) binder).getDownloader();
            if (pendingDownload != null) {
                downloadService.download(pendingDownload);
                pendingDownload = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }
    };

    /** A query is running. */
    protected boolean isRefreshing;
    /** The running query was started by a pull on the list. */
    protected boolean isPullingToRefresh;
    /** The running query replaces the whole list. */
    protected boolean isBlankRefresh;
    protected boolean hasFullData;
    protected boolean autoPlayEnabled;
    protected boolean isVideoAdShowing;
    protected boolean needsHeaderUpdate;
    protected boolean showTipOnRefresh = true;
    protected boolean isMainPageTab;
    protected int videoHeaderIndex = -1;
    /** The time of the last successful refresh, and of the last query sent. */
    protected long lastRefreshTimeValue;
    protected long lastRequestTime;
    /** The newest and the oldest behot time in the list; a refresh asks above the one, a load below the other. */
    protected long behotTime;
    protected long lastReadTime;

    protected final Runnable tipHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideNotifyBar(0);
        }
    };

    private MainPageFragment mainPage;
    private int refreshType;
    private int requestId;
    private int currentPage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.hostContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appData = AppData.getInstance();
        accountInfo = AccountManager2.getInstance();
        Bundle args = getArguments();
        if (args != null) {
            currentPage = args.getInt("current_page", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getViewHolder();
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        refreshLayout = rootView.findViewById(R.id.article_list_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        notifyView = rootView.findViewById(R.id.notify_view_text);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleListAdapter(context, this, rootView, this, 0, eventParamHelper, null);
        adapter.setCategory(new CategoryItem(getCategoryName(), getCategoryName()));
        adapter.setNotifyHelper(new com.ss.android.uilib.feed.notifyview.VenusNotifyHelper(context));
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                onScrollStateChangedImpl(view, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                onScrolledImpl(view, dx, dy);
            }
        });
        onListReady();
        return rootView;
    }

    /** Called once the list and its adapter are made: a page adds its headers or list helpers here. */
    protected void onListReady() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered once the views are made, unless a page already registered itself there.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each subclass starts its own first load (a refresh type, the cache, or onResume); the
        // plain list, the Following tab's page, loads here.
        if (!articleItems.isEmpty()) {
            notifyDataChanged();
        } else if (getClass() == ArticleListFragment.class) {
            openArticleList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onPageResume();
        }
        setupHeaders();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPagePause();
        }
    }

    @Override
    public void onDestroyView() {
        eventHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (adapter != null) {
            adapter.onPageDestroy();
        }
        if (downloadBindRequested && getActivity() != null) {
            try {
                getActivity().unbindService(downloadConnection);
            } catch (IllegalArgumentException ignored) {
                // the network check may not have bound the service
            }
            downloadBindRequested = false;
            downloadService = null;
        }
        super.onDestroy();
    }

    /**
     * Adds the list's footer (inflated by the adapter with its last row) and finds the empty view;
     * a page that pages with a footer calls it once its views are made.
     */
    protected void initViews(View root) {
        emptyView = root.findViewById(R.id.empty_text_view);
        if (adapter != null) {
            adapter.setExtraView(R.layout.list_footer, new ItemViewCreatedListener() {
                @Override
                public void onViewCreated(View view) {
                    footerView = new ListFooter(view.findViewById(R.id.ss_footer_content));
                    footerView.hideAll();
                }
            });
        }
    }

    /** The footer offers "more" while visible is set and the list has cells; else it is hidden. */
    protected void updateFooter(boolean visible) {
        if (footerView == null) {
            return;
        }
        if (visible && !articleItems.isEmpty()) {
            footerView.showMore();
        } else {
            footerView.hideAll();
        }
    }

    protected void showEmptyView(boolean show) {
        ViewUtils.setVisibility(emptyView, show ? View.VISIBLE : View.GONE);
    }

    /** Records the user's actions on the list's items (repins, comment diggs) for the batch upload. */
    protected ItemActionHelper getActionHelper() {
        if (actionHelper == null) {
            actionHelper = new ItemActionHelper(context, appData);
        }
        return actionHelper;
    }

    /**
     * Saves the article's video through the download service (bound on first use, after the
     * network check); source is the download position reported with the event.
     */
    protected void downloadVideo(Article article, String source) {
        Activity activity = getActivity();
        if (article == null || activity == null) {
            return;
        }
        if (downloadService == null) {
            pendingDownload = article;
            downloadBindRequested = true;
            VideoDownloadHelper.checkNetworkAndDownload(activity, downloadConnection);
        } else {
            downloadService.download(article);
        }
        EventHelper.RtDownloadEvent event = new EventHelper.RtDownloadEvent();
        event.mNetwork = NetworkUtils.getNetworkType(activity) == NetworkUtils.NetworkType.WIFI ? "wifi" : "4g";
        eventParamHelper.putString("download_position", source);
        event.combineMapV3(StatisticParams.downloadParams(eventParamHelper, null));
        EventReporter.report(activity, event);
    }

    /** The footer's "more" and retry ask for the next page. */
    private class ListFooter extends LoadMoreFooter {
        ListFooter(View view) {
            super(view);
        }

        @Override
        protected void onLoadMore() {
            queryData();
        }
    }

    /** Sends a labelled event of the page ("return", "change_channel") with its category. */
    protected class PageEventTracker {
        public void trackEvent(String label) {
            JSONObject params = new JSONObject();
            try {
                params.put("label", label);
                params.put("category_name", getCategoryName());
            } catch (JSONException ignored) {
            }
            EventTracker.sendEvent("category", params);
        }
    }

    /** A view made ahead of time to use as the root, or null to inflate getLayoutId. */
    protected View getViewHolder() {
        return null;
    }

    protected int getLayoutId() {
        return FeedLayoutIds.articleListLayout();
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(hostContext);
    }

    /** The list type of the queries: 1 is the feed of a category. */
    protected int getListType() {
        return 1;
    }

    protected String getCategoryName() {
        Bundle args = getArguments();
        String category = args == null ? null : args.getString("category");
        // the follow tab, the subscription page and FollowActivity give no category: they list the subscriptions
        return category == null ? CategoryManager.CATEGORY_ID_SUBSCRIPTION : category;
    }

    /** 2 lists the cells as a waterfall; the tabs don't show a refreshing spinner for it. */
    public int getListStyle() {
        return 0;
    }

    public void setMainPage(MainPageFragment mainPage) {
        this.mainPage = mainPage;
    }

    public MainPageFragment getMainPage() {
        return mainPage;
    }

    /** The page index the fragment was opened with ("current_page"). */
    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the list: loads it when nothing is loaded yet. */
    public void openArticleList() {
        if (articleItems.isEmpty() && !isRefreshing && isAdded()) {
            queryData();
        }
    }

    @Override
    public int getPageId() {
        return 2;
    }

    @Override
    public void refreshContent() {
        setRefreshType(1);
        queryNewer();
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public int getRefreshType() {
        return refreshType;
    }

    @Override
    public void onRefresh() {
        isPullingToRefresh = true;
        setRefreshType(2);
        queryNewer();
    }

    /** Shows the list's cells again, after they changed. */
    public void refreshList() {
        adapter.updateCells(articleItems);
    }

    /** Asks for the cells newer than the list's first one. */
    protected void queryNewer() {
        if (isRefreshing) {
            return;
        }
        isBlankRefresh = articleItems.isEmpty();
        startQuery(behotTime, 0L);
    }

    /** Asks for the first page, or for the cells older than the list's last one. */
    protected void queryData() {
        if (isRefreshing) {
            return;
        }
        isBlankRefresh = articleItems.isEmpty();
        startQuery(0L, articleItems.isEmpty() ? 0L : feedState.maxBehotTime);
    }

    protected void startQuery(long minBehotTime, long maxBehotTime) {
        if (context == null) {
            return;
        }
        isRefreshing = true;
        lastRequestTime = System.currentTimeMillis();
        if (refreshLayout != null && isPullingToRefresh) {
            refreshLayout.setRefreshing(true);
        }
        boolean isLogin = accountInfo != null && accountInfo.isLogin();
        ArticleQueryObj query = new ArticleQueryObj(getListType(), ++requestId, getCategoryName(),
                false, minBehotTime, maxBehotTime, PAGE_SIZE, false, isLogin, 0L);
        new ArticleQueryThread(context, queryHandler, query).start();
    }

    @Override
    public void onFeedLoaded(boolean success, ArticleQueryObj query) {
        if (query == null || query.reqId != requestId) {
            return;
        }
        isRefreshing = false;
        isPullingToRefresh = false;
        onPullRefreshComplete();
        if (!success || !isAdded()) {
            return;
        }
        List<CellRef> cells = query.data == null ? new ArrayList<CellRef>() : query.data;
        boolean refresh = query.minBehotTime > 0L || query.maxBehotTime <= 0L;
        if (refresh) {
            // newer cells go on top of the list; a clean query or the first page replaces it
            if (query.clean || query.minBehotTime <= 0L) {
                articleItems.clear();
            }
            articleItems.addAll(0, cells);
            lastRefreshTimeValue = System.currentTimeMillis();
        } else {
            articleItems.addAll(cells);
        }
        if (!articleItems.isEmpty()) {
            behotTime = Math.max(behotTime, query.topTime);
        }
        if (query.bottomTime > 0L && (!refresh || query.clean || query.minBehotTime <= 0L)) {
            feedState.maxBehotTime = query.bottomTime;
        }
        feedState.hasMore = query.hasMore;
        feedState.articles = articleItems;
        dislikeHolder = query.adsItem;
        notifyDataChanged();
    }

    protected void onPullRefreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Places the last-read marker among the list's cells, hands them to the adapter, then lets the page update what
     * shows around them.
     */
    public void notifyDataChanged() {
        markLastRead(articleItems);
        if (adapter != null) {
            adapter.updateCells(new ArrayList<>(articleItems));
        }
        clearVideoHolders();
        updateVideoState();
    }

    /** Called after the list's cells changed: a page drops the video holders that no longer apply. */
    protected void clearVideoHolders() {
    }

    /** Called after the list's cells changed: a page updates its empty view and video state. */
    protected void updateVideoState() {
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void onScrollStateChangedImpl(RecyclerView view, int newState) {
        if (adapter != null) {
            adapter.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /** Near the end of the list, asks for more when the last query said there are more. */
    protected void onScrolledImpl(RecyclerView view, int dx, int dy) {
        if (dy <= 0 || isRefreshing || !feedState.hasMore || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (last >= layoutManager.getItemCount() - 3) {
            queryData();
        }
    }

    /** Shows barText (or the string barTextId) in the notify bar; dismiss hides it after dismissDelay. */
    protected void showNotifyBar(int barTag, String barText, int barTextId, boolean dismiss, long dismissDelay,
                                 boolean postBarMessage, int tipNum) {
        if (notifyView == null) {
            return;
        }
        notifyView.setTag(barTag);
        if (barTextId > 0) {
            notifyView.setText(barTextId);
        } else {
            notifyView.setText(barText);
        }
        notifyView.setVisibility(View.VISIBLE);
        eventHandler.removeCallbacks(tipHideRunnable);
        if (dismiss) {
            eventHandler.postDelayed(tipHideRunnable, dismissDelay);
        }
    }

    /** Whether the server has more items below the list's end. */
    public boolean hasMore() {
        return feedState.hasMore;
    }

    /** A list outside a category pager is its own page; a pager's pages ask the pager. */
    public boolean isPrimaryPage() {
        return true;
    }

    /** The primary page while it is resumed and not hidden. */
    protected boolean isPrimaryVisible() {
        return isPrimaryPage() && isResumed() && !isHidden();
    }

    /** The tag of the bar the notify view showed last (0 when none). */
    protected int getBarTag() {
        Object tag = notifyView == null ? null : notifyView.getTag();
        return tag instanceof Integer ? (Integer) tag : 0;
    }

    protected void showToastMessage(int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastText(String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** The time from start to end, or 0 when either is unknown or they are out of order. */
    protected long computeDuration(long end, long start) {
        return start > 0 && end >= start ? end - start : 0L;
    }

    protected void hideNotifyBar(int barTag) {
        if (notifyView != null) {
            notifyView.setVisibility(View.GONE);
        }
    }

    /** Records how the coming refresh was asked for. */
    protected void prepareRefresh(int refreshType, boolean isAutoBarChecked) {
        setRefreshType(refreshType);
    }

    /** Brings the cell at this list index into view; a negative index leaves the list as it is. */
    protected void restoreListPosition(int position, boolean smooth) {
        if (position < 0 || recyclerView == null || adapter == null) {
            return;
        }
        int adapterPosition = position + adapter.getHeaderCount();
        if (smooth) {
            recyclerView.smoothScrollToPosition(adapterPosition);
        } else {
            recyclerView.scrollToPosition(adapterPosition);
        }
    }

    /** Hands the list's cells to the adapter and returns the index kept inside the list. */
    protected int adjustPosition(int position) {
        notifyDataChanged();
        return articleItems.isEmpty() ? -1 : Math.max(0, Math.min(position, articleItems.size() - 1));
    }

    /** Binds again count shown cells from the list index start (headers not counted). */
    protected void bindVisibleItems(int start, int offset, int count) {
        if (adapter != null && count > 0) {
            adapter.notifyItemRangeChanged(Math.max(0, start + offset + adapter.getHeaderCount()), count);
        }
    }

    /** Adds the list's header rows (tip, search) to the adapter; called on every resume. */
    public void setupHeaders() {
    }

    /** Marks the cell at index as the list's selected one (-1: none); notify rebinds the rows at once. */
    protected void setSelectedIndex(int index, boolean notify) {
        if (adapter == null) {
            return;
        }
        adapter.setCurrentIndex(index);
        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Rebinds the rows after the current layout pass, so that a changed selection shows. */
    protected void refreshSelection() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && recyclerView != null && !recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /** Before a detail page opens: the list's inline video stops unless the article is a video. */
    protected void prepareArticleOpen(CellRef cell, Article article) {
        if (article != null && !article.isVideoArticle() && videoController != null
                && !videoController.isReleased()) {
            videoController.release(true);
        }
    }

    /** Places the last-read marker among freshly loaded cells. */
    protected void markLastRead(List<CellRef> dataList) {
    }

    /** Hides the notify bar at once, dropping its pending timed hide. */
    protected void dismissTipBarNow() {
        eventHandler.removeCallbacks(tipHideRunnable);
        hideNotifyBar(getBarTag());
    }

    /** A click on the notify bar hides it. */
    protected void onNotifyBarClick(int barTag) {
        hideNotifyBar(barTag);
    }

    @Override
    public void handleMsg(Message msg) {
    }

    public boolean onBackPressed() {
        return videoController != null && videoController.onBackPressed();
    }

    /** A back press goes to the list's video first. */
    @Override
    public boolean handleBackPressed() {
        return onBackPressed();
    }

    /** Takes a cell out of the list. */
    protected void removeCell(CellRef cellRef) {
        if (cellRef != null && articleItems.remove(cellRef)) {
            notifyDataChanged();
        }
    }

    protected CellRef findCell(long groupId) {
        for (CellRef cell : articleItems) {
            if (cell.article != null && cell.article.mGroupId == groupId
                    || cell.feedQa != null && String.valueOf(groupId).equals(cell.feedQa.group_id)) {
                return cell;
            }
        }
        return null;
    }

    // ---- events ----

    /** A dislike or report hides the article's card; only a dislike flagged false keeps it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideArticle(DislikeEvent event) {
        if (event != null && event.item != null && !Boolean.FALSE.equals(event.result)) {
            CellRef cell = findCell(event.item.mGroupId);
            // a disliked question's cell leaves the feed's cache too, so that the next start doesn't show it
            if (cell != null && cell.feedQa != null && hostContext != null) {
                ArticleCache.getInstance(hostContext).queueCellDeletion(cell.cellType, cell.cellKey, cell.category_name, cell.listName);
            }
            removeCell(cell);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddorDeleteDebug(DebugToggleEvent event) {
        notifyAdapterChanged();
    }

    /** A new font size lays the cells out again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChange(MineState state) {
        if (state != null && state.isFontSizeChanged()) {
            notifyAdapterChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateArticleViewHolder(ArticleUpdateEvent event) {
        if (event != null && event.article != null && findCell(event.article.mGroupId) != null) {
            notifyAdapterChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ViewTimeRecord record) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserActionEvent(UserActionEvent event) {
        if (event != null && event.source != this && findCell(event.groupId) != null) {
            notifyAdapterChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCommentUpdatedEvent(CommentUpdatedEvent event) {
        notifyAdapterChanged();
    }

    /** A count of 0 or more is absolute; a negative one applies the change to the shown count. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentUpdatedEvent(CommentListCountUpdatedEvent event) {
        if (adapter == null || event == null) {
            return;
        }
        Article article = adapter.findArticle(event.getGroupId());
        if (article != null) {
            int count = event.getNewCount() >= 0 ? event.getNewCount() : article.mCommentCount + event.getChangeCount();
            adapter.updateCommentCount(event.getGroupId(), count);
        }
    }

    // ---- FeedItemActionListener ----

    @Override
    public void onItemClicked(CellRef cellRef) {
        onItemDetailOpen(cellRef, null, null);
    }

    /** A #topic link or a topic card opens the topic's page. */
    @Override
    public void onTopicClick(BuzzTopic topic, Bundle extr) {
        // a card's #topic link opens the topic's page
        com.ss.android.article.community.topic.CommunityTopicNavigator.INSTANCE.launchTopicArticleList(this, topic,
                new EventParams(eventParamHelper, ArticleListFragment.class.getName()));
    }

    /** A card's footer ("more of this card") was tapped. */
    @Override
    public void onItemMoreClick(CellRef cellRef, View anchor) {
        onCardClick(cellRef, anchor);
    }

    /** Whether the list holds the user's own posts: its cards then offer the own-post menu (share, delete). */
    public boolean isMyPostList() {
        return false;
    }

    /** A list whose cards load more of themselves does it here. */
    public void onCardClick(CellRef cell, View v) {
    }

    /** A card's save icon saves the cell's video. */
    @Override
    public void onSaveVideo(CellRef cellRef) {
        onFavorClick(cellRef);
    }

    public void onFavorClick(CellRef cellRef) {
        if (cellRef != null) {
            downloadVideo(cellRef.article, "list");
        }
    }

    /** Opens the cell's article page. */
    @Override
    public void onItemDetailOpen(CellRef cellRef, View anchor, Bundle extr) {
        openItem(cellRef, anchor, false, extr);
    }

    /** A card of several items (its cell has none of its own) hands on its cell; onItemClick opens the tapped item. */
    private void openItem(CellRef cellRef, View anchor, boolean atComments, Bundle extr) {
        if (cellRef == null || getActivity() == null) {
            return;
        }
        if (cellRef.article != null) {
            cellRef.article.mReadTimestamp = System.currentTimeMillis();
            onArticleRead(cellRef.article);
        }
        onItemClick(articleItems.indexOf(cellRef), cellRef, anchor, atComments, extr);
    }

    /** Opens the cell's page (a list that opens its cells' pages otherwise overrides it); position is the cell's index. */
    protected void onItemClick(int position, CellRef cell, View view, boolean isVideoComment,
            Bundle extraBundle) {
        if (cell.article == null) {
            return;
        }
        EventParams params = new EventParams(eventParamHelper, ArticleListFragment.class.getName());
        params.putString("log_pb", cell.article.mLogPb);
        ArticleDetailLauncher.INSTANCE.startDetailForResult(this, 110, cell, getListType(), params, isVideoComment, extraBundle, null);
    }

    /** A click on a card's comment icon or hot comment opens the cell's page at its comments. */
    @Override
    public void onItemLikeChanged(CellRef cellRef, View view, boolean liked) {
        openItem(cellRef, view, true, null);
    }

    @Override
    public void onItemShare(CellRef cellRef, View view, DetailActionInfo extra) {
        if (cellRef == null || cellRef.article == null || !(getActivity() instanceof AbsActivity)) {
            return;
        }
        ArticleShareHelper shareHelper = new ArticleShareHelper((AbsActivity) getActivity(), eventParamHelper, getActionHelper(), 200);
        shareHelper.setArticle(cellRef.article);
        shareHelper.showActionMenu(cellRef.article, extra);
    }

    /** A disliked cell leaves the list. */
    @Override
    public void onItemDislike(CellRef cellRef, View view, boolean dislike, String actionSource) {
        if (dislike) {
            removeCell(cellRef);
        }
    }

    /** The recalled article's card (ArticleCard, its only caller) was tapped: its article, already out of the list, opens. */
    @Override
    public void onItemDeleted(CellRef cellRef) {
        onItemClicked(cellRef);
    }

    /** A card's cover or Share tap: the share panel with the given target. */
    @Override
    public void onItemReport(CellRef cellRef, View view, DetailActionInfo detailActionInfo) {
        onItemShare(cellRef, view, detailActionInfo);
    }

    /** A card's follow button follows or unfollows the article's source (the button, when given, shows the new state). */
    @Override
    public void bindDetailAction(final Article article, final DetailActionItemView followView) {
        if (article == null || article.mSubscribeItem == null) {
            return;
        }
        final boolean follow = article.mUserSubscription != 1;
        setFollowed(article, followView, follow);
        SubscribeManager.getInstance().updateSubscription(follow, article.mSubscribeItem, new SubscribeCallbacks.ToggleCallback() {
            @Override
            public void onResult(boolean success, long id, boolean subscribed) {
                setFollowed(article, followView, subscribed);
            }
        });
    }

    private void setFollowed(Article article, DetailActionItemView followView, boolean followed) {
        article.mUserSubscription = followed ? 1 : 0;
        if (followView != null) {
            followView.setSelected(followed);
            followView.setText(followView.getContext().getString(followed
                    ? com.ss.android.R.string.subscribe_following : com.ss.android.R.string.subscribe_follow));
        }
    }

    /** The topic tip card's tap opens its topic's page; the topic guide's (over an article's card) the article's first topic's. */
    @Override
    public void onItemTagClick(CellRef cellRef, View anchor, String tag) {
        if (cellRef != null && cellRef.topicItems != null && !cellRef.topicItems.isEmpty()) {
            TopicTipInfo info = cellRef.topicItems.get(0);
            onTopicClick(new BuzzTopic(info.id, info.name, info.description), null);
        } else if (cellRef != null && cellRef.article != null && cellRef.article.hasTopics()) {
            onTopicClick(cellRef.article.mTopicList.get(0), null);
        }
    }

    /** A card's pop icon: an ad's (type 5) lists the ad's dislike reasons, whose pick drops it; a question's (204) its dislike reasons, as an article's. */
    @Override
    public void onItemImpression(final CellRef cellRef, View anchor, int cellPosition, EventParams extraParams) {
        if (cellPosition == 5 && cellRef != null && cellRef.adInfo != null && getActivity() != null) {
            DislikeManager.getInstance().reportDislike(cellRef.adInfo, getActivity());
            DislikeManager.getInstance().showDislikeDialog(getActivity(), cellRef.adInfo, new DislikeCallback<StatisticItem>() {
                @Override
                public void onSubmit(List<? extends StatisticItem> items) {
                    removeCell(cellRef);
                }

                @Override
                public void onItemClick(StatisticItem item) {
                }

                @Override
                public void onItemDismiss(StatisticItem item) {
                }
            });
        } else if (cellPosition == 204 && cellRef != null && cellRef.feedQa != null && getActivity() instanceof AbsActivity) {
            // a question's dislike goes as an article's (its reasons, then batch action 9), with the question's group
            ArticleShareHelper shareHelper = new ArticleShareHelper((AbsActivity) getActivity(), eventParamHelper, getActionHelper(), 1);
            shareHelper.setArticle(new Article(WendaUtils.parseLong(cellRef.feedQa.group_id), 0, 0));
            shareHelper.showDislike(getActivity());
        }
    }

    @Override
    public void bindActions(View adActionButton, ArticleAd ad, boolean showCardDownloadGuide,
                            boolean showDownloadIcon, VideoDetailHost.ProgressListener listener,
                            View.OnClickListener listener2, View.OnClickListener listener3,
                            View.OnClickListener listener4) {
    }

    /** A like on the hot comment a card shows (diggView is the like button). */
    @Override
    public boolean onItemSwipeIntercept(FeedItemCard card, CellRef cellRef, View contentView, View deleteView,
                                        boolean hasNext, boolean isFirstItem) {
        return onGodCommentDigg(card, cellRef, contentView, deleteView, hasNext, isFirstItem);
    }

    /** Returns whether the like was taken; a plain list takes none. */
    public boolean onGodCommentDigg(FeedItemCard itemView, CellRef cell, View diggView,
            View labelView, boolean useCache, boolean isOnTop) {
        return false;
    }

    /**
     * A card's like (isDigg true) or bury tap toggles it on the card's like and bury views and sends it, as the
     * article page does; a call whose last argument is true is a question, answered false.
     */
    @Override
    public boolean canSwipeItem(FeedItemCard cardRef, CellRef item, View diggView, View buryView,
                                boolean isDigg, boolean question) {
        if (question || item == null || item.article == null || diggView == null && buryView == null) {
            return false;
        }
        ArticleDiggHelper diggHelper = new ArticleDiggHelper(diggView != null ? diggView.getContext() : buryView.getContext());
        diggHelper.setBatchActionHelper(getActionHelper());
        // a card whose bar has no bury view of its own passes its like view for both
        diggHelper.setViews(diggView, null, buryView == diggView ? null : buryView, null, null);
        diggHelper.setArticle(item.article);
        return isDigg ? diggHelper.toggleDigg(true, false) : diggHelper.toggleBury(true);
    }

    /** A card was bound: label is its view that the list's floating tip may cover. */
    @Override
    public void onItemSwipe(FeedItemHolder holder, CellRef cellRef, View contentView, View deleteView,
                            boolean collapseMenu, boolean fullSwipe) {
        onFeedItemBind(holder, cellRef, contentView, deleteView, collapseMenu, fullSwipe);
    }

    public void onFeedItemBind(FeedItemHolder itemHolder, CellRef cellRef, View label,
            View v, boolean isOnTop, boolean useBackup) {
    }

    /** A feed ad card came into sight: its show is reported (once an ad) and tracked. */
    @Override
    public void onAdBound(ArticleAd ad) {
        AdEventLogger.reportAdShow(getContext(), ad, "embeded_ad");
    }

    @Override
    public void onArticleRead(Article article) {
        notifyAdapterChanged();
    }

    @Override
    public StatisticParam getEventLogger() {
        return null;
    }

    @Override
    public EventParams getEventParamHelper() {
        return eventParamHelper;
    }

    @Override
    public boolean isFeedVisible() {
        return isResumed() && !isHidden();
    }

    /** The cells picked in a batch selection (the adapter checks them in delete mode); none here. */
    @Override
    public ArrayList<CellRef> getVisibleItems() {
        return null;
    }
}
