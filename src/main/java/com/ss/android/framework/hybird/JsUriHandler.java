/*
 * Contract for pluggable URL handlers: canHandle filters a URI and shouldOverrideUrl acts on it.
 */
package com.ss.android.framework.hybird;

import android.net.Uri;
import android.webkit.WebView;

public interface JsUriHandler {
    boolean shouldOverrideUrl(WebView view, Uri uri);

    boolean canHandle(Uri uri);
}
