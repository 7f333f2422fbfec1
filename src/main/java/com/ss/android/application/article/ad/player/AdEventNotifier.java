package com.ss.android.application.article.ad.player;

import com.ss.android.ad.event.AdStateEvent;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.utils.kit.Logger;

/**
 * Posts state events 1, 2 and 3 to one ad. The target is not null-checked, so a null target fails
 * on the first notify.
 */
public abstract class AdEventNotifier<T extends ArticleAd> {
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
}
