/*
 * Builds the Me tab screen: a RecyclerView of MeTabAdapter rows, a camera button with a bubble
 * guide, and a paged liked or history feed. onCreateView creates the adapter and registers the
 * account and red-dot observers. onResume and becoming visible clear items and the cursor, then
 * call loadFeed. Its ArticleQueryThread answers through feedListener into onFeedLoaded, which
 * drops stale replies, merges and filters the rest into items, and pushes them to the expand row.
 * EventBus registration happens in LifecycleListener.onTabCreated and is removed in onDestroyView.
 * Statistic reports share eventParamHelper, so keys written by one report stay set for later ones.
 */
package com.ss.android.application.app.mainpage;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.BottomTabChangedEvent;
import com.ss.android.application.app.guide.ImageGuide;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.mainpage.reddot.RedDotManager;
import com.ss.android.application.app.mainpage.reddot.RedDotProvider;
import com.ss.android.application.app.metab.controller.MeTabController;
import com.ss.android.application.app.me.holder.MeExpandViewHolder;
import com.ss.android.application.app.me.holder.MeItem;
import com.ss.android.application.app.me.holder.MeViewHolder;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.app.mine.tpoints.model.TPointDisplayInfo;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.EventStartRegistry;
import com.ss.android.application.article.detail.launch.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleQueryObj;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedLoadListener;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.liked.LikedArticleFilter;
import com.ss.android.application.social.AccountEvent;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.ugc.CameraChecker;
import com.ss.android.application.ugc.guide.StringPair;
import com.ss.android.application.ugc.guide.UgcGuideImageLoader;
import com.ss.android.application.ugc.guide.UgcGuideModel;
import com.ss.android.article.pagenewark.R;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.ArticleParamsHelper;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.PageHost;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, controller, comment host and feed-load listener; feedListener
 * wraps this fragment so query results come back through onFeedLoaded.
 */
