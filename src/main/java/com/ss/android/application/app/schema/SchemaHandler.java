package com.ss.android.application.app.schema;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS bridge of the app's web pages. Besides the common commands of JsBridge it takes the
 * page's own events, "bytedance://NAME?result=1&key=..." (for instance FollowDidUpdate or
 * RequestRecommendCard), and hands them to the screen's listener as (result, params, NAME); it
 * also sends events and results back to the page.
 */
public class SchemaHandler extends JsBridge {

    /** A page event: its result flag, its query parameters and its name. */
    public interface SchemaListener {
        void onSchemaEvent(boolean result, Map<String, String> params, String name);
    }

    public interface SchemaCallback {
        void onSchemaEvent(boolean result, Map<String, String> params, String name);
    }

    public interface EventCallback {
        void onEvent(boolean result, Map<String, String> params, String name);
    }

    public interface Callback {
        void onResult(boolean result, Map<String, String> params, String name);
    }

    private SchemaListener listener;
    private boolean enabled = true;

    public SchemaHandler(Context context, WebView webView, StatisticParam statisticParam) {
        super(context, webView, statisticParam);
    }

    /**
     * The intent that opens an app schema from a page.
     */
    public static Intent createIntent(Context context, Uri uri, Bundle extras) {
        Intent intent = new Intent(context, AdsAppActivity.class);
        intent.setData(uri);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public void setSchemaListener(SchemaListener listener) {
        this.listener = listener;
    }

    public void setSchemaCallback(final SchemaCallback callback) {
        this.listener = callback == null ? null : callback::onSchemaEvent;
    }

    public void setEventCallback(final EventCallback callback) {
        this.listener = callback == null ? null : callback::onEvent;
    }

    public void setCallback(final Callback callback) {
        this.listener = callback == null ? null : callback::onResult;
    }

    public void setEventParams(EventParams eventParams) {
        setEventParamHelper(eventParams);
    }

    /**
     * Extra log data sent along with the page's statistics.
     */
    public void setLogExtra(String logExtra) {
        setExtraJson(logExtra);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean canHandleUri(Uri uri) {
        return canHandle(uri);
    }

    @Override
    public boolean canHandle(Uri uri) {
        if (!enabled || uri == null) {
            return false;
        }
        if (super.canHandle(uri)) {
            return true;
        }
        // Page events need a screen listening for them.
        return listener != null && ("bytedance".equals(uri.getScheme()) || "sslocal".equals(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost());
    }

    @Override
    public boolean handleUri(Uri uri) {
        if (!enabled || uri == null) {
            return false;
        }
        if (super.canHandle(uri)) {
            return super.handleUri(uri);
        }
        if (!canHandle(uri)) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        String result = params.get("result");
        boolean ok = result == null || "1".equals(result) || "true".equalsIgnoreCase(result);
        SchemaListener current = listener;
        if (current != null) {
            current.onSchemaEvent(ok, params, uri.getHost());
        }
        return true;
    }

    public void dispatchEvent(String type, Map<String, Object> data) {
        sendEvent(type, data);
    }

    /**
     * Answers a page request (by its name) with the given data.
     */
    public void sendResult(String name, Map<String, Object> data) {
        sendEvent(name, data);
    }

    public void handle(String type, Map<String, Object> payload) {
        sendEvent(type, payload);
    }

    public void sendJsEvent(String type, JSONObject data) {
        sendEvent(type, data);
    }

    public void sendJsonEvent(String type, JSONObject data) {
        sendEvent(type, data);
    }

    /**
     * Tells the page that its remote images for url have loaded.
     */
    public void onImagesLoaded(String url, Map<String, Object> data) {
        Map<String, Object> event = new HashMap<>(data);
        event.put("url", url);
        sendEvent("RemoteImagesLoaded", event);
    }

    public void release() {
        listener = null;
        onDestroy();
    }
}
