package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.application.app.feedback.FeedBackManager;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.app.nativeprofile.RecommendFollowController;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.article.ad.web.AdJsBridgeHandler;
import com.ss.android.application.article.ad.web.AdPageTracker;
import com.ss.android.framework.hybird.helper.JsBridgeHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.event.impl.EmptyStatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public class JsBridge extends JsBridgeBase {
    public static final String TAG = "h";

    /**
     * Held weakly so the bridge does not keep the listener alive; setListener(null) clears it.
     */
    private WeakReference<FeedbackListener> listenerRef;

    protected StatisticParam statisticsHelper;

    protected WeakReference<WebView> webViewRef;

    /**
     * A JSON string merged into every version 1 event, and into version 3 events except follow
     * events and click_store_nearby.
     */
    protected String extraJson;

    /* JS track 统计，公共参数获取帮助类 */
    public EventParams eventParamHelper;

    /**
     * Order matters: canHandle stops at the first handler that accepts the URI, while
     * shouldOverrideUrl calls all of them in this order.
     */
    protected List<JsUriHandler> handlers = new ArrayList<>();

    private String searchTab;
    /**
     * Built by setSearchTab from the previous and current tab and merged into version 1 events.
     */
    private String searchTabJson;


    static {
        // supportedHosts is static, so these entries are shared by every instance. Hosts with no
        // branch in handleUri, such as request or back, are still accepted and reach the handler
        // chain through reportUri.
        supportedHosts.put("private", true);
        supportedHosts.put("request", true);
        supportedHosts.put("track_event", true);
        supportedHosts.put("track_events", true);
        supportedHosts.put("console", true);
        supportedHosts.put("hideWidget", true);
        supportedHosts.put("refreshHeight", true);
        supportedHosts.put("refreshWidget", true);
        supportedHosts.put("updateCategory", true);
        supportedHosts.put("webview", true);
        supportedHosts.put("tip", true);
        supportedHosts.put("back", true);
        supportedHosts.put("googlemap", true);
        supportedHosts.put("user_profile", true);
        supportedHosts.put("gp" , true);
        supportedHosts.put("domReady", true);
        supportedHosts.put("bodyLoaded", true);
        supportedHosts.put("location", true);
        supportedHosts.put("detail", true);
        supportedHosts.put("share", true);
        supportedHosts.put("recordUGCVideo", true);
        supportedHosts.put("alert", true);
        supportedHosts.put("shareArticle", true);
        supportedHosts.put("navigator", true);
        supportedHosts.put("explore", true);
        supportedHosts.put("preventScroll", true);
    }

    /**
     * contextRef has to be set before registerDefaultHandlers, because each handler is built from
     * contextRef.get().
     */
    protected JsBridge(Context context, WebView webView, StatisticParam statisticsHelper) {
        contextRef = new WeakReference<>(context);
        setWebView(webView);
        setStatisticsHelper(statisticsHelper);
        registerDefaultHandlers();
    }

    private void registerDefaultHandlers() {
        // The registration order here becomes the dispatch order. The proxy getters may return
        // null, and addHandler drops a null.
        addHandler(new AdJsBridgeHandler(contextRef.get()));
        addHandler(TPointModuleProxy.getInstance().getJsBridgeHandler(contextRef.get()));
        addHandler(FeedBackManager.getInstance().getJsBridgeHandler(contextRef.get()));
        addHandler(new CommonJsUriHandler(contextRef.get()));
    }

    private void addHandler(JsUriHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public void setWebView(WebView webView) {
        webViewRef = new WeakReference<>(webView);
    }

    @Override
    public boolean canHandle(Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            if (!"bytedance".equals(uri.getScheme()) && !"sslocal".equals(uri.getScheme())) {
                return false;
            }
            /* internal handlers */
            final String host = uri.getHost();
            if (supportedHosts.containsKey(host)) {
                return true;
            }
            /* external handlers */
            for (JsUriHandler handler : handlers) {
                if (handler.canHandle(uri)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public void setListener(FeedbackListener listener) {
        if (listener == null) {
            listenerRef = null;
        } else {
            listenerRef = new WeakReference<>(listener);
        }
    }

    public FeedbackListener getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    /**
     * Returns false only when canHandle rejects the URI. Once a URI is accepted it returns true,
     * even if a branch threw, because the exception is caught and logged.
     */
    public boolean handleUri(Uri uri) {
        try {
            if (!canHandle(uri)) {
                return false;
            }
            if (uri == null) {
                return false;
            }
            Logger.debug(TAG, "handleUri, scheme-->" + uri.toString());
            final String host = uri.getHost();
            if ("console".equals(host)) {
                logJsMessage(uri);
            } else if ("track_event".equals(host) || "track_events".equals(host)) {
                trackEvent(uri);
            } else if ("refreshHeight".equals(host)) {
                handleResize(uri);
            } else if ("refreshWidget".equals(host)) {
                handleRefresh();
            } else if ("hideWidget".equals(host)) {
                handleHideWidget(uri);
            } else if ("tip".equals(host)) {
                handleTip(uri);
            }else if ("gp".equals(host)) {
                handleGp(uri);
            } else if ("webview".equals(host) || "user_profile".equals(host) || "detail".equals(host)) {
                // These three hosts open the whole URI string as a page.
                AdsAppBaseActivity.openUrl(contextRef.get(), uri.toString());
            }
            // Runs after the built-in branch for every accepted host, so the handlers also see
            // hosts that were already handled here.
            reportUri(uri);
        } catch (Exception e) {
            Logger.error(TAG, "handleUri exception: " + e);
        }

        return true;
    }

    public boolean reportUri(Uri uri) {
        WebView webView = getWebView();
        shouldOverrideUrl(webView, uri);
        return true;
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, Uri uri) {
        // Each handler's return value is ignored, and every handler receives the URI whether or
        // not its own canHandle would accept it.
        for (JsUriHandler handler : handlers) {
            handler.shouldOverrideUrl(webView, uri);
        }
        return true;
    }

    protected WebView getWebView() {
        return webViewRef != null ? webViewRef.get() : null;
    }

    /**
     * Returns "" only when parsing throws. A missing key gets whatever getQueryParameter returns,
     * which is null on Android.
     */
    protected static String getStringParam(Uri uri, String key) {
        try {
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    protected static boolean getBooleanParam(Uri uri, String key) {
        try {
            return uri.getBooleanQueryParameter(key, false);
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    protected static int getIntParam(Uri uri, String key) {
        return getIntParam(uri, key, 0);
    }

    /**
     * A null or non-numeric value makes Integer.valueOf throw, which is caught, so "version=abc"
     * with a default of 1 yields 1.
     */
    protected static int getIntParam(Uri uri, String key, int defValue) {
        String value = getStringParam(uri, key);
        int ret = defValue;
        try {
            ret = Integer.valueOf(value);
        } catch (Exception e) {
            // ignore
        }
        return ret;
    }

    protected static long getLongParam(Uri uri, String key, long defValue) {
        String value = getStringParam(uri, key);
        long ret = defValue;
        try {
            ret = Long.valueOf(value);
        } catch (Exception e) {
            // ignore
        }
        return ret;
    }

    public void setStatisticsHelper(StatisticParam statisticsHelper) {
        this.statisticsHelper = statisticsHelper;
    }

    public void setEventParamHelper(EventParams eventParamHelper) {
        this.eventParamHelper = eventParamHelper;
    }

    public void setExtraJson(String extra) {
        this.extraJson = extra;
    }

    private void logJsMessage(Uri uri) {
        String msg = getStringParam(uri, "msg");
        Logger.debug(TAG, "js log, msg-->" + msg);
    }

    /**
     * The event is dropped once the WebView has been collected or was never set.
     */
    public void sendEvent(String type, Map<String, Object> data) {
        WebView webView = getWebView();
        if (webView == null) {
            return;
        }
        JsBridgeHelper.sendEvent(webView, type, data);
    }

    public void sendEvent(String type, JSONObject data) {
        WebView webView = getWebView();
        if (webView == null) {
            return;
        }
        JsBridgeHelper.sendEvent(webView, type, data);
    }

    public void sendJsonEvent(String type, JSONObject data) {
        sendEvent(type, data);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** 通知网页字体大小变化 */
    public void notifyFontChanged(String fontSize) {
        // The page receives a FontChanged event whose payload has the single key fontSize.
        Map<String, Object> map = new HashMap<>();
        map.put("fontSize", fontSize);
        sendEvent("FontChanged", map);
    }

    /** 通知页面网页主题切换（昼间或者夜间） */
    public void notifyThemeChanged(String currentMode) {
        Map<String, Object> map = new HashMap<>();
        map.put("dayMode", currentMode);
        sendEvent("ThemeChanged", map);
    }
    /**
     * track_event reports one event built from event_name, properties and version (default 1).
     * track_events parses "events" as a JSON array of {name, properties, version} objects. Both
     * need a live Activity. Only the single-event path returns true, and handleUri ignores the
     * result anyway.
     */
    private boolean trackEvent(final Uri uri) {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        if ("track_event".equals(uri.getHost())) {
            reportEvent(activity, getStringParam(uri, "event_name"), getStringParam(uri, "properties"), getIntParam(uri, "version", 1));
            return true;
        } else if ("track_events".equals(uri.getHost())) {
            String events = getStringParam(uri, "events");
            try{
                JSONArray arrays = new JSONArray (events);
                for(int i= 0;i < arrays.length();i++){
                    JSONObject childJsonObject = arrays.optJSONObject(i);
                    if (childJsonObject != null) {
                        // Entries that are not objects are skipped, a missing name or properties
                        // becomes "", and a missing version means version 1.
                        reportEvent(activity, childJsonObject.optString("name"), childJsonObject.optString("properties"), childJsonObject.optInt("version", 1));
                    }
                }
            }catch (Exception e){
                // A malformed array is logged here, after any events before the bad point have
                // already been reported.
                Logger.logException(e);
            }
        }
        return false;
    }

    /**
     * Renames the view fields of the current statistics into source fields. For example,
     * {"View":"feed","View Channel":"hot"} becomes {"Source":"feed","Source Channel":"hot","Source
     * Channel Parameter":""}. Source Channel is added only when it is non-empty, and the other two
     * are copied as they come.
     */
    protected StatisticParam buildSourceParams() {
        if (statisticsHelper == null) {
            return new EmptyStatisticParam();
        }
        return statisticsHelper.map(new Func1<JSONObject, JSONObject>() {

            @Override
            public JSONObject call(JSONObject jsonObject) {
                try {
                    String toRefer = jsonObject.optString("View");
                    String toReferChannel = jsonObject.optString("View Channel");
                    String toReferChannelParameter = jsonObject.optString("View Channel Parameter");
                    if (toRefer == null) {
                        return null;
                    }
                    JSONObject sourceJson = new JSONObject();
                    sourceJson.put("Source", toRefer);
                    if (!StringUtils.isEmpty(toReferChannel)) {
                        sourceJson.put("Source Channel", toReferChannel);
                    }
                    if (toReferChannelParameter != null) {
                        sourceJson.put("Source Channel Parameter", toReferChannelParameter);
                    }
                    return sourceJson;
                } catch (JSONException e) {
                    // ignore
                }
                return new JSONObject();
            }
        });
    }

    /**
     * Example: the first call with "hot" gives {"View Search Tab":"hot"}. A later call with
     * "video" gives {"Source Search Tab":"hot", "View Search Tab":"video"}. Repeating the same tab
     * leaves the JSON unchanged. An empty value keeps the old JSON but clears searchTab, so the
     * next tab starts over with only a view entry.
     */
    public void setSearchTab(String searchTab) {
        if (!TextUtils.isEmpty(searchTab)) {
            if (TextUtils.isEmpty(this.searchTab)) {
                this.searchTabJson = "{\"View Search Tab\":\"" + searchTab + "\"}";
            } else if (!this.searchTab.equals(searchTab)) {
                this.searchTabJson = "{\"Source Search Tab\":\"" + this.searchTab + "\", \"View Search Tab\":\"" + searchTab + "\"}";
            }
        }
        this.searchTab = searchTab;
    }

    /**
     * Version 1 builds an EventV1 from statisticsHelper (skipped for follow events), then the
     * search tab, extraJson and page data. Version 2 goes to the ad page tracker. Version 3 builds
     * an EventV3. Any other version is dropped.
     */
    protected void reportEvent(Context context, String eventName, String data, int version) {
        if (1 == version) {
            com.ss.android.framework.statistic.event.EventV1 eventV1 = new com.ss.android.framework.statistic.event.EventV1(eventName);
            if (!RecommendFollowController.isFollowEvent(eventName, eventV1)) {
                eventV1.combineEvent(statisticsHelper);
            }
            eventV1.combineJsonObject(this.searchTabJson);
            eventV1.combineJsonObject(this.extraJson);
            eventV1.combineJsonObject(data);
            EventReporter.report(context, eventV1);
        } else if (2 == version) {
            AdPageTracker.track(context, eventName, data);
        } else if (3 == version) {
            com.ss.android.framework.statistic.event.EventV3 eventV3 = new com.ss.android.framework.statistic.event.EventV3(eventName);
            // Follow and unfollow events get media follow parameters instead of extraJson, and
            // click_store_nearby gets neither.
            if (eventName.equals("rt_follow") || eventName.equals("rt_unfollow")) {
                eventV3.combineMapV3(StatisticParams.mediaFollowParams(eventParamHelper, null), true);
            } else if (!"click_store_nearby".equals(eventName)) {
                eventV3.combineJsonObjectV3(this.extraJson, true);
            }
            eventV3.combineJsonObjectV3(data);
            EventReporter.report(context, eventV3);
        }
    }

    /**
     * The extra JSON is parsed twice, so the listener receives a copy with itself nested under
     * "extra". For example, {"a":1} becomes {"a":1,"extra":{"a":1}}. If parsing fails, json stays
     * null and is still delivered.
     */
    private void handleResize(final Uri uri) {
        final int height = getIntParam(uri, "height");
        String ext = getStringParam(uri, "extra");
        JSONObject json = null;
        try {
            JSONObject extraJson = new JSONObject(ext);
            json = new JSONObject(ext);
            json.put("extra", extraJson);
        } catch (Exception e) {
            Logger.logException(e);
        }
        // A negative height is dropped. A missing height parses to 0 and is delivered.
        if (height < 0) {
            return;
        }
        FeedbackListener listener = getListener();
        if (listener == null) {
            return;
        }
        listener.onFeedbackResult(height, json);
    }

    private void handleRefresh() {
        FeedbackListener listener = getListener();
        if (listener == null) {
            return;
        }
        listener.onFeedbackShown();
    }

    private void handleHideWidget(final Uri uri) {
        String extra = getStringParam(uri, "extra");
        // An empty extra returns before the listener is called. Invalid JSON is still delivered,
        // as null.
        if(StringUtils.isEmpty(extra)) {
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(extra);
        } catch (Exception e) {
            // ignore
        }
        FeedbackListener listener = getListener();
        if (listener == null) {
            return;
        }
        listener.onFeedbackData(json);
    }

    private void handleGp(final Uri uri) {
        final Activity activity = getActivity();
        if (activity != null) {
            // The URI's parameters are not read; only the store page is opened.
            ActivityRouter.openMarket(activity);
        }
    }

    private void handleTip(final Uri uri) {
    }
}
