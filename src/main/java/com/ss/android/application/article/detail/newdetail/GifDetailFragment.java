/*
 * Shows one GIF or video article in a fragment: the media plays in a list header, and article
 * details, related items and comments fill the same ListView below it. onCreate sets default event
 * params and the digg helper. onCreateView reads the article from the attached DetailView, builds
 * dimensions, state, views and the share helper, and registers for subscribe and EventBus events.
 * The first onResume binds the section: it prepares the player, loads the DetailModel through the
 * AsyncLoader and its 10-minute LRU cache, and loads comments through CommentListManager. Stay
 * time, natant time, related-item stay and impressions are timed in shared fields and flushed in
 * onPause and switchArticle; onDestroy unregisters.
 */
package com.ss.android.application.article.detail.newdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DoubleTapTipManager;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.comment.CommentActionTracker;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListData;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.comment.CommentListResponse2;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.DetailViewHolder;
import com.ss.android.application.article.detail.DigEvent;
import com.ss.android.application.article.detail.ItemId;
import com.ss.android.application.article.detail.ListStateHelper;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.RelatedArticleView;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentWriteEvent;
import com.ss.android.application.article.detail.newdetail.comment.StayDurationEvent;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailActivity;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.favor.FavorManager;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.liked.LikedHelper;
import com.ss.android.application.article.report.CommentReportManager;
import com.ss.android.application.article.report.ReportDialog;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentShareHandler;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.video.PlaybackParams;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.article.video.VideoTags;
import com.ss.android.application.social.ShareTargetAdapter;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.impression.ImpressionReporter;
import com.ss.android.coremodel.AccountType;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.impression.ImpressionParams;
import com.ss.android.framework.impression.ImpressionRecordGroup;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.event.StatisticRecords;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.UIUtils;
import com.ss.android.uilib.utils.WindowUtils;
import com.ss.android.utils.debug.DebugUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.ss.android.framework.statistic.event.v3.StayEventV3;
import com.ss.android.application.article.detail.DetailArticleInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GifDetailFragment extends BaseFragment
    implements StatisticEventReporter, CommentAdapter.CommentActionListener, DetailCommentPresenter.ItemProvider,
        DetailController, DetailCommentHost,
        VideoDetailHost.FullscreenListener, LoginView, SubscribeEvents.SubscribeListener,
        MessageHandler2.MessageCallback {
  /**
   * Upper bound for a push-open duration: 23 seconds, or 23000 ms. reportDetailDuration drops any
   * larger value, so a page that took 30000 ms to reach onResume after the push click sends no
   * event.
   */
  private static final long MAX_PUSH_DURATION_MILLIS = TimeUnit.SECONDS.toMillis(23L);
  protected AccountManager2 appConfig;
  FrameLayout customViewLayout;
  String channelName;
  protected Context context;
  protected LayoutInflater inflater;
  // dimens
  int itemImageWidth;
  int itemImageHeight;
  int adWidth;
  int adContentWidth;
  int presentationMode;
  float density;
  /**
   * DetailModel entries keyed by group id, at most 8 and in access order. loadArticleInfo reuses
   * an entry whose fetchTime is no more than 600000 ms old.
   */
  InfoLRUCache<DetailModel> infoCache;
  boolean imageEnabled;
  int backgroundColorRes;
  String deletedText;
  /**
   * Created in initState. It runs fetchArticleInfo off the main thread and hands each result, null
   * on failure, to bindArticleInfo through infoLoaderCallback. onResume resumes it, onStop pauses
   * it and onDestroy stops it.
   */
  AsyncLoader<String, Article, String, Void, DetailModel> infoLoader;
  public ArticleShareHelper shareHelper;
  private String commentHint;
  private ImpressionEventAdapter impressionTracker;
  private ImpressionGroup impressionCallback;
  private ListStateHelper detailSection;
  private DetailCommentPresenter actionHandler;
  private int imageAdWidth;
  private int videoHeight;
  private int videoWidth;
  private ArticleDiggHelper likeHelper;
  private CommentListManager commentLoader;
  /**
   * Set by onShowReplies, onReply and an ItemId event with id 1 while a comment detail page opens
   * over this one. The next pause then neither reports stay time nor clears stayStartTime.
   * onResume clears it after use.
   */
  private boolean skipStayOnce;
  private FrameRateMonitor scrollTracker;
  /**
   * Set by attachView, and it must be set before onCreateView: loadArguments takes the article
   * from it and finishes the activity when it is missing. getDetailListener returns null once the
   * host is collected.
   */
  private WeakReference<DetailView> detailListener;
  private VideoDetailHost videoPlayer;
  /**
   * From the "TIME_PUSH_CLICK" argument. When it is 0, elapsedSince returns 0 and
   * reportDetailDuration treats that as invalid.
   */
  private long pushClickTime;
  private boolean isLoggedInUser;
  // used in onPause
  ItemIdInfo itemIdInfo;
  long sourceGroupId;
  String logExtra;
  // fields from arguments
  long groupId;
  long itemId;
  int aggrType;
  int detailType;
  DetailArticleInfo detailData;
  int stayTt;
  int previousTaskId;
  String previousTaskIntent;
  boolean viewSingleId;
  Article article;
  String category;
  AppData appCore;
  Resources resources;
  ArticleCache appData;
  View rootView;
  BatchActionHelper batchActor;
  CommentShareHandler shareAction;
  /**
   * 600000 ms is ten minutes. loadArticleInfo compares against the same literal, not this field.
   */
  final long infoExpireMillis = 600000L;
  /**
   * Start of the running article stay interval. 0 means no interval is open; bindSectionState,
   * onResume and bindArticleSection only start one when it is at most 0.
   */
  long stayStartTime = 0L;
  /**
   * Copied from sourceGroupId whenever stay timing starts, and zeroed on pause.
   */
  long pendingGroupId = 0L;
  boolean headerLoaded = false;
  List<RelatedItem> relatedItems = new ArrayList<>();
  int loadCount = 0;
  boolean isPaused = false;
  protected boolean videoContinue = false;
  boolean firstResume = true;
  protected String detailSource = null;
  protected boolean fromNotification = false;
  protected boolean noHwAcceleration = false;
  /**
   * Raised by onActivityResult when ShareTargetAdapter consumes the result. The next onResume
   * calls AccountManager2.refreshAfterLogin once and lowers it again.
   */
  private boolean needsRefresh = false;
  boolean isNestedScrollEnabled = true;
  private final MessageHandler2 uiHandler = new MessageHandler2(this);
  /**
   * visibleStartTime opens an interval while updateVisibleStayTime sees a positive videoHeight on
   * a visible page. visibleTotalTime sums closed intervals until flushStayTime reports and zeroes
   * them.
   */
  private long visibleStartTime = 0L;
  private long visibleTotalTime = 0L;
  boolean isCommentSection = false;
  /**
   * Player fullscreen callback: entering fullscreen disables the host's slide-back through
   * applyScrollLock, and leaving restores it.
   */
  private VideoDetailHost.FullscreenListener videoListener = new VideoDetailHost.FullscreenListener() {
    @Override public void onFullscreenChanged(boolean upsideDown) {
      applyScrollLock(upsideDown);
    }
  };

  // fullscreen click listener
  private VideoDetailHost.SeekBarListener videoClickListener = new VideoDetailHost.EmptySeekBarListener() {

    @Override
    public void onClick(View v) {
      if (v.getId() == com.ss.android.article.pagenewark.R.id.share_btn) {
        sendActionToShare(EventHelper.ShareTargets.VIDEO_ENDED_VIEW);
      }
    }

    @Override
    public boolean onTouch(View v) {
      boolean handle;
      // Only in forced mode can a double tap toggle digg. toggleDigg's return tells whether the
      // state changed, and only then is the digg reported and the tip marked as triggered.
      if (DoubleTapTipManager.getInstance().isForced()) {
        eventParamHelper.put("like_by", "double_click");
        handle = likeHelper.toggleDigg(true, true);
        if (handle) {
          reportDigg("detail");
          DoubleTapTipManager.getInstance().markTriggered();
        }
      } else {
        handle = false;
      }
      // The double-click event is reported in every case, with "like" when the tap changed the
      // digg state and "others" otherwise.
      eventParamHelper.put("double_click_result", handle ? "like" : "others");
      EventHelper.DoubleClickEvent event = new EventHelper.DoubleClickEvent();
      event.combineMapV3(StatisticParams.getCommonParams(eventParamHelper, null));
      EventReporter.report(BaseApplication.getInstance(), event);
      return handle;
    }
  };

  // click for retry when connection failed
  final View.OnClickListener retryListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      refreshDetail();
    }
  };

  private CommentItem replyTarget = null;
  String deletedHtml = "";

  /**
   * doInBackground runs on the loader thread. onLoaded receives the same article instance, and
   * bindArticleInfo drops the result if that article is no longer the fragment's current one.
   */
  AsyncLoader.LoaderCallback<String, Article, String, Void, DetailModel> infoLoaderCallback =
      new AsyncLoader.LoaderCallback<String, Article, String, Void, DetailModel>() {
        @Override
        public DetailModel doInBackground(String key, Article article, String source) {
          return fetchArticleInfo(key, article, source);
        }

        @Override
        public void onLoaded(String key, Article article, String source, Void unused, DetailModel info) {
          bindArticleInfo(info, article);
        }
      };

  /**
   * Like/share row items carry an Integer channel under the layout-id tag key, placed by
   * DetailActionHelper.setItemClickListener. Any other tag type is ignored.
   */
  final View.OnClickListener tagClickListener = new View.OnClickListener() {
    @Override public void onClick(View view) {
      Object tagObj = view.getTag(com.ss.android.article.pagenewark.R.layout.detail_info_first_header_bg_round);
      if (tagObj instanceof Integer) {
        DetailActionHelper.shareArticle(((Integer) tagObj).intValue(), article, shareHelper);
      }
    }
  };

  /**
   * Related-article click: it logs a v1 click with the related item's ids and log extra, plus a v3
   * click carrying both the related and the current article params. Related articles whose detail
   * type allows video are switched into this fragment. Any other opens a new detail activity once
   * the source params resolve to JSON.
   */
  final View.OnClickListener relatedClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view == null) {
        return;
      }
      try {
        Object tag = view.getTag();
        final RelatedArticleView related = tag instanceof RelatedArticleView ? (RelatedArticleView) tag : null;
        if (related != null && related.relatedArticle != null && related.relatedArticle.mGroupId > 0L) {
          Map<String, Object> data = new HashMap<>();
          data.put("View Section", "Related");
          data.put("Group ID", String.valueOf(related.relatedArticle.mGroupId));
          data.put("Item ID", String.valueOf(related.relatedArticle.mItemId));
          data.put("Aggr Type", related.relatedArticle.mAggrType);
          // An empty log extra becomes an empty JSON object. A malformed one throws, and the catch
          // below swallows the whole click.
          JSONObject originObj = TextUtils.isEmpty(related.relatedArticle.mLogExtra)
              ? new JSONObject() : new JSONObject(related.relatedArticle.mLogExtra);
          ArticleEvents.ArticleClickV2Event clickEvent = new ArticleEvents.ArticleClickV2Event();
          logEventWithData(clickEvent, data, originObj, false);
          EventParams params = new EventParams(eventParamHelper, getClass().getName());
          StatisticParams.putArticleParams(params, related.relatedArticle);
          StatisticParams.putArticleParams(params, article);
          params.put("enter_from", "click_related");
          params.put("comment_click_by", "click_other");
          EventReporter.report(BaseApplication.getInstance(), clickEvent.toV3(params));
          // Replaces the content of this fragment in place through switchArticle instead of
          // starting a new activity.
          if (ArticleListUtils.isVideoDetailAllowed(related.relatedArticle.mDetailType)) {
            switchArticle(related.relatedArticle);
            return;
          }
          final long relatedGroupId = related.relatedArticle.mGroupId;
          final long relatedItemId = related.relatedArticle.mItemId;
          final int relatedAggrType = related.relatedArticle.mAggrType;
          final int relatedDetailType = related.relatedArticle.mDetailType;
          ArticleEvents.VideoSliceBaseEvent sourceParam = new ArticleEvents.VideoSliceBaseEvent();
          sourceParam.combineEvent(getStatParam(false));
          sourceParam.mSourceSection = "Related";
          // Saves the related list as feed state so the next page can page through it. The key is
          // null when there are no related items or the position is negative.
          final String cacheKey = cacheRelatedList(related.position);
          // The observable emits the source params as JSON; observeOn moves openDetail onto the
          // main thread, where the activity start must run.
          sourceParam.getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
            @Override
            public void onNext(Object o) {
              openDetail((JSONObject) o);
            }

            public void openDetail(JSONObject sourceObj) {
              NewDetailActivity.startDetail(GifDetailFragment.this, article, relatedGroupId, relatedItemId,
                  relatedAggrType, relatedDetailType, related.relatedArticle.mLogExtra, sourceObj.toString(),
                  cacheKey, category);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
          });
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  };

  private CommentAreaPresenter commentArea = null;
  /**
   * Both maps are keyed by a related article's impression key. commentVisibility holds the last
   * seen on-screen state, and commentStayRecords holds the accumulated visible time.
   * flushPendingImpressions reports and clears both.
   */
  private Map<String, Boolean> commentVisibility = new HashMap<>();
  private Map<String, StayRecord> commentStayRecords = new HashMap<>();

  /**
   * Passed to CommentReportManager as the report callback; a submission only writes a debug log
   * line.
   */
  private ReportDialog.ReportCallback loginCallback = new ReportDialog.ReportCallback() {
    private String tag = "GifDetailFragment";

    @Override
    public void onReportSubmitted(Intent intent) {
      Log.d(getClass().getSimpleName(), "onSubmit  " + tag);
    }

    @Override
    public void onReportFinished(int status, Intent intent) {
    }
  };

  /**
   * Read by flushImpressions on pause, which saves each usable group's records to
   * ImpressionManager.
   */
  final Map<String, ImpressionItem> impressionItems = new HashMap<>();

  /**
   * Starts stay timing for the current article, but only while the page is visible. If the timed
   * article changed, the previous article's stay is reported first and the timer restarts.
   */
  void bindSectionState(ListStateHelper section) {
    if (section == null) {
      return;
    }

    Article article = this.article;
    if (!isPageVisible() || article == null) {
      return;
    }

    // A different group id means the article was switched, so the old interval is closed before
    // itemIdInfo is rebuilt.
    if (itemIdInfo == null || itemIdInfo.mGroupId != article.mGroupId) {
      // switch to new article
      reportStayTimeIfNeeded();
      stayStartTime = 0;
      itemIdInfo = new ItemIdInfo(article.mGroupId, article.mItemId, article.mAggrType);
    }
    pendingGroupId = sourceGroupId;
    // A timer already running for the same article keeps its original start.
    if (stayStartTime <= 0) {
      stayStartTime = System.currentTimeMillis();
    }
  }

  /**
   * Reports only when no skip is pending, a positive group id is being timed and an interval is
   * open. It does not reset stayStartTime; callers do.
   */
  private void reportStayTimeIfNeeded() {
    if (!skipStayOnce) {
      if (itemIdInfo != null && itemIdInfo.mGroupId > 0) {
        if (stayStartTime > 0) {
          reportStayDuration();
        }
      }
    }
  }

  /**
   * Reports the open interval in seconds, as v1 with log extra and then as v3. For a start at
   * 10000 and now 12500 it reports 2.5. A negative span from a clock change is clamped to 0.
   */
  private void reportStayDuration() {
    long stayDuration = System.currentTimeMillis() - stayStartTime;
    if (stayDuration < 0) {
      stayDuration = 0;
    }

    ArticleEvents.ArticleDetailStayTimeEvent stayTime = new ArticleEvents.ArticleDetailStayTimeEvent();
    stayTime.mStayTime = ((double) stayDuration) / 1e3;
    logEventWithData(stayTime, null, null, true);
    EventReporter.report(BaseApplication.getInstance(), stayTime.toV3(eventParamHelper));
  }

  void setSectionRefreshing(ListStateHelper section, boolean refreshing) {
    if (section == null) {
      return;
    }

    section.refreshing = refreshing;
  }

  /**
   * Built from the detailSource JSON string, which comes from the "detail_source" argument or from
   * bindRelatedStayTracker.
   */
  @Override
  public StatisticParam getSourceParam() {
    ArticleEvents.VideoSliceBaseEvent clickParam = new ArticleEvents.VideoSliceBaseEvent();
    clickParam.combineJsonObject(detailSource);
    return clickParam;
  }

  /**
   * Uses the article's own statistic params when present and the argument ids otherwise, then
   * merges the logExtra JSON.
   */
  private StatisticParam buildArticleParams() {
    ArticleEvents.ArticleAggrEvent param = new ArticleEvents.ArticleAggrEvent();
    if (article != null) {
      param.combineEvent(article.getStatisticParam());
    } else {
      param.mGroupId = String.valueOf(groupId);
      param.mItemId = String.valueOf(itemId);
      param.mAggrType = aggrType;
    }

    param.combineJsonObject(logExtra);
    return param;
  }

  /**
   * For events: view is "detail_top" only when action_position is exactly "detail_top", else
   * "Detail"; a non-empty view_tab is copied. Otherwise: a base param with source "Detail". In
   * both cases the article params are merged with a prefix, with the flag matching forEvent.
   */
  @Override
  public StatisticParam getStatParam(boolean forEvent) {
    if (forEvent) {
      ArticleEvents.VideoSliceEvent param = new ArticleEvents.VideoSliceEvent();
      String actionPosition = eventParamHelper.get("action_position");
      if (actionPosition != null && actionPosition.equals("detail_top")) {
        param.mView = "detail_top";
      } else {
        param.mView = "Detail";
      }

      String viewTab = eventParamHelper.getString("view_tab", "");
      if (!TextUtils.isEmpty(viewTab)) {
        param.mViewTab = viewTab;
      }

      param.mergeArticleParamsToViewWithPrefix(buildArticleParams(), true);
      return param;
    } else {
      ArticleEvents.VideoSliceBaseEvent param = new ArticleEvents.VideoSliceBaseEvent();
      param.mSource = "Detail";
      param.mergeArticleParamsToViewWithPrefix(buildArticleParams(), false);
      return param;
    }

  }

  /**
   * Source, event and article params in one object. The comment adapter, report manager and video
   * player receive it as their statistic context.
   */
  private StatisticParam buildCombinedParams() {
    ArticleEvents.LogPbEvent param = new ArticleEvents.LogPbEvent();
    param.combineEvent(getSourceParam(), getStatParam(true), buildArticleParams());
    return param;
  }

  /**
   * Same fallback as buildArticleParams but without logExtra, which logEventWithData appends
   * separately when asked.
   */
  private StatisticParam buildArticleEventParams() {
    ArticleEvents.ArticleAggrEvent param = new ArticleEvents.ArticleAggrEvent();
    if (article != null) {
      param.combineEvent(article.getStatisticParam());
    } else {
      param.mGroupId = String.valueOf(groupId);
      param.mItemId = String.valueOf(itemId);
      param.mAggrType = aggrType;
    }
    return param;
  }

  /**
   * A null article means the event describes this page's article. Otherwise the given article's
   * statistic params are merged instead of this page's article ids.
   */
  @Override
  public void reportEvent(StatisticEvent event, Article mi, Map<String, Object> data) {
    if (mi == null) {
      logEventWithData(event, data, null, true);
    } else {
      logArticleEvent(event, mi, data, null, true);
    }
  }

  /**
   * Merge order: source, event view and article ids, then the map, the JSON object and finally
   * logExtra when requested. The event is then reported with the fragment's context.
   */
  private void logEventWithData(StatisticEvent event, Map<String, Object> eventMap,
                                JSONObject obj, boolean appendLogExtra) {
    event.combineEvent(getSourceParam(), getStatParam(true), buildArticleEventParams());
    event.combineMap(eventMap);
    event.combineJsonObject(obj);
    if (appendLogExtra) {
      event.combineJsonObject(logExtra);
    }
    EventReporter.report(context, event);
  }

  /**
   * Like logEventWithData, but the article ids come from the passed article instead of
   * buildArticleEventParams.
   */
  private void logArticleEvent(StatisticEvent event, Article article,
                               Map<String, Object> eventMap, JSONObject obj, boolean applyLogExtra) {
    event.combineEvent(getSourceParam(), getStatParam(true));
    if (article != null) {
      event.combineEvent(article.getStatisticParam());
    }
    event.combineMap(eventMap);
    event.combineJsonObject(obj);
    if (applyLogExtra) {
      event.combineJsonObject(logExtra);
    }
    EventReporter.report(context, event);
  }

  /**
   * Pushes the article to the host view, if any, so its bars show the new counts and flags. Null
   * is ignored.
   */
  void updateDetailArticle(Article mi) {
    if (mi == null) {
      return;
    }

    DetailView listener = getDetailListener();
    if (listener != null) {
      listener.onArticleUpdated(mi);
    }
  }

  @Override
  public SpipeItem getSpipeItem() {
    return getArticle();
  }

  @Override
  public void onMoreClick() {
    shareArticle();
  }

  /**
   * Title-bar digg: nothing happens until the view is ready, and only a real state change is
   * reported with position "detail_top" and pushed to the host.
   */
  @Override
  public void dispatchClickEvent(String from) {
    if (!isViewReady()) {
      return;
    }

    boolean handleDigg = likeHelper.toggleDigg(true, false);
    if (handleDigg) {
      eventParamHelper.put("like_by", "click_button");
      reportDigg("detail_top");
      getDetailListener().onArticleUpdated(article);
    }
  }

  @Override
  public void onWriteCommentClick(String from) {
    writeComment("bottom_bar");
  }

  @Override
  public void onCommentClick(String from) {
    onCommentCountClick();
  }

  @Override
  public void onFavorClick2(String from) {
    toggleFavor("bottom_bar");
  }

  @Override
  public void onShareClick() {
    sendActionToShare(EventHelper.ShareTargets.NAVIGATION_BAR);
  }

  /**
   * False when the article or its action control is missing.
   */
  public boolean isShareEnabled() {
    if (article != null && article.mActionControl != null) {
      return article.mActionControl.isShareEnabled();
    }

    return false;
  }

  @Override
  public void attachView(DetailView listener) {
    detailListener = new WeakReference<>(listener);
  }

  @Override
  public void setMode(int mode) {
    sendActionToShare(mode, EventHelper.ShareTargets.SHARE_PANEL_ITEM);
  }

  private void sendActionToShare(int mode, DetailActionInfo detailActionInfo) {
    Article article = getArticle();
    if (shareHelper != null && article != null) {
      shareHelper.shareWithChannel(article, mode, detailActionInfo);
    }
  }

  @Override
  public boolean handleBackPress() {
    return onBackPressed();
  }

  /**
   * Both scroll probes always answer false.
   */
  public boolean canScrollUp() {
    return false;
  }

  public boolean canScrollDown() {
    return false;
  }

  public void onPageIdle() {
  }

  public void onPageReset() {
  }

  /**
   * Milliseconds from start to now; 0 for an unset start.
   */
  private static long elapsedSince(long now, long start) {
    return start == 0L ? 0L : now - start;
  }

  /**
   * Null before attachView or after the host is collected; most callers check for that.
   */
  public DetailView getDetailListener() {
    if (detailListener != null) {
      return detailListener.get();
    } else {
      return null;
    }
  }

  public void onHide() {
  }

  public void onShow() {

  }

  @Override
  public void onFullscreenChanged(boolean upsideDown) {
    applyScrollLock(upsideDown);
  }

  /**
   * Only for pages opened from a notification: reports the time from the push click to now as both
   * duration and dom-ready. For example, a click at t and a first resume at t+4200 reports 4200
   * ms. A value of 0, from an unset click time, or one above 23000 ms is dropped. An empty article
   * class is sent as "gallery", and any exception goes to Crashlytics.
   */
  private void reportDetailDuration(Article article) {
    if (article == null || (!isAdded())) {
      return;
    }

    if (!fromNotification) {
      return;
    }

    try {
      EventHelper.PushDurationEvent event = new EventHelper.PushDurationEvent();
      event.mArticleClass = TextUtils.isEmpty(article.mArticleClass) ?
          "gallery" : article.mArticleClass;
      long duration = elapsedSince(System.currentTimeMillis(), pushClickTime);
      if (duration > MAX_PUSH_DURATION_MILLIS || duration == 0) {
        // invalid
        return;
      }
      event.mDuration = duration;
      event.mToDomReady = duration;
      EventReporter.report(context, event);
    } catch (Exception e) {
      Crashlytics.logException(e);
    }
  }

  /**
   * Order matters: context and batchActor are needed by actionHandler, loadArguments must set
   * article before commentArea, initDimensions and initViews use it, initDimensions needs
   * actionHandler and rootView, initState creates the inflater initViews uses, and imageAdWidth is
   * computed before initViews passes it on.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(com.ss.android.article.pagenewark.R.layout.gif_detail_fragment, container, false);
    appCore = AppData.getInstance();
    this.context = getActivity();
    batchActor = new BatchActionHelper(context, appCore);
    // likeHelper was created in onCreate, which the lifecycle runs before this method.
    likeHelper.setBatchActionHelper(batchActor);

    actionHandler =
        new DetailCommentPresenter((AbsActivity) getActivity(), eventParamHelper, uiHandler, batchActor, this, this);
    resources = context.getResources();

    appConfig = AccountManager2.getInstance();
    isPaused = false;
    firstResume = true;

    appData = ArticleCache.getInstance(context);
    // With no arguments or no host article, the activity is finished and no view is returned.
    if (!loadArguments()) {
      getActivity().finish();
      return null;
    }
    WindowUtils.setup(getActivity());

    isLoggedInUser = AppData.getInstance().isLoggedInUser();

    // When the flag is true, the comment hint is read from settings, falling back to the default
    // write-comment string, and this fragment is registered as a login view.
    if (isLoggedInUser) {
      commentHint = DisplaySettings.getInstance().commentConfig.getHint();
      if (TextUtils.isEmpty(commentHint)) {
        commentHint = getString(com.ss.android.R.string.write_comment);
      }
      AccountManager2.getInstance().addLoginView(this);
    }

    commentArea = new CommentAreaPresenter(this, article, this, logExtra, (byte) 11);
    commentArea.onPageCreate();

    impressionTracker = new ImpressionEventAdapter();

    // Reads article at call time, so after switchArticle the impression key and extras follow the
    // new article. If the JSON build fails, the extra is null.
    impressionCallback = new ImpressionGroup() {
      @Override public String getKeyName() {
        return String.valueOf(article.mGroupId);
      }

      @Override public JSONObject getExtra() {
        JSONObject extra = new JSONObject();
        try {
          extra.put("group_id", article.mGroupId);
          extra.put("item_id", article.mItemId);
          extra.put("aggr_type", article.mAggrType);
          extra.put("comment_click_by", eventParamHelper.getString("comment_click_by", ""));
        } catch (JSONException e) {
          e.printStackTrace();
          return null;
        }

        return extra;
      }

      @Override public int getListType() {
        return 2;
      }
    };

    // The argument flag can only be turned on here, never off.
    if (!noHwAcceleration) {
      noHwAcceleration = appCore.isSettingsBooleanStub();
    }
    // Screen width minus the image-ad left and right margins.
    imageAdWidth =
        getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(
            com.ss.android.article.pagenewark.R.dimen.detail_image_ad_margin_left) - getResources()
            .getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.detail_image_ad_margin_right);
    initDimensions();
    initState();
    initViews(rootView);

    shareHelper = new ArticleShareHelper((AbsActivity) getActivity(), eventParamHelper,
        batchActor, 200);
    shareHelper.setEventReporter((StatisticEventReporter) this);
    shareHelper.setArticle(article);
    shareHelper.setLogExtra(logExtra);
    shareHelper.setCommentHost((DetailCommentHost) this);

    SubscribeManager.getInstance().register(this);
    EventBus.getDefault().register(this);
    scrollTracker = new FrameRateMonitor(context, "detail_gif");
    return rootView;
  }

  /**
   * Requires both a Bundle and a host DetailView that has an article. The article comes from the
   * host; the ids, detail type and statistic params are all copied from it. Every other value
   * falls back to its default when its key is absent.
   */
  boolean loadArguments() {
    Bundle arguments = getArguments();
    if (arguments == null) {
      return false;
    }

    DetailView listener = getDetailListener();
    if (listener == null || listener.getArticle() == null) {
      return false;
    }

    article = listener.getArticle();
    likeHelper.setArticle(article);
    StatisticParams.putArticleParams(eventParamHelper, article);
    detailData = listener.getDetailInfo();

    noHwAcceleration = arguments.getBoolean("bundle_no_hw_acceleration", false);
    fromNotification = arguments.getBoolean("from_notification", false);
    pushClickTime = arguments.getLong("TIME_PUSH_CLICK", 0L);
    category = arguments.getString("category");
    // Only the exact value "comment" selects the comment section; the default is "content".
    isCommentSection = "comment".equals(arguments.getString("section", "content"));

    // The previous task id and intent are read only when "stay_tt" is present and equals 0.
    if (arguments.containsKey("stay_tt")) {
      stayTt = arguments.getInt("stay_tt");
      if (stayTt == 0) {
        previousTaskId = arguments.getInt("previous_task_id");
        previousTaskIntent = arguments.getString("previous_task_intent");
      }
    }

    logExtra = arguments.getString("log_extra");
    viewSingleId = arguments.getBoolean("view_single_id", false);

    groupId = article.mGroupId;
    itemId = article.mItemId;
    aggrType = article.mAggrType;
    detailType = article.mDetailType;

    // Runs after detailType is copied, so the downgrade to 6 can override the article's type.
    checkVideoDetailType();

    if (arguments.containsKey("detail_source")) {
      detailSource = arguments.getString("detail_source");
    }

    eventParamHelper.put("log_extra_v1", logExtra);

    videoContinue = arguments.getBoolean("video_continue", false);
    return true;
  }

  /**
   * Computes the video size, resets per-load state and derives thumbnail sizes. The thumbnail is a
   * third of the padded screen width, clamped to at least the default width and at most the max
   * width, with the height kept at the default aspect ratio. For example, with a 1080 screen,
   * padding 60, default 300x200 and max 400: wanted 340, height 340*200/300 = 226.
   */
  protected void initDimensions() {
    computeVideoSize(article);

    headerLoaded = false;
    actionHandler.setActionListener(this);

    shareAction = new CommentShareHandler(context, this, appCore, false);

    loadCount++;

    isNestedScrollEnabled = appCore.isInterceptEnabled();

    customViewLayout = (FrameLayout) rootView.findViewById(com.ss.android.article.pagenewark.R.id.customview_layout);
    rootView.setBackgroundResource(com.ss.milevik.image.R.color.white);

    Resources res = getResources();
    int maxWidth = res.getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.item_image_max_width);
    int defaultHeight = res.getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.item_image_height);
    int defaultWidth = res.getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.item_image_width);
    int deviceWidth = res.getDisplayMetrics().widthPixels;
    int totalPadding = res.getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.item_image_total_padding);
    int adTotalPadding = res.getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.item_ad_total_padding);
    int wantedWidth = (deviceWidth - totalPadding) / 3;
    wantedWidth = (wantedWidth < defaultWidth) ? defaultWidth : wantedWidth;
    itemImageWidth = (wantedWidth > maxWidth) ? maxWidth : wantedWidth;

    // Multiplying before dividing keeps integer precision; the result truncates.
    itemImageHeight = itemImageWidth * defaultHeight / defaultWidth;

    adWidth = deviceWidth - adTotalPadding;
    adContentWidth = adWidth;
  }

  /**
   * Sets up state needed before views are built: inflater, font-size mode, density, the 8-entry
   * info cache, the async loader and the deleted-article text. The cache and loader are created
   * only here.
   */
  void initState() {
    Context context = this.context;
    inflater = LayoutInflater.from(context);
    presentationMode = appCore.getFontSize();
    density = context.getResources().getDisplayMetrics().density;
    backgroundColorRes = com.ss.android.media.R.color.activity_bg_color;
    infoCache = new InfoLRUCache<>(8, 8);
    infoLoader = new AsyncLoader<>(4, 1, infoLoaderCallback);
    deletedText = this.context.getString(com.ss.android.R.string.info_article_deleted);
    // Wraps the deleted-article text in a centered paragraph.
    deletedHtml = "<p style=\"text-align: center\">" + deletedText + "</p>";
    imageEnabled = appCore.isImageEnabled();
  }

  /**
   * Builds the single ListStateHelper for the page. The list holds three header views (GIF, first
   * and second info header), the comment adapter and a bottom-action footer. The scroll listener
   * drives stay timing, visibility checks and paging. detailSection is assigned only at the end,
   * so listeners that check it see null until then.
   */
  @SuppressLint("SetJavaScriptEnabled")
  protected void initViews(View view) {
    ListStateHelper section = new ListStateHelper();
    section.listView = (ListView) view.findViewById(com.ss.android.article.pagenewark.R.id.bottom_listview);
    section.emptyView = view.findViewById(com.ss.android.article.pagenewark.R.id.empty_view_section);
    section.retryView = view.findViewById(com.ss.android.article.pagenewark.R.id.retry);
    section.errorView = view.findViewById(com.ss.android.article.pagenewark.R.id.no_network);
    section.retryView.setOnClickListener(retryListener);
    section.loadingView = view.findViewById(com.ss.android.article.pagenewark.R.id.loading_view_section);
    // Shows the loading state until bindArticleInfo receives info and calls updateState(false).
    section.updateState(true);
    if (appCore.isDebugEnabled()) {
      DebugUtils.setDebugEnabled(true);
    }
    channelName = appCore.getChannelName();
    // The scroll listener reads the section back from this root tag rather than from
    // detailSection.
    view.setTag(section);
    eventParamHelper.put("enter_profile_position", "detail");
    eventParamHelper.put("enter_profile_click_by", "detail_page_comment_list");

    section.commentManager = new CommentAdapter(context, eventParamHelper, this, impressionTracker, impressionCallback);
    section.commentManager.setArticle(getArticle());
    section.commentManager.setEventParams(buildCombinedParams());
    section.commentManager.enabled = true;

    View footer = inflater.inflate(com.ss.android.article.pagenewark.R.layout.ss_new_comment_footer,
        section.listView, false);
    View footerContent = footer.findViewById(com.ss.android.media.R.id.ss_footer_content);
    // Footer controller for loading, retry and first-comment tips; hidden until comments load.
    section.adapter = new BottomActionHolder(footerContent);
    section.adapter.hide();
    section.listView.addFooterView(footer, null, false);

    View gifHeader = inflater.inflate(com.ss.android.article.pagenewark.R.layout.detail_gif_header_layout,
        section.listView, false);
    View firstHeader = inflater.inflate(DetailActionHelper.getLayoutResId(), section.listView, false);
    View secondHeader = inflater.inflate(com.ss.android.article.pagenewark.R.layout.detail_info_second_header,
        section.listView, false);
    section.feedAdapter = new DetailViewHolder(getActivity(), inflater, gifHeader, firstHeader, secondHeader,
        itemImageWidth, itemImageHeight, adWidth, adContentWidth, imageAdWidth, isLoggedInUser);
    section.feedAdapter.gifTitle.setText(article.mTitle);
    section.feedAdapter.gifViewHolder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clicked) {
        replayVideo();
      }
    });
    UIUtils.setVisibility(section.feedAdapter.gifTitle, StringUtils.isEmpty(article.mTitle) ? View.GONE : View.VISIBLE);
    section.feedAdapter.bindSubscribeViews(view);
    // Opens the author profile once the statistic params resolve to JSON on the main thread.
    // Nothing happens before article info has been bound. onSourceClick triggers it through
    // performClick.
    section.feedAdapter.subscribeLayout.setOnClickListener(new DebouncedClickListener(350L) {
      @Override
      public void doClick(View clicked) {
        if (detailSection != null && detailSection.feedAdapter != null
            && detailSection.feedAdapter.detailData != null) {
          final SubscribeItem subscribeItem = detailSection.feedAdapter.detailData.subscribeInfo;
          if (subscribeItem == null) {
            return;
          }
          getStatParam(false).getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
            @Override
            public void onNext(Object o) {
              openProfile((JSONObject) o);
            }

            public void openProfile(JSONObject object) {
              MyProfileChecker.getInstance().openProfile(context, subscribeItem.getUserId(),
                  subscribeItem.getAvatarUrl(), subscribeItem.getName(), "detail_page_source", "detail",
                  eventParamHelper);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
          });
        }
      }
    });

    // One debounced listener serves both views and tells them apart by identity. A digg reports
    // with position "detail" and updates the host, while a bury reports with action_position
    // "detail". Each reports only when the helper says the state changed.
    DebouncedClickListener actionClickListener = new DebouncedClickListener(350L) {
      @Override
      public void doClick(View clicked) {
        if (detailSection != null && detailSection.feedAdapter != null) {
          if (clicked == detailSection.feedAdapter.digView) {
            eventParamHelper.put("like_by", "click_button");
            if (likeHelper.toggleDigg(true, false)) {
              reportDigg("detail");
              getDetailListener().onArticleUpdated(article);
            }
          } else if (clicked == detailSection.feedAdapter.buryView) {
            eventParamHelper.put("action_position", "detail");
            if (likeHelper.toggleBury(true)) {
              reportBury();
            }
          }
        }
      }
    };
    section.feedAdapter.digView.setOnClickListener(actionClickListener);
    section.feedAdapter.buryView.setOnClickListener(actionClickListener);
    likeHelper.bindViews(section.feedAdapter.digView, section.feedAdapter.buryView, view);
    // Initial digg state and count come from the article; an empty count shows the empty-digg
    // string. bindArticleInfo, switchArticle and updateNatantItem update them later.
    section.feedAdapter.digView.setSelected(article.mUserDigg);
    section.feedAdapter.digView.setText(article.mDiggCount > 0
        ? ArticleUtils.formatCount(context, article.mDiggCount)
        : context.getString(com.ss.android.R.string.action_forall_digg_empty));
    section.feedAdapter.favorView.setSelected(article.mUserRepin);
    section.feedAdapter.favorView.setOnClickListener(new DebouncedClickListener(350L) {
      @Override
      public void doClick(View clicked) {
        // The view flips its own selected state first. toggleFavor then posts a DetailFlag, and
        // onFavorClick sets the selected state again from the event.
        clicked.setSelected(!clicked.isSelected());
        toggleFavor("detail");
      }
    });
    // The bottom write-comment space is wired only when isLoggedInUser is false and the holder
    // provides that view.
    if (!isLoggedInUser && section.feedAdapter.commentBottomSpace != null) {
      View.OnClickListener writeListener = new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
          logEventWithData(new ArticleEvents.ArticleCommentWriteownClickEvent(eventParamHelper), null, null, true);
          writeComment("article_bottom");
        }
      };
      section.feedAdapter.commentBottomSpace.setOnClickListener(writeListener);
    }
    if (section.feedAdapter.commentHeadEntry != null) {
      section.feedAdapter.commentHeadEntry.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
          writeComment("comment_list_top");
        }
      });
    }
    // Headers are added before setAdapter, which ListView requires on older platform versions; the
    // order sets the list positions that scrollToComments uses.
    section.listView.addHeaderView(gifHeader, null, false);
    section.listView.addHeaderView(firstHeader, null, false);
    section.listView.addHeaderView(secondHeader, null, false);
    section.listView.setAdapter(section.commentManager);
    // Nested scrolling follows the host's title-bar auto-fold setting, on Lollipop and later only.
    if (getDetailListener() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      section.listView.setNestedScrollingEnabled(getDetailListener().isTitleBarAutoFold());
    }
    // First comment manager. loadArticleInfo with definite set, and rebindCommentPresenter,
    // replace it with one for the current article.
    commentLoader = new CommentListManager(context, article, section.commentManager, section.adapter,
        section.feedAdapter.commentBottomSpace);
    section.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      private ListStateHelper getSection(AbsListView listView) {
        View root = rootView;
        if (root == null) {
          return null;
        }
        Object tag = rootView.getTag();
        return tag instanceof ListStateHelper ? (ListStateHelper) tag : null;
      }

      @Override
      public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // When auto-fold is enabled and scrolling stops with the first child partly above the top,
        // the host is told the list is idle.
        if (DisplaySettings.getInstance().detailTitleBarAutoFold.isEnabled() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          View firstChild = listView.getChildAt(0);
          if (firstChild != null && firstChild.getTop() < 0) {
            DetailView listener = getDetailListener();
            if (listener != null) {
              listener.onListIdle();
            }
          }
        }
        ListStateHelper current = getSection(listView);
        if (current == null) {
          return;
        }
        // Re-enables the comment adapter that scrollToComments may have disabled.
        if (!current.commentManager.enabled) {
          current.commentManager.enabled = true;
        }
        commentArea.getTracker().scrollListener.onScrollStateChanged(listView, scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollTracker != null) {
          scrollTracker.stop();
        }
      }

      @Override
      public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollTracker != null) {
          scrollTracker.start();
        }
        ListStateHelper current = getSection(listView);
        if (current == null) {
          return;
        }
        commentArea.getTracker().scrollListener.onScroll(listView, firstVisibleItem, visibleItemCount,
            totalItemCount);
        updateVisibleStayTime(current);
        checkRelatedItemsVisibility(current);
        checkAdsVisibility(current);
        // Paging starts only when the last visible row is the last row. A list holding only its 3
        // headers and 1 footer has totalItemCount 4 and is skipped. Paging also needs network,
        // more pages and no load in progress.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
          return;
        }
        if (listView instanceof ListView) {
          ListView list = (ListView) listView;
          if (totalItemCount <= list.getHeaderViewsCount() + list.getFooterViewsCount()) {
            return;
          }
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
          return;
        }
        // reached the end of the list, load more comments
        if (commentLoader != null && commentLoader.hasMore() && !commentLoader.isLoading()) {
          loadMoreComments();
        }
      }
    });
    DetailActionHelper.setItemClickListener(section.feedAdapter.likeShareLayout, tagClickListener);
    detailSection = section;
  }

  void scrollToTop() {
    // Only when the list exists and is not GONE.
    if (detailSection != null && detailSection.listView != null && detailSection.listView.getVisibility() != View.GONE) {
      detailSection.listView.setSelection(0);
      Logger.d("DetailSection", "setSelection: 0 " + System.currentTimeMillis());
    }
  }

  public Article getArticle() {
    return article;
  }

  // ================= Back press ===============

  public boolean onBackPressed() {
    return handleBackPressed();
  }

  @Override
  public boolean handleBackPressed() {
    // The player gets the back press first, for example to leave fullscreen; otherwise the base
    // class handles it.
    if (videoPlayer != null && videoPlayer.onBackPressed()) {
      return true;
    }

    return super.handleBackPressed();
  }

  @Override
  public boolean handleBackAction() {
    return onBackPressed();
  }

  /**
   * The title bar's web-page buttons (address, smart view) and topic have nothing to act on in
   * this page.
   */
  @Override
  public void onAddressEdit() {
  }

  @Override
  public void onSmartButton() {
  }

  @Override
  public void onTopicClick() {
  }

  @Override
  public void onSourceClick() {
    if (detailSection != null && detailSection.feedAdapter != null && detailSection.feedAdapter.subscribeLayout != null) {
      detailSection.feedAdapter.subscribeLayout.performClick();
    }
  }

  @Override
  public boolean isCommentPanelShowing() {
    return actionHandler != null && actionHandler.isPanelShowing();
  }

  // ================== Result ==================

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results are tried in order: comment detail, then share target, which marks needsRefresh,
    // then request code 1003, which retries a pending comment post.
    super.onActivityResult(requestCode, resultCode, data);
    if (CommentDetailHelper.handleActivityResult(requestCode, resultCode, data, commentLoader, getArticle(),
        getDetailListener())) {
      return;
    }

    if (ShareTargetAdapter.handleResult(requestCode, resultCode, data)) {
      needsRefresh = true;
      return;
    }

    if (requestCode == 1003) {
      actionHandler.tryPostPending();
    }
  }

  @Override
  public void onResume() {
    // Captured before super.onResume, so the later steps use the section that existed on entry.
    ListStateHelper section = detailSection;
    super.onResume();

    channelName = appCore.getChannelName();
    // special branch for the first resume time
    if (firstResume) {
      firstResume = false;
      ArticleEvents.ArticleDetailEnterV2Event enterDetail = new ArticleEvents.ArticleDetailEnterV2Event(eventParamHelper);
      logEventWithData(enterDetail, null, null, true);
      EventReporter.report(BaseApplication.getInstance(), enterDetail.toV3(eventParamHelper));

      reportDetailDuration(this.article);

      resetDetailSection();
    } else {
      // Feed state type 3 is what cacheRelatedList writes for the related-article pages opened
      // from here.
      if (!appCore.getFeedState(3, this.article.getItemKey()).articles.isEmpty()) {
        appCore.removeFeedState(3, this.article.getItemKey());
      }

      if (videoPlayer == null || videoPlayer.isReleased()) {
        prepareVideoPlayer(detailSection, this.article);
      }
    }

    presentationMode = appCore.getFontSize();

    if (infoLoader != null) {
      infoLoader.resume();
    }

    if (section != null) {
      section.commentManager.onPageResume();
    }

    Article article = this.article;
    long lastGroupId = sourceGroupId;
    // Stay timing restarts only for a loaded section. A pending skip keeps the start time set
    // while the comment detail page was open.
    if (article != null && section != null && section.loaded) {
      if (!skipStayOnce) {
        stayStartTime = System.currentTimeMillis();
      }
      itemIdInfo = new ItemIdInfo(article.mGroupId, article.mItemId, article.mAggrType);
      pendingGroupId = lastGroupId;
    } else {
      stayStartTime = 0;
      itemIdInfo = null;
      pendingGroupId = 0;
    }
    // The skip applies to one pause/resume cycle only.
    skipStayOnce = false;

    // update article
    if (article != null) {
      updateDetailArticle(article);
    }

    if (needsRefresh) {
      AccountManager2.refreshAfterLogin(getActivity());
    }
    needsRefresh = false;

    if (videoPlayer != null) {
      videoPlayer.onResume(context);
    }

    if (impressionTracker != null) {
      impressionTracker.resume();
    }
  }

  /**
   * Pauses the player, reports stay time if the timed article is still current, and stops the
   * timer unless a skip is pending. It then saves app state, delivers the delayed message to
   * handleMsg two minutes later (120000 ms) unless the activity is finishing, and after super
   * flushes natant stay, related stays and impressions.
   */
  @Override
  public void onPause() {
    if (videoPlayer != null) {
      videoPlayer.onPause(context);
    }

    ListStateHelper section = detailSection;
    Article article = this.article;
    if (section != null && article != null && section.loaded) {
      if (itemIdInfo != null && article.mGroupId == itemIdInfo.mGroupId) {
        reportStayTimeIfNeeded();
      }
    }
    if (!skipStayOnce) {
      stayStartTime = 0;
    }
    itemIdInfo = null;
    pendingGroupId = 0;

    appCore.saveState();

    if (section != null) {
      section.commentManager.onPagePause();

      if (!getActivity().isFinishing()) {
        // handleMsg first offers the message to actionHandler and returns if it is consumed.
        uiHandler.sendEmptyMessageDelayed(10011, 120000L);
      }
    }

    super.onPause();

    flushStayTime();
    flushPendingImpressions();
    flushImpressions();

    if (impressionTracker != null) {
      impressionTracker.pause();
      ImpressionReporter.INSTANCE
          .reportBatch(ArticleApplication.getInst(), impressionTracker.getImpressions(), eventParamHelper);
    }
  }

  @Override
  public void onStop() {
    // The player is released only when the activity is finishing; a plain stop keeps it for the
    // next resume.
    super.onStop();
    if (detailSection != null && detailSection.commentManager != null) {
      detailSection.commentManager.onPageStop();
    }
    if (infoLoader != null) {
      infoLoader.pause();
    }

    if (videoPlayer != null && !videoPlayer.isReleased() && getActivity().isFinishing()) {
      videoPlayer.release(true);
    }
  }

  /**
   * Closes any open interval and reports the total in seconds, for example 4500 ms as 4.5, then
   * zeroes the total. Nothing is sent when the total is 0.
   */
  private void flushStayTime() {
    if (visibleStartTime > 0) {
      visibleTotalTime += System.currentTimeMillis() - visibleStartTime;
      visibleStartTime = 0;
    }

    if (visibleTotalTime > 0) {
      ArticleEvents.ArticleDetailNatantStayEvent stayGroupTime = new ArticleEvents.ArticleDetailNatantStayEvent();
      stayGroupTime.mStayTime = visibleTotalTime / 1000.0;
      logEventWithData(stayGroupTime, null, null, true);
      visibleTotalTime = 0;
    }
  }

  /**
   * Reports each record whose key Article.isValidKey accepts, then clears both maps. The next
   * visibility check starts from scratch, with every item seen as hidden.
   */
  private void flushPendingImpressions() {
    if (commentStayRecords.isEmpty()) {
      return;
    }

    for (String key : commentStayRecords.keySet()) {
      if (Article.isValidKey(key)) {
        reportCommentStay(key);
      }
    }
    commentStayRecords.clear();
    commentVisibility.clear();
  }

  /**
   * Closes an open interval into duration and tracks the longest single interval. Intervals of
   * 2000 and 3000 ms give duration 5000 and max 3000, sent as 5.0 and 3.0 seconds. Only records
   * tagged with a RelatedArticleView and a positive duration are sent, as a v1 stay and a v3 stay
   * with related-click params; failures such as bad log extra JSON are dropped.
   */
  private void reportCommentStay(String key) {
    StayRecord record = commentStayRecords.get(key);
    if (record.startTime > 0) {
      record.duration += System.currentTimeMillis() - record.startTime;
      record.maxDuration = Math.max(record.maxDuration, (System.currentTimeMillis() - record.startTime));
      record.startTime = 0;
    }

    RelatedArticleView relatedArticleView = null;
    if (record.tag instanceof RelatedArticleView) {
      relatedArticleView = (RelatedArticleView) record.tag;
    }
    if (relatedArticleView == null) {
      return;
    }

    if (record.duration > 0) {
      try {
        ArticleEvents.ArticleStayEvent stay = new ArticleEvents.ArticleStayEvent();

        Map<String, Object> data = new HashMap<>();
        stay.mStayTime = record.duration / 1e3;
        stay.mMaxStayTime = record.maxDuration / 1e3;
        data.put("View Section", "Related");
        data.put("Group ID", String.valueOf(relatedArticleView.relatedArticle.mGroupId));
        data.put("Item ID", String.valueOf(relatedArticleView.relatedArticle.mItemId));
        data.put("Aggr Type", relatedArticleView.relatedArticle.mAggrType);
        JSONObject originObj = new JSONObject(relatedArticleView.relatedArticle.mLogExtra);
        logEventWithData(stay, data, originObj, false);

        String tag = RelatedArticleView.class.getName();
        EventParams event = new EventParams(eventParamHelper, tag);
        event.put("enter_from", "click_related");
        event.put("comment_click_by", "click_other");
        StatisticParams.putArticleParams(event, relatedArticleView.relatedArticle);
        StatisticParams.putSourceArticleParams(event, article);

        StayEventV3 stayTime = stay.buildArticleStayV3Event(event);
        stayTime.mDuration = record.duration;
        stayTime.mMaxDuration = record.maxDuration;
        logEventWithData(stayTime, data, originObj, false);
      } catch (Exception e) {

      }
    }
  }

  @Override
  public void onDestroy() {
    // Releases comment adapter pages, stops the info loader and frees header ads before super. The
    // subscribe and EventBus registrations from onCreateView are undone after it.
    ListStateHelper section = detailSection;
    if (section != null) {
      section.commentManager.onPageDestroy();
    }

    if (infoLoader != null) {
      infoLoader.stop();
    }
    if (detailSection != null && detailSection.feedAdapter != null) {
      detailSection.feedAdapter.releaseAds();
    }

    super.onDestroy();

    SubscribeManager.getInstance().unregister(this);
    EventBus.getDefault().unregister(this);
  }

  /**
   * Marks info and comments as not loaded, empties the comment list, then rebinds the article
   * through bindArticleSection. It falls back to the argument group id only when article is null.
   */
  private void resetDetailSection() {
    if (detailSection == null) {
      return;
    }
    ListStateHelper section = detailSection;

    section.infoLoaded = false;
    section.loaded = false;
    section.commentManager.setComments((CommentListData) null);
    section.commentManager.notifyDataSetChanged();

    Article article = this.article;
    long groupId = this.groupId;
    section.feedAdapter.bindArticle(article);
    groupId = article != null ? article.mGroupId : groupId;
    this.bindArticleSection(section, article, groupId, false, false);

    setSectionRefreshing(section, false);

    updateBottomBarState();
  }

  /**
   * 0 when there is no article. updateBottomBarState and isCommentHidden act on statuses 0, 1 and
   * 2.
   */
  public int getArticleStatus() {
    Article article = getArticle();
    if (article == null) {
      return 0;
    }

    return article.getStatus();
  }

  /**
   * A deleted article with a host notifies the host and stops; with no host, binding goes on.
   * Otherwise prepareVideoPlayer runs, which also sets section.loaded, so the loaded branch below
   * is normally taken. Then the header is bound, and info, comments and the enter event are
   * prepared.
   */
  void bindArticleSection(ListStateHelper section, Article article,
                          long groupId, boolean forwardTask, boolean fromBackground) {
    if (section == null) {
      return;
    }

    long itemId = 0;
    int aggrType = 0;

    if (article != null) {
      groupId = article.mGroupId;
      itemId = article.mItemId;
      aggrType = article.mAggrType;
    }

    DetailView listener = getDetailListener();
    if (article != null && article.mDeleted) {
      if (listener != null) {
        listener.onArticleDeleted();
        return;
      }
    } else {
      prepareVideoPlayer(section, article);
    }

    if (section.loaded) {
      long currentTime = System.currentTimeMillis();
      // The read timestamp is refreshed only when the previous read is under 60 s old: read 30 s
      // ago, it is updated; read 5 minutes ago, it is left alone.
      if (article != null && currentTime - article.mReadTimestamp < 60 * 1000) {
        markArticleRead(article);
      }

      if (stayStartTime <= 0) {
        stayStartTime = currentTime;
        itemIdInfo = new ItemIdInfo(groupId, itemId, aggrType);
      }
    }

    section.feedAdapter.bindArticle(article);
    loadArticleInfo(article, false);
    loadComments(article);
    prepareEnterEvent(groupId);
  }

  /**
   * Only when the host's detail info exists and matches the group id is the combined enter event
   * with log extra assembled.
   */
  private void prepareEnterEvent(long groupId) {
    DetailView listener = getDetailListener();
    if ((listener == null) || (listener.getDetailInfo() == null)) {
      return;
    }

    if (listener.getDetailInfo().groupId != groupId) {
      return;
    }

    ArticleEvents.LogPbEvent enterCombinedParamsEvent = new ArticleEvents.LogPbEvent();
    enterCombinedParamsEvent.combineEvent(getSourceParam(), getStatParam(true),
        buildArticleEventParams());
    enterCombinedParamsEvent.combineJsonObject(logExtra);
  }

  /**
   * Cached info no more than 10 minutes old is bound directly. Expired or missing info is fetched
   * only with network. With definite set, info is always fetched and the comment manager is
   * rebuilt with its footer hidden. For example, info fetched 11 minutes ago is reloaded online
   * but bound as-is offline. Missing info offline reaches bindArticleInfo as null and shows the
   * error view.
   */
  void loadArticleInfo(Article article, boolean definite) {
    if (article != null) {
      DetailModel info = infoCache.get(article.mGroupId);

      long now = System.currentTimeMillis();
      boolean expired = true;
      if (info != null) {
        if (now - info.fetchTime <= 600000L) {
          expired = false;
        }
      }
      if (definite || (expired && NetworkUtils.isNetworkAvailable(context))) {
        // A page opened from a notification sends "apn" as the source; otherwise detailSource is
        // sent.
        infoLoader.loadData(article.getItemKey(), article, fromNotification ? "apn" : detailSource, null);
      } else {
        bindArticleInfo(info, article);
      }
    }

    if (definite) {
      if (detailSection.commentManager != null) {
        commentLoader =
            new CommentListManager(context, article, detailSection.commentManager, detailSection.adapter,
                detailSection.feedAdapter.commentBottomSpace);
        commentLoader.setShowFooter(false);
      }
      loadComments(article);
    }
  }

  void markArticleRead(Article mi) {
    // Stamps the article and the shared ArticleCache copy with the current time.
    if (mi == null) {
      return;
    }

    long now = System.currentTimeMillis();
    mi.mReadTimestamp = now;
    ArticleCache ic = ArticleCache.getInstance(context);
    if (ic == null) {
      return;
    }
    ic.updateReadTimestamp(mi);
  }

  /**
   * Runs on the loader thread. Any Throwable becomes a null result, which bindArticleInfo shows as
   * the error view.
   */
  DetailModel fetchArticleInfo(String group, Article article, String extraFlags) {
    if (article == null) {
      return null;
    }

    String categoryName = category;
    DetailModel di = null;
    try {
      long sourceGroupId = this.sourceGroupId;
      di =
          ArticleQueryThread.loadDetailModel(appData, article, sourceGroupId, categoryName, 0,
              extraFlags, null);
    } catch (Throwable e) {
    }

    return di;
  }

  /** Publish while signed out (comment login style 1): the sign-in dialog, as on the article page. */
  @Override
  public void onLoginRequired() {
    if (isAdded() && actionHandler != null) {
      actionHandler.showPlatformDialog();
    }
  }

  /**
   * Ignores posts after the view is gone, with no section or article, or with empty content. A
   * top-level comment is added to the list and the list scrolls to the comment header. A reply is
   * inserted under replyTarget. Either way the count rises by one and the empty-comment space is
   * hidden.
   */
  @Override
  public void onCommentPosted(CommentItem item) {
    if (isViewDestroyed()) {
      return;
    }

    ListStateHelper section = detailSection;
    if (section == null) {
      return;
    }

    Article article = getArticle();
    if (article == null || item == null) {
      return;
    }
    if (StringUtils.isEmpty(item.mContent)) {
      return;
    }

    if (replyTarget == null) {
      commentLoader.addComment(item);

      article.mCommentCount++;
      section.feedAdapter.setCommentSpaceVisible(false);
      updateDetailArticle(article);
      scrollToComments(true, 1, true);
    } else {
      // reply to the comment
      commentLoader.insertReply(replyTarget, item);
      article.mCommentCount++;
      section.feedAdapter.setCommentSpaceVisible(false);
      updateDetailArticle(article);
    }

    // Cleared after each post so the next comment is top-level unless a reply target is set again.
    replyTarget = null;
  }

  public void onRetryLoad() {
    if (!isAdded()) {
      return;
    }
    if (actionHandler != null) {
      actionHandler.tryPostPending();
    }
  }

  // ///////////////////////////////////////////////////////////////////////////
  // data binding

  void bindArticleInfo(DetailModel info, Article article) {
    // Runs on the main thread with the loader's result. It drops results for an article that is no
    // longer current, shows the error view for null info and otherwise merges the server values
    // into the article.
    if (isViewDestroyed()) {
      return;
    }

    if (article == null || article != this.article) {
      return;
    }

    // handle the case info == null
    if (info == null) {
      long groupId = article.mGroupId;
      if (Logger.isDebug()) {
        ToastUtils.show("load info failed: " + groupId, 0);
      }
      if (detailSection != null) {
        detailSection.showError();
      }
      return;
    }

    // remove the loading
    if (detailSection != null) {
      detailSection.updateState(false);
    }

    if (Logger.isDebug()) {
      Logger.d("DetailActivity", "onArticleInfoLoaded " + info.groupId);
    }
    DetailView listener = getDetailListener();

    // Only a newly fetched object gets a fresh fetchTime. Rebinding the cached object keeps its
    // original time, so the 10-minute expiry in loadArticleInfo still counts from the fetch.
    if (infoCache.get(info.groupId) != info) {
      info.fetchTime = System.currentTimeMillis();
    }
    infoCache.put(info.groupId, info);

    ListStateHelper section = detailSection;
    boolean dirty = false;
    // A negative value means unknown and is skipped. Each value is copied into the article field
    // paired with it here; for example, favorState goes into mViewCount, shareCount into
    // mRecommendCount and commentTotal into mReadCount.
    if ((info.diggCount >= 0) && (article.mDiggCount != info.diggCount)) {
      dirty = true;
      article.mDiggCount = info.diggCount;
    }
    if ((info.buryCount >= 0) && (article.mBuryCount != info.buryCount)) {
      dirty = true;
      article.mBuryCount = info.buryCount;
    }
    if ((info.favorState >= 0) && (article.mViewCount != info.favorState)) {
      dirty = true;
      article.mViewCount = info.favorState;
    } else { // error correction
      // For favorState, shareTitle, shareUrlText and shareDesc, an unchanged or unknown value is
      // cleared on the info, so the updateArticleInfo call below sees these fields set only when
      // they changed.
      info.favorState = -1;
    }
    if ((info.shareCount >= 0) && (article.mRecommendCount != info.shareCount)) {
      dirty = true;
      article.mRecommendCount = info.shareCount;
    }
    if ((info.commentTotal >= 0) && (article.mReadCount != info.commentTotal)) {
      dirty = true;
      article.mReadCount = info.commentTotal;
    }
    if ((info.adType >= 0) && (article.mLikeCount != info.adType)) {
      dirty = true;
      article.mLikeCount = info.adType;
    }
    if (info.hasMoreRelated != article.mEnableVideoShareDownload) {
      article.mEnableVideoShareDownload = info.hasMoreRelated;
      dirty = true;
    }
    if (article.mUserDigg != info.isVideo) {
      dirty = true;
      article.mUserDigg = info.isVideo;
    }
    if (article.mUserBury != info.isDeleted) {
      dirty = true;
      article.mUserBury = info.isDeleted;
    }
    if (!StringUtils.isEmpty(info.shareTitle) && !info.shareTitle.equals(article.mShareUrl)) {
      dirty = true;
      article.mShareUrl = info.shareTitle;
    } else {
      info.shareTitle = null;
    }

    if (!StringUtils.isEmpty(info.shareUrlText) && !info.shareUrlText.equals(article.mDisplayUrl)) {
      dirty = true;
      article.mDisplayUrl = info.shareUrlText;
    } else {
      info.shareUrlText = null;
    }

    if (!StringUtils.isEmpty(info.shareDesc) && !info.shareDesc.equals(article.mDisplayTitle)) {
      dirty = true;
      article.mDisplayTitle = info.shareDesc;
    } else {
      info.shareDesc = null;
    }

    // isDigged marks the article deleted with zero comments; the deleted branch below then hides
    // the video and notifies the host.
    if (info.isDigged) {
      article.mDeleted = true;
      article.mCommentCount = 0;
    }
    // hasError sets mBanComment and its absence clears it, so the flag always follows the latest
    // info.
    if (info.hasError && (!article.mBanComment)) {
      dirty = true;
      article.mBanComment = true;
    }
    if ((!info.hasError) && article.mBanComment) {
      dirty = true;
      article.mBanComment = false;
    }
    // A new toolbar style immediately re-evaluates which bottom and comment areas are shown.
    if (info.pageNumber != article.mToolbarStyle) {
      article.mToolbarStyle = info.pageNumber;
      updateBottomBarState();
      dirty = true;
    }

    // Saved to ArticleCache only when some value changed and the article is not marked deleted.
    boolean save = dirty && !info.isDigged;
    if (save) {
      ArticleCache ic = ArticleCache.getInstance(context);
      ic.updateArticleInfo(info);
    }
    updateDetailArticle(article);
    // For a deleted article, the player is released, the related list is emptied and the host is
    // told; the binding below is skipped. Otherwise the detail, ads, author row and related items
    // are bound, and the host hears the page is finished.
    if (section != null && this.article == article) {
      if (article.mDeleted) {
        hideVideoLayout(section);
        info.relatedItems.clear();
        section.feedAdapter.setCommentSpaceVisible(false);
        if (listener != null) {
          listener.onArticleDeleted();
        }
        return;
      }

      section.feedAdapter.bindDetail(info, relatedClickListener, this);
      section.feedAdapter.refreshAds();
      section.feedAdapter.bindSubscribeInfo(info.subscribeInfo);
      fillRelatedItems(info);

      if (listener != null) {
        listener.onPageFinished();
      }
    }

    // The comment adapter and the like helper are refreshed in both cases, so their events and
    // state use the latest article and info.
    detailSection.commentManager.setArticle(this.article);
    detailSection.commentManager.setEventParams(buildCombinedParams());
    likeHelper.setArticle(article);
    likeHelper.setDetailState(info);
  }

  private void updateBottomBarState() {
    // Status 0 shows the bottom and comment areas and loads comments when needed. Status 1 keeps
    // the bottom area but hides and empties comments. Status 2 hides both and empties comments.
    // Any other status changes nothing. The host is notified in every case that gets past the null
    // checks.
    if (getArticle() == null) {
      return;
    }
    if (detailSection == null) {
      return;
    }

    switch (getArticleStatus()) {
      case 0: {
        detailSection.feedAdapter.setBottomContentsVisibility(View.VISIBLE);
        detailSection.feedAdapter.setCommentContentsVisibility(View.VISIBLE);
        if (!commentLoader.isLoading() && commentLoader.needsLoad()) {
          loadComments(article);
        }
      }
      break;
      case 1: {
        detailSection.adapter.hide();
        detailSection.feedAdapter.setBottomContentsVisibility(View.VISIBLE);
        detailSection.feedAdapter.setCommentContentsVisibility(View.GONE);

        detailSection.commentManager.setComments((CommentListData) null);
        detailSection.commentManager.notifyDataSetChanged();
      }
      break;
      case 2: {
        detailSection.feedAdapter.setBottomContentsVisibility(View.GONE);
        detailSection.feedAdapter.setCommentContentsVisibility(View.GONE);

        detailSection.adapter.hide();
        detailSection.commentManager.setComments((CommentListData) null);
        detailSection.commentManager.notifyDataSetChanged();
      }
      break;
      default:
        break;
    }
    DetailView listener = getDetailListener();
    if (listener != null) {
      listener.onArticleUpdated(article);
    }
  }

  private boolean isCommentHidden() {
    // Statuses 1 and 2 hide comments, so loadComments and loadMoreComments do nothing for them.
    int status = getArticleStatus();
    if (status == 1 || status == 2) {
      return true;
    }
    return false;
  }

  private void fillRelatedItems(DetailModel info) {
    // New info with no related items keeps the previous list.
    if ((info == null) || info.relatedItems.isEmpty()) {
      return;
    }
    relatedItems.clear();
    relatedItems.addAll(info.relatedItems);
  }

  /**
   * Turns each related item into a CellRef and saves the list as feed state type 3, keyed by the
   * current article's item key, with the clicked position as offset. An article gives an article
   * cell and an ad gives a type-5 cell; anything else becomes null, so indexes still match
   * positions.
   */
  private String cacheRelatedList(int position) {
    if (article == null || relatedItems.isEmpty() || position < 0) {
      return null;
    }

    String categoryKey = article.getItemKey();
    List<CellRef> ads = new ArrayList<>();
    for (RelatedItem item : relatedItems) {
      CellRef cellRef;
      if (item.hasArticle()) {
        cellRef = new CellRef("", "", 0L, item.article);
      } else if (item.hasAd()) {
        cellRef = new CellRef(5, "", "", 0L);
      } else {
        cellRef = null;
      }
      ads.add(cellRef);
    }
    FeedState feedState = new FeedState();
    feedState.articles = ads;
    feedState.offset = position;
    appCore.putFeedState(feedState, 3, categoryKey);
    return categoryKey;
  }

  private void loadMoreComments() {
    // Shows the footer's loading state, starts the next comment page and then marks the visible
    // rows as reused. Nothing happens when comments are hidden; without an article the footer is
    // just hidden.
    ListStateHelper section = detailSection;
    if (section == null || isCommentHidden()) {
      return;
    }

    if (article == null) {
      section.adapter.hide();
      return;
    }

    section.adapter.showLoading();
    commentLoader.load().subscribe(createCommentObserver());
    bindRelatedStayTrackerRefresh();
  }

  /**
   * Marks the visible list children as reused.
   */
  public void bindRelatedStayTrackerRefresh() {
    if (null == detailSection || null == detailSection.listView) {
      return;
    }
    for (int i = 0, len = detailSection.listView.getChildCount(); i < len; i++) {
      detailSection.listView.getChildAt(i).setTag(com.ss.android.article.pagenewark.R.id.item_reuse_tag,
          Boolean.TRUE);
    }
  }

  /**
   * The first call per article logs one natant stay event, which switchArticle re-arms. While
   * videoHeight is positive and the page is visible, an interval is opened; otherwise an open
   * interval is added to visibleTotalTime.
   */
  private void updateVisibleStayTime(ListStateHelper section) {
    if (section == null || section.feedAdapter == null) {
      return;
    }
    if (article == null) {
      return;
    }

    if (videoHeight > 0 && isPageVisible()) {
      if (!section.natantStayReported) {
        section.natantStayReported = true;
        ArticleEvents.ArticleDetailNatantStayEvent event = new ArticleEvents.ArticleDetailNatantStayEvent();
        logEventWithData(event, null, null, true);
      }

      if (visibleStartTime <= 0) {
        visibleStartTime = System.currentTimeMillis();
      }
    } else {
      if (visibleStartTime > 0) {
        visibleTotalTime += System.currentTimeMillis() - visibleStartTime;
        visibleStartTime = 0;
      }
    }
  }

  // ///////////////////////////////////////////////////////////////////////////
  // article action

  @Override
  public void onSubscribeChanged(long id, boolean subscribe) {
    // Does nothing before info with author data is bound.
    ListStateHelper section = detailSection;
    if (section == null) {
      return;
    }

    DetailModel info = section.feedAdapter.detailData;
    if (info == null || info.subscribeInfo == null) {
      return;
    }
    // Only a change for the author shown here updates the cached subscribed state and the author row.
    if (info.subscribeInfo.getUserId() == id) {
      info.isFollowing = SubscribeManager.getInstance().isSubscribed(info.subscribeInfo.getUserId());
      section.feedAdapter.bindSubscribeInfo(info.subscribeInfo);
    }
  }

  public void onFollowStateChanged(boolean followable, int followNumber) {
    // Acts only when isLoggedInUser is true, the avatar view exists and followable is set. A
    // signed-in account's avatar is loaded into the comment avatar; otherwise the loading
    // placeholder is shown.
    if (isLoggedInUser) {
      ListStateHelper section = detailSection;
      if (section != null && section.feedAdapter != null && section.feedAdapter.commentAvatar != null && followable) {
        if (AccountManager2.getInstance().isLogin()) {
          GlideImageLoader.loadCircle(getContext(), AccountManager2.getInstance().getAvatarUrl(),
              section.feedAdapter.commentAvatar, com.ss.android.media.R.drawable.headportrait_loading);
        } else {
          GlideImageLoader.loadCircleResource(getContext(),
              Integer.valueOf(com.ss.android.media.R.drawable.headportrait_loading), section.feedAdapter.commentAvatar);
        }
      }
    }
  }

  /**
   * A related row counts as visible when its screen top is above the toolbar top and below the
   * title-bar edge minus the row height. With an edge of 200, a toolbar at 1800 and height 300, a
   * top of 0 is visible and a top of -150 is not. For articles, only a change from the last state
   * updates stay records. For ads, impressions restart on every visible check. Errors are
   * swallowed.
   */
  private void checkRelatedItemsVisibility(ListStateHelper section) {
    if (article == null || infoCache == null || infoCache.get(article.mGroupId) == null) {
      return;
    }

    DetailView listener = getDetailListener();
    if (listener == null) {
      return;
    }

    try {
      DetailModel info = infoCache.get(article.mGroupId);
      boolean relatedItemCondition;

      // Child i is paired with info.relatedItems index i.
      int relatedCount = section.feedAdapter.relatedNews.getChildCount();
      int[] location = new int[2];
      for (int i = 0; i < relatedCount; i++) {
        int[] listLoc = listener.getTitlebarLocation();
        int firstVisible = listLoc[1] + listLoc[2];
        int bottom = listener.getToolbarLocation()[1];

        View relatedItem = section.feedAdapter.relatedNews.getChildAt(i);
        relatedItem.getLocationOnScreen(location);
        RelatedItem item = info.relatedItems.get(i);
        relatedItemCondition =
            location[1] < bottom && location[1] > (firstVisible - relatedItem.getHeight());

        if (item.hasArticle()) {
          String groupId = item.article.getRelatedImpressionKey();
          // Seeding false makes the first visible sighting count as a change and start a stay
          // record.
          cacheCommentVisibility(groupId, false);
          if (!StringUtils.isEmpty(groupId)) {
            if (relatedItemCondition != commentVisibility.get(groupId)) {
              commentVisibility.remove(groupId);
              commentVisibility.put(groupId, relatedItemCondition);
              updateCommentStay(groupId, relatedItem.getTag(), relatedItemCondition);
            }
          }
        } else if (relatedItemCondition && item.hasAd() && relatedItem instanceof CommonAdView) {
          CommonAdView adView = (CommonAdView) relatedItem;
          adView.resetImpression();
          adView.startImpression();
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * An ad counts as shown when any part of it lies between the title-bar edge and the toolbar top
   * and it has nonzero height. For example, a top of 1700, a height of 200, a toolbar at 1800 and
   * an edge of 200 qualify. onVisible and reportShow run on every scroll callback while this
   * holds.
   */
  private void checkAdsVisibility(ListStateHelper section) {
    if (section.feedAdapter == null) {
      return;
    }

    DetailView listener = getDetailListener();
    if (listener == null) {
      return;
    }

    int[] listLoc = listener.getTitlebarLocation();
    int firstVisible = listLoc[1] + listLoc[2];
    int bottom = listener.getToolbarLocation()[1];

    DetailViewHolder holder = section.feedAdapter;
    View view = section.feedAdapter.topAdView;
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    boolean topAdCondition = location[1] < bottom && (location[1] + view.getHeight() > firstVisible);
    if (topAdCondition && view.getHeight() > 0) {
      holder.topAdView.onVisible();
      holder.topAdView.reportShow();
    }

    view = holder.bottomAdView;
    view.getLocationOnScreen(location);
    boolean bottomAdCondition =
        location[1] < bottom && (location[1] + view.getHeight() > firstVisible);
    if (bottomAdCondition && view.getHeight() > 0) {
      holder.bottomAdView.onVisible();
      holder.bottomAdView.reportShow();
    }
  }

  /**
   * Access-ordered LinkedHashMap: get and put both move an entry to the end, and removeEldestEntry
   * drops the least recently used entry once the size passes the limit. With a limit of 8, the
   * ninth distinct put evicts the entry unused longest.
   */
  static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
    private static final long serialVersionUID = 6166255753998387313L;
    final int mMaxSize;

    InfoLRUCache(int maxSize, int size) {
      // super must come first in Java, so the size check follows it. A non-positive limit throws
      // IllegalArgumentException.
      super(size, 0.75f, true);
      mMaxSize = maxSize;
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
   * Visible: starts or restarts an interval, and a new record keeps the row's tag for reporting.
   * Hidden: closes the interval into duration and keeps the longest single span. For example,
   * visible at 1000 and hidden at 4000 adds 3000 ms.
   */
  private void updateCommentStay(String commentId, Object tag, boolean visibility) {
    if (visibility) {
      if (commentStayRecords.containsKey(commentId)) {
        commentStayRecords.get(commentId).startTime = System.currentTimeMillis();
      } else {
        StayRecord record = new StayRecord();
        record.startTime = System.currentTimeMillis();
        record.duration = 0;
        record.tag = tag;
        commentStayRecords.put(commentId, record);
      }
    } else {
      if (commentStayRecords.containsKey(commentId)) {
        StayRecord record = commentStayRecords.get(commentId);
        record.duration += System.currentTimeMillis() - record.startTime;
        record.maxDuration = Math.max(record.maxDuration, (System.currentTimeMillis() - record.startTime));
        record.startTime = 0;
      }
    }
  }

  private void cacheCommentVisibility(String commentId, boolean visibility) {
    // Only seeds keys that are missing, so a later false never overwrites a stored state.
    if (TextUtils.isEmpty(commentId)) {
      return;
    }
    if (!commentVisibility.containsKey(commentId)) {
      commentVisibility.put(commentId, visibility);
    }
  }

  /**
   * Handles each comment page result. A failed load marks the loader failed. A successful one
   * whose total differs from the article's count updates the count and pushes it to the host. The
   * host hears onCommentLoaded when the stream completes. Results after detach or with no section
   * are ignored.
   */
  private rx.Subscriber<CommentListResponse2> createCommentObserver() {
    return new rx.Subscriber() {
      @Override public void onNext(Object o) {
        handleResponse((CommentListResponse2) o);
      }

      @Override public void onCompleted() {
        DetailView listener = getDetailListener();
        if (listener != null) {
          listener.onCommentLoaded();
        }
      }

      public void handleResponse(CommentListResponse2 dataPack) {
        if (!isAdded()) {
          return;
        }

        if (dataPack == null) {
          return;
        }

        if (detailSection == null) {
          return;
        }

        if (!dataPack.success) {
          commentLoader.setLoadFailed(true);
        } else if (article != null && article.mCommentCount != dataPack.data.totalCount) {
          article.mCommentCount = dataPack.data.totalCount;
          updateDetailArticle(article);
        }
      }

      @Override public void onError(Throwable e) {

      }
    };
  }

  void loadComments(Article article) {
    // Skipped without an article or while comments are hidden.
    if (article == null || isCommentHidden()) {
      return;
    }
    commentLoader.load().subscribe(createCommentObserver());
  }

  @Override
  public void handleMsg(Message msg) {
    // Ignored until the view is ready. actionHandler sees every message first. 10001 and 10002
    // show the report success or failure toast.
    if (!isViewReady()) {
      return;
    }

    if ((actionHandler != null) && actionHandler.handleMessage(msg)) {
      return;
    }

    switch (msg.what) {
      case 10001:
        ToastUtils.showDrawableText(IconFontBuilder.getDrawable(getContext(),
            com.ss.android.media.R.style.FontIcon_CommentPostOkay), com.ss.android.R.string.toast_report_ok, 0);
        break;
      case 10002:
        ToastUtils.showDrawableText(IconFontBuilder.getDrawable(getContext(),
            com.ss.android.media.R.style.FontIcon_CommentPostFail), com.ss.android.R.string.toast_report_fail, 0);
        break;
      default:
        break;
    }
  }

  // ///////////////////////////////////////////////////////////////////////////
  // page action

  private void scrollToComments(boolean forceScroll, int focusType, boolean update) {
    // focusType 1 targets the last header (headerCount - 1, index 2 with three headers), 4 targets
    // index 2, and any other value targets the first comment row (headerCount). Comment-first
    // articles force type 1 when update is set.
    if (isViewDestroyed()) {
      return;
    }

    ListStateHelper section = detailSection;
    if (section == null) {
      return;
    }

    Article article = getArticle();
    if (article != null && article.isCommentFirst() && update) {
      focusType = 1;
    }

    int position;
    switch (focusType) {
      case 1:
        position = section.listView.getHeaderViewsCount() - 1;
        break;
      case 4:
        position = 2;
        break;
      default:
        position = section.listView.getHeaderViewsCount();
        break;
    }

    // For type 1, when the list is already scrolled and the target is on screen, the list goes to
    // 0 instead.
    if (section.listView.getFirstVisiblePosition() > 0) {
      if (section.listView.getLastVisiblePosition() >= position && focusType == 1) {
        // prevent list from moving to unexpected position
        position = 0;
      }
    }
    try {
      final int to = position;
      // Posted so the selection happens after layout. The adapter is enabled only for a target
      // above 0.
      section.listView.post(new Runnable() {
        @Override public void run() {
          detailSection.commentManager.enabled = to > 0;
          detailSection.listView.setSelection(to);
        }
      });
    } catch (Exception e) {
    }

    // Until the posted runnable runs, the adapter is left disabled: a true flag is cleared, and a
    // false one stays false.
    if (section.commentManager.enabled) {
      section.commentManager.enabled = false;
    } else {
      resetScrollState();
    }
  }

  void resetScrollState() {
    if (isViewDestroyed()) {
      return;
    }

    ListStateHelper section = detailSection;
    if (section == null) {
      return;
    }

    if (section.commentManager.enabled) {
      section.commentManager.enabled = false;
    }
  }

  @Override
  public long getGroupId() {
    return sourceGroupId;
  }

  /**
   * Flips the favorite flag, updates the host and posts a DetailFlag that every subscriber,
   * including onFavorClick here, uses to sync its favor view. Favoriting shows a toast, raises the
   * count and sends batch action 4 with account types, or null when there are none. Unfavoriting
   * lowers the count, clamped so 0 stays 0, and sends action 5. Both paths log v1 and v3 events
   * with favor_position.
   */
  public void toggleFavor(String from) {
    Article article = this.article;
    if (article == null) {
      return;
    }

    article.mUserRepin = !article.mUserRepin;
    updateDetailArticle(article);
    EventBus.getDefault().post(
        new DetailFlag(article.mItemId, article.mUserRepin));

    int type;
    if (article.mUserRepin) {
      // favor
      ToastUtils.showDrawableText(IconFontBuilder.getDrawable(getContext(), com.ss.android.media.R.style.FontIcon_DonePopup),
          com.ss.android.R.string.action_forall_saved, 0);

      article.mRepinCount++;
      type = 4;

      FavorManager.updateFavor(true, this.article);

      ArticleEvents.ArticleFavoriteV2Event favorEvent = new ArticleEvents.ArticleFavoriteV2Event();
      favorEvent.mViewSection = "Bottom Bar";
      logEventWithData(favorEvent, null, null, true);
      EventParams data = new EventParams(eventParamHelper, getClass().getName());
      data.put("favor_position", from);
      EventReporter.report(context, favorEvent.toV3(data));
    } else {
      article.mRepinCount--;
      if (article.mRepinCount < 0) {
        article.mRepinCount = 0;
      }

      // unfavor
      type = 5;

      FavorManager.updateFavor(false, this.article);

      ArticleEvents.ArticleUnfavoriteV2Event favorEvent = new ArticleEvents.ArticleUnfavoriteV2Event();
      favorEvent.mViewSection = "Bottom Bar";
      logEventWithData(favorEvent, null, null, true);
      EventParams data = new EventParams(eventParamHelper, getClass().getName());
      data.put("favor_position", from);
      EventReporter.report(context, favorEvent.toV3(data));
    }

    appCore.setLastFavorTime(System.currentTimeMillis());

    List<AccountType> accountTypes = appConfig.getAccountTypes();
    if (article.mUserRepin) {
      batchActor.doAction(type,
          article, accountTypes.isEmpty() ? null : accountTypes);
    } else {
      batchActor.doAction(type, article);
    }
  }

  void writeComment(String from) {
    // The write event is logged before the article check, so it is sent even when there is no
    // article. The comment panel then opens through postComment with empty text.
    EventParams data = new EventParams(eventParamHelper, getClass().getName());
    data.put("comment_write_position", from);
    data.put("comment_view_position", "comment_area");
    ArticleEvents.ArticleWriteCommentV2Event enterWrite = new ArticleEvents.ArticleWriteCommentV2Event(data);
    enterWrite.mLevel = 0;
    logEventWithData(enterWrite, null, null, true);
    EventReporter.report(BaseApplication.getInstance(), enterWrite.toV3(data));

    Article article = getArticle();
    if (article == null) {
      return;
    }

    if (actionHandler != null) {
      actionHandler.postComment("", from);
    }
  }

  @Override
  public void onShowReplies(CommentItem commentItem) {
    // Opens the comment detail page with the loaded replies. The third argument is true when the
    // comment has no replies. The skip keeps this page's stay interval running across the trip.
    if (!isViewReady() || commentItem == null) {
      return;
    }

    skipStayOnce = true;
    CommentDetailActivity.start(context, commentItem, detailSection.commentManager.getReplies(commentItem),
        commentItem.mCommentCount == 0, this, this, logExtra, commentArea);

    ArticleEvents.ArticleCommentCellClickEvent replyClickEvent = new ArticleEvents.ArticleCommentCellClickEvent(eventParamHelper);
    replyClickEvent.mCommentId = String.valueOf(commentItem.mId);
    logEventWithData(replyClickEvent, null, null, true);
  }

  @Override
  public void onDelete(final CommentItem comment) {
    if (comment == null) {
      return;
    }

    if (!appCore.canOperateOnUser(comment.mUserId)) {
      return;
    }

    CommentActionTracker.getInstance(context).showDeleteDialog(context, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        deleteComment(comment, false);
      }
    });
  }

  @Override
  public void onReply(CommentItem comment, CommentItem parent) {
    // Replying inside a thread opens the parent's detail page. A top-level reply logs the v2 post
    // event, and a nested one logs the older post-comment event.
    skipStayOnce = true;
    CommentItem item;
    if (parent != null) {
      item = parent;
    } else {
      item = comment;
    }

    CommentDetailActivity.start(context, item, detailSection.commentManager.getReplies(item),
        false, this, this, logExtra, commentArea);

    StatisticEvent event;
    if (parent == null) {
      event = new ArticleEvents.ArticlePostCommentV2Event(eventParamHelper);
    } else {
      event = new ArticleEvents.ArticlePostCommentEvent();
    }
    event.combineEvent(getStatParam(true), buildArticleEventParams(), getSourceParam());
    EventReporter.report(getContext(), event);
  }

  @Override
  public void onReport(final CommentItem comment, final boolean userReported) {
    // The report dialog opens on the main thread once the params resolve to JSON. A report event
    // flagged with userReported is then sent with log extra.
    EventBuilder data = new EventBuilder();
    data.combineEvent(getStatParam(true), getSourceParam(), buildArticleEventParams());
    data.getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
      @Override
      public void onNext(Object o) {
        showReportDialog((JSONObject) o);
      }

      public void showReportDialog(JSONObject obj) {
        CommentReportManager manager = CommentReportManager.getInstance();
        if (manager != null) {
          manager.setFromDetail(false);
          manager.showCommentDialog(getActivity(), comment, obj.toString(),
              loginCallback, GifDetailFragment.this, eventParamHelper);
          manager.setEventParams(buildCombinedParams());
        }
        StatisticEvent event = new ArticleEvents.CommentReportEvent(userReported);
        event.combineEvent(getSourceParam(), getStatParam(true), buildArticleEventParams());
        event.combineJsonObject(logExtra);
        EventReporter.report(getContext(), event);
      }

      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {

      }
    });
  }

  /**
   * Removes the comment from the list and lowers the count; at 0 or below the empty-comment space
   * is shown again. forForward true skips the server delete; onDelete passes false.
   */
  private void deleteComment(CommentItem comment, boolean forForward) {
    if (comment == null) {
      return;
    }

    if (detailSection == null) {
      return;
    }

    commentLoader.removeComment(comment);
    Article article = getArticle();
    if (article != null) {
      article.mCommentCount--;
      if (detailSection != null) {
        if (article.mCommentCount <= 0) {
          detailSection.feedAdapter.setCommentSpaceVisible(true);
        }
      }
    }

    DetailView listener = getDetailListener();
    if (listener != null) {
      listener.onArticleUpdated(article);
    }

    if (!forForward) {
      CommentActionTracker.getInstance(context).deleteComment(comment.mId);
    }
  }

  void flushImpressions() {
    // Skips null entries, negative indexes and groups without params, then saves the rest to
    // ImpressionManager.
    for (Map.Entry<String, ImpressionItem> entry : impressionItems.entrySet()) {
      ImpressionItem ii = entry.getValue();
      if (ii == null) {
        continue;
      }

      if (ii.index < 0) {
        // invalid
        continue;
      }

      ImpressionRecordGroup ig = ii.group;
      if (ig == null) {
        continue;
      }

      ImpressionParams ip = ig.params;
      if (ip == null) {
        continue;
      }
      ImpressionManager.getInstance().saveImpressions(ip, ig.records);
    }
  }

  // ///////////////////////////////////////////////////////////////////////////
  // other actions

  public void shareArticle() {
    // Opens the share menu as the share-to-friend button, once the view is ready.
    if (!isViewReady()) {
      return;
    }

    sendActionToShare(EventHelper.ShareTargets.SHARE_TO_FRIEND_BUTTON);
  }

  /**
   * Shows the share menu for the article and logs the menu click with the target's view section
   * and menu type.
   */
  private void sendActionToShare(DetailActionInfo detailActionInfo) {
    Article article = getArticle();
    if (shareHelper != null && article != null) {
      shareHelper.setLogExtra(logExtra);
      shareHelper.showActionMenu(article, detailActionInfo);
      ArticleEvents.ArticleMenuClickEvent share = new ArticleEvents.ArticleMenuClickEvent();
      share.mViewSection = detailActionInfo.viewSection;
      share.applyShareMenuType(detailActionInfo.menuType);
      logEventWithData(share, null, null, true);
    }
  }

  /**
   * Uses the article bound to the header holder. Bury sends LikedHelper false, logs bury or
   * cancel-bury as v1 and v3, and posts DigEvent type 1 with value 2 for buried and 1 otherwise.
   * The class name as source lets updateNatantItem ignore this fragment's own events.
   */
  private void reportBury() {
    ListStateHelper section = detailSection;
    if (section == null) {
      return;
    }

    Article article = section.feedAdapter.article;
    if (article == null) {
      return;
    }

    LikedHelper.updateLikeState(false, article);
    if (article.mUserBury) {
      ArticleEvents.ArticleBuryEvent dig = new ArticleEvents.ArticleBuryEvent();
      logEventWithData(dig, null, null, true);
      EventReporter.report(BaseApplication.getInstance(), dig.toV3(eventParamHelper));
    } else {
      ArticleEvents.ArticleCancelBuryEvent undig = new ArticleEvents.ArticleCancelBuryEvent();
      logEventWithData(undig, null, null, true);
      EventReporter.report(BaseApplication.getInstance(), undig.toV3(eventParamHelper));
    }
    EventBus.getDefault().post(
        new DigEvent(1, article.mUserBury ? 2 : 1, GifDetailFragment.class.getName()));
  }

  /**
   * Records the action position, syncs the liked state and logs digg (with like_by) or
   * cancel-digg. It then posts DigEvent type 0 with value 1 for digged and 2 otherwise.
   */
  private void reportDigg(String from) {
    ListStateHelper section = detailSection;
    if (section == null) {
      return;
    }

    Article article = section.feedAdapter.article;
    if (article == null) {
      return;
    }

    eventParamHelper.put("action_position", from);
    LikedHelper.updateLikeState(article.mUserDigg, article);
    if (article.mUserDigg) {
      ArticleEvents.ArticleDiggV2Event dig = new ArticleEvents.ArticleDiggV2Event();
      dig.likeBy = eventParamHelper.getString("like_by", "");
      logEventWithData(dig, null, null, true);
      EventReporter.report(BaseApplication.getInstance(), dig.toV3(eventParamHelper));
    } else {
      ArticleEvents.ArticleCancelDiggV2Event undig = new ArticleEvents.ArticleCancelDiggV2Event();
      logEventWithData(undig, null, null, true);
      EventReporter.report(BaseApplication.getInstance(), undig.toV3(eventParamHelper));
    }
    EventBus.getDefault()
        .post(new DigEvent(0, article.mUserDigg ? 1 : 2, GifDetailFragment.class.getName()));
  }

  public void onCommentCountClick() {
    // Logs the click with the count when it is known, then scrolls to the comment header. With
    // zero comments and comments not banned, the writer opens at once.
    ArticleEvents.ArticleCommentIconClickEvent jumpToComment = new ArticleEvents.ArticleCommentIconClickEvent();
    if (null != article && article.mCommentCount >= 0) {
      jumpToComment.mArticleCommentCount = article.mCommentCount;
    }
    logEventWithData(jumpToComment, null, null, true);
    scrollToComments(false, 1, false);

    if (article.mCommentCount == 0) {
      if (!article.mBanComment) {
        // for write comment immediately
        writeComment("bottom_bar");
      }
    }
  }

  private void tryPlayVideo(Article article) {
    // Needs a chosen player and a section. It sizes the GIF container to videoHeight and loads the
    // large image as background. The builder wires containers, controls, source and listeners, and
    // playback starts at the size from computeVideoSize.
    Logger.d(VideoTags.TAG, "tryPlayVideo: " + article + " " + detailSection);
    if (article == null || detailSection == null || videoPlayer == null) {
      return;
    }

    detailSection.feedAdapter.gifViewHolder
        .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            videoHeight));
    GlideImageLoader
        .load(getContext(), ImageInfo.getUrlFromImageInfo(article.mLargeImage, false),
            detailSection.feedAdapter.gifBackground);

    PlaybackParams.VideoPlayerBuilder builder =
        new PlaybackParams.VideoPlayerBuilder();
    builder.setVideoContainer(detailSection.feedAdapter.gifViewHolder)
        .setFullscreenContainer(customViewLayout)
        .setControlLayout(detailSection.feedAdapter.gifPlayIcon)
        .setPosition(0)
        .setSource(article.mVideo.type, article.mVideo.site, "video")
        .setFullscreenListener(videoListener)
        .setClickListener(videoClickListener)
        .setStatisticParams(buildCombinedParams());

    videoPlayer.init(getActivity(), builder.build());
    videoPlayer.bind(this, article);
    videoPlayer.play(article, videoWidth, videoHeight, false, null);
  }

  private void checkVideoDetailType() {
    // Native video that cannot play inline on this device moves the page to detail type 6.
    if (article.mVideo.isNativeVideo() && !VideoCenter.canPlayInline(context)) {
      detailType = 6;
    }
  }

  private boolean isVideoDetailType() {
    // Only type 5 takes the per-source player choice; every other type uses player slot 1.
    return detailType == 5;
  }

  /**
   * Marks the section loaded, which is what lets onResume and bindArticleSection time the stay. It
   * scrolls to the top after layout, releases any live player and picks a new one from the
   * fragment's current article. For type 5: native 0, live 4, embed/iframe/web/html/script 2,
   * third-party/partner 3. A type-5 source matching none leaves videoPlayer null, and tryPlayVideo
   * then returns early.
   */
  private void prepareVideoPlayer(ListStateHelper section, Article article) {
    if (section == null || !isViewReady()) {
      return;
    }

    section.loaded = true;
    section.listView.post(new Runnable() {
      @Override
      public void run() {
        scrollToTop();
      }
    });
    if (videoPlayer != null && !videoPlayer.isReleased()) {
      videoPlayer.release(true);
      videoPlayer = null;
    }
    // the player kind depends on the video source
    if (isVideoDetailType()) {
      if (this.article.mVideo.isNativeVideo()) {
        videoPlayer = VideoCenter.getInstance().getPlayer(0);
      } else if (this.article.mVideo.isLiveVideo()) {
        videoPlayer = VideoCenter.getInstance().getPlayer(4);
      } else if (this.article.mVideo.isEmbedSource() || this.article.mVideo.isIframeSource()
          || this.article.mVideo.isWebPageSource() || this.article.mVideo.isHtmlSource()
          || this.article.mVideo.isScriptSource()) {
        videoPlayer = VideoCenter.getInstance().getPlayer(2);
      } else if (this.article.mVideo.isThirdPartySource() || this.article.mVideo.isPartnerSource()) {
        videoPlayer = VideoCenter.getInstance().getPlayer(3);
      }
    } else {
      videoPlayer = VideoCenter.getInstance().getPlayer(1);
    }
    tryPlayVideo(this.article);
    DetailView listener = getDetailListener();
    if (listener != null) {
      listener.onDismissLoadingView();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // Runs before onCreateView, which uses likeHelper and these default event params.
    super.onCreate(savedInstanceState);
    eventParamHelper.put("video_position", "detail");
    eventParamHelper.put("follow_source", "detail");
    eventParamHelper.put("action_position", "detail");
    likeHelper = new ArticleDiggHelper(getContext());
    likeHelper.setShowEmptyText(true);
  }

  /**
   * Hides the video layout of a deleted article.
   */
  private void hideVideoLayout(ListStateHelper holder) {
    if (holder == null) return;

    if (videoPlayer != null) {
      videoPlayer.release(false);
    }
    UIUtils.setVisibility(holder.feedAdapter.gifViewHolder, View.GONE);
    holder.listView.setPadding(0, UIUtils.getStatusBarHeight(context), 0, 0);
  }

  /**
   * Switches in place to a related article. The old article's stay, natant time and related stays
   * are flushed while this.article still holds the old article, so those events carry its ids.
   * Then the player is swapped, the new article is installed and played, the enter events are
   * logged, digg and favor views are refreshed, and info and comments reload.
   */
  private void switchArticle(Article article) {
    if (article == null) return;
    if (detailSection == null) return;

    computeVideoSize(article);
    if (article.mVideo.isNativeVideo() && (!VideoCenter.canPlayInline(context))) {
      article.mDetailType = 6;
    }

    // itemIdInfo is null when no stay is being timed, so there is nothing to report.
    if (itemIdInfo != null) {
      reportStayTimeIfNeeded();
    }
    flushStayTime();
    flushPendingImpressions();
    stayStartTime = 0;

    detailType = article.mDetailType;
    if (detailSection.commentManager != null) {
      detailSection.commentManager.setArticle(article);
    }
    if (detailSection.feedAdapter != null) {
      detailSection.updateState(true);
    }

    if (videoPlayer != null && !videoPlayer.isReleased()) {
      videoPlayer.release(true);
      videoPlayer = null;
    }
    if (isVideoDetailType()) {
      if (article.mVideo.isNativeVideo()) {
        videoPlayer = VideoCenter.getInstance().getPlayer(0);
      } else if (article.mVideo.isLiveVideo()) {
        videoPlayer = VideoCenter.getInstance().getPlayer(4);
      } else if (article.mVideo.isEmbedSource() || article.mVideo.isIframeSource() ||
          article.mVideo.isWebPageSource() || article.mVideo.isHtmlSource() ||
          article.mVideo.isScriptSource()) {
        videoPlayer = VideoCenter.getInstance().getPlayer(2);
      } else if (article.mVideo.isThirdPartySource() || article.mVideo.isPartnerSource()) {
        videoPlayer = VideoCenter.getInstance().getPlayer(3);
      }
    } else {
      videoPlayer = VideoCenter.getInstance().getPlayer(1);
    }

    // rebind the related stay tracker for article changed
    bindRelatedStayTracker();
    this.article = article;
    StatisticParams.putArticleParams(eventParamHelper, this.article);
    tryPlayVideo(article);
    ArticleEvents.ArticleDetailEnterV2Event enterEvent = new ArticleEvents.ArticleDetailEnterV2Event(eventParamHelper);
    logEventWithData(enterEvent, null, null, true);
    EventReporter.report(BaseApplication.getInstance(), enterEvent.toV3(eventParamHelper));
    // Re-arms the one-time natant stay event for the new article.
    detailSection.natantStayReported = false;

    detailSection.feedAdapter.digView.setSelected(article.mUserDigg);
    detailSection.feedAdapter.digView.setText(article.mDiggCount > 0 ? ArticleUtils.formatCount(context,
        article.mDiggCount) : context.getString(com.ss.android.R.string.action_forall_digg_empty));
    detailSection.feedAdapter.favorView.setSelected(article.mUserRepin);

    // stayStartTime was zeroed above, so the report step there is a no-op. It only starts a fresh
    // timer for the new article, and only if the page is visible.
    bindSectionState(detailSection);
    loadArticleInfo(article, false);
    rebindCommentPresenter(article);

    likeHelper.setArticle(this.article);
  }

  private void refreshDetail() {
    // Forces a fetch through loadArticleInfo with definite set, bypassing the cache and network
    // check, and rebuilds the comment manager.
    if (detailSection == null) return;

    detailSection.updateState(true);
    loadArticleInfo(article, true);
  }

  private void replayVideo() {
    // Rebuilds the player from scratch with the same source rules as prepareVideoPlayer, but
    // leaves the section's loaded flag and scroll position alone.
    if (videoPlayer != null && !videoPlayer.isReleased()) {
      videoPlayer.release(true);
      videoPlayer = null;
    }
    if (isVideoDetailType()) {
      if (article.mVideo.isNativeVideo()) {
        videoPlayer = VideoCenter.getInstance().getPlayer(0);
      } else if (article.mVideo.isLiveVideo()) {
        videoPlayer = VideoCenter.getInstance().getPlayer(4);
      } else if (article.mVideo.isEmbedSource() || article.mVideo.isIframeSource() ||
          article.mVideo.isWebPageSource() || article.mVideo.isHtmlSource() ||
          article.mVideo.isScriptSource()) {
        videoPlayer = VideoCenter.getInstance().getPlayer(2);
      } else if (article.mVideo.isThirdPartySource() || article.mVideo.isPartnerSource()) {
        videoPlayer = VideoCenter.getInstance().getPlayer(3);
      }
    } else {
      videoPlayer = VideoCenter.getInstance().getPlayer(1);
    }

    tryPlayVideo(article);
  }

  private void rebindCommentPresenter(Article article) {
    // A new manager starts paging from the first page for the new article, and the load also
    // refreshes its comment count.
    if (detailSection.commentManager != null) {
      commentLoader = new CommentListManager(context, article, detailSection.commentManager,
          detailSection.adapter, detailSection.feedAdapter.commentBottomSpace);
    }
    // update comment count
    loadComments(article);
  }

  /**
   * Bind tracker for related item on detail page.
   */
  private void bindRelatedStayTracker() {
    // When the related-section source JSON is emitted, it becomes detailSource, so getSourceParam
    // and buildCombinedParams describe the page as entered from Related. The comment adapter's
    // params are refreshed to match. No observeOn is applied, so this runs on the thread that
    // emits.
    try {
      ArticleEvents.VideoSliceBaseEvent curEvent = new ArticleEvents.VideoSliceBaseEvent();
      curEvent.combineEvent(getStatParam(false));
      curEvent.mSourceSection = "Related";
      curEvent.getObservable().subscribe(new rx.Subscriber() {
        @Override public void onNext(Object o) {
          onSourceReady((JSONObject) o);
        }

        public void onSourceReady(JSONObject object) {
          detailSource = object.toString();
          if (actionHandler != null) {
            actionHandler.setActionListener(GifDetailFragment.this);
          }
          if (detailSection != null && detailSection.commentManager != null) {
            detailSection.commentManager.setEventParams(buildCombinedParams());
          }
        }

        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable e) {

        }
      });
    } catch (Exception e) {
    }
  }

  private void applyScrollLock(boolean enable) {
    // Fullscreen disables the host's slide-back gesture, and leaving fullscreen re-enables it.
    getDetailListener().setSlideBackEnabled(!enable);
  }

  /**
   * Calculate the size of video according to video info.
   */
  private void computeVideoSize(Article article) {
    // The video spans the screen width. Missing or zero dimensions use 16:9: 1080 gives 1080*9/16
    // = 607. A 480x640 video on 1080 gives 1080*640/480 = 1440.
    videoWidth = UIUtils.getScreenWidth(context);
    if (article == null || article.mVideo.height == 0 || article.mVideo.width == 0) {
      videoHeight = videoWidth * 9 / 16;
    } else {
      videoHeight = videoWidth * article.mVideo.height / article.mVideo.width;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void updateNatantItem(DigEvent event) {
    // Events from this fragment are ignored. For type 0 from elsewhere, the digg view is redrawn
    // from the article's current state.
    if (GifDetailFragment.class.getName().equals(event.source)) {
      //ignore
      return;
    }
    if (event.type == 0 && detailSection != null && detailSection.feedAdapter != null
        && detailSection.feedAdapter.digView != null) {
      detailSection.feedAdapter.digView.setSelected(article.mUserDigg);
      detailSection.feedAdapter.digView.setText(article.mDiggCount > 0
          ? ArticleUtils.formatCount(context, article.mDiggCount)
          : context.getString(com.ss.android.R.string.action_forall_digg_empty));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onArticleCommentAreaStay(StayDurationEvent event) {
    if (commentArea != null) {
      commentArea.onStayDuration(event);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onResetArticleCommentAreaStay(CommentWriteEvent event) {
    if (commentArea != null) {
      commentArea.suspendTracking();
    }
  }

  /**
   * Syncs the favor view with every DetailFlag, including the one toggleFavor posts; the event's
   * item id is not compared.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onFavorClick(DetailFlag event) {
    if (detailSection == null || detailSection.feedAdapter == null || detailSection.feedAdapter.favorView == null) {
      return;
    }
    detailSection.feedAdapter.favorView.setSelected(event.enabled);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onCommentDetailCheckPageStay(ItemId event) {
    // Id 1 restarts the stay timer and sets a skip for the next pause. Any other id reports the
    // stay when a timer is running and the comment-area tracker has no stay duration of its own.
    if (!isAdded() || event == null) {
      return;
    }

    if (event.getId() != 1) {
      if ((commentArea == null || commentArea.getTracker() == null
          || commentArea.getTracker().getStayDuration() <= 0) && stayStartTime > 0) {
        reportStayDuration();
      }
    } else {
      stayStartTime = System.currentTimeMillis();
      skipStayOnce = true;
    }
  }

  /**
   * Per related item: duration sums closed visible intervals, maxDuration is the longest single
   * interval, startTime is 0 while hidden, and tag is the row's view tag, which is used to find
   * the related article.
   */
  public static class StayRecord {
    long duration;
    long maxDuration;
    long startTime;
    Object tag;
  }

  /**
   * index below 0 marks an entry that flushImpressions skips; group holds the records and params
   * to save.
   */
  class ImpressionItem {
    int index;
    ImpressionRecordGroup group;
  }

  /**
   * Footer controller. The first-comment tip logs and opens the writer, "more" pages comments when
   * allowed, and retry reloads article info after the base retry handling.
   */
  private class BottomActionHolder extends FeedStateController {

    BottomActionHolder(View view) {
      super(view);
    }

    @Override protected void onCommentTipClick() {
      logEventWithData(new ArticleEvents.ArticleCommentFirstoneClickEvent(eventParamHelper), null, null, true);
      writeComment("article_bottom");
    }

    @Override protected void onMoreClick() {
      if (commentLoader != null && commentLoader.hasMore() && (!commentLoader.isLoading())) {
        loadMoreComments();
      }
    }

    @Override protected void onRetryClick() {
      super.onRetryClick();
      refreshDetail();
    }
  }
}
