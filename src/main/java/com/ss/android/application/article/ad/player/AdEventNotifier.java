package com.ss.android.application.article.ad.player;

import android.view.ViewGroup;

import com.ss.android.ad.event.AdStateEvent;
import com.ss.android.application.article.ad.VideoAdTracker;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.utils.kit.Logger;

/**
 * Posts state events 1, 2 and 3 to one ad. The target is not null-checked, so a null target fails
 * on the first notify.
 */
public abstract class AdEventNotifier<T extends ArticleAd> implements VideoAdTracker {
    public static final String TAG = "b";
    protected T target;

    public AdEventNotifier(T t) {
        this.target = t;
        Logger.debug(TAG, "register:" + t);
    }

    public void notifyStart() {
        this.target.postEvent(new AdStateEvent(1));
    }

    public void notifyComplete() {
        this.target.postEvent(new AdStateEvent(2));
    }

    public void notifyRelease() {
        Logger.debug(TAG, "onVideoRelease:" + this.target);
        this.target.postEvent(new AdStateEvent(3));
    }

    @Override
    public void onVideoStart(ViewGroup holder, ArticleAd ad, EventParams params) {
        notifyStart();
    }

    @Override
    public void onVideoStop() {
        notifyComplete();
    }

    /** The ad's state changes only at start, completion and release. */
    @Override
    public void onProgress(ViewGroup holder, ArticleAd ad, long position, long duration, Article article) {
    }

    /** The page came back: the ad plays again. */
    @Override
    public void resume() {
        notifyStart();
    }

    /** The states have no pause; the ad stays started until it completes or is released. */
    @Override
    public void pause() {
    }

    public void release() {
        notifyRelease();
    }
}
