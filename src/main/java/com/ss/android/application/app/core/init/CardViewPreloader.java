/*
 * Inflates the bottom-tab home layout and the article list layout ahead of use on API 16 and
 * above, storing each in a static field written under its own lock so other threads can pick them
 * up once set.
 */
package com.ss.android.application.app.core.init;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;

public class CardViewPreloader {
    public static View firstView;
    public static View preloadedView;
    public static Object firstLock = new Object();
    public static Object lock = new Object();

    public static void preloadViews() {
        // Below API 16 both views stay null, so callers must handle a missing preload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        // If the first inflation throws, preloadedView stays null.
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(BaseApplication.getInstance());
            synchronized (firstLock) {
                firstView = layoutInflater.inflate(FeedLayoutIds.bottomTabHomeLayout(), null);
            }

            synchronized (lock) {
                preloadedView = layoutInflater.inflate(FeedLayoutIds.articleListLayout(), null);
            }
        } catch (Exception e) {
            // do nothing
        }
    }
}
