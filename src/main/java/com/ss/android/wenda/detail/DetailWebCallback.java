/*
 * Host-screen hooks; AnswerWebController uses isBackground and isActivityDestroyed to gate
 * pausing, delayed network blocking and image events.
 */
package com.ss.android.wenda.detail;

import android.net.Uri;
import android.webkit.WebView;

public interface DetailWebCallback {

    void onWebViewReady(WebView webView);

    boolean isBackground();

    void handleUri(Uri uri);

    void handleUriAction(Uri uri, String imageUrl, int imageIndex);

    boolean isActivityDestroyed();
}
