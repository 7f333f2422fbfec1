/*
 * Process-wide entry to the ad library: a lazily created singleton holding the application context
 * and one SymphonyAdLoader. init builds the library setup from a settings fetcher, an event
 * listener, the default thread pool, the loader's config and app info. The fetcher GETs a URL with
 * common parameters added and parses the body as JSON. The listener forwards each library event to
 * AdStatistics. ensureInitialized requests a preload at most once per instance.
 */
package com.ss.android.application.article.adsymphony.manager;

import android.content.Context;

import com.bytedance.ad.symphony.c_2;
import com.ss.android.application.article.adsymphony.statistics.AdEvents;
import com.ss.android.application.article.adsymphony.statistics.AdStatistics;
import com.ss.android.common.util.AppInfo;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.kit.Logger;

import java.util.Map;

import org.json.JSONObject;

public class SymphonyAdManager {

    private static final String TAG = "b";
    private static volatile SymphonyAdManager instance;
    /**
     * Static so the event listener can reach it; it is the application context, not the caller's,
     * so the singleton does not keep an activity alive.
     */
    private static Context appContext;
    private SymphonyAdLoader adManager;
    private Boolean loaded = false;
    private Boolean initialized = false;


    /**
     * 请求广告setting的拦截器
     */
    private com.bytedance.ad.symphony.f.a_2 settingsFetcher = new com.bytedance.ad.symphony.f.a_2() {

        @Override
        public String a() {
            return ApiEndpoints.iHost;
        }

        @Override
        public JSONObject a(String url) {
            Logger.i(TAG, "request get ad setting,url:" + url);
            // Any exception, from the request or from a body that is not JSON, is logged and makes
            // the method return null.
            String requestUrl = BaseApiClient.addCommonParams(url);
            try {
                String result = HttpClient.getInstance().get(requestUrl);
                return new JSONObject(result);
            } catch (Exception e) {
                Logger.i(TAG, "network error");
                e.printStackTrace();
            }
            return null;
        }
    };

    /**
     * 广告数据收集的Listener
     */
    private com.bytedance.ad.symphony.d.b_2 eventListener = new com.bytedance.ad.symphony.d.b_2() {
        @Override
        public void a(String eventName, Map<String, Object> eventParams) {
            Logger.i(TAG, "eventName:" + eventName + ",eventData:" + eventParams);
            // Each library event is wrapped as a SymphonyEvent and reported with the application
            // context.
            AdStatistics.logEvent(appContext, new AdEvents.SymphonyEvent(eventName, eventParams));
        }
    };

    private SymphonyAdManager(Context context) {
        appContext = context.getApplicationContext();
        adManager = new SymphonyAdLoader(appContext);
    }

    public static SymphonyAdManager getInstance(Context context) {
        // Double-checked locking on the volatile field; only the first caller's context is used,
        // and later contexts are ignored.
        if (instance == null) {
            synchronized (SymphonyAdManager.class) {
                if (instance == null) {
                    instance = new SymphonyAdManager(context);
                }
            }
        }
        return instance;
    }

    public void init() {
        // Each call builds a fresh setup object, including a new config from createConfig.
        com.bytedance.ad.symphony.b_2.a(
                new c_2(appContext, settingsFetcher)
                        .a(ThreadPoolUtils.DEFAULT_EXECUTOR)
                        .a(eventListener)
                        .a(adManager.createConfig())
                        .a(AppInfo.getInstance())
        );
    }


    public SymphonyAdLoader getAdManager() {
        return adManager;
    }


    public void ensureInitialized() {
        // The flag is checked again inside the lock, so two racing callers preload only once.
        if (!initialized) {
            synchronized (this) {
                if (initialized) {
                    return;
                }
                initialized = true;
                adManager.requestPreload();
            }
        }
    }

}
