/*
 * Keeps one URL string in the private "local_cookie_urls" preferences under the key "url"; getUrl
 * returns "" when nothing was saved.
 */
package com.ss.android.article.ugc.core;

import android.content.Context;
import android.content.SharedPreferences;

public class UgcCookieUrlStore {
    public static void saveUrl(Context context, String url) {
        // An empty url is not written, so the stored one is kept. url must not be null, because
        // isEmpty is called on it.
        if (!url.isEmpty()) {
            getPrefs(context).edit().putString("url", url).apply();
        }
    }

    public static String getUrl(Context context) {
        return getPrefs(context).getString("url", "");
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("local_cookie_urls", Context.MODE_PRIVATE);
    }
}
