/*
 * Keeps one process-wide store of the app's settings, session counters and in-memory caches of
 * articles, feed states and per-category refresh timestamps. Settings come from three places:
 * loadSettings reads the "app_setting" preferences, a download through fetchSettings is merged key
 * by key by applySettingsResponse and applySettings, and saveSettings writes every field back with
 * the same defaults the loaders use. Setters mark settingsDirty, and onActivityPaused flushes a
 * pending save on a background thread. Activity callbacks track the current activity, foreground
 * seconds and session counts, and onAppLaunched starts the per-launch background work. Worker
 * results come back through a main-looper handler into handleMsg, and category tip requests are
 * queued and run one at a time by CategoryRefreshTask.
 */
package com.ss.android.application.app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.jalnelin.job.JobModel;
import com.jalnelin.sdk.setting.PushSettingHelper;
import com.jalnelin.sdk.status.PushNotifyStatusController;
import com.jalnelin.SendGCMTokenThread;
import com.ss.android.application.app.core.config.GlobalConfig;
import com.ss.android.application.app.core.data.AppStateListener;
import com.ss.android.application.app.core.data.ArticleUpdateThread;
import com.ss.android.application.app.core.data.CachedPrefs;
import com.ss.android.application.app.core.data.CategoryTimestamp;
import com.ss.android.application.app.core.data.ServerPrefs;
import com.ss.android.application.app.core.data.SessionPrefs;
import com.ss.android.application.app.core.data.SettingsChangeListener;
import com.ss.android.application.app.core.prefs.PrefsHelper;
import com.ss.android.application.app.mainpage.MainPageActivity;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.splash.BaseSplashActivity;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryTipRequest;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.application.article.detail.newdetail.LRUCacheLinkedHashMap;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.feed.LastReadDataManager;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.common.util.EventsSender;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.AbsApplication;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.setting.SettingsFetchThread;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.setting.UserSettingsManager;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;
import com.ss.android.framework.statistic.AppFlavor;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.model.FeedActionConfig;
import com.ss.android.resource.HotfixPatch;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.compat.SharedPrefsCompat;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.MessageIdCache;
import com.ss.android.utils.kit.collection.WeakContainer;
import com.ss.android.utils.kit.collection.WeakValueMap;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AppData implements LoginView, MessageHandler2.MessageCallback,
        com.ss.android.framework.impression.ImpressionProvider,
        com.ss.android.framework.page.ActivityLifecycleHelper.Callback, BaseApiClient.UrlInterceptor,
        com.ss.android.framework.setting.SettingsStore, AppLog.ConfigListener, AppLog.ImpressionCallback {
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile AppData sInstance;
    protected static PorterDuffColorFilter sColorFilter;
    protected boolean closeActivePushAlert;
    protected String commentLoginLabel;
    /**
     * Parsed form of reportOptions, built lazily by getReportOptions. applySettings sets it back
     * to null whenever the raw JSON changes, so the next getter call parses the new text.
     */
    protected List<ReportItem> reportOptionsCache;
    protected boolean activeFlagA;
    /**
     * Lazily parsed form of feedActions; reset to null by applySettings when the feed_actions
     * object changes.
     */
    protected FeedActionConfig feedActionsCache;
    /**
     * Raw JSON text of the server's feed_actions object, or null when the server sent none;
     * getFeedActions parses it on demand.
     */
    protected String feedActions;
    /**
     * Weak reference to the activity on screen. It is set on resume, on start and by setContext,
     * and its referent is cleared on pause, so getCurrentActivity returns null between a pause and
     * the next resume or start.
     */
    public WeakReference<Activity> currentActivity;
    public String searchButtonVersion;
    /**
     * Count of app sessions. onActivityResumed adds one when the app comes back after more than
     * three minutes paused.
     */
    public long appActiveCount;
    /**
     * Stored under key_server_time_diff and only read back by loadSettings and getServerTimeDiff;
     * setServerTimeDiff is the only writer here.
     */
    protected long serverTimeDiff;
    /**
     * Both cache sizes are filled only by parseVideoCacheSizeConfig: from the 4GCacheSize and
     * wifiCacheSize keys, with 3000 and 5000 used for a missing key or when the JSON can't be
     * parsed. Before any config they stay 0.
     */
    public long cacheSize4g;
    public long cacheSizeWifi;
    private boolean showCommentListHeadEntry;
    private boolean use440CommentStyle;
    private List<ReportItem> reportCommentOptionsCache;
    private String reportCommentOptions;
    private List<ReportItem> reportUserProfileCache;
    private List<ReportItem> wendaReportOptionsCache;
    protected boolean activeFlagB;
    private com.ss.android.application.app.schema.DeepLinkHandler schemaHandler;
    /**
     * Volatile guard so initMonitor does its setup once; it is set before any check that could
     * abort the setup.
     */
    private volatile boolean monitorInitialized;
    /**
     * Weak reference so the singleton never keeps a finished main screen alive; getMainPage
     * returns null once it has been collected.
     */
    private WeakReference<MainPageActivity> currentActivityPresenter;
    /**
     * Time of the first local activation. loadSettings sets it to now when nothing is stored or
     * the stored value lies in the future, and marks the settings dirty so it gets saved.
     */
    private long firstLocalActivateTime;
    private int videoCacheMaxSize;
    private String videoRateConfig;
    /**
     * Created by the first call to getOrCreateLruCache; the capacity passed on later calls is
     * ignored.
     */
    private LRUCacheLinkedHashMap<String, String> feedCacheLru;
    private String token;
    private long lastCheckTime;
    private String alertLabel;
    private LastReadDataManager lastReadDataManager;
    protected boolean showFeedbackAlert;
    public int enableVideoSwipe = 0;
    public int detailPostVideoAdShowCount = 1;
    /**
     * keepNotifyCount is only loaded and saved here; maxNotifyCount and notifyFreshPeriod are also
     * replaced by positive server values in applySettings.
     */
    private int keepNotifyCount = 0;
    private int maxNotifyCount = 0;
    private int notifyFreshPeriod = 0;
    protected int useMediaPlayerType = 2;
    protected boolean useIjkMediaplayer = false;
    protected boolean flagSwitchHttp = false;
    protected boolean useAsyncMediaPlayer = true;
    protected boolean fourGVideoCacheSwitch = false;
    public boolean videoChannelV410Type = false;
    public boolean videoEndingViewStyle = true;
    public int doubleVideoV410Style = 7;
    protected boolean showVideoVolumeIcon = true;
    protected boolean showCommentForListVideo = true;
    protected boolean showUndigForListVideo = true;
    protected boolean showVideoShareCount = true;
    protected boolean videoScaleEnable = false;
    protected boolean showLiveVideoIntro = true;
    protected boolean showDoubleListSwipeGuide = true;
    /**
     * Singleton holding the Q&A settings. applySettings compares the server object's JSON text
     * with the stored text before replacing it; saveSettings and loadSettings pass it the shared
     * editor and preferences.
     */
    private com.ss.android.wenda.utils.WendaSettings wendaSettings = com.ss.android.wenda.utils.WendaSettings.getInstance();
    private boolean enable430LikeAnim = true;
    private boolean videoListTitleRobot = false;
    private boolean legacyToggle = true;
    private String legacyText = "";
    protected boolean pushPopupEnabled = true;
    protected boolean settingsLoaded = false;
    /**
     * Upload interval for the push token. applySettings never stores a server value below 86400: a
     * server value of 3600 is stored as 86400.
     */
    public long gcmTokenUploadInterval = 86400L;
    public boolean fetchDeeplink = true;
    public boolean fetchFirebaseDynamicLink = true;
    /**
     * JSON array text of the intercept URLs; interceptUrlList holds its non-empty entries. Both
     * are rebuilt together, by applySettings when the text changes and by loadSettings on start.
     */
    protected String interceptUrls = "";
    protected List<String> interceptUrlList = new ArrayList<>();
    protected boolean interceptEnabled = true;
    /**
     * Bit mask read by isActionEnabled: a negative value enables every action, 0 disables all of
     * them, and otherwise bits 1, 2, 4 and 32 switch single action kinds.
     */
    protected int reportFlags = -1;
    /**
     * Null means the server sent no referer; getHttpReferer then returns its built-in fallback.
     */
    protected String httpReferer = null;
    /**
     * Any value other than 0, including the default -1, lets updateUserAgent install the HTTP user
     * agent; 0 turns that step off.
     */
    protected int unifyApiUserAgent = -1;
    protected String shareTemplates = "";
    protected boolean legacyOption = false;
    protected boolean relaesePreloadWhenPlay = false;
    /**
     * Set by the first init call. Later calls skip loading the local settings and the app context
     * setup and only run initSettingsOnce.
     */
    protected boolean initialized = false;
    /**
     * True while some in-memory value has changed since the last saveData. Setters raise it;
     * onActivityPaused saves and clears it on a background thread, and saveData clears it itself.
     */
    protected boolean settingsDirty = false;
    /**
     * Names of user settings changed since the last upload (night_mode, apn_notify, font_size,
     * permanent). collectSettings sends only these unless forced, and sendSettings empties the set
     * after collecting.
     */
    protected final Set<String> settingsKeys = new HashSet<>();
    /**
     * Built anew by each sendSettings call; addSettingItem fills it and its text is what gets
     * uploaded.
     */
    protected JSONObject pendingSettings = new JSONObject();
    /**
     * Version code stored by the previous save. 0 means nothing was ever saved, which isNewInstall
     * reports as a new install, and initSettingsOnce runs the upgrade hook whenever it differs
     * from the constant saveSettings stores.
     */
    public int lastVersionCode = 0;
    /**
     * Becomes true once a settings download reports its defaults as loaded; until then
     * fetchSettings asks for the defaults too.
     */
    protected boolean defaultSettingLoaded = false;
    /**
     * lastSettingsFetchTime is stamped when a response is applied and lastSettingsRequestTime when
     * a request starts; tryFetchSettings throttles on both. settingsLoading blocks new fetches and
     * is cleared by messages 10008 and 10009.
     */
    protected long lastSettingsFetchTime = 0L;
    protected long lastSettingsRequestTime = 0L;
    protected boolean settingsLoading = false;
    protected long lastGetAllFeedbackTime = 0L;
    protected int commentLoginStyle = 1;
    public int gifClickToDetail = 1;
    protected String reportOptions = null;
    private String reportUserProfile = null;
    public boolean appShortcutShowed = false;
    /**
     * Status bar style waiting to be applied to activities; -1 means none, and applyPendingStyle
     * then does nothing.
     */
    protected int pendingStyle = -1;
    /**
     * Remembers the ids of up to 10 handled push messages, by its constructor argument, so
     * duplicates can be spotted; serialized into notify_message_ids on save.
     */
    protected MessageIdCache messageIdStore = new MessageIdCache(10);
    /**
     * Bound to the main looper, so every message posted from worker threads is handled by
     * handleMsg on the main thread.
     */
    protected MessageHandler2 handler = new MessageHandler2(Looper.getMainLooper(), this);
    /**
     * Seconds spent in the foreground, added up on each pause. sessionCount counts the same
     * seconds but is reset to 0 when a resume starts a new session.
     */
    public long foregroundCount = 0L;
    public long sessionCount = 0L;
    /**
     * Volatile because these times are written on the main thread by the lifecycle callbacks and
     * read from other threads through their getters.
     */
    public volatile long activityResumeTime = 0L;
    protected volatile long lastPauseTime = 0L;
    private volatile long lastRefreshTime = 0L;
    /**
     * Badge style per bottom tab; getBadgeStyle maps a tab number to one of these. Server values
     * arrive in the tab_badge_style object of the settings.
     */
    private String meBadgeStyle = ".";
    private String subscribeBadgeStyle = ".";
    private String gifBadgeStyle = "";
    private String localBadgeStyle = "";
    private String funnyBadgeStyle = "";
    private String storiesBadgeStyle = "";
    private String tabBadgeStyle10 = "";
    private String tabBadgeStyle11 = "";
    private String tabBadgeStyle12 = ".";
    private String tabBadgeStyle13 = "";
    private String tabBadgeStyle14 = ".";
    private int enableSearchSuggestion = 0;
    /** Style of the discovery tab's icon; "none" uses the plain glyph. */
    private String discoveryIconStyle = "";
    /** 1 opens a notification's article straight from the main screen. */
    private int notificationDetailMode = 0;
    /**
     * Never changed here; getTabStyleCode always returns 2.
     */
    private int tabStyleCode = 2;
    private int enableSearchTrending = 0;
    /**
     * -1 when the server sent no follow_in_metab value; applySettings stores -1 again whenever the
     * key is missing.
     */
    private int followInMetab = -1;
    public int extraTabType = 0;
    private int thumbnailShowStyle = 0;
    private String lastUserAgentHint = null;
    private String lastSessionHint = null;
    /**
     * Weak containers hold listeners without keeping their owners alive; the loops that notify
     * them skip null entries.
     */
    protected WeakContainer<AppStateListener> appSettingsListeners = new WeakContainer<>();
    protected WeakContainer<SettingsChangeListener> appSettingsChangeListeners = new WeakContainer<>();
    protected WeakContainer<com.ss.android.application.app.core.callback.LifecycleCallback> dataCallbacks = new WeakContainer<>();
    protected WeakContainer<com.ss.android.application.app.core.listener.AppSettingsListener> appSettingsListenersUi = new WeakContainer<>();
    private String pendingAdsUri = "";
    private String commentDraft;
    private String replyDraft;
    protected WeakContainer<com.ss.android.application.app.core.lifecycle.ActivityLifecycleListener> activityListeners = new WeakContainer<>();
    /**
     * Set on the worker thread when an upload starts and cleared when its result reaches the main
     * thread; uploadGcmToken returns at once while it is set.
     */
    private boolean gcmUploading = false;
    public long appRegisterTime = 0L;
    /** 1 puts the feed's image in the large position; filled from the start config. */
    public int uiStyleFeedImagePosition = 0;
    public long lastForegroundTime = 0L;
    /**
     * Sessions counted since this version was installed; incremented next to appActiveCount.
     */
    public long currentVersionActiveCount = 0L;
    private boolean videoCacheSwitch = true;
    /**
     * In the unit the video cache uses; 524288 is both the initial value and the default in every
     * load and save of this key.
     */
    private int videoCacheMaxSize4g = 524288;
    private String videoCacheSizeBitrateConfig = "";
    private String videoCacheBitrateConfig = "";
    private int enableMiscV3Policy = 1;
    protected int videoTimeExpires = 3600;
    protected int uploadLeechErrorProbability = 10;
    protected long hideVideoTitlebarDelay = 0L;
    /**
     * Default is JobModel's wake-up interval; applySettings falls back to it too when the key is
     * missing.
     */
    protected long syncAdapterInterval = JobModel.DEFAULT_SYNC_WAKE_UP_INTERVAL;
    protected int preloadChannel = 0;
    protected int defaultShowVideoTab = 0;
    protected boolean videoRealMode = true;
    protected boolean videoRenderViewType = false;
    /**
     * Server interval for the badge refresh; getBadgeUpdateInterval never returns less than 180.
     */
    public long badgeUpdateInterval = 1800L;
    protected boolean gifAutoplaySettings = false;
    protected long lastDeepLinkTime = 0L;
    /**
     * A user preference of -1 means the user chose nothing, so the getters return the server
     * default instead; for example gifAutoplayUserPref -1 with gifAutoplayDefaultPref 1 gives 1.
     */
    public int gifAutoplayDefaultPref = 1;
    public int gifAutoplayUserPref = -1;
    public int gifAutoplayFeedDefaultPref = 1;
    public int videoAutoplayDefaultPref = 2;
    public int videoAutoplayUserPref = -1;
    /**
     * Font size step from 0 to 3; loadSettings resets anything outside that range to 0.
     */
    protected int fontSize = 0;
    protected int introCountBackup = 0;
    public int introductionCount = 0;
    protected boolean feedFlagP = false;
    /**
     * Seconds, capped by applySettings at 3600.
     */
    protected int articleExpireSeconds = 600;
    protected boolean disableArticleInfoLayer = false;
    protected String articleHostList = "";
    protected String articleContentHostList = "";
    /**
     * Starts at 180000, three minutes expressed in milliseconds; getCategoryRefreshInterval clamps
     * values above 86400 down to 86400, so that is what it returns until a positive server value
     * arrives.
     */
    public int categoryRefreshInterval = (int) TimeUnit.MINUTES.toMillis(3L);
    /**
     * Seconds between category tips; getRefreshTipInfo multiplies the clamped value by 1000 to
     * compare with millisecond times.
     */
    public int categoryTipInterval = 300;
    public int categoryForceStreamInterval = 0;
    /**
     * Any value above 0 turns the last-read refresh on, see isLastReadRefreshEnabled.
     */
    public int lastReadRefresh = 1;
    protected String repostInputHint = "";
    private int detailReportType = -1;
    private String detailReportText = "";
    private int lazyLoadPolicy = 1;
    /**
     * Login state seen at the last account refresh. onAccountRefresh compares it with the new
     * state to decide whether the category list must be reloaded.
     */
    protected boolean loggedIn = false;
    private boolean featureEnabled = true;
    /**
     * Id of the user whose data is cached, or -1 when logged out; checkAccountChanged compares it
     * with the account manager to detect a switch.
     */
    protected long lastUserId = -1L;
    /**
     * True while a CategoryRefreshTask runs; startNextCategoryRefresh starts nothing while it is
     * set, so at most one tip request runs at a time.
     */
    private boolean categoryRefreshRunning = false;
    /**
     * Queued tip requests keyed by category id plus feed type, in insertion order. Re-queuing a
     * key removes and re-inserts it, so the last key is always the newest request, and that is the
     * one started next.
     */
    LinkedHashMap<String, CategoryTipRequest> pendingCategoryRefreshes = new LinkedHashMap<>();
    /**
     * Any value above 0 allows the permanent notification; 0 or less forbids it whatever the user
     * chose.
     */
    private int allowPermanentNotify = 0;
    private boolean permanentNotifyEnable = false;
    private int permanentNotifyWifiRefreshInterval = 1200;
    private int permanentNotifyMobileRefreshInterval = 3600;
    private int permanentNotifyReplaceInterval = 6;
    private int permanentNotifyRefreshCount = 5;
    private int translucentPercent = 80;
    private boolean showSmartViewSwitch = false;
    /**
     * True once the user has chosen whether to show the permanent notification; from then on the
     * server's permanent_notify_enable is ignored.
     */
    private boolean permanentNotifySet = false;
    private String instantViewText = "";
    private String instantViewGuideText = "";
    private String instantViewSwitchText = "";
    private int lastTabRefresh = 1;
    private int instantViewCheckBoxCount = 0;
    private int instantViewCheckBoxCancelMaxCount = 100;
    private String instantViewCheckBoxText = "";
    private String floatInstantViewGuideText = "";
    private int articleDetailTitlebarStyle = 1;
    private boolean categoryEditDotVisible = true;
    private long lastCategoryEditDotTime = 0L;
    private boolean categoryEditTipVisible = true;
    private int locationRetryInterval = 60;
    private boolean isSysLocaleUpload = true;
    private boolean isLocaleRequestGps = false;
    private int lbsSyncInterval = 300;
    private int lbsAlertInterval = 7200;
    private int lbsLocateInterval = 600;
    private int articleCommentMaxTextLength = 2000;
    private String articleCommentTooLongTips = "";
    /**
     * Debug event-sender host and the time it was recorded; getEventSenderHost drops the host 48
     * hours after that time.
     */
    private String eventSenderHost = "";
    private long eventSenderHostRecordTime = 0L;
    /**
     * Read from the login_popup object; 1 is used when the object is present but the key is
     * missing.
     */
    private long activeCount = 0L;
    private String loginPopupStyle = "page";
    /**
     * These three helpers load and save their own values from the context, beside the shared
     * editor used by saveSettings.
     */
    public final CachedPrefs cachedPrefs = new CachedPrefs();
    public final SessionPrefs sessionPrefs = new SessionPrefs();
    public final ServerPrefs serverPrefs = new ServerPrefs();
    public boolean didClickVideoTab = false;
    public boolean didShowVideoTabTip = false;
    public boolean videoTabTipsSwitch = false;
    public float videoTabTipsDuration = 5.0F;
    public String videoTabTipsText = "";
    public boolean didShowPullToRefreshGuide = false;
    public boolean pullToRefreshGuideEnable = true;
    public int pullToRefreshGuideAnimationRepeatTimes = 2;
    public int pullToRefreshGuideLaunchTimes = 2;
    public int pullToRefreshGuideStyle = 1;
    private boolean guideShownFlag = false;
    private int guideShownLimit = 2;
    private boolean listDisplayTimeEnabled = false;
    private boolean useAppSettingModel = false;
    private boolean enableNetChannelSelect = false;
    private boolean bottomTabRefreshTipEnable = false;
    private int bottomTabRefreshTipLoadMoreTimes = 3;
    private float bottomTabRefreshTipDuration = 15.0F;
    private boolean enableDoubleListHorizontal = false;
    private int gallerySettingStyle = 0;
    private String refreshHintAnimation = "";
    /**
     * Parsed from refreshHintAnimation by parseRefreshHintAnimation, on load and whenever the
     * server text changes.
     */
    private List<AppSettings.RefreshHintAnimation> refreshHintAnimationList = new ArrayList<>();
    public int guideCountLimit = 1;
    private boolean enableAmplitude = true;
    public int guideShownCount = 0;
    /**
     * Articles keyed by item key. Only weakly held, so an article disappears once nothing else
     * references it; getCachedArticle can return null for an article seen before.
     */
    public WeakValueMap<String, Article> articleCache = new WeakValueMap<>();
    /**
     * Feed states keyed by getDetailKey; values may be null when saveFeedState was given null.
     */
    protected HashMap<String, FeedState> feedCacheMap = new HashMap<>();
    /**
     * One timestamp map per feed type. Only types 0, 1, 2, 4, 5, 6, 7, 10, 11 and 13 have a map;
     * reads for other types give null and writes are dropped.
     */
    protected final ArrayMap<String, CategoryTimestamp> timestampsType0 = new ArrayMap<>();
    protected final ArrayMap<String, CategoryTimestamp> timestampsType1 = new ArrayMap<>();
    protected final ArrayMap<String, CategoryTimestamp> timestampsType2 = new ArrayMap<>();
    protected final ArrayMap<String, CategoryTimestamp> timestampsType4 = new ArrayMap<>();
    protected final ArrayMap<String, CategoryTimestamp> timestampsType5 = new ArrayMap<>();
    protected final ArrayMap<String, CategoryTimestamp> timestampsType6 = new ArrayMap<>();
    protected final ArrayMap<String, CategoryTimestamp> timestampsType7 = new ArrayMap<>();
    protected final ArrayMap<String, CategoryTimestamp> timestampsType10 = new ArrayMap<>();
    protected final ArrayMap<String, CategoryTimestamp> timestampsType11 = new ArrayMap<>();
    protected final ArrayMap<String, CategoryTimestamp> timestampsType13 = new ArrayMap<>();
    /**
     * Set once the push service has been started, so initEventSender runs its start-up only once.
     */
    private boolean notifyChannelCreated = false;
    /**
     * Fixed user agents returned by resolveUserAgent for two flavors in place of the one built
     * from the WebView.
     */
    private String bacaUserAgent = "BacaBerita App/7.4.1 (Linux; U; Android " + Build.VERSION.SDK_INT
            + "; en-us) Mobile Safari";
    private String newsRepublicUserAgent = "News Republic/7.4.1 (Linux; U; Android " + Build.VERSION.SDK_INT
            + "; en-us) Mobile Safari";
    /**
     * Raised by the first markBootFinished call and never lowered.
     */
    private boolean notifyFlagA = false;
    /**
     * True while a settings upload runs; sendSettings starts no second upload until message 10005
     * or 10006 clears it.
     */
    private boolean settingsSyncing = false;
    /**
     * Receives the result of each settings download and posts the outcome to the main-looper
     * handler, where settingsLoading is cleared and listeners are told.
     */
    private SettingsFetchThread.SettingsCallback settingsCallback = new SettingsFetchThread.SettingsCallback() {
        @Override
        public void onSettingsLoaded(SettingsFetchThread.SettingsResponse response) {
            if (response != null) {
                Logger.debug("AppData", "onGetSettings->OK");
                // Message 10008 is posted only when applying the response changed something; it
                // clears settingsLoading and notifies every settings listener.
                if (AppData.this.applySettingsResponse(response)) {
                    AppData.this.handler.obtainMessage(10008).sendToTarget();
                }
            } else {
                Logger.debug("AppData", "onGetSettings->ERROR");
                // A null response means the download failed; message 10009 only clears
                // settingsLoading.
                AppData.this.handler.obtainMessage(10009).sendToTarget();
            }
        }
    };
    private boolean showLiveVideoLocalSwitch = true;
    private boolean showDoubleListSwipeGuideSecond = true;
    private boolean liveVideoIntroShown = false;
    public int showLiveVideoMaxTimes = 3;
    public final UserSettingsManager settingsManager = UserSettingsManager.getInstance();
    protected final Context context;
    protected final String appName;
    protected final String wxAppId;
    /**
     * Gets this object as its owner and receives the pause, resume and quit calls forwarded below.
     */
    protected final com.ss.android.application.app.alert.AlertManager alertManager;
    public final WeakContainer<ArticleChangeListener> articleChangeListeners;
    public final WeakContainer<DurationListener> durationListeners;
    private com.ss.android.message.client.PushServiceClient pushService;
    /**
     * Dagger component built from an AppModule on the context; applySettings hands it the parsed
     * AppSettings through its settings consumer.
     */
    private final com.ss.android.framework.inject.AppComponent imageLoader;

    /**
     * The order matters: the object registers with the settings manager first, and attach and
     * inject in initStartConfig run last, after every field they could read has been set.
     */
    protected AppData(Context context, String appName, String wxAppId) {
        this.settingsManager.register(this);
        this.context = context;
        this.appName = appName;
        this.wxAppId = wxAppId;
        this.alertManager = new com.ss.android.application.app.alert.AlertManager(this.context, this);
        com.ss.android.framework.impression.ImpressionManager.getInstance().registerProvider(this);
        this.articleChangeListeners = new WeakContainer<>();
        this.durationListeners = new WeakContainer<>();
        this.pushService = new com.ss.android.message.client.PushServiceClient(context);
        this.imageLoader = com.ss.android.framework.inject.DaggerAppComponent.builder()
                .appModule(new com.ss.android.framework.inject.AppModule(context)).build();
        com.ss.android.framework.locale.init.LocaleInitializer.init();
        // Counts created and destroyed activities from here on, for the live-activity count
        // returned by getNotifyCount.
        this.trackLiveActivities(context);
        this.initStartConfig();
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The capacity matters only on the first call: later calls return the same map whatever
     * numEntries they pass.
     */
    public LRUCacheLinkedHashMap<String, String> getOrCreateLruCache(int numEntries) {
        if (this.feedCacheLru == null) {
            this.feedCacheLru = new LRUCacheLinkedHashMap<>(numEntries);
        }
        return this.feedCacheLru;
    }

    /**
     * Installed for every API call by initAppContext. When the server switched flag_switch_http
     * on, the scheme becomes http; a null builder is returned as is.
     */
    @Override
    public HttpUrl.Builder interceptUrl(HttpUrl.Builder builder) {
        if (builder == null) {
            return builder;
        }
        if (this.isUseHttp()) {
            builder.scheme("http");
        }
        return builder;
    }

    public int getMaxGuideCount() {
        return this.guideCountLimit;
    }

    /**
     * Replaces the whole list, so entries of an older animation text never survive a change.
     */
    private void parseRefreshHintAnimation(String jsonStr) {
        this.refreshHintAnimationList = AppSettings.RefreshHintAnimation.parseList(GsonProvider.getGson(), jsonStr);
    }

    public boolean isNetChannelSelectEnabled() {
        return this.enableNetChannelSelect;
    }

    public boolean isListDisplayTimeEnabled() {
        return this.listDisplayTimeEnabled;
    }

    public void setListDisplayTimeEnabled(boolean enabled) {
        this.listDisplayTimeEnabled = enabled;
    }

    public void setDidShowPullToRefreshGuide(boolean didShowPullToRefreshGuide) {
        this.didShowPullToRefreshGuide = didShowPullToRefreshGuide;
    }

    public int getPullToRefreshGuideStyle() {
        return this.pullToRefreshGuideStyle;
    }

    /**
     * && binds tighter than ||, so the guide shows either when all three conditions hold or when
     * the debug switch forces it. It shows only on the launch whose count equals the server value:
     * with launch times 2 it shows at introductionCount 2 but not at 3.
     */
    public boolean shouldShowPullToRefreshGuide() {
        Logger.debug("AppData", "PullToRefreshGuide update: shouldShowPullToRefreshGuide");
        return !this.didShowPullToRefreshGuide && this.pullToRefreshGuideEnable
                && this.introductionCount == this.pullToRefreshGuideLaunchTimes
                || SettingsManager.getInstance().forcePullToRefreshGuide();
    }

    public int getPullToRefreshGuideAnimationRepeatTimes() {
        return this.pullToRefreshGuideAnimationRepeatTimes;
    }

    public void setDidClickVideoTab(boolean didClickVideoTab) {
        this.didClickVideoTab = didClickVideoTab;
    }

    public void setDidShowVideoTabTip(boolean didShowVideoTabTip) {
        this.didShowVideoTabTip = didShowVideoTabTip;
    }

    /**
     * Shown once the user loaded more at least the configured number of times, unless already
     * shown; for example with the default threshold 3, loadMoreTimes 3 passes and 2 doesn't. The
     * debug switch forces it.
     */
    public boolean shouldShowBottomTabRefreshTip(int loadMoreTimes) {
        return !com.ss.android.application.app.guide.GuideModel.getInstance().didShowBottomTabRefreshTip.getValue()
                && this.bottomTabRefreshTipEnable && loadMoreTimes >= this.bottomTabRefreshTipLoadMoreTimes
                || SettingsManager.getInstance().forceBottomTabRefreshTip();
    }

    public float getBottomTabRefreshTipDuration() {
        return this.bottomTabRefreshTipDuration;
    }

    /**
     * Shown only until the user has visited the video tab or seen the tip, never in the lite
     * flavor, and only when the server switch is on; the debug switch overrides all of this.
     */
    public boolean shouldShowVideoTabTip() {
        return !this.didClickVideoTab && this.videoTabTipsSwitch && !AppFlavor.isLiteFlavor()
                && !this.didShowVideoTabTip
                || SettingsManager.getInstance().forceVideoTabTip();
    }

    public float getVideoTabTipsDuration() {
        return this.videoTabTipsDuration;
    }

    public String getVideoTabTipsText() {
        return this.videoTabTipsText;
    }

    /**
     * The user's choice counts only while the server allows the notification.
     */
    public boolean isPermanentNotifyEnabled() {
        if (this.isPermanentNotifyAllowed()) {
            return this.permanentNotifyEnable;
        }
        return false;
    }

    /**
     * Adding "permanent" to settingsKeys makes the next sendSettings upload the choice;
     * permanentNotifySet stops later server values from overriding it; settingsDirty has the next
     * pause save it.
     */
    public void setPermanentNotifyEnabled(boolean enablePermanentNotify) {
        this.settingsKeys.add("permanent");
        this.permanentNotifyEnable = enablePermanentNotify;
        this.permanentNotifySet = true;
        this.settingsDirty = true;
    }

    public static AppData inst() {
        return getInstance();
    }

    /**
     * Double-checked locking: only the first caller builds the instance, inside the class lock.
     * The instance takes BaseApplication's instance as its context, so it must be first used after
     * the application object exists.
     */
    public static AppData getInstance() {
        if (sInstance == null) {
            synchronized (AppData.class) {
                if (sInstance == null) {
                    sInstance = new AppData(BaseApplication.getInstance(), "/news_article", "YOUR_WECHAT_APP_ID");
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs only when the startup manager is enabled. The manager receives this object first and
     * then the data injector fills it; loadSettings and loadLocalSettings skip the values they
     * cover in that case.
     */
    private void initStartConfig() {
        com.ss.android.application.app.core.init.StartupManager starter =
                com.ss.android.application.app.core.init.StartupManager.getInstance();
        if (starter.isEnabled()) {
            com.ss.android.application.app.core.init.DataInjector injector =
                    com.ss.android.application.app.core.init.DataInjector.getInstance();
            starter.attach(this);
            injector.inject(this);
        }
    }

    /**
     * Null before any main screen registered or after the registered one was collected.
     */
    public MainPageActivity getMainPage() {
        if (this.currentActivityPresenter == null) {
            return null;
        }
        return this.currentActivityPresenter.get();
    }

    /**
     * The ad SDK is also handed the main screen when it is an Activity.
     */
    public void setMainPage(MainPageActivity currentActivityPresenter) {
        this.currentActivityPresenter = new WeakReference<>(currentActivityPresenter);
        if (currentActivityPresenter instanceof Activity) {
            com.ss.android.ad.AdSdk.getInstance(this.context).setMainActivity((Activity) currentActivityPresenter);
        }
    }

    /**
     * Sets up ads, the API host mode and the URL interceptor, then records the account state that
     * later account refreshes are compared with. The event-sender setup runs on the background
     * handler so it doesn't delay start-up.
     */
    protected void initAppContext(Context context) {
        com.ss.android.application.article.ad.config.AdLoader.getInstance(context).init();
        com.ss.android.application.app.core.init.SplashAdInitializer.initSplashAd();
        com.ss.android.network.utils.NetworkConfig.setHostMode(UserSettingsManager.getInstance().getApiHostMode());
        BaseApiClient.setUrlInterceptor(this);
        com.ss.android.application.app.cache.ImageSaver.galleryFolder = this.appName;
        // lastUserId is the baseline checkAccountChanged compares against; -1 marks the logged-out
        // state.
        AccountManager2 accountManager = AccountManager2.getInstance();
        this.loggedIn = accountManager.isLoggedIn();
        if (accountManager.isLoggedIn()) {
            this.lastUserId = accountManager.getUserId();
        } else {
            this.lastUserId = -1L;
        }
        // The permanent notification is shown at start only while the server allows it.
        if (this.isPermanentNotifyAllowed()) {
            com.ss.android.application.app.notify.PermanentNotificationManager.getInstance(this.context).show();
        }
        ThreadPoolUtils.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                AppData.this.initAsyncSettings();
            }
        });
    }

    /**
     * Installs the video API config on both network layers, then turns the debug event sender on
     * only when a host is recorded and debug logging is on; otherwise both sender switches are
     * turned off. Any exception during this is ignored.
     */
    private void initAsyncSettings() {
        com.ss.android.network.utils.NetworkConfig.setVideoConfig(VideoCenter.getApiConfig(ArticleApplication.getInstance()));
        BaseApiClient.setVideoConfig(VideoCenter.getApiConfig(ArticleApplication.getInstance()));
        try {
            if (!StringUtils.isEmpty(this.getEventSenderHost()) && Logger.isDebug()) {
                this.enableEventSender();
            } else {
                com.ss.android.framework.statistic.EventSenderConfig.getInstance().setEnabled(false);
                EventsSender.inst().setSenderEnable(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for empty text, text that isn't a JSON array, or an empty array; otherwise the
     * array's non-empty strings. For example ["a","","b"] gives [a, b], while ["",""] gives an
     * empty list, not null.
     */
    public List<String> parseStringList(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray arr = new JSONArray(json);
            int length = arr.length();
            if (length <= 0) {
                return null;
            }
            List<String> list = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String str = arr.getString(i);
                if (!StringUtils.isEmpty(str)) {
                    list.add(str);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes every persisted field into the shared editor; each putOrRemove call passes the same
     * default that loadSettings reads back with. Helpers with their own storage save themselves
     * along the way, and the editor is applied once at the end.
     */
    @Override
    public void saveSettings(SharedPreferences.Editor editor) {
        editor.putBoolean("default_setting_loaded", this.defaultSettingLoaded);
        editor.putInt("keep_notify_count", this.keepNotifyCount);
        editor.putInt("max_notify_count", this.maxNotifyCount);
        editor.putInt("notify_fresh_period", this.notifyFreshPeriod);
        PrefsHelper.putOrRemove(editor, "intercept_urls", this.interceptUrls, "");
        PrefsHelper.putOrRemove(editor, "http_referer", this.httpReferer, null);
        PrefsHelper.putOrRemove(editor, "unify_api_useragent", this.unifyApiUserAgent, -1);
        PushNotifyStatusController.saveDataIntoLocal(editor);
        // The constant stored here is what initSettingsOnce compares lastVersionCode with, so
        // after one save the next start no longer runs the upgrade hook.
        editor.putInt("last_version_code", 741);
        editor.putBoolean("app_shortcut_showed", this.appShortcutShowed);
        editor.putString("share_templates", this.shareTemplates);
        PrefsHelper.putOrRemove(editor, "close_active_push_alert", this.closeActivePushAlert, false);
        PrefsHelper.putOrRemove(editor, "report_options", this.reportOptions, null);
        PrefsHelper.putOrRemove(editor, "report_comment_options", this.reportCommentOptions, null);
        PrefsHelper.putOrRemove(editor, "report_user_profile", this.reportUserProfile, null);
        editor.putString("feed_actions", this.feedActions);
        // The message id cache is stored as one string and reloaded with load in loadSettings.
        editor.putString("notify_message_ids", this.messageIdStore.serialize());
        editor.putLong("first_local_activate_time", this.firstLocalActivateTime);
        editor.putInt("allow_settings_notify_enable", GlobalConfig.allowSettingsNotifyEnable);
        editor.putString("internal_language", com.ss.android.utils.app.LocaleManager.getInstance().getLanguage());
        editor.putLong("app_active_count", this.appActiveCount);
        editor.putLong("current_version_active_count", this.currentVersionActiveCount);
        editor.putLong("app_register_time", this.appRegisterTime);
        PrefsHelper.putOrRemove(editor, "show_feedback_alert", this.showFeedbackAlert, false);
        editor.putInt("font_size_pref", this.fontSize);
        PrefsHelper.putOrRemove(editor, "article_expire_seconds", this.articleExpireSeconds, 600);
        PrefsHelper.putOrRemove(editor, "disable_article_info_layer", this.disableArticleInfoLayer, false);
        PrefsHelper.putOrRemove(editor, "article_host_list", this.articleHostList, "");
        PrefsHelper.putOrRemove(editor, "article_content_host_list", this.articleContentHostList, "");
        PrefsHelper.putOrRemove(editor, "category_tip_interval", this.categoryTipInterval, 300);
        PrefsHelper.putOrRemove(editor, "category_force_stream_interval", this.categoryForceStreamInterval, 0);
        PrefsHelper.putOrRemove(editor, "last_read_refresh", this.lastReadRefresh, 1);
        PrefsHelper.putOrRemove(editor, "repost_input_hint", this.repostInputHint, "");
        PrefsHelper.putOrRemove(editor, "use_ok_http", GlobalConfig.useOkHttp, 0);
        PrefsHelper.putOrRemove(editor, "detail_report_type", this.detailReportType, -1);
        PrefsHelper.putOrRemove(editor, "detail_report_text", this.detailReportText, "");
        PrefsHelper.putOrRemove(editor, "lazy_load_policy", this.lazyLoadPolicy, 1);
        editor.putInt("show_introduction_count", this.introductionCount);
        PrefsHelper.putOrRemove(editor, "allow_permanent_notify", this.allowPermanentNotify, 0);
        PrefsHelper.putOrRemove(editor, "permanent_notify_enable", this.permanentNotifyEnable, false);
        PrefsHelper.putOrRemove(editor, "permanent_notify_mobile_refresh_interval", this.permanentNotifyMobileRefreshInterval, 3600);
        PrefsHelper.putOrRemove(editor, "permanent_notify_wifi_refresh_interval", this.permanentNotifyWifiRefreshInterval, 1200);
        PrefsHelper.putOrRemove(editor, "permanent_notify_replace_interval", this.permanentNotifyReplaceInterval, 6);
        PrefsHelper.putOrRemove(editor, "permanent_notify_refresh_count", this.permanentNotifyRefreshCount, 5);
        PrefsHelper.putOrRemove(editor, "show_translucent_percent", this.translucentPercent, 80);
        editor.putBoolean("show_smart_view_switch", this.showSmartViewSwitch);
        editor.putString("instant_view_text", this.instantViewText);
        editor.putString("instant_view_guide_text", this.instantViewGuideText);
        editor.putString("instant_view_switch_text", this.instantViewSwitchText);
        PrefsHelper.putOrRemove(editor, "instant_view_check_box_count", this.instantViewCheckBoxCount, 0);
        PrefsHelper.putOrRemove(editor, "instant_view_check_box_cancel_max_count", this.instantViewCheckBoxCancelMaxCount, 100);
        editor.putString("instant_view_check_box_text", this.instantViewCheckBoxText);
        PrefsHelper.putOrRemove(editor, "float_instant_view_guide_text", this.floatInstantViewGuideText, "");
        PrefsHelper.putOrRemove(editor, "article_detail_titlebar_style", this.articleDetailTitlebarStyle, 1);
        PrefsHelper.putOrRemove(editor, "is_sys_locale_upload", this.isSysLocaleUpload, true);
        PrefsHelper.putOrRemove(editor, "is_locale_request_gps", this.isLocaleRequestGps, false);
        PrefsHelper.putOrRemove(editor, "lbs_sync_interval", this.lbsSyncInterval, 300);
        PrefsHelper.putOrRemove(editor, "lbs_alert_interval", this.lbsAlertInterval, 7200);
        PrefsHelper.putOrRemove(editor, "lbs_locate_interval", this.lbsLocateInterval, 600);
        PrefsHelper.putOrRemove(editor, "article_comment_max_text_length", this.articleCommentMaxTextLength, 2000);
        PrefsHelper.putOrRemove(editor, "article_comment_too_long_tips", this.articleCommentTooLongTips, "");
        PrefsHelper.putOrRemove(editor, "key_category_edit_dot_visible", this.categoryEditDotVisible, true);
        PrefsHelper.putOrRemove(editor, "key_last_category_edit_dot_time", this.lastCategoryEditDotTime, 0L);
        PrefsHelper.putOrRemove(editor, "key_category_edit_tip_visible", this.categoryEditTipVisible, true);
        PrefsHelper.putOrRemove(editor, "upload_gcm_token_interval", this.gcmTokenUploadInterval, 86400L);
        PrefsHelper.putOrRemove(editor, "fetch_deeplink", this.fetchDeeplink, true);
        PrefsHelper.putOrRemove(editor, "fetch_firebase_dynamic_link", this.fetchFirebaseDynamicLink, true);
        PrefsHelper.putOrRemove(editor, "comment_login_style", this.commentLoginStyle, 1);
        editor.putString("comment_login_label", this.commentLoginLabel);
        PrefsHelper.putOrRemove(editor, "active_count", this.activeCount, 0L);
        PrefsHelper.putOrRemove(editor, "style", this.loginPopupStyle, "page");
        editor.putString("alert_label", this.alertLabel);
        PrefsHelper.putOrRemove(editor, "push_popup_enabled", this.pushPopupEnabled, true);
        PrefsHelper.putOrRemove(editor, "gif_autoplay_settings", this.gifAutoplaySettings, false);
        PrefsHelper.putOrRemove(editor, "gif_click_to_detail", this.gifClickToDetail, 1);
        PrefsHelper.putOrRemove(editor, "gif_autoplay_user_pref", this.gifAutoplayUserPref, -1);
        PrefsHelper.putOrRemove(editor, "gif_autoplay_default_pref", this.gifAutoplayDefaultPref, 1);
        PrefsHelper.putOrRemove(editor, "gif_autoplay_feed_default_pref", this.gifAutoplayFeedDefaultPref, 1);
        PrefsHelper.putOrRemove(editor, "video_autoplay_user_pref", this.videoAutoplayUserPref, -1);
        PrefsHelper.putOrRemove(editor, "video_autoplay_default_pref", this.videoAutoplayDefaultPref, 2);
        PrefsHelper.putOrRemove(editor, "video_cache_switch", this.videoCacheSwitch, true);
        editor.putInt("video_cache_max_size", this.videoCacheMaxSize);
        PrefsHelper.putOrRemove(editor, "video_cache_max_size_4g", this.videoCacheMaxSize4g, 524288);
        editor.putString("me", this.meBadgeStyle);
        PrefsHelper.putOrRemove(editor, "me", this.meBadgeStyle, ".");
        PrefsHelper.putOrRemove(editor, "tab_badge_style_subscribe", this.subscribeBadgeStyle, ".");
        PrefsHelper.putOrRemove(editor, "tab_badge_style_gif", this.gifBadgeStyle, "");
        PrefsHelper.putOrRemove(editor, "tab_badge_style_local", this.localBadgeStyle, "");
        PrefsHelper.putOrRemove(editor, "tab_badge_style_funny", this.funnyBadgeStyle, "");
        PrefsHelper.putOrRemove(editor, "tab_badge_style_stories", this.storiesBadgeStyle, "");
        PrefsHelper.putOrRemove(editor, "search_button_version", this.searchButtonVersion, this.getDefaultSearchButtonVersion());
        PrefsHelper.putOrRemove(editor, "enable_search_suggestion", this.enableSearchSuggestion, 0);
        PrefsHelper.putOrRemove(editor, "discovery_icon_style", this.discoveryIconStyle, "");
        PrefsHelper.putOrRemove(editor, "notification_detail_mode", this.notificationDetailMode, 0);
        PrefsHelper.putOrRemove(editor, "enable_search_trending", this.enableSearchTrending, 0);
        PrefsHelper.putOrRemove(editor, "follow_in_metab", this.followInMetab, -1);
        PrefsHelper.putOrRemove(editor, "did_click_video_tab", this.didClickVideoTab, false);
        PrefsHelper.putOrRemove(editor, "did_show_video_tab_tip", this.didShowVideoTabTip, false);
        PrefsHelper.putOrRemove(editor, "video_tab_tips_duration", this.videoTabTipsDuration, 5.0F);
        PrefsHelper.putOrRemove(editor, "video_tab_tips_switch", this.videoTabTipsSwitch, false);
        PrefsHelper.putOrRemove(editor, "video_tab_tips_text", this.videoTabTipsText, "");
        PrefsHelper.putOrRemove(editor, "pull_to_refresh_guide_enable", this.pullToRefreshGuideEnable, true);
        PrefsHelper.putOrRemove(editor, "pull_to_refresh_guide_animation_repeat_times", this.pullToRefreshGuideAnimationRepeatTimes, 2);
        PrefsHelper.putOrRemove(editor, "pull_to_refresh_guide_launch_times", this.pullToRefreshGuideLaunchTimes, 2);
        PrefsHelper.putOrRemove(editor, "pull_to_refresh_guide_style", this.pullToRefreshGuideStyle, 1);
        editor.putBoolean("did_show_pull_to_refresh_guide", this.didShowPullToRefreshGuide);
        PrefsHelper.putOrRemove(editor, "use_ijk_mediaplayer", this.useIjkMediaplayer, false);
        editor.putLong("key_server_time_diff", this.serverTimeDiff);
        PrefsHelper.putOrRemove(editor, "flag_switch_http", this.flagSwitchHttp, false);
        // cachedPrefs and sessionPrefs write through the context, not through this editor, so
        // their values don't wait for the apply below.
        this.cachedPrefs.save(this.context);
        this.sessionPrefs.save(this.context);
        PrefsHelper.putOrRemove(editor, "update_metab_badge_interval_forsp", this.badgeUpdateInterval, 1800L);
        PrefsHelper.putOrRemove(editor, "list_display_time_enabled", this.listDisplayTimeEnabled, false);
        PrefsHelper.putOrRemove(editor, "use_appsetting_model", this.useAppSettingModel, false);
        PrefsHelper.putOrRemove(editor, "enable_net_channel_select", this.enableNetChannelSelect, false);
        PrefsHelper.putOrRemove(editor, "video_render_view_type", this.videoRenderViewType, false);
        PrefsHelper.putOrRemove(editor, "use_async_mediaplayer", this.useAsyncMediaPlayer, true);
        PrefsHelper.putOrRemove(editor, "bottom_tab_refresh_tip_enable", this.bottomTabRefreshTipEnable, false);
        PrefsHelper.putOrRemove(editor, "bottom_tab_refresh_tip_load_more_times", this.bottomTabRefreshTipLoadMoreTimes, 3);
        PrefsHelper.putOrRemove(editor, "bottom_tab_refresh_tip_duration", this.bottomTabRefreshTipDuration, 15.0F);
        PrefsHelper.putOrRemove(editor, "preload_channel", this.preloadChannel, 0);
        PrefsHelper.putOrRemove(editor, "default_show_video_tab", this.defaultShowVideoTab, 0);
        PrefsHelper.putOrRemove(editor, "refresh_hint_animation", this.refreshHintAnimation, "");
        PrefsHelper.putOrRemove(editor, "max_guide_count", this.guideCountLimit, 1);
        PrefsHelper.putOrRemove(editor, "hide_video_titlebar_delay", this.hideVideoTitlebarDelay, 0L);
        PrefsHelper.putOrRemove(editor, "enable_amplitude", this.enableAmplitude, true);
        PrefsHelper.putOrRemove(editor, "upload_leech_error_detail_probability", this.uploadLeechErrorProbability, 10);
        PrefsHelper.putOrRemove(editor, "video_time_expires", this.videoTimeExpires, 3600);
        PrefsHelper.putOrRemove(editor, "use_mediaplayer_type", this.useMediaPlayerType, 2);
        PrefsHelper.putOrRemove(editor, "show_video_volumn_icon", this.showVideoVolumeIcon, true);
        PrefsHelper.putOrRemove(editor, "show_comment_for_list_video", this.showCommentForListVideo, true);
        PrefsHelper.putOrRemove(editor, "show_undig_for_list_video", this.showUndigForListVideo, true);
        PrefsHelper.putOrRemove(editor, "show_video_share_count", this.showVideoShareCount, true);
        PrefsHelper.putOrRemove(editor, "4g_video_cache_switch", this.fourGVideoCacheSwitch, false);
        PrefsHelper.putOrRemove(editor, "video_scale_enable", this.videoScaleEnable, false);
        PrefsHelper.putOrRemove(editor, "sync_adapter_interval", this.syncAdapterInterval,
                JobModel.DEFAULT_SYNC_WAKE_UP_INTERVAL);
        PrefsHelper.putOrRemove(editor, "video_channel_v410_type", this.videoChannelV410Type, false);
        PrefsHelper.putOrRemove(editor, "double_video_v410_style", this.doubleVideoV410Style, 7);
        PrefsHelper.putOrRemove(editor, "video_ending_view_style", this.videoEndingViewStyle, true);
        PrefsHelper.putOrRemove(editor, "enable_video_swipe", this.enableVideoSwipe, 0);
        PrefsHelper.putOrRemove(editor, "thumbnail_show_style", this.thumbnailShowStyle, 0);
        PrefsHelper.putOrRemove(editor, "enable_430_like_anim", this.enable430LikeAnim, true);
        PrefsHelper.putOrRemove(editor, "enable_misc_v3_policy", this.enableMiscV3Policy, 1);
        // The double-tap tip values live on the DoubleTapTipManager singleton; applySettings and
        // loadSettings read and write the same three fields.
        editor.putBoolean("enable_double_tap_like", DoubleTapTipManager.getInstance().triggeredFlag);
        editor.putInt("double_tap_tip_max_show_times", DoubleTapTipManager.getInstance().maxShowTimes);
        editor.putInt("double_tap_tip_duration", DoubleTapTipManager.getInstance().delayMillis);
        PrefsHelper.putOrRemove(editor, "detail_post_video_ad_show_count", this.detailPostVideoAdShowCount, 1);
        PrefsHelper.putOrRemove(editor, "show_comment_list_head_entry", this.showCommentListHeadEntry, false);
        PrefsHelper.putOrRemove(editor, "show_live_video_local_switch", this.showLiveVideoLocalSwitch, true);
        PrefsHelper.putOrRemove(editor, "show_double_list_swipe_guide_second", this.showDoubleListSwipeGuideSecond, true);
        PrefsHelper.putOrRemove(editor, "show_live_video_max_times", this.showLiveVideoMaxTimes, 3);
        PrefsHelper.putOrRemove(editor, "use_440_comment_style", this.use440CommentStyle, false);
        PrefsHelper.putOrRemove(editor, "relaese_preload_when_play", this.relaesePreloadWhenPlay, false);
        PrefsHelper.putOrRemove(editor, "show_live_video_intro_v460", this.showLiveVideoIntro, true);
        PrefsHelper.putOrRemove(editor, "show_double_list_swipe_guide", this.showDoubleListSwipeGuide, true);
        PrefsHelper.putOrRemove(editor, "video_list_title_robot", this.videoListTitleRobot, false);
        PrefsHelper.putOrRemove(editor, "enable_double_list_horizontal", this.enableDoubleListHorizontal, false);
        PrefsHelper.putOrRemove(editor, "video_cache_size_bitrate_config", this.videoCacheSizeBitrateConfig, "");
        PrefsHelper.putOrRemove(editor, "video_rate_config", this.videoRateConfig, "");
        PrefsHelper.putOrRemove(editor, "gallery_detail_style", this.gallerySettingStyle, 0);
        // The server prefs, screen options, Q&A settings and the startup helpers save before the
        // final apply, so everything put into the editor is committed together.
        this.serverPrefs.save(this.context);
        this.saveScreenSettings(editor);
        this.wendaSettings.save(editor);
        com.ss.android.application.app.core.init.StartupManager.getInstance().save();
        com.ss.android.application.app.core.init.DataInjector.getInstance().save();
        PrefsHelper.apply(editor);
    }

    /**
     * Listeners hear of the pause first. The foreground time added is whole seconds since the
     * matching resume: resumed at 10000 ms and paused at 25500 ms adds 15. A pause of some other
     * activity adds 5, and a non-positive difference adds 2.
     */
    @Override
    public void onActivityPaused(final Activity activity) {
        for (com.ss.android.application.app.core.lifecycle.ActivityLifecycleListener listener : this.activityListeners) {
            if (listener != null) {
                listener.onActivityPause(activity);
            }
        }
        AppEventsLogger.deactivateApp(activity);
        long ts = System.currentTimeMillis();
        Activity resumedActivity;
        if (this.currentActivity != null) {
            resumedActivity = this.currentActivity.get();
        } else {
            resumedActivity = null;
        }
        long timeDiff = 5L;
        if (resumedActivity != null && resumedActivity == activity) {
            timeDiff = (ts - this.activityResumeTime) / 1000L;
            if (timeDiff <= 0L) {
                timeDiff = 2L;
            }
        }
        this.foregroundCount += timeDiff;
        this.sessionCount += timeDiff;
        // onActivityResumed compares the next resume time with this one to decide whether a new
        // session starts.
        this.lastPauseTime = ts;
        // clear() empties the shared reference itself, so getCurrentActivity returns null until
        // the next resume or start.
        if (this.currentActivity != null) {
            this.currentActivity.clear();
        }
        // The save runs off the main thread. The flag is lowered before saveData, so a change made
        // while saving raises it again for the next pause.
        ThreadPoolUtils.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                AppData.this.alertManager.onActivityPaused(activity);
                if (AppData.this.settingsDirty) {
                    AppData.this.settingsDirty = false;
                    AppData.this.saveData(activity);
                }
            }
        });
    }

    /**
     * Lifecycle listeners are called even for activities the filter ignores; everything after the
     * filter check is skipped for those.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        for (com.ss.android.application.app.core.lifecycle.ActivityLifecycleListener listener : this.activityListeners) {
            if (listener != null) {
                listener.onActivityResume(activity);
            }
        }
        if (com.ss.android.activity.filter.ActivityFilterManager.getInstance().getFilter().shouldIgnore(activity)) {
            return;
        }
        Context context;
        // Reading an extra forces the intent's extras to be unpacked. If that throws, as with
        // missing extras or an extra that can't be unparcelled, the application context is handed
        // to the Facebook logger instead of the activity.
        try {
            activity.getIntent().getExtras().getString("Check BadParcelableException");
            context = activity;
        } catch (Exception e) {
            context = activity.getApplicationContext();
        }
        try {
            AppEventsLogger.activateApp(context);
        } catch (Exception e) {
        }
        long ts = System.currentTimeMillis();
        this.currentActivity = new WeakReference<>(activity);
        this.activityResumeTime = ts;
        // More than 180000 ms (three minutes) since the last pause starts a new session:
        // sessionCount restarts and both active counters grow. A counter at Long.MAX_VALUE drops
        // to half of it instead of wrapping to a negative value, and the change is marked for
        // saving.
        if (ts - this.lastPauseTime > 180000L) {
            this.sessionCount = 0L;
            this.appActiveCount = this.appActiveCount == Long.MAX_VALUE ? 4611686018427387903L : this.appActiveCount + 1L;
            this.currentVersionActiveCount = this.currentVersionActiveCount != Long.MAX_VALUE
                    ? this.currentVersionActiveCount + 1L : 4611686018427387903L;
            this.settingsDirty = true;
        }
        // A splash screen gets the pending status bar style only when it will go on with the
        // launch; any other activity always gets it.
        boolean isSplash = activity instanceof BaseSplashActivity;
        if (isSplash) {
            if (((BaseSplashActivity) activity).shouldContinueLaunch()) {
                Logger.debug("AppData", "try start supervisor");
                this.applyPendingStyle(activity);
            }
        } else {
            this.applyPendingStyle(activity);
        }
        // A splash screen that stops the launch ends here, before any per-launch work.
        if (isSplash && !((BaseSplashActivity) activity).shouldContinueLaunch()) {
            return;
        }
        // Every resume of an ordinary activity runs onAppLaunched; the work in it throttles or
        // guards itself.
        if (!this.isSplashOrInitActivity(activity)) {
            this.onAppLaunched(activity);
        }
    }

    /**
     * Starts the push service and hands it the current session data once. The flag is only set
     * when a push service exists, so without one later calls try again.
     */
    private void initEventSender() {
        if (this.notifyChannelCreated) {
            return;
        }
        if (this.pushService != null) {
            this.pushService.start();
            this.pushService.update(EventTracker.getSessionData());
            this.notifyChannelCreated = true;
        }
    }

    private boolean isSplashOrInitActivity(Activity activity) {
        return activity instanceof BaseSplashActivity
                || com.ss.android.application.app.mainpage.init.InitChecker.isInitActivity(activity);
    }

    /**
     * Records boot completion, then stops in a background process. Ads refresh only in the main
     * process with a network. Everything else runs in one background task in a fixed order:
     * alerts, account check, subscriptions, settings fetch, location, token upload, AppLog config,
     * launch tracking and the settings upload.
     */
    public void onAppLaunched(final Activity activity) {
        com.ss.android.article.pagenewark.stats.InitTaskRegistry.getInstance().mark("bootFinished");
        this.markBootFinished();
        if (com.ss.android.framework.config.ProcessCheck.isBackgroundProcess()) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(activity) && com.ss.android.framework.config.ProcessCheck.isMainProcess()) {
            this.refreshAdsIfDue();
        }
        if (!this.notifyChannelCreated) {
            ThreadPoolUtils.getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    AppData.this.initEventSender();
                }
            });
        }
        ThreadPoolUtils.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                AppData.this.alertManager.onActivityResumed(activity);
                AccountManager2.getInstance().checkAndRefresh(activity);
                com.ss.android.framework.env.AppStatus.onActivityResumed(activity);
                com.ss.android.application.article.subscribe.SubscribeManager.getInstance().refresh(false);
                AppData.this.tryFetchSettings(activity);
                com.ss.android.framework.location.LocationUploader.getInstance(activity).start();
                // Delay 101 and no reset are this caller's token-upload arguments; uploadGcmToken
                // ignores the call while an upload is running.
                AppData.this.uploadGcmToken(activity, false, 101);
                AppLog.getInstance(AppData.this.context).refreshConfig(false);
                com.ss.android.application.app.launch.LaunchTracker.onLaunch(activity);
                AppData.this.trySendSettings();
                if (activity instanceof MainPageActivity) {
                    com.ss.android.framework.location.LocaleConfigManager.getInstance(activity).sync();
                }
                AppData.this.onBootComplete();
            }
        });
    }

    /**
     * Runs the ad preload at most once every 600000 ms (ten minutes). lastCheckTime starts at 0,
     * so the first call always runs it.
     */
    private void refreshAdsIfDue() {
        if (System.currentTimeMillis() - this.lastCheckTime > 600000L) {
            com.ss.android.application.article.ad.config.AdLoader.getInstance(this.context).preloadTimedAds();
            com.ss.android.application.article.adsymphony.manager.SymphonyAdManager.getInstance(this.context).ensureInitialized();
            this.lastCheckTime = System.currentTimeMillis();
        }
    }

    public void onAppQuit() {
        this.alertManager.onAppQuit();
        this.onStopCleanup();
    }

    /**
     * The refresh time and state listeners are handled on the calling thread; the account
     * comparison, cache clearing and category reload run on a pool thread.
     */
    @Override
    public void onAccountRefresh(boolean login, int type) {
        lastRefreshTime = System.currentTimeMillis();
        this.notifyStateListeners(false, type);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The state from before this refresh is kept so the category list can be reloaded
                // only when the login state flipped; switching between two logged-in accounts
                // leaves the list alone.
                boolean loggedIn = AppData.this.loggedIn;
                AccountManager2 accountManager = AccountManager2.getInstance();
                AppData.this.loggedIn = accountManager.isLoggedIn();
                // Called before the category refresh, so that stored data of the previous account
                // is gone before any new request. The in-memory caches are cleared on the main
                // thread, where they are used.
                if (AppData.this.checkAccountChanged()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AppData.this.resetCategoryTimestamps();
                            AppData.this.clearArticleCache();
                        }
                    });
                    // The database cache and stored feedback are cleared on the pool thread right
                    // away, while the in-memory caches wait for the main thread.
                    ArticleCache.getInstance(AppData.this.context).clearAll();
                    com.ss.android.application.app.feedback.FeedBackManager.getInstance().clearData(AppData.this.context);
                }
                com.ss.android.application.article.category.CategoryManager categoryManager =
                        com.ss.android.application.article.category.CategoryManager.getInstance(AppData.this.context);
                if (loggedIn != AppData.this.loggedIn) {
                    categoryManager.refresh();
                }
                // The AppLog config and the event tracker refresh after every account refresh,
                // changed or not.
                AppLog.getInstance(AppData.this.context).refreshConfig(true);
                EventTracker.refresh("account_refresh");
            }
        });
    }

    /**
     * Reports a different account and moves the baseline to it. Logged in as 42 after -1 gives
     * true and stores 42; logging out after 42 gives true and stores -1; staying logged out after
     * -1 gives false.
     */
    private boolean checkAccountChanged() {
        AccountManager2 accountManager = AccountManager2.getInstance();
        if (accountManager.isLoggedIn()) {
            if (this.lastUserId != accountManager.getUserId()) {
                this.lastUserId = accountManager.getUserId();
                return true;
            }
        } else if (this.lastUserId > 0L) {
            this.lastUserId = -1L;
            return true;
        }
        return false;
    }

    /**
     * Feed types 1 and 3 get a key per category, for example type 1 with "news" gives
     * "_recent_news"; the other known types share one key across categories. Unknown types, such
     * as 6 or 11, return null, which makes saving, reading and removing a no-op.
     */
    private static String getDetailKey(int feedType, String categoryId) {
        switch (feedType) {
            case 1:
                return "_recent_" + categoryId;
            case 2:
                return "_favor_";
            case 3:
                return "_related_" + categoryId;
            case 4:
                return "_subscribe_";
            case 5:
                return "_my_posts_";
            case 7:
                return "_comment_detail_";
            case 8:
                return "_history_";
            case 9:
                return "_liked";
            case 10:
                return "_profile_";
            case 12:
                return "_tpoint_";
            case 13:
                return "_short_video_topic_";
            case 14:
                return "_topic_detail_";
            case 15:
                return "_buzz_content_detail_";
            default:
                return null;
        }
    }

    public void saveFeedState(FeedState state, int feedType, String categoryId) {
        this.saveFeedState(state, feedType, categoryId, null);
    }

    /**
     * Stores a new FeedState built from the given one, so later changes to the caller's object
     * don't reach the stored one. A non-empty refresh overrides its refreshSource; a null state is
     * stored as null under the key.
     */
    public void saveFeedState(FeedState state, int feedType, String categoryId, String refresh) {
        String detailKey = getDetailKey(feedType, categoryId);
        if (detailKey == null) {
            return;
        }
        if (state != null) {
            FeedState newState = new FeedState(state);
            if (!TextUtils.isEmpty(refresh)) {
                newState.refreshSource = refresh;
            }
            state = newState;
        }
        this.feedCacheMap.put(detailKey, state);
    }

    /**
     * Never returns null for a known feed type: a new state is built from the stored one, or an
     * empty one when nothing is stored. Only feed types 1 and 13 keep restorable; it is forced off
     * for every other type.
     */
    public FeedState getFeedState(int feedType, String categoryId) {
        String detailKey = getDetailKey(feedType, categoryId);
        if (detailKey == null) {
            return null;
        }
        FeedState state = this.feedCacheMap.get(detailKey);
        FeedState newState;
        if (state != null) {
            newState = new FeedState(state);
        } else {
            newState = new FeedState();
        }
        if (feedType != 1 && feedType != 13) {
            newState.restorable = false;
        }
        return newState;
    }

    /**
     * A list hands its cells and scroll position to the detail page through saveFeedState; once
     * the list came back and took (or left) that state, the position is spent: the stored states
     * keep their cells as the lists' memory cache, with no position to restore.
     */
    public void consumeFeedStateChange() {
        // Setting the offset to -1 on every stored state keeps their cells but drops the scroll
        // positions; null entries are skipped.
        for (FeedState state : this.feedCacheMap.values()) {
            if (state != null) {
                state.offset = -1;
            }
        }
    }

    public void removeFeedState(int feedType, String categoryId) {
        String detailKey = getDetailKey(feedType, categoryId);
        if (detailKey == null) {
            return;
        }
        this.feedCacheMap.remove(detailKey);
    }

    /**
     * Unforced, it adds only the keys that changed since the last upload and nothing when none
     * did; forced, it adds all four. night_mode is always sent as 0.
     */
    protected void collectSettings(boolean force) {
        if (!force && (this.settingsKeys == null || this.settingsKeys.isEmpty())) {
            return;
        }
        if (force || this.settingsKeys.contains("night_mode")) {
            this.addSettingItem("night_mode", 0);
        }
        if (force || this.settingsKeys.contains("apn_notify")) {
            this.addSettingItem("apn_notify", PushNotifyStatusController.getNotifyEnableVarValue() ? 1 : 0);
        }
        if (force || this.settingsKeys.contains("font_size")) {
            this.addSettingItem("font_size", this.fontSize);
        }
        if (force || this.settingsKeys.contains("permanent")) {
            this.addSettingItem("permanent", this.permanentNotifyEnable ? 1 : 0);
        }
    }

    /**
     * Runs only on the response in which the defaults were first loaded. The stored font size is
     * reread, and the server value, from 1 to 3, is used only when the user never chose one:
     * stored 0 and server 2 gives size 2 and true, stored 1 and server 3 keeps 1 and returns
     * false.
     */
    protected boolean applyFontSizeSetting(JSONObject data, boolean splashReuseLocal) {
        boolean result = false;
        if (!splashReuseLocal) {
            return false;
        }
        int fontSize = this.getOptInt(data, "font_size");
        this.fontSize = this.getAppPrefs(this.context).getInt("font_size_pref", 0);
        if (this.fontSize == 0 && fontSize > 0 && fontSize <= 3) {
            this.fontSize = fontSize;
            result = true;
        }
        if (this.fontSize > 0) {
            EventBus.getDefault().post(new com.ss.android.application.app.mine.MineState(1));
        }
        return result;
    }

    /**
     * The parsed AppSettings go to each module in turn; an exception stops the rest of that list
     * but not the key-by-key merge below. Each key is compared with the current value and replaced
     * when different, and the return value tells whether anything must be saved.
     */
    protected boolean applySettings(JSONObject data) {
        try {
            AppSettings appSettings = AppSettings.parse(data);
            com.ss.android.application.app.core.init.StartupManager.getInstance().applySettings(appSettings);
            com.ss.android.application.app.guide.GuideModel.getInstance().applyConfig(appSettings);
            com.ss.android.application.app.settings.FeatureSettings.getInstance().applySettings(appSettings);
            PushSettingHelper.fromAppSetting(appSettings);
            com.ss.android.framework.retrofit.RetrofitConfig.getInstance().applySettings(appSettings);
            com.ss.android.framework.event.EventConfigHelper.getInstance().applySettings(appSettings);
            com.ss.android.application.app.settings.UiSettings.getInstance().applySettings(appSettings);
            com.ss.android.application.app.settings.DisplaySettings.getInstance().applySettings(appSettings);
            com.ss.android.application.article.ad.config.AdLoader.getInstance(this.context).loadFromAppSettings(appSettings);
            com.ss.android.application.article.ad.config.AdManager.getInstance().saveSettings(appSettings);
            this.imageLoader.settingsConsumer().onSettingsUpdate(appSettings);
            com.ss.android.application.module.video.VideoSettings.getInstance().applySettings(appSettings);
            com.ss.android.application.module.ModuleSettings.getInstance().applySettings(appSettings);
            com.ss.android.application.app.settings.AccountSettings.getInstance().applySettings(appSettings);
            com.ss.android.application.app.nativeprofile.NativeProfilePrefModel.getInstance().saveProfileSettings(appSettings);
            com.ss.android.application.article.share.base.ShareSettings.getInstance().saveAppSettings(appSettings);
            com.ss.android.application.ugc.UgcPrefs.getInstance().applyConfig(appSettings);
            com.ss.android.application.ugc.guide.UgcGuideModel.getInstance().saveGuideSettings(appSettings);
            com.bytedance.common.antifraud.BDAntiFraud.getInstance(AbsApplication.getInstance())
                    .setConfig(data.optJSONObject("antifraud"));
            com.ss.android.application.app.mine.tpoints.model.TPointModel.getInstance().fromAppSetting(appSettings);
            com.ss.android.application.app.browser.gecko.GeckoModel.getInstance().applySettings(appSettings);
            com.ss.android.application.app.settings.ExperimentSettings.getInstance().applySettings(appSettings);
            com.ss.android.application.app.lockscreen.settings.LockScreenSettings.getInstance().applySettings(appSettings);
            com.ss.android.application.app.lockscreen.SdkInitializer.syncSettings();
            com.ss.android.application.community.CommunityConfig.INSTANCE.saveSettings(appSettings);
            this.applyBuzzSettings(appSettings);
            this.applyGlideSettings(appSettings);
        } catch (Exception e) {
            com.ss.android.framework.statistic.ExceptionReporter.report(e);
        }
        boolean needSaveSettings = false;
        // One-slot array through which parseArrayOrDefault and parseObjectOrDefault report a
        // change; each call resets it first, so it can be reused.
        boolean[] outParam = new boolean[1];
        // getOptInt gives -1 for a missing key, so requiring a value above 0 leaves these counts
        // alone when the server sends nothing.
        int maxNotifyCount = this.getOptInt(data, "max_notify_count");
        if (maxNotifyCount > 0 && maxNotifyCount != this.maxNotifyCount) {
            this.maxNotifyCount = maxNotifyCount;
            needSaveSettings = true;
        }
        int notifyFreshPeriod = this.getOptInt(data, "notify_fresh_period");
        if (notifyFreshPeriod > 0 && notifyFreshPeriod != this.notifyFreshPeriod) {
            this.notifyFreshPeriod = notifyFreshPeriod;
            needSaveSettings = true;
        }
        // A missing key (-1) changes nothing; 0 turns the alert switch off and any positive value
        // turns it on.
        int closeActivePushInt = this.getOptInt(data, "close_active_push_alert");
        boolean closeActivePush = closeActivePushInt > 0;
        if (closeActivePushInt >= 0 && closeActivePush != this.closeActivePushAlert) {
            this.closeActivePushAlert = closeActivePush;
            needSaveSettings = true;
        }
        long gcmTokenUploadInterval = this.getOptLong(data, "upload_gcm_token_interval");
        if (gcmTokenUploadInterval >= 0L && gcmTokenUploadInterval != this.gcmTokenUploadInterval) {
            this.gcmTokenUploadInterval = Math.max(86400L, gcmTokenUploadInterval);
            needSaveSettings = true;
        }
        // With optLong or optInt and a fixed default, a key missing from the response resets the
        // field to that default; the keys read with the current value as default, like
        // enable_amplitude below, keep it instead.
        long hideVideoTitlebarDelay = data.optLong("hide_video_titlebar_delay", 0L);
        if (hideVideoTitlebarDelay != this.hideVideoTitlebarDelay) {
            this.hideVideoTitlebarDelay = hideVideoTitlebarDelay;
            needSaveSettings = true;
        }
        long syncAdapterInterval = data.optLong("sync_adapter_interval", JobModel.DEFAULT_SYNC_WAKE_UP_INTERVAL);
        if (syncAdapterInterval != this.syncAdapterInterval) {
            this.syncAdapterInterval = syncAdapterInterval;
            needSaveSettings = true;
        }
        // The array's text is compared with the stored text; a missing array counts as "" and
        // empties the list. The list is cleared before the new entries go in, so no old URL
        // remains.
        try {
            JSONArray arr = data.optJSONArray("intercept_urls");
            String str = "";
            if (arr != null) {
                str = arr.toString();
            }
            if (!str.equals(this.interceptUrls)) {
                try {
                    this.interceptUrlList.clear();
                    this.interceptUrls = str;
                    this.addNonEmptyStrings(arr, this.interceptUrlList);
                } catch (Exception e) {
                }
                needSaveSettings = true;
            }
        } catch (Exception e) {
        }
        boolean videoEndingViewStyle = data.optBoolean("video_ending_view_style", true);
        if (videoEndingViewStyle != this.videoEndingViewStyle) {
            this.videoEndingViewStyle = videoEndingViewStyle;
            needSaveSettings = true;
        }
        boolean showDoubleListSwipeGuide = data.optBoolean("show_double_list_swipe_guide", false);
        if (showDoubleListSwipeGuide != this.showDoubleListSwipeGuide) {
            this.showDoubleListSwipeGuide = showDoubleListSwipeGuide;
            needSaveSettings = true;
        }
        boolean showVideoShareCount = data.optBoolean("show_video_share_count", true);
        if (showVideoShareCount != this.showVideoShareCount) {
            this.showVideoShareCount = showVideoShareCount;
            needSaveSettings = true;
        }
        boolean showCommentForListVideo = data.optBoolean("show_comment_for_list_video", true);
        if (showCommentForListVideo != this.showCommentForListVideo) {
            this.showCommentForListVideo = showCommentForListVideo;
            needSaveSettings = true;
        }
        boolean videoListTitleRobot = data.optBoolean("video_list_title_robot", false);
        if (videoListTitleRobot != this.videoListTitleRobot) {
            this.videoListTitleRobot = videoListTitleRobot;
            needSaveSettings = true;
        }
        boolean relaesePreloadWhenPlay = data.optBoolean("relaese_preload_when_play", false);
        if (relaesePreloadWhenPlay != this.relaesePreloadWhenPlay) {
            this.relaesePreloadWhenPlay = relaesePreloadWhenPlay;
            needSaveSettings = true;
        }
        boolean showUndigForListVideo = data.optBoolean("show_undig_for_list_video", true);
        if (showUndigForListVideo != this.showUndigForListVideo) {
            this.showUndigForListVideo = showUndigForListVideo;
            needSaveSettings = true;
        }
        boolean videoChannelV410Type = data.optBoolean("video_channel_v410_type", false);
        if (videoChannelV410Type != this.videoChannelV410Type) {
            this.videoChannelV410Type = videoChannelV410Type;
            needSaveSettings = true;
        }
        boolean enableDoubleListHorizontal = data.optBoolean("enable_double_list_horizontal", false);
        if (enableDoubleListHorizontal != this.enableDoubleListHorizontal) {
            this.enableDoubleListHorizontal = enableDoubleListHorizontal;
            needSaveSettings = true;
        }
        boolean fourGVideoCacheSwitch = data.optBoolean("4g_video_cache_switch", false);
        if (fourGVideoCacheSwitch != this.fourGVideoCacheSwitch) {
            this.fourGVideoCacheSwitch = fourGVideoCacheSwitch;
            needSaveSettings = true;
        }
        boolean useAsyncMediaPlayer = data.optBoolean("use_async_mediaplayer", true);
        if (useAsyncMediaPlayer != this.useAsyncMediaPlayer) {
            this.useAsyncMediaPlayer = useAsyncMediaPlayer;
            needSaveSettings = true;
        }
        boolean showVideoVolumeIcon = data.optBoolean("show_video_volumn_icon", false);
        if (showVideoVolumeIcon != this.showVideoVolumeIcon) {
            this.showVideoVolumeIcon = showVideoVolumeIcon;
            needSaveSettings = true;
        }
        boolean videoScaleEnable = data.optBoolean("video_scale_enable", false);
        if (videoScaleEnable != this.videoScaleEnable) {
            this.videoScaleEnable = videoScaleEnable;
            needSaveSettings = true;
        }
        // The current value serves as the default here, so a response without the key keeps it.
        boolean enableAmplitude = data.optBoolean("enable_amplitude", this.enableAmplitude);
        if (enableAmplitude != this.enableAmplitude) {
            this.enableAmplitude = enableAmplitude;
            needSaveSettings = true;
        }
        boolean showDoubleListSwipeGuideSecond = data.optBoolean("show_double_list_swipe_guide_second", true);
        if (showDoubleListSwipeGuideSecond != this.showDoubleListSwipeGuideSecond) {
            this.showDoubleListSwipeGuideSecond = showDoubleListSwipeGuideSecond;
            needSaveSettings = true;
        }
        int showLiveVideoMaxTimes = data.optInt("show_live_video_max_times", 3);
        if (showLiveVideoMaxTimes != this.showLiveVideoMaxTimes) {
            this.showLiveVideoMaxTimes = showLiveVideoMaxTimes;
            needSaveSettings = true;
        }
        int enableMiscV3Policy = data.optInt("enable_misc_v3_policy", 1);
        if (enableMiscV3Policy != this.enableMiscV3Policy) {
            this.enableMiscV3Policy = enableMiscV3Policy;
            needSaveSettings = true;
        }
        int uploadLeechProbability = data.optInt("upload_leech_error_detail_probability", 0);
        if (uploadLeechProbability != this.uploadLeechErrorProbability) {
            this.uploadLeechErrorProbability = uploadLeechProbability;
            needSaveSettings = true;
        }
        int enableVideoSwipe = data.optInt("enable_video_swipe", 0);
        if (enableVideoSwipe != this.enableVideoSwipe) {
            this.enableVideoSwipe = enableVideoSwipe;
            needSaveSettings = true;
        }
        int videoTimeExpires = data.optInt("video_time_expires", 3600);
        if (videoTimeExpires != this.videoTimeExpires) {
            this.videoTimeExpires = videoTimeExpires;
            needSaveSettings = true;
        }
        int commentLoginStyle = data.optInt("comment_login_style", 1);
        if (commentLoginStyle != this.commentLoginStyle) {
            this.commentLoginStyle = commentLoginStyle;
            needSaveSettings = true;
        }
        int doubleVideoV410Style = data.optInt("double_video_v410_style", 7);
        if (doubleVideoV410Style != this.doubleVideoV410Style) {
            this.doubleVideoV410Style = doubleVideoV410Style;
            needSaveSettings = true;
        }
        int thumbnailShowStyle = data.optInt("thumbnail_show_style", 0);
        if (thumbnailShowStyle != this.thumbnailShowStyle) {
            this.thumbnailShowStyle = thumbnailShowStyle;
            needSaveSettings = true;
        }
        int detailPostVideoAdShowCount = data.optInt("detail_post_video_ad_show_count", 1);
        if (detailPostVideoAdShowCount != this.detailPostVideoAdShowCount) {
            this.detailPostVideoAdShowCount = detailPostVideoAdShowCount;
            needSaveSettings = true;
        }
        String shareTemplates = this.getOptString(data, "share_templates");
        if (shareTemplates == null) {
            shareTemplates = "";
        }
        if (!shareTemplates.equals(this.shareTemplates)) {
            this.shareTemplates = shareTemplates;
            needSaveSettings = true;
        }
        // When a report list's JSON changes, its parsed cache is dropped so the next getter parses
        // the new text; a list missing from the response counts as a change to null.
        this.reportOptions = this.parseArrayOrDefault(outParam, data, "report_options", this.reportOptions);
        if (outParam[0]) {
            this.reportOptionsCache = null;
            needSaveSettings = true;
        }
        this.reportCommentOptions = this.parseArrayOrDefault(outParam, data, "report_comment_options", this.reportCommentOptions);
        if (outParam[0]) {
            this.reportCommentOptionsCache = null;
            needSaveSettings = true;
        }
        this.reportUserProfile = this.parseArrayOrDefault(outParam, data, "report_user_profile", this.reportUserProfile);
        if (outParam[0]) {
            this.reportUserProfileCache = null;
            needSaveSettings = true;
        }
        this.feedActions = this.parseObjectOrDefault(outParam, data, "feed_actions", this.feedActions);
        if (outParam[0]) {
            this.feedActionsCache = null;
            needSaveSettings = true;
        }
        boolean enable430LikeAnim = data.optBoolean("enable_430_like_anim", true);
        if (enable430LikeAnim != this.enable430LikeAnim) {
            this.enable430LikeAnim = enable430LikeAnim;
            needSaveSettings = true;
        }
        boolean showCommentListHeadEntry = data.optBoolean("show_comment_list_head_entry", false);
        if (showCommentListHeadEntry != this.showCommentListHeadEntry) {
            this.showCommentListHeadEntry = showCommentListHeadEntry;
            needSaveSettings = true;
        }
        // These three values live on the DoubleTapTipManager singleton and are compared and
        // written there.
        boolean enableDoubleTapLike = data.optBoolean("enable_double_tap_like", false);
        if (enableDoubleTapLike != DoubleTapTipManager.getInstance().triggeredFlag) {
            DoubleTapTipManager.getInstance().triggeredFlag = enableDoubleTapLike;
            needSaveSettings = true;
        }
        int doubleTapTipMaxShowTimes = data.optInt("double_tap_tip_max_show_times", 1);
        if (doubleTapTipMaxShowTimes != DoubleTapTipManager.getInstance().maxShowTimes) {
            DoubleTapTipManager.getInstance().maxShowTimes = doubleTapTipMaxShowTimes;
            needSaveSettings = true;
        }
        int doubleTapTipDuration = data.optInt("double_tap_tip_duration", 3000);
        if (doubleTapTipDuration != DoubleTapTipManager.getInstance().delayMillis) {
            DoubleTapTipManager.getInstance().delayMillis = doubleTapTipDuration;
            needSaveSettings = true;
        }
        boolean use440CommentStyle = data.optBoolean("use_440_comment_style", false);
        if (use440CommentStyle != this.use440CommentStyle) {
            this.use440CommentStyle = use440CommentStyle;
            needSaveSettings = true;
        }
        // Only applied when the tab_badge_style object is present. getOptString yields "" for a
        // missing entry, so inside a present object a missing tab sets that tab's style to "".
        JSONObject badgeStyleItem = data.optJSONObject("tab_badge_style");
        if (badgeStyleItem != null) {
            String me = this.getOptString(badgeStyleItem, "me");
            if (me != null && !me.equals(this.meBadgeStyle)) {
                this.meBadgeStyle = me;
                needSaveSettings = true;
            }
            String subscribe = this.getOptString(badgeStyleItem, "subscribe");
            if (subscribe != null && !subscribe.equals(this.subscribeBadgeStyle)) {
                this.subscribeBadgeStyle = subscribe;
                needSaveSettings = true;
            }
            String gif = this.getOptString(badgeStyleItem, "gif");
            if (gif != null && !gif.equals(this.gifBadgeStyle)) {
                this.gifBadgeStyle = gif;
                needSaveSettings = true;
            }
            String local = this.getOptString(badgeStyleItem, "local");
            if (local != null && !local.equals(this.localBadgeStyle)) {
                this.localBadgeStyle = local;
                needSaveSettings = true;
            }
            String funny = this.getOptString(badgeStyleItem, "funny");
            if (funny != null && !funny.equals(this.funnyBadgeStyle)) {
                this.funnyBadgeStyle = funny;
                needSaveSettings = true;
            }
            String story = this.getOptString(badgeStyleItem, "stories");
            if (story != null && !story.equals(this.storiesBadgeStyle)) {
                this.storiesBadgeStyle = story;
                needSaveSettings = true;
            }
        }
        // Without a server value the flavor decides: "none" for the video, gif and local flavors,
        // "default" for the rest, the same rule as getDefaultSearchButtonVersion.
        String searchButtonVersion = data.optString("search_button_version",
                !AppFlavor.isVideoFlavor() && !AppFlavor.isGifFlavor() && !AppFlavor.isLocalFlavor()
                        ? "default" : "none");
        if (!searchButtonVersion.equals(this.searchButtonVersion)) {
            this.searchButtonVersion = searchButtonVersion;
            needSaveSettings = true;
        }
        int enableSearchSuggestion = data.optInt("enable_search_suggestion", 0);
        if (enableSearchSuggestion != this.enableSearchSuggestion) {
            this.enableSearchSuggestion = enableSearchSuggestion;
            needSaveSettings = true;
        }
        String discoveryIconStyle = data.optString("discovery_icon_style", "");
        if (!StringUtils.equal(discoveryIconStyle, this.discoveryIconStyle)) {
            this.discoveryIconStyle = discoveryIconStyle;
            needSaveSettings = true;
        }
        int notificationDetailMode = data.optInt("notification_detail_mode", 0);
        if (notificationDetailMode != this.notificationDetailMode) {
            this.notificationDetailMode = notificationDetailMode;
            needSaveSettings = true;
        }
        int enableSearchTrending = data.optInt("enable_search_trending", 0);
        if (enableSearchTrending != this.enableSearchTrending) {
            this.enableSearchTrending = enableSearchTrending;
            needSaveSettings = true;
        }
        int followInMetab = data.optInt("follow_in_metab", -1);
        if (followInMetab != this.followInMetab) {
            this.followInMetab = followInMetab;
            needSaveSettings = true;
        }
        // optString with a null fallback gives null for a missing key, and the comparison treats
        // null as a value, so a missing key clears a stored config.
        String videoRateConfig = data.optString("video_rate_config", null);
        if (!com.ss.android.utils.app.CommonUtils.equal(videoRateConfig, this.videoRateConfig)) {
            this.videoRateConfig = videoRateConfig;
            needSaveSettings = true;
        }
        String httpReferer = data.optString("http_referer", null);
        if (!com.ss.android.utils.app.CommonUtils.equal(httpReferer, this.httpReferer)) {
            this.httpReferer = httpReferer;
            needSaveSettings = true;
        }
        // getOptString never returns null, so these equals calls are on a real string.
        String commentLoginLabel = this.getOptString(data, "comment_login_label");
        if (!commentLoginLabel.equals(this.commentLoginLabel)) {
            this.commentLoginLabel = commentLoginLabel;
            needSaveSettings = true;
        }
        // The cache sizes are derived from this text, so they are parsed again whenever it
        // changes.
        String videoCacheSizeBitrateConfig = this.getOptString(data, "video_cache_size_bitrate_config");
        if (!videoCacheSizeBitrateConfig.equals(this.videoCacheSizeBitrateConfig)) {
            this.videoCacheSizeBitrateConfig = videoCacheSizeBitrateConfig;
            this.parseVideoCacheSizeConfig();
            needSaveSettings = true;
        }
        int useMediaPlayerType = data.optInt("use_mediaplayer_type", 2);
        if (useMediaPlayerType != this.useMediaPlayerType) {
            this.useMediaPlayerType = useMediaPlayerType;
            needSaveSettings = true;
        }
        // getJSONObject throws when login_popup is missing, which skips the block and keeps all
        // three stored values.
        try {
            JSONObject loginPopup = data.getJSONObject("login_popup");
            long activeCount = loginPopup.optLong("active_count", 1L);
            if (activeCount != this.activeCount) {
                this.activeCount = activeCount;
                needSaveSettings = true;
            }
            String loginPopupStyle = loginPopup.optString("style", "page");
            if (!TextUtils.equals(loginPopupStyle, this.loginPopupStyle)) {
                this.loginPopupStyle = loginPopupStyle;
                needSaveSettings = true;
            }
            String alertLabel = loginPopup.optString("alert_label");
            if (!TextUtils.equals(alertLabel, this.alertLabel)) {
                this.alertLabel = alertLabel;
                needSaveSettings = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getDouble, getBoolean and getString throw on a missing key, so the values are taken in
        // order until the first missing one: a response with only duration updates the duration
        // and keeps the switch and text.
        try {
            JSONObject videoTabTips = data.getJSONObject("video_tab_tips");
            Logger.debug("AppData", "VideoTip update: " + videoTabTips);
            double duration = videoTabTips.getDouble("duration");
            if (duration != this.videoTabTipsDuration) {
                this.videoTabTipsDuration = (float) duration;
                needSaveSettings = true;
            }
            boolean switcher = videoTabTips.getBoolean("switch");
            if (switcher != this.videoTabTipsSwitch) {
                this.videoTabTipsSwitch = switcher;
                needSaveSettings = true;
            }
            String text = videoTabTips.getString("text");
            if (!TextUtils.equals(text, this.videoTabTipsText)) {
                this.videoTabTipsText = text;
                needSaveSettings = true;
            }
            Logger.debug("AppData", "VideoTip update: " + this.videoTabTipsDuration + " " + this.videoTabTipsSwitch
                    + " " + this.videoTabTipsText);
        } catch (JSONException e) {
        }
        // The current values serve as defaults, so only keys present in the object change
        // anything; a missing object skips the block.
        try {
            JSONObject bottomTabRefreshTip = data.getJSONObject("bottom_tab_refresh_tip");
            boolean enable = bottomTabRefreshTip.optBoolean("enable", this.bottomTabRefreshTipEnable);
            if (enable != this.bottomTabRefreshTipEnable) {
                this.bottomTabRefreshTipEnable = enable;
                needSaveSettings = true;
            }
            int loadMoreTimes = bottomTabRefreshTip.optInt("load_more_times", this.bottomTabRefreshTipLoadMoreTimes);
            if (loadMoreTimes != this.bottomTabRefreshTipLoadMoreTimes) {
                this.bottomTabRefreshTipLoadMoreTimes = loadMoreTimes;
                needSaveSettings = true;
            }
            float duration = (float) bottomTabRefreshTip.optDouble("duration", this.bottomTabRefreshTipDuration);
            if (duration != this.bottomTabRefreshTipDuration) {
                this.bottomTabRefreshTipDuration = duration;
                needSaveSettings = true;
            }
            Logger.debug("AppData", "BottomTabRefreshTip update: " + this.bottomTabRefreshTipEnable + " "
                    + this.bottomTabRefreshTipLoadMoreTimes);
        } catch (JSONException e) {
        }
        // The JSON text and the parsed object are both updated only when the text differs from the
        // stored one.
        try {
            JSONObject wendaSettingsObject = data.getJSONObject("wenda_settings");
            if (!StringUtils.equal(wendaSettingsObject.toString(), this.wendaSettings.getSettingsJson())) {
                this.wendaSettings.setSettingsJson(wendaSettingsObject.toString());
                this.wendaSettings.setSettings(wendaSettingsObject);
                needSaveSettings = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject pullToRefreshGuideObj = data.getJSONObject("pull_to_refresh_guide");
            Logger.debug("AppData", "PullToRefreshGuide update: " + pullToRefreshGuideObj);
            int animationRepeatTimes = pullToRefreshGuideObj.optInt("animation_repeat_times", this.pullToRefreshGuideAnimationRepeatTimes);
            if (animationRepeatTimes != this.pullToRefreshGuideAnimationRepeatTimes) {
                this.pullToRefreshGuideAnimationRepeatTimes = animationRepeatTimes;
                needSaveSettings = true;
            }
            boolean pullToRefreshGuideEnable = pullToRefreshGuideObj.optBoolean("enable", this.pullToRefreshGuideEnable);
            if (pullToRefreshGuideEnable != this.pullToRefreshGuideEnable) {
                this.pullToRefreshGuideEnable = pullToRefreshGuideEnable;
                needSaveSettings = true;
            }
            int pullToRefreshGuideLaunchTimes = pullToRefreshGuideObj.optInt("launch_times", this.pullToRefreshGuideLaunchTimes);
            if (pullToRefreshGuideLaunchTimes != this.pullToRefreshGuideLaunchTimes) {
                this.pullToRefreshGuideLaunchTimes = pullToRefreshGuideLaunchTimes;
                needSaveSettings = true;
            }
            int pullToRefreshGuideStyle = pullToRefreshGuideObj.optInt("style", this.pullToRefreshGuideStyle);
            if (pullToRefreshGuideStyle != this.pullToRefreshGuideStyle) {
                this.pullToRefreshGuideStyle = pullToRefreshGuideStyle;
                needSaveSettings = true;
            }
            Logger.debug("AppData", "PullToRefreshGuide update: " + this.pullToRefreshGuideAnimationRepeatTimes + " "
                    + this.pullToRefreshGuideEnable + " " + this.pullToRefreshGuideLaunchTimes + " "
                    + this.pullToRefreshGuideStyle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long badgeUpdateInterval = data.optLong("update_badge_interval", 1800L);
        if (badgeUpdateInterval != this.badgeUpdateInterval) {
            this.badgeUpdateInterval = badgeUpdateInterval;
            needSaveSettings = true;
        }
        int gifClickToDetail = data.optInt("gif_click_to_detail", 1);
        if (gifClickToDetail != this.gifClickToDetail) {
            this.gifClickToDetail = gifClickToDetail;
            needSaveSettings = true;
        }
        // Values below 0 are ignored; a change is also applied to the notification status at once.
        int allowSettingsNotifyEnable = data.optInt("allow_settings_notify_enable", 1);
        if (allowSettingsNotifyEnable != GlobalConfig.allowSettingsNotifyEnable && allowSettingsNotifyEnable >= 0) {
            GlobalConfig.allowSettingsNotifyEnable = allowSettingsNotifyEnable;
            updateNotifyEnableStatus(this.context);
            needSaveSettings = true;
        }
        int gifAutoplayDefaultPref = data.optInt("gif_autoplay_default_pref", 1);
        if (gifAutoplayDefaultPref != this.gifAutoplayDefaultPref) {
            this.gifAutoplayDefaultPref = gifAutoplayDefaultPref;
            needSaveSettings = true;
        }
        int gifAutoplayFeedDefaultPref = data.optInt("gif_autoplay_feed_default_pref", 1);
        if (gifAutoplayFeedDefaultPref != this.gifAutoplayFeedDefaultPref) {
            this.gifAutoplayFeedDefaultPref = gifAutoplayFeedDefaultPref;
            needSaveSettings = true;
        }
        int videoAutoplayDefaultPref = data.optInt("video_autoplay_default_pref", 2);
        if (videoAutoplayDefaultPref != this.videoAutoplayDefaultPref) {
            this.videoAutoplayDefaultPref = videoAutoplayDefaultPref;
            needSaveSettings = true;
        }
        int preloadChannel = data.optInt("preload_channel", 0);
        if (preloadChannel != this.preloadChannel) {
            this.preloadChannel = preloadChannel;
            needSaveSettings = true;
        }
        int defaultShowVideoTab = data.optInt("default_show_video_tab", 0);
        if (defaultShowVideoTab != this.defaultShowVideoTab) {
            this.defaultShowVideoTab = defaultShowVideoTab;
            needSaveSettings = true;
        }
        // The report text is replaced only when the response carries a non-empty one; otherwise
        // the old text stays with the new type.
        int reportType = this.getOptInt(data, "detail_report_type");
        if (reportType >= 0 && reportType != this.detailReportType) {
            this.detailReportType = reportType;
            String reportText = this.getOptString(data, "detail_report_text");
            if (!StringUtils.isEmpty(reportText)) {
                this.detailReportText = reportText;
            }
            needSaveSettings = true;
        }
        int videoCacheMaxSize = data.optInt("video_cache_max_size", 524288);
        if (videoCacheMaxSize != this.videoCacheMaxSize) {
            this.videoCacheMaxSize = videoCacheMaxSize;
            needSaveSettings = true;
        }
        int videoCacheMaxSize4g = data.optInt("video_cache_max_size_4g", 524288);
        if (videoCacheMaxSize4g != this.videoCacheMaxSize4g) {
            this.videoCacheMaxSize4g = videoCacheMaxSize4g;
            needSaveSettings = true;
        }
        // getOptInt returns -1 for a missing key, so a response without use_ok_http stores -1 in
        // the global config.
        int useOkHttp = this.getOptInt(data, "use_ok_http");
        if (useOkHttp != GlobalConfig.useOkHttp) {
            GlobalConfig.useOkHttp = useOkHttp;
            needSaveSettings = true;
        }
        int lazyLoadPolicy = this.getOptInt(data, "lazy_load_policy");
        if (lazyLoadPolicy >= 0 && lazyLoadPolicy != this.lazyLoadPolicy) {
            this.lazyLoadPolicy = lazyLoadPolicy;
            needSaveSettings = true;
        }
        // Positive values only, capped at 3600: a server value of 7200 is stored as 3600.
        int articleExpireSeconds = this.getOptInt(data, "article_expire_seconds");
        if (articleExpireSeconds != this.articleExpireSeconds && articleExpireSeconds > 0) {
            this.articleExpireSeconds = articleExpireSeconds > 3600 ? 3600 : articleExpireSeconds;
            needSaveSettings = true;
        }
        boolean disableFlag = this.getOptInt(data, "disable_article_info_layer") > 0;
        if (disableFlag != this.disableArticleInfoLayer) {
            this.disableArticleInfoLayer = disableFlag;
            needSaveSettings = true;
        }
        boolean gifAutoplaySettings = data.optBoolean("gif_autoplay_settings", false);
        if (gifAutoplaySettings != this.gifAutoplaySettings) {
            this.gifAutoplaySettings = gifAutoplaySettings;
            needSaveSettings = true;
        }
        boolean videoCacheSwitch = data.optBoolean("video_cache_switch", false);
        if (videoCacheSwitch != this.videoCacheSwitch) {
            this.videoCacheSwitch = videoCacheSwitch;
            needSaveSettings = true;
        }
        boolean flagSwitchHttp = data.optBoolean("flag_switch_http", false);
        if (flagSwitchHttp != this.flagSwitchHttp) {
            this.flagSwitchHttp = flagSwitchHttp;
            needSaveSettings = true;
        }
        // A changed host list also goes to ArticleQueryThread right away, parsed by
        // parseStringList.
        String articleHostList = this.getOptString(data, "article_host_list");
        if (!StringUtils.equal(articleHostList, this.articleHostList)) {
            this.articleHostList = articleHostList;
            ArticleQueryThread.setFullApiHosts(this.parseStringList(articleHostList));
            needSaveSettings = true;
        }
        String articleContentHostList = this.getOptString(data, "article_content_host_list");
        if (!StringUtils.equal(articleContentHostList, this.articleContentHostList)) {
            this.articleContentHostList = articleContentHostList;
            ArticleQueryThread.setApiHosts(this.parseStringList(articleContentHostList));
            needSaveSettings = true;
        }
        // The two intervals below it also require positive values; 0 or a missing key keeps the
        // current one.
        int categoryRefreshInterval = this.getOptInt(data, "category_refresh_interval");
        if (categoryRefreshInterval != this.categoryRefreshInterval && categoryRefreshInterval > 0) {
            this.categoryRefreshInterval = categoryRefreshInterval;
            needSaveSettings = true;
        }
        int categoryTipInterval = this.getOptInt(data, "category_tip_interval");
        if (categoryTipInterval != this.categoryTipInterval && categoryTipInterval > 0) {
            this.categoryTipInterval = categoryTipInterval;
            needSaveSettings = true;
        }
        int categoryForceStreamInterval = this.getOptInt(data, "category_force_stream_interval");
        if (categoryForceStreamInterval != this.categoryForceStreamInterval && categoryForceStreamInterval > 0) {
            this.categoryForceStreamInterval = categoryForceStreamInterval;
            needSaveSettings = true;
        }
        int lastReadRefresh = this.getOptInt(data, "last_read_refresh");
        if (lastReadRefresh != this.lastReadRefresh && lastReadRefresh >= 0) {
            this.lastReadRefresh = lastReadRefresh;
            needSaveSettings = true;
        }
        String repostInputHint = this.getOptString(data, "repost_input_hint");
        if (!StringUtils.equal(repostInputHint, this.repostInputHint)) {
            this.repostInputHint = repostInputHint;
            needSaveSettings = true;
        }
        // When the server withdraws permission, the permanent notification that may be showing is
        // dismissed at once.
        int allowPermanentNotify = this.getOptInt(data, "allow_permanent_notify");
        if (allowPermanentNotify != this.allowPermanentNotify && allowPermanentNotify >= 0) {
            this.allowPermanentNotify = allowPermanentNotify;
            if (!this.isPermanentNotifyAllowed()) {
                com.ss.android.application.app.notify.PermanentNotificationManager.getInstance(this.context).dismiss();
            }
            needSaveSettings = true;
        }
        int permanentNotifyMobileRefreshInterval = this.getOptInt(data, "permanent_notify_mobile_refresh_interval");
        if (permanentNotifyMobileRefreshInterval != this.permanentNotifyMobileRefreshInterval
                && permanentNotifyMobileRefreshInterval >= 0) {
            this.permanentNotifyMobileRefreshInterval = permanentNotifyMobileRefreshInterval;
            needSaveSettings = true;
        }
        int permanentNotifyWifiRefreshInterval = this.getOptInt(data, "permanent_notify_wifi_refresh_interval");
        if (permanentNotifyWifiRefreshInterval != this.permanentNotifyWifiRefreshInterval
                && permanentNotifyWifiRefreshInterval >= 0) {
            this.permanentNotifyWifiRefreshInterval = permanentNotifyWifiRefreshInterval;
            needSaveSettings = true;
        }
        int permanentNotifyReplaceInterval = this.getOptInt(data, "permanent_notify_replace_interval");
        if (permanentNotifyReplaceInterval != this.permanentNotifyReplaceInterval && permanentNotifyReplaceInterval >= 0) {
            this.permanentNotifyReplaceInterval = permanentNotifyReplaceInterval;
            needSaveSettings = true;
        }
        int permanentNotifyRefreshCount = this.getOptInt(data, "permanent_notify_refresh_count");
        if (permanentNotifyRefreshCount != this.permanentNotifyRefreshCount && permanentNotifyRefreshCount >= 0) {
            this.permanentNotifyRefreshCount = permanentNotifyRefreshCount;
            needSaveSettings = true;
        }
        int translucentPercent = this.getOptInt(data, "show_translucent_percent");
        if (translucentPercent != this.translucentPercent && translucentPercent >= 0) {
            this.translucentPercent = translucentPercent;
            needSaveSettings = true;
        }
        boolean showSmartViewSwitch = data.optBoolean("show_smart_view_switch", false);
        if (showSmartViewSwitch != this.showSmartViewSwitch) {
            this.showSmartViewSwitch = showSmartViewSwitch;
            needSaveSettings = true;
        }
        int instantViewCheckBoxCount = this.getOptInt(data, "instant_view_check_box_count");
        if (instantViewCheckBoxCount != this.instantViewCheckBoxCount && instantViewCheckBoxCount >= 0) {
            this.instantViewCheckBoxCount = instantViewCheckBoxCount;
            needSaveSettings = true;
        }
        int instantViewCheckBoxCancelMaxCount = this.getOptInt(data, "instant_view_check_box_cancel_max_count");
        if (instantViewCheckBoxCancelMaxCount != this.instantViewCheckBoxCancelMaxCount
                && instantViewCheckBoxCancelMaxCount >= 0) {
            this.instantViewCheckBoxCancelMaxCount = instantViewCheckBoxCancelMaxCount;
            needSaveSettings = true;
        }
        boolean useIjkMediaPlayer = data.optBoolean("use_ijk_mediaplayer", false);
        if (useIjkMediaPlayer != this.useIjkMediaplayer) {
            this.useIjkMediaplayer = useIjkMediaPlayer;
            needSaveSettings = true;
        }
        String instantViewText = data.optString("instant_view_text", "");
        if (!StringUtils.isEmpty(instantViewText) && !instantViewText.equals(this.instantViewText)) {
            this.instantViewText = instantViewText;
            needSaveSettings = true;
        }
        String instantViewGuideText = data.optString("instant_view_guide_text", "");
        if (!StringUtils.isEmpty(instantViewGuideText) && !instantViewGuideText.equals(this.instantViewGuideText)) {
            this.instantViewGuideText = instantViewGuideText;
            needSaveSettings = true;
        }
        String instantViewSwitchText = data.optString("instant_view_switch_text", "");
        if (!StringUtils.isEmpty(instantViewSwitchText) && !instantViewSwitchText.equals(this.instantViewSwitchText)) {
            this.instantViewSwitchText = instantViewSwitchText;
            needSaveSettings = true;
        }
        String instantViewCheckBoxText = data.optString("instant_view_check_box_text", "");
        if (!StringUtils.isEmpty(instantViewCheckBoxText) && !instantViewCheckBoxText.equals(this.instantViewCheckBoxText)) {
            this.instantViewCheckBoxText = instantViewCheckBoxText;
            needSaveSettings = true;
        }
        String floatInstantViewGuideText = data.optString("float_instant_view_guide_text", "");
        if (!StringUtils.isEmpty(floatInstantViewGuideText)
                && !floatInstantViewGuideText.equals(this.floatInstantViewGuideText)) {
            this.floatInstantViewGuideText = floatInstantViewGuideText;
            needSaveSettings = true;
        }
        int articleDetailTitlebarStyle = this.getOptInt(data, "article_detail_titlebar_style");
        if (articleDetailTitlebarStyle > -1 && articleDetailTitlebarStyle != this.articleDetailTitlebarStyle) {
            this.articleDetailTitlebarStyle = articleDetailTitlebarStyle;
            needSaveSettings = true;
        }
        // The server's choice is applied only while the user hasn't chosen.
        // setPermanentNotifyEnabled then raises permanentNotifySet itself, so a server value takes
        // effect once and later responses are ignored.
        int permanentNotifyState = this.getOptInt(data, "permanent_notify_enable");
        if (permanentNotifyState == 0 && !this.permanentNotifySet) {
            this.setPermanentNotifyEnabled(false);
            needSaveSettings = true;
        } else if (permanentNotifyState == 1 && !this.permanentNotifySet) {
            this.setPermanentNotifyEnabled(true);
            needSaveSettings = true;
        }
        // Two bits of lbs_flags are read: bit value 1 turns system-locale upload on and 0x80 (128)
        // turns the GPS request on. 129 sets both, 1 only the upload, and a missing key gives -1
        // with every bit set, which turns both on.
        int lbsFlags = this.getOptInt(data, "lbs_flags");
        boolean isSysLocaleUpload = (lbsFlags & 1) == 1;
        if (isSysLocaleUpload != this.isSysLocaleUpload) {
            this.isSysLocaleUpload = isSysLocaleUpload;
            needSaveSettings = true;
        }
        boolean isLocaleRequestGps = (lbsFlags & 0x80) == 128;
        if (isLocaleRequestGps != this.isLocaleRequestGps) {
            this.isLocaleRequestGps = isLocaleRequestGps;
            needSaveSettings = true;
        }
        int lbsSyncInterval = this.getOptInt(data, "lbs_sync_interval");
        if (lbsSyncInterval > -1 && lbsSyncInterval != this.lbsSyncInterval) {
            this.lbsSyncInterval = lbsSyncInterval;
            needSaveSettings = true;
        }
        int lbsAlertInterval = this.getOptInt(data, "lbs_alert_interval");
        if (lbsAlertInterval > -1 && lbsAlertInterval != this.lbsAlertInterval) {
            this.lbsAlertInterval = lbsAlertInterval;
            needSaveSettings = true;
        }
        int lbsLocateInterval = this.getOptInt(data, "lbs_locate_interval");
        if (lbsLocateInterval > -1 && lbsLocateInterval != this.lbsLocateInterval) {
            this.lbsLocateInterval = lbsLocateInterval;
            needSaveSettings = true;
        }
        int articleCommentMaxTextLength = this.getOptInt(data, "article_comment_max_text_length");
        if (articleCommentMaxTextLength > -1 && articleCommentMaxTextLength != this.articleCommentMaxTextLength) {
            this.articleCommentMaxTextLength = articleCommentMaxTextLength;
            needSaveSettings = true;
        }
        String articleCommentTooLongTips = this.getOptString(data, "article_comment_too_long_tips");
        if (!StringUtils.equal(articleCommentTooLongTips, this.articleCommentTooLongTips)) {
            this.articleCommentTooLongTips = articleCommentTooLongTips;
            needSaveSettings = true;
        }
        if (!AppFlavor.isLiteFlavor()) {
            com.ss.android.article.js.ArticleTemplateManager.getInstance().updateFromConfig(this.context, data);
        }
        // The server prefs merge their own keys and report whether any changed.
        needSaveSettings |= this.serverPrefs.applySettings(data);
        boolean listDisplayTimeEnabled = data.optBoolean("list_display_time_enabled", false);
        if (listDisplayTimeEnabled != this.listDisplayTimeEnabled) {
            this.listDisplayTimeEnabled = listDisplayTimeEnabled;
            needSaveSettings = true;
        }
        boolean enableNetChannelSelect = data.optBoolean("enable_net_channel_select", this.enableNetChannelSelect);
        if (enableNetChannelSelect != this.enableNetChannelSelect) {
            this.enableNetChannelSelect = enableNetChannelSelect;
            needSaveSettings = true;
        }
        // The current text is the default, so a missing key keeps it; a new text is parsed into
        // the animation list at once.
        String refreshHintAnimation = data.optString("refresh_hint_animation", this.refreshHintAnimation);
        if (!TextUtils.equals(refreshHintAnimation, this.refreshHintAnimation)) {
            this.refreshHintAnimation = refreshHintAnimation;
            this.parseRefreshHintAnimation(this.refreshHintAnimation);
            needSaveSettings = true;
        }
        boolean useAppSettingModel = data.optBoolean("use_appsetting_model", this.useAppSettingModel);
        if (useAppSettingModel != this.useAppSettingModel) {
            this.useAppSettingModel = useAppSettingModel;
            needSaveSettings = true;
        }
        int guideCountLimit = data.optInt("max_guide_count", this.guideCountLimit);
        if (guideCountLimit != this.guideCountLimit) {
            this.guideCountLimit = guideCountLimit;
            needSaveSettings = true;
        }
        int gallerySettingStyle = data.optInt("gallery_detail_style", this.gallerySettingStyle);
        if (gallerySettingStyle != this.gallerySettingStyle) {
            this.gallerySettingStyle = gallerySettingStyle;
            needSaveSettings = true;
        }
        this.initBadgeStyles();
        this.initBadgeStylesExtra();
        // The uploader config is handed on as JSON text when present.
        JSONObject ttUploader = data.optJSONObject("ttuploader_config");
        if (ttUploader != null) {
            com.ss.android.article.ugc.UgcManager.getInstance().getUploadManager().configure(this.context, ttUploader.toString());
        }
        // The phone-login regions are passed even when the key is missing, in which case null is
        // passed.
        JSONArray phoneRegions = data.optJSONArray("mobile_login");
        com.ss.android.application.social.phonelogin.PhoneLoginManager.getInstance(this.context).loadRegions(phoneRegions);
        if (this.applyScreenSettings(data)) {
            needSaveSettings = true;
        }
        return needSaveSettings;
    }

    /**
     * The guide and config preferences are each written inside one bulk edit. An exception while
     * writing the config is reported, and the values written before it stay in the edit.
     */
    private void applyBuzzSettings(final AppSettings settings) {
        if (settings == null) {
            return;
        }
        com.ss.android.buzz.guide.GuideModel.INSTANCE.readAll((prefs) -> {
            com.ss.android.buzz.guide.GuideModel.INSTANCE.writeSetting(settings.ugcbottomguidesetting, prefs);
            return null;
        });
        com.ss.android.buzz.BuzzConfigPrefs.INSTANCE.bulkEdit((prefs) -> {
            try {
                com.ss.android.buzz.BuzzConfigPrefs config = com.ss.android.buzz.BuzzConfigPrefs.INSTANCE;
                config.bulkWriteIsEnabled(settings.buzzSettings, prefs);
                config.getWhatsAppIconAnimationStrategy().put(settings.whatsAppAnimationStrategySetting, prefs);
                config.getShareApkName().put(settings.shareApkName, prefs);
                config.getShareApkTitle().put(settings.shareApkTitle, prefs);
                config.getHeloUgcEnableNewBadge().put(settings.ugcFABBadgeEnable, prefs);
                config.getUgInviteFriends().put(Boolean.valueOf(settings.enableOfUgInvite), prefs);
                config.getContactMaxSelect().put(settings.mBuzzContactMaxSelectNumber, prefs);
                config.getInviteRedTipsInterval().put(settings.mInviteWhatsAppRedTipsInterval, prefs);
                config.getBuzzFeedImagePreload().put(Boolean.valueOf(settings.feedImgPreloadEnable), prefs);
                config.getBuzzFeedCardPrefetch().put(settings.buzzFeedPrefetchSetting, prefs);
                config.getBuzzUpdateConfig().put(settings.mHeloUpdateConfig, prefs);
                config.getLuckyDrawConfig().put(settings.mLuckyDrawConfig, prefs);
                config.getBuzzThumbnailLoad().put(Boolean.valueOf(settings.buzzThumbnailEnable), prefs);
                config.getShareBannerCellSwitcher().put(Boolean.valueOf(settings.shareBannerCellSwitcher), prefs);
                config.getKolRecommendLanguageList().put(settings.kolRecommendLanguageList, prefs);
                config.getShowFollowTabBadge().put(Boolean.valueOf(settings.showFollowTabBadge), prefs);
                config.getBuzzLoginStyle().put(Integer.valueOf(settings.loginStyle), prefs);
                config.getUpdateDialogShow().put(settings.mBuzzUpdateDialogShow, prefs);
                config.getProfileRecmdCardShow().put(settings.mBuzzProfileRecmdCardShow, prefs);
                config.getImpressionMinVisibilityPercent().put(settings.impressionMinVisibilityPercent, prefs);
                config.getUploadContactsEnable().put(settings.uploadContactsEnable, prefs);
                config.getUgInviteFriendsNewPageEnable().put(Boolean.valueOf(settings.inviteFriendsNewPageEnable), prefs);
                // The share strategy and download config are written only when the response
                // carries them, so earlier values stay otherwise.
                if (settings.mApkShareStrategy != null) {
                    config.getApkShareEnableInterval().put(Integer.valueOf(settings.mApkShareStrategy.interval), prefs);
                    config.getApkShareEnableIntervalCount().put(Integer.valueOf(settings.mApkShareStrategy.count), prefs);
                }
                com.ss.android.buzz.BuzzConfigPrefs.ApkDownloadConfig apkDownloadSetting = settings.apkDownloadSetting;
                if (apkDownloadSetting != null) {
                    config.getApkDownloadConfig().put(apkDownloadSetting, prefs);
                }
            } catch (Exception e) {
                com.ss.android.framework.statistic.ExceptionReporter.report(e);
            }
            return null;
        });
    }

    private void applyGlideSettings(AppSettings settings) {
        if (settings != null && settings.glideEventSetting != null) {
            com.ss.android.application.app.glide.business.GlideEventReporter.INSTANCE.applySetting(settings.glideEventSetting);
        }
    }

    /**
     * Removes the two host lists from the stored preferences only; the fields and the hosts
     * installed on ArticleQueryThread stay as they are until the next load.
     */
    public void clearArticleHostLists() {
        this.context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().remove("article_host_list")
                .remove("article_content_host_list").apply();
    }

    /**
     * A debug override of 0 or more wins over the notify config's limit.
     */
    public int getNotifyLimit() {
        if (SettingsManager.getInstance().getDebugNotifyLimit().intValue() >= 0) {
            return SettingsManager.getInstance().getDebugNotifyLimit();
        }
        return com.ss.android.application.app.notify.config.NotifyConfig.getInstance().notifyLimit.getValue();
    }

    public static int getUseOkHttp() {
        return GlobalConfig.useOkHttp;
    }

    public int getArticleExpireSeconds() {
        return this.articleExpireSeconds;
    }

    public boolean isArticleInfoLayerDisabled() {
        return this.disableArticleInfoLayer;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int fontSize) {
        this.settingsKeys.add("font_size");
        this.fontSize = fontSize;
        this.settingsDirty = true;
    }

    public int getVideoAutoplayPref() {
        return this.videoAutoplayUserPref < 0 ? this.videoAutoplayDefaultPref : this.videoAutoplayUserPref;
    }

    /**
     * Preference 2 never autoplays, 1 autoplays only on wifi, and any other value always
     * autoplays. A user preference of -1 falls back to the server default, 2 unless changed.
     */
    public boolean shouldAutoplayVideo() {
        return this.getVideoAutoplayPref() != 2 && (this.getVideoAutoplayPref() != 1
                || NetworkUtils.getNetworkType(this.context) == NetworkUtils.NetworkType.WIFI);
    }

    public long getGcmTokenUploadInterval() {
        return this.gcmTokenUploadInterval;
    }

    public int getUploadLeechErrorProbability() {
        return this.uploadLeechErrorProbability;
    }

    public boolean isFeedFlagP() {
        return this.feedFlagP;
    }

    /** The feed_flag of the last feed answer for a city (0 before any answer). */
    private final Map<String, Integer> feedFlags = new HashMap<>();

    /**
     * Synchronized on this object, since feed answers may set flags from other threads; a null
     * city is stored and read under "".
     */
    public synchronized int getFeedFlag(String city) {
        Integer flag = feedFlags.get(city == null ? "" : city);
        return flag == null ? 0 : flag;
    }

    public synchronized void setFeedFlag(String city, int flag) {
        feedFlags.put(city == null ? "" : city, flag);
    }

    public boolean isVideoRenderViewType() {
        return this.videoRenderViewType;
    }

    public void setVideoAutoplayUserPref(int autoplay) {
        this.videoAutoplayUserPref = autoplay;
    }

    /**
     * The feed variant uses its own server default but the same user preference, so a user choice
     * applies to both.
     */
    public int getGifAutoplayPref() {
        return this.gifAutoplayUserPref < 0 ? this.gifAutoplayDefaultPref : this.gifAutoplayUserPref;
    }

    public int getGifAutoplayFeedPref() {
        return this.gifAutoplayUserPref < 0 ? this.gifAutoplayFeedDefaultPref : this.gifAutoplayUserPref;
    }

    public void setGifAutoplayUserPref(int autoplay) {
        this.gifAutoplayUserPref = autoplay;
    }

    public long getLastDeepLinkTime() {
        return this.lastDeepLinkTime;
    }

    public void setLastDeepLinkTime(long lastDeepLinkTime) {
        this.lastDeepLinkTime = lastDeepLinkTime;
    }

    /**
     * shouldShowPullToRefreshGuide compares this count for equality with the configured launch
     * times.
     */
    public void increaseIntroductionCount() {
        this.introductionCount++;
        this.settingsDirty = true;
    }

    public int getLazyLoadPolicy() {
        return this.lazyLoadPolicy;
    }

    /**
     * Runs on the main thread, since the handler is bound to the main looper.
     */
    @Override
    @TargetApi(3)
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // Marks cached articles as repinned when the list says so, keeping the later repin
            // time; it never clears the mark. Any exception, such as a list of another type, is
            // ignored.
            case 20:
                if (msg.obj == null) {
                    return;
                }
                try {
                    List<Article> articles = (List<Article>) msg.obj;
                    if (articles.isEmpty()) {
                        return;
                    }
                    for (Article article : articles) {
                        if (!article.mUserRepin) {
                            continue;
                        }
                        String key = article.getItemKey();
                        Article cacheArticle = this.articleCache.get(key);
                        if (cacheArticle != null && !cacheArticle.mUserRepin) {
                            cacheArticle.mUserRepin = true;
                            if (cacheArticle.mUserRepinTime < article.mUserRepinTime) {
                                cacheArticle.mUserRepinTime = article.mUserRepinTime;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            // Only articles with a positive group id are merged into the cached instance, and
            // listeners then get that cached object; anything else returns without notifying.
            case 21: {
                Article article;
                if (msg.obj instanceof Article) {
                    article = (Article) msg.obj;
                } else {
                    article = null;
                }
                if (article != null && article.mGroupId > 0L) {
                    String key = article.getItemKey();
                    Article cachedArticle = this.articleCache.get(key);
                    if (cachedArticle != null) {
                        cachedArticle.updateFrom(article);
                        article = cachedArticle;
                    }
                    for (ArticleChangeListener listener : this.articleChangeListeners) {
                        if (listener == null) {
                            continue;
                        }
                        listener.onArticleUpdated(article);
                    }
                    break;
                }
                return;
            }
            // arg1 0 means a delete and arg2 1 means the article is known to be cached, as
            // dispatchArticle expects.
            case 22:
                if (msg.obj instanceof SpipeItem) {
                    try {
                        this.dispatchArticle((Article) msg.obj, msg.arg1 == 0, msg.arg2 == 1);
                    } catch (Exception e) {
                        Logger.error("AppData", "exception in handlemsg : " + e.toString());
                    }
                }
                break;
            // Sent by onDeviceConfigUpdated. The config work and the device report run on the
            // background handler; the report waits until both a device id and an install id exist.
            case 102:
                ThreadPoolUtils.getBackgroundHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AppData.this.onConfigUpdated();
                        if (!StringUtils.isEmpty(AppLog.getDeviceId()) && !StringUtils.isEmpty(EventTracker.getInstallId())) {
                            HashMap<String, String> extraParams = new HashMap<>();
                            EventTracker.fillCommonParams(extraParams);
                            com.ss.android.utils.app.DeviceInfoReporter.report(AppData.this.context, extraParams);
                        }
                    }
                });
                break;
            // Sent by queueDeletionIfNeeded: arg1 0 tells the duration listeners of an addition,
            // anything else of a removal.
            case 105:
                if (msg.obj instanceof Long) {
                    try {
                        this.notifyDurationListeners(((Long) msg.obj).longValue(), msg.arg1 == 0);
                    } catch (Exception e) {
                        Logger.error("AppData", "exception in handlemsg : " + e.toString());
                    }
                }
                break;
            // A successful upload marks the settings as synced and stamps the time trySendSettings
            // checks; both outcomes free the upload slot.
            case 10005:
                UserSettingsManager.getInstance().setSynced(this.context, true);
                this.saveLastSendSettingsTime(System.currentTimeMillis());
                this.settingsSyncing = false;
                break;
            case 10006:
                this.settingsSyncing = false;
                break;
            case 10008:
                this.settingsLoading = false;
                this.notifyAppSettingsChange();
                break;
            case 10009:
                this.settingsLoading = false;
                break;
            // Only a message id of type 1 is stored and flushed to disk at once.
            case 10010: {
                if (!(msg.obj instanceof MessageIdCache.MessageId)) {
                    return;
                }
                int type = msg.arg1;
                MessageIdCache.MessageId messageId = (MessageIdCache.MessageId) msg.obj;
                if (Logger.isDebug()) {
                    Logger.debug("PushService", "save MessageId = " + messageId.toString());
                }
                if (type == 1) {
                    this.saveMessageId(messageId);
                    this.saveData(this.context);
                }
                break;
            }
            default:
                break;
        }
    }

    public void updatePushService(String name) {
        this.pushService.update(name);
    }

    /**
     * The event is posted before the parsing, so listeners hear of the update even when the time
     * sections are missing or malformed. For each section, the value of its selected time_list
     * entry is keyed by the section id.
     */
    protected void onConfigUpdated() {
        EventBus.getDefault().post(new com.ss.android.application.app.event.ConfigUpdateEvent());
        try {
            Map<String, Integer> times = new HashMap<>();
            String metaData = AppLog.getInstance(this.context).getTimeSectionsConfig();
            if (TextUtils.isEmpty(metaData)) {
                return;
            }
            JSONArray sections = new JSONObject(metaData).getJSONArray("sections");
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.getJSONObject(i);
                JSONArray list = section.getJSONArray("time_list");
                for (int j = 0; j < list.length(); j++) {
                    JSONObject chooser = list.getJSONObject(j);
                    if (chooser.getBoolean("selected")) {
                        times.put(section.getString("id"), chooser.getInt("value"));
                    }
                }
            }
            times.isEmpty();
        } catch (Exception e) {
            Logger.error("AppData", e.getMessage());
        }
    }

    /**
     * The flag is raised before the header check, so an attempt that fails for a missing header is
     * logged to Crashlytics and not repeated. The test environment uses the alternate settings
     * URL.
     */
    public void initMonitor() {
        Logger.debug("Monitor", "initMonitor: " + this.monitorInitialized);
        if (!this.monitorInitialized) {
            this.monitorInitialized = true;
            List<String> domains = new ArrayList<>();
            if (com.ss.android.framework.config.ApiEndpoints.isTestEnv()) {
                domains.add(ApiUrls.APP_MONITOR_SETTINGS_ALT);
            } else {
                domains.add(ApiUrls.APP_MONITOR_SETTINGS);
            }
            com.bytedance.framwork.core.monitor.MonitorCommon.setConfigUrls(domains);
            JSONObject commonParams = com.ss.android.common.applog.AppLogHeader.build();
            if (commonParams == null) {
                Crashlytics.logException(new Exception("Init Monitor failed. Header is null"));
                return;
            }
            boolean init = com.bytedance.framwork.core.monitor.MonitorCommon.init(this.context, commonParams,
                    new com.bytedance.framwork.core.monitor.MonitorCommon.CommonParams() {
                        @Override
                        public Map<String, String> getCommonParams() {
                            return BaseApiClient.getCommonParams();
                        }

                        @Override
                        public String getSessionId() {
                            return null;
                        }
                    });
            Logger.debug("Monitor",
                    "MonitorCommon.Init-->" + init + " " + com.bytedance.framwork.core.monitor.MonitorCommon.getInstance());
            if (init) {
                com.bytedance.framwork.core.monitor.MonitorCommon monitorCommon =
                        com.bytedance.framwork.core.monitor.MonitorCommon.getInstance();
                if (monitorCommon != null) {
                    monitorCommon.setEventListener(new MonitorReporter(this.context));
                }
            }
        }
    }

    public List<CellRef> fillCachedArticles(List<CellRef> list) {
        return com.ss.android.application.article.article.ArticleListUtils.fillFromCache(this.articleCache, list);
    }

    /**
     * Only detail links are preloaded: group_id is required, and a missing or non-numeric one
     * throws and is logged, while item_id and aggr_type default to 0. The article is fetched only
     * when preload is true and the group id is positive.
     */
    public void preloadSchema(String url, boolean preload, String from, JSONObject commonParam) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            if ("detail".equals(uri.getHost())) {
                long groupId = Long.parseLong(uri.getQueryParameter("group_id"));
                String itmIdStr = uri.getQueryParameter("item_id");
                long itemId = !StringUtils.isEmpty(itmIdStr) ? Long.parseLong(itmIdStr) : 0L;
                String aggrTypeStr = uri.getQueryParameter("aggr_type");
                int aggrType = !StringUtils.isEmpty(aggrTypeStr) ? Integer.parseInt(aggrTypeStr) : 0;
                if (groupId > 0L && preload) {
                    this.fetchArticleDetail(new Article(groupId, itemId, aggrType));
                }
            }
        } catch (Exception e) {
            Logger.exception("AppData", "", e);
        }
    }

    /**
     * Only detail and main links can show the alert, and only while the server hasn't closed it;
     * any parse failure means no alert.
     */
    public boolean canShowActivePushAlert(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if ("detail".equals(uri.getHost()) || "main".equals(uri.getHost())) {
                return !this.closeActivePushAlert;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Runs on its own thread. Nothing is fetched offline, or when the stored detail already has a
     * share URL or content. Otherwise the detail is loaded, also from the database when none was
     * stored, and a playable video is preloaded; every error is ignored.
     */
    void fetchArticleDetail(final Article article) {
        if (this.context == null) {
            return;
        }
        if (article == null) {
            return;
        }
        new AbsApiThread() {
            @Override
            public void run() {
                try {
                    if (!NetworkUtils.isNetworkAvailable(AppData.this.context)) {
                        return;
                    }
                    ArticleCache dbHelper = ArticleCache.getInstance(AppData.this.context);
                    DetailArticleInfo info = dbHelper.getArticleDetail((SpipeItem) article, true);
                    if (info != null) {
                        if (!StringUtils.isEmpty(info.shareUrl)) {
                            return;
                        }
                        if (info.article != null && info.article.hasContent()) {
                            return;
                        }
                    }
                    boolean fetchDb = info == null || info.article == null;
                    DetailArticleInfo detail = ArticleQueryThread.loadArticleDetailInternal(null, dbHelper, null, article.mAggrType,
                            fetchDb, article.mItemId, true, article.mGroupId, true);
                    if (detail != null && detail.article != null && detail.article.mVideo != null
                            && detail.article.hasPlayableVideo()) {
                        com.ss.android.application.article.video.cache.VideoCacheManager.preload(AppData.this.context,
                                detail.article);
                    }
                } catch (Throwable e) {
                }
            }
        }.start();
    }

    public BaseDbHelper getDbHelper() {
        return this.getDbHelper((ItemType) null);
    }

    /**
     * Every item type shares the same article database helper.
     */
    public BaseDbHelper getDbHelper(ItemType type) {
        return ArticleCache.getInstance(this.context);
    }

    public ItemCache getItemCache(ItemType type) {
        return this.getDbHelper(type);
    }

    public void clearFeedStates() {
        this.feedCacheMap.clear();
    }

    public Fragment createAccountFragment() {
        return new com.ss.android.application.social.AccountFragment();
    }

    public String getRepostInputHint() {
        return this.repostInputHint;
    }

    public int getCategoryForceStreamInterval() {
        return this.categoryForceStreamInterval;
    }

    /**
     * A missing entry is created first; for a feed type without a map the new entry is dropped and
     * the time is lost.
     */
    public void setCategoryLastRefresh(String categoryId, long ts, int feedType) {
        if (!StringUtils.isEmpty(categoryId)) {
            CategoryTimestamp stmp = this.getTimestampCache(categoryId, feedType);
            if (stmp == null) {
                stmp = new CategoryTimestamp(categoryId);
                this.putTimestampCache(categoryId, feedType, stmp);
            }
            stmp.lastUpdateTime = ts;
        }
    }

    private CategoryTimestamp getTimestampCache(String categoryId, int feedType) {
        return feedType == 0 ? this.timestampsType0.get(categoryId)
                : feedType == 1 ? this.timestampsType1.get(categoryId)
                : feedType == 2 ? this.timestampsType2.get(categoryId)
                : feedType == 4 ? this.timestampsType4.get(categoryId)
                : feedType == 5 ? this.timestampsType5.get(categoryId)
                : feedType == 6 ? this.timestampsType6.get(categoryId)
                : feedType == 7 ? this.timestampsType7.get(categoryId)
                : feedType == 10 ? this.timestampsType10.get(categoryId)
                : feedType == 11 ? this.timestampsType11.get(categoryId)
                : feedType == 13 ? this.timestampsType13.get(categoryId) : null;
    }

    private void putTimestampCache(String categoryId, int feedType, CategoryTimestamp stmp) {
        if (feedType == 0) {
            this.timestampsType0.put(categoryId, stmp);
        } else if (feedType == 1) {
            this.timestampsType1.put(categoryId, stmp);
        } else if (feedType == 2) {
            this.timestampsType2.put(categoryId, stmp);
        } else if (feedType == 4) {
            this.timestampsType4.put(categoryId, stmp);
        } else if (feedType == 5) {
            this.timestampsType5.put(categoryId, stmp);
        } else if (feedType == 6) {
            this.timestampsType6.put(categoryId, stmp);
        } else if (feedType == 7) {
            this.timestampsType7.put(categoryId, stmp);
        } else if (feedType == 10) {
            this.timestampsType10.put(categoryId, stmp);
        } else if (feedType == 11) {
            this.timestampsType11.put(categoryId, stmp);
        } else if (feedType == 13) {
            this.timestampsType13.put(categoryId, stmp);
        }
    }

    /**
     * A version change clears the cached tip and its timers, so the next getRefreshTipInfo
     * request asks for a tip on the new version.
     */
    public void setCategoryVersion(String categoryId, long version, int feedType) {
        // A new entry starts with the given version; an unchanged version leaves the stored tip
        // alone.
        if (!StringUtils.isEmpty(categoryId)) {
            CategoryTimestamp stmp = this.getTimestampCache(categoryId, feedType);
            if (stmp == null) {
                CategoryTimestamp newStmp = new CategoryTimestamp(categoryId);
                newStmp.version = version;
                this.putTimestampCache(categoryId, feedType, newStmp);
            } else if (stmp.version != version) {
                stmp.version = version;
                stmp.tipText = null;
                stmp.tipExtra = null;
                stmp.lastTipTime = 0L;
                stmp.lastTipRequestTime = 0L;
            }
        }
    }

    /**
     * The interval is in seconds: with 300, an update 200 seconds ago counts as recent and one 400
     * seconds ago doesn't.
     */
    public boolean isCategoryRecentlyRefreshed(String categoryId, int feedType) {
        if (StringUtils.isEmpty(categoryId)) {
            return false;
        }
        CategoryTimestamp stmp = this.getTimestampCache(categoryId, feedType);
        long interval = this.getCategoryRefreshInterval();
        long ts = System.currentTimeMillis();
        return stmp != null && ts - stmp.lastUpdateTime < interval * 1000L;
    }

    /**
     * 0 or less falls back to 43200 and anything above 86400 is capped at 86400.
     */
    public long getCategoryRefreshInterval() {
        int interval = this.categoryRefreshInterval;
        if (interval <= 0) {
            interval = 43200;
        } else if (interval > 86400) {
            interval = 86400;
        }
        return interval;
    }

    /**
     * 0 or less falls back to 900 and anything above 86400 is capped at 86400.
     */
    public long getCategoryTipInterval() {
        int interval = this.categoryTipInterval;
        if (interval <= 0) {
            interval = 900;
        } else if (interval > 86400) {
            interval = 86400;
        }
        return interval;
    }

    /**
     * Returns the cached timestamps of a category and, when background refresh is requested,
     * queues a tip request if the tip interval has elapsed.
     */
    public CategoryTimestamp getRefreshTipInfo(String categoryId, boolean refresh, boolean backgroundRefresh,
            String categoryName) {
        if (StringUtils.isEmpty(categoryId)) {
            return null;
        }
        // The feed type is derived from the category name, so the same id can have separate
        // entries under different names.
        int feedType = com.ss.android.application.app.mainpage.FeedTypeHelper.getFeedType(categoryName);
        CategoryTimestamp stmp = this.getTimestampCache(categoryId, feedType);
        if (!backgroundRefresh) {
            return stmp;
        }
        // Tips are only requested for categories with a known version. The wait counts from the
        // later of the last user refresh and the last tip, which starts at the last update; with a
        // 300-second tip interval, a tip 400 seconds ago and a request 30 seconds ago, a new
        // request is queued.
        if (stmp != null && stmp.version > 0L) {
            long ts = System.currentTimeMillis();
            if (stmp.lastTipTime <= 0L) {
                stmp.lastTipTime = stmp.lastUpdateTime;
            }
            long lastTipTime = stmp.lastTipTime;
            if (ts - (stmp.lastUserRefreshTime > lastTipTime ? stmp.lastUserRefreshTime : lastTipTime)
                    > this.getCategoryTipInterval() * 1000L
                    && ts - stmp.lastTipRequestTime > 20000L
                    && NetworkUtils.isNetworkAvailable(this.context) && NetworkUtils.isNetworkAvailable(this.context)) {
                stmp.lastTipRequestTime = System.currentTimeMillis();
                // A request already queued for the key is taken out and put back at the end, so it
                // becomes the next to run; a queued request for an older version is replaced by a
                // new one.
                String key = this.buildCategoryKey(categoryId, feedType);
                CategoryTipRequest category = this.pendingCategoryRefreshes.get(key);
                if (category != null) {
                    this.pendingCategoryRefreshes.remove(key);
                    if (category.version != stmp.version) {
                        category = null;
                    }
                }
                CategoryTipRequest request = category == null
                        ? new CategoryTipRequest(categoryId, stmp.version, categoryName) : category;
                this.pendingCategoryRefreshes.put(key, request);
                this.startNextCategoryRefresh();
            }
        }
        return stmp;
    }

    /**
     * Plain concatenation: category "123" with feed type 1 gives "1231".
     */
    private String buildCategoryKey(String categoryId, int feedType) {
        return categoryId + feedType;
    }

    /**
     * The request leaves the queue only if it is still the one queued for its key, so a newer
     * request queued meanwhile stays. The result is applied only when the version still matches,
     * and a failed request still posts the event without a tip.
     */
    private void onCategoryTipLoaded(CategoryTipRequest category) {
        if (category == null) {
            return;
        }
        int feedType = com.ss.android.application.app.mainpage.FeedTypeHelper.getFeedType(category.categoryName);
        if (category == this.pendingCategoryRefreshes.get(this.buildCategoryKey(category.categoryId, feedType))) {
            this.pendingCategoryRefreshes.remove(this.buildCategoryKey(category.categoryId, feedType));
        }
        if (category.version <= 0L) {
            return;
        }
        CategoryTimestamp stmp = this.getTimestampCache(category.categoryId, feedType);
        if (stmp != null && stmp.version == category.version) {
            if (category.success) {
                stmp.tipText = category.tipText;
                stmp.tipFlag = category.tipFlag;
                stmp.tipExtra = category.tabTip;
                stmp.lastTipTime = System.currentTimeMillis();
            }
            EventBus.getDefault().post(new com.ss.android.application.app.event.CategoryTipEvent(category));
            MainPageActivity mainPage = this.getMainPage();
            if (mainPage != null) {
                mainPage.onCategoryTip(category.categoryId, category.tipText, category.tabTip);
            }
        }
        // Offline, the queue stays as it is until getRefreshTipInfo queues or starts another
        // request.
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            this.startNextCategoryRefresh();
        }
    }

    /**
     * Walks to the last key of the queue, the most recently queued request, and starts it only
     * when no other request is running.
     */
    private void startNextCategoryRefresh() {
        if (this.categoryRefreshRunning) {
            return;
        }
        Iterator<String> iterator = this.pendingCategoryRefreshes.keySet().iterator();
        CategoryTipRequest category = null;
        String lastKey = null;
        while (iterator.hasNext()) {
            lastKey = iterator.next();
        }
        if (lastKey != null) {
            category = this.pendingCategoryRefreshes.get(lastKey);
        }
        if (category != null) {
            this.categoryRefreshRunning = true;
            com.ss.android.utils.compat.AsyncTaskCompat.execute(new CategoryRefreshTask(),
                    new CategoryTipRequest[]{category});
        }
    }

    /**
     * Every entry of every feed type is reset in place; the maps keep their keys.
     */
    public void resetCategoryTimestamps() {
        for (CategoryTimestamp stmp : this.timestampsType0.values()) {
            stmp.reset();
        }
        for (CategoryTimestamp stmp : this.timestampsType1.values()) {
            stmp.reset();
        }
        for (CategoryTimestamp stmp : this.timestampsType2.values()) {
            stmp.reset();
        }
        for (CategoryTimestamp stmp : this.timestampsType4.values()) {
            stmp.reset();
        }
        for (CategoryTimestamp stmp : this.timestampsType5.values()) {
            stmp.reset();
        }
        for (CategoryTimestamp stmp : this.timestampsType6.values()) {
            stmp.reset();
        }
        for (CategoryTimestamp stmp : this.timestampsType7.values()) {
            stmp.reset();
        }
        for (CategoryTimestamp stmp : this.timestampsType10.values()) {
            stmp.reset();
        }
        for (CategoryTimestamp stmp : this.timestampsType11.values()) {
            stmp.reset();
        }
        for (CategoryTimestamp stmp : this.timestampsType13.values()) {
            stmp.reset();
        }
    }

    public boolean isLastReadRefreshEnabled() {
        return this.lastReadRefresh > 0;
    }

    /**
     * Returns 0 for any URL that isn't a detail link of one of the three accepted schemes, has no
     * positive group id, or fails to parse; otherwise the article state the database reports for
     * that group, item and aggregate type.
     */
    public int resolveDetailRoute(String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null) {
                return 0;
            }
            if (!scheme.equals("sslocal") && !scheme.equals("localsdk") && !scheme.equals(AdsAppBaseActivity.getAdScheme())) {
                return 0;
            }
            if (!"detail".equals(uri.getHost())) {
                return 0;
            }
            String strGroupId = uri.getQueryParameter("group_id");
            long groupId = !StringUtils.isEmpty(strGroupId) ? Long.valueOf(strGroupId).longValue() : -1L;
            String strItemId = uri.getQueryParameter("item_id");
            long itemId = !StringUtils.isEmpty(strItemId) ? Long.valueOf(strItemId).longValue() : 0L;
            String strAggrType = uri.getQueryParameter("aggr_type");
            int aggrType = !StringUtils.isEmpty(strAggrType) ? Integer.valueOf(strAggrType).intValue() : 0;
            if (groupId <= 0L) {
                return 0;
            }
            ArticleCache cache = ArticleCache.getInstance(this.context);
            if (cache == null) {
                return 0;
            }
            return cache.getArticleState(new Article(groupId, itemId, aggrType));
        } catch (Exception e) {
            return 0;
        }
    }

    public com.ss.android.framework.hybird.JsBridge createSchemaHandler(Context context, WebView webView,
            com.ss.android.framework.statistic.event.StatisticParam param) {
        return new com.ss.android.application.app.schema.SchemaHandler(context, webView, param);
    }

    /**
     * Both sides must reach the minimum sizes from the resources.
     */
    public static boolean isLargePad(Context context, int widthPixels, int heightPixels) {
        Resources resources = context.getResources();
        int expectedWidth = resources.getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.large_pad_min_width);
        int expectedHeight = resources.getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.large_pad_min_height);
        return widthPixels >= expectedWidth && heightPixels >= expectedHeight;
    }

    public static ColorFilter getColorFilter() {
        return GlobalConfig.colorFilter;
    }

    /**
     * With mask 5 (bits 1 and 4): type 1 or 7 with a plain action is allowed, one whose action
     * starts with "subject_" needs bit 2 and is refused, type 2 needs bit 4 and is allowed, and
     * type 4 needs bit 32 and is refused. Other types are always allowed.
     */
    public boolean isActionEnabled(int type, String action) {
        int mask = this.reportFlags;
        if (mask < 0) {
            return true;
        }
        if (mask == 0) {
            return false;
        }
        switch (type) {
            case 1:
            case 7:
                if (action != null && action.startsWith("subject_")) {
                    return (mask & 2) > 0;
                }
                return (mask & 1) > 0;
            case 2:
                return (mask & 4) > 0;
            case 4:
                return (mask & 0x20) > 0;
            default:
                return true;
        }
    }

    /**
     * Must run off the main thread, because the acknowledgement is a blocking network call; on the
     * main thread it logs and returns. Only item_remove and item_update commands with an id count;
     * a malformed command is skipped, and the ids of those handled are acknowledged together.
     */
    public void handleGroupCommands(List<JSONObject> commands) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.error("AppData", "Try handle Delete or Update Group command in Main Thread");
            return;
        }
        if (commands == null) {
            Logger.error("AppData", "Commands is Null");
            return;
        }
        ArrayList<String> successList = new ArrayList<>();
        for (int i = 0; i < commands.size(); i++) {
            try {
                JSONObject command = commands.get(i);
                if (command != null) {
                    String type = command.getString("command_type");
                    if ("item_remove".equals(type)) {
                        String commandId = command.getString("command_id");
                        long itemId = command.getLong("item_id");
                        if (!StringUtils.isEmpty(commandId) && this.processItemCommand(commandId, itemId, true)) {
                            successList.add(commandId);
                        }
                    } else if ("item_update".equals(type)) {
                        String commandId = command.getString("command_id");
                        long itemId = command.getLong("item_id");
                        if (!StringUtils.isEmpty(commandId) && this.processItemCommand(commandId, itemId, false)) {
                            successList.add(commandId);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        if (!successList.isEmpty()) {
            this.reportCommandIds(successList);
        }
    }

    /**
     * Success means the response's message field is "success"; an exception or any other answer
     * uses up one attempt.
     */
    private void reportCommandIds(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Up to two attempts to report the handled command ids
        for (int i = 0; i < 2; i++) {
            try {
                JSONArray arr = new JSONArray();
                for (String id : ids) {
                    arr.put(id);
                }
                JSONObject object = new JSONObject();
                object.put("command_ids", arr);
                String result = com.ss.android.framework.retrofit.ApiClient.getInstance()
                        .post(ApiUrls.COMMAND_ACK, object.toString());
                if ("success".equals(new JSONObject(result).getString("message"))) {
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true as soon as the work is set up, not when it is done. Without subscribeOn, the
     * database step runs on the calling thread and only the dispatch moves to the main thread. For
     * an update, the stored article is dispatched when found, else the bare one built from the
     * item id.
     */
    protected boolean processItemCommand(String commandId, long itemId, final boolean isDelete) {
        if (!StringUtils.isEmpty(commandId) && itemId > 0L) {
            final Article article = new Article(0L, itemId, 0);
            Observable.create(new Observable.OnSubscribe<Article>() {
                @Override
                public void call(Subscriber<? super Article> subscriber) {
                    ArticleCache dbHelper = ArticleCache.getInstance(AppData.this.context);
                    Article dbArticle = null;
                    if (isDelete) {
                        if (dbHelper != null) {
                            dbHelper.deleteArticle(article);
                        }
                        subscriber.onNext(null);
                    } else {
                        if (dbHelper != null) {
                            dbArticle = dbHelper.queryArticle((SpipeItem) article);
                            dbHelper.markArticleUpdated(article);
                        }
                        subscriber.onNext(dbArticle);
                    }
                    subscriber.onCompleted();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Article>() {
                @Override
                public void onNext(Article dbArticle) {
                    AppData.this.dispatchArticle(dbArticle == null ? article : dbArticle, isDelete, dbArticle != null);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error("AppData", "222" + e.getMessage());
                }

                @Override
                public void onCompleted() {
                }
            });
            return true;
        }
        return false;
    }

    /**
     * A delete drops the article from the cache and tells every listener. An update reloads it
     * only when it is cached; a thread pool that refuses the work is ignored.
     */
    private void dispatchArticle(Article article, boolean isDelete, boolean cached) {
        if (article == null) {
            return;
        }
        if (isDelete) {
            this.articleCache.remove(article.getItemKey());
            for (ArticleChangeListener listener : this.articleChangeListeners) {
                if (listener != null) {
                    listener.onArticleRemoved(article);
                }
            }
            return;
        }
        if (!cached) {
            cached = this.articleCache.get(article.getItemKey()) != null;
        }
        if (cached) {
            try {
                new ArticleUpdateThread(this.context, this.handler, article).start();
            } catch (RejectedExecutionException e) {
            }
        }
    }

    public com.ss.android.application.app.browser.BrowserHelper createBrowserHelper() {
        return new com.ss.android.application.app.browser.DefaultBrowserHelper();
    }

    public boolean isPermanentNotifyAllowed() {
        return this.allowPermanentNotify > 0;
    }

    public int getPermanentNotifyWifiRefreshInterval() {
        return this.permanentNotifyWifiRefreshInterval;
    }

    public int getPermanentNotifyMobileRefreshInterval() {
        return this.permanentNotifyMobileRefreshInterval;
    }

    public int getPermanentNotifyReplaceInterval() {
        return this.permanentNotifyReplaceInterval;
    }

    public int getPermanentNotifyRefreshCount() {
        return this.permanentNotifyRefreshCount;
    }

    public int getTranslucentPercent() {
        return this.translucentPercent;
    }

    public boolean isShowSmartViewSwitch() {
        return this.showSmartViewSwitch;
    }

    public String getInstantViewText() {
        return this.instantViewText;
    }

    public String getInstantViewGuideText() {
        return this.instantViewGuideText;
    }

    public String getInstantViewSwitchText() {
        return this.instantViewSwitchText;
    }

    public boolean isLastTabRefresh() {
        return this.lastTabRefresh == 1;
    }

    public int getInstantViewCheckBoxCount() {
        return this.instantViewCheckBoxCount;
    }

    public int getInstantViewCheckBoxCancelMaxCount() {
        return this.instantViewCheckBoxCancelMaxCount;
    }

    public String getInstantViewCheckBoxText() {
        return this.instantViewCheckBoxText;
    }

    /**
     * Two flavors get their fixed strings; every other flavor gets the string built from the
     * WebView.
     */
    public String resolveUserAgent(Context context, WebView webView) {
        if (AppFlavor.isBacaBerita()) {
            return this.bacaUserAgent;
        }
        if (AppFlavor.isNewsRepublic()) {
            return this.newsRepublicUserAgent;
        }
        return this.buildUserAgent(context, webView);
    }

    /**
     * The WebView's agent gets " JsSdk/2", " MileVik/" with the version and, when a network is up,
     * " NetType/" with the network's name. An empty WebView agent yields "" with no suffixes.
     */
    public String buildUserAgent(Context context, WebView webView) {
        String webViewUA = WebViewHelper.getUserAgent(context, webView);
        if (webViewUA == null) {
            webViewUA = "";
        }
        if (!StringUtils.isEmpty(webViewUA)) {
            webViewUA = webViewUA + " JsSdk/2";
        }
        if (StringUtils.isEmpty(webViewUA)) {
            return webViewUA;
        }
        StringBuilder builder = new StringBuilder(webViewUA);
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(this.context);
        builder.append(" MileVik/");
        builder.append("7.4.1");
        if (networkType != NetworkUtils.NetworkType.NONE) {
            builder.append(" NetType/");
            builder.append(NetworkUtils.getNetworkTypeName(networkType));
        }
        return builder.toString();
    }

    /**
     * Written to the preferences at once instead of waiting for the next save.
     */
    public void setCategoryEditTipVisible(boolean visible) {
        this.categoryEditTipVisible = visible;
        SharedPreferences.Editor editor = this.getAppPrefs(this.context).edit();
        editor.putBoolean("key_category_edit_tip_visible", this.categoryEditTipVisible);
        SharedPrefsCompat.apply(editor);
    }

    /**
     * Reads the current server values on the background thread and hands them to the locale config
     * and the location uploader.
     */
    public void uploadLocaleConfig(final Context context) {
        ThreadPoolUtils.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                com.ss.android.framework.location.LocaleConfigManager gpsConfigManager =
                        com.ss.android.framework.location.LocaleConfigManager.getInstance(context);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_sys_locale_upload", AppData.this.isSysLocaleUpload);
                bundle.putBoolean("is_locale_request_gps", AppData.this.isLocaleRequestGps);
                bundle.putInt("locale_upload_interval", AppData.this.lbsSyncInterval);
                gpsConfigManager.applyConfig(bundle);
                com.ss.android.framework.location.LocationUploader.getInstance(context)
                        .setLocateInterval(AppData.this.lbsLocateInterval);
            }
        });
    }

    /**
     * Reloads the host from the preferences on each call and drops it from memory 172800000 ms (48
     * hours) after it was recorded; the stored values stay.
     */
    public String getEventSenderHost() {
        this.loadEventSenderHost();
        if (System.currentTimeMillis() - this.eventSenderHostRecordTime > 172800000L) {
            this.eventSenderHost = "";
            this.eventSenderHostRecordTime = 0L;
        }
        return this.eventSenderHost;
    }

    private void loadEventSenderHost() {
        if (this.context != null) {
            SharedPreferences prefs = this.context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
            this.eventSenderHost = prefs.getString("event_sender_host", "");
            this.eventSenderHostRecordTime = prefs.getLong("event_sender_host_record_time", 0L);
        }
    }

    /**
     * Uses the field, so getEventSenderHost must have loaded it first, as initAsyncSettings does.
     */
    public void enableEventSender() {
        com.ss.android.framework.statistic.EventSenderConfig.getInstance().setHost(this.eventSenderHost);
        com.ss.android.framework.statistic.EventSenderConfig.getInstance().setEnabled(true);
        EventsSender.inst().setHost(this.eventSenderHost);
        EventsSender.inst().setSenderEnable(true);
    }

    /**
     * An empty system agent is returned unchanged; otherwise the app's name and version are
     * appended.
     */
    protected String buildHttpUserAgent() {
        String agent = System.getProperty("http.agent");
        if (StringUtils.isEmpty(agent)) {
            return agent;
        }
        return !StringUtils.isEmpty("7.4.1") ? agent + " NewsArticle/7.4.1" : agent;
    }

    public int getArticleCommentMaxTextLength() {
        return this.articleCommentMaxTextLength;
    }

    public String getArticleCommentTooLongTips() {
        return this.articleCommentTooLongTips;
    }

    public LastReadDataManager getLastReadDataManager() {
        return this.getFeedSettingsCache();
    }

    /**
     * Created once from the app preferences; getLastReadDataManager returns the same object.
     */
    public LastReadDataManager getFeedSettingsCache() {
        if (this.lastReadDataManager == null) {
            this.lastReadDataManager = LastReadDataManager.getInstance(this.getAppPrefs(this.context));
        }
        return this.lastReadDataManager;
    }

    public Article getCachedArticle(String id) {
        return this.articleCache != null ? this.articleCache.get(id) : null;
    }

    /**
     * Feed states are cleared together with the articles.
     */
    public void clearArticleCache() {
        this.articleCache.clear();
        this.clearFeedStates();
    }

    /**
     * Only articles in the article database are handled: user_like and like_count are merged into
     * the article's extra JSON, keeping its other keys, and the row is updated. Errors are
     * ignored.
     */
    protected void saveLikeState(int type, SpipeItem item) {
        if (item == null) {
            return;
        }
        BaseDbHelper helper = this.getDbHelper(item.mItemType);
        if (helper != null && helper instanceof ArticleCache && item instanceof Article) {
            Article article = (Article) item;
            try {
                JSONObject ext;
                if (StringUtils.isEmpty(article.mExtJson)) {
                    ext = new JSONObject();
                } else {
                    ext = new JSONObject(article.mExtJson);
                }
                ext.put("user_like", article.mUserLike);
                ext.put("like_count", article.mLikeCount);
                article.mExtJson = ext.toString();
                ((ArticleCache) helper).updateArticleExt(article);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Written at once; a negative count or empty name is ignored.
     */
    public void saveNotifyCount(String notifyName, int notifyCount) {
        if (this.context != null && !StringUtils.isEmpty(notifyName) && notifyCount >= 0) {
            SharedPreferences.Editor editor = this.getAppPrefs(this.context).edit();
            editor.putInt(notifyName, notifyCount);
            SharedPrefsCompat.apply(editor);
        }
    }

    public int getNotifyCount(String notifyName) {
        if (this.context != null && !StringUtils.isEmpty(notifyName)) {
            return this.getAppPrefs(this.context).getInt(notifyName, 0);
        }
        return 0;
    }

    /**
     * Refuses a non-positive id or another user's id silently; a logged-out user or a missing
     * network also refuses but shows a toast first.
     */
    public boolean canOperateOnUser(long userId) {
        if (userId <= 0L) {
            return false;
        }
        AccountManager2 accountManager = AccountManager2.getInstance();
        if (!accountManager.isLoggedIn()) {
            com.ss.android.uilib.utils.UiUtils.showToast(this.context, com.ss.android.R.string.ss_hint_not_login);
            return false;
        }
        if (accountManager.getUserId() != userId) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            com.ss.android.uilib.utils.UiUtils.showToast(this.context, com.ss.android.R.string.ss_error_network_error);
            return false;
        }
        return true;
    }

    public void addArticleChangeListener(ArticleChangeListener listener) {
        this.articleChangeListeners.add(listener);
    }

    public void removeArticleChangeListener(ArticleChangeListener listener) {
        this.articleChangeListeners.remove(listener);
    }

    /**
     * Holds the same lock as applySettingsResponse, so loading stored values can't interleave with
     * a download being applied. Old preferences are migrated before anything is read.
     */
    @Override
    public synchronized void loadSettings(Context context) {
        if (com.ss.android.framework.sharedpref.PrefMigration.needMigrate(context)) {
            com.ss.android.framework.sharedpref.PrefMigration.migrate(context);
        }
        SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        this.lastVersionCode = prefs.getInt("last_version_code", 0);
        this.defaultSettingLoaded = prefs.getBoolean("default_setting_loaded", false);
        this.keepNotifyCount = prefs.getInt("keep_notify_count", 0);
        this.maxNotifyCount = prefs.getInt("max_notify_count", 0);
        this.notifyFreshPeriod = prefs.getInt("notify_fresh_period", 0);
        // The intercept list is rebuilt from the stored array text; unreadable text leaves it
        // empty.
        this.interceptUrls = prefs.getString("intercept_urls", "");
        try {
            this.interceptUrlList.clear();
            if (this.interceptUrls.length() > 0) {
                this.addNonEmptyStrings(new JSONArray(this.interceptUrls), this.interceptUrlList);
            }
        } catch (Exception e) {
        }
        this.httpReferer = prefs.getString("http_referer", null);
        this.unifyApiUserAgent = prefs.getInt("unify_api_useragent", -1);
        PushNotifyStatusController.loadLocalData(prefs);
        this.pushPopupEnabled = prefs.getBoolean("push_popup_enabled", true);
        this.lastGetAllFeedbackTime = prefs.getLong("last_get_all_feedback_time", 0L);
        this.shareTemplates = prefs.getString("share_templates", this.getDefaultShareTemplates());
        this.closeActivePushAlert = prefs.getBoolean("close_active_push_alert", false);
        this.reportOptions = prefs.getString("report_options", null);
        this.reportCommentOptions = prefs.getString("report_comment_options", null);
        this.reportUserProfile = prefs.getString("report_user_profile", null);
        this.feedActions = prefs.getString("feed_actions", null);
        this.messageIdStore.load(prefs.getString("notify_message_ids", ""));
        this.firstLocalActivateTime = prefs.getLong("first_local_activate_time", -1L);
        long ts = System.currentTimeMillis();
        if (this.firstLocalActivateTime < 0L || this.firstLocalActivateTime > ts) {
            this.firstLocalActivateTime = ts;
            this.settingsDirty = true;
        }
        GlobalConfig.allowSettingsNotifyEnable = prefs.getInt("allow_settings_notify_enable", 1);
        this.showFeedbackAlert = prefs.getBoolean("show_feedback_alert", false);
        // Without a stored size, large screens default to 3 when dense (300 dpi or more) and
        // large-pad sized, otherwise 2; other screens to 0. A stored value outside 0 to 3 is reset
        // to 0.
        boolean largeScreen = context.getResources().getBoolean(com.ss.android.media.R.bool.is_large_screen);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        boolean largeDpi = dm.densityDpi >= 300;
        this.fontSize = prefs.getInt("font_size_pref",
                largeScreen ? largeDpi && isLargePad(context, dm.widthPixels, dm.heightPixels) ? 3 : 2 : 0);
        if (this.fontSize < 0 || this.fontSize > 3) {
            this.fontSize = 0;
        }
        // True as soon as a permanent_notify_enable key is stored, which means the user choice
        // wins over the server from then on.
        this.permanentNotifySet = prefs.contains("permanent_notify_enable");
        this.articleExpireSeconds = prefs.getInt("article_expire_seconds", 600);
        this.disableArticleInfoLayer = prefs.getBoolean("disable_article_info_layer", false);
        this.articleHostList = prefs.getString("article_host_list", "");
        this.articleContentHostList = prefs.getString("article_content_host_list", "");
        // The stored host lists go to ArticleQueryThread right away, so requests use them before
        // any download.
        ArticleQueryThread.setFullApiHosts(this.parseStringList(this.articleHostList));
        ArticleQueryThread.setApiHosts(this.parseStringList(this.articleContentHostList));
        this.repostInputHint = prefs.getString("repost_input_hint", "");
        GlobalConfig.useOkHttp = prefs.getInt("use_ok_http", 0);
        this.detailReportType = prefs.getInt("detail_report_type", -1);
        this.detailReportText = prefs.getString("detail_report_text", "");
        this.lazyLoadPolicy = prefs.getInt("lazy_load_policy", 1);
        this.allowPermanentNotify = prefs.getInt("allow_permanent_notify", 0);
        this.permanentNotifyEnable = prefs.getBoolean("permanent_notify_enable", false);
        this.permanentNotifyMobileRefreshInterval = prefs.getInt("permanent_notify_mobile_refresh_interval", 3600);
        this.permanentNotifyWifiRefreshInterval = prefs.getInt("permanent_notify_wifi_refresh_interval", 1200);
        this.permanentNotifyReplaceInterval = prefs.getInt("permanent_notify_replace_interval", 6);
        this.permanentNotifyRefreshCount = prefs.getInt("permanent_notify_refresh_count", 5);
        this.translucentPercent = prefs.getInt("show_translucent_percent", 80);
        this.showSmartViewSwitch = prefs.getBoolean("show_smart_view_switch", false);
        this.instantViewText = prefs.getString("instant_view_text", "");
        this.instantViewGuideText = prefs.getString("instant_view_guide_text", "");
        this.instantViewSwitchText = prefs.getString("instant_view_switch_text", "");
        this.instantViewCheckBoxCount = prefs.getInt("instant_view_check_box_count", 0);
        this.instantViewCheckBoxCancelMaxCount = prefs.getInt("instant_view_check_box_cancel_max_count", 100);
        this.instantViewCheckBoxText = prefs.getString("instant_view_check_box_text", "");
        this.floatInstantViewGuideText = prefs.getString("float_instant_view_guide_text", "");
        this.articleDetailTitlebarStyle = prefs.getInt("article_detail_titlebar_style", 1);
        this.isSysLocaleUpload = prefs.getBoolean("is_sys_locale_upload", true);
        this.isLocaleRequestGps = prefs.getBoolean("is_locale_request_gps", false);
        this.lbsSyncInterval = prefs.getInt("lbs_sync_interval", 300);
        this.lbsAlertInterval = prefs.getInt("lbs_alert_interval", 7200);
        this.lbsLocateInterval = prefs.getInt("lbs_locate_interval", 600);
        this.eventSenderHost = prefs.getString("event_sender_host", "");
        this.eventSenderHostRecordTime = prefs.getLong("event_sender_host_record_time", 0L);
        this.articleCommentMaxTextLength = prefs.getInt("article_comment_max_text_length", 2000);
        this.articleCommentTooLongTips = prefs.getString("article_comment_too_long_tips", "");
        this.categoryEditDotVisible = prefs.getBoolean("key_category_edit_dot_visible", true);
        this.lastCategoryEditDotTime = prefs.getLong("key_last_category_edit_dot_time", 0L);
        this.categoryEditTipVisible = prefs.getBoolean("key_category_edit_tip_visible", true);
        this.commentLoginStyle = prefs.getInt("comment_login_style", 1);
        this.commentLoginLabel = prefs.getString("comment_login_label", "");
        this.activeCount = prefs.getLong("active_count", 0L);
        this.loginPopupStyle = prefs.getString("style", "page");
        this.alertLabel = prefs.getString("alert_label", "");
        this.gifAutoplaySettings = prefs.getBoolean("gif_autoplay_settings", false);
        this.videoCacheSwitch = prefs.getBoolean("video_cache_switch", true);
        this.videoCacheMaxSize = prefs.getInt("video_cache_max_size", 524288);
        this.videoCacheMaxSize4g = prefs.getInt("video_cache_max_size_4g", 524288);
        this.meBadgeStyle = prefs.getString("me", ".");
        this.subscribeBadgeStyle = prefs.getString("tab_badge_style_subscribe", ".");
        this.gifBadgeStyle = prefs.getString("tab_badge_style_gif", "");
        this.localBadgeStyle = prefs.getString("tab_badge_style_local", "");
        this.funnyBadgeStyle = prefs.getString("tab_badge_style_funny", "");
        this.storiesBadgeStyle = prefs.getString("tab_badge_style_stories", "");
        this.enableSearchSuggestion = prefs.getInt("enable_search_suggestion", 0);
        this.discoveryIconStyle = prefs.getString("discovery_icon_style", "");
        this.notificationDetailMode = prefs.getInt("notification_detail_mode", 0);
        this.enableSearchTrending = prefs.getInt("enable_search_trending", 0);
        this.followInMetab = prefs.getInt("follow_in_metab", -1);
        this.didShowVideoTabTip = prefs.getBoolean("did_show_video_tab_tip", false);
        this.videoTabTipsText = prefs.getString("video_tab_tips_text", "");
        this.videoTabTipsSwitch = prefs.getBoolean("video_tab_tips_switch", false);
        this.videoTabTipsDuration = prefs.getFloat("video_tab_tips_duration", 5.0F);
        this.pullToRefreshGuideAnimationRepeatTimes = prefs.getInt("pull_to_refresh_guide_animation_repeat_times", 2);
        this.didShowPullToRefreshGuide = prefs.getBoolean("did_show_pull_to_refresh_guide", false);
        this.useIjkMediaplayer = prefs.getBoolean("use_ijk_mediaplayer", false);
        this.serverTimeDiff = prefs.getLong("key_server_time_diff", 0L);
        this.flagSwitchHttp = prefs.getBoolean("flag_switch_http", false);
        this.cachedPrefs.load(context);
        this.sessionPrefs.load(context);
        this.badgeUpdateInterval = prefs.getLong("update_metab_badge_interval_forsp", 1800L);
        this.listDisplayTimeEnabled = prefs.getBoolean("list_display_time_enabled", false);
        this.videoRenderViewType = prefs.getBoolean("video_render_view_type", false);
        this.enableNetChannelSelect = prefs.getBoolean("enable_net_channel_select", false);
        this.useAsyncMediaPlayer = prefs.getBoolean("use_async_mediaplayer", true);
        this.preloadChannel = prefs.getInt("preload_channel", 0);
        this.defaultShowVideoTab = prefs.getInt("default_show_video_tab", 0);
        this.bottomTabRefreshTipLoadMoreTimes = prefs.getInt("bottom_tab_refresh_tip_load_more_times", 3);
        this.bottomTabRefreshTipEnable = prefs.getBoolean("bottom_tab_refresh_tip_enable", false);
        this.bottomTabRefreshTipDuration = prefs.getFloat("bottom_tab_refresh_tip_duration", 15.0F);
        this.hideVideoTitlebarDelay = prefs.getLong("hide_video_titlebar_delay", 0L);
        this.enableAmplitude = prefs.getBoolean("enable_amplitude", true);
        this.uploadLeechErrorProbability = prefs.getInt("upload_leech_error_detail_probability", 10);
        this.videoTimeExpires = prefs.getInt("video_time_expires", 3600);
        this.useMediaPlayerType = prefs.getInt("use_mediaplayer_type", 2);
        this.showVideoVolumeIcon = prefs.getBoolean("show_video_volumn_icon", true);
        this.fourGVideoCacheSwitch = prefs.getBoolean("4g_video_cache_switch", false);
        this.videoScaleEnable = prefs.getBoolean("video_scale_enable", false);
        this.syncAdapterInterval = prefs.getLong("sync_adapter_interval", JobModel.DEFAULT_SYNC_WAKE_UP_INTERVAL);
        this.doubleVideoV410Style = prefs.getInt("double_video_v410_style", 7);
        this.enableVideoSwipe = prefs.getInt("enable_video_swipe", 0);
        this.thumbnailShowStyle = prefs.getInt("thumbnail_show_style", 0);
        this.enableMiscV3Policy = prefs.getInt("enable_misc_v3_policy", 1);
        this.showLiveVideoIntro = prefs.getBoolean("show_live_video_intro_v460", true);
        this.showDoubleListSwipeGuide = prefs.getBoolean("show_double_list_swipe_guide", true);
        this.detailPostVideoAdShowCount = prefs.getInt("detail_post_video_ad_show_count", 1);
        this.refreshHintAnimation = prefs.getString("refresh_hint_animation", "");
        // The animation list is parsed from the stored text so it is ready before any download.
        this.parseRefreshHintAnimation(this.refreshHintAnimation);
        this.enable430LikeAnim = prefs.getBoolean("enable_430_like_anim", true);
        DoubleTapTipManager.getInstance().triggeredFlag = prefs.getBoolean("enable_double_tap_like", false);
        DoubleTapTipManager.getInstance().maxShowTimes = prefs.getInt("double_tap_tip_max_show_times", 1);
        DoubleTapTipManager.getInstance().delayMillis = prefs.getInt("double_tap_tip_duration", 3000);
        this.showCommentListHeadEntry = prefs.getBoolean("show_comment_list_head_entry", false);
        this.showLiveVideoLocalSwitch = prefs.getBoolean("show_live_video_local_switch", true);
        this.showDoubleListSwipeGuideSecond = prefs.getBoolean("show_double_list_swipe_guide_second", true);
        this.showLiveVideoMaxTimes = prefs.getInt("show_live_video_max_times", 3);
        this.relaesePreloadWhenPlay = prefs.getBoolean("relaese_preload_when_play", false);
        this.use440CommentStyle = prefs.getBoolean("use_440_comment_style", false);
        this.enableDoubleListHorizontal = prefs.getBoolean("enable_double_list_horizontal", false);
        this.videoCacheSizeBitrateConfig = prefs.getString("video_cache_size_bitrate_config", "");
        // The cache sizes are derived from the stored bitrate config.
        this.parseVideoCacheSizeConfig();
        this.videoRateConfig = prefs.getString("video_rate_config", "");
        // This block is skipped when the startup manager is on, because the data injector fills
        // these values.
        if (!com.ss.android.application.app.core.init.StartupManager.getInstance().isEnabled()) {
            PushNotifyStatusController.loadLocalData(prefs);
            this.appShortcutShowed = prefs.getBoolean("app_shortcut_showed", false);
            this.fetchDeeplink = prefs.getBoolean("fetch_deeplink", true);
            this.fetchFirebaseDynamicLink = prefs.getBoolean("fetch_firebase_dynamic_link", true);
            this.gcmTokenUploadInterval = prefs.getLong("upload_gcm_token_interval", 86400L);
            String defaultLanguage = com.ss.android.utils.app.LocaleUtils.toLanguage(
                    com.ss.android.utils.app.LocaleManager.getInstance().getSystemLocale());
            // Without a stored language, the system locale's language is used.
            com.ss.android.utils.app.LocaleManager.getInstance().setLanguage(prefs.getString("internal_language", defaultLanguage));
            this.doubleVideoV410Style = prefs.getInt("double_video_v410_style", 7);
            this.videoEndingViewStyle = prefs.getBoolean("video_ending_view_style", true);
            this.searchButtonVersion = prefs.getString("search_button_version", this.getDefaultSearchButtonVersion());
            this.categoryForceStreamInterval = prefs.getInt("category_force_stream_interval", 0);
            this.didClickVideoTab = prefs.getBoolean("did_click_video_tab", false);
            this.videoTabTipsSwitch = prefs.getBoolean("video_tab_tips_switch", false);
            this.guideCountLimit = prefs.getInt("max_guide_count", 1);
            this.videoTabTipsText = prefs.getString("video_tab_tips_text", "");
            this.videoTabTipsDuration = prefs.getFloat("video_tab_tips_duration", 5.0F);
            this.didShowPullToRefreshGuide = prefs.getBoolean("did_show_pull_to_refresh_guide", false);
            this.pullToRefreshGuideEnable = prefs.getBoolean("pull_to_refresh_guide_enable", true);
            this.introductionCount = prefs.getInt("show_introduction_count", 0);
            this.pullToRefreshGuideLaunchTimes = prefs.getInt("pull_to_refresh_guide_launch_times", 2);
            this.categoryTipInterval = prefs.getInt("category_tip_interval", 300);
            this.lastReadRefresh = prefs.getInt("last_read_refresh", 1);
            this.gifClickToDetail = prefs.getInt("gif_click_to_detail", 1);
            this.gifAutoplayFeedDefaultPref = prefs.getInt("gif_autoplay_feed_default_pref", 1);
            this.gifAutoplayDefaultPref = prefs.getInt("gif_autoplay_default_pref", 1);
            this.videoAutoplayDefaultPref = prefs.getInt("video_autoplay_default_pref", 2);
            this.videoAutoplayUserPref = prefs.getInt("video_autoplay_user_pref", -1);
            this.gifAutoplayUserPref = prefs.getInt("gif_autoplay_user_pref", -1);
            this.showVideoShareCount = prefs.getBoolean("show_video_share_count", true);
            this.showUndigForListVideo = prefs.getBoolean("show_undig_for_list_video", true);
            this.showCommentForListVideo = prefs.getBoolean("show_comment_for_list_video", true);
            this.videoListTitleRobot = prefs.getBoolean("video_list_title_robot", false);
            this.pullToRefreshGuideAnimationRepeatTimes = prefs.getInt("pull_to_refresh_guide_animation_repeat_times", 2);
            this.pullToRefreshGuideStyle = prefs.getInt("pull_to_refresh_guide_style", 1);
            this.lastVersionCode = prefs.getInt("last_version_code", 0);
            this.appRegisterTime = prefs.getLong("app_register_time", 0L);
            this.appActiveCount = prefs.getLong("app_active_count", 0L);
            this.currentVersionActiveCount = prefs.getLong("current_version_active_count", 0L);
        }
        this.gallerySettingStyle = prefs.getInt("gallery_detail_style", 0);
        this.serverPrefs.load(context);
        this.wendaSettings.load(prefs);
        this.loadScreenSettings(prefs);
    }

    public int getVideoTimeExpires() {
        return this.videoTimeExpires;
    }

    /**
     * A version code of 0 or less means no save ever happened.
     */
    public boolean isNewInstall() {
        if (this.getLastVersionCode() <= 0) {
            Logger.debug("AppData", "App new install");
            return true;
        }
        Logger.debug("AppData", "App upgrade");
        return false;
    }

    public boolean isGifAutoplayEnabled() {
        return this.gifAutoplaySettings && !AppFlavor.isNewsRepublic();
    }

    public boolean shouldFetchDeeplink() {
        return this.fetchDeeplink;
    }

    public boolean shouldFetchFirebaseDynamicLink() {
        return this.fetchFirebaseDynamicLink;
    }

    public int getKeepNotifyCount() {
        return this.keepNotifyCount;
    }

    public int getMaxNotifyCount() {
        return this.maxNotifyCount;
    }

    public int getNotifyFreshPeriod() {
        return this.notifyFreshPeriod;
    }

    /**
     * The first call loads the local settings and sets up the app context; every call, the first
     * included, ends with initSettingsOnce.
     */
    public void init(Context context) {
        if (this.initialized) {
            this.initSettingsOnce(context);
            return;
        }
        this.initialized = true;
        this.loadLocalSettings(context);
        this.initAppContext(context);
        this.initSettingsOnce(context);
    }

    /**
     * Only activities count here. The upgrade hook runs whenever the stored version code differs
     * from the constant saveSettings stores.
     */
    protected void initSettingsOnce(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        AppLog.onActivityCreate(context);
        if (741 != this.lastVersionCode) {
            com.ss.android.application.app.core.init.StartupManager.getInstance().onVersionUpgrade();
        }
    }

    private void markBootFinished() {
        if (this.notifyFlagA) {
            return;
        }
        this.notifyFlagA = true;
    }

    /**
     * Does nothing while no style is pending or the context isn't an Activity.
     */
    private void applyPendingStyle(Context activity) {
        if (this.pendingStyle != -1 && activity instanceof Activity) {
            com.ss.android.utils.statusbar.StatusBarUtils.setStyle((Activity) activity, this.pendingStyle);
        }
    }

    /**
     * With the startup manager off, the settings manager loads the stored values; the HTTP user
     * agent is set up in both cases.
     */
    protected void loadLocalSettings(Context context) {
        if (!com.ss.android.application.app.core.init.StartupManager.getInstance().isEnabled()) {
            this.settingsManager.load(this.context);
        }
        this.updateUserAgent();
    }

    protected SharedPreferences getAppPrefs(Context context) {
        return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    /**
     * The dirty flag is cleared before saving, so changes made during the save raise it again.
     */
    public void saveData(Context context) {
        this.settingsDirty = false;
        PushNotifyStatusController.handleSaveData(context);
        this.settingsManager.save(context);
        AccountManager2.getInstance().saveSettings(context);
    }

    /**
     * Internal URLs are never intercepted; any other URL is intercepted when it starts with one of
     * the server's prefixes.
     */
    public boolean shouldInterceptUrl(String url) {
        if (url == null) {
            return false;
        }
        if (com.ss.android.utils.app.CommonUtils.isInternalUrl(url)) {
            return false;
        }
        for (String interceptUrl : this.interceptUrlList) {
            if (url.startsWith(interceptUrl)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInterceptEnabled() {
        return this.interceptEnabled;
    }

    @Override
    public void onImpressionsUploaded(List<HotfixPatch> patches) {
        BaseDbHelper helper = this.getDbHelper();
        if (helper != null && patches != null && !patches.isEmpty()) {
            helper.deleteImpressions(patches);
        }
    }

    @Override
    public void removeImpressions(List<HotfixPatch> patches) {
        BaseDbHelper helper = this.getDbHelper();
        if (helper != null && patches != null && !patches.isEmpty()) {
            helper.deleteImpressions(patches);
        }
    }

    /**
     * Writes hold this object's lock, so two impression writes never interleave.
     */
    @Override
    public void saveImpressions(List<HotfixPatch> patches, boolean isDownloading, boolean isChecked) {
        BaseDbHelper helper = this.getDbHelper();
        if (helper != null && patches != null && !patches.isEmpty()) {
            synchronized (this) {
                helper.saveImpressions(patches, isDownloading, isChecked);
            }
        }
    }

    @Override
    public void saveGroupImpressions(long groupId, List<HotfixPatch> patches, int replaceAll) {
        BaseDbHelper helper = this.getDbHelper();
        if (helper != null && patches != null) {
            synchronized (this) {
                helper.saveGroupImpressions(groupId, patches, replaceAll);
            }
        }
    }

    public int getLastVersionCode() {
        return this.lastVersionCode;
    }

    public String getShareTemplates() {
        return this.shareTemplates;
    }

    /**
     * Uses buildUserAgent, not resolveUserAgent, so the two fixed flavor strings aren't applied
     * here; an empty agent leaves the WebView's own.
     */
    public void applyUserAgent(WebView webView) {
        if (webView != null) {
            String ua = this.buildUserAgent(webView.getContext(), webView);
            if (!StringUtils.isEmpty(ua)) {
                webView.getSettings().setUserAgentString(ua);
            }
        }
    }

    /**
     * Null means the server sent no referer, and a built-in default is returned.
     */
    public String getHttpReferer() {
        String ref = this.httpReferer;
        if (ref == null) {
            return "http://nativeapp.example";
        }
        return ref;
    }

    public com.ss.android.application.app.alert.AlertManager getAlertManager() {
        return this.alertManager;
    }

    /**
     * Parsed once and reused until applySettings drops the cache.
     */
    public List<ReportItem> getReportOptions() {
        if (this.reportOptionsCache != null) {
            return this.reportOptionsCache;
        }
        this.reportOptionsCache = new ArrayList<>();
        this.parseReportList(this.reportOptions, this.reportOptionsCache);
        return this.reportOptionsCache;
    }

    /**
     * Nothing here drops this cache, so changed Q&A report options show up only in a new process.
     */
    public List<ReportItem> getWendaReportOptions() {
        if (this.wendaReportOptionsCache != null) {
            return this.wendaReportOptionsCache;
        }
        this.wendaReportOptionsCache = new ArrayList<>();
        this.parseReportList(this.wendaSettings.getDetailReport(), this.wendaReportOptionsCache);
        return this.wendaReportOptionsCache;
    }

    public List<ReportItem> getCommentReportOptions() {
        if (this.reportCommentOptionsCache != null) {
            return this.reportCommentOptionsCache;
        }
        this.reportCommentOptionsCache = new ArrayList<>();
        this.parseReportList(this.reportCommentOptions, this.reportCommentOptionsCache);
        return this.reportCommentOptionsCache;
    }

    public List<ReportItem> getUserProfileReportOptions() {
        if (this.reportUserProfileCache != null) {
            return this.reportUserProfileCache;
        }
        this.reportUserProfileCache = new ArrayList<>();
        this.parseReportList(this.reportUserProfile, this.reportUserProfileCache);
        return this.reportUserProfileCache;
    }

    /**
     * Parsing stops at the first malformed entry; the valid entries before it stay in the list.
     */
    protected void parseReportList(String json, List<ReportItem> list) {
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray arr = new JSONArray(json);
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = arr.getJSONObject(i);
                ReportItem item = new ReportItem();
                item.type = obj.getInt("type");
                item.content = obj.getString("text");
                if (item.isValid()) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null parse result isn't kept, so missing or unreadable JSON is parsed again on each call.
     */
    public FeedActionConfig getFeedActions() {
        if (this.feedActionsCache != null) {
            return this.feedActionsCache;
        }
        this.feedActionsCache = this.parseFeedActions(this.feedActions);
        return this.feedActionsCache;
    }

    protected FeedActionConfig parseFeedActions(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonProvider.getGson().fromJson(json, FeedActionConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Empty text leaves the current sizes; unreadable text resets them to 3000 and 5000.
     */
    private void parseVideoCacheSizeConfig() {
        if (StringUtils.isEmpty(this.videoCacheSizeBitrateConfig)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(this.videoCacheSizeBitrateConfig);
            this.cacheSize4g = object.optLong("4GCacheSize", 3000L);
            this.cacheSizeWifi = object.optLong("wifiCacheSize", 5000L);
        } catch (Exception e) {
            this.cacheSize4g = 3000L;
            this.cacheSizeWifi = 5000L;
        }
    }

    /**
     * Builds a string like "v7.4.1 Build gp_" followed by the build tag.
     */
    public String getVersionInfo() {
        return new StringBuilder().append("v").append("7.4.1").append(" Build ").append("gp").append("_")
                .append("0575c99_20181130").toString();
    }

    /**
     * Listeners registered through addAppStateListener hear of the change at once.
     */
    public void setSettingsLoaded(boolean loaded) {
        this.settingsLoaded = loaded;
        this.notifyAppStateListeners();
    }

    public void setShowFeedbackAlert(boolean showFeedbackAlert) {
        this.showFeedbackAlert = showFeedbackAlert;
    }

    public boolean shouldShowFeedbackAlert() {
        return this.showFeedbackAlert;
    }

    public void setLastGetAllFeedbackTime(long timeStamp, Context context) {
        this.lastGetAllFeedbackTime = timeStamp;
    }

    public long getLastGetAllFeedbackTime() {
        return this.lastGetAllFeedbackTime;
    }

    protected void saveLastSendSettingsTime(long ts) {
        SharedPreferences.Editor editor = this.getAppPrefs(this.context).edit();
        editor.putLong("last_send_user_settings_time", ts);
        SharedPrefsCompat.apply(editor);
    }

    protected long getLastSendSettingsTime() {
        return this.getAppPrefs(this.context).getLong("last_send_user_settings_time", 0L);
    }

    public long getAppActiveCount() {
        return this.appActiveCount;
    }

    public long getCurrentVersionActiveCount() {
        return this.currentVersionActiveCount;
    }

    /**
     * Converts the stored milliseconds to seconds: 1500 gives 1.5.
     */
    public double getAppRegisterTimeSeconds() {
        double registerTime = this.appRegisterTime;
        return registerTime / 1000.0;
    }

    public void sendChangedSettings() {
        this.sendSettings(false);
    }

    /**
     * Returns at once while an upload runs. The changed keys are dropped even when offline, but
     * the synced flag is turned off first, so trySendSettings forces a full upload at the next
     * launch.
     */
    public void sendSettings(boolean force) {
        if (this.settingsSyncing) {
            return;
        }
        this.pendingSettings = new JSONObject();
        this.collectSettings(force);
        this.settingsKeys.clear();
        if (this.pendingSettings.length() == 0) {
            return;
        }
        UserSettingsManager.getInstance().setSynced(this.context, false);
        String setting = this.pendingSettings.toString();
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            return;
        }
        this.settingsSyncing = true;
        new com.ss.android.framework.setting.SettingsUploadThread(this.context, this.handler, setting, true).start();
    }

    /**
     * A failure to add an item is logged and skipped.
     */
    protected void addSettingItem(String key, int value) {
        try {
            this.pendingSettings.put(key, value);
        } catch (Exception e) {
            Logger.warn("AppData", "addSettingItem exception: " + e);
        }
    }

    /**
     * A full upload runs when the last upload failed or more than 86400000 ms (24 hours) have
     * passed since the last success.
     */
    public void trySendSettings() {
        boolean synced = UserSettingsManager.getInstance().isSynced(this.context);
        long lastTs = this.getLastSendSettingsTime();
        boolean timeout = System.currentTimeMillis() - lastTs >= 86400000L;
        if (!synced || timeout) {
            this.sendSettings(true);
        }
    }

    public static synchronized void updateNotifyEnableStatus(Context context) {
    }

    /**
     * Only marks the key; its value is read when the next upload collects it.
     */
    public void onNotifyEnableChanged(Boolean enabled) {
        this.settingsKeys.add("apn_notify");
    }

    /**
     * The key is removed when popups are enabled, since true is the default loadSettings reads
     * back with.
     */
    public void setPushPopupEnabled(boolean enabled) {
        if (this.pushPopupEnabled == enabled) {
            return;
        }
        this.pushPopupEnabled = enabled;
        SharedPreferences.Editor editor = this.getAppPrefs(this.context).edit();
        if (this.pushPopupEnabled) {
            editor.remove("push_popup_enabled");
        } else {
            editor.putBoolean("push_popup_enabled", enabled);
        }
        SharedPrefsCompat.apply(editor);
    }

    public boolean isPushPopupEnabled() {
        return this.pushPopupEnabled;
    }

    public boolean isLocalTestChannel() {
        try {
            return "local_test".equals("gp") || "local_dev".equals("gp");
        } catch (Exception e) {
        }
        return false;
    }

    public boolean isAppShortcutShowed() {
        return this.appShortcutShowed;
    }

    /**
     * Saved with the next save.
     */
    public void setAppShortcutShowed(boolean showed) {
        this.appShortcutShowed = showed;
        this.settingsDirty = true;
    }

    /**
     * Handles a server "open_url" command: its URL opens over the current screen.
     */
    public interface OpenUrlHandler {
        void handle(JSONObject command);
    }

    /**
     * Takes "url" and falls back to "open_url"; without a URL or a current activity nothing opens.
     * The router is called on that activity's UI thread.
     */
    private final OpenUrlHandler openUrlHandler = new OpenUrlHandler() {
        @Override
        public void handle(JSONObject command) {
            if (command == null) {
                return;
            }
            final String url = command.optString("url", command.optString("open_url"));
            final Activity activity = AppData.this.getCurrentActivity();
            if (StringUtils.isEmpty(url) || activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    com.ss.android.application.app.schema.SchemaRouter.getInstance().open(activity, url, null, null);
                }
            });
        }
    };

    public OpenUrlHandler getOpenUrlHandler() {
        return this.openUrlHandler;
    }

    public Activity getTopActivity() {
        return this.getCurrentActivity();
    }

    public Activity getCurrentActivity() {
        if (this.currentActivity != null) {
            return this.currentActivity.get();
        }
        return null;
    }

    /**
     * The flag is raised on the worker thread and lowered when the result reaches the main thread.
     */
    public void uploadGcmToken(Context context, final boolean reset, final int delay) {
        if (this.gcmUploading) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                AppData.this.gcmUploading = true;
                boolean succ = AppData.this.uploadGcmTokenUseSdk(delay, reset);
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(succ);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolUtils.scheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        AppData.this.gcmUploading = false;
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
     * The SDK's result 11 counts as success.
     */
    private boolean uploadGcmTokenUseSdk(int delay, boolean reset) {
        return SendGCMTokenThread.uploadGcmTokenUseSdk(this.context.getApplicationContext(), delay, reset) == 11;
    }

    /**
     * Fetches when the last applied response is more than 3600000 ms (one hour) old and a network
     * is up, and the last request is more than 120000 ms (two minutes) old; the debug switch
     * overrides both waits. For example a fetch two hours ago and a request five minutes ago
     * fetches again.
     */
    public void tryFetchSettings(Context context) {
        long now = System.currentTimeMillis();
        if (context != null && !this.settingsLoading) {
            if ((now - this.lastSettingsFetchTime > 3600000L && NetworkUtils.isNetworkAvailable(context)
                    || SettingsManager.getInstance().forceFetchSettings())
                    && (now - this.lastSettingsRequestTime > 120000L || SettingsManager.getInstance().forceFetchSettings())) {
                this.fetchSettings();
            }
        }
    }

    /**
     * The request time is stamped before the thread starts, so throttling sees it at once; the
     * defaults are requested until a response reported them loaded.
     */
    public void fetchSettings() {
        this.lastSettingsRequestTime = System.currentTimeMillis();
        new SettingsFetchThread(this.context, this.settingsCallback, !this.defaultSettingLoaded).start();
    }

    /** When the account was last refreshed (0 before the first refresh); lists of the user's own items reload when it changes. */
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public long getLastPauseTime() {
        return this.lastPauseTime;
    }

    /**
     * Data with the alarm path shows an alarm through the notification manager, data with the
     * notify path shows a notification; either only after the intent parsed, and any other data is
     * ignored.
     */
    public void handleNotifyIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String data = intent.getDataString();
        if (data == null) {
            return;
        }
        if (data.startsWith("appscheme://app.example/alarm/")) {
            com.ss.android.application.app.notify.NotifyIntentHandler handler =
                    new com.ss.android.application.app.notify.NotifyIntentHandler();
            if (!handler.parse(intent, true)) {
                return;
            }
            handler.showAlarm(context, (NotificationManager) context.getSystemService("notification"));
        } else if (data.startsWith("appscheme://app.example/notify/")) {
            com.ss.android.application.app.notify.NotifyIntentHandler handler =
                    new com.ss.android.application.app.notify.NotifyIntentHandler();
            if (!handler.parse(intent, false)) {
                return;
            }
            handler.showNotify(context);
        }
    }

    public static PorterDuffColorFilter getSharedColorFilter() {
        return sColorFilter;
    }

    /**
     * Posts to the main-looper handler, where message 102 runs the config work on the background
     * thread.
     */
    @Override
    public void onDeviceConfigUpdated() {
        this.handler.sendEmptyMessage(102);
    }

    public void sendMessage(Message msg) {
        this.handler.sendMessage(msg);
    }

    /**
     * Applies one fetch result and saves if anything changed. The user agent is refreshed after
     * every response. It holds the lock that loadSettings holds, so a load of the stored values
     * doesn't interleave with a download being applied.
     */
    synchronized boolean applySettingsResponse(SettingsFetchThread.SettingsResponse result) {
        this.lastSettingsFetchTime = System.currentTimeMillis();
        boolean fontChanged = false;
        boolean updated;
        // Only the first response that reports the defaults as loaded may apply the server font
        // size.
        if (result.defaultLoaded && !this.defaultSettingLoaded) {
            this.defaultSettingLoaded = true;
            updated = true;
            fontChanged = true;
        } else {
            updated = false;
        }
        if (result.defaultSettings != null && this.applyFontSizeSetting(result.defaultSettings, fontChanged)) {
            updated = true;
        }
        if (result.appSettings != null && this.applySettings(result.appSettings)) {
            updated = true;
        }
        // The tracker hears of every response, changed or not.
        EventTracker.onSettingsFetched(result);
        if (updated) {
            this.saveData(this.context);
        }
        this.updateUserAgent();
        return updated;
    }

    /**
     * -1 marks a missing or unreadable key, which the merge rules above check for.
     */
    protected int getOptInt(JSONObject json, String key) {
        return json.optInt(key, -1);
    }

    /**
     * Never null: org.json gives "" for a missing key.
     */
    protected String getOptString(JSONObject json, String key) {
        return json.optString(key);
    }

    protected long getOptLong(JSONObject json, String key) {
        return json.optLong(key, -1L);
    }

    private void addNonEmptyStrings(JSONArray jsonArray, List<String> list) {
        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String s = jsonArray.optString(i);
                if (s != null && s.length() > 0) {
                    list.add(s);
                }
            }
        }
    }

    /**
     * Reports a change and returns the new text whenever it differs from the current one; a
     * missing array gives null, so removing a list counts as a change.
     */
    private String parseArrayOrDefault(boolean[] outParam, JSONObject json, String key, String defValue) {
        outParam[0] = false;
        String valueStr;
        try {
            JSONArray jsonArray = json.optJSONArray(key);
            valueStr = jsonArray != null ? jsonArray.toString() : null;
        } catch (Exception e) {
            valueStr = null;
        }
        if (!StringUtils.equal(valueStr, defValue)) {
            outParam[0] = true;
            return valueStr;
        }
        return defValue;
    }

    private String parseObjectOrDefault(boolean[] outParam, JSONObject json, String key, String defValue) {
        outParam[0] = false;
        String valueStr;
        try {
            JSONObject jsonObj = json.optJSONObject(key);
            valueStr = jsonObj != null ? jsonObj.toString() : null;
        } catch (Exception e) {
            valueStr = null;
        }
        if (!StringUtils.equal(valueStr, defValue)) {
            outParam[0] = true;
            return valueStr;
        }
        return defValue;
    }

    /**
     * Likes and unlikes (14 and 15) are also stored in the article's extra JSON before the
     * database records the action.
     */
    public void onItemAction(int actionType, long id, SpipeItem item) {
        if (actionType == 14 || actionType == 15) {
            this.saveLikeState(actionType, item);
        }
        BaseDbHelper helper = this.getDbHelper(item.mItemType);
        if (helper != null) {
            helper.onItemAction(actionType, id, item);
        }
    }

    public void addDetailAction(com.ss.android.detailaction.ActionItem2 action) {
        BaseDbHelper helper = this.getDbHelper();
        if (helper != null) {
            helper.addDetailAction(action);
        }
    }

    /**
     * The batch service is told of the new action only when it was stored.
     */
    public void addBatchAction(com.ss.android.application.app.batchaction.BatchActionItem action) {
        BaseDbHelper helper = this.getDbHelper();
        if (helper != null) {
            helper.addBatchAction(action);
            com.ss.android.application.app.batchaction.BatchActionService.onActionQueued();
        }
    }

    public void onItemAction(int actionType, long id, SpipeItem item, boolean needDing) {
        if (actionType == 14 || actionType == 15) {
            this.saveLikeState(actionType, item);
        }
        BaseDbHelper helper = this.getDbHelper(item.mItemType);
        if (helper != null) {
            helper.onItemActionWithDing(actionType, id, item, needDing);
        }
    }

    public void removeDetailAction(com.ss.android.detailaction.ActionItem2 action) {
        BaseDbHelper helper = this.getDbHelper();
        if (helper != null) {
            helper.removeDetailAction(action);
        }
    }

    public List<com.ss.android.detailaction.ActionItem2> getDetailActions(long groupId, int actionType) {
        BaseDbHelper helper = this.getDbHelper();
        if (helper != null) {
            return helper.getDetailActions(groupId, actionType);
        }
        return null;
    }

    public void setDetailActions(List<com.ss.android.detailaction.ActionItem2> actions) {
        BaseDbHelper helper = this.getDbHelper();
        if (helper != null) {
            helper.saveDetailActions(actions);
        }
    }

    public void addAppStateListener(AppStateListener listener) {
        this.appSettingsListeners.add(listener);
    }

    public void removeAppStateListener(AppStateListener listener) {
        this.appSettingsListeners.remove(listener);
    }

    protected void notifyAppStateListeners() {
        for (AppStateListener listener : this.appSettingsListeners) {
            if (listener != null) {
                listener.onAppStateChanged();
            }
        }
    }

    public void addSettingsChangeListener(SettingsChangeListener listener) {
        this.appSettingsChangeListeners.add(listener);
    }

    public void removeSettingsChangeListener(SettingsChangeListener listener) {
        this.appSettingsChangeListeners.remove(listener);
    }

    public void registerListener(com.ss.android.application.app.core.lifecycle.ActivityLifecycleListener listener) {
        this.activityListeners.add(listener);
    }

    public void addCallback(com.ss.android.application.app.core.callback.LifecycleCallback callback) {
        this.dataCallbacks.add(callback);
    }

    public void removeCallback(com.ss.android.application.app.core.callback.LifecycleCallback callback) {
        this.dataCallbacks.remove(callback);
    }

    /**
     * Settings listeners, then data callbacks, then UI settings listeners, in that order.
     */
    public void notifyAppSettingsChange() {
        Logger.debug("AppData", "notifyAppSettingsChange..");
        for (SettingsChangeListener listener : this.appSettingsChangeListeners) {
            if (listener != null) {
                listener.onSettingsChanged();
            }
        }
        for (com.ss.android.application.app.core.callback.LifecycleCallback callback : this.dataCallbacks) {
            if (callback != null) {
                callback.onAppDataReady();
            }
        }
        for (com.ss.android.application.app.core.listener.AppSettingsListener listener : this.appSettingsListenersUi) {
            if (listener != null) {
                listener.onAppSettingsChanged();
            }
        }
    }

    /**
     * False when a vendor's Build class can be loaded or the build strings carry a vendor marker;
     * a failing check counts as no match.
     */
    public boolean isNotMiuiOrFlyme() {
        try {
            if (Class.forName("miui.os.Build") != null) {
                return false;
            }
        } catch (Exception e) {
        }
        try {
            return !Build.DISPLAY.contains("Flyme") && !Build.USER.equals("flyme");
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * The message id is an inner object of the cache, so it is created through the cache instance.
     */
    public MessageIdCache.MessageId createMessageId(long notifyId, long msgId) {
        MessageIdCache.MessageId messageId = this.messageIdStore.new MessageId();
        messageId.notifyId = notifyId;
        messageId.msgId = msgId;
        return messageId;
    }

    public boolean containsMessageId(MessageIdCache.MessageId messageId) {
        return this.messageIdStore.contains(messageId);
    }

    public MessageIdCache.MessageId addMessageId(MessageIdCache.MessageId messageId) {
        return this.messageIdStore.add(messageId);
    }

    public void saveMessageId(MessageIdCache.MessageId messageId) {
        this.messageIdStore.save(messageId);
    }

    @Override
    public Observable<JSONArray> queryImpressions(long groupId) {
        return com.ss.android.framework.impression.ImpressionManager.getInstance().queryImpressions(groupId);
    }

    @Override
    public List<HotfixPatch> getImpressions(long id, String categoryId, int limit) {
        return com.ss.android.framework.impression.ImpressionManager.getInstance().getImpressions(id, categoryId, limit);
    }

    @Override
    public void clearImpressions(long id) {
        com.ss.android.framework.impression.ImpressionManager.getInstance().clearImpressions(id);
    }

    public void setLastUserAgentHint(String hint) {
        this.lastUserAgentHint = hint;
    }

    public String getLastUserAgentHint() {
        return this.lastUserAgentHint;
    }

    public void setLastSessionHint(String hint) {
        this.lastSessionHint = hint;
    }

    public String getLastSessionHint() {
        return this.lastSessionHint;
    }

    /**
     * The same user agent goes to each of the four network layers, so they stay in step.
     */
    protected void updateUserAgent() {
        if (this.unifyApiUserAgent != 0) {
            String ua = this.buildHttpUserAgent();
            com.ss.android.network.utils.NetworkConfig.setUserAgent(ua);
            BaseApiClient.setUserAgent(ua);
            com.ss.android.framework.retrofit.interceptor.UserAgentInterceptor.setUserAgent(ua);
            com.ss.android.framework.retrofit.interceptor.HeaderInterceptor.setUserAgent(ua);
        }
    }

    public AlertDialog.Builder createAlertBuilder(Context context) {
        return com.ss.android.uilib.utils.UiUtils.createDialogBuilder(context);
    }

    public Locale getLocale() {
        return com.ss.android.utils.app.LocaleManager.getInstance().getLocale();
    }

    /**
     * Needs a positive group id and a category. With newDing a pending action 4 is stored under a
     * key like "99-news", and the duration listeners are told on the main thread: added with
     * newDing, removed otherwise.
     */
    public void queueDeletionIfNeeded(long groupId, String category, String tableName, boolean newDing) {
        if (groupId > 0L && !StringUtils.isEmpty(category)) {
            ArticleCache dbHelper = ArticleCache.getInstance(this.context);
            if (newDing && dbHelper != null) {
                dbHelper.addPendingAction(4, groupId + "-" + category, category, tableName);
            }
            Message msg = this.handler.obtainMessage(105);
            msg.obj = groupId;
            msg.arg1 = !newDing ? 1 : 0;
            this.handler.sendMessage(msg);
        }
    }

    public void addDurationListener(DurationListener listener) {
        this.durationListeners.add(listener);
    }

    /**
     * Times of 0 or less are ignored.
     */
    private void notifyDurationListeners(long timeStamp, boolean add) {
        if (timeStamp <= 0L) {
            return;
        }
        for (DurationListener listener : this.durationListeners) {
            if (listener != null) {
                if (add) {
                    listener.onDurationAdded(timeStamp);
                    continue;
                }
                listener.onDurationRemoved(timeStamp);
            }
        }
    }

    public String getCommentLoginLabel() {
        return this.commentLoginLabel;
    }

    public int getIntroductionCount() {
        return this.introductionCount;
    }

    public boolean isGifClickToDetail() {
        return this.gifClickToDetail == 1;
    }

    public int getCommentLoginStyle() {
        return this.commentLoginStyle;
    }

    public com.ss.android.application.app.schema.DeepLinkHandler getSchemaHandler() {
        return this.schemaHandler;
    }

    public void setSchemaHandler(com.ss.android.application.app.schema.DeepLinkHandler handler) {
        this.schemaHandler = handler;
    }

    public String getVideoCacheBitrateConfig() {
        return this.videoCacheBitrateConfig;
    }

    public void setVideoCacheBitrateConfig(String videoCacheBitrateConfig) {
        this.videoCacheBitrateConfig = videoCacheBitrateConfig;
    }

    public boolean isVideoCacheEnabled() {
        return this.videoCacheSwitch;
    }

    public boolean isReleasePreloadWhenPlay() {
        return this.relaesePreloadWhenPlay;
    }

    public int getVideoCacheMaxSize() {
        return this.videoCacheMaxSize;
    }

    public int getVideoCacheMaxSize4g() {
        return this.videoCacheMaxSize4g;
    }

    /**
     * Tab numbers without a style, such as 1 or 8, give null.
     */
    public String getBadgeStyle(int channel) {
        switch (channel) {
            case 2:
                return this.subscribeBadgeStyle;
            case 3:
                return this.meBadgeStyle;
            case 4:
                return this.gifBadgeStyle;
            case 5:
                return this.localBadgeStyle;
            case 6:
                return this.funnyBadgeStyle;
            case 7:
                return this.storiesBadgeStyle;
            case 10:
                return this.tabBadgeStyle10;
            case 11:
                return this.tabBadgeStyle11;
            case 12:
                return this.tabBadgeStyle12;
            case 13:
                return this.tabBadgeStyle13;
            case 14:
                return this.tabBadgeStyle14;
            default:
                return null;
        }
    }

    /**
     * A missing value is filled with the flavor default on first read.
     */
    public String getSearchButtonVersion() {
        if (this.searchButtonVersion == null) {
            this.searchButtonVersion = this.getDefaultSearchButtonVersion();
        }
        return this.searchButtonVersion;
    }

    private String getDefaultSearchButtonVersion() {
        return !AppFlavor.isVideoFlavor() && !AppFlavor.isGifFlavor() && !AppFlavor.isLocalFlavor()
                ? "default" : "none";
    }

    public int getFollowInMetab() {
        return this.followInMetab;
    }

    public int getTabStyleCode() {
        return this.tabStyleCode;
    }

    public int getExtraTabType() {
        return this.extraTabType;
    }

    public boolean isPreloadChannelEnabled() {
        return this.preloadChannel != 0;
    }

    public boolean isFourGVideoCacheEnabled() {
        return this.fourGVideoCacheSwitch;
    }

    public int getUseMediaPlayerType() {
        return this.useMediaPlayerType;
    }

    public boolean isVideoRealMode() {
        return this.videoRealMode;
    }

    public int getEnableMiscV3Policy() {
        return this.enableMiscV3Policy;
    }

    public boolean isVideoListTitleRobot() {
        return this.videoListTitleRobot;
    }

    public boolean shouldShowLiveVideoIntro() {
        return this.showLiveVideoIntro;
    }

    public void setShowLiveVideoIntro(boolean show) {
        this.showLiveVideoIntro = show;
    }

    public boolean shouldShowDoubleListSwipeGuide() {
        return this.showDoubleListSwipeGuide;
    }

    public boolean isShowLiveVideoLocalSwitch() {
        return this.showLiveVideoLocalSwitch;
    }

    public void setShowLiveVideoLocalSwitch(boolean show) {
        this.showLiveVideoLocalSwitch = show;
    }

    public boolean shouldShowDoubleListSwipeGuideSecond() {
        return this.showDoubleListSwipeGuideSecond;
    }

    public boolean isLiveVideoIntroShown() {
        return this.liveVideoIntroShown;
    }

    public void setLiveVideoIntroShown(boolean shown) {
        this.liveVideoIntroShown = shown;
    }

    public boolean isVideoEndingViewStyle() {
        return this.videoEndingViewStyle;
    }

    public int getLaunchCount() {
        return com.ss.android.application.app.launch.LaunchTracker.getLaunchCount(this.context);
    }

    // ---- Callers use these names for the members above ----

    public boolean isShowVideoShareCount() {
        return this.shouldShowVideoShareCount();
    }

    public boolean isShowCommentListHeadEntry() {
        return this.shouldShowCommentListHeadEntry();
    }

    public boolean isCommentHeadEntryEnabled() {
        return this.shouldShowCommentListHeadEntry();
    }

    public boolean isShowUndigForListVideo() {
        return this.shouldShowUndigForListVideo();
    }

    public boolean isShowCommentForListVideo() {
        return this.shouldShowCommentForListVideo();
    }

    /**
     * Same floor of 180 as getBadgeUpdateInterval.
     */
    public long getBadgeUpdateIntervalSafe() {
        return this.getBadgeUpdateInterval();
    }

    public boolean isRelaesePreloadWhenPlay() {
        return this.isReleasePreloadWhenPlay();
    }

    public boolean isVideoCacheSwitch() {
        return this.isVideoCacheEnabled();
    }

    public void putFeedState(FeedState state, int feedType, String categoryId) {
        this.saveFeedState(state, feedType, categoryId);
    }

    public void cacheFeedState(FeedState state, int feedType, String categoryId) {
        this.saveFeedState(state, feedType, categoryId);
    }

    public void setFeedState(FeedState state, int feedType, String categoryId) {
        this.saveFeedState(state, feedType, categoryId);
    }

    public void putFeedCache(FeedState state, int feedType, String categoryId) {
        this.saveFeedState(state, feedType, categoryId);
    }

    public FeedState getFeedCache(int feedType, String categoryId) {
        return this.getFeedState(feedType, categoryId);
    }

    public void clearFeedState(int feedType, String categoryId) {
        this.removeFeedState(feedType, categoryId);
    }

    public void clearFeedCache() {
        this.clearFeedStates();
    }

    public void clearArticleCaches() {
        this.clearArticleCache();
    }

    public boolean shouldShowVideoTabGuide() {
        return this.shouldShowVideoTabTip();
    }

    public String getVideoTabGuideText() {
        return this.getVideoTabTipsText();
    }

    public float getVideoTabGuideDuration() {
        return this.getVideoTabTipsDuration();
    }

    public void setVideoTabGuideShown(boolean shown) {
        this.setDidShowVideoTabTip(shown);
    }

    public void setVideoTabVisited(boolean visited) {
        this.setDidClickVideoTab(visited);
    }

    public boolean shouldShowRefreshTip(int loadMoreTimes) {
        return this.shouldShowBottomTabRefreshTip(loadMoreTimes);
    }

    public float getRefreshTipDuration() {
        return this.getBottomTabRefreshTipDuration();
    }

    public boolean isLastTabRefreshEnabled() {
        return this.isLastTabRefresh();
    }

    public boolean isDisableArticleInfoLayer() {
        return this.isArticleInfoLayerDisabled();
    }

    public boolean isInfoLayerDisabled() {
        return this.isArticleInfoLayerDisabled();
    }

    public boolean isDoubleListHorizontal() {
        return this.isDoubleListHorizontalEnabled();
    }

    public boolean isLiveVideoIntroEnabled() {
        return this.shouldShowLiveVideoIntro();
    }

    public boolean isShowLiveVideoIntro() {
        return this.shouldShowLiveVideoIntro();
    }

    public PorterDuffColorFilter getDefaultColorFilter() {
        return getSharedColorFilter();
    }

    public LRUCacheLinkedHashMap<String, String> createLruCache(int numEntries) {
        return this.getOrCreateLruCache(numEntries);
    }

    public List<ReportItem> getArticleReportReasons() {
        return this.getReportOptions();
    }

    public List<ReportItem> getCommentReportReasons() {
        return this.getCommentReportOptions();
    }

    public List<ReportItem> getUserReportReasons() {
        return this.getUserProfileReportOptions();
    }

    public List<ReportItem> getSecondaryReportReasons() {
        return this.getWendaReportOptions();
    }

    public boolean isGifAutoplaySettingOn() {
        return this.isGifAutoplayEnabled();
    }

    /**
     * Returns the effective preference, the server default when the user chose nothing, not the
     * raw user value.
     */
    public int getGifAutoplayUserPref() {
        return this.getGifAutoplayPref();
    }

    public void setVideoAutoplayPref(int autoplay) {
        this.setVideoAutoplayUserPref(autoplay);
    }

    /**
     * The time the app was last left (its last pause).
     */
    public long getLastVisitTime() {
        return this.getLastPauseTime();
    }

    public int getCategoryLazyLoadPolicy() {
        return this.getLazyLoadPolicy();
    }

    public boolean isPopupNotificationEnabled() {
        return this.isPushPopupEnabled();
    }

    public void setPopupNotificationEnabled(boolean enabled) {
        this.setPushPopupEnabled(enabled);
    }

    public Locale getCurrentLocale() {
        return this.getLocale();
    }

    public int getFontSizePref() {
        return this.getFontSize();
    }

    public boolean isLargeScreen(Context context, int widthPixels, int heightPixels) {
        return isLargePad(context, widthPixels, heightPixels);
    }

    /**
     * The app was stopped on exit.
     */
    public void onPostStop() {
        this.onAppQuit();
    }

    public void trySendToken(Context context, boolean reset, int delay) {
        this.uploadGcmToken(context, reset, delay);
    }

    public int getEnableSearchSuggestion() {
        return this.enableSearchSuggestion;
    }

    public String getTabBadgeText(int tabId) {
        return this.getBadgeStyle(tabId);
    }

    public void setMainPageActivity(MainPageActivity activity) {
        this.setMainPage(activity);
    }

    public void onMainResume(MainPageActivity activity) {
        this.setMainPage(activity);
    }

    /**
     * The activity that shows the app now (the main screen sets itself when it is created).
     */
    public void setContext(Activity activity) {
        // A null activity keeps the current one.
        if (activity != null) {
            this.currentActivity = new WeakReference<>(activity);
        }
    }

    /**
     * A link for the ads app that waits for the next resume of the main screen.
     */
    public String getPendingAdsUri() {
        return this.pendingAdsUri;
    }

    public void setPendingAdsUri(String uri) {
        // Null is stored as "" so callers never get null back.
        this.pendingAdsUri = uri == null ? "" : uri;
    }

    /**
     * Articles are parsed in the app's locale.
     */
    public Locale getArticleConfig() {
        return this.getLocale();
    }

    public Locale getArticleParseConfig() {
        return this.getLocale();
    }

    public Locale getArticleParseOption() {
        return this.getLocale();
    }

    public void addSettingsListener(com.ss.android.application.app.core.listener.AppSettingsListener listener) {
        this.appSettingsListenersUi.add(listener);
    }

    public boolean isAutoPlayEnabled() {
        return this.shouldAutoplayVideo();
    }

    public Article getArticleByKey(String key) {
        return this.getCachedArticle(key);
    }

    public String getUserAgent(Context context, WebView webView) {
        return this.resolveUserAgent(context, webView);
    }

    public boolean isPreloadEnabled() {
        return this.isPreloadChannelEnabled();
    }

    public boolean isFeedPreloadEnabled() {
        return this.isPreloadChannelEnabled();
    }

    public boolean isFeedTimeVisible() {
        return this.isListDisplayTimeEnabled();
    }

    public String getInstantViewTextValue() {
        return this.getInstantViewText();
    }

    public boolean isSecondSwipeGuideEnabled() {
        return this.shouldShowDoubleListSwipeGuideSecond();
    }

    // ---- Session state of the comment inputs and the user's last actions ----

    public String getCommentDraft() {
        return this.commentDraft;
    }

    public void setCommentDraft(String draft) {
        this.commentDraft = draft;
    }

    public void saveCommentDraft(String draft) {
        this.setCommentDraft(draft);
    }

    public String getReplyDraft() {
        return this.replyDraft;
    }

    public void setReplyDraft(String draft) {
        this.replyDraft = draft;
    }

    public void saveReplyDraft(String draft) {
        this.setReplyDraft(draft);
    }

    /**
     * A favourite added or removed: the favourite, history and liked lists reload when they see
     * this time (getLastDeepLinkTime) change.
     */
    public void setLastFavorTime(long time) {
        this.setLastDeepLinkTime(time);
    }

    public void setLastRepinTime(long time) {
        this.setLastDeepLinkTime(time);
    }

    public void setLastActionTime(long time) {
        this.setLastDeepLinkTime(time);
    }

    public boolean isDebugMode() {
        return com.ss.android.common.util.CommonUtils.isDebugMode();
    }

    public boolean isDebugEnabled() {
        return this.isDebugMode();
    }

    public boolean isWebDebugEnabled() {
        return this.isDebugMode();
    }

    public String getChannelName() {
        return com.ss.android.framework.AppConfig.channel;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isLoggedInUser() {
        return AccountManager2.getInstance().isLoggedIn();
    }

    public String getDiscoveryIconStyle() {
        return this.discoveryIconStyle;
    }

    public int getNotificationDetailMode() {
        return this.notificationDetailMode;
    }

    public int getUiStyleFeedImagePosition() {
        return this.uiStyleFeedImagePosition;
    }

    public Locale getAppLocale() {
        return this.getLocale();
    }

    /**
     * The main screen registers itself here when it is created.
     */
    public void setMainPageHost(com.ss.android.application.app.core.host.MainPageHost host) {
        // Only a host that is a MainPageActivity is recorded.
        if (host instanceof MainPageActivity) {
            this.setMainPage((MainPageActivity) host);
        }
    }

    /**
     * The main screen is closing: everything is saved.
     */
    public void saveDataOnExit(Context context) {
        this.saveData(context);
    }

    public int getDoubleVideoV410Style() {
        return this.doubleVideoV410Style;
    }

    public int getEnableVideoSwipe() {
        return this.enableVideoSwipe;
    }

    public boolean isVideoScaleEnabled() {
        return this.videoScaleEnable;
    }

    public boolean shouldShowCommentForListVideo() {
        return this.showCommentForListVideo;
    }

    public boolean shouldShowUndigForListVideo() {
        return this.showUndigForListVideo;
    }

    public boolean shouldShowVideoShareCount() {
        return this.showVideoShareCount;
    }

    public boolean shouldShowVideoVolumeIcon() {
        return this.showVideoVolumeIcon;
    }

    public boolean isActiveFlagA() {
        return this.activeFlagA;
    }

    public boolean isActiveFlagB() {
        return this.activeFlagB;
    }

    public long getSyncAdapterInterval() {
        return this.syncAdapterInterval;
    }

    public boolean isDoubleListHorizontalEnabled() {
        return this.enableDoubleListHorizontal;
    }

    public boolean isUseAsyncMediaPlayer() {
        return this.useAsyncMediaPlayer;
    }

    public long getHideVideoTitlebarDelay() {
        return this.hideVideoTitlebarDelay;
    }

    public long getServerTimeDiff() {
        return this.serverTimeDiff;
    }

    public void setServerTimeDiff(long serverTimeDiff) {
        this.serverTimeDiff = serverTimeDiff;
    }

    /**
     * Never below 180: a server value of 60 gives 180.
     */
    public long getBadgeUpdateInterval() {
        return Math.max(this.badgeUpdateInterval, 180L);
    }

    public boolean isUseHttp() {
        return this.flagSwitchHttp;
    }

    public int getThumbnailShowStyle() {
        return this.thumbnailShowStyle;
    }

    public boolean isEnable430LikeAnim() {
        return this.enable430LikeAnim;
    }

    public boolean shouldShowCommentListHeadEntry() {
        return this.showCommentListHeadEntry;
    }

    public boolean isUse440CommentStyle() {
        return this.use440CommentStyle;
    }

    public Intent createMainIntent() {
        // The main screen class comes from InitChecker.
        return new Intent(this.context, com.ss.android.application.app.mainpage.init.InitChecker.MAIN_ACTIVITY_CLASS);
    }

    private void initBadgeStyles() {
    }

    private void initBadgeStylesExtra() {
    }

    private void onBootComplete() {
    }

    private void onStopCleanup() {
    }

    public String getDefaultShareTemplates() {
        // The fallback loadSettings uses when no share_templates are stored.
        return "{\"sina_weibo\": \"\u3010{title:50}\u3011\uff08\u5206\u4eab\u81ea@ExampleApp\uff09\"}";
    }

    public boolean isExtraFeatureEnabled() {
        return false;
    }

    public void setMode(String mode) {
    }

    public int getAppType() {
        return 1;
    }

    // ---- Screen options read by the main, detail, Q&A and mine screens ----
    // Server values arrive through applyScreenSettings; they and the local choices are kept in
    // "app_setting" by loadScreenSettings and saveScreenSettings, with the same defaults.

    /** RelativeTimeFormatter style of publish times: 0 relative, 1 absolute dates. */
    private int timeFormatStyle = 0;
    /** NumberFormatUtils style of counts: 0 short (1.2K), 1 full (1,234). */
    private int countFormatStyle = 0;
    /** How the me tab stores the end of its expanded list: 2 on the primary item, 1 on the secondary. */
    private int meTabExpandMode = 0;
    /** Text of the first-run hint over the home feed; empty means no hint. */
    private String mainGuideText = "";
    private boolean mainGuideShown = false;
    /** Feed requests are trimmed with 1 (until two EOF failures) and always with 2. */
    private int leechMode = 0;
    /** Detail images: 0 thumbnails off wifi, 1 always the original, 2 none off wifi. */
    private int imageLoadPolicy = 0;
    private boolean webViewHwAccelerationDisabled = false;
    private boolean relatedTrimEnabled = true;
    private boolean compactRelatedTrimEnabled = true;
    private boolean newCommentBarEnabled = false;
    private boolean showRelatedVideos = true;
    private boolean showVideoViewCount = true;
    private boolean videoDragEnabled = true;
    private boolean newImageStyle = false;
    /** 0 runs as the stand-alone app; other modes have no launcher of their own to return to. */
    private int runMode = 0;
    /** Articles rendered with the native-player page style. */
    private boolean buzzDetailStyle = false;
    /** 2 lets a video card's cover open the player. */
    private int videoPlayMode = 0;
    /** Resumes of the double list before its second swipe guide may show. */
    public int secondSwipeGuideMinShowCount = 3;
    private boolean secondSwipeGuideShown = false;
    private String pushTimeSections = "";
    private boolean feedbackResumed = false;
    private final java.util.concurrent.atomic.AtomicInteger liveActivityCount =
            new java.util.concurrent.atomic.AtomicInteger();
    private volatile String cachedInjectScript;
    private final com.ss.android.application.app.core.init.FeedPreloader feedPreloader =
            new com.ss.android.application.app.core.init.FeedPreloader();
    private final WeakContainer<com.ss.android.application.app.core.state.AppStateListener> appStateListeners =
            new WeakContainer<>();
    private final TPointInfo tPointInfo = new TPointInfo();
    /** When the feedback list was last refreshed and the newest feedback id it holds. */
    public final com.ss.android.application.app.core.data.FeedbackRefreshState feedbackRefreshState =
            new com.ss.android.application.app.core.data.FeedbackRefreshState();
    /** When the notification badge was last fetched. */
    public final com.ss.android.application.app.core.data.BadgeFetchRecord badgeFetchRecord =
            new com.ss.android.application.app.core.data.BadgeFetchRecord();

    /**
     * Every key falls back to the current value, so a response without it changes nothing. The
     * change flag is computed before any field is assigned, since it compares against the old
     * values.
     */
    private boolean applyScreenSettings(JSONObject data) {
        boolean changed = false;
        int timeFormatStyle = data.optInt("time_format_style", this.timeFormatStyle);
        int countFormatStyle = data.optInt("count_format_style", this.countFormatStyle);
        int meTabExpandMode = data.optInt("me_tab_expand_mode", this.meTabExpandMode);
        String mainGuideText = data.optString("main_guide_text", this.mainGuideText);
        int leechMode = data.optInt("leech_mode", this.leechMode);
        boolean hwDisabled = data.optBoolean("disable_webview_hw_acceleration", this.webViewHwAccelerationDisabled);
        boolean relatedTrim = data.optBoolean("related_trim_enabled", this.relatedTrimEnabled);
        boolean compactRelatedTrim = data.optBoolean("compact_related_trim_enabled", this.compactRelatedTrimEnabled);
        boolean newCommentBar = data.optBoolean("video_detail_new_comment_bar", this.newCommentBarEnabled);
        boolean showRelated = data.optBoolean("video_detail_show_related", this.showRelatedVideos);
        boolean showViewCount = data.optBoolean("video_detail_show_view_count", this.showVideoViewCount);
        boolean videoDrag = data.optBoolean("video_detail_drag_enabled", this.videoDragEnabled);
        boolean newImage = data.optBoolean("video_detail_new_image_style", this.newImageStyle);
        int runMode = data.optInt("run_mode", this.runMode);
        boolean buzzStyle = data.optBoolean("detail_buzz_style", this.buzzDetailStyle);
        int videoPlayMode = data.optInt("video_play_mode", this.videoPlayMode);
        int secondSwipeMin = data.optInt("second_swipe_guide_min_show_count", this.secondSwipeGuideMinShowCount);
        changed = timeFormatStyle != this.timeFormatStyle || countFormatStyle != this.countFormatStyle
                || meTabExpandMode != this.meTabExpandMode || !TextUtils.equals(mainGuideText, this.mainGuideText)
                || leechMode != this.leechMode || hwDisabled != this.webViewHwAccelerationDisabled
                || relatedTrim != this.relatedTrimEnabled || compactRelatedTrim != this.compactRelatedTrimEnabled
                || newCommentBar != this.newCommentBarEnabled || showRelated != this.showRelatedVideos
                || showViewCount != this.showVideoViewCount || videoDrag != this.videoDragEnabled
                || newImage != this.newImageStyle || runMode != this.runMode || buzzStyle != this.buzzDetailStyle
                || videoPlayMode != this.videoPlayMode || secondSwipeMin != this.secondSwipeGuideMinShowCount;
        this.timeFormatStyle = timeFormatStyle;
        this.countFormatStyle = countFormatStyle;
        this.meTabExpandMode = meTabExpandMode;
        this.mainGuideText = mainGuideText;
        this.leechMode = leechMode;
        this.webViewHwAccelerationDisabled = hwDisabled;
        this.relatedTrimEnabled = relatedTrim;
        this.compactRelatedTrimEnabled = compactRelatedTrim;
        this.newCommentBarEnabled = newCommentBar;
        this.showRelatedVideos = showRelated;
        this.showVideoViewCount = showViewCount;
        this.videoDragEnabled = videoDrag;
        this.newImageStyle = newImage;
        this.runMode = runMode;
        this.buzzDetailStyle = buzzStyle;
        this.videoPlayMode = videoPlayMode;
        this.secondSwipeGuideMinShowCount = secondSwipeMin;
        return changed;
    }

    /**
     * Uses the same defaults that saveScreenSettings passes, so a missing key reads back as the
     * default.
     */
    private void loadScreenSettings(SharedPreferences prefs) {
        this.timeFormatStyle = prefs.getInt("time_format_style", 0);
        this.countFormatStyle = prefs.getInt("count_format_style", 0);
        this.meTabExpandMode = prefs.getInt("me_tab_expand_mode", 0);
        this.mainGuideText = prefs.getString("main_guide_text", "");
        this.mainGuideShown = prefs.getBoolean("main_guide_shown", false);
        this.leechMode = prefs.getInt("leech_mode", 0);
        this.imageLoadPolicy = prefs.getInt("image_load_policy", 0);
        this.webViewHwAccelerationDisabled = prefs.getBoolean("disable_webview_hw_acceleration", false);
        this.relatedTrimEnabled = prefs.getBoolean("related_trim_enabled", true);
        this.compactRelatedTrimEnabled = prefs.getBoolean("compact_related_trim_enabled", true);
        this.newCommentBarEnabled = prefs.getBoolean("video_detail_new_comment_bar", false);
        this.showRelatedVideos = prefs.getBoolean("video_detail_show_related", true);
        this.showVideoViewCount = prefs.getBoolean("video_detail_show_view_count", true);
        this.videoDragEnabled = prefs.getBoolean("video_detail_drag_enabled", true);
        this.newImageStyle = prefs.getBoolean("video_detail_new_image_style", false);
        this.runMode = prefs.getInt("run_mode", 0);
        this.buzzDetailStyle = prefs.getBoolean("detail_buzz_style", false);
        this.videoPlayMode = prefs.getInt("video_play_mode", 0);
        this.secondSwipeGuideMinShowCount = prefs.getInt("second_swipe_guide_min_show_count", 3);
        this.secondSwipeGuideShown = prefs.getBoolean("second_swipe_guide_shown", false);
        this.pushTimeSections = prefs.getString("push_time_sections", "");
    }

    private void saveScreenSettings(SharedPreferences.Editor editor) {
        PrefsHelper.putOrRemove(editor, "time_format_style", this.timeFormatStyle, 0);
        PrefsHelper.putOrRemove(editor, "count_format_style", this.countFormatStyle, 0);
        PrefsHelper.putOrRemove(editor, "me_tab_expand_mode", this.meTabExpandMode, 0);
        PrefsHelper.putOrRemove(editor, "main_guide_text", this.mainGuideText, "");
        PrefsHelper.putOrRemove(editor, "main_guide_shown", this.mainGuideShown, false);
        PrefsHelper.putOrRemove(editor, "leech_mode", this.leechMode, 0);
        PrefsHelper.putOrRemove(editor, "image_load_policy", this.imageLoadPolicy, 0);
        PrefsHelper.putOrRemove(editor, "disable_webview_hw_acceleration", this.webViewHwAccelerationDisabled, false);
        PrefsHelper.putOrRemove(editor, "related_trim_enabled", this.relatedTrimEnabled, true);
        PrefsHelper.putOrRemove(editor, "compact_related_trim_enabled", this.compactRelatedTrimEnabled, true);
        PrefsHelper.putOrRemove(editor, "video_detail_new_comment_bar", this.newCommentBarEnabled, false);
        PrefsHelper.putOrRemove(editor, "video_detail_show_related", this.showRelatedVideos, true);
        PrefsHelper.putOrRemove(editor, "video_detail_show_view_count", this.showVideoViewCount, true);
        PrefsHelper.putOrRemove(editor, "video_detail_drag_enabled", this.videoDragEnabled, true);
        PrefsHelper.putOrRemove(editor, "video_detail_new_image_style", this.newImageStyle, false);
        PrefsHelper.putOrRemove(editor, "run_mode", this.runMode, 0);
        PrefsHelper.putOrRemove(editor, "detail_buzz_style", this.buzzDetailStyle, false);
        PrefsHelper.putOrRemove(editor, "video_play_mode", this.videoPlayMode, 0);
        PrefsHelper.putOrRemove(editor, "second_swipe_guide_min_show_count", this.secondSwipeGuideMinShowCount, 3);
        PrefsHelper.putOrRemove(editor, "second_swipe_guide_shown", this.secondSwipeGuideShown, false);
        PrefsHelper.putOrRemove(editor, "push_time_sections", this.pushTimeSections, "");
    }

    // -- main screen --

    public com.ss.android.application.app.core.init.FeedPreloader getFeedPreloader() {
        return this.feedPreloader;
    }

    /**
     * The main screen has drawn and run its delayed start work: the per-launch work of the app
     * starts from here.
     */
    public void onMainPageReady(com.ss.android.application.app.mainpage.BottomTabMainActivity activity) {
        this.setMainPage(activity);
        this.onAppLaunched(activity);
    }

    /**
     * True until the hint text is handed out once, and only while the server sent a text.
     */
    public boolean shouldShowMainGuide() {
        return !this.mainGuideShown && !TextUtils.isEmpty(this.mainGuideText);
    }

    /**
     * The hint text, for showing now: it is handed out once, after which shouldShowMainGuide is
     * false.
     */
    public String getMainGuideConfig() {
        // Handing out the text marks it shown and has the next pause save that.
        if (!this.mainGuideShown) {
            this.mainGuideShown = true;
            this.settingsDirty = true;
        }
        return this.mainGuideText;
    }

    /**
     * Opening the category editor clears its dot and its tip.
     */
    public void setCategoryEditOpened(boolean opened) {
        // Only opening counts; the dot time is saved with the next save, the tip flag at once.
        if (!opened) {
            return;
        }
        this.categoryEditDotVisible = false;
        this.lastCategoryEditDotTime = System.currentTimeMillis();
        this.settingsDirty = true;
        this.setCategoryEditTipVisible(false);
    }

    public int getMeTabExpandMode() {
        return this.meTabExpandMode;
    }

    public Intent getShareIntent() {
        return this.createMainIntent();
    }

    public int getTimeFormatSetting() {
        return this.timeFormatStyle;
    }

    public int getTimeFormatConfig() {
        return this.timeFormatStyle;
    }

    public int getCountFormatStyle() {
        return this.countFormatStyle;
    }

    public int getCountFormatConfig() {
        return this.countFormatStyle;
    }

    /**
     * Static, so it goes through the singleton.
     */
    public static int getLeechMode() {
        return getInstance().leechMode;
    }

    public List<CellRef> parseCellRefs(List<CellRef> list) {
        return this.fillCachedArticles(list);
    }

    public void storeFeedState(FeedState state, int feedType, String categoryId) {
        this.saveFeedState(state, feedType, categoryId);
    }

    public void setRepinTimestamp(long time) {
        this.setLastRepinTime(time);
    }

    public int getVideoPlayMode() {
        return this.videoPlayMode;
    }

    // -- detail and web pages --

    public com.ss.android.application.app.browser.BrowserFragment createBrowserFragment() {
        return new com.ss.android.application.app.browser.BrowserFragment();
    }

    public Fragment getSubscribeFragment() {
        return this.createAccountFragment();
    }

    public boolean isHwAccelerationDisabled() {
        return this.webViewHwAccelerationDisabled;
    }

    public boolean isNoHwAcceleration() {
        return this.isHwAccelerationDisabled();
    }

    public boolean isSettingsBooleanStub() {
        return this.isHwAccelerationDisabled();
    }

    public void initWebView(WebView webView) {
        this.applyUserAgent(webView);
    }

    public void applyWebViewSettings(WebView webView) {
        this.applyUserAgent(webView);
    }

    public com.ss.android.framework.hybird.JsBridge createJsBridge(Context context, WebView webView,
            com.ss.android.framework.statistic.event.StatisticParam param) {
        return this.createSchemaHandler(context, webView, param);
    }

    /**
     * True when the url was taken care of here: urls on the server's intercept list are consumed
     * without being opened.
     */
    public boolean handleUrl(String url) {
        return this.shouldInterceptUrl(url);
    }

    public boolean tryHandleUrl(String url) {
        return this.handleUrl(url);
    }

    public boolean canOpenUrl(String url) {
        return !this.shouldInterceptUrl(url);
    }

    public boolean hasArticleContentHosts() {
        return !TextUtils.isEmpty(this.articleContentHostList);
    }

    public boolean articleContentHostList() {
        return this.hasArticleContentHosts();
    }

    /** The non-empty hosts of a JSON array of host names. */
    public List<String> filterHosts(String hostsJson) {
        List<String> hosts = this.parseStringList(hostsJson);
        return hosts != null ? hosts : new ArrayList<String>();
    }

    public int getImageLoadPolicy() {
        return this.imageLoadPolicy;
    }

    public void setImageLoadPolicy(int policy) {
        this.imageLoadPolicy = policy;
        this.settingsDirty = true;
    }

    /**
     * Policy 2 blocks images off wifi; every other policy allows them.
     */
    public boolean isImageEnabled() {
        return this.imageLoadPolicy != 2 || NetworkUtils.isWifi(this.context);
    }

    /** Seconds after which a cached video url list is fetched again. */
    public int getArticleTrimInterval() {
        return this.getVideoTimeExpires();
    }

    public String getCachedInjectScript() {
        return this.cachedInjectScript;
    }

    public void saveInjectScript(String script) {
        this.cachedInjectScript = script;
    }

    public boolean isRelatedTrimEnabled() {
        return this.relatedTrimEnabled;
    }

    public boolean isCompactRelatedTrimEnabled() {
        return this.compactRelatedTrimEnabled;
    }

    public boolean isNewCommentBarEnabled() {
        return this.newCommentBarEnabled;
    }

    public boolean isShowRelated() {
        return this.showRelatedVideos;
    }

    public boolean isShowViewCount() {
        return this.showVideoViewCount;
    }

    public boolean isVideoDragEnabled() {
        return this.videoDragEnabled;
    }

    public boolean isNewImageStyle() {
        return this.newImageStyle;
    }

    public boolean isVolumeWaveEnabled() {
        return this.shouldShowVideoVolumeIcon();
    }

    public boolean isBuzzFlag() {
        return this.buzzDetailStyle;
    }

    public int getRunMode() {
        return this.runMode;
    }

    /**
     * Uses the current display size with the same limits as isLargePad.
     */
    public boolean isTabletLayoutEnabled() {
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        return this.isLargeScreen(this.context, dm.widthPixels, dm.heightPixels);
    }

    public Activity getCurrentDetailActivity() {
        return this.getCurrentActivity();
    }

    /** The enter_from of the main screen's current tab, or "" without a main screen. */
    public String getEnterFromTag() {
        MainPageActivity page = this.getMainPage();
        if (page == null || page.getSourceParam() == null) {
            return "";
        }
        Object enterFrom = page.getSourceParam().toMap().get("enter_from");
        return enterFrom != null ? String.valueOf(enterFrom) : "";
    }

    public String getArticleDetailTabFrom() {
        return this.getEnterFromTag();
    }

    public boolean getSecondaryFlag() {
        return this.secondSwipeGuideShown;
    }

    public void setSecondaryFlag(boolean shown) {
        this.secondSwipeGuideShown = shown;
        this.settingsDirty = true;
    }

    public void saveData() {
        this.saveData(this.context);
    }

    public void saveState() {
        this.saveData(this.context);
    }

    public void saveSettings() {
        this.saveData(this.context);
    }

    /**
     * The actions of one type still waiting for upload for an item key (see
     * queueDeletionIfNeeded); each entry is the stored [key, category, table] array.
     */
    public PendingActions getPendingByGroup(int actionType, String key) {
        BaseDbHelper helper = this.getDbHelper();
        // Without a database helper an empty result is returned, never null.
        return new PendingActions(helper != null ? helper.getPendingActions(actionType, key)
                : new ArrayList<String>());
    }

    public PendingActions getPageState(int actionType, String key) {
        return this.getPendingByGroup(actionType, key);
    }

    public void clearPending(int actionType, String key) {
        BaseDbHelper helper = this.getDbHelper();
        if (helper != null) {
            helper.clearPendingActions(actionType, key);
        }
    }

    public void clearPageState(int actionType, String key) {
        this.clearPending(actionType, key);
    }

    /** Activities of the app alive now (created and not yet destroyed). */
    public int getNotifyCount() {
        return this.liveActivityCount.get();
    }

    /**
     * Only an Application context can register the callbacks; without one the count stays 0.
     * Creations add one and destructions take one away.
     */
    private void trackLiveActivities(Context context) {
        Context app = context != null ? context.getApplicationContext() : null;
        if (!(app instanceof android.app.Application)) {
            return;
        }
        ((android.app.Application) app).registerActivityLifecycleCallbacks(
                new android.app.Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        AppData.this.liveActivityCount.incrementAndGet();
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        AppData.this.liveActivityCount.decrementAndGet();
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }
                });
    }

    // -- feedback --

    public void setHasNewFeedback(boolean hasNew) {
        this.setShowFeedbackAlert(hasNew);
    }

    public void setFeedbackResumed(boolean resumed) {
        this.feedbackResumed = resumed;
    }

    public void setFeedbackLastInitTime(long time, Context context) {
        this.setLastGetAllFeedbackTime(time, context);
    }

    public long getFeedbackLastInitTime() {
        return this.getLastGetAllFeedbackTime();
    }

    /**
     * Unlike the resume path, this sets the current activity without any filter check.
     */
    public void onActivityStarted(Activity activity) {
        this.currentActivity = new WeakReference<>(activity);
    }

    // -- settings screen, language and push times --

    public void addListener(com.ss.android.application.app.core.state.AppStateListener listener) {
        this.appStateListeners.add(listener);
    }

    public void removeListener(com.ss.android.application.app.core.state.AppStateListener listener) {
        this.appStateListeners.remove(listener);
    }

    /**
     * Called on the thread that reported the account refresh.
     */
    private void notifyStateListeners(boolean fromStartMode, int type) {
        for (com.ss.android.application.app.core.state.AppStateListener listener : this.appStateListeners) {
            if (listener != null) {
                listener.onAppStateChanged(fromStartMode, type);
            }
        }
    }

    public String getReleaseInfo() {
        return this.getVersionInfo();
    }

    /** Saves the settings the user changed and sends them to the server. */
    public void commitSettings() {
        this.saveData(this.context);
        this.sendChangedSettings();
    }

    /**
     * The pending status bar style goes to the given activity, then every settings listener is
     * told.
     */
    public void applyChanges(Activity activity) {
        this.applyPendingStyle(activity);
        this.notifyAppSettingsChange();
    }

    /** The content language changed: feeds and articles of the old language are dropped. */
    public void onLanguageChanged() {
        this.clearFeedStates();
        this.clearArticleCache();
        this.resetCategoryTimestamps();
    }

    /** Settings depend on the language, so they are fetched again. */
    public void afterLanguageChanged() {
        this.fetchSettings();
    }

    /**
     * Also drops the cached inject script, so it must be saved again before use.
     */
    public void release() {
        this.clearFeedStates();
        this.clearArticleCache();
        this.cachedInjectScript = null;
    }

    /**
     * Null is stored as "" and saved with the next save.
     */
    public void setPushTimeSections(String sections) {
        this.pushTimeSections = sections == null ? "" : sections;
        this.settingsDirty = true;
    }

    public TPointInfo getTPointInfo() {
        return this.tPointInfo;
    }

    /**
     * Returns a new config object on each call.
     */
    public com.ss.android.network.utils.NetworkConfig getNetworkConfig() {
        return new com.ss.android.network.utils.NetworkConfig();
    }

    /** A pending-action query result; entries and actions are the same list. */
    public static class PendingActions {
        public final List<String> actions;
        public final List<String> entries;

        /**
         * Both names point to the same list, so a change through one is seen through the other.
         */
        PendingActions(List<String> actions) {
            this.actions = actions;
            this.entries = actions;
        }
    }

    /** The points invite a link brought in: the inviting user and code. */
    public class TPointInfo {
        /**
         * Written at once, with nulls stored as ""; the points model gets the code only when it is
         * non-empty.
         */
        public void setInviteInfo(String userId, String inviteCode) {
            SharedPreferences.Editor editor = AppData.this.getAppPrefs(AppData.this.context).edit();
            editor.putString("tpoints_invite_user_id", userId == null ? "" : userId);
            editor.putString("tpoints_invite_code", inviteCode == null ? "" : inviteCode);
            SharedPrefsCompat.apply(editor);
            if (!TextUtils.isEmpty(inviteCode)) {
                com.ss.android.application.app.mine.tpoints.model.TPointModel.getInstance().setInviteCode(inviteCode);
            }
        }
    }

    public interface DurationListener {
        void onDurationAdded(long timeStamp);

        void onDurationRemoved(long timeStamp);
    }

    public interface ArticleChangeListener {
        void onArticleRemoved(SpipeItem item);

        void onArticleUpdated(SpipeItem item);
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the queue
     * and the running flag are only touched on the main thread.
     */
    class CategoryRefreshTask extends AsyncTask<CategoryTipRequest, Void, CategoryTipRequest> {
        @Override
        protected CategoryTipRequest doInBackground(CategoryTipRequest... params) {
            return refresh(params);
        }

        @Override
        protected void onPostExecute(CategoryTipRequest result) {
            onCategoryRefreshed(result);
        }

        /**
         * Errors from the fetch are swallowed and the request is still returned, so the queue
         * moves on to the next request either way.
         */
        protected CategoryTipRequest refresh(CategoryTipRequest... params) {
            CategoryTipRequest request;
            if (params != null && params.length > 0) {
                request = params[0];
            } else {
                request = null;
            }
            if (request == null) {
                return null;
            }
            try {
                ArticleQueryThread.fetchCategoryTip(AppData.this.context, request);
            } catch (Throwable e) {
            }
            return request;
        }

        /**
         * The running flag is cleared before the result is applied, so the next queued request can
         * start.
         */
        protected void onCategoryRefreshed(CategoryTipRequest category) {
            AppData.this.categoryRefreshRunning = false;
            AppData.this.onCategoryTipLoaded(category);
        }
    }
}
