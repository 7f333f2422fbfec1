package com.ss.android.application.article.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.ad.config.AdLoader;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.EmbeddedAd;
import com.ss.android.application.article.ad.statistics.AdEventLogger;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * The ad of the detail page's video: reports its play start and end, and once the video has played
 * the ad's preload percent, preloads the ads shown when the video ends.
 */
public class DetailVideoAdTracker implements VideoAdTracker {
    private final Context context;
    private ArticleAd ad;
    private boolean paused;
    private boolean preloaded;

    public DetailVideoAdTracker(Context context) {
        this.context = context;
    }

    @Override
    public void onVideoStart(ViewGroup holder, ArticleAd ad, EventParams params) {
        this.ad = ad;
        preloaded = false;
        if (ad != null) {
            ad.setEventParamHelper(params);
            AdEventLogger.reportVideoPlayStart(context, ad);
        }
    }

    @Override
    public void onVideoStop() {
        if (ad != null) {
            AdEventLogger.reportVideoPlayEnd(context, ad);
        }
    }

    /** For example, a percent of 80 on a 50000 ms video preloads after 40000 ms played. */
    @Override
    public void onProgress(ViewGroup holder, ArticleAd ad, long position, long duration, Article article) {
        if (paused || preloaded || !(ad instanceof EmbeddedAd) || duration <= 0) {
            return;
        }
        int percent = ((EmbeddedAd) ad).playedPercentToPreloadEmbed;
        if (percent > 0 && position * 100 >= duration * percent) {
            preloaded = true;
            AdLoader.getInstance(context).preloadVideoLargeAds();
        }
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }
}
