/*
 * Keeps the app's bottom tabs and the channel lists of each tab type in one process-wide instance.
 * It loads them from the "category" SharedPreferences at construction and refreshes them from the
 * category endpoint at most hourly. Construction picks tabs by flavor and locale, reads stored
 * tabs and defaults on the calling thread, then fills the shared CategoryCache from stored lists
 * on a background thread; a refresh asked for before that finishes waits in mPreloadPending. Each
 * fetch runs on its own thread under PreloadLock. storeOverwrite writes the response into a
 * RefreshRequest and into preferences, then dispatchResult, gated by the newest request id, copies
 * it into the cache and notifies listeners and a red-dot event.
 */
package com.ss.android.application.article.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ExtendedApiUrls;
import com.ss.android.application.app.core.init.InitConfig;
import com.ss.android.application.app.event.TopTabRedDotEvent;
import com.ss.android.application.app.mainpage.CategoryHelper;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.notify.util.NotifyUtils;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.application.article.category.dragsortgridview.ChannelType;
import com.ss.android.application.article.feed.prefetch.FeedPrefetcher;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.network.threadpool.BackgroundTask;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.LocaleHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.prefs.SharedPrefsUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the MessageCallback of its own m_handler, so messages sent from fetch threads arrive in
 * handleMsg on the main looper.
 */
public class CategoryManager implements MessageHandler2.MessageCallback {

  /**
   * Name of the preferences file that holds every stored list, order, default and tip map below;
   * reset clears the whole file.
   */
  private static final String CATEGORY = "category";
  private static final String CATEGORY_LIST_KEY = "category_list_v2";
  private static final String BOTTOM_TABS_KEY = "bottom_tabs";
  private static final String DEFAULT_BOTTOM_TAB_KEY = "default_bottom_tab";
  /**
   * Default category id and its config mark as picked by storeOverwrite; readLocalPrefs reads them
   * back into defaultCategory and defaultConfigMark on the next start.
   */
  private static final String CATEGORY_FOR_PRELOAD = "category_for_preload";
  private static final String CATEGORY_CONFIG_MARK_FOR_PRELOAD =
          "category_config_mark_for_preload";
  private static final String CATEGORY_VIDEO_LIST_KEY = "category_video";
  /**
   * Holds the saved order of selected video channels, written by saveOrder(7) and read back as the
   * video order in loadVideo.
   */
  private static final String CATEGORY_VIDEO_LIST_KEY_BACKUP = "category_video_added";
  private static final String CATEGORY_FOLLOW_LIST_KEY = "category_follow";
  /**
   * Holds the saved order of selected general channels: saveOrder(1) writes it through
   * listKeyFor(1), and loadTabs reads it back as generalOrder.
   */
  private static final String SUBSCRIBE_LIST_KEY = "subscribe_list";
  private static final String CATEGORY_GIF_LIST_KEY = "category_gif";
  private static final String CATEGORY_LOCAL_LIST_KEY = "category_local";
  private static final String CATEGORY_FUNNY_LIST_KEY = "category_funny";
  private static final String CATEGORY_STORIES_LIST_KEY = "category_stories";
  private static final String CATEGORY_DISCOVERY_LIST_KEY = "category_discovery";
  private static final String CATEGORY_PICTURES_LIST_KEY = "category_pictures";
  private static final String CATEGORY_COUPON_LIST_KEY = "category_coupon";
  /**
   * Stores a JSON map from category id to 1 (tip pending) or 0 (tip seen).
   */
  private static final String NEW_TIP_CATEGORY_LIST = "new_tip_categories";
  private static final String TAB_BAR_STYLE_MAP_KEY = "tab_bar_style_map";

  /**
   * Field names of each object in the array that buildCategoryJson builds for a forced update.
   */
  public static final String ITEM_CATEGORY = "category";
  public static final String ITEM_DEFIND_ADD = "default_add";
  public static final String ITEM_PARAM = "category_parameter";

  /**
   * Timestamp of the last stored response, written by storeOverwrite; m_lastRefreshTime is not
   * read from it here, so the first refreshIfDue after start passes the hourly check.
   */
  private static final String CATEGORY_REFRESH_TIME = "refresh_time_v2";
  /**
   * Codes handled in handleMsg: both refresh codes carry a RefreshRequest in obj, while the
   * prefetch code carries nothing and only fires the one-shot listener.
   */
  private static final int MSG_CATEGORY_REFRESH_RESPONSE = 10;
  private static final int MSG_CATEGORY_REFRESH_ERROR = 11;
  private static final int MSG_PREFETCH_ONCE = 11101;

  private static final String TAG = "CategoryManager";
  /**
   * One hour in milliseconds (3,600,000), the minimum age of the last applied refresh before
   * refreshIfDue fetches again.
   */
  private static final long DEFAULT_REFRESH_INTERVAL = 60 * 60 * 1000;

  private long m_lastRefreshTime = 0; // cached value
  /**
   * Time of the last fetch started while the network was up; refreshIfDue waits REQUEST_INTERVAL
   * after it before trying again.
   */
  private long m_lastAttempt = 0;

  /**
   * Bound to the main looper, so handleMsg and posted runnables run on the main thread.
   */
  private MessageHandler2 m_handler = new MessageHandler2(Looper.getMainLooper(), this);
  private final Context m_Context;
  /**
   * Long-lived listeners for notifyRefreshed, notifyRefreshing and notifyItemChanged; addListener
   * ignores duplicates.
   */
  private ListenerList<OnCategoryChangeListener> m_listeners =
          new ListenerList<>();

  /**
   * Set at the end of the constructor, after initTabs has only started the local load; it does not
   * mean the cache is filled (see mLocalDataLoaded).
   */
  public boolean initialized;
  /**
   * One-shot listener set by refreshWithListener or refreshAndNotify; notifyListenerOnMain calls
   * it once and drops it, and a newer call replaces one that has not fired yet.
   */
  private WeakReference<OnCategoryChangeListener> m_listenerRef = null;

  /**
   * Serializes fetch threads, so two fetches never run fetchFromNetwork and storeOverwrite at the
   * same time.
   */
  private final Object PreloadLock = new Object();

  /**
   * Set by the background local load once the cache holds the stored lists; until then
   * refreshIfDue defers instead of fetching.
   */
  private volatile boolean mLocalDataLoaded;
  /**
   * Set when a refresh became due before local data loaded; the load task clears it and calls
   * refresh.
   */
  private volatile boolean mPreloadPending;

  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance.
   */
  private static volatile CategoryManager instance;

  /**
   * Tab name to bar style: initTabs seeds general with 2 and the others with 1, then stored values
   * and each response section overwrite entries; hasMultipleItems reports multiple items only for
   * style 2.
   */
  public final Map<String, Integer> tabBarStyleMap = new ConcurrentHashMap<>();

  /**
   * Tab shown first; set by flavor in initTabs, then by the stored value, and in storeOverwrite by
   * the server value or else the first tab.
   */
  public String defaultTab;

  /**
   * Loaded lazily by ensureNewTipMap or hasNewTip, and read and written under this instance's
   * monitor in the synchronized methods and in checkNewTips.
   */
  private androidx.collection.ArrayMap<String, Integer> newTipCategories;

  /**
   * The first call's context is kept as its application context; contexts passed on later calls
   * are ignored.
   */
  public static CategoryManager getInstance(Context ctx) {
    if (instance == null) {
      synchronized (CategoryManager.class) {
        if (instance == null) {
          instance = new CategoryManager(ctx);
        }
      }
    }
    return instance;
  }

  /**
   * Default category id used for the feed preload; replaced by the stored value and by
   * storeOverwrite.
   */
  public String defaultCategory = "0";

  public String defaultConfigMark = "general";

  /**
   * Bottom tab names in display order; setTabs swaps in a new list instead of editing the old one.
   */
  public ArrayList<String> tabs;

  public final SubCategoryState subCategoryState;

  /**
   * Order matters: SubCategoryState must exist before initTabs, which itself starts loadLocalData.
   */
  private CategoryManager(Context ctx) {
    m_Context = ctx.getApplicationContext();
    subCategoryState = new SubCategoryState(m_Context);
    initTabs(m_Context);
    initialized = true;
  }

