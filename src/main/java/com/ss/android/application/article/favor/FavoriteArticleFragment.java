/*
 * Shows the user's favorites list, or the downloads list when FeatureFlags.isDownloadMode is set,
 * pages it in through ArticleQueryThread, and lets the user select rows and delete them. queryData
 * builds an ArticleQueryObj tagged with requestId for list type 2. The result comes back to
 * onFeedLoaded, which merges it into articleItems and moves feedState.bottomTime, the paging
 * cursor. Opening a row saves the feed state and records currentItem and
 * FavorManager.currentGroupId, so onActivityResult can drop the row if the detail screen cleared
 * FavorManager.isFavored. In edit mode, taps collect rows into selectedItems, and deleteSelected
 * removes them, hands their ids back to the host activity and reports analytics.
 */
package com.ss.android.application.article.favor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.app.event.TaskEvent;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.ItemCache;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.launch.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQueryObj;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedItemHolder;
import com.ss.android.application.article.feed.FeedLoadListener;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.card.RightImageFeedItem;
import com.ss.android.application.article.feed.cell.RightImageVenusCell;
import com.ss.android.application.article.video.VideoDownloadHelper;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.article.pagenewark.R;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.event.CommonEvents;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.videoCore.event.DownloadProgressEvent;
import com.ss.android.wenda.utils.WendaUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteArticleFragment extends ArticleListFragment implements FeedItemActionListener, FeedLoadListener {
  /**
   * Created lazily by getCategory; null until first requested.
   */
  private CategoryItem categoryItem;
  protected View emptyView;

  protected TextView emptyGoHomeView;
  private TextView bottomDeleteView;
  private View bottomDeleteShadow;
  /**
   * Rows picked in edit mode. It is null until the first tap in edit mode and is nulled again by
   * clearSelection, so every reader must handle null.
   */
  private ArrayList<CellRef> selectedItems;
  /**
   * Row opened most recently from the list. onActivityResult removes it if the detail page
   * unfavored it, and onResume resets it to null.
   */
  public CellRef currentItem;
  /**
   * Incremented by every query that reaches the network thread. onFeedLoaded drops any reply whose
   * reqId differs.
   */
  protected int requestId;
  protected String tag;
  private boolean editMode;
  /**
   * Value of appData.getLastDeepLinkTime seen at the last reload. onResume reloads when the stored
   * time differs, and setEditMode and onHiddenChanged re-stamp that time to force it.
   */
  private long lastFavorTime = -1;
  /**
   * True means the next query replaces the list from the top. False means it appends a page after
   * feedState.bottomTime.
   */
  protected boolean refreshFromStart = true;
  /**
   * Lets only the first query made on an empty list pass isFirst = true to ArticleQueryObj.
   */
  private boolean firstEmptyCheck = true;
  /**
   * Repin time to scroll back to after the next load. Any value of 0 or less means none, and every
   * load result resets it to -1.
   */
  private long targetRepinTime = -1l;
  /**
   * Dark-mode setting at the last reload. If it differs, onResume refetches so rows are rebuilt in
   * the new theme.
   */
  private boolean lastRefreshState = false;
  /**
   * Set to 1 when a row opens a detail page, so the onResume that follows skips the reload. It is
   * reset to 0 on every resume.
   */
  private int clickState;
  private String detailSource;

  /**
   * Hands ArticleQueryThread results back to this fragment, which is the FeedLoadListener passed
   * in.
   */
  protected final FeedHandler feedHandler = new FeedHandler(this);
  /**
   * Reused across deletions; carries the deleted ids back to the host activity.
   */
  private Intent resultIntent = new Intent();

  /**
   * Analytics params built once by getEventLogger and reused for every event that combines them.
   */
  private StatisticParam cachedCommonEvent;
  /**
   * Start of the current visible stretch. 0 means nothing to report, so reportStayTime runs at
   * most once per resume.
   */
  private long resumeTimeMillis;
  /**
   * Cached page, favor-view, favor-source and stream-enter events. Each is built on first use and
   * kept for the fragment's life.
   */
  private ArticleEvents.VideoSliceBaseEvent cachedPageEvent;
  private ArticleEvents.VideoSliceEvent cachedFavoriteView;
  private ArticleEvents.VideoSliceBaseEvent cachedFavoriteSource;
  private ArticleEvents.StreamEnterEvent cachedLoadEvent;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View v = super.onCreateView(inflater, container, savedInstanceState);
    // Pull-to-refresh is off. The spinner is only driven from code in loadData and
    // onFeedLoaded.
    refreshLayout.setEnabled(false);
    emptyView = v.findViewById(R.id.empty_text_view);
    // Empty-state link that closes this screen; shown and hidden together with emptyView.
    emptyGoHomeView = v.findViewById(R.id.history_start_go_home);
    bottomDeleteView = v.findViewById(R.id.bottom_delete);
    bottomDeleteShadow = v.findViewById(R.id.bottom_delete_shadow);

    // Kept as the anchor view for the Snackbar that deleteSelected shows.
    rootView = v;

    // Paired with the unregister in onDestroy; needed for the @Subscribe download progress
    // handler.
    EventBus.getDefault().register(this);
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final Bundle args = getArguments();
    // Arguments are optional. With none, tag falls back to "news" below and detailSource stays
    // null.
    if (args != null) {
      tag = args.getString("tag");
      detailSource = args.getString("detail_source");
    }

    if (StringUtils.isEmpty(tag)) {
      tag = "news";
    }

    // Rows show their delete checkbox layout in this list.
    adapter.setFavorDeleteMode(true);
    isRefreshing = false;

    // Captures the theme at creation, so onResume reloads only on a later theme change.
    lastRefreshState = themeSettings.isDarkMode();
    // Click source and analytics params differ between the downloads and favorites variants of
    // this screen.
    setClickSource(FeatureFlags.isDownloadMode ? "click_download" : "click_favorite", false);
    eventParams.put("comment_click_by", "click_other");
    if (FeatureFlags.isDownloadMode) {
      reportDownloadIconClick();
    }

    bottomDeleteView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        deleteSelected();
      }
    });


    // The empty-state link leaves the screen and reports which page list it came from.
    emptyGoHomeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        closeFavorite();
        reportPageList(FeatureFlags.isDownloadMode ? "download_page_list" : "favorite_page_list");
      }
    });
  }

  private void reportDownloadIconClick() {
    CommonEvents.EnterDownloadPageListEvent event = new CommonEvents.EnterDownloadPageListEvent();
    event.mClickBy = "click_download_icon";
    // Any network type other than wifi is reported as "4g".
    event.mNetwork = NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.WIFI ? "wifi" : "4g";
    EventReporter.report(context, event);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Clears any selected row index kept from before the pause.
    setSelectedIndex(-1, false);
    final long lastDeepLinkTime = appData.getLastDeepLinkTime();
    // Reload only when no query is running, the deep-link stamp or theme changed, and the resume
    // is not a return from a detail page opened here.
    if (!isRefreshing && (lastDeepLinkTime != lastFavorTime || lastRefreshState != themeSettings.isDarkMode()) && clickState != 1) {
      lastFavorTime = lastDeepLinkTime;
      refreshFromStart = true;
      lastRefreshState = themeSettings.isDarkMode();
      // Type 2 is reported as "Auto" by reportStreamRefresh.
      setRefreshType(2);

      // Deferred by 50 ms through the RecyclerView's message queue instead of querying inside
      // onResume.
      recyclerView.postDelayed(new Runnable() {
        @Override
        public void run() {
          queryData();
        }
      }, 50);
    }
    resumeTimeMillis = System.currentTimeMillis();
    clickState = 0;
    currentItem = null;
    // Resets the shared detail-page state; a detail page opened later may set isFavored to false,
    // which onActivityResult checks.
    FavorManager.currentGroupId = 0;
    FavorManager.isFavored = true;
    refreshSelection();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Closes the stay-time measurement that onResume started.
    reportStayTime();
    adapter.onSelectionStateChanged(1);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private void reportStayTime() {
    // Skips reporting when no resume was recorded, for example on a second pause.
    if (resumeTimeMillis > 0) {
      long stayTimeMillis = System.currentTimeMillis() - resumeTimeMillis;
      // A clock moved backwards would give a negative duration; it is clamped to 0.
      if (stayTimeMillis < 0) {
        stayTimeMillis = 0;
      }
      ArticleEvents.StreamStayEvent event = new ArticleEvents.StreamStayEvent();
      event.combineEvent(getPageEvent(), getFavorEvent(true));
      // Converted to seconds as a double, e.g. 12500 ms becomes 12.5.
      event.mStayTime = stayTimeMillis / 1000.0;
      EventReporter.report(this.getContext().getApplicationContext(), event);
      // Reported twice: once in the old format and once converted by toV3 with eventParams.
      EventReporter.report(this.getContext().getApplicationContext(), event.toV3(eventParams));
    }
    resumeTimeMillis = 0;
  }

  public void setEditMode(boolean edit) {
    this.editMode = edit;
    adapter.setListMode(edit);
    adapter.setSelectMode(edit);
    // Stamping the deep-link time makes the next onResume see a change and reload the list.
    appData.setLastDeepLinkTime(System.currentTimeMillis());
    // Leaving edit mode drops any pending selection; entering it keeps selectedItems as is.
    if (!edit && selectedItems != null) {
      clearSelection();
    }
  }

  public void setBottomDeleteVisible(boolean visible) {
    ViewUtils.setViewVisibility(bottomDeleteView, visible ? View.VISIBLE : View.GONE);
    ViewUtils.setViewVisibility(bottomDeleteShadow, visible ? View.VISIBLE : View.GONE);
  }

  public boolean isEditMode() {
    return editMode;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // When the fragment is hidden, list mode is switched off and the deep-link time is stamped so
    // it reloads when shown again.
    if (hidden) {
      adapter.setListMode(false);
      appData.setLastDeepLinkTime(System.currentTimeMillis());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateDownloadProgress(DownloadProgressEvent downloadUpdateEvent) {
    // Only download-mode screens track progress, and only while a download is running.
    if (!FeatureFlags.isDownloadMode || downloadUpdateEvent == null || !downloadUpdateEvent.isDownloading()) {
      return;
    }
    if (recyclerView == null || adapter == null) {
      return;
    }
    int firstVisibleIndex;
    View view;
    int viewPosition;
    CellRef cellRef;
    FeedItemHolder.FeedItemViewHolder viewHolder;
    // Walks only the child views attached to the RecyclerView, so rows scrolled off screen are not
    // updated.
    for (firstVisibleIndex = 0; firstVisibleIndex < recyclerView.getChildCount(); firstVisibleIndex++) {
      view = recyclerView.getChildAt(firstVisibleIndex);
      viewPosition = recyclerView.getChildAdapterPosition(view);
      // Header rows are skipped, and the header count is subtracted to turn an adapter position
      // into an articleItems index.
      if (viewPosition >= adapter.getHeaderCount()) {
        cellRef = articleItems.get(viewPosition - adapter.getHeaderCount());

        // Only cell type 0 rows that hold a video whose id matches the event are updated.
        if ((cellRef.cellType != 0) || (cellRef.article == null) || (cellRef.article.mVideo == null) ||
            !TextUtils.equals(downloadUpdateEvent.getVideoId(), cellRef.article.getVideoId())) {
          continue;
        }
        viewHolder = (FeedItemHolder.FeedItemViewHolder) recyclerView.findViewHolderForAdapterPosition(viewPosition);
        if (viewHolder == null) {
          continue;
        }

        if (viewHolder.getFeedItem() instanceof RightImageFeedItem) {
          final RightImageFeedItem item = (RightImageFeedItem) viewHolder.getFeedItem();
          // Percent of bytes done, truncated, e.g. progress 30 of total 120 gives 25.
          item.updateSavingProgress(downloadUpdateEvent.getVideoId(),
              (int) ((double) downloadUpdateEvent.getProgress() / downloadUpdateEvent.getTotal() * 100.0));
        } else if (viewHolder.getFeedItem() instanceof RightImageVenusCell) {
          final RightImageVenusCell item = (RightImageVenusCell) viewHolder.getFeedItem();
          item.updateSavingProgress(downloadUpdateEvent.getVideoId(),
              (int) ((double) downloadUpdateEvent.getProgress() / downloadUpdateEvent.getTotal() * 100.0));
        }
      }
    }
  }


  @Override
  protected void onItemClick(int itemPosition, CellRef itemRef, View convertView, boolean topArticleItem, Bundle args) {
    // In edit mode a tap toggles the row's selection instead of opening it.
    if (editMode) {
      if (selectedItems == null) {
        selectedItems = new ArrayList<>();
      }
      CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.delete_check);
      boolean selected = false;
      // Selection membership is checked by cellKey.
      for (CellRef item : selectedItems) {
        if (item.cellKey.equals(itemRef.cellKey)) {
          selected = true;
          break;
        }
      }
      if (selected) {
        selectedItems.remove(itemRef);
      } else {
        selectedItems.add(itemRef);
      }
      // The checkbox flips to match the new selection state.
      checkBox.setChecked(!selected);
      return;
    }
    if (articleItems.isEmpty()) {
      return;
    }
    final FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    if (itemRef == null) {
      return;
    }

    // Offline in download mode, a video whose download status is not 2 gets the no-network dialog
    // instead of opening.
    if (FeatureFlags.isDownloadMode && !NetworkUtils.isNetworkAvailable(activity) && itemRef.article != null &&
        (VideoCacheManager.getDownloadStatus(itemRef.article.getVideoId()) != 2)) {
      VideoDownloadHelper.createNoNetworkDialog(activity, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      }).show();
      return;
    }

    // Saves the offset and list as feed state for list type 2; onActivityResult reads this state
    // back.
    feedState.offset = itemPosition;
    feedState.articles = articleItems;
    appData.saveFeedState(feedState, 2, null);
    clickState = 1;
    // currentItem is taken by itemPosition with a bounds check, so an out-of-range position leaves
    // it null and the group id 0.
    currentItem = (itemPosition >= 0 && itemPosition < articleItems.size()) ? articleItems.get(itemPosition) : null;
    FavorManager.currentGroupId = currentItem == null ? 0l : currentItem.article == null ? 0l : currentItem.article.mGroupId;
    FavorManager.isFavored = true;

    // Items with group source 10 or 9 open through WendaUtils schema handlers instead of the
    // detail page.
    if ((itemRef.article != null && itemRef.article.mGroupSource == 10)) {
      WendaUtils.openAdSchema(itemRef, activity);
      return;
    }

    if ((itemRef.article != null && itemRef.article.mGroupSource == 9)) {
      WendaUtils.openAdSchemaAgain(itemRef, activity);
      return;
    }
    EventParams params = new EventParams(eventParams, FavoriteArticleFragment.class.getName());
    if (itemRef.article != null)
      params.put("log_pb", itemRef.article.mLogPb);
    // Request code 110 is the one onActivityResult handles.
    ArticleDetailLauncher.INSTANCE.startDetailForResult(this, 110, itemRef, getListType(), params, topArticleItem);
  }

  @Override
  protected int getListType() {
    // List type 2 keys both the query and the saved feed state for this screen.
    return 2;
  }

  public boolean onDislikeClick(FeedItemCard card, CellRef cellRef, final View view,
                                 final View dislikePopViewLocationRef,
                                 boolean isCommentAdapter,
                                 boolean isStick) {
    return false;
  }

  @Override
  public void onItemMoreClick(CellRef cellRef, View view) {

  }

  public void onItemSelected(int position) {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 110) {
      // If the detail page opened from here cleared FavorManager.isFavored, the row is removed
      // locally, unmarked in the cache, and the empty state is refreshed.
      if (clickState == 1 && !FavorManager.isFavored) {
        articleItems.remove(currentItem);
        adapter.updateCells(articleItems);
        cancelFavor(currentItem);
        updateVideoState();
      }
      if (resultCode != Activity.RESULT_OK) {
        return;
      }
      FeedState state = appData.getFeedState(2, null);
      if (state == null) {
        return;
      }
      // A scroll target is kept only when the deep-link time changed since the last reload, so the
      // following reload can return to the saved top time.
      if (appData.getLastDeepLinkTime() != lastFavorTime) {
        targetRepinTime = state.topTime;
      }
    }
  }


  @Override
  protected int getLayoutId() {
    return R.layout.favorite_article_fragment;
  }

  protected boolean isFallbackEnabled(boolean isFallBackToMobile) {
    return false;
  }

  protected void onRefreshReset() {

  }

  protected boolean isStickEnabled() {
    return false;
  }

  @Override
  protected void queryData() {
    boolean isFirst = false;
    boolean isOnlineRequest = true;
    // An empty list always reloads from the start. Only the first such query is flagged isFirst.
    if (articleItems.isEmpty()) {
      refreshFromStart = true;
      if (firstEmptyCheck) {
        isFirst = true;
        firstEmptyCheck = false;
      }
    }

    // Offline, or with no more server pages while appending, the query can only read local data.
    if (!NetworkUtils.isNetworkAvailable(this.context)) {
      isOnlineRequest = false;
    } else if (!refreshFromStart && !feedState.hasMore) {
      isOnlineRequest = false;
    }

    // Appending with nothing left online or locally ends the spinner and does nothing.
    if (!refreshFromStart && !isOnlineRequest && !feedState.hasMoreLocal) {
      refreshLayout.setRefreshing(false);
      return;
    }

    long offsetTime = 0;
    long endTime = 0;
    // Appending pages from feedState.bottomTime, with the last row's repin time as endTime.
    if (!refreshFromStart) {
      if (!articleItems.isEmpty()) {
        offsetTime = feedState.bottomTime;
        CellRef lastItem = articleItems.get(articleItems.size() - 1);
        endTime = lastItem != null ? lastItem.getUserRepinTime() : 0;
      }
      // No cursor means nothing more to page, so both more flags are cleared; isRefreshing stays
      // false.
      if (offsetTime <= 0) {
        feedState.hasMore = false;
        feedState.hasMoreLocal = false;
        return;
      }
    }

    // Bumping requestId makes any reply to an earlier query stale.
    requestId++;
    isRefreshing = true;
    emptyView.setVisibility(View.GONE);
    emptyGoHomeView.setVisibility(View.GONE);

    // The footer spinner shows only when appending to a non-empty list; a full reload uses the
    // refresh spinner.
    if (!articleItems.isEmpty() && !refreshFromStart) {
      if (footerView != null)
        footerView.showLoading();
    } else {
      if (footerView != null)
        footerView.hideLoading();
    }

    if (refreshFromStart) {
      refreshLayout.setRefreshing(true);
    }
    reportStreamRefresh();


    // the query takes the offline flag, which is the opposite of isOnlineRequest
    ArticleQueryObj alo = new ArticleQueryObj(getListType(), requestId, !isOnlineRequest, 0, offsetTime, 20, isFirst,
        false, endTime);
    // Runs on its own thread; the result returns through feedHandler.
    ArticleQueryThread aqt = new ArticleQueryThread(this.context, feedHandler, alo);
    aqt.start();
  }

  private void reportStreamRefresh() {
    String refreshType = null;
    // Only refresh types 2, 5 and 6 are reported. Any other type reports nothing and leaves the
    // type as it is.
    if (getRefreshType() == 2) {
      refreshType = "Auto";
    } else if (getRefreshType() == 5) {
      refreshType = "Pull Down";
    } else if (getRefreshType() == 6) {
      refreshType = "Load More";
    }
    if (!StringUtils.isEmpty(refreshType)) {
      StatisticEvent event;
      // Load-more uses its own event type. The others carry the label in mStreamRefreshBy.
      if (getRefreshType() == 6) {
        ArticleEvents.StreamLoadmoreEvent streamReamEvent = new ArticleEvents.StreamLoadmoreEvent();
        streamReamEvent.combineEvent(getEventLogger());
        event = streamReamEvent;

      } else {
        ArticleEvents.StreamRefreshEvent streamReamEvent = new ArticleEvents.StreamRefreshEvent();
        streamReamEvent.combineEvent(getEventLogger());
        streamReamEvent.mStreamRefreshBy = refreshType;
        event = streamReamEvent;
      }

      EventReporter.report(getActivity(), event);
      // The v3 form is cast to CategoryRefreshEvent; a v3 refresh type of "loadmore" also sends
      // the v1 load-more event.
      CommonEvents.CategoryRefreshEvent event2 = (CommonEvents.CategoryRefreshEvent) event.toV3(eventParams);
      EventReporter.report(getActivity(), event2);
      if ("loadmore".equals(event2.mRefreshType)) {
        EventReporter.report(getActivity(), new CommonEvents.StreamLoadmoreV1Event());
      }
      // Reset so a later query is not reported under the same refresh type.
      setRefreshType(0);
    }
  }

  @Override
  public void onFeedLoaded(boolean success, final ArticleQueryObj data) {
    if (!isActive()) {
      return;
    }

    // Every loadData call bumps requestId, so only the newest query's result is applied. A late
    // reply from an older query is dropped here, before it can touch isRefreshing or the list.
    if (data == null || data.reqId != requestId) {
      return;
    }

    if (footerView != null)
      footerView.hideLoading();
    isRefreshing = false;
    // On failure: show the mapped error tip, end an initial refresh, and still try to scroll to
    // the pending repin target before clearing it.
    if (!success) {
      String tipString = getString(NetworkErrorReporter.getErrorTipRes(data.error));
      showToastText(tipString);

      if (refreshFromStart) {
        onPullRefreshComplete();
        refreshFromStart = false;
      }
      notifyDataChanged();
      if (!articleItems.isEmpty())
        scrollToRepinPosition();
      targetRepinTime = -1;
      return;
    }
    List<CellRef> rt = null;
    List<CellRef> items = data.data;
    boolean gotoLatest = false;
    boolean refreshFromLocal = false;
    // A fresh load clears the list and cursor before merging. It sets gotoLatest when a
    // try-local-first request was answered from local data, which triggers a second network query
    // at the end.
    if (refreshFromStart) {
      feedState.bottomTime = 0;
      articleItems.clear();
      rt = ArticleListUtils.mergeFeeds(articleItems, items);
      refreshFromStart = false;
      refreshFromLocal = true;
      gotoLatest = !data.fetchLocal && data.tryLocalFirst && data.dataFromLocal;

      // hasMore is taken only from a network fetch; a local-only reply leaves it unchanged.
      if (!data.fetchLocal) {
        feedState.hasMore = data.hasMore;
      }

      if (rt.isEmpty())
        feedState.hasMoreLocal = false;
      // The ads item returned with the query is kept in dislikeHolder.
      dislikeHolder = data.adsItem;

      onPullRefreshComplete();
    } else {
      if (!data.fetchLocal) {
        feedState.hasMore = data.hasMore;
      }

      // Appending merges the page against rows already shown; an empty local page ends local
      // paging, and a non-empty page keeps it on.
      rt = ArticleListUtils.mergeFeeds(articleItems, items);

      if (rt.isEmpty()) {
        if (data.fetchLocal) {
          feedState.hasMoreLocal = false;
        }
      } else {
        feedState.hasMoreLocal = true;
      }
    }

    if (!rt.isEmpty()) {
      articleItems.addAll(rt);
    }

    // bottomTime keeps the smallest positive time seen. Otherwise it steps back by 1, floored at
    // 0. E.g. cursor 1000 with page time 900 becomes 900, while page time 0 or 1100 makes it 999.
    long minTime = data.bottomTime;
    if (minTime > 0 && (feedState.bottomTime <= 0 || feedState.bottomTime > minTime)) {
      feedState.bottomTime = minTime;
    } else {
      feedState.bottomTime = Math.max(0, feedState.bottomTime - 1);
    }

    notifyDataChanged();
    if (!articleItems.isEmpty()) {
      // A pending repin target wins. Otherwise a fresh load jumps to the top.
      if (!scrollToRepinPosition() && refreshFromLocal)
        recyclerView.scrollToPosition(0);

      // The stream-enter event is reported only for the first non-empty load of this fragment.
      if (cachedLoadEvent == null) {
        cachedLoadEvent = new ArticleEvents.StreamEnterEvent();
        cachedLoadEvent.combineEvent(getEventLogger());
        EventReporter.report(getActivity(), cachedLoadEvent);

        EventReporter.report(getContext().getApplicationContext(), cachedLoadEvent.toV3(eventParams));
      }
    }

    targetRepinTime = -1;
    // Follows a local-first result with a network reload, when online.
    if (gotoLatest && NetworkUtils.isNetworkAvailable(this.context)) {
      refreshFromStart = true;
      queryData();
    }
  }

  private boolean scrollToRepinPosition() {
    // No target set means no scroll, and the caller may scroll to the top instead.
    if (targetRepinTime <= 0) {
      return false;
    }
    long minRepinTimeGap = Long.MAX_VALUE;
    int resRepinIndex = -1;
    // Picks the row whose repin time is nearest the target, e.g. target 500 with rows at 520 and
    // 470 gives gaps 20 and 30 and picks the first. Rows without an article are skipped.
    for (int index = 0; index < articleItems.size(); index++) {
      CellRef item = articleItems.get(index);
      if (item == null || item.article == null) {
        continue;
      }
      final long repinTimeGap = Math.abs(targetRepinTime - item.article.mUserRepinTime);
      if (minRepinTimeGap > repinTimeGap) {
        resRepinIndex = index;
        minRepinTimeGap = repinTimeGap;
      }
    }
    // Header rows come before articleItems in the adapter, so the header count is added.
    resRepinIndex += adapter.getHeaderCount();
    recyclerView.scrollToPosition(resRepinIndex);
    return true;
  }

  @Override
  public StatisticParam getEventLogger() {
    // Built once from the page and favor-view events and reused by every report that combines it.
    if (cachedCommonEvent == null) {
      ArticleEvents.LogPbEvent event = new ArticleEvents.LogPbEvent();
      event.combineEvent(getPageEvent(), getFavorEvent(true));
      cachedCommonEvent = event;
    }
    return cachedCommonEvent;
  }

  @Override
  public ArrayList<CellRef> getVisibleItems() {
    return selectedItems;
  }

  public StatisticParam getPageEvent() {
    // Built from detailSource the first time only; later argument changes are not picked up.
    if (cachedPageEvent == null) {
      ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
      event.combineJsonObject(detailSource);
      cachedPageEvent = event;
    }
    return cachedPageEvent;
  }

  public StatisticParam getFavorEvent(boolean view) {
    // Two cached variants: the view form for page context, and the source form, whose value
    // depends on download mode.
    if (view) {
      if (cachedFavoriteView == null) {
        ArticleEvents.VideoSliceEvent event = new ArticleEvents.VideoSliceEvent();
        event.mView = "Favorite";
        event.mViewTab = "Me";
        cachedFavoriteView = event;
      }
      return cachedFavoriteView;
    } else {
      if (cachedFavoriteSource == null) {
        ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
        event.mSource = FeatureFlags.isDownloadMode ? "click_download" : "Favorite";
        cachedFavoriteSource = event;
      }
      return cachedFavoriteSource;
    }
  }

  @Override
  protected void updateVideoState() {
    // The empty-state views and a page-view report appear each time this runs with no rows left.
    if (articleItems.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
      emptyGoHomeView.setVisibility(View.VISIBLE);
      reportPageView();
    } else {
      emptyView.setVisibility(View.GONE);
      emptyGoHomeView.setVisibility(View.GONE);
    }
    // Not forced, so the host only hears about it while this fragment is visible.
    notifyFavoriteActivity(false);
  }

  public void notifyFavoriteActivity(boolean force) {
    FragmentActivity activity = this.getActivity();
    if (activity != null) {
      if (activity instanceof FavoriteActivity) {
        // Only a FavoriteActivity host is told whether there are rows to edit. A hidden fragment
        // tells it only when forced.
        if (!isHidden() || force) {
          FavoriteActivity favoriteActivity = (FavoriteActivity) activity;
          favoriteActivity.updateEditState(!articleItems.isEmpty(), force);
        }
      }
    }
  }

  private void deleteSelected() {
    // Does nothing when there is no selection.
    if (selectedItems != null && selectedItems.size() > 0) {
      // Rows are removed from the list and the view refreshed before the per-item bookkeeping.
      articleItems.removeAll(selectedItems);
      notifyDataChanged();
      int size = selectedItems.size();
      final long[] ids = new long[size];
      final ArrayList<SpipeItem> items = new ArrayList<>();
      for (int i = 0; i < selectedItems.size(); i++) {
        final CellRef cellRef = selectedItems.get(i);
        final Article article = cellRef.article;
        if (article != null) {
          items.add(article);
          // Local counts are updated on each article. The repin count is clamped at 0, e.g. 0
          // becomes -1 and then 0.
          article.mUserRepin = false;
          article.mRepinCount--;
          if (article.mRepinCount < 0) {
            article.mRepinCount = 0;
          }
        }

        cancelFavor(cellRef);
        ids[i] = cellRef.itemId;
        if (FeatureFlags.isDownloadMode && article != null) {
          VideoCacheManager.removeDownload(article.getVideoId());
        }
      }

      // Articles without null entries go to the action helper as one batch with action 5.
      if (items.size() > 0) {
        getActionHelper().handleBatchAction(5, items);
      }

      // The deleted item ids are passed back as the activity result.
      resultIntent.putExtra("ext_unfavor_id_list", ids);
      getActivity().setResult(Activity.RESULT_OK, resultIntent);
      clearSelection();

      // A FavoriteActivity host is switched out of edit mode after the selection is cleared.
      if (getActivity() instanceof FavoriteActivity) {
        FavoriteActivity activity = (FavoriteActivity) getActivity();
        activity.setEditMode(false);
      }

      try {
        // The plural string gets the count both to choose the form and to fill it in.
        String toastString = context.getResources().getQuantityString(com.ss.android.R.plurals.favor_deleted, size, size);
        Snackbar.make(rootView, toastString, Snackbar.LENGTH_SHORT).show();
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();
      }

      ArticleEvents.ArticleUnfavoriteBatchEvent event = new ArticleEvents.ArticleUnfavoriteBatchEvent();
      event.combineEvent(getEventLogger());
      event.mCount = size;
      EventReporter.report(getActivity(), event);
      // When the server has more items, another query runs to refill the list after the deletion.
      if (feedState.hasMore) {
        adapter.onSelectionStateChanged(2);
        queryData();
      }
    }
  }

  public void closeFavorite() {
    // Posts a TaskEvent of type 0, then finishes the activity with result code 3290.
    TaskEvent event = new TaskEvent();
    event.type = 0;
    EventBus.getDefault().post(event);
    getActivity().setResult(3290);
    getActivity().finish();
  }

  private void clearSelection() {
    // Callers check for null first, since this dereferences selectedItems.
    selectedItems.clear();
    selectedItems = null;
  }

  private void cancelFavor(CellRef selectedItem) {
    if (selectedItem == null) {
      return;
    }
    Article article = selectedItem.article;
    // Only an article still marked repinned is unmarked and, when its type's cache is an
    // ArticleCache, saved back.
    if (article != null && article.mUserRepin) {
      article.mUserRepin = false;
      ItemCache itemCache = AppData.getInstance().getItemCache(article.mItemType);
      if (ArticleCache.class.isInstance(itemCache)) {
        ArticleCache cache = (ArticleCache) itemCache;
        cache.saveArticle(article);
      }
    }
  }

  @Override
  protected void onScrollStateChangedImpl(RecyclerView view, int state) {
    super.onScrollStateChangedImpl(view, state);
    // Each state change is forwarded to the adapter once. lastScrollState starts at -1 so the
    // first one always goes through.
    if (lastScrollState != state) {
      lastScrollState = state;
      adapter.onSelectionStateChanged(state);
    }

    // On idle with no query running, it loads more when the last visible row is within one of the
    // end.
    if (state == RecyclerView.SCROLL_STATE_IDLE) {
      if (isRefreshing) {
        return;
      }
      if (articleItems.isEmpty()) {
        return;
      }

      int count = layoutManager.getItemCount();
      int firstVisibleItemPosition = LayoutManagerUtils.findFirstVisibleItemPosition(layoutManager);
      // E.g. count 20, first visible 15, last visible 18 gives 4 visible rows, and 15 + 4 + 1 = 20
      // ≥ 20 triggers load-more.
      int visibleItemCount = LayoutManagerUtils.findLastVisiblePosition(layoutManager) - firstVisibleItemPosition + 1;
      if (feedState.hasMore && count > 1
          && count <= firstVisibleItemPosition + visibleItemCount + 1) {
        setRefreshType(6);
        queryData();
      }
    }
  }

  @Override
  protected void onScrolledImpl(RecyclerView view, int dx, int dy) {
    super.onScrolledImpl(view, dx, dy);
  }

  public CategoryItem getCategory() {
    // The "__favor__" category is created once with the localized favorites title.
    if (categoryItem == null) {
      categoryItem = new CategoryItem(
        "__favor__", 
        getString(com.ss.android.R.string.title_favorite));
    }
    return categoryItem;
  }

  /**
   * -1 is not a RecyclerView scroll state, so the first real state always differs.
   */
  private int lastScrollState = -1;

  /**
   * Always reports the favorites position, even on the downloads variant of this screen.
   */
  public void reportPageView() {
    CommonEvents.BlankPageGuideLinkShowEvent showEvent = new CommonEvents.BlankPageGuideLinkShowEvent();
    showEvent.position = "favorite_page_list";
    EventReporter.report(getContext(), showEvent);
  }

  /**
   * The position comes from the caller, so the empty-state link can tell the downloads and
   * favorites lists apart.
   */
  public void reportPageList(String position) {
    CommonEvents.BlankPageGuideLinkClickEvent clickEvent = new CommonEvents.BlankPageGuideLinkClickEvent();
    clickEvent.position = position;
    EventReporter.report(getContext(), clickEvent);
  }
}
