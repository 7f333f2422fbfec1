/*
 * Shows the signed-in user's own posts as a paged list, local uploads included, and reacts to
 * refresh, delete and status events posted on the EventBus. Each query runs on an
 * ArticleQueryThread tagged with a request id. The result comes back through feedHandler to
 * onFeedLoaded, which merges it into articleItems and updates feedState (hasMore, clean,
 * maxBehotTime); the next load-more query reads those fields. EventBus registration happens in
 * onViewCreated and ends in onDestroyView, and refresh events that arrive while paused are held
 * and replayed in onResume. Opening an item sets detailState and clickedArticle so that
 * onActivityResult can drop that item and set a scroll target for the next load.
 */
package com.ss.android.application.article.myposts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.cycleviewpager.BaseCycleViewPager;
import com.ss.android.application.app.cycleviewpager.CycleViewPager;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.settings.DisplaySettings;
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
import com.ss.android.application.article.feed.contract.FeedChangeListener;
import com.ss.android.application.article.feed.holder.ItemViewCallback;
import com.ss.android.application.article.myposts.event.ArticleStatusEvent;
import com.ss.android.application.article.myposts.event.DeleteActionEvent;
import com.ss.android.application.article.myposts.event.RefreshEvent;
import com.ss.android.application.article.myposts.model.MyEarningsInfo;
import com.ss.android.application.article.myposts.b.MyPostsUploadMerger;
import com.ss.android.application.social.DialogBuilderHolder;
import com.ss.android.application.social.SocialLoginDialog;
import com.ss.android.application.ugc.CameraChecker;
import com.ss.android.application.ugc.guide.UgcGuideModel;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.article.ugc.upload.model.UgcItemInfo;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventModel;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Feed fragment for the user's posts; it also acts as the feed's load listener, item action
 * listener and statistic reporter, so the adapter and query thread call back into it.
 */
