package com.ss.android.application.app.schema;

import android.content.Context;
import android.os.Bundle;

/**
 * The activity app schemas are opened through, with the entry points other screens call.
 */
public class AdsAppActivity extends AdsAppBaseActivity {

    public static boolean open(Context context, String url) {
        return openUrl(context, url, null);
    }

    public static boolean openWithExtras(Context context, String url, Bundle extras) {
        return openUrl(context, url, extras);
    }

    public static boolean start(Context context, String url, Bundle extras) {
        return openUrl(context, url, extras);
    }
}
