package com.ss.android.application.app.core.init;

import android.view.LayoutInflater;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.network.threadpool.ThreadPoolUtils;

/**
 * Keeps the feed ready for the next feed page the main screen opens: the last-read data is read
 * ahead, and a feed list view is inflated into CardViewPreloader once a page has taken the one
 * from launch. Started when the main screen is ready, and again on each later resume.
 */
public class FeedPreloader {

    private volatile boolean started;

    public void start() {
        started = true;
        preload();
    }

    public void resume() {
        if (started) {
            preload();
        }
    }

    private void preload() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                LastReadPreloader.getInstance().preload();
                if (BaseApplication.getInstance() == null) {
                    return;
                }
                // A failed inflation leaves the slot empty; the page then inflates its own view.
                try {
                    synchronized (CardViewPreloader.lock) {
                        if (CardViewPreloader.preloadedView == null) {
                            CardViewPreloader.preloadedView = LayoutInflater.from(BaseApplication.getInstance())
                                    .inflate(FeedLayoutIds.articleListLayout(), null);
                        }
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        });
    }
}
