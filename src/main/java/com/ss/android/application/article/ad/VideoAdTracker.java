package com.ss.android.application.article.ad;

import android.view.ViewGroup;

import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * Follows the ad of a playing video through the video's start, progress and stop, and through the
 * page's pause and resume.
 */
public interface VideoAdTracker {
    void onVideoStart(ViewGroup holder, ArticleAd ad, EventParams params);

    void onVideoStop();

    void onProgress(ViewGroup holder, ArticleAd ad, long position, long duration, Article article);

    void resume();

    void pause();
}
