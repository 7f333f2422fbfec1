/*
 * Keeps one prefetch strategy for the current type: 1 for HTML prefetch, 2 for WebPreloader. Any
 * other type gets no strategy, so prefetch does nothing and isPrefetched gives false.
 */
package com.ss.android.application.article.detail.newdetail;

public class PrefetchStrategyFactory {
  private static int currentType;
  private static PrefetchStrategyFactory instance;
  private WebPreloadBase strategy;

  private PrefetchStrategyFactory(int type) {
    switch (type) {
      case 1:
        this.strategy = new HtmlPrefetchStrategy();
        return;
      case 2:
        this.strategy = new WebPreloader();
        return;
      default:
        return;
    }
  }

  /**
   * A type of -1 returns null and changes nothing. A different type releases the old strategy
   * before replacing the instance, and the same type reuses it. currentType starts at 0, so a
   * first getInstance(0) builds an instance without a strategy.
   */
  public static PrefetchStrategyFactory getInstance(int type) {
    if (type == -1) {
      return null;
    }
    if (currentType == type) {
      if (instance == null) {
        instance = new PrefetchStrategyFactory(type);
      }
    } else {
      if (!(instance == null || instance.strategy == null)) {
        instance.strategy.release();
        instance.strategy = null;
      }
      instance = null;
      currentType = type;
      instance = new PrefetchStrategyFactory(type);
    }
    return instance;
  }

  public void prefetch(String url) {
    if (this.strategy != null) {
      this.strategy.preload(url);
    }
  }

  public boolean isPrefetched(String url) {
    if (this.strategy != null) {
      return this.strategy.isPreloaded(url);
    }
    return false;
  }
}
