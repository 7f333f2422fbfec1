// Stands in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed), which no registry serves: it holds the app's providers
// and the data they build; with no BlinkFeed host on this device nothing reads them from outside.
package com.htc.blinkfeed.plugin;

import android.accounts.Account;
import android.content.Context;
import android.util.Log;

import com.htc.blinkfeed.Util;

public class NRBlinkFeedUtils {
    private static volatile long lastSubscriptionChange;

    /** Notes that the filters of account changed; a BlinkFeed host would reload them. */
    public static void notifySubscriptionChange(Context context, Account account) {
        lastSubscriptionChange = System.currentTimeMillis();
        if (Util.DebugLoger.isDebug()) {
            Log.d("BlinkFeed", "subscription change for " + (account == null ? null : account.name));
        }
    }

    public static long getLastSubscriptionChange() {
        return lastSubscriptionChange;
    }
}
