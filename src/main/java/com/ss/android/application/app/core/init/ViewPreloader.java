/*
 * Inflates the bottom-tab activity layout, the article list layout, the list header and three feed
 * item layouts ahead of use on API 16 and above. The first three go into static fields, and the
 * item views go into preloadedViews keyed by their layout resource id.
 */
package com.ss.android.application.app.core.init;

import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.media.R;

/**
 * Inflates feed layouts ahead of use. Readers of ContentViewPreloader.preloadedView, preloadedView and headerView should hold
 * the matching lock, since these start null and are filled here.
 */
public class ViewPreloader {
    public static View preloadedView;
    public static View headerView;
    public static Object lock = new Object();
    public static Object headerLock = new Object();
    public static SparseArray<View> preloadedViews = new SparseArray<>();

    public static void preloadViews() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        // An exception stops the remaining inflations, so any later field or item entry stays
        // unset while the earlier ones are kept.
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(BaseApplication.getInstance());
            synchronized (ContentViewPreloader.LOCK) {
                ContentViewPreloader.preloadedView = layoutInflater.inflate(FeedLayoutIds.bottomTabActivityLayout(), null);
            }

            synchronized (lock) {
                preloadedView = layoutInflater.inflate(FeedLayoutIds.articleListLayout(), null);
            }

            synchronized (headerLock) {
                headerView = layoutInflater.inflate(R.layout.list_header, null);
            }

            // Item views are stored outside any lock, keyed by the resource id used to inflate
            // them, so a reader looks them up with the same FeedLayoutIds value.
            int resId = FeedLayoutIds.feedLargeImageItemLayout();
            View view = layoutInflater.inflate(resId, null);
            preloadedViews.put(resId, view);

            resId = FeedLayoutIds.feedMultiImageItemLayout();
            view = layoutInflater.inflate(resId, null);
            preloadedViews.put(resId, view);

            resId = FeedLayoutIds.feedRightImageItemLayout();
            view = layoutInflater.inflate(resId, null);
            preloadedViews.put(resId, view);
        } catch (Exception e) {
            // do nothing
        }
    }
}
