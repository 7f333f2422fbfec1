/*
 * Passes WebView settings and the media gesture flag straight to WebSettingsUtils.configure, and
 * adds nothing of its own.
 */
package com.ss.android.utils.web;

import android.webkit.WebSettings;

import com.ss.android.utils.system.WebSettingsUtils;

public class WebSettingsHelper {
    public static void applySettings(WebSettings settings, boolean mediaRequiresGesture) {
        WebSettingsUtils.configure(settings, mediaRequiresGesture);
    }
}
