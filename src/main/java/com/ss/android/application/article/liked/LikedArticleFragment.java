/*
 * Shows the user's liked articles as a paged feed, lets them multi-select and unlike items, and
 * reports usage analytics. Loading runs from onResume or scrolling through queryData, which starts
 * an ArticleQueryThread with loadCallback; onFeedLoaded then takes the result, merges it into
 * articleItems and moves feedState's paging cursor. In edit mode, clicks fill selectedItems, and
 * deleteSelectedItems removes those items, clears their liked flag and sets the activity result.
 * Opening a detail screen records the cell in selectedItem and the static LikedStatus, so
 * onActivityResult can drop the item if LikedStatus.liked comes back false. appData's last deep
 * link time acts as a change stamp: edits bump it, and onResume reloads when it differs from
 * lastUserChange.
 */
package com.ss.android.application.article.liked;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseDbHelper;
import com.ss.android.application.app.event.TaskEvent;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.launch.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQueryObj;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.FeedLoadListener;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.wenda.utils.WendaUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LikedArticleFragment extends ArticleListFragment implements FeedItemActionListener, FeedLoadListener {

    /**
     * When true, item clicks toggle selection instead of opening the detail screen.
     */
    private boolean editMode;
    private CategoryItem favorCategory;
    private TextView deleteView;
    protected TextView goHomeView;
    private View deleteShadowView;
    /**
     * Null until the first edit-mode click creates it; clearSelection empties it and sets it back
     * to null.
     */
    private ArrayList<CellRef> selectedItems;
    /**
     * 1 after an item is opened in detail, reset to 0 at the end of onResume; while it is 1,
     * onResume skips its auto refresh and onActivityResult may drop the opened item.
     */
    private int clickState;

    protected String tag;
    /**
     * Incremented by each query; onFeedLoaded ignores any result whose reqId differs, so only the
     * newest request's response is applied.
     */
    protected int requestId;
    protected View emptyView;

    /**
     * Last seen value of appData's deep link time stamp; a mismatch in onResume triggers a reload.
     */
    protected long lastUserChange = -1;
    /**
     * True means the next query replaces the whole list; false means it pages further and appends.
     */
    protected boolean refreshFromTop = true;
    /**
     * Ensures only the first query made on an empty list is flagged as a first load.
     */
    private boolean firstEmpty = true;
    /**
     * Repin time to scroll near after the next load result; -1 means none, and each load result
     * resets it.
     */
    private long repinTargetTime = -1;
    /**
     * Dark mode value at the last load; a change seen in onResume forces a reload.
     */
    private boolean flagFromSetting = false;

    /**
     * Handler given to every ArticleQueryThread, built around this fragment as its
     * FeedLoadListener.
     */
    protected final FeedHandler loadCallback = new FeedHandler(this);

    /**
     * The cell last opened in detail; onActivityResult removes it if it was unliked there.
     */
    public CellRef selectedItem;

    private StatisticParam listEvent;
    private ArticleEvents.VideoSliceBaseEvent defaultEvent;
    private ArticleEvents.VideoSliceEvent viewEvent;
    private ArticleEvents.VideoSliceBaseEvent sourceEvent;

    /**
     * Reused across deletes as the activity result that carries the unliked item ids.
     */
    private Intent resultIntent = new Intent();

    /**
     * Set on resume and read on pause; reset to 0 after reporting, so a second pause without a
     * resume reports nothing.
     */
    private long enterTime;
    /**
     * Enter event, reported once on the first load that leaves the list non-empty.
     */
    private ArticleEvents.StreamEnterEvent contentEvent;
    private String detailSource;
    /**
     * Starts at -1 so the first scroll state is always forwarded to the adapter.
     */
    private int lastScrollState = -1;

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.likes_article_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Pull-to-refresh is turned off; loads start only from code.
        refreshLayout.setEnabled(false);

        emptyView = root.findViewById(com.ss.android.article.pagenewark.R.id.empty_text_view);
        goHomeView = (TextView) root.findViewById(com.ss.android.article.pagenewark.R.id.likes_start_go_home);

        deleteView = (TextView) root.findViewById(com.ss.android.article.pagenewark.R.id.bottom_delete);
        deleteShadowView = root.findViewById(com.ss.android.article.pagenewark.R.id.bottom_delete_shadow);

        rootView = root;

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = bundle.getString("tag");
            detailSource = bundle.getString("detail_source");
            bundle.getString("enterby");
        }

        // Falls back to "news" when no tag argument is given.
        if (StringUtils.isEmpty(tag)) {
            tag = "news";
        }
        adapter.setRepinMode(true);
        isRefreshing = false;

        // Records the current dark mode so onResume can detect a theme change.
        flagFromSetting = themeSettings.isDarkMode();

        setClickSource("click_likes_page_list", false);

        eventParams.put("comment_click_by", "click_other");

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedItems();
            }
        });
        goHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportGoHomeClick();
                finishWithResult();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setSelectedIndex(-1, false);
        long lastDeepLinkTime = appData.getLastDeepLinkTime();
        // Reloads only when no load is in flight, the stamp or theme changed, and we are not
        // returning from an opened item, where onActivityResult handles the list instead.
        if (!isRefreshing && (lastDeepLinkTime != lastUserChange || flagFromSetting != themeSettings.isDarkMode()) && clickState != 1) {
            lastUserChange = lastDeepLinkTime;
            refreshFromTop = true;
            flagFromSetting = themeSettings.isDarkMode();
            setRefreshType(2);
            // The query runs 50 ms later on the list's message queue rather than inside onResume.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryData();
                }
            }, 50);
        }
        enterTime = System.currentTimeMillis();
        clickState = 0;
        selectedItem = null;
        // Resets the shared status so a stale unlike from an earlier detail visit is not applied
        // again.
        LikedStatus.groupId = 0;
        LikedStatus.liked = true;

        refreshSelection();
    }

    @Override
    public void onPause() {
        super.onPause();

        reportStayTime();
        adapter.onSelectionStateChanged(1);
    }

    private void reportStayTime() {
        if (enterTime > 0) {
            // Elapsed time is clamped at 0 and reported in seconds, e.g. 4500 ms becomes 4.5.
            long dur = System.currentTimeMillis() - enterTime;
            if(dur < 0) dur = 0;
            ArticleEvents.StreamStayEvent stayEvent = new ArticleEvents.StreamStayEvent();
            stayEvent.combineEvent(getSourceParam(), getViewParam(true));
            stayEvent.mStayTime = dur / 1000.0;

            EventReporter.report(
                    getContext().getApplicationContext(), stayEvent);

            // The same stay event is sent both as a v1 event and as its v3 form.
            EventReporter.report(
                    getContext().getApplicationContext(), stayEvent.toV3(eventParams));
        }
        enterTime = 0;
    }

    @Override
    protected int getListType() {
        // List type 9 is also the key under which this feed's state is stored in appData.
        return 9;
    }

    public CategoryItem getCategory() {
        if (favorCategory == null) {
            favorCategory = new CategoryItem("__favor__", getString(com.ss.android.R.string.title_favorite));
        }
        return favorCategory;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        adapter.setListMode(editMode);
        adapter.setSelectMode(editMode);
        // Bumping the stamp makes the next onResume see a change and reload the list.
        appData.setLastDeepLinkTime(System.currentTimeMillis());
        // Leaving edit mode discards any selection.
        if (!editMode && selectedItems != null) {
            clearSelection();
        }
    }

    public void setDeleteViewsVisible(boolean visible) {
        ViewUtils.setVisibility(deleteView, visible ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(deleteShadowView, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            adapter.setListMode(false);
            // Hiding also bumps the stamp, so showing the page again after a resume reloads it.
            appData.setLastDeepLinkTime(System.currentTimeMillis());
        }
    }

    public void onItemAction(int i) {
        // no op-ed;
    }

    public boolean onMoreActionClick(FeedItemCard itemView, CellRef item, View dislikeView, View cell, boolean isShare,
            boolean isDownload) {
        return false;
    }

    public void onItemLongClick(CellRef itemView, View cell) {
        // no op-ed;
    }

    @Override
    protected void onItemClick(int position, CellRef itemData, View cell, boolean fromTts,
            Bundle extraInfo) {

        if (editMode) {
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }

            // Membership is tested by cellKey, and each click toggles the cell in or out of the
            // selection.
            boolean isSelected = false;
            for (CellRef item : selectedItems) {
                if (item.cellKey.equals(itemData.cellKey)) {
                    isSelected = true;
                    break;
                }
            }

            if (isSelected) {
                selectedItems.remove(itemData);
            } else {
                selectedItems.add(itemData);
            }

            CheckBox checkBox = (CheckBox) cell.findViewById(com.ss.android.article.pagenewark.R.id.delete_check);
            // The checkbox shows the new state, the opposite of the state before the click.
            checkBox.setChecked(!isSelected);

            return;
        }

        if (articleItems.isEmpty()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (itemData == null) {
            return;
        }

        // Saves the current list and clicked offset in appData under list type 9 before leaving
        // the page.
        feedState.offset = position;
        feedState.articles = articleItems;
        appData.setFeedState(feedState, 9, null);

        clickState = 1;

        // The position is bounds-checked; an out-of-range position leaves selectedItem null and
        // the group id 0.
        selectedItem = position >= 0 && position < articleItems.size() ? articleItems.get(position) : null;
        Article selectedArticle = selectedItem == null ? null : selectedItem.article;
        LikedStatus.groupId = selectedArticle == null ? 0 : selectedArticle.mGroupId;
        LikedStatus.liked = true;
        // Items whose group source is 10 or 9 open through WendaUtils instead of the detail
        // launcher.
        if (itemData.article != null && itemData.article.mGroupSource == 10) {
            WendaUtils.openAdSchema(itemData, activity);
            return;
        }
        if (itemData.article != null && itemData.article.mGroupSource == 9) {
            WendaUtils.openAdSchemaAgain(itemData, activity);
            return;
        }
        openArticleDetail(itemData, activity, fromTts);
    }

    private void openArticleDetail(CellRef itemData, Context activity, boolean fromTts) {
        if (!(itemData == null || activity == null)) {
            // Copies the fragment's event params, so adding log_pb does not change the shared map.
            EventParams eventParams = new EventParams(this.eventParams, LikedArticleFragment.class.getName());
            if (itemData.article != null) {
                eventParams.put("log_pb", itemData.article.mLogPb);
            }
            // Request code 110 is the one onActivityResult checks.
            ArticleDetailLauncher.INSTANCE.startDetailForResult(this, 110, itemData, getListType(), eventParams, fromTts);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 110) {
            // the opened item is no longer liked: drop it from the list
            if (clickState == 1 && !LikedStatus.liked) {
                articleItems.remove(selectedItem);
                adapter.updateCells(articleItems);
                cancelDigg(selectedItem);
            }
            switch (resultCode) {
                case Activity.RESULT_OK:
                    FeedState feedState = appData.getFeedState(9, null);
                    if (feedState == null) {
                        break;
                    }
                    // If the list changed since the last load, the stored feed's top time becomes
                    // the repin target, so the next load scrolls near it.
                    if (appData.getLastDeepLinkTime() != lastUserChange) {
                        repinTargetTime = feedState.topTime;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void queryData() {
        boolean isFirstLoad = false;

        if (articleItems.isEmpty()) {
            refreshFromTop = true;
            if (firstEmpty) {
                firstEmpty = false;
                isFirstLoad = true;
            }
        }

        // Cache only is used when offline, or when paging further and the server reported no more
        // items.
        boolean loadCache = !NetworkUtils.isNetworkAvailable(context) || (!refreshFromTop && !feedState.hasMore);

        // When paging further from cache and the feed is not clean, nothing can be loaded, so the
        // spinner stops and the call returns.
        if (!refreshFromTop && loadCache && !feedState.clean) {
            refreshLayout.setRefreshing(false);
            return;
        }
        long maxBehotTime = 0;
        long minBehotTim = 0;

        // Paging further needs a positive maxBehotTime cursor; without one, paging stops by
        // marking the feed as having no more items.
        if (!refreshFromTop) {
            if (!articleItems.isEmpty()) {
                maxBehotTime = feedState.maxBehotTime;
                CellRef cellRef = articleItems.get(articleItems.size() - 1);
                // The last cell's behot time gives the lower bound sent with the request.
                minBehotTim = cellRef != null ? cellRef.behotTime : 0;
            }
            if (maxBehotTime <= 0) {
                feedState.hasMore = false;
                feedState.clean = false;
                return;
            }
        }

        requestId++;
        isRefreshing = true;
        emptyView.setVisibility(View.GONE);
        goHomeView.setVisibility(View.GONE);

        // The footer spinner shows only when appending to an existing list.
        if (articleItems.isEmpty() || refreshFromTop) {
            if (footerView != null) {
                footerView.hideLoading();
            }
        } else if (footerView != null) {
            footerView.showLoading();
        }

        if (refreshFromTop) {
            refreshLayout.setRefreshing(true);
        }

        reportRefreshEvent();

        // Asks for 16 items, starting from the cursors computed above.
        ArticleQueryObj queryObj =
                new ArticleQueryObj(getListType(), requestId, loadCache, 0, maxBehotTime, 16, isFirstLoad, false,
                        minBehotTim);
        ArticleQueryThread thread = new ArticleQueryThread(this.context, loadCallback, queryObj);
        thread.start();
    }

    private void reportRefreshEvent() {
        String refreshBy = null;
        // Types 2, 5 and 6 map to Auto, Pull Down and Load More; any other type reports nothing
        // and is left as it is.
        if (getRefreshType() == 2) {
            refreshBy = "Auto";
        } else if (getRefreshType() == 5) {
            refreshBy = "Pull Down";
        } else if (getRefreshType() == 6) {
            refreshBy = "Load More";
        }

        if (!StringUtils.isEmpty(refreshBy)) {
            StatisticEvent event;
            if (getRefreshType() == 6) {
                event = new ArticleEvents.StreamLoadmoreEvent();
                event.combineEvent(getEventLogger());
            } else {
                ArticleEvents.StreamRefreshEvent refreshEvent = new ArticleEvents.StreamRefreshEvent();
                refreshEvent.combineEvent(getEventLogger());
                refreshEvent.mStreamRefreshBy = refreshBy;
                event = refreshEvent;
            }

            EventReporter.report(getActivity(), event);

            // The cast relies on toV3 returning a CategoryRefreshEvent for both event kinds.
            EventHelper.CategoryRefreshEvent categoryRefreshEvent = (EventHelper.CategoryRefreshEvent) event.toV3(eventParams);
            EventReporter.report(getActivity(), categoryRefreshEvent);
            if ("loadmore".equals(categoryRefreshEvent.mRefreshType)) {
                EventReporter.report(getActivity(), new EventHelper.StreamLoadmoreV1Event());
            }
            // Resetting the type keeps the same refresh from being reported again by a later
            // query.
            setRefreshType(0);
        }
    }

    @Override
    public void onFeedLoaded(boolean isSuccess, ArticleQueryObj ret) {
        if (!isViewValid()) {
            return;
        }

        // Drops results from superseded requests; only the latest requestId is applied.
        if (ret == null || ret.reqId != requestId) {
            return;
        }

        if (footerView != null) {
            footerView.hideLoading();
        }
        isRefreshing = false;

        if (!isSuccess) {
            showToastText(getString(NetworkErrorReporter.getErrorTipRes(ret.error)));
            // On failure, a pending top refresh is ended and the current list is kept.
            if (refreshFromTop) {
                onPullRefreshComplete();
                refreshFromTop = false;
            }
            notifyDataChanged();
            if (!articleItems.isEmpty()) {
                scrollToRepinTarget();
            }
            repinTargetTime = -1;
            return;
        }

        boolean hasNewData = false;
        boolean needSilentRefresh = false;

        List<CellRef> data = ret.data;
        if (refreshFromTop) {
            feedState.maxBehotTime = 0;
            // A top refresh replaces the list, so merging against the now empty list keeps all
            // returned cells.
            articleItems.clear();
            data = ArticleListUtils.mergeFeeds(articleItems, data);

            refreshFromTop = false;

            if (!ret.fetchLocal) {
                feedState.hasMore = ret.hasMore;
            }

            if (data.isEmpty()) {
                feedState.clean = false;
            }

            // A network request that was answered from local data first is followed by a silent
            // network reload at the end.
            if (!ret.fetchLocal && ret.tryLocalFirst && ret.dataFromLocal) {
                needSilentRefresh = true;
            }

            dislikeHolder = ret.adsItem;

            onPullRefreshComplete();
            hasNewData = true;
        } else {
            if (!ret.fetchLocal) {
                feedState.hasMore = ret.hasMore;
            }
            data = ArticleListUtils.mergeFeeds(articleItems, data);
            if (data.isEmpty()) {
                if (ret.fetchLocal) {
                    feedState.clean = false;
                }
            } else {
                // Any new page marks the feed clean; an empty page clears that only when it came
                // from the local store.
                feedState.clean = true;
            }
        }

        if (!data.isEmpty()) {
            articleItems.addAll(data);
        }

        // The cursor only moves back in time: a positive ret.cursor below the current value (or
        // any positive cursor when unset) is taken, otherwise it steps down by 1, floored at 0.
        // E.g. 1000 with cursor 800 gives 800; 1000 with cursor 0 gives 999; 0 with cursor 0 stays
        // 0, which makes the next page request stop paging.
        if (ret.cursor > 0 && (feedState.maxBehotTime <= 0 || feedState.maxBehotTime > ret.cursor)) {
            feedState.maxBehotTime = ret.cursor;
        } else {
            feedState.maxBehotTime = Math.max(0, feedState.maxBehotTime - 1);
        }

        notifyDataChanged();

        if (!articleItems.isEmpty()) {
            // Scrolls to the repin target if one is set, else to the top after fresh data.
            if (!scrollToRepinTarget() && hasNewData) {
                recyclerView.scrollToPosition(0);
            }
            if (contentEvent == null) {
                contentEvent = new ArticleEvents.StreamEnterEvent();
                contentEvent.combineEvent(getEventLogger());

                EventReporter.report(getActivity(), contentEvent);

                EventReporter.report(getContext().getApplicationContext(), contentEvent.toV3(eventParams));
            }
        }
        repinTargetTime = -1;

        // 用于静默刷新
        if (needSilentRefresh && NetworkUtils.isNetworkAvailable(context)) {
            refreshFromTop = true;
            queryData();
        }
    }

    private boolean scrollToRepinTarget() {
        // Picks the cell whose repin time is nearest the target, keeping the earlier one on ties.
        // E.g. target 500 and times 900, 520, 100 give index 1, with offset 20; the adapter's
        // header count is then added to get the list position.
        if (repinTargetTime > 0) {
            int pos = -1;
            long lowestOffset = Long.MAX_VALUE;
            for (int i = 0; i < articleItems.size(); i++) {
                CellRef cellRef = articleItems.get(i);
                if (cellRef != null && cellRef.article != null) {
                    long offset = Math.abs(repinTargetTime - cellRef.article.mUserRepinTime);
                    if (lowestOffset > offset) {
                        lowestOffset = offset;
                        pos = i;
                    }
                }
            }

            int headerCount = adapter.getHeaderCount();

            int finalPos = pos + headerCount;

            recyclerView.scrollToPosition(finalPos);

            return true;
        }
        return false;
    }

    @Override
    public StatisticParam getEventLogger() {
        // Built once from the source and view params, then reused.
        if (listEvent == null) {
            ArticleEvents.LogPbEvent event = new ArticleEvents.LogPbEvent();
            event.combineEvent(getSourceParam(), getViewParam(true));

            listEvent = event;
        }
        return listEvent;
    }

    @Override
    public ArrayList<CellRef> getVisibleItems() {
        // Returns the edit-mode selection, which is null when nothing is selected.
        return selectedItems;
    }

    public StatisticParam getSourceParam() {
        // Built once from the detail_source argument, parsed as JSON.
        if (defaultEvent == null) {
            ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
            event.combineJsonObject(detailSource);

            defaultEvent = event;
        }
        return defaultEvent;
    }

    public StatisticParam getViewParam(boolean view) {
        // Two cached variants: the view one sets view and tab, the other only the source.
        if (view) {
            if (viewEvent == null) {
                ArticleEvents.VideoSliceEvent event = new ArticleEvents.VideoSliceEvent();
                event.mView = "click_likes_page_list";
                event.mViewTab = "Me";

                viewEvent = event;
            }
            return viewEvent;
        } else {
            if (sourceEvent == null) {
                ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
                event.mSource = "click_likes_page_list";

                sourceEvent = event;
            }
            return sourceEvent;
        }
    }

    @Override
    protected void updateVideoState() {
        // Shows the empty text and go-home link whenever the list is empty, and reports each time
        // they are shown.
        if (articleItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            goHomeView.setVisibility(View.VISIBLE);
            reportEmptyShown();
        } else {
            emptyView.setVisibility(View.GONE);
            goHomeView.setVisibility(View.GONE);
        }

        updateEmptyState(false);
    }

    public void updateEmptyState(boolean force) {
        FragmentActivity activity = getActivity();
        // Only a LikedActivity host has an edit button to update.
        if (activity == null || !(activity instanceof LikedActivity)) {
            return;
        }

        // Skipped while hidden unless forced; the button is enabled only when the list has items.
        if (!force && isHidden()) {
            return;
        }

        ((LikedActivity) activity).updateEditButton(!articleItems.isEmpty(), force);
    }

    protected boolean shouldRefreshOnShow(boolean show) {
        return false;
    }

    protected void initHeaderView() {}

    protected boolean isCacheEnabled() {
        return false;
    }

    private void deleteSelectedItems() {
        if (selectedItems != null && selectedItems.size() > 0) {
            // Removes the selection from the list first, then updates each article's like state.
            articleItems.removeAll(selectedItems);
            notifyDataChanged();

            int count = selectedItems.size();
            // Ids are indexed by selection position; entries for cells without an article stay 0.
            long[] undiggIds = new long[count];
            ArrayList<SpipeItem> articles = new ArrayList<>();
            CellRef cellRef;
            Article article;
            for (int i = 0; i < selectedItems.size(); i++) {
                cellRef = selectedItems.get(i);
                article = cellRef.article;
                if (article != null) {
                    articles.add(article);
                    // The like count drops by one, floored at 0.
                    article.mDiggCount--;
                    if (article.mDiggCount < 0) {
                        article.mDiggCount = 0;
                    }
                    undiggIds[i] = article.mItemId;
                }
                cancelDigg(cellRef);
            }

            if (articles.size() > 0) {
                // Action 21 is applied to all selected articles in one batch.
                getActionHelper().handleBatchAction(21, articles);
            }

            // The host activity returns the unliked ids with RESULT_OK.
            resultIntent.putExtra("ext_undig_id_list", undiggIds);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);

            clearSelection();

            if (getActivity() instanceof LikedActivity) {
                ((LikedActivity) getActivity()).setEditMode(false);
            }

            try {
                // The plural message uses count both to pick the form and as its argument.
                String tips = context.getResources().getQuantityString(com.ss.android.R.plurals.favor_deleted, count, count);
                Snackbar.make(rootView, tips, Snackbar.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            reportDeleteCount(count);

            // If the server has more items, a page is loaded to refill the space left by the
            // removed rows.
            if (feedState.hasMore) {
                adapter.onSelectionStateChanged(2);
                setRefreshType(6);
                queryData();
            }
        }
    }

    private void finishWithResult() {
        // Posts a TaskEvent of type 0, then closes the host with result code 3290.
        TaskEvent taskEvent = new TaskEvent();
        taskEvent.type = 0;
        EventBus.getDefault().post(taskEvent);
        getActivity().setResult(3290);
        getActivity().finish();
    }

    /**
     * Callers must ensure selectedItems is non-null.
     */
    private void clearSelection() {
        selectedItems.clear();
        selectedItems = null;
    }

    private void cancelDigg(CellRef cellRef) {
        if (cellRef == null) {
            return;
        }
        Article article = cellRef.article;
        // Acts only on articles still marked as liked, so repeated calls are harmless.
        if (article == null || !article.mUserDigg) {
            return;
        }

        article.mUserDigg = false;
        // The cleared flag is persisted only when the DB helper for the item type is an
        // ArticleCache.
        BaseDbHelper basedao = AppData.getInstance().getDbHelper(article.mItemType);
        if (ArticleCache.class.isInstance(basedao)) {
            ArticleCache articleCache = (ArticleCache) basedao;
            articleCache.saveArticle(article);
        }
    }

    @Override
    protected void onScrollStateChangedImpl(RecyclerView recyclerView, int newState) {
        super.onScrollStateChangedImpl(recyclerView, newState);

        // Forwards only real changes of scroll state to the adapter.
        if (lastScrollState != newState) {
            lastScrollState = newState;
            adapter.onSelectionStateChanged(newState);
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (isRefreshing || articleItems.isEmpty()) {
                return;
            }
            int count = layoutManager.getItemCount();

            // last visible item idx
            int lastVisibleIdx = LayoutManagerUtils.findLastVisiblePosition(layoutManager);
            int firstVisibleIdx = LayoutManagerUtils.findFirstVisibleItemPosition(layoutManager);
            int visibleCount = lastVisibleIdx - firstVisibleIdx + 1;

            // Near the tail when the first visible index reaches count - visibleCount - 1. E.g. 20
            // items with 15..19 visible give 20 - 5 - 1 = 14 <= 15, so the next page loads if the
            // server has more.
            boolean atTail = (count - visibleCount - 1) <= firstVisibleIdx;
            if (atTail && count > 1 && feedState.hasMore) {
                setRefreshType(6);
                queryData();
            }
        }
    }

    @Override
    protected void onScrolledImpl(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolledImpl(recyclerView, dx, dy);
    }

    public void reportDeleteCount(int count) {
        ArticleEvents.ArticleCancelDiggV2Event event = new ArticleEvents.ArticleCancelDiggV2Event();
        event.count = count;

        event.combineEvent(getEventLogger());
        EventReporter.report(context, event);

        // The action position is added to the shared eventParams and stays there for later v3
        // events.
        eventParams.put("action_position", "likes_page_list");
        EventReporter.report(context, event.toV3(eventParams));
    }

    public void reportEmptyShown() {
        EventHelper.BlankPageGuideLinkShowEvent event = new EventHelper.BlankPageGuideLinkShowEvent();
        // Shares the position key with reportGoHomeClick, so show and click events can be matched.
        event.position = "likes_page_list";

        EventReporter.report(context, event);
    }

    public void reportGoHomeClick() {
        EventHelper.BlankPageGuideLinkClickEvent event = new EventHelper.BlankPageGuideLinkClickEvent();
        event.position = "likes_page_list";

        EventReporter.report(context, event);
    }

}
