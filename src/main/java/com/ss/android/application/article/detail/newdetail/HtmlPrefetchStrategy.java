/*
 * Warms up pages by requesting a URL in the background at most once per origin key, and answers
 * whether a URL's origin key was already requested. Keys come from extractOrigin and are kept in
 * an LRUCacheLinkedHashMap. release empties it, and a later preload recreates it.
 */
package com.ss.android.application.article.detail.newdetail;

import android.text.TextUtils;

import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.app.ActivityRouter;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HtmlPrefetchStrategy extends WebPreloadBase {
  protected OkHttpClient httpClient = new OkHttpClient();
  private volatile LRUCacheLinkedHashMap<String, Boolean> prefetchedUrls = new LRUCacheLinkedHashMap<>(64, true);

  HtmlPrefetchStrategy() {
  }

  /**
   * The key is recorded before the request runs, so a failed request still counts as prefetched.
   * URLs whose extractOrigin gives null are skipped, and the response is closed without reading
   * the body.
   */
  @Override
  public void preload(final String url) {
    if (!TextUtils.isEmpty(url)) {
      String urlOrigin = extractOrigin(url);
      if (urlOrigin != null) {
        // The map is null only after release: it is recreated and the request goes ahead.
        // Otherwise a known key returns early.
        if (this.prefetchedUrls == null) {
          this.prefetchedUrls = new LRUCacheLinkedHashMap<>(64, true);
        } else if (!this.prefetchedUrls.containsKey(urlOrigin)) {
        } else {
          return;
        }
        this.prefetchedUrls.put(urlOrigin, true);
        ThreadPoolUtils.execute(new Runnable() {
          @Override
          public void run() {
            Request request = new Request.Builder().url(url).build();
            try {
              HtmlPrefetchStrategy.this.httpClient.newCall(request).execute().close();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    }
  }

  @Override
  public void release() {
    if (this.prefetchedUrls != null) {
      this.prefetchedUrls.clear();
      this.prefetchedUrls = null;
    }
  }

  /**
   * Also requires ActivityRouter.canHandle(url), and always gives false after release.
   */
  @Override
  public boolean isPreloaded(String url) {
    if (this.prefetchedUrls == null) {
      return false;
    }
    if (!ActivityRouter.canHandle(url)) {
      return false;
    }
    String urlOrigin = extractOrigin(url);
    if (urlOrigin == null) {
      return false;
    }
    return this.prefetchedUrls.containsKey(urlOrigin);
  }
}
