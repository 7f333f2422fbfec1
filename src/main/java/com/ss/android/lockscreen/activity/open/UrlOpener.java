/*
 * Opens a lock screen cell by trying each deep link parsed from the cell's openUrls in order and
 * starting the first that resolves; if none starts, the cell's web URL goes to the host's openUrl
 * callback. Each link becomes an implicit intent whose action is a fixed prefix plus the link's
 * scheme.
 */
package com.ss.android.lockscreen.activity.open;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.LockScreenSdk;
import com.ss.android.lockscreen.http.data.ScreenCell;
import com.ss.android.lockscreen.utils.IntentUtils;

import java.util.List;

/**
 * Helper that opens an url.
 */
public class UrlOpener {
    /**
     * Opens the url of a {@link ScreenCell} appropriately.
     *
     * @param context The activity context.
     * @param cell The {@link ScreenCell} to open.
     */
    public static void openCell(Context context, ScreenCell cell) {
        boolean opened = false;
        List<String> intentList = IntentUtils.parseUrls(cell.openUrls);
        for(String url : intentList) {
            opened = tryOpenIntent(context, url);
            if(opened)
                break;
        }
        // When no link started, nothing happens unless webUrl is non-empty and host callbacks are
        // registered.
        if(!opened) {
            if (!TextUtils.isEmpty(cell.webUrl)) {
                LockScreenSdk.HostCallbacks callbacks = LockScreenManager.getInstance().getHostCallbacks();
                if (callbacks != null) {
                    callbacks.openUrl(context, cell.webUrl);
                }
            }
        }
    }

    public static boolean tryOpenIntent(Context context, String url) {
        if(TextUtils.isEmpty(url) || context == null) {
            return false;
        }

        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            Intent intent = buildSchemeIntent(scheme);
            if(IntentUtils.canResolve(context, intent)) {
                // The full link is sent as the open_url extra, since the action carries only its
                // scheme.
                intent.putExtra("open_url", url);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
        }
        // Any exception counts as not opened, so openCell moves on to the next link.
        return false;
    }

    public static Intent buildSchemeIntent(String scheme) {
        String action = "com.ss.android.sdk." + scheme;
        Intent sdkIntent = new Intent(action);
        // NEW_TASK lets startActivity work from a non-Activity context; CLEAR_TASK, added only
        // while autoShow is true, clears the target task before the activity starts.
        sdkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (LockScreenManager.getInstance().isAutoShow()) {
            sdkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return sdkIntent;
    }
}