public class MyPostsFragment extends ArticleListFragment implements View.OnClickListener, StatisticEventReporter,
    FeedItemActionListener, FeedLoadListener, ItemViewCallback {
  /**
   * Static, so every instance reads and writes the same value. onActivityResult removes the
   * clicked item only while this is false; onResume and onItemClick set it to true.
   */
  public static boolean sFromDetail = false;
  protected String tag;
  protected TextView emptyView;
  /**
   * Bumped by queryData before each query; onFeedLoaded ignores a result whose reqId differs, so
   * only the newest query's result is applied.
   */
  protected int requestId;
  public CellRef clickedArticle;
  /**
   * 1 from onItemClick until the next onResume, which resets it to 0. Because onActivityResult
   * runs before onResume, it still sees 1 when handling the detail result, and onResume skips the
   * auto reload on that return.
   */
  private int detailState;
  private ProgressDialog progressDialog;
  /**
   * Holds the appData deep-link time seen at the last reload; starting at -1 makes the first
   * logged-in resume reload, unless the stored time is also -1.
   */
  protected long lastLoginTime = -1;
  /**
   * True means the next query replaces the list from the top; false means it pages on from
   * feedState.maxBehotTime.
   */
  protected boolean needRefresh = true;
  /**
   * Lets only the very first query on an empty list ask to be served from local storage first.
   */
  private boolean firstLoad = true;
  private MyEarningsInfo userInfo;
  private SocialLoginDialog moreDialog;
  /**
   * -1 or 0 means no target; a positive value is a time that scrollToLastRead matches against each
   * article's repin time.
   */
  private long pendingScrollTime = -1;
  private CycleViewPager cycleViewPager;
  private View myEarningsButton;
  private TextView earningsTitleView;
  private TextView earningsView;
  private View topDivider;
  private View bottomDivider;
  private View inviteFriendsButton;
  private TextView titleView;
  /**
   * Set only after a failed load; onRefreshEvent then skips refreshes while offline instead of
   * failing again.
   */
  private boolean hasLoaded = false;
  private boolean mPaused;
  private RefreshEvent pendingRefreshEvent;
  private String detailSource;
  private EventModel pageEventCache;
  private ArticleEvents.VideoSliceBaseEvent pageEvent;
  private ArticleEvents.VideoSliceEvent viewEvent;
  private ArticleEvents.VideoSliceBaseEvent sourceEvent;
  private FloatingActionButton cameraButton;
  protected final FeedHandler feedHandler = new FeedHandler(this);
  /**
   * Keyed by article item id; onArticleStatusEvent swaps in updated articles through this map.
   */
  private Map<Long, CellRef> articleItemMap = new HashMap<>();

  @Override
  protected int getLayoutId() {
    return com.ss.android.article.pagenewark.R.layout.my_posts_fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    final View rootView = super.onCreateView(inflater, parent, savedInstanceState);

    cameraButton = (FloatingActionButton) rootView.findViewById(com.ss.android.article.pagenewark.R.id.my_post_camera);
    // The camera button is set up only when the UGC service reports at least one supported type
    // and the display setting allows recording; otherwise it keeps its layout visibility and has
    // no click listener.
    if (!UgcManager.getInstance().getUgcService().getSupportedTypes().isEmpty() && DisplaySettings.getInstance()
        .showMeTabRecordVideo.getValue()) {
      Drawable myFootPointIconDrawable = IconDrawables.iconWithColorAndSize(getActivity(),
          com.ss.android.media.R.string.if_camera, com.ss.android.media.R.color.black, 24);
      cameraButton.setImageDrawable(myFootPointIconDrawable);
      cameraButton.setVisibility(View.VISIBLE);
      cameraButton.setOnClickListener(this);
    }
    UgcManager.getInstance().getUploadManager().release(getContext());
    return rootView;
  }

  @Override
  protected int getListType() {
    // List type 5 keys the saved feed state in appData, the query object and the detail launcher,
    // so all three must agree on it.
    return 5;
  }

  @Override
  public void onViewCreated2(View rootView) {
    emptyView = (TextView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.empty_text_view);

    myEarningsButton = rootView.findViewById(com.ss.android.article.pagenewark.R.id.get_my_earnings);
    myEarningsButton.setOnClickListener(this);

    earningsView = (SSTextView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.my_earnings);
    earningsTitleView = (TextView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.get_my_earnings_title);

    updateEarnings(UgcGuideModel.getInstance().myDashboardMyEarning.getValue());

    inviteFriendsButton = rootView.findViewById(com.ss.android.article.pagenewark.R.id.invite_friends);
    inviteFriendsButton.setOnClickListener(this);
    ViewUtils.setVisibility(inviteFriendsButton,
        UgcGuideModel.getInstance().myDashboardHasInviteFriends.getValue() ? View.VISIBLE : View.GONE);

    titleView = (TextView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.SSTextView);
    topDivider = rootView.findViewById(com.ss.android.article.pagenewark.R.id.my_post_top_divider);
    bottomDivider = rootView.findViewById(com.ss.android.article.pagenewark.R.id.my_post_bottom_divider);

    cycleViewPager = (CycleViewPager) rootView.findViewById(com.ss.android.article.pagenewark.R.id.cycle_view);
    // Banner height keeps a 360:150 ratio to screen width; multiplying before dividing keeps
    // precision, e.g. 1080 px wide gives 1080 * 150 / 360 = 450 px.
    int height = ViewUtils.getScreenWidth(getContext()) * 150 / 360;
    ViewUtils.setLayoutSize(cycleViewPager, ViewUtils.KEEP, height);
    cycleViewPager.setIndicators(com.ss.android.article.pagenewark.R.mipmap.banner_selected,
        com.ss.android.article.pagenewark.R.mipmap.banner_unselected);
    cycleViewPager.setDelay(3000);
    cycleViewPager.setItemOnClickListener(new BaseCycleViewPager.ItemClickListener() {});

    boolean showBanner = !TextUtils.isEmpty(UgcGuideModel.getInstance().myDashboardBanners.getValue());
    ViewUtils.setVisibility(cycleViewPager, showBanner ? View.VISIBLE : View.GONE);

    // The banner and the dashboard header are always hidden.
    ViewUtils.setVisibility(cycleViewPager, View.GONE);
    ViewUtils.setVisibility(titleView, View.GONE);
    ViewUtils.setVisibility(topDivider, View.GONE);
    ViewUtils.setVisibility(bottomDivider, View.GONE);
    ViewUtils.setVisibility(myEarningsButton, View.GONE);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // Arguments are read before super.onActivityCreated so tag and detailSource are already set
    // during the base setup; the "news" default is only applied afterwards.
    final Bundle bundle = getArguments();
    if (bundle != null) {
      tag = bundle.getString("tag");
      detailSource = bundle.getString("detail_source");
    }

    super.onActivityCreated(savedInstanceState);
    if (StringUtils.isEmpty(tag)) {
      tag = "news";
    }

    adapter.setDeleteMode(true);

    // Pull-to-refresh is allowed only for a logged-in user; the sign-in dialog's dismiss listener
    // turns it on after a login.
    refreshLayout.setEnabled(accountInfo.isLogin());
    refreshLayout.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            pullRefresh();
          }
        });
    isRefreshing = false;

    setClickSource("click_my_posts", true);
    eventParams.putString("comment_click_by", "click_other");
  }

  /**
   * Skips the request while a query is in flight; type 5 is reported as "Pull Down" by
   * reportStreamRefresh.
   */
  private void pullRefresh() {
    if (isRefreshing) return;

    needRefresh = true;
    setRefreshType(5);
    queryData();
  }

  /**
   * A null or empty value shows the "get earnings" placeholder with the view deactivated; any
   * other text is shown as the earnings amount.
   */
  private void updateEarnings(String myEarning) {
    if (!TextUtils.isEmpty(myEarning)) {
      earningsView.setActivated(true);
      earningsView.setText(myEarning);
      earningsTitleView.setText(com.ss.android.R.string.my_dashboard_earnings);
    } else {
      earningsView.setActivated(false);
      earningsView.setText(com.ss.android.R.string.my_dashboard_get_earnings_empty);
      earningsTitleView.setText(com.ss.android.R.string.my_dashboard_get_earnings);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    mPaused = false;
    ArticleEvents.StreamEnterEvent event = new ArticleEvents.StreamEnterEvent();
    event.combineEvent(getEventLogger());
    // The same stream-enter event is reported twice, once as built and once converted with the
    // shared eventParams.
    EventReporter.report(getActivity(), event);
    EventReporter.report(getContext().getApplicationContext(), event.toV3(eventParams));
    long now = appData.getLastDeepLinkTime();

    if (accountInfo.isLogin()) {
      // Reloads only when the deep-link time changed since the last reload, no query is running,
      // and the user is not coming back from a detail opened here.
      if (!isRefreshing && now != lastLoginTime && detailState != 1) {
        reloadAfterLogin();
      }
    } else {
      // Logged-out users see the empty text; showing it 50 ms later via the RecyclerView queue
      // lets pending layout work run first.
      final int emptyTipsDelay = 50;
      recyclerView.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              ViewUtils.setVisibility(emptyView, View.VISIBLE);
            }
          },
          emptyTipsDelay);
    }
    detailState = 0;
    clickedArticle = null;
    sFromDetail = true;
    if (pendingRefreshEvent != null) {
      // The field is cleared before the replay; if onRefreshEvent returns early because a query is
      // running, the event is dropped rather than kept.
      RefreshEvent event1 = pendingRefreshEvent;
      pendingRefreshEvent = null;
      onRefreshEvent(event1);
    }
  }

  /**
   * Records the current deep-link time so later resumes do not reload again, marks the refresh as
   * type 2 ("Auto") and posts queryData 50 ms later on the RecyclerView.
   */
  private void reloadAfterLogin() {
    lastLoginTime = appData.getLastDeepLinkTime();
    needRefresh = true;
    setRefreshType(2);
    final int loadFeedDelay = 50;
    recyclerView.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            queryData();
          }
        },
        loadFeedDelay);
  }

  @Override
  public void onPause() {
    mPaused = true;
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    // Pairs with the registration in onViewCreated, which checks isRegistered so a recreated view
    // does not register twice.
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    // Release the upload service bound in onCreateView.
    UgcManager.getInstance().getUploadManager().destroy(getActivity());
    super.onDestroy();
  }

  @Override
  protected void onItemClick(final int position, final CellRef cellRef, View view, boolean useOld, final Bundle extraBundle) {
    // Every branch below returns early for a local upload or a post that cannot play; only a
    // playable post reaches the detail launch.
    if (articleItems.isEmpty()) return;

    if (getActivity() == null) {
      return;
    }

    if (cellRef == null || cellRef.article == null) {
      return;
    }

    // A local upload in FAILED state is queued again; one in FINISHED state shows the under-review
    // message; any other status does nothing. None of these cases opens the detail page.
    if (cellRef.article.isLocalPgc && cellRef.article.ugcUploadTask != null) {
      UgcUploadTask PgcUploadStatus = cellRef.article.ugcUploadTask;
      if (PgcUploadStatus.getStatus() == UgcUploadStatus.FAILED) {
        try {
          UgcItemInfo info = PgcUploadStatus.getUgcItemInfo();
          // A failure to tag the extras with "fail_retry" is only printed and the item is still
          // re-queued; a RemoteException aborts the retry and is logged.
          try {
            info.getEventExtras().put("post_by", "fail_retry");
          } catch (JSONException e) {
            e.printStackTrace();
          }
          UgcManager.getInstance().getUploadManager().addItem(info);
        } catch (RemoteException e) {
          e.printStackTrace();
          Crashlytics.logException(e);
        }
      } else if (PgcUploadStatus.getStatus() == UgcUploadStatus.FINISHED) {
        Snackbar.make(getView(), com.ss.android.R.string.video_review, Snackbar.LENGTH_SHORT).show();
      }
      return;
    }

    if (cellRef.article.isPgc && !cellRef.article.isPgcCanPlay) {
      Snackbar.make(getView(), cellRef.article.articleStatusText, Snackbar.LENGTH_SHORT).show();
      return;
    }

    // The feed state is saved with the clicked position as offset before launching, so the detail
    // page can read it back under this list type; request code 110 is matched in onActivityResult.
    prepareArticleOpen(cellRef, cellRef.article);
    feedState.offset = position;
    feedState.articles = articleItems;
    appData.saveFeedState(feedState, getListType(), null);
    detailState = 1;
    // An out-of-range position leaves clickedArticle null instead of throwing.
    clickedArticle = (position >= 0 && position < articleItems.size()) ? articleItems.get(position) : null;
    sFromDetail = true;
    ArticleDetailLauncher.INSTANCE.startDetailForResult(this, 110, cellRef, getListType(), eventParams, useOld);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 110) {
      // The removal runs before the result code is checked, so it happens whether or not the
      // detail returned RESULT_OK.
      if (detailState == 1 && !sFromDetail) {
        articleItems.remove(clickedArticle);
        adapter.updateCells(articleItems);
      }
      if (resultCode != Activity.RESULT_OK) return;

      FeedState state = appData.getFeedState(getListType(), (String) null);
      if (state == null) return;

      final long now = appData.getLastDeepLinkTime();
      // The saved topTime becomes the scroll target that the next onFeedLoaded applies through
      // scrollToLastRead.
      if (now != lastLoginTime) {
        pendingScrollTime = state.topTime;
      }
    }
  }

  @Override
  protected void queryData() {
    boolean firstLoadFromLocal = false;
    // An empty list always forces a full refresh; the first such query also asks to try local data
    // first.
    if (articleItems.isEmpty()) {
      needRefresh = true;
      if (firstLoad) {
        firstLoad = false;
        firstLoadFromLocal = true;
      }
    }

    // Served locally when offline, or when paging on with no more pages. Example: online,
    // needRefresh false, hasMore true gives fromLocal false, so a network load-more runs.
    boolean fromLocal = !(NetworkUtils.isNetworkAvailable(context) && (needRefresh || feedState.hasMore));
    if (!needRefresh) {
      // A local load-more with no pending local change has nothing to fetch, so only the spinner
      // is stopped.
      if (fromLocal && !feedState.clean) {
        refreshLayout.setRefreshing(false);
        return;
      }
    }

    final long behotTime;
    final long refreshBatchTime;
    // Load-more pages from the saved cursor and the last item's repin time; a full refresh starts
    // both at 0.
    if (!needRefresh) {
      if (!articleItems.isEmpty()) {
        behotTime = feedState.maxBehotTime;
        CellRef cellRef = articleItems.get(articleItems.size() - 1);
        refreshBatchTime = cellRef != null ? cellRef.getUserRepinTime() : 0;
      } else {
        behotTime = 0;
        refreshBatchTime = 0;
      }

      // A cursor of 0 or less means paging has run out, so hasMore is cleared and no query is
      // sent.
      if (behotTime <= 0) {
        feedState.hasMore = false;
        feedState.clean = false;
        return;
      }
    } else {
      behotTime = 0;
      refreshBatchTime = 0;
    }

    // Every query gets a new id, and onFeedLoaded drops any result whose id is not the latest.
    ++requestId;
    isRefreshing = true;
    ViewUtils.setVisibility(emptyView, View.GONE);

    // The footer spinner is shown only when appending to a non-empty list; a refresh uses the
    // pull-down spinner instead.
    if (articleItems.isEmpty() || needRefresh) {
      if (footerView != null) {
        footerView.hideLoading();
      }
    } else {
      if (footerView != null) {
        footerView.showLoading();
      }
    }

    if (needRefresh) {
      refreshLayout.setRefreshing(true);
    }

    reportStreamRefresh();

    final ArticleQueryObj query = new ArticleQueryObj(
        getListType(), requestId, getCategory().category, fromLocal,
        0, behotTime, 20, firstLoadFromLocal, false, refreshBatchTime);

    // Only a full refresh installs MyPostsUploadMerger as the result hook; load-more pages clear
    // the hook.
    if (needRefresh) {
      query.setArticleResultHook(new MyPostsUploadMerger());
    } else {
      query.setArticleResultHook((FeedChangeListener) null);
    }

    // The result comes back through feedHandler to onFeedLoaded.
    new ArticleQueryThread(context, feedHandler, query).start();
  }

  /**
   * Maps refresh type 2, 5 and 6 to "Auto", "Pull Down" and "Load More"; any other type reports
   * nothing and keeps its refresh type.
   */
  private void reportStreamRefresh() {
    String streamRefreshBy = null;
    if (getRefreshType() == 2) {
      streamRefreshBy = "Auto";
    } else if (getRefreshType() == 5) {
      streamRefreshBy = "Pull Down";
    } else if (getRefreshType() == 6) {
      streamRefreshBy = "Load More";
    }
    if (!StringUtils.isEmpty(streamRefreshBy)) {
      ArticleEvents.StreamRefreshBaseEvent event;
      // Load-more sends a StreamLoadmoreEvent; the other types send a StreamRefreshEvent carrying
      // the label. Either is then converted with eventParams.
      if (getRefreshType() == 6) {
        event = new ArticleEvents.StreamLoadmoreEvent();
        event.combineEvent(getEventLogger());
        EventReporter.report(getActivity(), event);
      } else {
        ArticleEvents.StreamRefreshEvent event1 = new ArticleEvents.StreamRefreshEvent();
        event1.combineEvent(getEventLogger());
        event1.mStreamRefreshBy = streamRefreshBy;
        EventReporter.report(getActivity(), event1);
        event = event1;
      }
      EventHelper.CategoryRefreshEvent eventV3 = (EventHelper.CategoryRefreshEvent) event.toV3(eventParams);
      EventReporter.report(getActivity(), eventV3);

      // When the converted event's refresh type is "loadmore", an extra V1 load-more event is also
      // sent.
      if ("loadmore".equals(eventV3.mRefreshType)) {
        EventReporter.report(getActivity(), new EventHelper.StreamLoadmoreV1Event());
      }

      // Reset to 0 so a later query that sets no type reports nothing.
      setRefreshType(0);
    }
  }

  @Override
  public void onFeedLoaded(boolean result, ArticleQueryObj articleQuery) {
    if (!isActive()) return;

    // Drops results from inactive fragments and from any query superseded by a newer requestId.
    if (articleQuery == null || articleQuery.reqId != requestId) return;

    if (footerView != null) {
      footerView.hideLoading();
    }

    isRefreshing = false;

    // On failure the list is rebuilt from the query data only when a result hook was set, which
    // happens only for full refreshes; the error text comes from the query's error code.
    if (!result) {
      hasLoaded = true;
      if (articleQuery != null && articleQuery.getArticleResultHook() != null) {
        articleQuery.getArticleResultHook().onFeedChanged(articleQuery);
        articleItems.clear();
        articleItems.addAll(articleQuery.data);
      }
      ToastUtils.showText(getString(NetworkErrorReporter.getErrorTextRes(articleQuery.error)), Toast.LENGTH_SHORT);

      if (needRefresh) {
        onPullRefreshComplete();
        needRefresh = false;
      }

      refreshList();
      if (!articleItems.isEmpty()) {
        scrollToLastRead();
      }
      pendingScrollTime = -1;

      return;
    }
    hasLoaded = false;

    List<CellRef> newItems = articleQuery.data;
    boolean autoRefresh = false;
    boolean needRetry = false;

    List<CellRef> merge;
    // A full refresh clears the list and the cursor before merging, so the new cursor comes only
    // from this result's bottomTime.
    if (needRefresh) {
      feedState.maxBehotTime = 0;

      articleItems.clear();
      merge = ArticleListUtils.mergeFeeds(articleItems, newItems);
      needRefresh = false;
      // hasMore is updated only from network results, so a local answer does not end paging.
      if (!articleQuery.fetchLocal) {
        feedState.hasMore = articleQuery.hasMore;
      }

      if (merge.isEmpty()) {
        feedState.clean = false;
      }

      // A network query that tried local first and got local data is followed by a network refresh
      // at the end of this method if the network is up.
      if (!articleQuery.fetchLocal && articleQuery.tryLocalFirst && articleQuery.dataFromLocal) {
        needRetry = true;
      }

      dislikeHolder = articleQuery.adsItem;

      onPullRefreshComplete();
      autoRefresh = true;
    } else {
      if (!articleQuery.fetchLocal) {
        feedState.hasMore = articleQuery.hasMore;
      }
      // The merged items are appended below. clean turns true when a page adds items, and false
      // when a local page adds none.
      merge = ArticleListUtils.mergeFeeds(articleItems, newItems);

      if (merge.isEmpty()) {
        if (articleQuery.fetchLocal) {
          feedState.clean = false;
        }
      } else {
        feedState.clean = true;
      }
    }

    if (!merge.isEmpty()) {
      articleItems.addAll(merge);
    }

    // The cursor moves down to bottomTime when that is older than the current value or the cursor
    // is unset; otherwise it steps back by 1, floored at 0. Example: 0 then bottomTime 1500 gives
    // 1500; next page 1200 gives 1200; a page with bottomTime 0 gives 1199. At 0, queryData stops
    // paging.
    if (articleQuery.bottomTime > 0
            && (feedState.maxBehotTime <= 0 || feedState.maxBehotTime > articleQuery.bottomTime)) {
      feedState.maxBehotTime = articleQuery.bottomTime;
    } else {
      feedState.maxBehotTime = Math.max(0, feedState.maxBehotTime - 1);
    }

    refreshList();

    if (!articleItems.isEmpty()) {
      // scrollToLastRead returns false when no target is pending; only after a refresh does the
      // list then jump to the top.
      boolean scrollToTop = !scrollToLastRead();

      if (autoRefresh && scrollToTop) {
        recyclerView.scrollToPosition(0);
      }
    }

    pendingScrollTime = -1;
    // The retry forces needRefresh so the second query replaces the local data with network data.
    if (needRetry && NetworkUtils.isNetworkAvailable(this.context)) {
      needRefresh = true;
      queryData();
    }
    return;
  }

  protected void onPreLoad() {
  }

  @Override
  public boolean isMyPostList() {
    return true;
  }

  protected boolean isAutoRefreshEnabled() {
    return false;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshEvent(RefreshEvent event) {
    // Ignored while a query runs. While paused, only the latest event is kept and it is replayed
    // by onResume.
    if (isRefreshing) {
      return;
    }

    // Defer the refresh until the fragment is resumed.
    if (mPaused) {
      pendingRefreshEvent = event;
      return;
    }

    // After a failed load, a refresh with no network would fail again, so it is skipped.
    if (hasLoaded && !NetworkUtils.isNetworkAvailable(getActivity())) {
      return;
    }

    pullRefresh();
    refreshLayout.setRefreshing(true);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDeleteActionEvent(DeleteActionEvent event) {
    if (mPaused) {
      return;
    }

    // One ProgressDialog is created lazily and reused; the isDeleting event shows it and the
    // following event dismisses it.
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(getActivity());
    }

    if (event.isDeleting) {
      progressDialog.setMessage(getContext().getString(com.ss.android.R.string.delete));
      progressDialog.show();
    } else {
      progressDialog.dismiss();

      if (!event.success) {
        // Shows the server's message when there is one, else a generic network error; the list is
        // left unchanged.
        if (!TextUtils.isEmpty(event.errorMessage)) {
          ToastUtils.showText(event.errorMessage, 0);
        } else {
          ToastUtils.showResText(com.ss.android.R.string.network_error, Toast.LENGTH_SHORT);
        }
        return;
      }

      int target = -1;
      // Matches either by article reference identity or by the item id compared as a string; only
      // the first match is removed.
      if (event.matchByArticle) {
        for (int i = 0; i < articleItems.size(); ++i) {
          CellRef cellRef = articleItems.get(i);
          if (cellRef.article == event.article) {
            target = i;
            break;
          }
        }
      } else {
        for (int i = 0; i < articleItems.size(); ++i) {
          CellRef cellRef = articleItems.get(i);
          if (String.valueOf(cellRef.article.mItemId).equals(event.itemId)) {
            target = i;
            break;
          }
        }
      }

      if (target >= 0) {
        articleItems.remove(target);
        refreshList();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onArticleStatusEvent(ArticleStatusEvent event) {
    if (event.success) {
      // Replaces the article in each cached cell whose item id appears in the event.
      for (Map.Entry<Long, Article> entry : event.articles.entrySet()) {
        Long key = entry.getKey();
        CellRef cellRef = articleItemMap.get(key);
        if (cellRef != null) {
          cellRef.article = entry.getValue();
        }
      }
      LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
      int offset = adapter.getHeaderCount();
      int first = manager.findFirstVisibleItemPosition();
      int last = manager.findLastVisibleItemPosition();
      // Walks the visible adapter positions from first up to but not including last, subtracting
      // the header count to index the adapter's items.
      for (int i = first; i < last; ++i) {
        Object item = adapter.getItem(i - offset);
        if (item instanceof CellRef) {
          CellRef cellRef = (CellRef) item;
          if (event.articles.containsKey(cellRef.article.mItemId)) {
            RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(i);
          }
        }
      }
    }
  }

  @Override
  public ArrayList<CellRef> getVisibleItems() {
    return null;
  }

  @Override
  protected void updateVideoState() {
    // The empty text is visible exactly when the list has no items.
    final int visibility = articleItems.isEmpty() ? View.VISIBLE : View.GONE;
    ViewUtils.setVisibility(emptyView, visibility);
  }

  @Override
  protected void onScrollStateChangedImpl(RecyclerView recyclerView, int newState) {
    super.onScrollStateChangedImpl(recyclerView, newState);
    if (isRefreshing) return;

    if (articleItems.isEmpty()) return;

    final int itemCount = layoutManager.getItemCount();
    final int curVisibleItemIndex = LayoutManagerUtils.getLastVisibleItemPosition(layoutManager);
    // Loads the next page when the last visible index is two below the item count. Example:
    // itemCount 22 and last visible index 20 gives 22 == 20 + 2, so a type 6 ("Load More") query
    // runs.
    if (feedState.hasMore && itemCount > 1) {
      final int footerCount = 2;
      if (itemCount == curVisibleItemIndex + footerCount) {
        setRefreshType(6);
        queryData();
      }
    }
  }

  @Override
  protected void onScrolledImpl(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolledImpl(recyclerView, dx, dy);
  }

  @Override
  public EventModel getEventLogger() {
    if (pageEventCache == null) {
      ArticleEvents.LogPbEvent event = new ArticleEvents.LogPbEvent();
      event.combineEvent(getPageEvent(), getViewEvent(true));
      pageEventCache = event;
    }
    return pageEventCache;
  }

  public EventModel getPageEvent() {
    if (pageEvent == null) {
      ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
      event.combineJsonObject(detailSource);
      pageEvent = event;
    }
    return pageEvent;
  }

  /**
   * true returns the cached view event for "My Posts"; false returns a cached event naming "My
   * Posts" as the source.
   */
  public EventModel getViewEvent(boolean current) {
    if (current) {
      if (viewEvent == null) {
        viewEvent = new ArticleEvents.VideoSliceEvent();
        viewEvent.mView = "My Posts";
      }
      return viewEvent;
    } else {
      if (sourceEvent == null) {
        ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
        event.mSource = "My Posts";
        sourceEvent = event;
      }
      return sourceEvent;
    }
  }

  public CategoryItem getCategory() {
    // The EMPTY category's category field is what queryData passes into each query.
    return CategoryItem.EMPTY;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case com.ss.android.article.pagenewark.R.id.invite_friends: {
        // The invite and earnings buttons need a login, otherwise the sign-in dialog opens; a page
        // opens only when userInfo and its URL are non-null.
        if (accountInfo.isLogin()) {
          EventHelper.InvitationActivityIntroClickEvent e = new EventHelper.InvitationActivityIntroClickEvent();
          EventReporter.report(context, e);

          if (userInfo != null && userInfo.inviteFriendsUrl != null) {
            openUrl(userInfo.inviteFriendsUrl, getString(com.ss.android.R.string.my_dashboard_invite_friends));
          }
        } else {
          showSignInDialog(false);
        }
      }
      break;
      case com.ss.android.article.pagenewark.R.id.get_my_earnings: {
        if (accountInfo.isLogin()) {
          EventHelper.GetEarningsEntranceClickEvent e = new EventHelper.GetEarningsEntranceClickEvent();
          // The page type is "unsetting_page" only when userInfo exists with an empty earning; a
          // null userInfo reports "earning_page".
          e.mPageType = userInfo != null && TextUtils.isEmpty(userInfo.myEarning) ? "unsetting_page" : "earning_page";
          EventReporter.report(context, e);
          if (userInfo != null && userInfo.getMyEarningsUrl != null) {
            openUrl(userInfo.getMyEarningsUrl, getString(com.ss.android.R.string.my_dashboard_earnings));
          }
        } else {
          showSignInDialog(true);
        }
      }
      break;
      case com.ss.android.article.pagenewark.R.id.my_post_camera: {
        // The camera entry is reported first, which also writes the entry keys into eventParams
        // before CameraChecker receives them.
        reportCameraEntry();
        CameraChecker.getInstance().checkAndOpen(getActivity(), eventParams);
      }
      break;
    }
  }

  private void openUrl(final String url, final String title) {
    // A web URL opens in the browser screen. A schema whose host is "webview" and whose url
    // parameter is a web address opens that inner address. Everything else goes to SchemaRouter;
    // empty input does nothing.
    if (!TextUtils.isEmpty(url)) {
      if (ActivityRouter.isWebUrl(url)) {
        openBrowser(url, title);
      } else {
        // A "webview" schema carries the page to open in its "url" parameter.
        final Uri uri = Uri.parse(url);
        String openUrl = uri.getQueryParameter("url");
        if ("webview".equals(uri.getHost()) && !StringUtils.isEmpty(openUrl)
                && ActivityRouter.isWebUrl(openUrl)) {
          openBrowser(openUrl, title);
        } else {
          SchemaRouter.getInstance().open(context, url, null, false, eventParams);
        }
      }
    }
  }

  private void openBrowser(String openUrl, String title) {
    Intent browserIntent = new Intent(context, BrowserActivity.class);
    browserIntent.putExtra("title", title);
    // A null title sets this flag to true.
    browserIntent.putExtra("bundle_user_webview_title", title == null);
    browserIntent.putExtra("hide_more_button", true);
    browserIntent.putExtra("override_accrpt_language", true);
    Uri uri = Uri.parse(openUrl);
    StringBuilder builder = new StringBuilder(openUrl);

    boolean ugcSupported = !UgcManager.getInstance().getUgcService().getSupportedTypes().isEmpty()
            && DisplaySettings.getInstance().isRecordVideoEnabled();
    // Appends two flags with "?" when the URL has no query and "&" when it has one, e.g.
    // "?line_installed=0&ugc_supported=1". The first flag is whether the named app package is
    // installed.
    builder.append(uri.getQuery() == null ? "?" : "&")
            .append("line_installed=")
            .append(ActivityRouter.isInstalled(getContext(), "jp.naver.line.android") ? "1" : "0")
            .append("&ugc_supported=")
            .append(ugcSupported && DisplaySettings.getInstance().isRecordVideoEnabled() ? "1" : "0");

    browserIntent.setData(Uri.parse(builder.toString()));
    context.startActivity(browserIntent);
  }

  private boolean scrollToLastRead() {
    // Returns false with no target, and true otherwise even when it scrolls.
    if (pendingScrollTime <= 0) return false;

    int target = -1;
    long minimum = Long.MAX_VALUE;
    // Picks the article whose repin time is nearest the target. Example: target 100 and times 130,
    // 90, 105 give deltas 30, 10, 5, so index 2 wins. A tie keeps the earlier index because the
    // comparison is strict.
    for (int i = 0; i < articleItems.size(); ++i) {
      CellRef cellRef = articleItems.get(i);
      if (null == cellRef || null == cellRef.article) continue;

      long delta = Math.abs(pendingScrollTime - cellRef.article.mUserRepinTime);
      if (minimum > delta) {
        target = i;
        minimum = delta;
      }
    }
    // Adapter positions include headers, so the header count is added to the list index.
    int offset = adapter.getHeaderCount();
    recyclerView.scrollToPosition(target + offset);

    return true;
  }

  public void onItemDismissed(int position) {
  }

  public void onItemShown(CellRef cell, View container) {
  }

  public boolean onCardClicked(FeedItemCard card, CellRef cell, View itemView, View clickedView, boolean byClickCard,
                   boolean clickFooter) {
    return false;
  }

  /** The dashboard header (type 104) is in the adapter. */
  private boolean dashboardHeaderAdded;

  @Override
  public void setupHeaders() {
    // The base page asks on every resume (as the feed's page does, it adds each header once).
    if (adapter == null || dashboardHeaderAdded) {
      return;
    }
    dashboardHeaderAdded = true;
    // The fragment is passed as the header's callback.
    adapter.addHeader(104, true, this);
  }

  /**
   * Sends the entrance event first as built and then converted with eventParams after adding the
   * entry keys.
   */
  private void reportCameraEntry() {
    ArticleEvents.UgcEntranceClickEvent ev = new ArticleEvents.UgcEntranceClickEvent();
    ev.viewSection = "MyPosts";
    ev.combineEvent(getPageEvent(), getViewEvent(true));
    EventReporter.report(getContext(), ev);

    eventParams.putString("ugc_enter_click_by", "my_post");
    eventParams.putString("publish_type", "camera");
    EventReporter.report(getContext(), ev.toV3(eventParams));
  }

  @Override
  public EventParams getEventParamHelper() {
    return eventParams;
  }

  @Override
  public void reportEvent(StatisticEvent e, Article article, Map<String, Object> jsonData) {
    if (article != null) {
      e.combineEvent(article.getLogEvent());
    }
    e.combineEvent(getPageEvent(), getViewEvent(true));
    e.combineMap(jsonData);
    EventReporter.report(getContext(), e);
  }

  private void showSignInDialog(final boolean openEarnings) {
    // The dialog is built and bound once, then reused on every call.
    if (null == moreDialog) {
      moreDialog = DialogBuilderHolder
          .createBuilder(getActivity())
          .setEventParams(eventParams)
          .setSource("dashboard")
          .setTitle(this.context.getString(com.ss.android.R.string.sign_in_with))
          .setTheme(com.ss.android.media.R.style.detail_more_dlg)
          .build();
      moreDialog.bindData(this);
    }

    // Returns while the dialog is showing, so its current listener is not replaced.
    if (moreDialog.isShowing()) return;

    // The listener is replaced on every show. After a login, refresh is enabled and the list
    // reloaded.
    moreDialog.setDismissListener(new SocialLoginDialog.DismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (accountInfo.isLogin()) {
          refreshLayout.setEnabled(true);
          reloadAfterLogin();
        }
      }
    });
    moreDialog.show();
  }

}
