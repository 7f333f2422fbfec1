package com.ss.android.lockscreen.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class IntentUtils {

    /**
     * The launch intent of a package, or null when it has none.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The open urls of a cell in their order. They come as a JSON array of strings; any other
     * non-empty text is taken as one url.
     */
    public static List<String> parseUrls(String openUrls) {
        List<String> urls = new ArrayList<>();
        if (TextUtils.isEmpty(openUrls)) {
            return urls;
        }
        String text = openUrls.trim();
        if (text.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    String url = array.optString(i);
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
                return urls;
            } catch (Exception e) {
                Logger.error("IntentUtils", "bad open urls: " + e);
                return urls;
            }
        }
        urls.add(text);
        return urls;
    }

    /**
     * True when some activity on the device handles the intent.
     */
    public static boolean canResolve(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }
}
