package com.ss.android.application.article.ad;

import android.view.ViewGroup;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * Controls an ad placed over a video container. All time values are in milliseconds. resume and
 * pause follow the host's lifecycle.
 */
public interface AdViewController {
    /**
     * Bind an ad with event helper.
     * @param container Container for holding the ad view.
     * @param adData Ad data holder.
     */
    void bindAdWithEvent(ViewGroup container, AdData adData, EventParams eventHelper);

    /**
     * Bind an ad to a container with the current playing progress.
     * @param container Container for holding the ad view.
     * @param adData Ad data holder.
     * @param banDuration Played duration, in milliseconds.
     * @param remainingDuration Total duration, in milliseconds.
     */
    void bindAd(ViewGroup container, AdData adData, long banDuration, long remainingDuration, Article article);

    /**
     * Updates the current display time.
     * @param duration Current display duration, in milliseconds.
     */
    void setDisplayTime(long duration);

    /**
     * Dismiss the ad.
     */
    void dismiss();

    /**
     * Get into on resume states.
     */
    void resume();

    /**
     * Get into on pause states.
     */
    void pause();
}
