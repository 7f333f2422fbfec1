/*
 * Shows the user's reading history as a paged list, with an edit mode for deleting selected
 * entries, a confirmed clear-all that calls the server, and analytics events throughout. queryData
 * works out a cursor from feedState and the last item, tags the query with a new pageIndex, and
 * starts an ArticleQueryThread with the FeedHandler built around this fragment. onFeedLoaded
 * accepts only the result whose reqId matches, merges it into the inherited articleItems and moves
 * the feedState cursors. A reload on resume happens when the stored deep-link time or the
 * dark-mode flag has changed since the last load, and setEditMode and onHiddenChanged bump that
 * time so the next resume reloads. Opening a detail screen records detailOpenState and static
 * fields so the return trip does not reload the list.
 */
package com.ss.android.application.article.history;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.app.core.ExtendedApiUrls;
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
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.dialog.CustomDialog;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.wenda.utils.WendaUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * List type 8 is used both for the saved feed state and for every query. Paging state is split
 * between articleItems, feedState.maxBehotTime, hasMore and clean, and pageIndex, and queryData
 * reads all of them.
 */
public class HistoryFragment extends ArticleListFragment implements FeedItemActionListener, FeedLoadListener {
    protected String sourceTag;

    protected View emptyView;
    protected TextView goHomeButton;
    /**
     * Compared with appData.getLastDeepLinkTime(). The initial -1 makes the first onResume reload
     * unless the stored time also happens to be -1.
     */
    protected long lastRefreshMark = -1;
    /**
     * While true, the next query uses a zero cursor and its result replaces articleItems rather
     * than being appended to it.
     */
    protected boolean firstPage = true;
    /**
     * Only the first time queryData finds the list empty does it pass firstLoad as true to the
     * query.
     */
    private boolean firstEmptyCheck = true;
    /**
     * Repin time to scroll back to after a load. It is set in onActivityResult, and -1 means no
     * target; each handled result resets it to -1.
     */
    private long scrollTargetTime = -1;
    private boolean lastDarkMode = false;
    /**
     * Incremented before each issued query and used as its request id, so only the newest
     * request's result is accepted.
     */
    protected int pageIndex;
    protected final FeedHandler presenter = new FeedHandler(this);
    /**
     * The item opened last from the list, or null. onResume clears it.
     */
    public CellRef currentItem;

    /**
     * Null until the first tap in edit mode. getVisibleItems returns this same list.
     */
    private ArrayList<CellRef> selectedItems;       // Only contains items to be deleted.
    /**
     * True from the confirm tap until the clear-all result arrives. The dialog's dismiss listener
     * reads it to tell a confirm from a cancel.
     */
    private boolean clearingAll;
    private View bottomLayout;
    private TextView bottomDeleteView;
    private TextView clearAllView;
    private View bottomDeleteShadow;
    /**
     * Reused for every delete, so its id-list extra always holds only the latest batch.
     */
    private Intent resultIntent = new Intent();

    private boolean editMode;

