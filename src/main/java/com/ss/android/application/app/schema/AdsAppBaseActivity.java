package com.ss.android.application.app.schema;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * Opens app schemas: as an activity it takes a VIEW intent with a schema and hands it to
 * SchemaRouter, and its static helpers let other screens do the same. In-app schemes ("sslocal",
 * "localsdk") are turned into the app's own scheme first.
 */
public class AdsAppBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent == null ? null : intent.getData();
        // a VIEW intent carries the link as its data; the lock screen's (action com.ss.android.sdk.<scheme>) as open_url
        String url = data != null ? data.toString() : intent == null ? null : intent.getStringExtra("open_url");
        if (url != null) {
            openUrl(this, convertUrl(url), intent.getExtras());
        }
        finish();
    }

    /**
     * The scheme of the app's own links.
     */
    public static String getAdScheme() {
        return SchemaRouter.getScheme();
    }

    public static boolean isSelfScheme(String scheme) {
        return !TextUtils.isEmpty(scheme)
                && ("sslocal".equals(scheme) || "localsdk".equals(scheme) || getAdScheme().equals(scheme));
    }

    public static boolean isSupportedScheme(String scheme) {
        return isSelfScheme(scheme) || SchemaRouter.isAppScheme(scheme);
    }

    /**
     * "sslocal://x" and "localsdk://x" become "<app scheme>://x"; other urls are returned as they
     * are.
     */
    public static String convertUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("sslocal://")) {
            return getAdScheme() + url.substring("sslocal".length());
        }
        if (url.startsWith("localsdk://")) {
            return getAdScheme() + url.substring("localsdk".length());
        }
        return url;
    }

    public static String normalizeUrl(String url) {
        return convertUrl(url);
    }

    public static String resolveLocalUrl(String url) {
        return convertUrl(url);
    }

    public static String adaptSchema(String url) {
        return convertUrl(url);
    }

    public static String buildSchemaUrl(String url) {
        return convertUrl(url);
    }

    public static boolean openUrl(Context context, String url) {
        return openUrl(context, url, null);
    }

    public static boolean openUrl(Context context, String url, Bundle extras) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        return SchemaRouter.getInstance().openUrl(context, convertUrl(url), extras, (EventParams) null);
    }

    public static boolean openSchema(Context context, String url) {
        return openUrl(context, url, null);
    }

    public static boolean openSchema(Context context, String url, Bundle extras) {
        return openUrl(context, url, extras);
    }

    /**
     * The in-app browser for an "sslocal://webview?url=..." link.
     */
    public static Intent createWebViewIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, BrowserActivity.class);
        String url = uri == null ? null : uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(url)) {
            intent.setData(Uri.parse(url));
        }
        String title = uri == null ? null : uri.getQueryParameter("title");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        return intent;
    }
}
