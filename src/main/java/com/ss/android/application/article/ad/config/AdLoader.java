/*
 * Bridges the app to the ad SDK. init builds the SDK with the app's executor, network config and
 * config provider, then registers this object as its request listener, which turns every succeeded
 * or failed request into an AdRequestEvent. Provider configs arrive through loadFromAppSettings,
 * which pushes them into the SDK and saves them as JSON strings keyed by provider id in the
 * "ad_config" preferences; initData later reads them back and reapplies them. The preload methods
 * ask the SDK to preload slot groups, once per group or at most every ten minutes for timed slots.
 * The class also keeps in-memory ad caches by id and adds header bidding, user agent and
 * personalization fields to request bodies.
 */
package com.ss.android.application.article.ad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.android.ad.AdConfig;
import com.ss.android.ad.AdPredictionTextView;
import com.ss.android.ad.AdSdk;
import com.ss.android.ad.AdSdk.AdResult;
import com.ss.android.ad.model.AdBase;
import com.ss.android.ad.placement.AdPlacement;
import com.ss.android.ad.placement.AdPlacementManager;
import com.ss.android.ad.provider.AdProviders;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.application.article.ad.event.AdEvents.AdRequestEvent;
import com.ss.android.application.article.ad.model.AdSlots;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.InhouseAdModel;
import com.ss.android.common.util.CommonConfigProvider;
import com.ss.android.framework.migration.AppMigrationModel;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.network.threadpool.BackgroundTask;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.cache.SimpleCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class AdLoader implements AdSdk.Listener {

  private static final String TAG = "c";
  /**
   * Volatile so that the unlocked first check in getInstance sees a fully constructed object.
   */
  private static volatile AdLoader instance;
  /**
   * Static and set only by the constructor, so it holds the application context of whichever
   * caller created the instance; contexts passed to later getInstance calls are ignored.
   */
  private static Context appContext;

  /**
   * Set when preloadTimedAds is throttled, so that preloadPending can try again later.
   */
  private boolean pendingPreload;
  /**
   * Time in milliseconds of the last timed preload; starting at 0 means the first call always
   * passes the ten-minute check.
   */
  private long lastPreloadTime = 0;

  // flags marking which slot groups were already preloaded
  private Boolean feedPreloaded = false;
  private Boolean detailPreloaded = false;
  private Boolean videoLargePreloaded = false;

  public SimpleCache<String, ArticleAd> articleAds = new SimpleCache<>();
  public SimpleCache<String, AdBase> adBases = new SimpleCache<>();

  private AdLoader(Context context) {
    appContext = context.getApplicationContext();
  }

  /**
   * AdSdk.init must run before addListener, because addListener goes through AdSdk.getInstance on
   * the SDK that was just initialised.
   */
  public void init() {
    AdSdk.Builder builder = new AdSdk.Builder(appContext)
        .setPriorityEnabled(SettingsManager.getInstance().isNativeAdPriorityEnable())
        .setExecutor(ThreadPoolUtils.EXECUTOR)
        .setNetworkConfig(AppData.getInstance().getNetworkConfig())
        .setConfigProvider(CommonConfigProvider.getInstance());
    // The ads-enabled flag is set only when statistics are enabled; otherwise the builder keeps
    // its own default.
    if (StatisticConfig.isEnabled()) {
      builder.setAdsEnabled(!AppMigrationModel.getInstance().nrIsAdFree.get());
    }
    AdPredictionTextView.setPredictionEnabled(true);
    AdSdk.init(builder);
    AdSdk.getInstance(appContext).addListener(this);
  }

  /**
   * Double-checked locking: the lock is taken only while no instance exists, and the second check
   * stops two racing threads from both constructing one.
   */
  public static AdLoader getInstance(Context context) {
    if (instance == null) {
      synchronized (AdLoader.class) {
        if (instance == null) {
          instance = new AdLoader(context);
        }
      }
    }
    return instance;
  }

  private SharedPreferences getPrefs() {
    return appContext.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
  }

  /**
   * The SDK gets the list at once, but the background save works on its own copy, so later changes
   * to appSettings.adConfigs do not affect the data being written.
   */
  public void loadFromAppSettings(AppSettings appSettings) {
    Logger.debug(TAG, "fromAppSetting");
    if (appSettings.adConfigs != null) {
      onConfigsSaved(appSettings.adConfigs);
      AdSdk.getInstance(appContext).setAdConfigs(appSettings.adConfigs);
      saveConfigs(new ArrayList<>(appSettings.adConfigs));
    }
  }

  /**
   * The write runs off the calling thread. clear() first removes providers saved earlier, so
   * dropped providers do not come back on the next initData. Only configs passing isValid are
   * written. If serialising throws before version_code is put, the partial edit is still applied,
   * and loadConfigs then reads the store as old and returns nothing.
   */
  private void saveConfigs(final List<AdConfig> configs) {
    BackgroundTask.execute(new Runnable() {
      @Override public void run() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        try {
          for (AdConfig config : configs) {
            if (config.isValid()) {
              String json = GsonProvider.getGson().toJson(config, AdConfig.class);
              editor.putString(String.valueOf(config.providerId), json);
            }
          }
          editor.putInt("version_code", 2);
        } catch (Throwable ignored) {
        }
        editor.apply();
      }
    });
  }

  /**
   * getAll runs on the main thread when the posted runnable executes; parsing the entries and
   * emitting the list happen on the pool scheduler. When loadConfigs returns an empty observable,
   * only onCompleted fires, so no configs are applied and nothing is preloaded.
   */
  public void initData() {
    Logger.debug(TAG, "initData");
    ThreadPoolUtils.getMainHandler().post(new Runnable() {
      @Override public void run() {
        loadConfigs().subscribeOn(ThreadPoolUtils.getScheduler()).subscribe(
            new Subscriber<List<AdConfig>>() {
              @Override public void onCompleted() {
              }

              @Override public void onError(Throwable e) {
                Logger.debug(TAG, "onError, error-->" + e.getMessage());
              }

              @Override public void onNext(List<AdConfig> configsList) {
                onResult(configsList);
              }

              public void onResult(List<AdConfig> configs) {
                onConfigsSaved(configs);
                AdSdk.getInstance(appContext).setAdConfigs(configs);
                // Feed slots are preloaded here, right after the configs are set, only when the
                // stored preload_feed_first_ad_ahead flag is on.
                if (AdManager.getInstance().preloadFeedFirstAdAhead.get()) {
                  preloadFeedAds();
                }
              }
            });
      }
    });
  }

  /**
   * The flag makes the feed slots preload at most once for the life of this loader; detail and
   * video-large below follow the same pattern.
   */
  private void preloadFeedAds() {
    synchronized (feedPreloaded) {
      if (!feedPreloaded) {
        feedPreloaded = true;
        for (int i = 0; i < AdSlots.FEED_SLOTS.length; i++) {
          AdSdk.getInstance(appContext).preload(AdSlots.FEED_SLOTS[i]);
        }
      }
    }
  }

  public void preloadDetailAds() {
    synchronized (detailPreloaded) {
      if (!detailPreloaded) {
        detailPreloaded = true;
        for (int i = 0; i < AdSlots.DETAIL_SLOTS.length; i++) {
          AdSdk.getInstance(appContext).preload(AdSlots.DETAIL_SLOTS[i]);
        }
      }
    }
  }

  public void preloadVideoLargeAds() {
    synchronized (videoLargePreloaded) {
      if (!videoLargePreloaded) {
        videoLargePreloaded = true;
        Logger.debug(TAG, "tryPreloadVideoLargeAds");
        AdSdk.getInstance(appContext).preload("video_large");
      }
    }
  }

  /**
   * Example: at 12:00 the preload runs and lastPreloadTime is set to 12:00. A call at 12:05 loads
   * nothing and sets pendingPreload. A preloadPending call at 12:11 passes the check and clears
   * the flag. The comparison is strict, so a call exactly ten minutes later is still throttled.
   */
  public void preloadTimedAds() {
    long time = System.currentTimeMillis();
    if (time - lastPreloadTime > DateUtils.MINUTE_IN_MILLIS * 10) {
      lastPreloadTime = time;
      for (int i = 0; i < AdSlots.TIMED_SLOTS.length; i++) {
        AdSdk.getInstance(appContext).preload(AdSlots.TIMED_SLOTS[i]);
      }
      pendingPreload = false;
    } else {
      pendingPreload = true;
    }
  }

  /**
   * The key set also contains "version_code". Its parseInt fails inside readConfig, which returns
   * null, so it becomes an empty observable and is left out of the list. toList emits one list,
   * which can be empty.
   */
  private Observable<List<AdConfig>> loadConfigs() {
    Map<String, ?> all = getPrefs().getAll();
    if (all != null && !isOldVersion(all)) {
      Logger.debug(TAG, "keySet-->" + all.keySet().size());
      return Observable.from(all.keySet()).flatMap(new Func1<String, Observable<AdConfig>>() {
        @Override public Observable<AdConfig> call(String providerId) {
          AdConfig adConfig = readConfig(all, providerId);
          return adConfig == null ? Observable.<AdConfig>empty() : Observable.just(adConfig);
        }
      }).toList();
    } else {
      return Observable.empty();
    }
  }

  /**
   * A missing key unboxes null and a non-Integer value fails the cast; both exceptions are caught,
   * leave version at 0, and mark the store as old.
   */
  private boolean isOldVersion(Map<String, ?> all) {
    int version = 0;
    try {
      version = (int) all.get("version_code");
    } catch (Exception ignored) {
    }
    return version < 2;
  }

  /**
   * Returns null for keys that are not integers, negative ids, missing or non-String values, or
   * JSON that Gson cannot parse, so bad entries are dropped instead of breaking the whole load.
   */
  private AdConfig readConfig(Map<String, ?> all, String providerId) {
    try {
      int id = Integer.parseInt(providerId);
      String s = (String) all.get(providerId);
      if (id < 0 || s == null) {
        return null;
      }
      return GsonProvider.getGson().fromJson(s, AdConfig.class);
    } catch (Throwable ignored) {
    }
    return null;
  }

  /**
   * Each field is written twice, once to each of the event's two field sets, with the status
   * capitalised in one set and lowercase in the other.
   */
  @Override
  public void onRequestFailed(String adSlotType, String adSlot, int providerId, String reason,
      double spendTime) {
    AdRequestEvent event = new AdRequestEvent();
    event.mRequestStatus = "Failed";
    event.mRequestStatusV3 = "failed";
    event.mErrorMessage = reason;
    event.mErrorMessageV3 = reason;
    event.mAdSlot = adSlot;
    event.mAdSlotV3 = adSlot;
    event.mAdSlotType = adSlotType;
    event.mAdSlotTypeV3 = adSlotType;
    event.mAdRequestTime = spendTime;
    event.mAdRequestTimeV3 = spendTime;
    event.mAdProviderId = providerId;
    event.mAdProviderIdV3 = providerId;
    EventReporter.report(appContext, event);
  }

  @Override
  public void onRequestSucceed(String adSlotType, String adSlot, int providerId, double spendTime) {
    AdRequestEvent event = new AdRequestEvent();
    event.mRequestStatus = "Succeed";
    event.mRequestStatusV3 = "succeed";
    event.mAdSlot = adSlot;
    event.mAdSlotV3 = adSlot;
    event.mAdSlotType = adSlotType;
    event.mAdSlotTypeV3 = adSlotType;
    event.mAdRequestTime = spendTime;
    event.mAdRequestTimeV3 = spendTime;
    event.mAdProviderId = providerId;
    event.mAdProviderIdV3 = providerId;
    EventReporter.report(appContext, event);
  }

  public void putArticleAd(String adId, ArticleAd ad) {
    articleAds.put(adId, ad);
  }

  public void removeArticleAd(String adId) {
    articleAds.remove(adId);
  }

  public ArticleAd getArticleAd(String adId) {
    return articleAds.get(adId);
  }

  public void putAdBase(String adId, AdBase adBase) {
    adBases.put(adId, adBase);
  }

  public void removeAdBase(String adId) {
    adBases.remove(adId);
  }

  public AdBase getAdBase(String adId) {
    return adBases.get(adId);
  }

  /**
   * Returns -1 for a null ad; otherwise returns the SDK's result for the ad's fill strategy and
   * placement. ad.adData is always wrapped here.
   */
  public int loadAd(ArticleAd ad) {
    if (ad == null) {
      return -1;
    }
    InhouseAdModel adData = new InhouseAdModel(appContext, ad.adData);
    return AdSdk.getInstance(BaseApplication.getInstance2())
        .loadAd(ad.fillStrategy, ad.placementId, adData);
  }

  /**
   * Unlike loadAd, this passes null ad data when the ad has none, and hands the given AdResult to
   * the SDK.
   */
  public AdBase getPreloadedAd(ArticleAd ad, AdResult result) {
    if (ad == null) {
      return null;
    }

    final InhouseAdModel adData = ad.adData != null ? new InhouseAdModel(appContext, ad.adData)
        : null;
    return AdSdk.getInstance(appContext).loadAd(ad.fillStrategy, ad.placementId, result, adData);
  }

  /**
   * Builds one report per placement type listed by each API config whose type equals
   * interfaceType. Example: one matching config listing two placement types gives two reports. A
   * report gets preloaded_ad_info when the selected non-bidding provider has a preloaded ad, and
   * header_bidding_info when any bidding provider has a bidding result. With no matches, an empty
   * array is still reported and added to the body.
   */
  public void addHeaderBiddingInfo(String interfaceType, JsonObject body) {
    if (TextUtils.isEmpty(interfaceType) || body == null) {
      return;
    }
    List<AdApiConfig> adApiConfigs = AdManager.getInstance().adApiConfigs.get();
    if (adApiConfigs == null) {
      return;
    }
    JsonArray hbReports = new JsonArray();
    for (AdApiConfig adApiConfig : adApiConfigs) {
      if (!interfaceType.equals(adApiConfig.mApiType)) {
        continue;
      }
      List<String> placementTypes = adApiConfig.mContainPlacementTypes;
      if (placementTypes == null) {
        continue;
      }
      for (String placementType : placementTypes) {
        JsonObject report = new JsonObject();
        report.addProperty("placement_type", placementType);
        int providerId = selectProvider(placementType);
        AdResult adResult = AdSdk.getInstance(appContext).getPreloadedAd(providerId, placementType);
        // normal ad
        if (adResult != null) {
          JsonObject preloadedAdInfo = new JsonObject();
          preloadedAdInfo.addProperty("placement_id", adResult.placementId);
          preloadedAdInfo.addProperty("provider_id", adResult.providerId);
          report.add("preloaded_ad_info", preloadedAdInfo);
        }

        // hb ad
        List<Integer> hbProviderIds = getHbProviderIds(placementType);
        if (hbProviderIds != null) {
          JsonArray headerBiddingInfo = new JsonArray();
          for (int id : hbProviderIds) {
            adResult = AdSdk.getInstance(appContext).getPreloadedAd(id, placementType);
            // Only preloaded results flagged as bidding count; header_bidding_info is added only
            // when at least one entry was collected.
            if (adResult == null || !adResult.isBidding) {
              continue;
            }
            JsonObject hbInfo = new JsonObject();
            hbInfo.addProperty("ad_price", adResult.price);
            hbInfo.addProperty("provider_id", adResult.providerId);
            hbInfo.addProperty("placement_id", adResult.placementId);
            headerBiddingInfo.add(hbInfo);
          }
          if (headerBiddingInfo.size() > 0) {
            report.add("header_bidding_info", headerBiddingInfo);
          }
        }

        hbReports.add(report);
      }
    }
    Logger.debug(TAG, "header bidding body:" + hbReports.toString());
    AdSdk.getInstance(appContext).reportHeaderBidding(hbReports.toString());
    body.add("ad_info_upload", hbReports);
  }

  public void addUserAgentInfo(JsonObject body) {
    if (body == null) {
      return;
    }
    // Falls back to an empty string when the http.agent system property is not set.
    body.addProperty("ad_system_user_agent", System.getProperty("http.agent", ""));
    body.addProperty("ad_user_agent", WebViewHelper.getUserAgent(appContext, (WebView) null));
  }

  public void addPersonalizationInfo(JsonObject body) {
    if (body == null) {
      return;
    }

    body.addProperty("enable_personalized_ads",
        AdManager.getInstance().usePersonalizedAds.get() ? 1 : 0);
    body.addProperty("enable_location", AppSettingsHolder.getInstance().enableLocation.get() ? 1
        : 0);
  }

  /**
   * Never returns null; bidding provider ids keep the placement's order.
   */
  private List<Integer> getHbProviderIds(String placementType) {
    AdPlacement adPlacement = AdPlacementManager.getInstance(appContext).getPlacement(placementType);
    if (adPlacement == null || adPlacement.getProviderIds() == null) {
      return new ArrayList<>();
    }

    List<Integer> providerIds = adPlacement.getProviderIds();
    List<Integer> hbProviderIds = new ArrayList<>();
    for (int id : providerIds) {
      if (AdProviders.isHbProvider(id)) {
        hbProviderIds.add(id);
      }
    }
    return hbProviderIds;
  }

  private List<Integer> getNonHbProviderIds(String placementType) {
    AdPlacement adPlacement = AdPlacementManager.getInstance(appContext).getPlacement(placementType);
    if (adPlacement == null || adPlacement.getProviderIds() == null) {
      return new ArrayList<>();
    }

    // Works on a copy, so removing ids does not change the placement's own list.
    List<Integer> providerIds = new ArrayList<>(adPlacement.getProviderIds());
    Iterator<Integer> iterator = providerIds.iterator();
    // remove hb providers and provider 7000
    while (iterator.hasNext()) {
      int id = iterator.next();
      if (AdProviders.isHbProvider(id) || 7000 == id) {
        iterator.remove();
      }
    }
    return providerIds;
  }

  /**
   * @return the selected provider id, or -1 for an empty placement type.
   */
  private int selectProvider(String placementType) {
    if (TextUtils.isEmpty(placementType)) {
      return -1;
    }
    List<Integer> providerIds = getNonHbProviderIds(placementType);
    // The candidate list excludes bidding providers and id 7000, so the SDK chooses only among the
    // remaining providers.
    return AdSdk.getInstance(appContext).selectProvider(placementType, null, providerIds);
  }

  private void onConfigsSaved(List<AdConfig> configs) {
  }

  /**
   * A retry still goes through the ten-minute check, so it can leave pendingPreload set again.
   */
  public void preloadPending() {
    if (pendingPreload) {
      preloadTimedAds();
    }
  }
}