    private CategoryItem category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Pull-to-refresh is turned off for the user. queryData and onFeedLoaded still drive the
        // spinner themselves.
        refreshLayout.setEnabled(false);
        emptyView = view.findViewById(com.ss.android.article.pagenewark.R.id.empty_text_view);
        goHomeButton = (TextView) view.findViewById(com.ss.android.article.pagenewark.R.id.history_start_go_home);
        bottomLayout = view.findViewById(com.ss.android.article.pagenewark.R.id.history_bottom_layout);
        bottomDeleteView = (TextView) view.findViewById(com.ss.android.article.pagenewark.R.id.bottom_delete);
        clearAllView = (TextView) view.findViewById(com.ss.android.article.pagenewark.R.id.bottom_clear_all);
        bottomDeleteShadow = view.findViewById(com.ss.android.article.pagenewark.R.id.bottom_delete_shadow);
        // Kept so deleteSelected has a view to attach its Snackbar to.
        rootView = view;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sourceTag = bundle.getString("tag");
            detailSource = bundle.getString("detail_source");
        }
        // Falls back to "news" when the argument is missing or empty.
        if (StringUtils.isEmpty(sourceTag)) {
            sourceTag = "news";
        }
        adapter.setDeleteMode(true);
        isRefreshing = false;
        // Remembers the theme so onResume reloads only when the dark-mode setting has changed.
        lastDarkMode = themeSettings.isDarkMode();
        setClickSource("click_history_page_list", false);
        eventParams.putString("comment_click_by", "click_other");

        bottomDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });

        clearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setTitle(getString(com.ss.android.R.string.clear_read_history_title));
                builder.setMessage(getString(com.ss.android.R.string.clear_read_history_message));
                // clearAllHistory runs before dismiss so that clearingAll is already true when the
                // dismiss listener fires.
                builder.setRightButton(getString(com.ss.android.R.string.clear_history_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAllHistory();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.setLeftButton(getString(com.ss.android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.setCancelable(true);
                CustomDialog dialog = builder.create();
                dialog.show();
                // Fires for the cancel button, a back or outside cancel, and the confirm button.
                // Only the first two report a "dismiss" choice, because confirm has already set
                // clearingAll.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!clearingAll) {
                            reportClearAlertChoice(false);
                        }
                    }
                });

                // The alert-shown event is reported right after the dialog is shown.
                reportClearAllClick();
            }
        });

        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
                reportGoHomeClick();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setSelectedIndex(-1, false);
        long currentRefreshMark = appData.getLastDeepLinkTime();
        // Reloads only when no query is running, the mark or theme has changed, and the resume is
        // not a return from a detail opened here (detailOpenState 1). For example, after
        // setEditMode writes a new time, the next resume reloads from page one.
        if (!isRefreshing && ((currentRefreshMark != lastRefreshMark) || (lastDarkMode != themeSettings.isDarkMode())) && (detailOpenState != 1)) {
            lastRefreshMark = currentRefreshMark;
            firstPage = true;
            lastDarkMode = themeSettings.isDarkMode();
            // Refresh type 2 makes reportRefreshEvent label this query "Auto".
            setRefreshType(2);

            // The query is posted to the recycler view to run 50 ms later rather than being called
            // inline.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryData();
                }
            }, 50);
        }
        // Start of the visit that reportStayTime measures.
        enterTime = System.currentTimeMillis();

        // Resetting to 0 lets later resumes reload again.
        detailOpenState = 0;
        currentItem = null;
        sLastGroupId = 0;
        sReturnedFromDetail = true;

        // Reapplies the selection state on every resume, whether or not a reload was scheduled.
        refreshSelection();
    }

    @Override
    public void onPause() {
        super.onPause();
        reportStayTime();
        // Tells the adapter the list is dragging while the page is paused.
        adapter.onSelectionStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
    }

    public static boolean sReturnedFromDetail;
    public static long sLastGroupId;
    private int detailOpenState;
    private long enterTime;

    /**
     * The difference is in milliseconds and is clamped at 0, then divided by 1000.0; for example,
     * 4500 ms reports 4.5. A legacy event and its v3 form are both sent, and enterTime is zeroed
     * so a second call before the next onResume sends nothing.
     */
    private void reportStayTime() {
        if (enterTime > 0) {
            long staySeconds = System.currentTimeMillis() - enterTime;
            if (staySeconds < 0) {
                staySeconds = 0;
            }
            ArticleEvents.StreamStayEvent e = new ArticleEvents.StreamStayEvent();
            e.combineEvent(getEntranceEvent(), getSourceEvent(true));
            e.mStayTime = staySeconds / 1000.0;
            EventReporter.report(getContext().getApplicationContext(), e);

            EventReporter.report(getContext().getApplicationContext(), e.toV3(eventParams));
        }
        enterTime = 0;
    }

    /**
     * Both list mode and select mode follow the flag. The deep-link time is bumped so the next
     * qualifying onResume reloads the list, and leaving edit mode drops any selection.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
        adapter.setListMode(editMode);
        adapter.setSelectMode(editMode);
        appData.setLastDeepLinkTime(System.currentTimeMillis());
        if (!editMode && selectedItems != null) {
            clearSelection();
        }
    }

    public void setBottomBarVisible(boolean visible) {
        ViewUtils.setVisibility(bottomLayout, visible ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(bottomDeleteShadow, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the page turns off list mode and bumps the deep-link time, so the list reloads
        // when it next resumes.
        if (hidden) {
            adapter.setListMode(false);
            appData.setLastDeepLinkTime(System.currentTimeMillis());
        }
    }

    @Override
    protected void onItemClick(int position, final CellRef item, View convertView, boolean    clickComments, Bundle extras) {
        // In edit mode a tap only toggles selection. Membership is checked by cellKey, the item is
        // added or removed, and the row's delete_check box shows the new state; nothing is opened.
        if (editMode) {
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            boolean exists = false;
            for (CellRef cellRef : selectedItems) {
                if (cellRef.cellKey.equals(item.cellKey)) {
                    exists = true;
                    break;
                }
            }
            if (exists) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
            CheckBox checkBox = (CheckBox) convertView.findViewById(com.ss.android.article.pagenewark.R.id.delete_check);
            checkBox.setChecked(!exists);
            return;
        }
        // Taps are ignored while the list is empty, the fragment is detached, or the item is null.
        if (articleItems.isEmpty()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (item == null) {
            return;
        }

        // The feed state is saved under list type 8 at the tapped offset before leaving, and
        // onActivityResult reads it back.
        feedState.offset = position;
        feedState.articles = articleItems;
        appData.saveFeedState(feedState, 8, null);
        // Marks a detail as open so that the matching onResume does not reload the list.
        detailOpenState = 1;
        // A position outside articleItems leaves currentItem null and sLastGroupId 0.
        currentItem = (position >= 0 && position < articleItems.size()) ? articleItems.get(position) : null;
        sLastGroupId = (currentItem == null) ? 0 : currentItem.article == null ? 0 : currentItem.article.mGroupId;
        sReturnedFromDetail = true;
        // Items with group source 10 or 9 are opened through WendaUtils; all others go to the
        // detail screen.
        if (item.article != null && item.article.mGroupSource == 10) {
            WendaUtils.openAdSchema(item, activity);
        } else if (item.article != null && item.article.mGroupSource == 9) {
            WendaUtils.openAdSchemaAgain(item, activity);
        } else {
            openDetail(item, activity, clickComments);
        }
    }

    private void openDetail(CellRef cellRef, Context context, boolean clickComments) {
        if (cellRef == null || context == null) {
            return;
        }
        EventParams event = new EventParams(eventParams, HistoryFragment.class.getName());
        if (cellRef.article != null) {
            event.putString("log_pb", cellRef.article.mLogPb);
        }
        // Request code 110 is the one onActivityResult checks for.
        ArticleDetailLauncher.INSTANCE.startDetailForResult(this, 110, cellRef, getListType(), event, clickComments);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen is handled. If the deep-link mark has changed
        // since the last load, the saved feed state's topTime becomes the scroll target for the
        // next load.
        if (requestCode == 110) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            FeedState feedState = appData.getFeedState(getListType(), (String) null);
            if (feedState == null ) {
                return;
            }
            long currentRefreshMark = appData.getLastDeepLinkTime();
            if (currentRefreshMark != lastRefreshMark) {
                scrollTargetTime = feedState.topTime;
            }
        }
    }

    protected boolean isTopItemVisible() {
        return false;
    }

    @Override
    protected void queryData() {
        boolean firstLoad = false;
        // An empty list always forces a first-page query.
        if (articleItems.isEmpty()) {
           firstPage = true;
            if (firstEmptyCheck) {
                firstEmptyCheck = false;
                firstLoad = true;
            }
        }
        boolean tryLocalFirst = true;
        // The query tries local data first unless the network is up and there is a first page or
        // more pages to fetch.
        if (NetworkUtils.isNetworkAvailable(context) && (firstPage || feedState.hasMore)) {
            tryLocalFirst = false;
        }
        // Returns without querying when a later page would have to come from local data and
        // feedState.clean is false. For example, scrolling to the end while offline with clean
        // false only stops the spinner.
        if (!firstPage && tryLocalFirst && !feedState.clean) {
            refreshLayout.setRefreshing(false);
            return;
        }

        long maxTime = 0;
        long histoyMinTime = 0;
        // Later pages page downward from feedState.maxBehotTime and the last item's repin time,
        // while the first page sends zeros for both.
        if (!firstPage) {
            if (!articleItems.isEmpty()) {
                maxTime = feedState.maxBehotTime;
                CellRef lastItem = articleItems.get(articleItems.size() - 1);
                histoyMinTime = lastItem != null ? lastItem.getUserRepinTime() : 0;
            }
            // A cursor of 0 or less means there is nothing left to page from. hasMore and clean
            // are cleared and the method returns before pageIndex or isRefreshing change.
            if (maxTime <= 0) {
                feedState.hasMore = false;
                feedState.clean = false;
                return;
            }
        }
        // pageIndex becomes this request's id, so any older result still on its way is dropped in
        // onFeedLoaded.
        pageIndex++;
        isRefreshing = true;
        emptyView.setVisibility(View.GONE);
        goHomeButton.setVisibility(View.GONE);
        // The footer shows a loading state for a first or empty page and a "more" state when
        // appending.
        if (articleItems.isEmpty() || firstPage) {
            if (footerView != null) {
                footerView.showLoading();
            }
        } else {
            if (footerView != null) {
                footerView.showMore();
            }
        }
        if (firstPage) {
            refreshLayout.setRefreshing(true);
        }
        // Reported before the thread starts, and it consumes the refresh type set by the caller.
        reportRefreshEvent();
        ArticleQueryObj queryObj = new ArticleQueryObj(getListType(), pageIndex, tryLocalFirst, 0, maxTime, 8, firstLoad, false, histoyMinTime);
        // The thread gets the FeedHandler that wraps this fragment. The query object carries the
        // values worked out above, including the new pageIndex.
        ArticleQueryThread thread = new ArticleQueryThread(context, presenter, queryObj);
        thread.start();
    }

    private void reportRefreshEvent() {
        String refreshBy = null;
        // Refresh types 2, 5 and 6 map to labels. Any other type sends nothing and leaves the
        // refresh type as it is.
        if (getRefreshType() == 2) {
            refreshBy = "Auto";
        } else if (getRefreshType() == 5) {
            refreshBy = "Pull Down";
        } else if (getRefreshType() == 6) {
            refreshBy = "Load More";
        }
        if (!StringUtils.isEmpty(refreshBy)) {
            StatisticEvent e;
            // Type 6 sends a load-more event; the other two send a refresh event carrying the
            // label.
            if (getRefreshType() == 6) {
                e = new ArticleEvents.StreamLoadmoreEvent();
                e.combineEvent(getEventLogger());
            } else {
                e = new ArticleEvents.StreamRefreshEvent();
                e.combineEvent(getEventLogger());
                ((ArticleEvents.StreamRefreshEvent) e).mStreamRefreshBy = refreshBy;
            }
            EventReporter.report(getActivity(), e);

            // The v3 form is cast to a category refresh event. When its refresh type is
            // "loadmore", an extra v1 load-more event is also sent.
            EventHelper.CategoryRefreshEvent v3 = (EventHelper.CategoryRefreshEvent) e.toV3(eventParams);
            EventReporter.report(getActivity(), v3);
            if ("loadmore".equals(v3.mRefreshType)) {
                EventReporter.report(getActivity(), new EventHelper.StreamLoadmoreV1Event());
            }

            // Resetting to 0 means a later query with no new refresh type reports nothing.
            setRefreshType(0);
        }
    }

    @Override
    public void onFeedLoaded(boolean success, ArticleQueryObj result) {
        if (!isActive()) {
            return;
        }
        // Each loadArticles call bumps pageIndex and tags its query with it. A result whose reqId
        // no longer matches belongs to a superseded request and is dropped without touching the
        // list or isRefreshing.
        if (result == null || result.reqId != pageIndex) {
            return;
        }
        // The footer goes back to its loading state, whether the result succeeded or failed.
        if (footerView != null) {
            footerView.showLoading();
        }
        isRefreshing = false;
        // On failure the error code is shown as a toast and a pending first page is closed out.
        // The list is redrawn and scrolled to any target, and then the target is cleared.
        if (!success) {
            showToastText(getString(NetworkErrorReporter.getErrorStringRes(result.error)));
            if (firstPage) {
                onPullRefreshComplete();
                firstPage = false;
            }
            notifyDataChanged();
            if (!articleItems.isEmpty()) {
                scrollToLastRead();
            }
            scrollTargetTime = -1;
            return;
        }
        List<CellRef> data = result.data;
        List<CellRef> tempList;
        boolean isFirstLoadOf8 = false;
        boolean localLoadOf8 = false;
        if (firstPage) {
            // A first-page result resets the cursor and replaces the whole list.
            feedState.maxBehotTime = 0;
            articleItems.clear();
            tempList = ArticleListUtils.mergeFeeds(articleItems, data);
            firstPage = false;
            // hasMore is taken only from results that were not local-only fetches.
            if (!result.fetchLocal) {
                feedState.hasMore = result.hasMore;
            }
            if (tempList.isEmpty()) {
                feedState.clean = false;
            }
            isFirstLoadOf8 = true;
            // True when the query tried local first, was not a local-only fetch, and the data did
            // come from local storage. The end of this method then reloads from the network.
            localLoadOf8 = !result.fetchLocal && result.tryLocalFirst && result.dataFromLocal;
            dislikeHolder = result.adsItem;
            onPullRefreshComplete();
        } else {
            if (!result.fetchLocal) {
                feedState.hasMore = result.hasMore;
            }
            tempList = ArticleListUtils.mergeFeeds(articleItems, data);
            // For later pages, new merged items set clean to true, and an empty merge from a local
            // fetch sets it to false.
            if (tempList.isEmpty()) {
                if (result.fetchLocal) {
                    feedState.clean = false;
                }
            } else {
                feedState.clean = true;
            }
        }
        if (!tempList.isEmpty()) {
            articleItems.addAll(tempList);
        }
        // The cursor moves down to bottomTime when that value is positive and lower, or when the
        // cursor is unset; otherwise it drops by 1, floored at 0. For example, 1000 with
        // bottomTime 800 gives 800; with bottomTime 0 it gives 999. 0 with bottomTime 0 stays 0,
        // which ends paging at the maxTime check in queryData.
        if (result.bottomTime > 0 && (feedState.maxBehotTime <= 0 || feedState.maxBehotTime > result.bottomTime)) {
            feedState.maxBehotTime = result.bottomTime;
        } else {
            feedState.maxBehotTime = Math.max(0, feedState.maxBehotTime - 1);
        }
        notifyDataChanged();

        if (!articleItems.isEmpty()) {
            // Without a scroll target, a first-page load scrolls to the top.
            if (!scrollToLastRead() && isFirstLoadOf8) {
                recyclerView.scrollToPosition(0);
            }
            // The list-shown event is sent once per fragment instance, as a legacy and a v3 event.
            if (listShowEvent == null) {
                listShowEvent = new ArticleEvents.StreamEnterEvent();
                listShowEvent.combineEvent(getEventLogger());
                EventReporter.report(getActivity(), listShowEvent);

                EventReporter.report(getContext().getApplicationContext(), listShowEvent.toV3(eventParams));
            }
        }
        scrollTargetTime = -1;
        // Sets firstPage so that the network result replaces the locally loaded list.
        if (localLoadOf8 && NetworkUtils.isNetworkAvailable(context)) {
            firstPage = true;
            queryData();
        }
    }

    /**
     * Scrolls to the item whose repin time is closest to scrollTargetTime, shifted by the adapter's header
     * rows. On ties the earlier index wins because the comparison is strict. It returns
     * false only when no target is set.
     */
    private boolean scrollToLastRead() {
        if (scrollTargetTime <= 0) {
            return false;
        }
        int targetIndex = -1;
        long minDistance = Long.MAX_VALUE;
        // Items without an article are skipped. If none has one, targetIndex stays -1 and the
        // position becomes the header count minus one. For example, a target of 5000 against repin
        // times 7000, 5200 and 4900 gives distances 2000, 200 and 100, so index 2 wins.
        for (int i = 0; i < articleItems.size(); i++) {
            CellRef item = articleItems.get(i);
            if (item != null && item.article != null) {
                long distanceTime = Math.abs(scrollTargetTime - item.article.mUserRepinTime);
                if (minDistance > distanceTime) {
                    minDistance = distanceTime;
                    targetIndex = i;
                }
            }
        }
        int position = targetIndex + adapter.getHeaderCount();
        recyclerView.scrollToPosition(position);
        return true;
    }

    public void onIndexChanged(int pos) {

    }

    private ArticleEvents.StreamEnterEvent listShowEvent;

    @Override
    public StatisticParam getEventLogger() {
        // Built on first use from the entrance and source events and cached after that.
        if (listStatEvent == null) {
            ArticleEvents.LogPbEvent styleEvent = new ArticleEvents.LogPbEvent();
            styleEvent.combineEvent(getEntranceEvent(), getSourceEvent(true));
            listStatEvent = styleEvent;
        }
        return listStatEvent;
    }

    @Override
    public ArrayList<CellRef> getVisibleItems() {
        return selectedItems;
    }

    public StatisticParam getEntranceEvent() {
        // Built from detailSource the first time it is called. Later changes to detailSource do
        // not reach the cached event.
        if (entranceEvent == null) {
            ArticleEvents.VideoSliceBaseEvent base = new ArticleEvents.VideoSliceBaseEvent();
            base.combineJsonObject(detailSource);
            entranceEvent = base;
        }
        return entranceEvent;
    }

    public StatisticParam getSourceEvent(boolean setViewType) {
        // Two separately cached events: with the view type set, and with only a source set.
        if (setViewType) {
            if (viewEvent == null) {
                ArticleEvents.VideoSliceEvent view = new ArticleEvents.VideoSliceEvent();
                view.mView = "click_history_page_list";
                viewEvent = view;
            }
            return viewEvent;
        }
        if (sourceEvent == null) {
            ArticleEvents.VideoSliceBaseEvent base = new ArticleEvents.VideoSliceBaseEvent();
            base.mSource = "click_history_page_list";
            sourceEvent = base;
        }
        return sourceEvent;
    }

    private ArticleEvents.VideoSliceBaseEvent entranceEvent;
    private ArticleEvents.VideoSliceEvent viewEvent;
    private ArticleEvents.VideoSliceBaseEvent sourceEvent;
    private String detailSource;
    private StatisticParam listStatEvent;

    @Override
    public void onItemMoreClick(CellRef cellRef, View convertView) {
    }

    @Override
    public boolean onItemSwipeIntercept(final FeedItemCard wrapper, final CellRef dataPosition, final View frontView, View relativeView, boolean rightToLeft, boolean directFromUser) {
        return false;
    }

    @Override
    protected int getListType() {
        return 8;
    }

    @Override
    protected void clearVideoHolders() {

    }

    protected boolean isPreloadEnabled(boolean scrollTo) {
        return false;
    }

    @Override
    protected void updateVideoState() {
        // Used here to switch between the empty page and the list. Every call made with an empty
        // list reports the empty-page event again.
        if (articleItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            goHomeButton.setVisibility(View.VISIBLE);
            reportEmptyShown();
        } else {
            emptyView.setVisibility(View.GONE);
            goHomeButton.setVisibility(View.GONE);
        }
        updateActivityState(false);
    }

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.history_article_fragment;
    }

    /**
     * Updates the host's edit button only when the host is a HistoryActivity and this page is
     * visible, unless forced is true.
     */
    public void updateActivityState(boolean forced) {
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof HistoryActivity) && (!isHidden() || forced)) {
            HistoryActivity historyActivity = (HistoryActivity) activity;
            historyActivity.updateEditButton(!articleItems.isEmpty(), forced);
        }
    }

    private void deleteSelected() {
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        // Rows are removed locally and redrawn before the server-side batch action runs.
        articleItems.removeAll(selectedItems);
        notifyDataChanged();
        int size = selectedItems.size();
        long[] unfavorIdList = new long[size];
        ArrayList<SpipeItem> forFavor = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i ++) {
            Article article = selectedItems.get(i).article;
            forFavor.add(article);
            // Item ids are stored in selection order, and the host receives them through the
            // result intent.
            unfavorIdList[i] = article.mItemId;
        }
        if (forFavor.size() >0) {
            // Batch action 31 is applied to all the removed articles at once.
            getActionHelper().handleBatchAction(31, forFavor);
        }

        resultIntent.putExtra("ext_unfavor_id_list", unfavorIdList);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);

        // The selection is dropped before the host leaves editing.
        clearSelection();
        if(getActivity() instanceof HistoryActivity) {
            ((HistoryActivity) getActivity()).setEditing(false);
        }
        try {
            // The plural text uses the number deleted for both the quantity and the argument. A
            // missing resource only skips the Snackbar.
            String deleteText = context.getResources().getQuantityString(com.ss.android.R.plurals.favor_deleted, size, size);
            Snackbar.make(rootView, deleteText, Snackbar.LENGTH_SHORT).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        reportDeleteCount(size);

        // When more pages exist, a query is started to refill the list after the deletion.
        if (feedState.hasMore) {
            adapter.onSelectionStateChanged(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            queryData();
        }
    }

    /**
     * 清空所有阅读历史记录
     */
    private void clearAllHistory() {
        // Set before anything else so that the dialog's dismiss, which follows this call, is not
        // reported as a cancel.
        clearingAll = true;
        reportClearAlertChoice(true);
        // Added to subscriptions so that it is tracked with the fragment's other subscriptions.
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Posts {"type":"read","clear_all":1} off the main thread. Any exception,
                // including an unparsable reply, is sent on as false.
                try {
                    JSONObject data = new JSONObject();
                    data.put("type", "read");
                    data.put("clear_all", 1);
                    String resultStr = HttpClient.getInstance().post(ExtendedApiUrls.HISTORY_DELETE_URL, data.toString());
                    subscriber.onNext(AbsApiThread.isApiSuccess(new JSONObject(resultStr)));
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onNext(false);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolUtils.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        // On success the list is emptied and the bottom bar hidden; on failure the
                        // list stays and an API-error toast is shown.
                        if (success) {
                            articleItems.clear();
                            notifyDataChanged();
                            ViewUtils.setVisibility(bottomLayout, View.GONE);
                            ViewUtils.setVisibility(bottomDeleteShadow, View.GONE);
                        } else {
                            ToastUtils.showText(getString(com.ss.android.R.string.ss_error_api_error), Toast.LENGTH_SHORT);
                        }
                        clearingAll = false;
                    }
                }));
    }

    /**
     * Posts a TaskEvent of type 0 on the default EventBus, sets result code 3290 and finishes the
     * host activity.
     */
    public void goHome() {
        TaskEvent event = new TaskEvent();
        event.type = 0;
        EventBus.getDefault().post(event);
        getActivity().setResult(3290);
        getActivity().finish();
    }

    /**
     * Leaves selectedItems null, not empty. Every reader must null-check it; onItemClick
     * recreates it on the next tap in edit mode.
     */
    private void clearSelection() {
        selectedItems.clear();
        selectedItems = null;
    }

    @Override
    protected void onScrollStateChangedImpl(RecyclerView view, int scrollState) {
        super.onScrollStateChangedImpl(view, scrollState);
        // Forward the scroll state to the adapter only when it actually changes.
        if(lastScrollState != scrollState) {
            lastScrollState = scrollState;
            adapter.onSelectionStateChanged(scrollState);
        }
        // When scrolling stops and no query is running, the next page is requested once the end of
        // the list is on screen.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            if (isRefreshing) {
                return;
            }
            if (articleItems.isEmpty()) {
                return;
            }
            int count = layoutManager.getItemCount();
            int firstVis = LayoutManagerUtils.getFirstVisibleItemPosition(layoutManager);
            // Counts the rows from the first to the last visible position, both included.
            int visCount = LayoutManagerUtils.getLastVisibleItemPosition(layoutManager) - firstVis + 1;
            // For example, with count 20, first 12 and last 18, visCount is 7 and 12+7+1 = 20 ≥
            // 20, so refresh type 6 (load more) is set and a query starts.
            if (feedState.hasMore && count > 1 && count <= firstVis + visCount + 1) {
                setRefreshType(6);
                queryData();
            }
        }
    }

    /**
     * Starts at -1 so the first scroll state is always passed to the adapter.
     */
    private int lastScrollState = -1;

    public CategoryItem getCategory() {
        // Created once with the "__favor__" key and the favorite title string.
        if (category == null) {
            category = new CategoryItem("__favor__", getString(com.ss.android.R.string.title_favorite));
        }
        return category;
    }

    @Override
    protected void onScrolledImpl(RecyclerView view, int dx, int dy) {
        super.onScrolledImpl(view, dx, dy);
    }

    /**
     * Reports how many rows one delete removed, tagged with the history list position.
     */
    private void reportDeleteCount(int count) {
        final EventHelper.DeleteHistoryEvent history = new EventHelper.DeleteHistoryEvent();
        history.count = count;
        history.position = "history_page_list";
        EventReporter.report(getContext(), history);
    }

    /**
     * Reports that the empty-page guide link was shown.
     */
    private void reportEmptyShown() {
        final EventHelper.BlankPageGuideLinkShowEvent event = new EventHelper.BlankPageGuideLinkShowEvent();
        event.position = "history_page_list";
        EventReporter.report(getContext(), event);
    }

    private void reportGoHomeClick() {
        final EventHelper.BlankPageGuideLinkClickEvent event = new EventHelper.BlankPageGuideLinkClickEvent();
        event.position = "history_page_list";
        EventReporter.report(getContext(), event);
    }

    /**
     * Reports that the clear-all alert was shown.
     */
    private void reportClearAllClick() {
        final EventHelper.AlertShowEvent event = new EventHelper.AlertShowEvent();
        event.mAlertId = "delete_history_all";
        EventReporter.report(getContext(), event);
    }

    /**
     * Reports "yes" for confirm and "dismiss" otherwise, under the same alert id as the shown
     * event.
     */
    private void reportClearAlertChoice(boolean confirm) {
        final EventHelper.AlertClickEvent event = new EventHelper.AlertClickEvent();
        event.mAlertId = "delete_history_all";
        event.choose = confirm ? "yes" : "dismiss";
        EventReporter.report(getContext(), event);
    }

    /**
     * Sends the edit-icon click event with no extra fields.
     */
    public void reportPageView() {
        final EventHelper.HistoryEditIconClickEvent event = new EventHelper.HistoryEditIconClickEvent();
        EventReporter.report(getContext(), event);
    }
}
