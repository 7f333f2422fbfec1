// Stands in for the maker's lock-screen SDK (com.ss.lockscreen.api): what the host app tells and does for the lock screen.
package com.ss.lockscreen.api;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

public interface LockScreenHost {
    String getAppId();

    String getAppName();

    String getAid();

    String getUserId();

    int getVersionCode();

    String getDeviceId();

    String getInstallId();

    String getChannel();

    String getAbVersion();

    String getOpenUrl();

    Locale getLocale();

    int getLogoResId();

    boolean shouldAutoShow();

    void openUrl(Context context, String url);

    String executeGet(String url);

    String executePost(String url, Map<String, String> headers, byte[] postData, String contentType);

    void loadImage(Context context, ImageView imageView, String imageUrl, int placeHolder);

    void onEvent(String event, JSONObject v3KvData);

    /** Told when a lock-screen activity has been created; the host applies its enter animation. */
    void onActivityCreated(Activity activity);

    /** Told when a lock-screen activity has finished; the host applies its exit animation. */
    void onActivityFinished(Activity activity);
}