  private void initTabs(Context ctx) {
    // Starts from an empty list each time, so reset can call this again without duplicating tabs.
    if (tabs == null || tabs.size() > 0) {
      tabs = new ArrayList<String>();
    }

    // Exactly one flavor branch runs and sets defaultTab plus the initial tab order; stored or
    // server tabs may replace both later.
    if (StatisticConfig.isGeneralVideoFlavor()) {
      defaultTab = "general";
      tabs.add("general");
      tabs.add("video");

    } else if (StatisticConfig.isVideoPictureFlavor()) {
      defaultTab = "video";
      tabs.add("video");
      // English users get the photo tab instead of the gif tab
      if ("en".equals(AppData.getInstance().getAppLocale().getLanguage().toLowerCase())) {
        tabs.add("photo");
      } else {
        tabs.add("gif");
      }
    } else if (StatisticConfig.isVideoStoriesFlavor()) {
      defaultTab = "video";
      tabs.add("video");
      tabs.add("stories");
    } else if (StatisticConfig.isVideoGifFlavor() || StatisticConfig.isSecondVideoGifFlavor()
            || StatisticConfig.isThirdVideoGifFlavor() || StatisticConfig.isFourthVideoGifFlavor()) {
      defaultTab = "video";
      tabs.add("video");
      tabs.add("gif");
    } else if (StatisticConfig.isGeneralSubscribeFlavor()) {
      defaultTab = "general";
      tabs.add("general");
      tabs.add("subscribe");

    } else if (StatisticConfig.isLocaleVideoFlavor()) {
      defaultTab = "general";
      tabs.add("general");
      // Video tab only for the en_ca, en_gb and en_us locale keys; for example, a fr_fr locale
      // yields general, subscribe.
      if (isEnglishLocale(AppData.getInstance().getAppLocale())) {
        tabs.add("video");
      }
      tabs.add("subscribe");

    } else if (StatisticConfig.isGeneralVideoSubscribeFlavor()
            || StatisticConfig.isSecondGeneralVideoSubscribeFlavor()) {
      defaultTab = "general";
      tabs.add("general");
      tabs.add("video");
      // Subscribe tab is dropped for ru_ru, hi_in and ko_kr; for example, ko_kr yields general,
      // video.
      if (isSubscribeLocale(AppData.getInstance().getAppLocale())) {
        tabs.add("subscribe");
      }

    } else {
      defaultTab = "general";
      tabs.add("general");
      tabs.add("video");
      tabs.add("subscribe");
    }

    // Seeds bar styles before loadLocalData reads the stored ones, so stored values win over
    // these.
    tabBarStyleMap.put("general", 2);
    tabBarStyleMap.put("video", 1);
    tabBarStyleMap.put("subscribe", 1);
    tabBarStyleMap.put("gif", 1);
    tabBarStyleMap.put("local", 1);
    tabBarStyleMap.put("funny", 1);
    tabBarStyleMap.put("stories", 1);
    tabBarStyleMap.put("discovery", 1);
    tabBarStyleMap.put("photo", 1);
    tabBarStyleMap.put("coupon", 1);
    tabBarStyleMap.put("buzz", 1);
    Logger.debug(TAG, "tabBarStyleMap init");
    // Reads stored tabs and defaults now and fills the cache on a background thread.
    loadLocalData();
  }

  /**
   * Compares the lowercased key from LocaleHelper, so an en_US locale matches as en_us.
   */
  private boolean isEnglishLocale(Locale locale) {
    String currentLocale = LocaleHelper.getLocaleKey(locale);
    switch (currentLocale.toLowerCase()) {
      case "en_ca":
      case "en_gb":
      case "en_us":
        return true;
      default:
        return false;
    }
  }

  private boolean isSubscribeLocale(Locale locale) {
    String currentLocale = LocaleHelper.getLocaleKey(locale);
    switch (currentLocale.toLowerCase()) {
      case "ru_ru":
      case "hi_in":
      case "ko_kr":
        return false;
      default:
        return true;
    }
  }

  /** True when the app's first tab is the article feed ("general"). */
  public boolean isArticleCategory() {
    return "general".equals(defaultTab);
  }

  public String getCurrentTab() {
    return null;
  }

  @Override
  public void handleMsg(Message msg) {
    // Runs on the main looper. Both refresh codes go through dispatchResult, which drops them
    // unless obj is the newest request.
    switch (msg.what) {
      case MSG_CATEGORY_REFRESH_ERROR:
      case MSG_CATEGORY_REFRESH_RESPONSE:
        boolean success = msg.what == MSG_CATEGORY_REFRESH_RESPONSE;
        if (msg.obj instanceof RefreshRequest) {
          RefreshRequest req = (RefreshRequest) msg.obj;
          dispatchResult(success, req);
        }
        break;
      // Sent by notifyListenerOnMain from another thread so the one-shot listener fires here.
      case MSG_PREFETCH_ONCE:
        notifyListenerOnMain();
        break;
    }
  }

  /**
   * Applies a response fetched elsewhere: the fresh id makes any fetch still in flight stale,
   * storeOverwrite stores and dispatches it, and then every registered listener gets onRefreshed
   * on the main thread.
   */
  public void applyResponse(CategoryResponse response) {
    final RefreshRequest req = new RefreshRequest(nextReqId());
    req.timestamp = System.currentTimeMillis();
    storeOverwrite(req, response);
    m_handler.post(
            new Runnable() {
              @Override
              public void run() {
                notifyRefreshed();
              }
            });
  }

  // id of the latest request; older responses are ignored
  private volatile int m_makeReqId = 0;

  /**
   * Synchronized so concurrent callers get distinct ids; the field is volatile because
   * dispatchResult reads it from other threads.
   */
  private synchronized int nextReqId() {
    m_makeReqId = m_makeReqId + 1;
    return m_makeReqId;
  }

  /**
   * The contains check keeps each listener registered once.
   */
  public void addListener(OnCategoryChangeListener lis) {
    if (!m_listeners.contains(lis)) {
      m_listeners.add(lis);
    }
  }

  public void removeListener(OnCategoryChangeListener lis) {
    if (lis == null) {
      return;
    }
    if (m_listeners.contains(lis)) {
      m_listeners.remove(lis);
    }
  }

  /**
   * Calls every registered listener on the caller's thread; null entries are skipped.
   */
  public void notifyRefreshed() {
    for (OnCategoryChangeListener lis : m_listeners) {
      if (lis != null) {
        lis.onRefreshed();
      }
    }
  }

  public void notifyRefreshing() {
    for (OnCategoryChangeListener lis : m_listeners) {
      if (lis != null) {
        lis.onRefreshing();
      }
    }
  }

  public void notifyItemChanged(CategoryItem item) {
    for (OnCategoryChangeListener lis : m_listeners) {
      if (lis != null) {
        lis.onItemChanged(item);
      }
    }
  }

  /**
   * Per-type maps of all channels and selected channels, plus a default channel per type, keyed by
   * the type codes used throughout: 0 general, 1 video, 2 subscribe, 4 gif, 5 local, 6 funny, 7
   * stories, 10 discovery, 11 pictures, 13 coupon.
   */
  public final CategoryCache cache = new CategoryCache();
  /** The same cache under the names some tabs use. */
  public final CategoryCache categoryData = cache;
  public final CategoryCache categoryCache = cache;
  public final CategoryCache categoryList = cache;

