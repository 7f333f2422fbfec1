/*
 * Callback for an ad card: whether it may autoplay, and a recycle hook.
 */
package com.ss.android.application.article.feed.ad.callback;

public interface AdCardCallback {
  boolean canAutoPlay();
  void onRecycle();
}
