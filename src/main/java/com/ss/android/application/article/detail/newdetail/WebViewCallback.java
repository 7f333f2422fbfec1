/*
 * Callbacks a WebView host implements for full-screen views, loading progress, errors, page state,
 * messages, console and prompt events, file resources and its Activity. EmptyWebViewCallback gives
 * do-nothing defaults for hosts that need none of them.
 */
package com.ss.android.application.article.detail.newdetail;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.network.NetworkResource;

public interface WebViewCallback {

  void showCustomView(View fullscreenView, WebChromeClient.CustomViewCallback customViewCallback);

  void exitFullscreen();

  void onProgressChanged(WebView webView, int newProgress, int totalProgress);

  void onReceivedError(WebView webView, int code, String message, String url, int extra);

  void onPageStateChanged(WebView webView, String url, boolean started, boolean finished);

  boolean shouldHandleMessage(WebView view, String message, int resultCode);

  void onConsoleEvent(WebView webView, String msg, int lineNumber);

  void onJsPrompt(WebView view, String title, int value);

  NetworkResource getFileResource(String name);

  Activity getActivity4();

  /**
   * Ignores every event. shouldHandleMessage returns false, and getFileResource and getActivity4
   * return null, so callers using this default must cope with a false result and null values.
   */
  class EmptyWebViewCallback implements WebViewCallback {

    @Override
    public void showCustomView(View fullscreenView, WebChromeClient.CustomViewCallback customViewCallback) {

    }

    @Override
    public void exitFullscreen() {

    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress, int totalProgress) {

    }

    @Override
    public void onReceivedError(WebView webView, int code, String message, String url, int extra) {

    }

    @Override
    public void onPageStateChanged(WebView webView, String url, boolean started, boolean finished) {

    }

    @Override
    public boolean shouldHandleMessage(WebView view, String message, int resultCode) {
      return false;
    }

    @Override
    public void onConsoleEvent(WebView webView, String msg, int lineNumber) {

    }

    @Override
    public void onJsPrompt(WebView view, String title, int value) {

    }

    @Override
    public NetworkResource getFileResource(String name) {
      return null;
    }

    @Override
    public Activity getActivity4() {
      return null;
    }
  }
}
