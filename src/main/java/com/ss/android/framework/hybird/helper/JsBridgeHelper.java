package com.ss.android.framework.hybird.helper;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.Map;

/**
 * Helpers of the JS bridge: sending events to the page and reading bridge url params.
 */
public class JsBridgeHelper {

    /** Whether the url is a bridge message ("bytedance://" or "sslocal://"). */
    public static boolean matchesUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith("bytedance://") || url.startsWith("sslocal://");
    }

    public static void sendEvent(WebView webView, String type, Map<String, Object> data) {
        sendEvent(webView, type, data == null ? null : new JSONObject(data));
    }

    /**
     * Hands the page an event message: {"__msg_type": "event", "__event_id": type,
     * "__params": data}, through window.JSBridge._handleMessageFromApp when the page has it.
     */
    public static void sendEvent(WebView webView, String type, JSONObject data) {
        if (webView == null || type == null) {
            return;
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("__msg_type", "event");
            msg.put("__event_id", type);
            if (data != null) {
                msg.put("__params", data);
            }
            String js = "window.JSBridge&&window.JSBridge._handleMessageFromApp(" + msg + ")";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(js, null);
            } else {
                webView.loadUrl("javascript:" + js);
            }
        } catch (Exception e) {
            // the page is gone or the data can't be written
        }
    }

    /**
     * The url's query param, as the type of the default (String, Integer, Long or Boolean); the
     * default when it is missing or does not parse.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getQueryParam(Uri uri, String key, T defaultValue) {
        if (uri == null || key == null) {
            return defaultValue;
        }
        String value;
        try {
            value = uri.getQueryParameter(key);
        } catch (Exception e) {
            return defaultValue;
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(value);
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(value);
            } else if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(value);
            }
            return (T) value;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
