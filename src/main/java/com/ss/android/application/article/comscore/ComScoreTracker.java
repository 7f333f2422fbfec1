/*
 * Sends one fire-and-forget GET to an article's tracking URL. The caller gets an immediate boolean
 * that only says whether the request was started. The request runs on the network scheduler, its
 * response body is ignored, and failures are logged and sent to Crashlytics instead of reaching
 * the caller.
 */
package com.ss.android.application.article.comscore;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import rx.Observable;
import rx.Subscriber;

/**
 * Track comScore here.
 * If article.comScoreTrackUrl is not empty and the network is available, request this URL.
 */

public class ComScoreTracker {

    /**
     * If article.comScoreTrackUrl is not empty and the network is available, request this URL.
     * @return false if the request was not started, else true.
     */

    public static boolean trackComScore(final Article article, Context context) {
        Logger.debug("comscore_tag", "try track comscore");
        // Stops early when there is no article, no URL, no context, or no network, and nothing is
        // scheduled in those cases.
        if (article == null || TextUtils.isEmpty(article.comScoreTrackUrl)
                || context == null || !NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            return false;
        }

        // The URL is copied into a final local so the background call uses the value read here,
        // even if the article's field changes later.
        final String trackUrl = article.comScoreTrackUrl;
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String msg = HttpClient.getInstance().get(trackUrl);
                    subscriber.onNext(msg);
                    subscriber.onCompleted();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    subscriber.onError(e1);
                }
            }
        }).
                subscribeOn(ThreadPoolUtils.getNetworkScheduler()).
                subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e1) {
                        Logger.error("comscore_tag", "", e1);
                        try {
                            Crashlytics.logException(e1);
                        }
                        catch (Exception e2) {
                            Logger.error("comscore_tag", "", e2);
                        }
                    }

                    @Override
                    public void onNext(String msg) {
                    }
                });
        // True means the request was scheduled, not that it succeeded; the result arrives later
        // and is discarded.
        return true;
    }
}
