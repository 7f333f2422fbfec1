/*
 * Loads article feeds, feed sub-cards, article detail bodies, detail info and category tips from
 * the server and the local cache, and turns JSON responses into CellRef lists and detail objects.
 * Each instance runs one ArticleQueryObj. needTryLocal and run4Local try the in-memory preloaded
 * result and then ArticleCache, while run goes to the network through queryFeedList. Outcomes are
 * posted to the handler as message 10 on success or 11 on failure, with the query as obj, unless
 * run hands the outcome to the query's articleSource. Static state is shared by every instance:
 * per-key locks and remembered results for local loads, a single preloaded feed, throttled
 * cell-location data, and counters that decide whether requests are trimmed. queryFeedList fills
 * the query in place, stores category pages or favorites in ArticleCache, and reports request
 * statistics.
 */
package com.ss.android.application.article.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.bytedance.common.antifraud.permission.PermissionUtils;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.AppSettings.ShareDirectGuide;
import com.ss.android.application.app.core.init.InitState;
import com.ss.android.application.app.core.init.StartupTimer;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.schema.SchemaInfo;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.PreloadAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.parser.CardParserRegistry;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.CategoryResponse;
import com.ss.android.application.article.category.CategoryTip;
import com.ss.android.application.article.detail.ArticleExtraInfo;
import com.ss.android.application.article.detail.ArticleRelated;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.application.article.detail.DetailItem;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailStatus;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.newdetail.livevideo.topic.TopicInfo;
import com.ss.android.application.article.feed.cache.FeedResponseCache;
import com.ss.android.application.article.feed.prefetch.FeedPrefetcher;
import com.ss.android.application.article.feed.statistics.FeedStatisticsJson;
import com.ss.android.application.article.profile.ProfileHelper;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.application.article.video.PgcVideoUtils;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.application.article.video.url.VideoUrlResolver;
import com.ss.android.application.module.video.VideoSettings;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.page.PageTrace;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.BackgroundTask;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.app.ParamsBuilder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleQueryThread extends AbsApiThread {
  /**
   * Hosts tried by loadArticleDetailInternal when hasFullData is set. A null or empty list falls
   * back to defaultHosts.
   */
  public static List<String> fullApiHosts = null;
  /**
   * Hosts tried for content-only detail requests, with the same fallback to defaultHosts when null
   * or empty.
   */
  public static List<String> apiHosts = null;
  /**
   * Set back to zero each time queryFeedList parses a response's data object.
   */
  private static final AtomicInteger errorCount = new AtomicInteger();
  /**
   * Counts EOFException failures seen while trim was on. Once it reaches 2, leech mode 1 stops
   * trimming and only leech mode 2 still trims (see the trim rule in queryFeedList).
   */
  private static final AtomicInteger eofCount = new AtomicInteger();

  /**
   * Replaces the list reference itself, so later detail requests iterate whatever list was set
   * last.
   */
  public static void setFullApiHosts(List<String> list) {
    fullApiHosts = list;
  }

  public static void setApiHosts(List<String> list) {
    apiHosts = list;
  }

  /**
   * Holds one lock object per listType#category#bottomTab key, created on demand while holding
   * this map's monitor. Concurrent loadFromCache calls for the same list therefore run one at a
   * time, while different lists do not wait on each other. Entries are added but never removed.
   */
  private static volatile Map<String, Object> requestLocks = new HashMap();
  /**
   * Queries that loaded from local storage, keyed the same way as requestLocks. loadFromCache
   * copies a stored entry into a new query only while InitState.ready is false.
   */
  private static Map<String, ArticleQueryObj> cachedResults = new ConcurrentHashMap<>();
  private final Context appContext;
  private final Handler handler;
  /**
   * Fallback host list holding ApiEndpoints.DEFAULT_API_HOST. It is used when the configured list
   * for the request kind is null or empty.
   */
  public static final List<String> defaultHosts = new ArrayList();

  static {
    defaultHosts.add(ApiEndpoints.DEFAULT_API_HOST);
  }

  /**
   * The query this thread fills in place and then passes back in its message or to the
   * articleSource.
   */
  private ArticleQueryObj request;

  @Override
  public boolean needTryLocal() {
    boolean firstPageListTime;
    boolean subscribePageListTime;

    // List type 1 tries local when fetchLocal or tryLocalFirst is set. List type 2 needs the same
    // flags and FeatureFlags.favorLocalEnabled as well. Every other list type returns false here.
    firstPageListTime = request.listType == 1 && (request.fetchLocal || request.tryLocalFirst);

    subscribePageListTime = request.listType == 2 && FeatureFlags.favorLocalEnabled && (request.fetchLocal || request.tryLocalFirst);

    return firstPageListTime || subscribePageListTime;
  }

  @Override
  public boolean run4Local() {
    // The preloaded result is checked first because useCachedResult consumes it without touching
    // the cache. Only on a miss does loadFromCache take the per-key lock and read ArticleCache.
    PageTrace.begin();
    boolean success = useCachedResult(request);
    if (!success) {
      success = loadFromCache(appContext, request);
    }
    PageTrace.end("ArticleThread.queryLocal");
    // Equal top and bottom times would describe an empty range, so bottomTime is moved down by
    // one. For example, both at 5000 gives a bottom of 4999. A topTime of 0 is left alone.
    if (request.topTime > 0L && request.topTime == request.bottomTime) {
      request.bottomTime -= 1L;
    }
    // A tryLocalFirst miss posts nothing, so the handler gets no message from this step. A
    // fetchLocal request always gets a reply: 10 when something loaded and 11 otherwise.
    if (success || request.fetchLocal) {
      Message msg = handler.obtainMessage(success ? 10 : 11);
      msg.obj = request;
      handler.sendMessage(msg);
    }
    return success;
  }

  /**
   * Time of the last cell-location read. queryLocation refreshes the shared values at most once
   * per 600000 ms, which is ten minutes.
   */
  private static AtomicLong lastLocationTime = new AtomicLong();
  /**
   * Latest location mode, area code and cell id, each -1 until known. The array is guarded by its
   * own monitor and copied out on every read.
   */
  private static final int[] locationInfo = {-1, -1, -1};
  /**
   * One feed page preloaded by preloadFeed. It is consumed once by useCachedResult and cleared at
   * the start of every network run.
   */
  private static ArticleQueryObj pendingResult = null;
  /**
   * Location snapshot taken in the constructor for list type 1 queries, and null otherwise.
   * queryFeedList sends its non-negative entries as loc_mode, lac and cid.
   */
  private final int[] location;

  @SuppressLint({"MissingPermission"})
  private static int[] queryLocation(Context ctx) {
    // Returns null unless both the coarse and the fine location permission are granted. Otherwise
    // it returns a fresh three-element copy of locationInfo, which may still hold -1 values.
    if (PermissionUtils.hasPermission(ctx, "android.permission.ACCESS_COARSE_LOCATION") &&
            PermissionUtils.hasPermission(ctx, "android.permission.ACCESS_FINE_LOCATION")) {
      long now = System.currentTimeMillis();
      // The timestamp is set before the read, so other callers inside the same window skip the
      // read and get the previous values. For example, after a read at time t, a call at t+300000
      // returns cached values and a call at t+600001 reads again.
      if (now - lastLocationTime.get() > 600000L) {
        lastLocationTime.set(now);

        int lac = -1;
        int ci = -1;
        int locMode = -1;
        try {
          locMode = ActivityRouter.getLocMode(ctx);
          // GSM cells supply area code and cell id. CDMA cells supply network id and base station
          // id in the same two slots. Any other cell type, a null cell or a thrown exception
          // leaves both at -1, and the exception is only logged.
          CellLocation cell = ((TelephonyManager) ctx.getSystemService("phone")).getCellLocation();
          if ((cell instanceof GsmCellLocation)) {
            GsmCellLocation gsmCell = (GsmCellLocation) cell;
            lac = gsmCell.getLac();
            ci = gsmCell.getCid();
          } else if ((cell instanceof CdmaCellLocation)) {
            CdmaCellLocation cdmaCell = (CdmaCellLocation) cell;
            lac = cdmaCell.getNetworkId();
            ci = cdmaCell.getBaseStationId();
          }
        } catch (Throwable t) {
          Logger.e("ArticleQueryThread", "get loc info exception: " + t);
        }
        // The mode is always overwritten. Area code and cell id replace older values only when the
        // new read is not negative, so a failed read keeps the last known ids.
        synchronized (locationInfo) {
          locationInfo[0] = locMode;
          if (lac >= 0) {
            locationInfo[1] = lac;
          }
          if (ci >= 0) {
            locationInfo[2] = ci;
          }
        }
        if (Logger.isDebug()) {
          Logger.d("ArticleQueryThread", "loc info " + locMode + " " + lac + " " + ci);
        }
      }
      // Copying under the lock gives the caller a consistent triple that later refreshes cannot
      // change.
      synchronized (locationInfo) {
        int[] loc = new int[3];
        System.arraycopy(locationInfo, 0, loc, 0, 3);
        return loc;
      }
    }
    return null;
  }

  public ArticleQueryThread(Context ctx, Handler handler, ArticleQueryObj query) {
    super(AbsApiThread.Priority.IMMEDIATE);
    // Only the application context is kept for later use. For list type 1, queryLocation is called
    // with the context passed in before the thread runs, so the snapshot reflects construction
    // time.
    this.appContext = ctx.getApplicationContext();
    this.handler = handler;
    this.request = query;
    if ((query != null) && (query.listType == 1)) {
      this.location = queryLocation(ctx);
    } else {
      this.location = null;
    }
  }

  @Override
  public void run() {
    // lastLocalTime is stamped before the request is made. Clearing pendingResult means
    // useCachedResult finds no preloaded page from this point until preloadFeed stores another.
    request.lastLocalTime = System.currentTimeMillis();
    pendingResult = null;
    boolean success = queryFeedList(appContext, request, location);
    if (request.topTime > 0L && request.topTime == request.bottomTime) {
      request.bottomTime -= 1L;
    }
    // When the query carries an articleSource, that source receives the outcome directly and the
    // handler gets no message.
    if (request.articleSource != null) {
      request.articleSource.onQueryResult(success, request);
    } else {
      Message msg = handler.obtainMessage(success ? 10 : 11);
      msg.obj = request;
      handler.sendMessage(msg);
    }
  }

  public static boolean queryArticles(Context ctx, ArticleQueryObj query) {
    // This runs synchronously on the caller's thread. A cache load counts only when loadFromCache
    // also set dataFromLocal. Otherwise the network is queried without location data, unless
    // fetchLocal is set.
    boolean success = loadFromCache(ctx, query) && query.dataFromLocal;
    if (!success && !query.fetchLocal) {
      success = queryFeedList(ctx, query, null);
    }
    return success;
  }

  /** Logs a stage that a feed query has reached (sent, list received, failed). */
  public static void logStage(String stage) {
    Logger.d("ArticleQueryThread", "feed query stage: " + stage);
  }

  public static boolean useCachedResult(ArticleQueryObj query) {
    if (query != null) {
      ArticleQueryObj cached = pendingResult;
      // Only a list type 1 query for category "0" with tryLocalFirst can take the preloaded
      // result. Its state is copied in and the shared slot is cleared, so each preload serves at
      // most one query.
      if ((cached != null) && (query.listType == 1) &&
              ("0".equals(query.category)) && (query.tryLocalFirst)) {
        query.copyQueryState(cached);
        pendingResult = null;
        return true;
      }
    }
    return false;
  }

  public static void prefetchFeed(Context ctx) {
    // Nothing is started while a preloaded result is still waiting. Otherwise the default feed is
    // read from the cache on a background task that holds only the application context.
    if (pendingResult != null) {
      return;
    }
    final Context appContext = ctx.getApplicationContext();
    BackgroundTask.submit(new Runnable() {
      @Override
      public void run() {
        ArticleQueryThread.preloadFeed(appContext);
      }
    });
  }

  private static void preloadFeed(Context ctx) {
    CategoryManager mgr = CategoryManager.getInstance(ctx);
    // The query is built for CategoryManager's defaultCategory and defaultConfigMark. Whenever
    // loadFromCache returns true, this query becomes pendingResult. Otherwise pendingResult is
    // left as it was.
    ArticleQueryObj query = new ArticleQueryObj(1, 0, mgr.defaultCategory, mgr.defaultConfigMark, false, 0L, 0L, 20, true, false, null, null, null, null, null);

    if (loadFromCache(ctx, query)) {
      pendingResult = query;
    }
  }

  private static boolean loadFromCache(Context ctx, ArticleQueryObj query) {
    // A null context or a null query returns false and touches no shared state.
    if ((ctx == null) || (query == null)) {
      return false;
    }
    // The key joins list type, category and bottom tab with '#'. For example, list type 1,
    // category "news" and a null tab give "1#news#null". The same key selects both the lock and
    // the remembered result.
    String key = query.listType + "#" + query.category + "#" + query.bottomTab;
    Object requestLock = null;
    // The map's own monitor guards only the creation of the lock. The slow cache read happens
    // under the per-key lock.
    synchronized (requestLocks) {
      requestLock = requestLocks.get(key);
      if (requestLock == null) {
        requestLock = new Object();
        requestLocks.put(key, requestLock);
      }
    }
    synchronized (requestLock) {
      try {
        ArticleQueryObj cachedQueryObj = cachedResults.get(key);
        // Before InitState.ready, a result already stored for the same key is copied into this
        // query without reading the cache again.
        if ((cachedQueryObj != null) && (!InitState.ready)) {
          query.copyQueryState(cachedQueryObj);
          return true;
        }
        ArticleCache cache = ArticleCache.getInstance(ctx);

        // List type 1 requests for the recommended category "0" that come from a widget or a
        // permanent notification are read from the pseudo-categories "__widget__" and
        // "__permanent__", each with an empty tab.
        boolean isWidgetTab = ("widget".equals(query.from)) || ("widget_m".equals(query.from));
        boolean isRecommend = (query.listType == 1) &&
                ("0".equals(query.category)) && (isWidgetTab);

        boolean isPermanentTab = "permanent_notify".equals(query.from);
        boolean isPermanent = (query.listType == 1) &&
                ("0".equals(query.category)) && (isPermanentTab);
        boolean[] outIsClean = new boolean[1];
        long[] outLastQueryTime = new long[1];
        // Nothing is read unless fetchLocal or tryLocalFirst is set. With neither flag set, the
        // code reaches the rules below and returns true without loading data.
        if (query.fetchLocal || query.tryLocalFirst) {
          query.hasLocalLoaded = true;
          String category;
          switch (query.listType) {
            // List types 2, 5, 8 and 9 all read through queryFavor at maxBehotTime and count. Each
            // counts as a hit even when the returned list is empty.
            case 2:
              query.data = cache.queryFavor(query.maxBehotTime, query.count);
              query.dataFromLocal = true;
              return true;
            case 5:
              query.data = cache.queryFavor(query.maxBehotTime, query.count);
              query.dataFromLocal = true;
              return true;
            case 8:
              query.data = cache.queryFavor(query.maxBehotTime, query.count);
              query.dataFromLocal = true;
              return true;
            case 9:
              query.data = cache.queryFavor(query.maxBehotTime, query.count);
              query.dataFromLocal = true;
              return true;
            case 1:
              category = query.category;
              String bottomTab = query.bottomTab;
              if (isRecommend) {
                category = "__widget__";
                bottomTab = "";
              } else if (isPermanent) {
                category = "__permanent__";
                bottomTab = "";
              }
              // queryCategory reports the clean flag and the last query time through the
              // one-element arrays outIsClean and outLastQueryTime.
              List<CellRef> list = cache.queryCategory(query.maxBehotTime, query.count, category, bottomTab, outIsClean, outLastQueryTime);
              Logger.d("ArticleRecentFragment", "queryLocalList, dbHelper.queryRecent");
              // A hit needs a non-empty list whose first cell is not null and has not expired
              // under FeedCacheExpire for this category. The first and last behotTime values
              // become the loaded range's top and bottom.
              if ((list != null) && (!list.isEmpty()) && (list.get(0) != null) && (!FeedCacheExpire.isCacheExpired(category, list.get(0).behotTime))) {
                query.dataFromLocal = true;
                query.topTime = list.get(0).behotTime;
                query.bottomTime = list.get(list.size() - 1).behotTime;
                query.data = list;
                query.clean = outIsClean[0];
                query.lastQueryTime = outLastQueryTime[0];
                // The feed flag comes from AppData for the query's city, not from the cache.
                query.feedFlag = AppData.getInstance().getFeedFlag(query.city);
                return true;
              }
              break;
            default:
              break;
          }
        }
      } catch (Throwable t) {
        // Any exception is printed, and the method falls through to the miss rules below.
        t.printStackTrace();
      } finally {
        // This runs on hits and misses alike. Only a query already marked dataFromLocal is
        // remembered, and the stored object is the caller's own query instance.
        if (query.dataFromLocal) {
          cachedResults.put(key, query);
        }
      }
      // These rules apply on a miss. A miss returns false only when tryLocalFirst is set without
      // fetchLocal; otherwise it returns true. The dataFromLocal flag set for fetchLocal comes
      // after the finally block, so an empty result is never stored.
      if (!query.fetchLocal && query.tryLocalFirst) {
        return false;
      }
      if (query.fetchLocal) {
        query.dataFromLocal = true;
      }
      return true;
    }
  }

  public static List<CellRef> loadSubCells(Context ctx, CellRef cell, String category,
                                           String bottomTab, int listType) {
    List<CellRef> results = new ArrayList();
    // Only video cells get sub-items. For any other cell the method returns an empty list without
    // contacting the server.
    if (!cell.isVideoCell()) {
      return results;
    }
    long gid = cell.feedItemId;
    long behotTime = cell.behotTime;
    int pos = cell.sourceIndex;

    CategoryItem categoryItem = CategoryManager.getInstance(ctx).getCategoryItem(category, listType);
    // A missing category item sends an empty category parameter.
    String categoryParameter = categoryItem != null ? categoryItem.category_parameter : "";
    String subItemBackgroundInfo = null;

    try {
      // Fetch errors are swallowed and then handled like an empty response, which returns the
      // empty list.
      subItemBackgroundInfo = FeedApi.getInstance().getCardItem(gid, category, categoryParameter);
    } catch (Exception e) {
    }

    if (StringUtils.isEmpty(subItemBackgroundInfo)) {
      return results;
    }
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(subItemBackgroundInfo);
      if (!isApiSuccess(jsonObject)) {
        return results;
      }
    } catch (JSONException je) {
      je.printStackTrace();
    }
    try {
      JSONObject dataObject = jsonObject.getJSONObject("data");
      if (dataObject != null) {
        JSONArray items = dataObject.optJSONArray("items");
        int len = items.length();
        for (int i = 0; i < len; i++) {
          JSONObject item = items.getJSONObject(i);
          // Only cell types 0 and 5 become cells, and other types are skipped. Each child's
          // position is pos + i + 1; for example, a parent at source index 4 gives its first child
          // readTime 5. The child's log_extra and log_pb values are merged with the child's own
          // logs.
          int cellType = item.optInt("cell_type", 0);
          String itemKey = item.optString("log_extra");
          String itemLogPb = item.optString("log_pb");
          switch (cellType) {
            case 0:
              addArticleCell(cellType, category, bottomTab, behotTime, item, results, false, gid, pos + i + 1, itemKey, itemLogPb);
              break;
            case 5:
              addAdCellWithLog(cellType, category, bottomTab, behotTime, item, results, gid, pos + i + 1, itemKey, itemLogPb);
          }
        }
        JSONObject obj = dataObject;
        // The special-cell data is attached at position pos + len, after the last child. The
        // parent cell is then appended after its children.
        CellRef.extractSpecialCell(cell, obj, pos + len, gid);
        results.add(cell);
        boolean[] outIsClean = new boolean[1];
        // The batch is saved with both range ends equal to the parent's behotTime, and not as a
        // refresh.
        ArticleCache.getInstance(ctx).saveCategoryRange(results, category, bottomTab, behotTime, behotTime, false, outIsClean);
      }
    } catch (Throwable t) {
      // Any parse or save error is printed, and whatever was collected up to that point is
      // returned.
      t.printStackTrace();
    }
    return results;
  }

  private static String fetchResponse(String url, Boolean trim, Map<String, String> extraHeaders)
          throws Exception {
    // Passes a null query, so the query-level full-data branch and prefetch handoff in
    // fetchResponseForRequest are not used.
    return fetchResponseForRequest(url, trim, null, extraHeaders);
  }

  private static String fetchResponseForRequest(String url, Boolean trim, ArticleQueryObj query,
                                                Map<String, String> extraHeaders)
          throws Exception {
    // A prefetched page replaces the network call. Its data is copied into the query, isRefreshing
    // is set, and null is returned. queryFeedList treats that as an early success.
    ArticleQueryObj prefetched = FeedPrefetcher.takePrefetched(query);
    String retStr = null;
    if (prefetched == null) {
      // hasFullData uses the two-argument get. Otherwise trim chooses a plain get, and an
      // untrimmed request also sends the stream statistics JSON and the extra headers map.
      if ((query != null) && (query.hasFullData)) {
        retStr = HttpClient.getInstance().get(url, query.hasFullData);
      } else {
        retStr = trim.booleanValue() ? HttpClient.getInstance().get(url)
                : HttpClient.getInstance().get(url, FeedStatisticsJson.streamStatisticsJson(), null, extraHeaders);
      }
    } else {
      query.data = prefetched.data;
      query.isRefreshing = true;
    }
    return retStr;
  }

  private static boolean queryFeedList(Context ctx, ArticleQueryObj query, int[] location) {
    // The method builds the URL for the query's list type and gets the body from the response
    // cache, a prefetch or the network. It parses the items into cells, writes them to
    // ArticleCache and fills the query. It returns true for a parsed data object or a prefetched
    // page.
    long startTime = System.currentTimeMillis();

    query.didRequestApi = true;
    int leech = AppData.getLeechMode();
    // Trimming follows leech mode while fewer than two EOF failures have been counted. With
    // eofCount 0, leech mode 1 trims. After two EOF failures, leech mode 1 no longer trims and
    // only leech mode 2 does.
    boolean trim = (eofCount.get() < 2) ? leech > 0 : leech == 2;
    // Failures without an exception report error code 18 (17 when the server says so) and type 1.
    int errorCode = 18;
    int errorType = 1;
    SchemaInfo schemaInfo = null;
    try {
      ArticleCache cache = ArticleCache.getInstance(ctx);

      boolean isWidgetTab = ("widget".equals(query.from)) || ("widget_m".equals(query.from));
      boolean isRecommend = (query.listType == 1) &&
              ("0".equals(query.category)) && (isWidgetTab);

      boolean isPermanentTab = "permanent_notify".equals(query.from);
      boolean isPermanent = (query.listType == 1) &&
              ("0".equals(query.category)) && (isPermanentTab);

      ParamsBuilder jParam = new ParamsBuilder();
      boolean simpleRequest;
      // List types 2, 5, 8, 9 and 13 use their own URLs and the simple request form. Times held in
      // milliseconds are sent in seconds; for example, 12345 becomes 12.345.
      if (query.listType == 2) {
        jParam.setUrl(ApiUrls.FAVORITE_URL);
        jParam.put("order", "desc");
        ShareDirectGuide guide = ShareSettings.getInstance().directGuide.getGuide();
        if ((guide != null) && (!TextUtils.isEmpty(guide.share_video_direct_logo_name))) {
          jParam.put("logo", guide.share_video_direct_logo_name);
        }
        if (query.maxBehotTime > 0L) {
          jParam.put("max_repin_time", query.maxBehotTime / 1000.0D);
        }
        if (query.count > 0) {
          jParam.put("count", query.count);
        }
        simpleRequest = true;
      } else if (query.listType == 5) {
        jParam.setUrl(ApiUrls.MY_POST_URL);
        jParam.put("order", "desc");
        if (query.maxBehotTime > 0L) {
          jParam.put("max_post_time", query.maxBehotTime / 1000.0D);
        }
        if (query.count > 0) {
          jParam.put("count", query.count);
        }
        simpleRequest = true;
      } else if (query.listType == 8) {
        jParam.setUrl(ApiUrls.READ_HISTORY_URL);
        jParam.put("order", "desc");
        if (query.maxBehotTime > 0L) {
          jParam.put("max_repin_time", query.maxBehotTime / 1000.0D);
        }
        if (query.count > 0) {
          jParam.put("count", query.count);
        }
        simpleRequest = true;
      } else if (query.listType == 9) {
        jParam.setUrl(ApiUrls.PUSH_HISTORY_URL);
        jParam.put("order", "desc");
        if (query.maxBehotTime > 0L) {
          jParam.put("max_repin_time", query.maxBehotTime / 1000.0D);
        }
        if (query.count > 0) {
          jParam.put("count", query.count);
        }
        simpleRequest = true;
      } else if (query.listType == 13) {
        jParam.setUrl(ApiUrls.FORUM_FEED_URL);
        // For list type 13 the forum id is taken from the query's category field. cursor and seq
        // are sent only when positive.
        jParam.put("forum_id", query.category);
        if (query.cursor > 0) {
          jParam.put("cursor", query.cursor);
        }
        if (query.count > 0) {
          jParam.put("count", query.count);
        }
        if (query.maxBehotTime > 0L) {
          jParam.put("max_repin_time", query.maxBehotTime / 1000.0D);
        }
        if (query.count > 0) {
          jParam.put("count", query.count);
        }
        if (query.seq > 0) {
          jParam.put("seq", query.seq);
        }
        if (query.maxBehotTime > 0L) {
          jParam.put("max_repin_time", query.maxBehotTime / 1000.0D);
        }
        simpleRequest = true;
      } else {
        // Any list type other than 1, 4, 10, 14 and 15 returns false here. That happens before the
        // error fields, statistics or result hook are touched.
        if ((query.listType != 1) && (query.listType != 4) && (query.listType != 10) && (query.listType != 14) && (query.listType != 15)) {
          return false;
        }
        jParam.setUrl(ApiUrls.FEED_URL);
        // The recommended category "0" and an empty category send no category at all.
        // category_parameter comes from the query, or else from the category item, looked up first
        // with 0 and then with 1. It is empty when neither lookup finds an item.
        boolean isRecommendCategory = "0".equals(query.category);
        if ((!StringUtils.isEmpty(query.category)) && (!isRecommendCategory)) {
          jParam.put("category", query.category);
          String paramStr = "";
          if (!StringUtils.isEmpty(query.categoryParameter)) {
            paramStr = query.categoryParameter;
          } else {
            CategoryItem categoryItem = CategoryManager.getInstance(ctx).getCategoryItem(query.category, 0);
            if (categoryItem == null) {
              categoryItem = CategoryManager.getInstance(ctx).getCategoryItem(query.category, 1);
            }
            if (categoryItem != null) {
              paramStr = categoryItem.category_parameter;
            }
          }
          jParam.put("category_parameter", paramStr);
        }
        // A category's video_player_mode is sent as mode unless it is empty or "default".
        if (!StringUtils.isEmpty(query.category)) {
          CategoryItem categoryItem = CategoryManager.getInstance(ctx).getCategoryItem(query.category, 0);
          if (categoryItem == null) {
            categoryItem = CategoryManager.getInstance(ctx).getCategoryItem(query.category, 1);
          }
          if ((categoryItem != null) &&
                  (!StringUtils.isEmpty(categoryItem.video_player_mode)) &&
                  (!StringUtils.equal("default", categoryItem.video_player_mode))) {
            jParam.put("mode", categoryItem.video_player_mode);
          }
        }
        if (!TextUtils.isEmpty(query.bottomTab)) {
          jParam.put("tab", query.bottomTab);
        }
        // Feed lists always send count, even zero. The simple lists send count only when positive.
        jParam.put("count", query.count);

        if (!StringUtils.isEmpty(query.extra)) {
          jParam.put("extra", query.extra);
        }
        if (query.minBehotTime > 0L) {
          jParam.put("min_behot_time", query.minBehotTime / 1000.0D);
        }
        if (query.maxBehotTime > 0L) {
          jParam.put("max_behot_time", query.maxBehotTime / 1000.0D);
        }
        if (query.storyEntry > 0) {
          jParam.put("story_entry", query.storyEntry);
        }
        // The schema is created from the builder at this point. SchemaRouter.onSuccess runs on the
        // first response that parses as JSON and marks it handled. onFailure runs on an exception
        // only if the schema has not been handled yet.
        schemaInfo = SchemaRouter.createSchema(jParam);

        // Location values are sent only when not negative. Unknown -1 entries and a null snapshot
        // therefore add nothing.
        if ((location != null) && (location.length > 0) && (location[0] >= 0)) {
          jParam.put("loc_mode", location[0]);
        }
        if (!StringUtils.isEmpty(query.from)) {
          jParam.put("tt_from", query.from);
        }

        if (location != null) {
          int lac = (location != null) && (location.length > 1) ? location[1] : -1;
          int cid = (location != null) && (location.length > 2) ? location[2] : -1;
          if (lac >= 0) {
            jParam.put("lac", lac);
          }
          if (cid >= 0) {
            jParam.put("cid", cid);
          }
        }
        if (query.clickPushArticleEvent != null) {
          jParam.put("push_article_gid", query.clickPushArticleEvent.groupId);
          // The click time is divided as a long, which gives whole seconds; for example, 12345 ms
          // becomes 12.
          jParam.put("view_push_article_ts", query.clickPushArticleEvent.clickTime / 1000L);
        }
        if (!TextUtils.isEmpty(query.need)) {
          jParam.put("_need", query.need);
        }
        // Every PgcVideoUtils parameter is sent in its String.valueOf form.
        for (Map.Entry<String, Object> entry : PgcVideoUtils.getParams(null, false).entrySet()) {
          jParam.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        ShareDirectGuide guide = ShareSettings.getInstance().directGuide.getGuide();
        if ((guide != null) && (!TextUtils.isEmpty(guide.share_video_direct_logo_name))) {
          jParam.put("logo", guide.share_video_direct_logo_name);
        }
        simpleRequest = false;
      }

      // Gender and the auto-play flag, sent as 1 or 0, are added for every list type.
      jParam.put("gender", AppSettingsHolder.getInstance().getGender());
      jParam.put("bv_is_auto_play", AppData.getInstance().isAutoPlayEnabled() ? 1 : 0);
      String paramString = jParam.getParamString();
      String url = jParam.getUrl();
      FeedResponseCache responseCache = query.getResponseCache();
      HashMap<String, String> extraHeaders = new HashMap<>();
      String response;
      // With a readable response cache, a non-empty stored body is used and marks the query
      // dataFromLocal. An empty stored body, or a cache that cannot be read, falls back to the
      // network and writes the body back when the cache allows it. Read, network and write times
      // are recorded on the query.
      if (responseCache != null) {
        if (responseCache.canRead()) {
          long readStart = System.currentTimeMillis();
          response = responseCache.read();
          query.cacheReadCost = System.currentTimeMillis() - readStart;
          if (!TextUtils.isEmpty(response)) {
            query.dataFromLocal = true;
          } else {
            long requestStart = System.currentTimeMillis();
            response = fetchResponse(url, Boolean.valueOf(simpleRequest), extraHeaders);
            query.networkCost = System.currentTimeMillis() - requestStart;
            if (responseCache.canWrite()) {
              long writeStart = System.currentTimeMillis();
              responseCache.write(response);
              query.cacheWriteCost = System.currentTimeMillis() - writeStart;
            }
          }
        } else {
          long requestStart = System.currentTimeMillis();
          response = fetchResponse(url, Boolean.valueOf(simpleRequest), extraHeaders);
          query.networkCost = System.currentTimeMillis() - requestStart;
          if (responseCache.canWrite()) {
            long writeStart = System.currentTimeMillis();
            responseCache.write(response);
            query.cacheWriteCost = System.currentTimeMillis() - writeStart;
          }
        }
      } else {
        long requestStart = System.currentTimeMillis();
        // Only the path without a response cache goes through the prefetch handoff and the
        // hasFullData request.
        response = fetchResponseForRequest(url, Boolean.valueOf(simpleRequest), query, extraHeaders);
        query.networkCost = System.currentTimeMillis() - requestStart;
      }
      // The same headers map that was passed to the request is attached to the query, whatever it
      // holds.
      query.responseHeaders = extraHeaders;
      // When isRefreshing is set, as the prefetch path does, the data is already on the query.
      // Parsing, cache writes, statistics and the result hook are skipped.
      if (query != null && query.isRefreshing) {
        return true;
      }

      JSONObject dataObject = null;
      if (StringUtils.isEmpty(response)) {
        query.errorMessage = "response is empty";
      } else {
        JSONObject jsonObject = null;
        try {
          // An empty body, or one that is not JSON, records an errorMessage and leaves dataObject
          // null. That ends in the failure path with error code 18.
          jsonObject = new JSONObject(response);
          if (schemaInfo != null && !SchemaRouter.isHandled()) {
            SchemaRouter.onSuccess(ctx, schemaInfo);
            SchemaRouter.setHandled(true);
          }
        } catch (JSONException je) {
          je.printStackTrace();
          reportResponseJsonFailed("queryList1", paramString, response);
          query.errorMessage = "response is not json";
        }
        if (jsonObject != null) {
          // getString throws when message is missing, which lands in the outer catch. Any message
          // other than "success" sets code 17, and a default errorMessage is used when the server
          // gave none.
          query.message = jsonObject.getString("message");
          query.errorMessage = jsonObject.optString("error_message");
          query.permissionStatus = jsonObject.optInt("permission_status");
          if (!"success".equals(query.message)) {
            reportPosition("message_failed");
            if (TextUtils.isEmpty(query.errorMessage)) {
              query.errorMessage = "response fail but no error_message";
            }
            errorCode = 17;
          } else {
            try {
              // A success response without a data object is reported and also ends as a failure
              // with code 18.
              dataObject = jsonObject.getJSONObject("data");
            } catch (JSONException je) {
              je.printStackTrace();
              reportResponseJsonFailed("queryList2", paramString, response);
            }
          }
        }
      }

      if (dataObject != null) {
        // An embedded _article_category block is parsed with Gson and applied to CategoryManager.
        // A malformed block is logged to Crashlytics and does not fail the query.
        if (dataObject.has("_article_category")) {
          try {
            CategoryResponse categoryResponse = (CategoryResponse) GsonProvider.getGson()
                    .fromJson(dataObject.getString("_article_category"),
                            new TypeToken<CategoryResponse>() {}.getType());
            if (categoryResponse != null) {
              CategoryManager.getInstance(ctx).applyResponse(categoryResponse);
            }
          } catch (Exception e) {
            Crashlytics.logException(e);
          }
        }
        query.hasLocalLoaded = false;
        query.isLogin = dataObject.optInt("login_status", 0) > 0;
        query.hasMore = getHasMore(dataObject, false);
        query.totalCount = dataObject.optInt("total_count", 0);
        query.feedFlag = dataObject.optInt("feed_flag", 0);
        query.tip = dataObject.optString("tip");
        query.seq = dataObject.optInt("seq");
        query.cursor = dataObject.optInt("cursor");
        // The feed flag is saved per city, and loadFromCache reads it back when it restores pages
        // from the cache.
        AppData.getInstance().setFeedFlag(query.city, query.feedFlag);
        // getJSONArray throws when items is absent, which fails the whole query through the outer
        // catch.
        JSONArray items = dataObject.getJSONArray("items");
        int len = items.length();
        List<CellRef> results = new ArrayList();
        String bottomTab = "";
        String category;
        // Only list types 1, 4 and 10 store cells under the real category and tab, remapped for
        // widget and permanent requests. All other list types use an empty category and tab.
        if ((query.listType != 1) && (query.listType != 4) && (query.listType != 10)) {
          category = "";
        } else {
          category = query.category;
          bottomTab = query.bottomTab != null ? query.bottomTab : "";
          if (isRecommend) {
            category = "__widget__";
            bottomTab = "";
          } else if (isPermanent) {
            category = "__permanent__";
            bottomTab = "";
          }
        }
        if (bottomTab == null) {
          bottomTab = CategoryManager.getInstance(ctx).defaultConfigMark;
        }
        boolean isFavor = query.listType == 2;
        boolean isPost = query.listType == 5;
        boolean isHistory = query.listType == 8;
        boolean isPushHistory = query.listType == 9;
        // An empty page for list type 2, 5, 8 or 9 sets hasMore to false, whatever the server
        // sent.
        if ((isFavor || isPost || isPushHistory || isHistory) && len <= 0) {
          query.hasMore = false;
        }
        for (int i = 0; i < len; i++) {
          JSONObject item = items.getJSONObject(i);
          int cellType = item.optInt("cell_type", 0);
          // behot_time arrives in seconds and is converted to milliseconds; for example, 12.345
          // gives 12345. A missing value is NaN, which casts to 0. Items with a zero or negative
          // time are skipped.
          long behotTime = (long) (item.optDouble("behot_time") * 1000.0D);
          String logExtra = item.optString("log_extra");
          String logPb = item.optString("log_pb");
          if (behotTime <= 0L) {
            continue;
          }
          // Each known cell type goes to its builder, which adds nothing when validation or
          // extraction fails. Unknown types are handed to CardParserRegistry.
          switch (cellType) {
            case 0:
              addArticleCell(cellType, category, bottomTab, behotTime, item, results, isFavor);
              break;
            case 11:
              addFeedCell(cellType, category, bottomTab, behotTime, item, results);
              break;
            case 21:
              addCategoryCell(cellType, category, bottomTab, behotTime, item, results);
              break;
            case 30:
              addGroupCell(cellType, category, bottomTab, behotTime, item, results);
              break;
            case 50:
              addProfileCell(cellType, category, bottomTab, behotTime, item, results);
              break;
            case 65:
              addForumCell(cellType, category, bottomTab, behotTime, item, results);
              break;
            case 90:
              addTopicCell(cellType, category, bottomTab, behotTime, item, results);
              break;
            case 204:
              addBuzzQaCell(cellType, category, bottomTab, behotTime, item, results);
              break;
            case 3:
              addPostCellGroup(cellType, category, bottomTab, behotTime, item, results, logExtra, logPb);
              break;
            case 4:
              addCoverCell(cellType, category, bottomTab, behotTime, item, results, cache);
              break;
            case 5:
              addAdCell(cellType, category, bottomTab, behotTime, item, results);
              break;
            default:
              CardParserRegistry.addCard(cellType, category, bottomTab, behotTime, item, results);
              break;
          }
        }
        boolean[] outIsClean = new boolean[1];
        int listType = query.listType;
        // For list type 2, the article cells are saved to the favorites table. The returned data
        // is then reread from the cache at query.offset: up to count cells while hasMore is true,
        // and up to 5000 otherwise.
        if (listType == 2) {
          updateOldestBehotTime(query, results);
          if (!results.isEmpty()) {
            List<Article> articles = new ArrayList<>();
            for (CellRef ref : results) {
              if (ref.cellType == 0 && ref.article != null) {
                articles.add(ref.article);
              }
            }
            if (!articles.isEmpty()) {
              cache.saveFavorArticles(articles);
            }
          }
          int limit = query.hasMore ? query.count : 5000;
          results = cache.queryFavor(query.offset, limit);
        } else if ((query.listType != 5) && (query.listType != 8) && (query.listType != 9) && (query.listType != 13)) {
          if ((query.listType == 1) || (query.listType == 10) || (query.listType == 4)) {
            if (!results.isEmpty()) {
              // The saved range can be wider than the page. With cells from 900 down to 700,
              // minBehotTime 500 and no more pages, the cache range is 900 to 500. With
              // maxBehotTime 1000 and no minBehotTime, it is 1000 to 700. The query's own top and
              // bottom keep the page's values, 900 and 700.
              long[] range = {results.get(0).behotTime, results.get(results.size() - 1).behotTime};
              long top = range[0];
              long bottom = range[1];
              if (query.minBehotTime > 0L) {
                if (!query.hasMore && query.minBehotTime < bottom) {
                  bottom = query.minBehotTime;
                }
              } else if (query.maxBehotTime > 0L && query.maxBehotTime > top) {
                top = query.maxBehotTime;
              }
              query.topTime = range[0];
              query.bottomTime = range[1];
              // A request with neither minBehotTime nor maxBehotTime set is saved as a refresh.
              boolean isRefresh = query.minBehotTime <= 0L && query.maxBehotTime <= 0L;
              cache.saveCategoryRange(results, category, bottomTab, top, bottom, isRefresh, outIsClean);
            } else {
              // An empty page clears the cached category and tab.
              cache.clearCategory(category, bottomTab);
            }
          }
        } else {
          // This branch is reached by list types 5, 8, 9 and 13, which only record their oldest
          // article time. List types 14 and 15 pass the branch above without caching anything.
          updateOldestBehotTime(query, results);
        }
        try {
          JSONObject tips = dataObject.optJSONObject("tips");
          if (tips != null) {
            // Tip parsing errors are ignored and leave tipsInfo as it was.
            query.tipsInfo = FeedTipsParser.parse(tips);
          }
        } catch (Exception e) {
        }
        query.data = results;
        errorCount.set(0);
        query.timeCost = System.currentTimeMillis() - startTime;
        reportQueryStatistics(ctx, true, query, startTime);
        // The result hook is called on both success and failure, after the query has been filled.
        if (query.getArticleResultHook() != null) {
          query.getArticleResultHook().onFeedChanged(query);
        }
        return true;
      }
    } catch (Throwable t) {
      // errorCode and errorType come from NetworkErrorReporter. The stack trace is printed only in
      // debug builds, and only when the code remains 18.
      query.errorMessage = t.toString();
      errorCode = NetworkErrorReporter.getErrorCode(ctx, t);
      errorType = NetworkErrorReporter.getErrorType(t, null);
      if (Logger.isDebug() && errorCode == 18) {
        t.printStackTrace();
      }
      // EOF failures are counted only while trim was on. That count feeds the trim rule at the top
      // of the method.
      if (trim) {
        try {
          if (t instanceof EOFException) {
            eofCount.incrementAndGet();
          }
        } catch (Exception e) {
        }
      }
      reportPosition("query_list_throwable");
      if (schemaInfo != null && !SchemaRouter.isHandled()) {
        SchemaRouter.onFailure(ctx, schemaInfo);
      }
    }
    // This is reached on exceptions and on responses without a usable data object. The error
    // fields and time cost are set before statistics are reported.
    query.error = errorCode;
    query.errorStatus = errorType;
    query.timeCost = System.currentTimeMillis() - startTime;
    reportQueryStatistics(ctx, false, query, startTime);
    if (query.getArticleResultHook() != null) {
      query.getArticleResultHook().onFeedChanged(query);
    }
    return false;
  }

  private static void updateOldestBehotTime(ArticleQueryObj query, List<CellRef> results) {
    // Sets bottomTime to the smallest behotTime among cell type 0 cells that have an article. For
    // example, 300, 100 and 200 give 100. With no such cell it becomes 0, and an empty list leaves
    // it unchanged.
    if (!results.isEmpty()) {
      long oldest = 0L;
      for (CellRef ref : results) {
        if ((ref.cellType == 0) && (ref.article != null) &&
                ((oldest <= 0L) || (oldest > ref.behotTime))) {
          oldest = ref.behotTime;
        }
      }
      query.bottomTime = oldest;
    }
  }

  private static void reportQueryStatistics(Context ctx, boolean success, ArticleQueryObj query,
                                            long queryTime) {
    // Runs only when statistics are enabled. One request event is reported twice, once as built
    // and once in its toV3 form. queryTime is the start time used for the elapsed value.
    if (AppSettingsHolder.getInstance().settings.isStatisticsEnabled()) {
      ArticleEvents.FirstStreamRequestLogEvent event = new ArticleEvents.FirstStreamRequestLogEvent();
      event.mResult = (success ? "Success" : "Failure");
      event.mFailureCause = String.valueOf(query.errorStatus);
      event.mTimeCost = query.timeCost;
      event.mStartElapsedTime = StartupTimer.elapsedSince(queryTime);
      event.mResponseElapsedTime = StartupTimer.elapsedNow();

      EventReporter.report(ctx, event);
      EventReporter.report(ctx, event.toV3(null));
    }
  }

  private static void addProfileCell(int cellType, String category, String listName,
                                     long behotTime, JSONObject item, List<CellRef> results) {
    // Delegates to addProfileList, passing the tab through as listName.
    addProfileList(cellType, category, listName, behotTime, item, results);
  }

  private static void addFeedCell(int dataType, String category, String tabId, long behotTime,
                                  JSONObject item, List<CellRef> results) {
    // The builders below share one pattern: create a CellRef, check the JSON with isCellValid, run
    // the matching CellRef extractor, and add the cell only when both checks pass.
    CellRef ref = new CellRef(dataType, category, tabId, behotTime);
    if (!isCellValid(dataType, item)) {
      return;
    }
    if (!CellRef.extractFeedList(ref, item, true)) {
      return;
    }
    results.add(ref);
  }

  private static void addForumCell(int dataType, String category, String tabId, long behotTime,
                                   JSONObject item, List<CellRef> results) {
    CellRef ref = new CellRef(dataType, category, tabId, behotTime);
    if (!isCellValid(dataType, item)) {
      return;
    }
    if (!CellRef.extractForum(ref, item)) {
      return;
    }
    results.add(ref);
  }

  private static void addProfileList(int dataType, String category, String tabId, long behotTime,
                                     JSONObject item, List<CellRef> results) {
    CellRef ref = new CellRef(dataType, category, tabId, behotTime);
    if (!isCellValid(dataType, item)) {
      return;
    }
    if (!CellRef.extractProfileList(ref, item)) {
      return;
    }
    results.add(ref);
  }

  private static void addCategoryCell(int dataType, String category, String tabId, long behotTime,
                                      JSONObject item, List<CellRef> results) {
    CellRef ref = new CellRef(dataType, category, tabId, behotTime);
    if (!isCellValid(dataType, item)) {
      return;
    }
    if (!CellRef.extractCategoryItems(ref, item)) {
      return;
    }
    results.add(ref);
  }

  private static void addGroupCell(int dataType, String category, String tabId, long behotTime,
                                   JSONObject item, List<CellRef> results) {
    CellRef ref = new CellRef(dataType, category, tabId, behotTime);
    if (!isCellValid(dataType, item)) {
      return;
    }
    if (!CellRef.extractGroupCells(ref, item)) {
      return;
    }
    results.add(ref);
  }

  private static void addTopicCell(int dataType, String category, String tabId, long behotTime,
                                   JSONObject item, List<CellRef> results) {
    CellRef ref = new CellRef(dataType, category, tabId, behotTime);
    if (!isCellValid(dataType, item)) {
      return;
    }
    if (!CellRef.extractTopicList(ref, item)) {
      return;
    }
    results.add(ref);
  }

  private static void addBuzzQaCell(int dataType, String category, String tabId, long behotTime,
                                    JSONObject item, List<CellRef> results) {
    CellRef ref = new CellRef(dataType, category, tabId, behotTime);
    if (!isCellValid(dataType, item)) {
      return;
    }
    if (!CellRef.extractBuzzQa(ref, item)) {
      return;
    }
    results.add(ref);
  }

  private static void addArticleCell(int dataType, String category, String tabId, long behotTime,
                                     JSONObject item, List<CellRef> results, boolean isFavor) {
    // Plain feed form. gid -1 and pos -1 skip the parent-linking block in the full overload.
    addArticleCell(dataType, category, tabId, behotTime, item, results, isFavor, -1L, -1, null, null);
  }

  private static void addArticleCell(int dataType, String category, String tabId, long behotTime,
                                     JSONObject item, List<CellRef> results, boolean isFavor, long gid, int pos,
                                     String logExtra, String logPb) {
    final CellRef ref = new CellRef(dataType, category, tabId, behotTime);
    if (!isCellValid(dataType, item)) {
      return;
    }
    if (!CellRef.extractArticle(ref, item)) {
      return;
    }
    if (ref.article != null) {
      // user_repin equal to 1 marks the article as repinned, and a positive user_repin_time
      // replaces the stored time.
      ref.article.mUserRepin = (item.optInt("user_repin", 0) == 1);
      long userRepinTime = item.optLong("user_repin_time", 0L);
      if (userRepinTime > 0L) {
        ref.article.mUserRepinTime = userRepinTime;
      }
      if (isFavor) {
        // Favorite lists copy the article's list style and the cell's layout into the
        // favorite-specific style fields.
        ref.article.mFavorListStyle = ref.article.mListStyle;
        ref.listStyle = ref.layoutType;
      }
    }
    CellRef.extractCommonFields(ref, item, true);
    // For children of a card or post group, pos becomes readTime and the parent id becomes
    // feedItemId. The parent's log JSON is merged with the child's. If either string fails to
    // parse, the child keeps its own value.
    if (gid > 0L) {
      ref.readTime = pos;
      ref.feedItemId = gid;
      try {
        ref.logExtra = ActivityRouter.mergeJson(new JSONObject(logExtra), ref.logExtra).toString();
      } catch (Exception e) {
      }
      try {
        if (ref.article != null) {
          JSONObject res = ActivityRouter.mergeJson(new JSONObject(logPb), ref.article.mLogPb);
          ref.article.mLogPb = res.toString();
        }
      } catch (Exception e) {
      }
    }
    if ((ref.article != null) && (ref.article.hasVideo())) {
      // The video URL is resolved asynchronously. Each valid URL is saved under the article's
      // video key, and resolution errors are ignored.
      VideoUrlResolver.resolve(ref.article).subscribe(new rx.Subscriber<Object>() {
        @Override
        public void onNext(Object value) {
          onVideoUrl((String) value);
        }

        public void onVideoUrl(String url) {
          if (ActivityRouter.isValid(url)) {
            VideoCacheManager.getInstance().saveUrl(ref.article.getVideoKey(), url);
          }
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }
      });
      // Preloading needs the setting turned on and a valid video with a non-empty URL list.
      if ((VideoSettings.getInstance().isPreloadEnabled()) &&
              (ref.article.mVideo != null) &&
              (ref.article.mVideo.isValid()) &&
              (ref.article.mVideo.urlList != null) &&
              (!ref.article.mVideo.urlList.isEmpty())) {
        VideoCacheManager.getInstance().preload(ref.article.getVideoKey());
      }
    }
    // Layout type 25 cells are kept only when the article has a valid brief or title. All other
    // layouts are always added.
    if (ref.layoutType != 25) {
      results.add(ref);
    } else if ((StringUtils.isValideString(ref.article.mBrief)) || (StringUtils.isValideString(ref.article.mTitle))) {
      results.add(ref);
    }
  }

  private static void addAdCell(int dataType, String category, String tabId, long behotTime,
                                JSONObject item, List<CellRef> results) {
    addAdCellWithLog(dataType, category, tabId, behotTime, item, results, -1L, -1, null, null);
  }

  private static void addAdCellWithLog(int dataType, String category, String tabId, long behotTime,
                                       JSONObject item, List<CellRef> results, long gid, int pos,
                                       String logExtra, String logPb) {
    // Cell type 5 passes isCellValid for any non-null item. After extraction the cell is added,
    // with the same parent-linking rules as article cells.
    if (!isCellValid(dataType, item)) {
      return;
    }
    CellRef ref = new CellRef(dataType, category, tabId, behotTime);
    CellRef.extractAd(ref, item, true, true);
    CellRef.extractCommonFields(ref, item, true);
    if (gid > 0L) {
      ref.readTime = pos;
      ref.feedItemId = gid;
      try {
        ref.logExtra = ActivityRouter.mergeJson(new JSONObject(logExtra), ref.logExtra).toString();
      } catch (Exception e) {
      }
      try {
        if (ref.article != null) {
          JSONObject res = ActivityRouter.mergeJson(new JSONObject(logPb), ref.article.mLogPb);
          ref.article.mLogPb = res.toString();
        }
      } catch (Exception e) {
      }
    }
    results.add(ref);
  }

  private static void addPostCellGroup(int dataType, String category, String tabId, long behotTime,
                                       JSONObject item, List<CellRef> results, String feedTag, String logPB) {
    if (!isCellValid(dataType, item)) {
      return;
    }
    // Emits a header cell of type 1001 built from the poll. Next comes one article cell for each
    // type 0 child, linked to the poll id, with its index as position and the group's log_extra
    // and log_pb. A footer of type 1002 comes last.
    CellRef pollCell = new CellRef(dataType, category, tabId, behotTime);
    CellRef.extractPoll(pollCell, item, true);
    CellRef.extractCommonFields(pollCell, item, true);

    CellRef ref = new CellRef(1001, pollCell.category, pollCell.listName, pollCell.behotTime);
    CellRef.copyFrom(ref, pollCell);
    CellRef.extractPostCell(ref, null, pollCell.pollInfo, true);
    results.add(ref);
    long pollId = pollCell.pollInfo.id;

    int pos;
    if (item != null && item.optJSONArray("items") != null) {
      JSONArray commentListJson = item.optJSONArray("items");
      // The footer's sourceIndex is the last child index; for example, three children give 2. It
      // is 0 when there is no items array.
      pos = commentListJson.length() - 1;
      try {
        for (int i = 0; i < commentListJson.length(); i++) {
          JSONObject postCellObj = commentListJson.getJSONObject(i);
          int postCellType = postCellObj.optInt("cell_type", 0);
          // Children are added only when the group's own behotTime is positive. A malformed child
          // stops the loop but keeps the cells already added.
          if (behotTime > 0 && postCellType == 0) {
            addArticleCell(postCellType, category, tabId, behotTime, postCellObj, results, false, pollId, i, feedTag, logPB);
          }
        }
      } catch (JSONException e) {
        // stop at the first malformed item
      }
    } else {
      pos = 0;
    }
    CellRef pollFooterCell = new CellRef(1002, pollCell.category, pollCell.listName, pollCell.behotTime);
    CellRef.copyFrom(pollFooterCell, pollCell);
    CellRef.extractVideoCell(pollFooterCell, null, pollCell.pollInfo, true);
    pollFooterCell.sourceIndex = pos;
    results.add(pollFooterCell);
  }

  private static void addCoverCell(int dataType, String category, String tabId, long behotTime,
                                   JSONObject item, List<CellRef> results, ArticleCache cache) {
    CellRef ref = new CellRef(dataType, category, tabId, behotTime);
    // No isCellValid check applies here, so the cell depends only on extractCoverCell. When the
    // cache already holds a cell with the same key, its profile is copied over and marked through
    // markProfile. Otherwise the profile is a placeholder.
    if (!CellRef.extractCoverCell(ref, item, true)) {
      return;
    }
    CellRef old = cache.queryCell(ref.cellKey, category, tabId, dataType);
    if (old != null) {
      ProfileHelper.copyProfile(ref.profileInfo, old.profileInfo);
      ProfileHelper.markProfile(ref, false);
    } else {
      ref.profileInfo.placeholder = true;
    }
    results.add(ref);
  }

  private static void setStatus(DetailStatus status, String message, int code) {
    // Both status helpers do nothing for a null status. Callers that pass null, such as
    // loadArticleDetail, therefore get no status updates.
    if (status == null) {
      return;
    }
    status.code = code;
    status.message = message;
  }

  private static void setCode(DetailStatus status, int code) {
    if (status == null) {
      return;
    }
    status.code = code;
  }

  public static DetailArticleInfo loadArticleDetail(ArticleCache detailCache, long groupId,
                                                    long itemId, int aggrType, boolean hasFullData, String hString, boolean ifCheckResp) {
    DetailStatus status = null;
    // Passes a null status, so failures are visible only as a null return. useHttp is false.
    return loadArticleDetailInternal(status, detailCache, hString, aggrType, hasFullData, itemId, ifCheckResp, groupId, false);
  }

  public static DetailArticleInfo loadArticleDetailInternal(DetailStatus status,
                                                            ArticleCache detailCache, String hString, int aggrType, boolean hasFullData, long itemId, boolean ifCheckResp,
                                                            long groupId, boolean useHttp) {
    DetailArticleInfo detailInfo = new DetailArticleInfo();
    // The host list is chosen by hasFullData and falls back to defaultHosts when null or empty.
    List<String> apis = hasFullData ? fullApiHosts : apiHosts;
    if ((apis == null) || (apis.isEmpty())) {
      apis = defaultHosts;
    }
    int hostCount = 0;
    for (String host : apis) {
      // The counter ends the loop when it reaches 3, so at most two hosts are requested. Reaching
      // a third host returns null with status -1.
      if (++hostCount >= 3) {
        setStatus(status, "try count exceed 3 times", -1);
        return null;
      }
      StringBuilder sb = new StringBuilder("https://");
      sb.append(host);
      sb.append(hasFullData ? "/api/741/article/full/1/" : "/api/741/article/content/1/");
      sb.append(groupId);
      sb.append("/");
      sb.append(itemId);
      sb.append("/");
      sb.append(aggrType);

      String urlStr = sb.toString();

      String response = null;
      Headers oldHeader = new Headers.Builder().build();
      List<Headers> newHeaders = new ArrayList(1);
      try {
        // The stored tag is sent only for content requests with a non-empty hString. Response
        // headers come back through newHeaders, and the first entry becomes oldHeader.
        response = FeedApi.getInstance().getArticleDetail(urlStr, (hasFullData) || (StringUtils.isEmpty(hString)) ? null : hString, newHeaders, ifCheckResp, useHttp);

        if (!newHeaders.isEmpty()) {
          oldHeader = newHeaders.get(0);
        } else {
          oldHeader = null;
        }
      } catch (Exception e) {
        setStatus(status, e.toString(), -1);
        if (!newHeaders.isEmpty()) {
          oldHeader = newHeaders.get(0);
        }
        if (NetworkErrorReporter.isHttpError(e)) {
          int code = NetworkErrorReporter.getHttpCode(e);
          setCode(status, code);
          // A 304 for a conditional content request with headers refreshes the cached entry's
          // ETag, update time and server date, with negative dates stored as 0. The method then
          // returns null.
          if ((code == 304) && (oldHeader != null) &&
                  (oldHeader.size() > 0) && (!hasFullData) && (!StringUtils.isEmpty(hString))) {
            long updateTime = System.currentTimeMillis();
            String eTag = oldHeader.get("ETag");
            long serverDate = NetworkErrorReporter.getServerDate(oldHeader);
            if (serverDate < 0L) {
              serverDate = 0L;
            }
            detailCache.updateDetailCache(groupId, itemId, aggrType, eTag, updateTime, serverDate);
            if (Logger.isDebug()) {
              Logger.i("ArticleQueryThread", "article detail get 304 " + groupId + " " + hString);
            }
            return null;
          }
        }
        // Any other request error moves on to the next host.
        continue;
      }
      if (StringUtils.isEmpty(response)) {
        setStatus(status, "response is empty", -1);
        continue;
      }
      JSONObject data;
      try {
        JSONObject jsonObject;
        try {
          jsonObject = new JSONObject(response);
        } catch (JSONException jsonException) {
          jsonException.printStackTrace();
          reportResponseJsonFailed("ArticleDetail", urlStr, response);
          setStatus(status, jsonException.toString(), -1);
          continue;
        }
        if (!isApiSuccess(jsonObject)) {
          setStatus(status, "server error", -1);
          continue;
        }
        data = jsonObject.getJSONObject("data");
        long dataGroupId = data.optLong("group_id");
        // A body for a different group is reported as a mismatch, and the next host is tried.
        // fromNet is 1 for content requests and 0 for full ones.
        if (groupId != dataGroupId) {
          String errMsg = "detail error: group_id unmatch: " + groupId + " " + dataGroupId;
          setStatus(status, errMsg, -1);
          Logger.d("ArticleQueryThread", errMsg);
          reportGidMismatch(String.valueOf(groupId), String.valueOf(dataGroupId), !hasFullData ? 1 : 0);
          continue;
        }
      } catch (Exception e) {
        setStatus(status, e.toString(), -1);
        continue;
      }
      int deleteStatus = data.optInt("delete");
      boolean isDeleted = deleteStatus > 0;
      String content = data.optString("content");
      long updateTime = System.currentTimeMillis();

      detailInfo.groupId = groupId;
      detailInfo.itemId = itemId;
      detailInfo.aggrType = aggrType;
      detailInfo.shareUrl = content;
      // etag holds the tag that was sent with the request, not the one in the response.
      detailInfo.etag = hString;
      detailInfo.updateTime = updateTime;
      detailInfo.deleted = isDeleted;

      String imageDetail = "";
      String thumbImage = "";
      String gallery = "";
      // An image, thumbnail or gallery parse error overwrites this status with -1 but does not
      // stop the method.
      setStatus(status, "success", 200);
      JSONArray imageDetailArray = data.optJSONArray("image_detail");
      if (imageDetailArray != null) {
        try {
          detailInfo.imageList = ImageInfo.parseImageList(imageDetailArray, false);
          imageDetail = imageDetailArray.toString();
        } catch (Exception e) {
          setStatus(status, e.toString(), -1);
        }
      }
      JSONArray thumbImageArray = data.optJSONArray("thumb_image");
      if (thumbImageArray != null) {
        try {
          detailInfo.thumbImageList = ImageInfo.parseImageList(thumbImageArray, false);
          thumbImage = thumbImageArray.toString();
        } catch (Exception e) {
          setStatus(status, e.toString(), -1);
        }
      }
      JSONArray galleryArray = data.optJSONArray("gallery");
      if (galleryArray != null) {
        try {
          detailInfo.relatedItems = DetailItem.parseImages(galleryArray);
          gallery = galleryArray.toString();
        } catch (Exception e) {
          setStatus(status, e.toString(), -1);
        }
      }
      // An article that is not deleted but has empty content moves on to the next host.
      if ((!detailInfo.deleted) &&
              (StringUtils.isEmpty(content))) {
        continue;
      }

      // Full-data responses also build an Article. It is saved to the cache unless deleted; a
      // deleted article has its comment count set to zero instead.
      if ((hasFullData)) {
        Article article = new Article(groupId, itemId, aggrType);
        article.fillFromJson(BaseApplication.getInstance(), data, AppData.getInstance().getArticleParseConfig());
        article.mDeleted = isDeleted;
        if (article.mDeleted) {
          article.mCommentCount = 0;
        } else {
          ArrayList<CellRef> cells = new ArrayList();
          cells.add(new CellRef("", "", article.mBehotTime, article));
          detailCache.saveArticleList(cells);
        }
        detailInfo.article = article;
      }
      // Deleted articles are queued for deletion. Other articles are stored with the response's
      // ETag and server date, but only when response headers were received.
      if (detailInfo.deleted) {
        detailCache.queueArticleDeletion(new Article(groupId, itemId, aggrType));
      } else if ((oldHeader != null) && (oldHeader.size() > 0)) {
        String eTag = oldHeader.get("ETag");
        long serverDate = NetworkErrorReporter.getServerDate(oldHeader);
        if (serverDate < 0L) {
          serverDate = 0L;
        }
        detailCache.insertDetailById(groupId, itemId, aggrType, content, eTag, gallery, imageDetail, thumbImage, updateTime, serverDate);
      }
      return detailInfo;
    }
    return null;
  }

  private static void reportResponseJsonFailed(String type, String urlString, String response) {
    reportPosition("response_json_failed");
  }

  public static DetailModel loadDetailModel(ArticleCache cache, Article article, long adId,
                                            String categoryName, int flag, String from, String modeStr)
          throws Throwable {
    // Requests article info and copies response fields into a DetailModel. It returns null for a
    // null article, an empty response or a non-success status. Malformed JSON throws to the
    // caller.
    if (article == null) {
      return null;
    }
    Map<String, Object> infoQueryMap = new HashMap();
    infoQueryMap.put("group_id", article.mGroupId);
    infoQueryMap.put("item_id", article.mItemId);
    infoQueryMap.put("aggr_type", article.mAggrType);
    infoQueryMap.put("context", 1);
    if (!TextUtils.isEmpty(modeStr)) {
      infoQueryMap.put("mode", modeStr);
    }
    if (flag > 0) {
      infoQueryMap.put("flag", flag);
    }
    if (!StringUtils.isEmpty(from)) {
      infoQueryMap.put("from", from);
    }
    // A from value of "apn" sets come_from to push. A from containing "My Posts" or
    // "click_home_page_list" overrides that below.
    if ("apn".equals(from)) {
      infoQueryMap.put("come_from", "push");
    }
    if (adId > 0L) {
      infoQueryMap.put("ad_id", adId);
    }

    if (!StringUtils.isEmpty(categoryName)) {
      // Any category starting with news_local_ is sent as news_local; for example, news_local_abc
      // becomes news_local.
      infoQueryMap.put("from_category", categoryName.startsWith("news_local_") ? "news_local" : categoryName);
    }
    if (!TextUtils.isEmpty(from)) {
      if (from.contains("My Posts")) {
        infoQueryMap.put("come_from", "my_posts");
      } else if (from.contains("click_home_page_list")) {
        infoQueryMap.put("come_from", "home_page_list");
      }
    }

    infoQueryMap.put("gender", AppSettingsHolder.getInstance().getGender());
    ShareDirectGuide guide = ShareSettings.getInstance().directGuide.getGuide();
    if ((guide != null) && (!TextUtils.isEmpty(guide.share_video_direct_logo_name))) {
      infoQueryMap.put("logo", guide.share_video_direct_logo_name);
    }
    JsonObject queryParam = FeedStatisticsJson.infoStatisticsJson();

    String infoResponse = FeedApi.getInstance().getArticleInfo(infoQueryMap, queryParam);
    if (StringUtils.isEmpty(infoResponse)) {
      return null;
    }
    org.json.JSONObject jData = new org.json.JSONObject(infoResponse);
    if (!isApiSuccess(jData)) {
      Logger.d("ArticleQueryThread", "get article info error: " + jData);
      return null;
    }
    org.json.JSONObject jItem = jData.getJSONObject("data");

    DetailModel data = new DetailModel(article.mGroupId, article.mItemId);
    data.groupText = jItem.optString("webview_track_key");
    data.title = jItem.optString("context");
    data.source = jItem.optString("script");
    data.hasError = (jItem.optInt("ban_comment") > 0);
    data.pageNumber = jItem.optInt("toolbar_type");
    data.isDigged = (jItem.optInt("delete") > 0);
    data.isPlayable = AbsApiThread.optBoolean(jItem, "is_activity", false);

    data.categoryId = jItem.optInt("flags");
    data.coverUrl = jItem.optString("source");
    // Related entries with a positive group_id become articles. Entries without one become ads
    // only for cell_type 5, and all others are dropped.
    JSONArray relateds = jItem.optJSONArray("related");
    if (relateds != null) {
      int len = relateds.length();
      for (int i = 0; i < len; i++) {
        org.json.JSONObject relatedObj = relateds.getJSONObject(i);
        long gid = relatedObj.optLong("group_id");
        if (gid > 0L) {
          long itemId = relatedObj.optLong("item_id");
          int aggrType = relatedObj.optInt("aggr_type");
          ArticleRelated related = new ArticleRelated(gid, itemId, aggrType);
          related.fillFromJson(BaseApplication.getInstance(), relatedObj, AppData.getInstance().getArticleParseConfig());
          RelatedItem item = new RelatedItem();
          item.article = related;
          data.relatedItems.add(item);
        } else {
          int cellType = relatedObj.optInt("cell_type", -1);
          if (cellType == 5) {
            ArticleAd ad = new ArticleAd();
            ad.parseFromJson(null, relatedObj, false, true);
            RelatedItem item = new RelatedItem();
            item.adInfo = ad;
            data.relatedItems.add(item);
          }
        }
      }
    }
    data.relatedOffset = jItem.optInt("repin_user_count", 0);
    data.isVideo = AbsApiThread.optBoolean(jItem, "user_digg", false);
    data.isDeleted = AbsApiThread.optBoolean(jItem, "user_bury", false);
    // When user_digg is true, the value read from user_bury is cleared.
    if (data.isVideo) {
      data.isDeleted = false;
    }
    data.isTop = (jItem.optInt("user_repin", 0) == 1);
    data.diggCount = jItem.optInt("digg_count", -1);
    data.buryCount = jItem.optInt("bury_count", -1);
    data.diggState = jItem.optInt("repin_count", -1);
    data.buryState = jItem.optInt("comment_count", -1);
    data.isAdShown = AbsApiThread.optBoolean(jItem, "user_like", false);
    data.adType = jItem.optInt("like_count", -1);
    data.favorState = jItem.optInt("view_count", -1);
    data.shareCount = jItem.optInt("recommend_count", -1);
    data.commentTotal = jItem.optInt("read_count", -1);
    int infoFlag = jItem.optInt("info_flag", 0);
    // info_flag is a bit set. For example, 5 (binary 101) sets isActionVisible and isFavorable but
    // not isShareable.
    data.isActionVisible = ((infoFlag & 0x1) == 1);
    data.isShareable = ((infoFlag & 0x2) == 2);
    data.isFavorable = ((infoFlag & 0x4) == 4);

    data.shareTitle = jItem.optString("share_url", null);
    data.shareUrlText = jItem.optString("display_url", null);
    data.shareDesc = jItem.optString("display_title", null);
    data.shareImage = jItem.optString("action_desc", null);
    data.relatedMax = jItem.optInt("related_fold_size");
    data.referrer = jItem.optString("share_image_url");

    // hasMoreRelated keeps its default unless the key is present in the response.
    if (jItem.has("enable_video_share_download")) {
      data.hasMoreRelated = jItem.optBoolean("enable_video_share_download");
    }

    org.json.JSONObject common_native_ad = jItem.optJSONObject("common_native_ad");
    if (common_native_ad != null) {
      ArticleAd ad = new ArticleAd();
      ad.parseFromJson(null, common_native_ad, false, true);
      data.topAdData = ad;
    }

    org.json.JSONObject after_related_ad = jItem.optJSONObject("after_related_ad");
    if (after_related_ad != null) {
      ArticleAd ad = new ArticleAd();
      ad.parseFromJson(null, after_related_ad, false, true);
      data.bottomAdData = ad;
    }

    org.json.JSONObject ad = jItem.optJSONObject("post_gallery_ad");
    if (ad != null) {
      PreloadAd preloadAd = new PreloadAd();
      preloadAd.parseFromJson(null, ad, false, true);
      data.adInfo = preloadAd;
    }

    data.isFollowing = AbsApiThread.optBoolean(jItem, "user_subscription", false);
    data.subscriptionBarDisplay = jItem.optInt("subscription_bar_display", 0);
    JSONObject subscription = jItem.optJSONObject("subscription");
    // The subscription item is also set on the caller's article, which changes the object that was
    // passed in.
    if (subscription != null) {
      SubscribeItem subscribeItem = new SubscribeItem();
      subscribeItem.setDescription(subscription.optString("description"));
      subscribeItem.setIconUrl(subscription.optString("icon_url"));
      subscribeItem.setSourceId(subscription.optLong("source_id"));
      subscribeItem.setSourceName(subscription.optString("source_name"));
      subscribeItem.setFollowCount(subscription.optLong("follow_count"));
      subscribeItem.setPostCount(subscription.optLong("post_count"));
      subscribeItem.setUserAuthInfo(subscription.optString("user_auth_info"));
      data.subscribeInfo = subscribeItem;
      article.mSubscribeItem = subscribeItem;
    }

    JSONArray next_videos = jItem.optJSONArray("next_video");

    if (next_videos != null) {
      List<Article> videos = new ArrayList();
      for (int i = 0; i < next_videos.length(); i++) {
        JSONObject obj = next_videos.getJSONObject(i);
        long gid = obj.optLong("group_id");
        long itemId = obj.optLong("item_id");
        int aggrType = obj.optInt("aggr_type");
        // Next videos without a positive group_id are skipped. relatedArticles is set, possibly
        // empty, whenever the next_video array exists.
        if (gid > 0L) {
          Article next_article = new Article(gid, itemId, aggrType);
          next_article.fillFromJson(BaseApplication.getInstance(), obj, AppData.getInstance().getArticleParseConfig());
          videos.add(next_article);
        }
      }
      data.relatedArticles = new ArrayList();
      data.relatedArticles.addAll(videos);
    }

    org.json.JSONObject extend_info = jItem.optJSONObject("keywords");
    if (extend_info != null) {
      ArticleExtraInfo extraInfo = new ArticleExtraInfo();
      // max_lines defaults to 1, and items stays unset when the data array is missing or empty.
      extraInfo.count = extend_info.optInt("max_lines", 1);
      JSONArray items = extend_info.optJSONArray("data");
      if ((items != null) && (items.length() > 0)) {
        extraInfo.items = new ArrayList();
        for (int i = 0; i < items.length(); i++) {
          org.json.JSONObject obj = items.getJSONObject(i);
          ArticleExtraInfo.KeyValue keyValue = new ArticleExtraInfo.KeyValue();
          keyValue.key = obj.optString("content");
          keyValue.value = obj.optString("open_url");
          extraInfo.items.add(keyValue);
        }
      }
      data.extraInfo = extraInfo;
    }
    // A positive delete flag queues the article for deletion, but only when a cache is given.
    if ((data.isDigged) && (cache != null)) {
      cache.queueArticleDeletion(article);
    }
    return data;
  }


  public static boolean isCellValid(int cellType, JSONObject cell) {
    // Checks that a cell's JSON holds what its builder needs. Null JSON and cell types not listed
    // here are invalid.
    if (cell == null) {
      return false;
    }

    switch (cellType) {
      case 0: {
        long gid = cell.optLong("group_id");
        if (gid <= 0L) {
          return false;
        }

        int detailType = cell.optInt("detail_type");
        // For detail types 5 and 6, the image required depends on video_style, which defaults to
        // 2. Style 0 needs no image, 1 needs a parsable middle_image, 2 and 3 need a parsable
        // large_image, and any other style fails.
        if ((detailType == 5) || (detailType == 6)) {
          int style = cell.optInt("video_style", 2);
          switch (style) {
            case 0:
              return true;
            case 1:
              return (cell.has("middle_image")) && (ImageInfo.fromJson(cell.optJSONObject("middle_image"), true) != null);
            case 2:
            case 3:
              return (cell.has("large_image")) && (ImageInfo.fromJson(cell.optJSONObject("large_image"), true) != null);
            default:
              return false;
          }
        }
        return true;
      }
      case 3:
      case 5:
        return true;
      case 11: {
        JSONArray images = cell.optJSONArray("items");
        // Needs at least two children, at least two of cell type 0, and at least two with a
        // parsable large_image. For example, three children with two images pass only if two of
        // them are type 0.
        if ((images == null) || (images.length() < 2)) {
          return false;
        }
        int textCount = 0;
        int imageCount = 0;
        for (int i = 0; i < images.length(); i++) {
          JSONObject object = images.optJSONObject(i);
          if (object.optInt("cell_type", 0) == 0) {
            textCount++;
          }
          JSONObject largeImage = object != null ? object.optJSONObject("large_image") : null;
          if ((largeImage != null) && (ImageInfo.fromJson(largeImage, true) != null)) {
            imageCount++;
          }
        }
        return (textCount >= 2) && (imageCount >= 2);
      }
      case 21:
      case 30:
      case 50: {
        JSONArray items = cell.optJSONArray("items");
        // Cell types 21, 30 and 50 need at least one item; cell type 90 below has the same rule.
        return (items != null) && (items.length() >= 1);
      }
      case 65: {
        JSONObject forumObj = cell.optJSONObject("forum");
        if (forumObj == null) {
          return false;
        }
        try {
          TopicInfo topicInfo = GsonProvider.getGson().fromJson(forumObj.toString(), TopicInfo.class);
          // A forum object is valid when Gson yields a positive forumId or a non-empty schema.
          // JSON that Gson rejects is invalid.
          return (topicInfo.forumId > 0L) || (!TextUtils.isEmpty(topicInfo.schema));
        } catch (JsonSyntaxException e) {
          return false;
        }
      }
      case 90: {
        JSONArray items = cell.optJSONArray("items");
        return (items != null) && (items.length() > 0);
      }
      case 204:
        return cell.optLong("group_id") > 0L;
      default:
        return false;
    }
  }


  public static void fetchCategoryTip(Context ctx, CategoryTip tip)
          throws Throwable {
    // Fills the tip in place. A null tip is ignored, and an empty category marks it unsuccessful
    // without a request.
    if (tip == null) {
      return;
    }
    if (StringUtils.isEmpty(tip.category)) {
      tip.success = false;
      return;
    }
    ParamsBuilder pb = new ParamsBuilder(ApiUrls.CATEGORY_TIP_URL);

    boolean isRecommend = "0".equals(tip.category);
    // The recommended category "0" sends no category or category_parameter. A missing category
    // item sends an empty parameter.
    if ((!StringUtils.isEmpty(tip.category)) && (!isRecommend)) {
      pb.put("category", tip.category);

      CategoryItem categoryItem = CategoryManager.getInstance(ctx).getCategoryItem(tip.category, 0);
      if (categoryItem == null) {
        categoryItem = CategoryManager.getInstance(ctx).getCategoryItem(tip.category, 1);
      }
      pb.put("category_parameter", categoryItem != null ? categoryItem.category_parameter : "");
    }
    if (!TextUtils.isEmpty(tip.tab)) {
      pb.put("tab", tip.tab);
    }
    if (tip.minBehotTime > 0L) {
      pb.put("min_behot_time", tip.minBehotTime / 1000.0D);
    }
    String getUrl = pb.getUrl();

    String response = HttpClient.getInstance().get(getUrl);
    // success is reset only after the request returns. A network exception therefore leaves the
    // earlier value and propagates to the caller.
    tip.success = false;
    if (StringUtils.isEmpty(response)) {
      return;
    }
    JSONObject jsonObject = new JSONObject(response);
    if (!isApiSuccess(jsonObject)) {
      Logger.e("ArticleQueryThread", "query category tip error: " + response);
      return;
    }
    tip.success = true;
    JSONObject data = jsonObject.optJSONObject("data");
    if (data != null) {
      // An explicit JSON null tip clears tipText instead of becoming a string.
      if (data.isNull("tip")) {
        tip.tipText = null;
      } else {
        tip.tipText = data.optString("tip");
      }
      tip.duration = data.optLong("duration");
      tip.tabTip = data.optString("tab_tip");
    }
  }

  public static void reportPosition(String pos) {
    // Reports a stream exception event tagged with the given position, through the application
    // instance.
    EventHelper.StreamExceptionEvent event = new EventHelper.StreamExceptionEvent();
    event.position = pos;
    EventReporter.report(BaseApplication.getInstance(), event);
  }

  private static void reportGidMismatch(String requestId, String responseId, int fromNet) {
    EventHelper.GidNotMatchEvent event = new EventHelper.GidNotMatchEvent();

    // fromNet is sent as the event's request API field, next to both group ids as strings.
    event.mRequestApi = fromNet;
    event.mRequestGid = requestId;
    event.mResponseGid = responseId;
    EventReporter.report(BaseApplication.getInstance(), event);
  }
}
