package com.ss.android.application.app.browser.gecko;

import android.webkit.WebViewClient;

/**
 * Stand-in for the offline-package web client: with no offline package engine in this build,
 * every request goes to the page's own source.
 */
public class GeckoWebViewClient extends WebViewClient {
}
