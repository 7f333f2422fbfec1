// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.VideoPlayInfoLoader: opens an ad's app link or its app-store page through the system.
package com.ss.android.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class VideoPlayInfoLoader {
    /** Opens the URL in the app that handles it; false when none does. */
    public static boolean openUrl(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens the store page of the package, or its web page when no store app is there. */
    public static void openAppStore(Context context, String packageName) {
        if (!openUrl(context, "market://details?id=" + packageName)) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }
}
