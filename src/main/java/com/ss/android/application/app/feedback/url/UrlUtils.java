/*
 * Treats a URL as external when UriUtils.isSameHost says its host differs from that of
 * ApiUrls.apiBaseUrl; a null or empty URL counts as not external.
 */
package com.ss.android.application.app.feedback.url;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.framework.retrofit.util.UriUtils;

public class UrlUtils {

    public static boolean isExternalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri settingUrl = Uri.parse(ApiUrls.apiBaseUrl);
        Uri currentUrl = Uri.parse(url);

        return !UriUtils.isSameHost(currentUrl, settingUrl);
    }
}
