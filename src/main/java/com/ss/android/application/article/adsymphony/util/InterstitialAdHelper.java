/*
 * Decides when to prefetch and show interstitial ads for two scenes: the app returning from
 * background, and leaving an article detail page. For each scene, preferences in AdManager hold
 * today's count of scene events and the count at which an ad was last shown; resetIfNewDay clears
 * both when the date changes. On foreground or detail entry, if no ad is cached and the first-show
 * or interval rule passes, a background task fetches one from FeedApi into a volatile slot. On
 * background or detail exit, the scene count goes up, and a cached ad is taken from its slot,
 * shown through InterstitialAdController and its count saved as the last show. Time spent in each
 * state is also logged as a stay event in seconds.
 */
package com.ss.android.application.article.adsymphony.util;

import android.content.Context;

import com.bytedance.ad.symphony.proxy.interstitial.InterstitialProxyAd;
import com.bytedance.common.utility.TextUtil;
import com.ss.android.application.article.ad.config.AdManager;
import com.ss.android.application.article.ad.manager.AdSceneConfigs;
import com.ss.android.application.article.adsymphony.interstitial.InterstitialAdController;
import com.ss.android.application.article.adsymphony.controller.ProxyAdProvider;
import com.ss.android.application.article.adsymphony.model.base.InterstitialAd;
import com.ss.android.application.article.adsymphony.statistics.AdStatistics;
import com.ss.android.application.article.adsymphony.stat.event.DetailStayEvent;
import com.ss.android.application.article.adsymphony.stat.event.ReceptionStayEvent;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.framework.config.ProcessCheck;
import com.ss.android.framework.page.ActivityTracker;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.app.RelativeTimeFormatter;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class InterstitialAdHelper {
  /**
   * Value stored as the last-show count when no ad of that scene has been shown today.
   */
  public static int UNSET = -1;
  private static volatile InterstitialAdHelper instance;
  /**
   * Written on the background handler thread and read in the activity and detail callbacks, hence
   * volatile.
   */
  private volatile InterstitialAd backstageAd = null;
  private volatile InterstitialAd detailAd = null;
  private Context context;
  private boolean disabled = false;
  private final Object detailLock = new Object();
  private final Object backstageLock = new Object();
  private long backstageStartTime = 0;
  private long detailStartTime = 0;

  private InterstitialAdHelper(Context context) {
    this.context = context;
    // The daily reset runs first when the singleton is built, then again on foreground and detail entry.
    resetIfNewDay();
  }

  /**
   * Double-checked locking on the class; only the context from the first call is kept and later
   * ones are ignored.
   */
  public static InterstitialAdHelper getInstance(Context context) {
    if (instance == null) {
      synchronized (InterstitialAdHelper.class) {
        if (instance == null) {
          instance = new InterstitialAdHelper(context);
        }
      }
    }
    return instance;
  }

  private void loadBackstageAd() {
    ThreadPoolUtils.getBackgroundHandler().post(new Runnable() {
      @Override
      public void run() {
        // Checking again inside the lock means overlapping posted tasks fetch at most once while
        // the slot is empty.
        if (backstageAd == null) {
          synchronized (backstageLock) {
            if (backstageAd == null) {
              backstageAd = fetchAd(InterstitialScene.BACKSTAGE_TO_RECEPTION);
            }
          }
        }
      }
    });
  }

  private void loadDetailAd() {
    ThreadPoolUtils.getBackgroundHandler().post(new Runnable() {
      @Override
      public void run() {
        if (detailAd == null) {
          synchronized (detailLock) {
            if (detailAd == null) {
              detailAd = fetchAd(InterstitialScene.DETAIL_TO_FEED);
            }
          }
        }
      }
    });
  }

  /**
   * Sends the scene value as "interstitial_scene" and builds the ad from the first entry of
   * data.items only; an empty response, missing keys or bad JSON give null, which leaves the slot
   * empty so the next trigger tries again.
   */
  private InterstitialAd fetchAd(InterstitialScene scene) {
    try {
      HashMap<String, Object> extraParams = new HashMap<String, Object>();
      extraParams.put("interstitial_scene", scene.getValue());
      String response = FeedApi.getInstance().getInterstitialAd(extraParams);
      if (!TextUtil.isEmpty(response)) {
        JSONObject jsonObject = new JSONObject(response);
        JSONObject dataObject = jsonObject.getJSONObject("data");
        JSONObject itemObject = dataObject.getJSONArray("items").getJSONObject(0);
        InterstitialAd ad = new InterstitialAd();
        // parseCommonData logs its own failures, so an ad with only some fields filled can still
        // be returned.
        ad.parseCommonData(itemObject, true);
        return ad;
      }
    } catch (Exception e) {
      Logger.error("InterstitialAdHelper", "", e);
    }
    return null;
  }

  public void registerBackstageListener() {
    //Only work in main process
    if (!ProcessCheck.isMainProcess()) return;
    // The scene config is looked up once here and captured by the listener for all later
    // callbacks.
    final AdSceneConfigs.SceneConfig config = AdManager.getInstance().getSceneConfigs().getConfig(InterstitialScene.BACKSTAGE_TO_RECEPTION.getValue());

    ActivityTracker.getInstance().addListener(new ActivityTracker.Listener() {
      @Override
      public void onForeground(String s) {
        // The start time is recorded before the config check, so stay time is logged even when the
        // scene has no config.
        backstageStartTime = System.currentTimeMillis();
        resetIfNewDay();

        if (config == null) {
          return;
        }
        if (backstageAd == null && !disabled) {
          int lastShowTime = AdManager.getInstance().preEnterBackgroundTime.getValue();//上次展现次数
          int receptionCount = AdManager.getInstance().enterBackgroundTimes.getValue();//页面进入次数
          boolean intervalMatch = false;
          boolean firstMatch = false;
          // Interval rule: with last show at count 2 and mDisplayInterval 3, loading starts once
          // receptionCount reaches 5. First-show rule: the count is only raised on background, so
          // the coming background is event receptionCount + 1; with mDisplayStart 3, counts 0 and
          // 1 fail and count 2 loads.
          if (lastShowTime != UNSET) {
            if (lastShowTime + config.mDisplayInterval <= receptionCount) {
              intervalMatch = true;
            }
          }
          if (receptionCount + 1 >= config.mDisplayStart && lastShowTime == UNSET) {
            firstMatch = true;
          }

          if (intervalMatch || firstMatch) {
            loadBackstageAd();
          }
        }
      }

      @Override
      public void onBackground(String s) {
        // Zero means no foreground start is pending; resetting it after logging stops a repeated
        // background callback from logging twice. Stay time is whole seconds, so 2500 ms logs 2.
        if (backstageStartTime != 0) {
          long stayLength = System.currentTimeMillis() - backstageStartTime;
          ReceptionStayEvent ev = new ReceptionStayEvent(stayLength / 1000);
          AdStatistics.logEvent(context, ev);
          backstageStartTime = 0;
        }
        if (disabled) return;
        if (config == null) {
          return;
        }
        //更新页面进入次数
        incrementCounter(AdManager.getInstance().enterBackgroundTimes, 1);

        if (backstageAd != null) {
          // Clearing the slot before showing means the same ad is never shown twice and the next
          // foreground can fetch a new one.
          InterstitialAd ad = backstageAd;
          backstageAd = null;
          // The count already includes this background, so after the fourth background the last
          // show is 4 and, with an interval of 3, the next load needs a count of 7.
          AdManager.getInstance().preEnterBackgroundTime.setValue(AdManager.getInstance().enterBackgroundTimes.getValue());
          InterstitialAdController controller = new InterstitialAdController(context);
          controller.showAd(ad, new ProxyAdProvider() {
            @Override
            public InterstitialProxyAd createProxyAd() {
              return new InterstitialProxyAd() {};
            }
          });
        }
      }
    });
  }

  /**
   * 详情页停留时长
   */
  public void onDetailEnter() {
    if (!ProcessCheck.isMainProcess()) return;
    // Recorded before any check, so onDetailExit can always log the stay length.
    detailStartTime = System.currentTimeMillis();
    resetIfNewDay();

    // Same first-show and interval rules as the background scene, applied to the detail-exit
    // count.
    if (detailAd == null && !disabled) {
      AdSceneConfigs.SceneConfig config = AdManager.getInstance().getSceneConfigs().getConfig(InterstitialScene.DETAIL_TO_FEED.getValue());
      if (config != null) {
        int lastShowTime = AdManager.getInstance().preDetailToFeedTime.getValue();//上次展现次数
        int detailCount = AdManager.getInstance().detailToFeedTimes.getValue();//详情页进入次数
        boolean intervalMatch = false;
        boolean firstMatch = false;
        if (lastShowTime != UNSET) {
          if (lastShowTime + config.mDisplayInterval <= detailCount) {
            intervalMatch = true;
          }
        }
        if (detailCount + 1 >= config.mDisplayStart && lastShowTime == UNSET) {
          firstMatch = true;
        }
        if (intervalMatch || firstMatch) {
          loadDetailAd();
        }
      }
    }
  }

  public void onDetailExit() {
    if (!ProcessCheck.isMainProcess()) return;

    if (detailStartTime != 0) {
      long stayLength = System.currentTimeMillis() - detailStartTime;
      // The count passed is one above the stored count because this exit is only added to the
      // counter further down.
      DetailStayEvent ev = new DetailStayEvent(stayLength / 1000, AdManager.getInstance().detailToFeedTimes.getValue() + 1);
      AdStatistics.logEvent(context, ev);
      detailStartTime = 0;
    }

    // When disabled, the stay event is still logged but counting and showing are skipped.
    if (disabled) return;

    //更新详情页进入次数
    incrementCounter(AdManager.getInstance().detailToFeedTimes, 1);
    //插屏
    if (detailAd != null) {
      InterstitialAd ad = detailAd;
      detailAd = null;
      // Saved after the increment, so the last show matches the count that includes this exit.
      AdManager.getInstance().preDetailToFeedTime.setValue(AdManager.getInstance().detailToFeedTimes.getValue());
      InterstitialAdController controller = new InterstitialAdController(context);
      controller.showAd(ad, new ProxyAdProvider() {
        @Override
        public InterstitialProxyAd createProxyAd() {
          return new InterstitialProxyAd() {};
        }
      });
    }
  }

  private void incrementCounter(MultiProcessSharedPrefModel.IntPref value, int increment) {
    // A null preference is ignored; otherwise this is a plain read, add and write with no locking.
    if (value == null) return;

    int count = value.getValue();
    count = count + increment;
    value.setValue(count);
  }

  /**
   * 每天进来首先检查一下时间，如果是新的一天，要把存储的相关数据清空，重新开始计数
   */
  private void resetIfNewDay() {
    // On a new day it stores the current time, zeroes both scene counts and sets both last-show
    // markers to UNSET, so the first-show rule applies again.
    if (!RelativeTimeFormatter.isSameDay(System.currentTimeMillis(), AdManager.getInstance().preRecodeDate.getValue())) {
      AdManager.getInstance().preRecodeDate.setValue(System.currentTimeMillis());
      AdManager.getInstance().enterBackgroundTimes.setValue(0);
      AdManager.getInstance().detailToFeedTimes.setValue(0);
      AdManager.getInstance().preEnterBackgroundTime.setValue(UNSET);
      AdManager.getInstance().preDetailToFeedTime.setValue(UNSET);
    }
  }

  /**
   * The value is sent as interstitial_scene and used as the key for the scene config.
   */
  public enum InterstitialScene {
    //1代表详情页返回信息流
    DETAIL_TO_FEED(1),
    //3代表后台返回前台
    BACKSTAGE_TO_RECEPTION(3);

    private final int value;

    InterstitialScene(int v) {
      value = v;
    }

    public int getValue() {
      return value;
    }
  }
}