public class MeTabFragment extends BaseMainPageFragment implements View.OnClickListener, MeTabController, DetailCommentHost,
        FeedLoadListener {

  /**
   * Whether the page offers a way back; off when it is a bottom tab.
   */
  public void setShowBack(boolean showBack) {
    this.showBack = showBack;
  }

  /**
   * Must be called before onCreateView, which reads the flag once to show or hide the placeholder
   * view.
   */
  public void setShowPlaceholder(boolean showPlaceholder) {
    this.showPlaceholder = showPlaceholder;
  }

  /**
   * Passed to the adapter as its page-change listener and returned by getTabController, so tab
   * events drive EventBus registration and the T-point refresh.
   */
  public class LifecycleListener implements TabLifecycleListener {

    public final String tag = LifecycleListener.class.getSimpleName();

    @Override
    public void onTabCreated() {
      // The isRegistered check keeps a repeated onTabCreated from registering twice, which
      // EventBus rejects with an exception.
      if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(MeTabFragment.this)) {
        org.greenrobot.eventbus.EventBus.getDefault().register(MeTabFragment.this);
      }
    }

    @Override
    public void onTabShown() {
      // The T-point rows refresh only when the module wants them shown; a null adapter means the
      // view has not been built yet.
      if (TPointModuleProxy.getInstance().shouldShowTPoint() && adapter != null) {
        updateTPointState();
        adapter.notifyDataSetChanged();
      }
      if (adapter != null) {
        adapter.onShown();
      }
    }
  }

  // region Fields

  private View rootView;
  private RecyclerView recyclerView;
  private MeTabAdapter adapter;
  private FloatingActionButton cameraButton;

  private AccountManager2 account;
  /**
   * One instance is shared by the adapter and getTabController.
   */
  private final LifecycleListener lifecycleListener = new LifecycleListener();
  protected List<CellRef> items = new ArrayList<>();

  /**
   * bottomTime of the last applied page, used as the next query's time; reset to 0 for a fresh
   * load.
   */
  private long lastCursor = 0;
  /**
   * Set by loadFeed and cleared by the onFeedLoaded reply that matches requestSeq; exposed through
   * isLoading.
   */
  private boolean loading = false;
  /**
   * Thumbnail show style read in onCreateView: 1 selects the liked feed (category 9) and 2 the
   * history feed (category 8); loadFeed sends no query for any other value.
   */
  private int tabType = 0;
  private MainPageCallback mainPageCallback;
  /**
   * Handed to AppData with the clicked index and the item list when a detail page opens.
   */
  protected final FeedState feedState = new FeedState();
  protected final FeedHandler feedListener = new FeedHandler(this);

  private boolean fromMeTab = false;
  /**
   * Incremented by each loadFeed and stamped on its query, so only the newest request's reply is
   * applied.
   */
  protected int requestSeq;

  private boolean showPlaceholder;

  private ImageGuide ugcBubbleGuide;
  private View placeholderView;
  private boolean showBack = true;
  /**
   * Added in onCreateView and removed in onDestroyView; on each login change it refreshes the
   * dashboard row from the account's show-my-posts flag.
   */
  private LoginView accountListener = new LoginView() {
    @Override
    public void onLoginStateChanged(boolean isLoggedIn, int from) {
      adapter.updateDashboardItem(
          AccountManager2.getInstance().isShowMyPosts());
    }
  };

  /**
   * Statistic parameter objects built on first use and reused afterward.
   */
  private ArticleEvents.VideoSliceBaseEvent meSourceParam;
  private ArticleEvents.VideoSliceEvent viewSourceParam;
  private ArticleEvents.VideoSliceBaseEvent defaultSourceParam;
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.bottom_tab_me_fragment, container, false);
    recyclerView = rootView.findViewById(com.ss.android.detailaction.R.id.recycler_view);
    cameraButton = rootView.findViewById(R.id.me_tab_camera);
    SSImageView bubbleView = rootView.findViewById(R.id.ugc_video_bubble);
    // ugcBubbleGuide stays null when the layout lacks the bubble view; showUgcBubble and
    // hideUgcBubble check for that.
    if (bubbleView != null) {
      ugcBubbleGuide = new ImageGuide(getActivity(), bubbleView);
    }

    // The camera button is set up only when the UGC service supports at least one type and the
    // display setting is on. Otherwise it gets no icon or click listener, and showUgcBubble hides
    // the bubble unless the button is visible.
    if (!UgcManager.getInstance().getUgcService().getSupportedTypes().isEmpty()
        && DisplaySettings.getInstance().showMeTabRecordVideo.getValue()) {
      Drawable drawable = IconDrawables
          .iconWithColorAndSize(getActivity(), com.ss.android.media.R.string.if_camera,
              com.ss.android.media.R.color.black, 24);
      cameraButton.setImageDrawable(drawable);
      cameraButton.setVisibility(View.VISIBLE);
      cameraButton.setOnClickListener(this);
      if (ugcBubbleGuide != null) {
        // The bubble is positioned against the camera button, and its clicks are routed to
        // onClick.
        ugcBubbleGuide.measureAndPosition(cameraButton);
        ugcBubbleGuide.setClickListener(this);
      }
    }

    // Arguments are read before the adapter is built because fromMeTab decides below whether
    // removeUnusedItems runs.
    readArguments();

    // Read before the adapter, which receives it, and before any loadFeed, which depends on it.
    tabType = AppData.getInstance().getThumbnailShowStyle();

    placeholderView = rootView.findViewById(R.id.bottom_tab_placeholder);
    placeholderView.setVisibility(showPlaceholder ? View.VISIBLE : View.GONE);

    RecyclerView.LayoutManager layoutManager =
        new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);

    // category_name is put into eventParamHelper before the adapter receives them.
    eventParamHelper.putString("category_name", getPageName());
    // eventParamHelper already carries category_name here, and the adapter reports with it.
    adapter =
        new MeTabAdapter(getActivity(), eventParamHelper, this, tabType);
    adapter.setPage((PageHost) this);
    account = AccountManager2.getInstance();

    adapter.setPageChangeListener(lifecycleListener);
    adapter.setEventParams(
        createTPointParam());

    recyclerView.setAdapter(adapter);
    // No item animator, so the frequent notifyItemChanged calls redraw rows without change
    // animations.
    recyclerView.setItemAnimator(null);
    // The adapter's page listener becomes mainPageCallback.
    setCallback(adapter.getPageListener());
    adapter
        .updateDashboardItem(AccountManager2.getInstance().isShowMyPosts());

    // Opened from the profile (MeActivity), whose header already shows the account rows.
    if (fromMeTab) {
      adapter.removeUnusedItems();
    }

    AccountManager2.getInstance().addListener(accountListener);
    showUgcBubble();
    // The feedback row shows the count of unread feedback replies (red dot 1).
    observeFeedback();

    return rootView;
  }

  private void readArguments() {
    // Without arguments, fromMeTab stays false and all rows are kept.
    if (getArguments() != null) {
      fromMeTab = getArguments().getBoolean("is_from_me_tab", false);
    }
  }

  /**
   * Passes the module's show-T-point and show-task-list flags to the invite-friends row; does
   * nothing before the adapter exists.
   */
  public void updateTPointState() {
    if (adapter != null) {

      boolean shouldShowTPoint = TPointModuleProxy.getInstance().shouldShowTPoint();
      boolean shouldShowTaskList = TPointModuleProxy.getInstance().shouldShowTaskList();

      adapter.updateInviteFriendsItem(shouldShowTPoint, shouldShowTaskList);
    }
  }

  // region LifecyclerMethod

  @Override
  public void onDestroyView() {
    // Undoes the registrations made in onCreateView and onTabCreated, then unbinds each attached
    // row's view holder.
    super.onDestroyView();
    AccountManager2.getInstance().removeListener(accountListener);
    org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    // The loop runs to the adapter's item count; getChildAt returns null past the attached
    // children, and the null check skips those indexes.
    int childCount = recyclerView.getAdapter().getItemCount();
    for (int i = 0; i < childCount; i++) {
      View view = recyclerView.getChildAt(i);
      if (view != null) {
        ((MeViewHolder) recyclerView.getChildViewHolder(view)).unbind();
      }
    }
  }

  /**
   * Any account event redraws only the account row, delivered on the main thread.
   */
  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  public void onProfileChangeEvent(AccountEvent event) {
    if (adapter != null) {
      adapter.notifyItemChanged(adapter.indexOf(MeTabAdapter.accountItem));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume refreshes the T-point rows and redraws every row. It then posts a
    // BottomTabChangedEvent with enabled false and restarts the feed.
    refreshTPointSection();

    adapter.notifyDataSetChanged();

    BottomTabChangedEvent bottomTabChangedEvent = new BottomTabChangedEvent();
    bottomTabChangedEvent.enabled = false;
    org.greenrobot.eventbus.EventBus.getDefault().post(bottomTabChangedEvent);
    // Clearing items and the cursor before loadFeed(true) makes the query start from the top, and
    // isHere becomes true because items is empty.
    items.clear();
    lastCursor = 0L;
    loadFeed(true);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Becoming visible repeats the feed reset and the tab event from onResume; hiding the fragment
    // does nothing here.
    if (!hidden) {
      items.clear();
      lastCursor = 0L;
      loadFeed(true);
      BottomTabChangedEvent bottomTabChangedEvent = new BottomTabChangedEvent();
      bottomTabChangedEvent.enabled = false;
      org.greenrobot.eventbus.EventBus.getDefault().post(bottomTabChangedEvent);
    }
  }

  //endregion

  private void fetchTPointInfo() {
    // Errors and completion are ignored; each emitted item is cast to TPointDisplayInfo and
    // written into MeTabAdapter's static notice and invite rows.
    TPointModuleProxy.getInstance().getTPointInfo(getActivity(), true, true)
        .subscribe(new rx.Subscriber() {

          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {
            applyTPointInfo((TPointDisplayInfo) o);
          }

          public void applyTPointInfo(TPointDisplayInfo info) {
            // Null info leaves both rows untouched. The notice row is redrawn only while the
            // adapter holds it, since refreshTPointSection may have hidden it; the invite row is
            // always redrawn.
            if (info != null) {
              ((MeTabAdapter.BalanceItem) MeTabAdapter.noticeItem).balanceLabel = info.getAmountLabel();
              ((MeTabAdapter.BalanceItem) MeTabAdapter.noticeItem).balanceAmount = String
                  .valueOf(info.getLowValue());
              ((MeTabAdapter.BalanceItem) MeTabAdapter.noticeItem).enabled = false;

              // For example, a high value of 50 gives the tag "+50".
              MeTabAdapter.inviteFriendsItem.tag = "+" + String.valueOf(info.getHighValue());
              MeTabAdapter.inviteFriendsItem.enabled = false;
              if (adapter.contains(MeTabAdapter.noticeItem)) {
                adapter.notifyItemChanged(adapter.indexOf(MeTabAdapter.noticeItem));
              }
              adapter.notifyItemChanged(adapter.indexOf(MeTabAdapter.inviteFriendsItem));
            }
          }
        });
  }

  /**
   * Reloads the feed from the start.
   */
  @Override
  public void refreshContent() {
    items.clear();
    lastCursor = 0L;
    loadFeed(true);
  }

  @Override
  public void setCallback(MainPageCallback callback) {
    mainPageCallback = callback;
  }

  @Override
  public TabLifecycleListener getTabController() {
    return lifecycleListener;
  }

  @Override
  public void onClick(View view) {
    // The camera path opens the camera right after reporting. The bubble path hides the bubble,
    // reports the click with its own section and click-by value, sends a bubble click event in two
    // forms, and then opens the camera the same way.
    if (view == cameraButton) {
      reportCameraClick("Me", "me_tab");
      // reportCameraClick runs first because it writes ugc_enter_click_by and publish_type into
      // eventParamHelper, which checkAndOpen then receives.
      CameraChecker.getInstance().checkAndOpen(getActivity(), eventParamHelper);
      hideUgcBubble();
      // Posts a StringPair of the same type onHideUgcBubbleEvent listens for, but with a different
      // target value, so this fragment's own handler ignores it.
      org.greenrobot.eventbus.EventBus.getDefault().post(new StringPair("Click Me Tab Camera", "target_main_page_top_right"));
    } else if (view == ugcBubbleGuide.getView()) {
      hideUgcBubble();
      reportCameraClick("MeTab Bubble", "ugc_me_tab_guide");
      ArticleEvents.UgcMeTabBubbleClickEvent event = new ArticleEvents.UgcMeTabBubbleClickEvent();
      event.viewSection = "MeTab Bubble";
      event.combineEvent(getSourceParam(), getSourceParam(true));
      EventReporter.report(getContext(), event);
      // The converted event takes no extra params, unlike the camera click in reportCameraClick.
      StatisticEvent2 bubbleClickEvent2 = event.toV3(null);
      EventReporter.report(getContext(), bubbleClickEvent2);
      org.greenrobot.eventbus.EventBus.getDefault().post(new StringPair("Click Me Tab Bubble", "target_main_page_top_right"));
      CameraChecker.getInstance().checkAndOpen(getActivity(), eventParamHelper);
    }
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  public void onHideUgcBubbleEvent(StringPair event) {
    // Only a StringPair whose second value is "target_me_tab" hides the bubble.
    if ("target_me_tab".equals(event.second)) {
      hideUgcBubble();
    }
  }

  private void hideUgcBubble() {
    // The tip is marked clicked only when a bubble was actually showing.
    if (ugcBubbleGuide != null && ugcBubbleGuide.isShowing()) {
      ugcBubbleGuide.hide();
      UgcGuideModel.getInstance().didClickVideoFeedMeTips.setValue(true);
    }
  }

  /**
   * Returns true once show is requested; the show event is reported only after the loader's
   * callback confirms the bubble is visible. Every other case returns false, and when a guide
   * exists it is hidden.
   */
  private boolean showUgcBubble() {
    if (ugcBubbleGuide == null) {
      return false;
    }
    if (cameraButton != null && cameraButton.getVisibility() == View.VISIBLE
        && UgcGuideModel.getInstance().shouldShowMeTabUgcTips()) {
      ugcBubbleGuide.show(new UgcGuideImageLoader.VisibilityCallback() {
        @Override
        public void onResult(boolean isVisible) {
          if (isVisible) {
            ArticleEvents.UgcMeTabBubbleShowEvent event = new ArticleEvents.UgcMeTabBubbleShowEvent();
            event.viewSection = "MeTab Bubble";
            event.combineEvent(getSourceParam(), getSourceParam(true));
            StatisticEvent2 showEvent2 = event.toV3(null);
            EventReporter.report(getContext(), showEvent2);
            EventReporter.report(getContext(), event);
          }
        }
      });
      return true;
    } else {
      ugcBubbleGuide.hide();
    }
    return false;
  }

  /**
   * Needs account and adapter from onCreateView. Logged-in users with T-point enabled get the
   * notice row. Logged-out users lose it but still get the invite row and a fetch. With T-point
   * off, only the notice row is hidden and nothing is fetched.
   */
  public void refreshTPointSection() {
    if (account.isLoggedIn() && TPointModuleProxy.getInstance().shouldShowTPoint()) {
      adapter.showNoticeItem();
      adapter
          .updateInviteFriendsItem(true, TPointModuleProxy.getInstance().shouldShowTaskList());
      fetchTPointInfo();
    } else if (TPointModuleProxy.getInstance().shouldShowTPoint()) {
      adapter.hideNoticeItem();
      adapter.updateInviteFriendsItem(true, TPointModuleProxy.getInstance().shouldShowTaskList());
      fetchTPointInfo();
    } else {
      adapter.hideNoticeItem();
    }
  }

  @Override
  public void onCommentCountChanged(int add) {
  }

  @Override
  public void onCommentAdded(CommentItem commentItem) {
  }

  @Override
  public void onFeedLoaded(boolean succ, ArticleQueryObj query) {
    // A null query, or a reply whose reqId is not the current requestSeq, comes from a superseded
    // request and is dropped without touching loading, which the newer request still owns.
    if (query == null || query.reqId != requestSeq) {
      return;
    }
    loading = false;
    if (succ && query != null) {
      ArticleQueryObj queryObj = query;
      final int size = items.size();
      Log.d("BottomTabMeFragment", queryObj.toString());
      List<CellRef> dataList = queryObj.data;

      // New data is merged against the existing items and liked-filtered before being appended.
      dataList = ArticleListUtils.mergeFeeds(items, dataList);
      dataList = LikedArticleFilter.filter(dataList);
      items.addAll(dataList);

      final int newSize = items.size();
      // If nothing new joined a non-empty list, the method returns before moving the cursor or
      // refreshing rows. For example, 16 items before and after returns here, while 0 before and 0
      // after continues.
      if (newSize == size && size != 0 && newSize != 0) {
        return;
      }
      feedState.articles = items;

      lastCursor = queryObj.bottomTime;
      // Finds the liked row's holder for tabType 1 and the history row's otherwise. The list goes
      // to the adapter only while that row is laid out, but refreshExpandItem runs regardless.
      final MeExpandViewHolder viewHolder =
          (MeExpandViewHolder) recyclerView
              .findViewHolderForAdapterPosition(adapter.indexOf(
                  tabType == 1 ? MeTabAdapter.likedItem : MeTabAdapter.historyItem));
      if (viewHolder != null) {
        adapter.setRecommendedArticles(items);
      }

      adapter.refreshExpandItem();
    }
  }

  @Override
  public void onFeedStateChanged() {
  }

  @Override
  public void onItemOpen(int index, CellRef cellRef) {
    int category;
    // Same category choice as loadFeed, except that every tabType other than 1 maps to 8.
    if (tabType == 1) {
      category = 9;
    } else {
      category = 8;
    }

    reportItemClick(cellRef, cellRef.article);

    // The clicked index and the full list go into feedState, so the detail page knows the position
    // in this feed.
    feedState.offset = index;
    feedState.articles = items;
    AppData.getInstance().setFeedState(feedState, category, null);

    // Built on eventParamHelper under this class name, with log_pb added when the cell has an
    // article.
    EventParams eventParam = new EventParams(eventParamHelper, MeTabFragment.class.getName());
    if (cellRef.article != null) {
      eventParam.putString("log_pb", cellRef.article.mLogPb);
    }

    // These keys go into the fragment-wide eventParamHelper, so they stay set for later reports that
    // use it.
    if (tabType != 0) {
      if (StatisticConfig.isEnabled()) {
        eventParamHelper
            .putString("enter_from", tabType == 1 ? "likes_page_list" : "history_page_list");
        eventParamHelper.putString("comment_click_by", "click_other");
      }
    }
    // Request code 110 marks detail results, which onActivityResult ignores.
    ArticleDetailLauncher.INSTANCE.startDetailForResult(this, 110, cellRef, category, eventParam, false);
  }

  @Override
  public int getPageId() {
    return 3;
  }

  public String getPageName() {
    return "me";
  }

  @Override
  public void onLoadRefresh() {
    // A pull refresh only re-subscribes the feedback red dot; it does not reload the feed.
    observeFeedback();
  }

  @Override
  public void onLoadMore() {
    // Fetches the next page from lastCursor without clearing items.
    loadFeed(false);
  }

  @Override
  public boolean isLoading() {
    return loading;
  }

  private void updateItemLabel(MeItem item, String label) {
    // Updates and redraws only when the label changes; a null or empty label is stored as "". A
    // null label always passes the check, so it redraws even when the stored label is already "".
    if (item != null && (label == null || !label.equals(item.label))) {
      item.label = TextUtils.isEmpty(label) ? "" : label;
      adapter.notifyItemChanged(adapter.indexOf(item));
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  // region eventparams

  @Override
  public StatisticParam getSourceParam() {
    // Built once with source and source tab "Me".
    if (meSourceParam == null) {
      ArticleEvents.VideoSliceBaseEvent meParam = new ArticleEvents.VideoSliceBaseEvent();
      meParam.mSource = "Me";
      meParam.mSourceTab = "Me";
      meSourceParam = meParam;
    }
    return meSourceParam;
  }

  /**
   * The comment host's parameters: the Me view parameters when clickComment is set, else the Me
   * source parameters.
   */
  @Override
  public StatisticParam getStatParam(boolean clickComment) {
    return getSourceParam(clickComment);
  }

  /**
   * true returns the view-side object (view and view tab "Me"); false returns a separate
   * source-side object with the same values as getSourceParam() but its own instance.
   */
  public StatisticParam getSourceParam(boolean isSource) {
    if (isSource) {
      if (viewSourceParam == null) {
        ArticleEvents.VideoSliceEvent viewParam = new ArticleEvents.VideoSliceEvent();
        viewParam.mView = "Me";
        viewParam.mViewTab = "Me";
        viewSourceParam = viewParam;
      }
      return viewSourceParam;

    } else {
      if (defaultSourceParam == null) {
        ArticleEvents.VideoSliceBaseEvent meParam = new ArticleEvents.VideoSliceBaseEvent();
        meParam.mSource = "Me";
        meParam.mSourceTab = "Me";
        defaultSourceParam = meParam;
      }
      return defaultSourceParam;
    }
  }

  /**
   * Combines the source and view params into a log-pb event, which becomes the adapter's event
   * params.
   */
  private StatisticParam createTPointParam() {
    ArticleEvents.LogPbEvent event = new ArticleEvents.LogPbEvent();
    event.combineEvent(getSourceParam(), getSourceParam(true));
    return event;
  }

  // endregion

  private void reportCameraClick(String viewSection, String clickBy) {
    // Reports the click once in the old form, then again through toV3 with eventParamHelper after
    // the two keys below are written.
    ArticleEvents.UgcEntranceClickEvent clickEvent = new ArticleEvents.UgcEntranceClickEvent();
    clickEvent.viewSection = viewSection;
    clickEvent.combineEvent(getSourceParam(), getSourceParam(true));
    EventReporter.report(getContext(), clickEvent);

    // These keys stay in eventParamHelper after this call and ride along with later uses of it.
    eventParamHelper.putString("ugc_enter_click_by", clickBy);
    eventParamHelper.putString("publish_type", "camera");
    EventParams params = eventParamHelper;
    StatisticEvent2 clickEvent2 = clickEvent.toV3(params);
    EventReporter.report(getContext(), clickEvent2);
  }

  public void loadFeed(boolean refresh) {
    // isHere is true only for a first page, when no items are held.
    boolean isHere = items.isEmpty();
    long currentTime = this.lastCursor;
    requestSeq++;
    loading = true;
    int category;

    if (tabType == 1) {
      category = 9;
    } else if (tabType == 2) {
      category = 8;
    } else {
      return;
    }

    // The last loaded cell's behotTime is passed along; it stays 0 for an empty list or a null
    // last cell.
    long minBehotTime = 0;
    if (!items.isEmpty()) {
      CellRef lastCellRef = items.get(items.size() - 1);
      if (lastCellRef != null) {
        minBehotTime = lastCellRef.behotTime;
      }
    }
    final ArticleQueryObj obj = new ArticleQueryObj(category, requestSeq, false, 0L,
        currentTime, 16, isHere, refresh, minBehotTime);
    // The query carries the category, this request's sequence, the cursor, isHere, refresh and
    // minBehotTime, and the thread reports back through feedListener.
    new ArticleQueryThread(getContext(), feedListener, obj).start();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Detail results and results without data return before any list change.
    if (requestCode == 110) {
      return;
    }
    if (data == null) {
      return;
    }
    // 3288 removes the returned ids from items and updates the liked row; 3289 does the same with
    // its own id array for the history row. Each pushes the list only while that row is laid out.
    if (requestCode == 3288) {
      List<CellRef> deletedArticles = LikedArticleFilter.removeByIds(data.getExtras()
          .getLongArray("ext_undig_id_list"), items);
      items.clear();
      items.addAll(deletedArticles);
      final MeExpandViewHolder viewHolder =
          (MeExpandViewHolder) recyclerView
              .findViewHolderForAdapterPosition(adapter.indexOf(MeTabAdapter.likedItem));
      if (viewHolder != null) {
        adapter.setRecommendedArticles(items);
      }
    }
    if (requestCode == 3289) {
      List<CellRef> deletedArticles = LikedArticleFilter.removeByIds(data.getExtras()
          .getLongArray("ext_unfavor_id_list"), items);
      items.clear();
      items.addAll(deletedArticles);

      final MeExpandViewHolder viewHolder =
          (MeExpandViewHolder) recyclerView
              .findViewHolderForAdapterPosition(adapter.indexOf(MeTabAdapter.historyItem));

      if (viewHolder != null) {
        adapter.setRecommendedArticles(items);
      }
    }
    // Runs for any result with data that is not a detail result, including unrelated request
    // codes.
    adapter.refreshExpandItem();
  }

  private void reportItemClick(CellRef cellRef, Article article) {
    // The params are read before the null checks; a null cell or article reports nothing.
    final StatisticParam param = getSourceParam();

    if (cellRef == null || article == null) {
      return;
    }

    if (param != null) {
      // Registers the article's group id, then reports the click twice, the second time with
      // article params added to a copy built on eventParamHelper.
      EventStartRegistry.register(new EventStartRegistry.EventStartParam(article.mGroupId));
      ArticleEvents.ArticleClickV2Event event = new ArticleEvents.ArticleClickV2Event();
      event.combineEvent(param, article.getStatisticParam());
      event.combineJsonObject(cellRef.logExtra);
      EventReporter.report(getContext(), event);

      EventParams eventParam = new EventParams(eventParamHelper, getClass().getName());
      ArticleParamsHelper.putArticleParams(eventParam, cellRef.article);
      EventReporter.report(getContext(), event.toV3(eventParam));
    }
  }

  private void updateBadgeCount(int count) {
    if (recyclerView == null) {
      return;
    }
    // For example, a count of 0 gives "", 5 gives "5", and 120 gives "99+".
    final String label = count > 0 ? (count > 99 ? "99+" : String.valueOf(count)) : "";
    updateItemLabel(MeTabAdapter.feedbackItem, label);
  }

  public void observeFeedback() {
    RedDotManager.getInstance().observe(1, this, new Observer() {
      @Override
      public void onChanged(Object state) {
        onRedDotChanged((RedDotProvider.RedDotState) state);
      }

      public void onRedDotChanged(RedDotProvider.RedDotState state) {
        if (state == null) {
          return;
        }

        // An empty value counts as 0; any other value must parse as a decimal int.
        int count = state.value.equals("") ? 0 : Integer.valueOf(state.value);
        // Once the feedback scene is marked viewed for the state's tab, the badge is cleared
        // instead of showing the count.
        if (!RedDotManager.getInstance().isViewed(BaseApplication.getInstance2(),
            state.tabId, "scene_feedback_item")) {
          updateBadgeCount(count);
        } else {
          updateBadgeCount(0);
        }
      }
    });
  }

}
