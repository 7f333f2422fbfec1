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

    String getDeviceId();

    String getInstallId();

    String getChannel();

    String getAbVersion();

    String getOpenUrl();

    Locale getLocale();

    int getLogoResId();

    boolean isEnabled();

    void openUrl(Context context, String url);

    String httpGet(String url);

    String httpPost(String url, Map<String, String> headers, byte[] postData, String contentType);

    void loadImage(Context context, ImageView imageView, String imageUrl, int placeHolder);

    void sendEvent(String event, JSONObject v3KvData);

    void applyEnterAnim(Activity activity);

    void applyExitAnim(Activity activity);
}