  /**
   * Types 0 and 1 look only in the all-channels map, type 2 matches only its default item, and
   * other types try the map first and fall back to the default item. An empty or null key returns
   * null.
   */
  public CategoryItem getCategoryItem(String key, int catType) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    Map<String, CategoryItem> categoryItemMap = cache.getAllItems(catType);
    CategoryItem defalutItem = cache.getDefaultItem(catType);
    switch (catType) {
      case 0:
      case 1:
        if (categoryItemMap == null) {
          return null;
        }
        return categoryItemMap.get(key);
      case 2:
        return (defalutItem != null && defalutItem.category.equals(key)) ? defalutItem : null;
      default:
        CategoryItem item = null;
        if (categoryItemMap != null) {
          item = categoryItemMap.get(key);
        }
        if (item == null && defalutItem != null && defalutItem.category.equals(key)) {
          item = defalutItem;
        }
        return item;
    }
  }

  /**
   * Case-sensitive substring match on names. Type 0 searches the selected channels rather than all
   * of them, type 2 checks just the default item, and other types add the default item only when
   * no mapped channel matched. Returns null for an empty key, otherwise a possibly empty list.
   */
  public List<CategoryItem> getCategoriesContaining(String key, int catType) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }

    List<CategoryItem> result = new ArrayList<>();

    Map<String, CategoryItem> categoryItemMap = cache.getAllItems(catType);
    Map<String, CategoryItem> selectedItems = cache.getSelectedItems(catType);
    CategoryItem defaultItem = cache.getDefaultItem(catType);

    switch (catType) {
      case 0:
        for (String k : selectedItems.keySet()) {
          CategoryItem value = selectedItems.get(k);
          if (value != null && value.getName().contains(key)) {
            result.add(value);
          }
        }
        break;
      case 1:
        for (String k : categoryItemMap.keySet()) {
          CategoryItem value = categoryItemMap.get(k);
          if (value != null && value.getName().contains(key)) {
            result.add(value);
          }
        }
        break;
      case 2:
        if (defaultItem != null && defaultItem.getName().contains(key)) {
          result.add(defaultItem);
        }
        break;
      default:
        for (String k : categoryItemMap.keySet()) {
          CategoryItem item = categoryItemMap.get(k);
          if (item != null && item.getName().contains(key)) {
            result.add(item);
          }
        }
        if (result.size() <= 0) {
          if (defaultItem != null && defaultItem.getName().contains(key)) {
            result.add(defaultItem);
          }
        }
        break;
    }
    return result;
  }

  /**
   * Shared Gson used for every stored list and map in this class.
   */
  private Gson gson = GsonProvider.getGson();

  // 1 saves the general selection order, 7 the video selection order
  private void saveOrder(final int category) {
    // Runs on the pool, so the key set is copied when the task runs and reflects the selection at
    // that moment, not at the call.
    ThreadPoolUtils.submit(
            new Runnable() {
              @Override
              public void run() {
                Set<String> newKeys = null;

                // The codes are save slots, not type codes: 1 reads type 0's selection and 7 reads
                // type 1's; any other code leaves newKeys null and nothing is saved.
                switch (category) {
                  case 1:
                    newKeys = cache.getSelectedItems(0).keySet();
                    break;
                  case 7:
                    newKeys = cache.getSelectedItems(1).keySet();
                    break;
                }
                if (newKeys == null) return;
                ArrayList<String> list = new ArrayList<>(newKeys);

                // listKeyFor(1) gives the key loadTabs reads back as the general order, and
                // listKeyFor(7) the key loadVideo reads as the video order.
                String key = listKeyFor(category);
                if (TextUtils.isEmpty(key)) {
                  return;
                }
                String json = gson.toJson(list);
                if (TextUtils.isEmpty(json)) {
                  return;
                }
                SharedPreferences settings = m_Context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(key, json);
                SharedPrefsUtils.apply(editor);
              }
            });
  }

  /**
   * Gate before fetching: skips when the last applied refresh is under an hour old, when a fetch
   * started under 30 seconds ago, or when offline with local data already loaded.
   */
  public void refreshIfDue() {
    long currentTime = System.currentTimeMillis();

    final long refreshInterval = DEFAULT_REFRESH_INTERVAL;
    if (Logger.isDebugEnabled()) {
      Logger.debug(TAG, "interval=" + refreshInterval / 1000);
    }

    // Example: a last refresh 20 minutes ago gives 1,200,000 < 3,600,000, so this returns and the
    // debug countdown reads 2400s.
    if (currentTime - m_lastRefreshTime < refreshInterval) {
      if (Logger.isDebugEnabled()) {
        Logger.debug(
                TAG,
                "do not refresh category now. count down "
                        + (refreshInterval - currentTime + m_lastRefreshTime) / 1000
                        + "s.");
      }
      return;
    }
    if (Logger.isDebugEnabled()) {
      Logger.debug(TAG, "more " + (currentTime - m_lastRefreshTime - refreshInterval) / 1000 + "s.");
    }
    // throttle repeated request attempts
    if (currentTime - m_lastAttempt < REQUEST_INTERVAL) {
      return;
    }
    // Before local data loads, being offline does not stop the call; it only records a pending
    // refresh.
    if (!NetworkUtils.isNetworkAvailable(m_Context) && mLocalDataLoaded) {
      return;
    }

    // If the cache is not loaded yet, the refresh is deferred and the load task starts it when
    // done.
    if (mLocalDataLoaded) {
      refresh();
    } else {
      mPreloadPending = true;
    }
  }

  /**
   * Plain GET fetch; -1 names no type code, and with forceUpdateLocalTabs false the request maps
   * stay empty for the response to fill.
   */
  public void refresh() {
    fetchCategories(false, -1);
  }

  public void refreshWithListener(OnCategoryChangeListener lis) {
    if (lis != null) {
      m_listenerRef = new WeakReference<>(lis);
    }
    refresh();
  }

  /**
   * With forceUpdateLocalTabs true, the current channels of the given type are posted to the
   * server with the request.
   */
  public void refreshAndNotify(
          OnCategoryChangeListener lis, boolean forceUpdateLocalTabs, int category) {
    if (lis != null) {
      m_listenerRef = new WeakReference<>(lis);
    }
    fetchCategories(forceUpdateLocalTabs, category);
  }

  public void forceRefresh() {
    refresh();
  }

  /**
   * Every call takes a new request id, which makes any earlier fetch stale for dispatchResult even
   * if it finishes later.
   */
  private void fetchCategories(boolean forceUpdateLocalTabs, int category) {
    final RefreshRequest req = new RefreshRequest(nextReqId());
    Map<String, CategoryItem> allItems = cache.getAllItems(category);
    Map<String, CategoryItem> selectedItems = cache.getSelectedItems(category);
    // Seeds the request's map for this type so buildTabsJson can post it: types 0 and 1 copy the
    // current selection, and other types take items with default_add set and mark them
    // TYPE_CHANEL_MY.
    if (forceUpdateLocalTabs) {
      switch (category) {
        case 0:
        case 1:
          req.itemsByType.get(category).putAll(selectedItems);
          break;
        default:
          for (CategoryItem item : allItems.values()) {
            if (item.default_add) {
              item.setChannelType(ChannelType.TYPE_CHANEL_MY);
              req.itemsByType.get(category).put(item.category, item);
            }
          }
      }
    }
    // Only attempts made while online start the 30-second throttle in refreshIfDue.
    if (NetworkUtils.isNetworkAvailable(m_Context)) {
      m_lastAttempt = System.currentTimeMillis();
    }
    Runnable fetchThread =
            new Runnable() {
              @Override
              public void run() {
                // PreloadLock makes fetch threads queue behind one another; which result is
                // applied is still settled by the request id.
                synchronized (CategoryManager.this.PreloadLock) {
                  fetchFromNetwork(req, forceUpdateLocalTabs, category);
                }
              }
            };
    BackgroundTask bgTask = new BackgroundTask(fetchThread, "CategoryList-Thread", false);
    bgTask.start();
  }

  /**
   * Posts the seeded tabs when forceUpdateLocalTabs is set, otherwise GETs; the gender setting is
   * appended as a query parameter.
   */
  private void fetchFromNetwork(
          final RefreshRequest req, boolean forceUpdateLocalTabs, int category) {
    String url;
    try {
      url =
              ExtendedApiUrls.CATEGORY_URL
                      + "?gender="
                      + AppSettingsHolder.getInstance().genderSetting.getValue();
      String content = null;
      if (!forceUpdateLocalTabs) {
        content = HttpClient.getInstance().get(url);
      } else {
        // A null result (no map or no name for the type) leaves content null, which is then
        // reported as error 18.
        JSONObject result = buildTabsJson(req, category);
        if (result != null) {
          content = HttpClient.getInstance().post(url, result.toString());
        }
      }
      // An empty body is error 18; dispatchResult returns for any failure right after the id
      // check, so a failure leaves m_lastRefreshTime untouched.
      if (StringUtils.isEmpty(content)) {
        req.errorCode = 18;
        dispatchResult(false, req);
        return;
      }

      Gson gson = GsonProvider.getGson();

      TypeToken<ApiResponse<CategoryResponse>> typeToken = new TypeToken<ApiResponse<CategoryResponse>>() {
      };
      Type type = typeToken.getType();
      ApiResponse<CategoryResponse> response = gson.fromJson(content, type);
      // A body that parses but lacks message "success" or data returns without dispatching
      // anything.
      if (response == null || !"success".equals(response.message) || response.getData() == null) {
        return;
      }

      CategoryResponse categoryResp = response.getData();

      if (categoryResp != null) {
        // storeOverwrite both persists and dispatches, so success is reported from there.
        storeOverwrite(req, categoryResp);
      }
      return;
    } catch (Throwable e) {
      // Network and parse exceptions are mapped to an error code and dispatched as a failure.
      req.errorCode = NetworkErrorReporter.getErrorCode(m_Context, e);
    }

    dispatchResult(false, req);
  }

  /**
   * Builds {name: [...]}, where name comes from CategoryHelper.getCategoryName for the type and
   * the array lists the seeded ids first, then the other known channels. Returns null if the
   * request has no map for the type or the name is empty.
   */
  private JSONObject buildTabsJson(RefreshRequest req, int category) throws JSONException {
    if (req == null) {
      return null;
    }

    Map<String, CategoryItem> selectedItems = req.itemsByType.get(category);
    String key = CategoryHelper.getCategoryName(category);

    if (selectedItems == null || TextUtils.isEmpty(key)) {
      return null;
    }

    JSONObject result = new JSONObject();
    JSONArray jsonArray = buildCategoryJson(selectedItems.keySet(), category);
    // An empty or failed build still sends an empty array under the name.
    if (jsonArray == null || jsonArray.length() <= 0) {
      jsonArray = new JSONArray();
    }
    result.put(key, jsonArray);
    return result;
  }

  /**
   * Called on a fetch thread or from applyResponse. Updates tabs, defaults and the request maps,
   * writes everything to preferences, then dispatches; storage happens before dispatchResult
   * checks the request id.
   */
  private void storeOverwrite(final RefreshRequest req, final CategoryResponse resp) {
    req.timestamp = System.currentTimeMillis();

    // Drops tab names rejected by isKnownTab from the response list itself, so the stored tab list
    // is the filtered one.
    if (resp.tabs != null && !resp.tabs.isEmpty()) {
      Iterator<String> iterator = resp.tabs.iterator();
      while (iterator.hasNext()) {
        String tab = iterator.next();
        if (!isKnownTab(tab)) {
          iterator.remove();
        }
      }
      // If every tab was dropped, the current tabs stay as they were.
      if (!resp.tabs.isEmpty()) {
        if (!resp.tabs.equals(tabs)) {
          setTabs(resp.tabs);
        }
      }
    }

    // The server default applies only if it is one of the current tabs; otherwise the first tab
    // becomes default, e.g. tabs [video, gif] with default "general" gives "video".
    if (resp.defaultTab != null && tabs.contains(resp.defaultTab)) {
      defaultTab = resp.defaultTab;
    } else {
      defaultTab = tabs.get(0);
    }

    // Each present section replaces the matching request map and sets that tab's bar style; a
    // missing section leaves the map empty or as seeded by fetchCategories.
    applyTabSection("general", req.generalItems, resp.general);
    applyTabSection("video", req.videoItems, resp.video);
    applyTabSection("subscribe", req.subscribeItems, resp.subscribe);
    applyTabSection("gif", req.gifItems, resp.gif);
    applyTabSection("local", req.localItems, resp.local);
    applyTabSection("funny", req.funnyItems, resp.funny);
    applyTabSection("stories", req.storiesItems, resp.stories);
    applyTabSection("discovery", req.discoveryItems, resp.discovery);
    applyTabSection("photo", req.pictureItems, resp.photos);
    applyTabSection("coupon", req.couponItems, resp.coupons);

    ArrayList<CategoryItem> defaultCategoryItems = null;
    int defaultIndex = 0;

    // Only general and video default tabs pick a default category; for other default tabs the
    // previous defaultCategory stays.
    switch (defaultTab) {
      case "general":
        defaultCategoryItems = resp.general != null ? resp.general.categoryList : null;
        // skip a leading subscription category
        if (defaultCategoryItems != null
                && !defaultCategoryItems.isEmpty()
                && defaultCategoryItems.get(0) != null
                && CATEGORY_ID_SUBSCRIPTION
                .equals(defaultCategoryItems.get(0).getCategory())) {
          // Example: a general list starting with 72 and then 0 makes 0 the default; a list
          // holding only 72 fails the size check below and keeps the old default.
          defaultIndex = 1;
        }
        break;
      case "video":
        defaultCategoryItems = resp.video != null ? resp.video.categoryList : null;
        break;
    }

    if (defaultCategoryItems != null && defaultIndex < defaultCategoryItems.size()
            && defaultCategoryItems.get(defaultIndex) != null) {
      defaultCategory = defaultCategoryItems.get(defaultIndex).category;
      defaultConfigMark = defaultCategoryItems.get(defaultIndex).config_mark;
    }

    // Locks this instance, the same monitor the new-tip methods use, while building the edit.
    synchronized (CategoryManager.this) {
      SharedPreferences settings = m_Context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();

      // The put helpers skip null or empty values, so a missing section keeps its previously
      // stored list.
      putObject(editor, BOTTOM_TABS_KEY, resp.tabs);
      putString(editor, DEFAULT_BOTTOM_TAB_KEY, resp.defaultTab);
      putSection(editor, CATEGORY_LIST_KEY, resp.general);
      putSection(editor, CATEGORY_VIDEO_LIST_KEY, resp.video);
      putSection(editor, CATEGORY_FOLLOW_LIST_KEY, resp.subscribe);
      putSection(editor, CATEGORY_GIF_LIST_KEY, resp.gif);
      putSection(editor, CATEGORY_LOCAL_LIST_KEY, resp.local);
      putSection(editor, CATEGORY_FUNNY_LIST_KEY, resp.funny);
      putSection(editor, CATEGORY_STORIES_LIST_KEY, resp.stories);
      putSection(editor, CATEGORY_DISCOVERY_LIST_KEY, resp.discovery);
      putSection(editor, CATEGORY_PICTURES_LIST_KEY, resp.photos);
      putSection(editor, CATEGORY_COUPON_LIST_KEY, resp.coupons);

      putObject(editor, TAB_BAR_STYLE_MAP_KEY, tabBarStyleMap);

      putLong(editor, CATEGORY_REFRESH_TIME, req.timestamp);

      putString(editor, CATEGORY_FOR_PRELOAD, defaultCategory);

      putString(editor, CATEGORY_CONFIG_MARK_FOR_PRELOAD, defaultConfigMark);

      SharedPrefsUtils.apply(editor);
    }

    req.errorCode = 0;
    // Either hands the request to the main looper as MSG_CATEGORY_REFRESH_RESPONSE or applies it
    // on the current thread.
    if (InitConfig.shouldPostToMainThread()) {
      Message msg = m_handler.obtainMessage(MSG_CATEGORY_REFRESH_RESPONSE);
      msg.obj = req;
      m_handler.sendMessage(msg);
    } else {
      dispatchResult(true, req);
    }
  }

  /**
   * A section with an empty list still updates the bar style but leaves the map unchanged, because
   * replaceCategories returns early.
   */
  private void applyTabSection(String tab, Map<String, CategoryItem> map, CategoryResponse.CategoryTabSection section) {
    if (section != null) {
      tabBarStyleMap.put(tab, section.barStyle);
      replaceCategories(map, section.categoryList);
    }
  }

  private void putSection(final SharedPreferences.Editor editor, final String key, final CategoryResponse.CategoryTabSection section) {
    if (section != null && section.categoryList != null) {
      editor.putString(key, gson.toJson(section.categoryList));
    }
  }

  private void putObject(final SharedPreferences.Editor editor, final String key, final Object value) {
    if (value != null) {
      editor.putString(key, gson.toJson(value));
    }
  }

  /**
   * Empty strings are not written, so an empty server default keeps the stored one.
   */
  private void putString(final SharedPreferences.Editor editor, final String key, final String value) {
    if (!TextUtils.isEmpty(value)) {
      editor.putString(key, value);
    }
  }

  private void putLong(final SharedPreferences.Editor editor, final String key, final long value) {
    editor.putLong(key, value);
  }

  /**
   * Accepts exactly the tab names seeded in tabBarStyleMap by initTabs.
   */
  private boolean isKnownTab(String tab) {
    if ((!TextUtils.isEmpty(tab) && "general".equals(tab)) || "video".equals(tab) || "subscribe".equals(tab)
            || "gif".equals(tab) || "local".equals(tab) || "funny".equals(tab)
            || "stories".equals(tab) || "stories".equals(tab) || "buzz".equals(tab)
            || "stories".equals(tab) || "discovery".equals(tab) || "photo".equals(tab)
            || "coupon".equals(tab)) {
      return true;
    }
    return false;
  }

  /**
   * Applies a stored request to the cache; runs on the main thread when posted, otherwise on the
   * fetch thread.
   */
  private void dispatchResult(boolean ok, RefreshRequest req) {
    // Only the newest request id gets through; e.g. if ids 3 and 4 were issued, a late result for
    // 3 is dropped.
    if (req == null || req.requestId != m_makeReqId) {
      return;
    }

    if (!ok) {
      return;
    }

    // Success moves the hourly clock even if no lists end up applied below.
    m_lastRefreshTime = req.timestamp;

    // nothing to apply when neither the general nor the video list came back
    if ((req.generalItems == null || req.generalItems.isEmpty()) && (req.videoItems == null || req.videoItems.isEmpty())) {
      // Returns when neither general nor video came back, so the other tab types are not applied
      // in that case either.
      return;
    }

    ArrayList<String> newTips = null;

    // Walks every type code in the request in SparseArray key order.
    for (int i = 0; i < req.itemsByType.size(); i++) {
      int key = req.itemsByType.keyAt(i);
      Map<String, CategoryItem> mapAfter = req.itemsByType.get(key);
      Map<String, CategoryItem> all = cache.getAllItems(key);
      CategoryItem defaultItem = cache.getDefaultItem(key);
      switch (key) {
        case 0:
        // General and video: collect default_add ids as the new selection order and ids flagged
        // with a new tip, then rebuild the all-channels map and the selection.
        case 1: {
          List<String> cats = new ArrayList<>();
          if (mapAfter != null && !mapAfter.isEmpty()) {
            for (CategoryItem item : mapAfter.values()) {
              if (item.default_add) {
                cats.add(item.category);
              }
              if (item.hasTipNew()) {
                if (newTips == null) {
                  newTips = new ArrayList<>();
                }
                newTips.add(item.category);
              }
            }

            // The channel whose id equals the type's code becomes the new default; without one,
            // the cached default is added to the request map so it survives the replace.
            CategoryItem defaultItemLocal = mapAfter.get(CategoryHelper.getCategoryCode(key));

            if (defaultItemLocal != null) {
              cache.setDefaultItem(key, defaultItemLocal);
            } else {
              mapAfter.put(defaultItem.category, defaultItem);
            }

            all.clear();
            all.putAll(req.itemsByType.get(key));

            // The default is appended to the order when absent, e.g. cats [a, b] with default 0
            // becomes [a, b, 0].
            if (cats.isEmpty() || !cats.contains(defaultItem.category)) {
              cats.add(defaultItem.category);
            }
            // force is false, so no further fetch starts, but setCategoryOrder still saves the
            // order.
            setCategoryOrder(cats, false, key);
          }
          break;
        }
        // Subscribe only updates its default item, from id 72; its channel maps are not copied
        // here.
        case 2:
          if (req.subscribeItems != null && !req.subscribeItems.isEmpty()) {
            CategoryItem subCategoryItem = req.subscribeItems.get(CATEGORY_ID_SUBSCRIPTION);

            if (subCategoryItem != null) {
              cache.setDefaultItem(key, subCategoryItem);
            }
          }
          break;
        // Other types replace all channels when the response had some, take a new default by type
        // code if present, and then make sure the default is in the map.
        default: {
          Map<String, CategoryItem> itemMapLocal = req.itemsByType.get(key);
          if (itemMapLocal != null && !itemMapLocal.isEmpty()) {
            all.clear();
            all.putAll(itemMapLocal);

            CategoryItem defaultItemLocal = itemMapLocal.get(CategoryHelper.getCategoryCode(key));

            if (defaultItemLocal != null) {
              cache.setDefaultItem(key, defaultItemLocal);
            }

            CategoryItem defineItem = cache.getDefaultItem(key);
            all.put(defineItem.category, defineItem);
          }
          break;
        }
      }
    }

    // Records unseen tips and posts the red-dot event with every flagged id from this response.
    if (newTips != null && !newTips.isEmpty()) {
      markNewTips(newTips);
      org.greenrobot.eventbus.EventBus.getDefault().post(new TopTabRedDotEvent(newTips, 2));
    }

    // Fires only the one-shot listener; registered listeners are not told here.
    notifyListenerOnMain();
  }

  /**
   * On the main thread, calls the one-shot listener once and clears it; from any other thread,
   * re-sends itself through m_handler.
   */
  private void notifyListenerOnMain() {
    if (Looper.getMainLooper() == Looper.myLooper()) {
      if (m_listenerRef != null) {
        OnCategoryChangeListener lis = m_listenerRef.get();
        if (lis != null) {
          lis.onRefreshed();
          if (m_listenerRef != null) {
            m_listenerRef.clear();
            m_listenerRef = null;
          }
        }
      }
    } else {
      m_handler.sendEmptyMessage(MSG_PREFETCH_ONCE);
    }
  }

  /**
   * Replaces the map's content with the list's items keyed by id, in list order; a null or empty
   * list leaves the map untouched, and items without an id or a name are left out.
   */
  private void replaceCategories(Map<String, CategoryItem> theMap2Rep, ArrayList<CategoryItem> cats) {
    if (theMap2Rep == null || cats == null) {
      return;
    }

    int size = cats.size();

    if (size <= 0) {
      return;
    }
    theMap2Rep.clear();

    for (CategoryItem item : cats) {
      String category = item.category;
      String name = item.name;
      if (!StringUtils.isEmpty(category) && !StringUtils.isEmpty(name)) {
        theMap2Rep.put(category, item);
      }
    }
  }

  /**
   * Makes the selection for a type follow the given order, keeping only ids present among all
   * channels and adding the default at the end if missing. Example: order [a, x, 0] with all {0,
   * a, b} selects {a, 0}.
   */
  public void setCategoryOrder(
          Collection<String> categories, boolean force, int category) {
    if (categories == null) {
      return;
    }

    // The LinkedHashMap keeps the order of the given ids.
    Map<String, CategoryItem> newCats = new LinkedHashMap<>();

    Map<String, CategoryItem> allItems = cache.getAllItems(category);
    Map<String, CategoryItem> selectedItems = cache.getSelectedItems(category);

    CategoryItem defaultItem = cache.getDefaultItem(category);

    for (String cat : categories) {
      if (allItems.containsKey(cat)) {
        newCats.put(cat, allItems.get(cat));
      }
    }

    // The cache's map object is kept and refilled in place.
    selectedItems.clear();
    selectedItems.putAll(newCats);

    if (!selectedItems.containsKey(defaultItem.category)) {
      selectedItems.put(defaultItem.category, defaultItem);
    }

    // Maps type 0 to save slot 1 and type 1 to slot 7; other types pass -1, which saveOrder
    // ignores.
    int category2Save = -1;
    if (category == 0) {
      category2Save = 1;
    } else if (category == 1) {
      category2Save = 7;
    }
    saveOrder(category2Save);

    // force also posts the new order to the server.
    if (force) {
      fetchCategories(true, category);
    }
  }

  /** A channel tapped in the editor: the pages switch to it (onItemChanged). */
  public void addCategory(CategoryItem item) {
    notifyItemChanged(item);
  }

  /**
   * Adds a channel to general as a default pick and reselects with it at initialIndex when asked
   * and in range, else at the end, then forces a server update. Example: selection [0, a, b],
   * initialIndex 1 and item c give [0, c, a, b].
   */
  public void addCategory(CategoryItem item, boolean atInitialIndex) {
    if (item == null) {
      return;
    }
    item.default_add = true;
    cache.getAllItems(0).put(item.category, item);
    List<String> order = new LinkedList<>();
    order.addAll(cache.getSelectedItems(0).keySet());
    order.remove(item.category);
    // initialIndex stays -1 until setInitialIndex is called, which sends the item to the end.
    if (atInitialIndex && initialIndex >= 0 && initialIndex < order.size()) {
      order.add(initialIndex, item.category);
    } else {
      order.add(item.category);
    }
    setCategoryOrder(order, true, 0);
  }

  /**
   * State for one fetch: its id, timestamp, error code and a map per type code that storeOverwrite
   * fills from the response.
   */
  private static class RefreshRequest {
    public final int requestId;
    public long timestamp;
    /**
     * Indexes the same map objects as the named fields, so loops by type code and code using the
     * fields see one set of maps.
     */
    public final SparseArray<Map<String, CategoryItem>> itemsByType = new SparseArray<>();
    public final Map<String, CategoryItem> generalItems = new LinkedHashMap<>();
    public final Map<String, CategoryItem> videoItems = new LinkedHashMap<>();
    public final Map<String, CategoryItem> subscribeItems = new LinkedHashMap<>();
    public final Map<String, CategoryItem> gifItems = new LinkedHashMap<>();
    public final Map<String, CategoryItem> localItems = new LinkedHashMap<>();
    public final Map<String, CategoryItem> funnyItems = new LinkedHashMap<>();
    public final Map<String, CategoryItem> storiesItems = new LinkedHashMap<>();
    public final Map<String, CategoryItem> discoveryItems = new LinkedHashMap<>();
    public final Map<String, CategoryItem> pictureItems = new LinkedHashMap<>();
    public final Map<String, CategoryItem> couponItems = new LinkedHashMap<>();

    public int errorCode;

    public RefreshRequest(int reqId) {
      requestId = reqId;
      itemsByType.put(0, generalItems);
      itemsByType.put(1, videoItems);
      itemsByType.put(2, subscribeItems);
      itemsByType.put(4, gifItems);
      itemsByType.put(5, localItems);
      itemsByType.put(6, funnyItems);
      itemsByType.put(7, storiesItems);
      itemsByType.put(10, discoveryItems);
      itemsByType.put(11, pictureItems);
      itemsByType.put(13, couponItems);
    }
  }

  /**
   * Runs once per mLocalDataLoaded cycle; reset clears the flag so this loads again.
   */
  private void loadLocalData() {
    if (mLocalDataLoaded) {
      return;
    }

    // Read on the calling thread, so tabs and defaults are set when the constructor returns.
    readLocalPrefs();

    Runnable task =
            new Runnable() {
              @Override
              public void run() {
                loadAllCategories();
                mLocalDataLoaded = true;
                // A refresh asked for during the load starts here, once.
                if (mPreloadPending) {
                  mPreloadPending = false;
                  refresh();
                }
              }
            };
    BackgroundTask bgTask = new BackgroundTask(task, "Category-LoadLocalData-Thread", false);
    bgTask.start();
  }

  /**
   * Each value overrides the initTabs default only when stored and non-empty; unreadable JSON is
   * logged and skipped.
   */
  private void readLocalPrefs() {
    SharedPreferences settings = m_Context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
    String bottomTabsStr = settings.getString(BOTTOM_TABS_KEY, null);
    String defaultTabStr = settings.getString(DEFAULT_BOTTOM_TAB_KEY, null);
    String tabBarStyleMapStr = settings.getString(TAB_BAR_STYLE_MAP_KEY, null);
    String defaultCategoryCache = settings.getString(CATEGORY_FOR_PRELOAD, null);
    String defaultConfigMarkCache = settings.getString(CATEGORY_CONFIG_MARK_FOR_PRELOAD, null);

    if (!StringUtils.isEmpty(bottomTabsStr)) {
      try {
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> bottomTabs = gson.fromJson(bottomTabsStr, type);
        if (bottomTabs != null && !bottomTabs.isEmpty()) {
          setTabs(bottomTabs);
        }
      } catch (Exception e) {
        Crashlytics.logException(e);
      }
    }

    NotifyUtils.logInfo("loadLocalDataBasic defaultTabStr", defaultTabStr);
    if (!StringUtils.isEmpty(defaultTabStr)) {
      defaultTab = defaultTabStr;
    }
    if (!StringUtils.isEmpty(defaultCategoryCache)) {
      defaultCategory = defaultCategoryCache;
    }
    if (!StringUtils.isEmpty(defaultConfigMarkCache)) {
      defaultConfigMark = defaultConfigMarkCache;
    }

    if (!StringUtils.isEmpty(tabBarStyleMapStr)) {
      try {
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        Map<String, Integer> barStyleMap = gson.fromJson(
                tabBarStyleMapStr, type);
        if (barStyleMap != null && !barStyleMap.isEmpty()) {
          // Merges stored styles into the seeded map, so tabs without a stored style keep their
          // seeded one.
          tabBarStyleMap.putAll(barStyleMap);
          for (String tabName : barStyleMap.keySet()) {
            Logger.debug(TAG, "tabBarStyleMap loadLocal: " + tabName + " " + tabBarStyleMap.get
                    (tabName));
          }
        }
      } catch (Exception e) {
        Crashlytics.logException(e);
      }
    }
  }

  /**
   * Replaces tabs with a copy when the list differs; null or empty input is ignored.
   */
  private void setTabs(ArrayList<String> bottomTabs) {
    if (bottomTabs != null && !bottomTabs.isEmpty()) {
      if (!bottomTabs.equals(tabs)) {
        tabs = new ArrayList<>();
        tabs.addAll(bottomTabs);
      }
    }
  }

  /**
   * Lists read from preferences during the local load, plus the saved general and video orders.
   */
  private static class CategoryBuckets {
    private Map<String, CategoryItem> generalItems = new LinkedHashMap<>();
    private Map<String, CategoryItem> videoItems = new LinkedHashMap<>();
    private Map<String, CategoryItem> subscribeItems = new LinkedHashMap<>();
    private Map<String, CategoryItem> gifItems = new LinkedHashMap<>();
    private Map<String, CategoryItem> localItems = new LinkedHashMap<>();
    private Map<String, CategoryItem> funnyItems = new LinkedHashMap<>();
    private Map<String, CategoryItem> storiesItems = new LinkedHashMap<>();
    private Map<String, CategoryItem> discoveryItems = new LinkedHashMap<>();
    private Map<String, CategoryItem> pictureItems = new LinkedHashMap<>();
    private Map<String, CategoryItem> couponItems = new LinkedHashMap<>();
    private SparseArray<Map<String, CategoryItem>> itemsByType = new SparseArray<>();
    private List<String> generalOrder = new ArrayList<>();
    private List<String> videoOrder = new ArrayList<>();

    CategoryBuckets() {
      itemsByType.put(0, generalItems);
      itemsByType.put(1, videoItems);
      itemsByType.put(2, subscribeItems);
      itemsByType.put(4, gifItems);
      itemsByType.put(5, localItems);
      itemsByType.put(6, funnyItems);
      itemsByType.put(7, storiesItems);
      itemsByType.put(10, discoveryItems);
      itemsByType.put(11, pictureItems);
      itemsByType.put(11, pictureItems);
      itemsByType.put(13, couponItems);
    }
  }

  /**
   * Runs on the load thread: starts the feed prefetch, then for each type in cache.categoryTypes
   * makes sure a default item exists and loads that type's stored list with the loader for its
   * type.
   */
  private CategoryBuckets loadAllCategories() {
    CategoryBuckets result = new CategoryBuckets();

    SharedPreferences settings = m_Context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
    // Saved general order, written by saveOrder(1).
    String subscribeListJson = settings.getString(SUBSCRIBE_LIST_KEY, null);
    // Saved video order, written by saveOrder(7).
    String tempVideoCatStr = settings.getString(CATEGORY_VIDEO_LIST_KEY_BACKUP, null);

    // The prefetch uses the defaultTab already read by readLocalPrefs and starts before any stored
    // list is read.
    FeedPrefetcher.prefetch(defaultTab);

    for (int i = 0; i < cache.categoryTypes.length; i++) {
      int category = cache.categoryTypes[i];

      // Must run before the loaders, which read the type's default item.
      ensureDefaultItem(category);

      String defaultCatJson = settings.getString(prefKeyFor(category), null);

      switch (category) {
        case 0:
          loadTabs(category, result, defaultCatJson, subscribeListJson);
          break;
        case 1:
          loadVideo(category, result, defaultCatJson, tempVideoCatStr, settings);
          break;
        case 2:
          loadFollow(category, result, defaultCatJson);
          break;
        default:
          loadOthers(category, result, defaultCatJson);
          break;
      }
    }
    return result;
  }

  /**
   * Builds a fallback default from CategoryHelper's code and title for the type when none is
   * cached; the locale is initialised before the title is looked up, and the third and fourth
   * constructor arguments depend on the type.
   */
  private void ensureDefaultItem(int category) {
    if (cache.getDefaultItem(category) == null) {
      LocaleUtils.initLocale(ArticleApplication.getInstance());
      final String defaultCat = CategoryHelper.getCategoryCode(category);
      final String defaultName = CategoryHelper.getCategoryTitle(m_Context, category);
      switch (category) {
        case 0:
          cache.setDefaultItem(category, new CategoryItem(defaultCat, defaultName));
          break;
        case 1:
        case 4:
          cache.setDefaultItem(category, new CategoryItem(defaultCat, defaultName, "", "video"));
          break;
        case 2:
        case 5:
        case 6:
        case 13:
          cache.setDefaultItem(category, new CategoryItem(defaultCat, defaultName, "", "default"));
          break;
        case 7:
          cache.setDefaultItem(category, new CategoryItem(defaultCat, defaultName, "", "waterfall"));
          break;
        default:
          cache.setDefaultItem(category, new CategoryItem(defaultCat, defaultName));
          break;
      }
    }
  }

  /**
   * Loads video channels from the stored list, then takes the order from the saved video order,
   * else from default_add items, else just the default id.
   */
  private void loadVideo(
          int category,
          CategoryBuckets result,
          String videoCatStr,
          String tempVideoCatStr,
          SharedPreferences settings) {
    CategoryItem videoDefaultItem = cache.getDefaultItem(category);
    Map<String, CategoryItem> videoAllChannel = cache.getAllItems(category);
    ArrayList<CategoryItem> videoCats = null;
    try {
      Type type;
      type = new TypeToken<ArrayList<CategoryItem>>() {
      }.getType();
      // Bad stored JSON lands in the catch, which deletes the stored list and uses the default
      // alone.
      videoCats = gson.fromJson(videoCatStr, type);
      if (!StringUtils.isEmpty(videoCatStr)) {
        replaceCategories(result.videoItems, videoCats);
      }
    } catch (Exception e) {
      SharedPreferences.Editor editor = settings.edit();
      editor.remove(CATEGORY_VIDEO_LIST_KEY);
      editor.apply();
      ArrayList<CategoryItem> defCats = new ArrayList<>();
      defCats.add(videoDefaultItem);
      replaceCategories(result.videoItems, defCats);
    }

    if (!StringUtils.isEmpty(tempVideoCatStr)) {
      Type type = new TypeToken<ArrayList<String>>() {
      }.getType();
      result.videoOrder = (List<String>) gson.fromJson(tempVideoCatStr, type);
    } else if (videoCats != null && !videoCats.isEmpty()) {
      // Falls back to the stored list's default_add flags when no order was saved.
      for (CategoryItem item : videoCats) {
        if (item.default_add) {
          result.videoOrder.add(item.category);
        }
      }
    } else {
      // Last resort: the order holds only the default id.
      result.videoOrder.add(videoDefaultItem.category);
    }

    // Stored channel 13, if present, becomes the video default.
    if (result.videoItems != null && !result.videoItems.isEmpty()) {
      CategoryItem newVideoCatDefaultItem = result.videoItems.get(CATEGORY_ID_VIDEO_TAB);

      if (newVideoCatDefaultItem != null) {
        cache.setDefaultItem(category, newVideoCatDefaultItem);
      }
      videoAllChannel.clear();
      videoAllChannel.putAll(result.videoItems);
    }
    // Puts the default among all channels even when nothing was stored.
    if (videoAllChannel.isEmpty() || !videoAllChannel.containsKey(cache.getDefaultItem(category).category)) {
      videoAllChannel.put(cache.getDefaultItem(category).category, cache.getDefaultItem(category));
    }
    // The selection is set only when an order exists; setCategoryOrder with type 1 also saves it
    // back to slot 7.
    if (result.videoOrder != null && !result.videoOrder.isEmpty()) {
      setCategoryOrder(result.videoOrder, false, 1);
    }
  }

  /**
   * Loads general channels; an empty store starts from the default item alone, and the selection
   * is reordered only when a saved order exists.
   */
  private void loadTabs(int category, CategoryBuckets result, String generalCatStr, String subCatsStr) {
    CategoryItem generalDefaultItem = cache.getDefaultItem(category);
    Map<String, CategoryItem> generalAllChannel = cache.getAllItems(category);
    ArrayList<CategoryItem> generalCats;
    try {
      Type type;
      if (!StringUtils.isEmpty(generalCatStr)) {
        type = new TypeToken<ArrayList<CategoryItem>>() {
        }.getType();
        generalCats = gson.fromJson(generalCatStr, type);
      } else {
        // if local save config is empty
        generalCats = new ArrayList<>();
        generalCats.add(generalDefaultItem);
      }
      replaceCategories(result.generalItems, generalCats);
    } catch (Exception e) {
      ArrayList<CategoryItem> defGenerals = new ArrayList<>();
      defGenerals.add(generalDefaultItem);
      replaceCategories(result.generalItems, defGenerals);
    }

    // Stored channel 0, if present, becomes the general default.
    if (result.generalItems != null && !result.generalItems.isEmpty()) {
      CategoryItem newGeneralDefaultItem = result.generalItems.get(CATEGORY_ID_GENERAL_TAB);

      if (newGeneralDefaultItem != null) {
        cache.setDefaultItem(category, newGeneralDefaultItem);
      }
      generalAllChannel.clear();
      generalAllChannel.putAll(result.generalItems);
    }
    if (generalAllChannel.isEmpty() || !generalAllChannel.containsKey(cache.getDefaultItem(category).category)) {
      generalAllChannel.put(cache.getDefaultItem(category).category, cache.getDefaultItem(category));
    }
    // The saved order is applied as is; ids no longer among all channels are dropped by
    // setCategoryOrder.
    if (!StringUtils.isEmpty(subCatsStr)) {
      Type type = new TypeToken<ArrayList<String>>() {
      }.getType();
      result.generalOrder = (List<String>) gson.fromJson(subCatsStr, type);
    }

    if (result.generalOrder != null && !result.generalOrder.isEmpty()) {
      setCategoryOrder(result.generalOrder, false, 0);
    }
  }

  /**
   * Only the subscribe default item changes here, to channel 72 when stored; the cache's subscribe
   * maps are not filled.
   */
  private void loadFollow(int category, CategoryBuckets result, String followCatsStr) {
    try {
      if (!StringUtils.isEmpty(followCatsStr)) {
        Type type = new TypeToken<ArrayList<CategoryItem>>() {
        }.getType();
        ArrayList<CategoryItem> followCats = gson.fromJson(
                followCatsStr, type);
        replaceCategories(result.subscribeItems, followCats);
      }
    } catch (Exception e) {
      Logger.e(TAG, "exception in loadLocalData : " + e.toString());
    }

    if (result.subscribeItems != null && !result.subscribeItems.isEmpty()) {
      CategoryItem followCatDefault = result.subscribeItems.get(CATEGORY_ID_SUBSCRIPTION);

      if (followCatDefault != null) {
        cache.setDefaultItem(category, followCatDefault);
      }
    }
  }

  /**
   * Generic loader for the remaining types; all channels are replaced only when the stored list
   * had entries, and the default is found by CategoryHelper.getCategoryCode for the type.
   */
  private void loadOthers(int category, CategoryBuckets result, String catStr) {
    Map<String, CategoryItem> allChannelItems = cache.getAllItems(category);
    try {
      if (!StringUtils.isEmpty(catStr)) {
        Type type = new TypeToken<ArrayList<CategoryItem>>() {
        }.getType();
        ArrayList<CategoryItem> cats = gson.fromJson(catStr, type);
        replaceCategories(result.itemsByType.get(category), cats);
      }
    } catch (Exception e) {
      Logger.e(TAG, "exception in loadLocalData : " + e.toString());
    }

    if (result.itemsByType.get(category) != null && !result.itemsByType.get(category).isEmpty()) {
      CategoryItem newDefaultItem =
              result.itemsByType.get(category).get(CategoryHelper.getCategoryCode(category));

      if (newDefaultItem != null) {
        cache.setDefaultItem(category, newDefaultItem);
      }
      allChannelItems.clear();
      allChannelItems.putAll(result.itemsByType.get(category));
    }
    if (allChannelItems.isEmpty() || !allChannelItems.containsKey(cache.getDefaultItem(category).category)) {
      allChannelItems.put(cache.getDefaultItem(category).category, cache.getDefaultItem(category));
    }
  }

  /**
   * Position used by addCategory; -1 until set.
   */
  private int initialIndex = -1;

  /**
   * Clamps to at least 1, so inserts never take position 0; e.g. 0 or -3 become 1.
   */
  public void setInitialIndex(int index) {
    initialIndex = Math.max(1, index);
  }

  /**
   * Returns null for null or empty ids or on a JSON error. Example: ids [0, a] with all {0, a, b}
   * give [{0, true}, {a, true}, {b, false}], each with its category_parameter or an empty string.
   */
  private JSONArray buildCategoryJson(Collection<String> categories, int category) {

    try {
      boolean hasError = (categories == null);
      if (!hasError) {
        hasError = categories.isEmpty();
      }
      if (hasError) {
        return null;
      }

      final Map<String, CategoryItem> itemMap = cache.getAllItems(category);
      JSONArray array = new JSONArray();

      // With no map for the type, an empty array comes back.
      if (itemMap != null) {

        for (String cat : categories) {

          JSONObject json = new JSONObject();
          json.put(ITEM_CATEGORY, cat);
          json.put(ITEM_DEFIND_ADD, true);
          json.put(ITEM_PARAM, itemMap.get(cat) != null ? itemMap.get(cat).category_parameter : "");
          array.put(json);
        }

        for (String cat : itemMap.keySet()) {
          if (!categories.contains(cat)) {
            JSONObject json = new JSONObject();
            json.put(ITEM_CATEGORY, cat);
            json.put(ITEM_DEFIND_ADD, false);
            json.put(ITEM_PARAM, itemMap.get(cat) != null ? itemMap.get(cat).category_parameter : "");
            array.put(json);
          }
        }
      }
      return array;
    } catch (Exception e) {
      // will return null afterward
    }
    return null;
  }

  /**
   * Reads tip states off the main thread and posts a red-dot event for ids still at 1.
   */
  public void checkNewTips() {
    Runnable task =
            new Runnable() {
              @Override
              public void run() {
                SharedPreferences settings = m_Context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
                ArrayList<String> result = new ArrayList<>();
                synchronized (CategoryManager.this) {
                  ensureNewTipMap(settings);
                  for (String key : newTipCategories.keySet()) {
                    if (newTipCategories.get(key).intValue() == 1) {
                      result.add(key);
                    }
                  }
                }
                if (!result.isEmpty()) {
                  org.greenrobot.eventbus.EventBus.getDefault().post(new TopTabRedDotEvent(result, 2));
                }
              }
            };
    BackgroundTask bgTask = new BackgroundTask(task, "Category-checkNewTipCategories-Thread", true);
    bgTask.start();
  }

  /**
   * Adds ids not yet in the map as 1 and saves; ids already present keep their value, so a tip
   * cleared to 0 is not shown again.
   */
  private synchronized void markNewTips(ArrayList<String> categories) {
    SharedPreferences settings = m_Context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
    ensureNewTipMap(settings);
    boolean isUpdated = false;
    for (String cat : categories) {
      if (!newTipCategories.containsKey(cat)) {
        isUpdated = true;
        newTipCategories.put(cat, 1);
      }
    }
    if (isUpdated) {
      settings.edit().putString(NEW_TIP_CATEGORY_LIST, gson.toJson(newTipCategories)).apply();
    }
  }

  /**
   * Loads the map from preferences once and falls back to an empty map when nothing is stored.
   */
  private void ensureNewTipMap(SharedPreferences settings) {
    if (newTipCategories == null) {
      String newTipCategoryList = settings.getString(NEW_TIP_CATEGORY_LIST, null);
      Type type = new TypeToken<androidx.collection.ArrayMap<String, Integer>>() {
      }.getType();
      newTipCategories = gson.fromJson(newTipCategoryList, type);
    }
    if (newTipCategories == null) {
      newTipCategories = new androidx.collection.ArrayMap<>();
    }
  }

  /**
   * Turns a pending tip (1) into seen (0) and saves; unknown ids and seen ids are left alone.
   */
  public synchronized void clearNewTip(String category) {
    SharedPreferences settings = m_Context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
    ensureNewTipMap(settings);
    if (newTipCategories.containsKey(category)) {
      if (newTipCategories.get(category).intValue() == 1) {
        newTipCategories.put(category, 0);
        settings.edit().putString(NEW_TIP_CATEGORY_LIST, gson.toJson(newTipCategories)).apply();
      }
    }
  }

  /**
   * Loads the map if needed and reports whether the id is pending; returns false when nothing is
   * stored.
   */
  public synchronized boolean hasNewTip(String category) {
    if (newTipCategories == null) {
      SharedPreferences settings = m_Context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
      String newTipCategoryList = settings.getString(NEW_TIP_CATEGORY_LIST, null);
      Type type = new TypeToken<androidx.collection.ArrayMap<String, Integer>>() {
      }.getType();
      newTipCategories = gson.fromJson(newTipCategoryList, type);
    }
    return newTipCategories != null
            && newTipCategories.containsKey(category)
            && newTipCategories.get(category).intValue() == 1;
  }

  /**
   * Wipes every stored value in the category file and the in-memory state, rebuilds tabs, which
   * restarts the local load, and starts a fetch right away.
   */
  public void reset() {
    SharedPreferences settings = m_Context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.clear();
    editor.apply();
    m_lastAttempt = 0;
    m_lastRefreshTime = 0;
    mLocalDataLoaded = false;
    cache.clear();
    if (newTipCategories != null) {
      newTipCategories.clear();
      newTipCategories = null;
    }
    initTabs(m_Context);
    // Called directly, so this fetch does not wait for the restarted local load.
    refresh();
  }

  /**
   * Channel ids used as per-type defaults: 0 general, 13 video, 72 subscription.
   */
  public static final String CATEGORY_ID_GENERAL_TAB = "0";
  public static final String CATEGORY_ID_VIDEO_TAB = "13";
  public static final String CATEGORY_ID_PICTURES = "384";
  public static final String CATEGORY_ID_SUBSCRIPTION = "72";
  /**
   * Minimum gap between fetch attempts in refreshIfDue.
   */
  private static final long REQUEST_INTERVAL = 30 * 1000; // 30 seconds

  /**
   * Finds the channel among general, then video, and replaces it with the parsed JSON; parse
   * errors are swallowed.
   */
  public void updateItemFromJson(String category, String json) {
    int type = 0;
    CategoryItem item;
    item = getCategoryItem(category, 0);
    if (item == null) {
      item = getCategoryItem(category, 1);
      type = 1;
    }
    if (item == null) {
      return;
    }

    try {
      CategoryItem
              newItem = gson.fromJson(json, CategoryItem.class);
      updateItem(newItem, type, true);
    } catch (Exception ignored) {
    }
  }

  /**
   * Replaces an existing channel of the type, persists that type's full list, and with
   * forceRefresh posts the type's channels to the server.
   */
  public void updateItem(CategoryItem item, int catType, boolean forceRefresh) {

    if (item == null || StringUtils.isEmpty(item.category)) {
      return;
    }

    String key = item.category;

    Map<String, CategoryItem> items = cache.getAllItems(catType);

    // prefKeyFor gives the key that loadAllCategories reads at the next start.
    updateItemInMap(items, prefKeyFor(catType), item, catType, key);

    if (forceRefresh) {
      fetchCategories(true, catType);
    }
  }

  private void updateItemInMap(
          Map<String, CategoryItem> map,
          String prefKey,
          CategoryItem item,
          int catType,
          String category) {

    // Ids not already in the map are ignored, so this never adds channels.
    if (map != null && map.containsKey(category)) {
      map.put(category, item);

      if (prefKey != null) {
        SharedPreferences settings = m_Context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(prefKey, serializeCategories(catType));
        SharedPrefsUtils.apply(editor);
      }
    }
  }

  /**
   * Serializes all channels of the type in map order; an absent map gives an empty JSON array.
   */
  private String serializeCategories(int catType) {
    ArrayList<CategoryItem> cats = new ArrayList<>();
    Map<String, CategoryItem> items = cache.getAllItems(catType);
    if (items != null) {
      for (String key : items.keySet()) {
        cats.add(items.get(key));
      }
    }

    return gson.toJson(cats);
  }

  /**
   * True when general has at most one selected channel and video at most one channel in total.
   */
  public boolean isMinimalLayout() {
    return cache.getSelectedItems(0).size() <= 1 && cache.getAllItems(1).size() <= 1;
  }

  /**
   * Returns 384 for Indonesian locales and 71 otherwise.
   */
  public String getDefaultCategoryId() {
    boolean isIndonesian = LocaleUtils.isIndonesianLocale();
    return isIndonesian ? CATEGORY_ID_PICTURES : "71";
  }

  /**
   * Order-sensitive comparison: both null counts as equal and one null as different. A null
   * element in a is not compared, so it matches whatever b holds there.
   */
  public static boolean isSameCategoryList(List<CategoryItem> a, List<CategoryItem> b) {
    if (a == null && b == null) {
      return true;
    }
    if (a == null || b == null) {
      return false;
    }
    if (a.size() != b.size()) {
      return false;
    }

    for (int i = 0; i < a.size(); i++) {
      final CategoryItem aItem = a.get(i);
      final CategoryItem bItem = b.get(i);
      if (aItem != null && !aItem.equals(bItem)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Needs bar style 2 for the tab and more than one distinct id across selected and all channels;
   * e.g. general with selection {0} and all {0, a} gives true.
   */
  public boolean hasMultipleItems(int catType, String tab) {
    boolean hasMultipleItems;
    hasMultipleItems = tabBarStyleMap.get(tab) == 2;

    if (hasMultipleItems) {
      Set<String> allChannelSet = new HashSet<>();

      allChannelSet.addAll(cache.getSelectedItems(catType).keySet());
      allChannelSet.addAll(cache.getAllItems(catType).keySet());
      if (allChannelSet.size() > 1) {
        hasMultipleItems = true;
      } else {
        hasMultipleItems = false;
      }
    }
    return hasMultipleItems;
  }

  /**
   * Preference key for a type's channel list; unknown types get an empty string.
   */
  private String prefKeyFor(int catType) {
    switch (catType) {
      case 0:
        return CATEGORY_LIST_KEY;
      case 1:
        return CATEGORY_VIDEO_LIST_KEY;
      case 2:
        return CATEGORY_FOLLOW_LIST_KEY;
      case 4:
        return CATEGORY_GIF_LIST_KEY;
      case 5:
        return CATEGORY_LOCAL_LIST_KEY;
      case 6:
        return CATEGORY_FUNNY_LIST_KEY;
      case 7:
        return CATEGORY_STORIES_LIST_KEY;
      case 10:
        return CATEGORY_DISCOVERY_LIST_KEY;
      case 11:
        return CATEGORY_PICTURES_LIST_KEY;
      case 13:
        return CATEGORY_COUPON_LIST_KEY;
    }
    return "";
  }

  /**
   * Maps saveOrder's slot codes to keys; slots without a key return null, and then nothing is
   * saved.
   */
  private String listKeyFor(int category) {
    switch (category) {
      case 0:
        return CATEGORY_LIST_KEY;
      case 1:
        return SUBSCRIBE_LIST_KEY;
      case 6:
        return CATEGORY_VIDEO_LIST_KEY;
      case 7:
        return CATEGORY_VIDEO_LIST_KEY_BACKUP;
    }
    return null;
  }

  /**
   * Receives category refresh and item change callbacks. A feed takes them under its own names:
   * a new list or a changed item reaches onCategoryListChanged, a finished refresh
   * onCategoryRefreshed.
   */
  public interface OnCategoryChangeListener {

    /**
     * Default order: list changed first, then refreshed.
     */
    default void onRefreshed() {
      onCategoryListChanged();
      onCategoryRefreshed();
    }

    default void onItemChanged(CategoryItem item) {
      onCategoryListChanged();
    }

    /**
     * No-op unless overridden.
     */
    default void onRefreshing() {
    }

    default void onCategoryListChanged() {
    }

    default void onCategoryRefreshed() {
    }
  }
}
