/*
 * Loads a guide image into an SSImageView through a disk cache and reports whether the view ended
 * up shown. A lazily built singleton looks up the URL's cache file, downloads it into the cache
 * when it is absent, and then hands the file to Glide through showVideoBubble. Glide's load and
 * release callbacks set the view's visibility and notify the caller's VisibilityCallback. Download
 * results are posted back to the view before it is touched.
 */
package com.ss.android.application.ugc.guide;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageFileCache;
import com.ss.android.uilib.base.SSImageView;

import java.io.File;

public class UgcGuideImageLoader {
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UgcGuideImageLoader instance;
    private Context appContext;

    public static UgcGuideImageLoader getInstance() {
        if (instance == null) {
            synchronized (UgcGuideImageLoader.class) {
                if (instance == null) {
                    // The second null check inside the lock stops two threads that both passed the
                    // first check from building two instances.
                    instance = new UgcGuideImageLoader(BaseApplication.getInstance2());
                }
            }
        }
        return instance;
    }

    private UgcGuideImageLoader(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Shows the guide image from the cache, downloading it into the cache first when it is missing.
     * The view is hidden if the download fails.
     */
    public void loadGuideImage(final String url, final SSImageView imageView, final VisibilityCallback callback) {
        File file = ImageFileCache.getInstance(appContext).getCacheFile(url, "metab-cache");

        if (file.exists()) {
            showVideoBubble(file, imageView, callback);
        } else {
            ImageFileCache.getInstance(appContext).downloadToCache(url, "metab-cache", new ImageFileCache.ImageFileCacheCallback() {
                @Override
                public void onSuccess(String path) {
                    Log.d("UGCTest", "loadUgcGuideImage onSuccess");
                    // The file is looked up again from the URL rather than from the path argument,
                    // so both branches show the same cache location.
                    final File file = ImageFileCache.getInstance(appContext).getCacheFile(url, "metab-cache");
                    // post queues the display on the view's UI thread, where view changes must
                    // happen, instead of running it inside the cache callback.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            showVideoBubble(file, imageView, callback);
                        }
                    });
                }

                @Override
                public void onError() {
                    Log.d("UGCTest", "loadUgcGuideImage onError");
                    // On failure the view is only hidden; the VisibilityCallback is not called on
                    // this path.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the view once Glide reports a loaded size and hides it on release; each case calls the
     * callback with the resulting visibility.
     */
    private void showVideoBubble(File file, final SSImageView imageView, final VisibilityCallback callback) {
        GlideImageLoader.loadImage(appContext, file, imageView, 0, new GlideImageLoader.GlideLoadCallback() {
                    @Override
                    public void onAfterLoad(int width, int height) {
                        Log.d("UGCTest", "showVideoBubble onAfterLoad");
                        imageView.setVisibility(View.VISIBLE);
                        callback.onResult(true);
                    }

                    @Override
                    public void onRelease() {
                        Log.d("UGCTest", "showVideoBubble onRelease");
                        imageView.setVisibility(View.GONE);
                        callback.onResult(false);
                    }
                });
    }

    /**
     * Gets true after Glide reports a loaded image and the view is made visible, and false after
     * Glide releases it and the view is hidden.
     */
    public static interface VisibilityCallback {
        public void onResult(boolean visible);
    }
}
