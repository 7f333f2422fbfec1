/*
 * Sends a first-activation event at most once per install. The stored-flag check, the event build
 * and the flag write run on an I/O thread, and the event is passed to EventReporter on the main
 * thread. An in-memory flag stops overlapping calls within the process, and a SharedPreferences
 * flag stops repeat reports across launches.
 */
package com.ss.android.application.app.m.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.usergrowth.ChannelHelper;
import com.ss.android.utils.app.ActivityRouter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppActivationReporter {
    /**
     * Set on the first call and cleared only in onError, so a call after a missing channel can try
     * again. After success or an already-reported result, it stays set for the life of the
     * process.
     */
    private static boolean reporting;

    public static void reportAppActive(final Context context) {
        if (reporting)
            return;
        reporting = true;
        final Context appContext = context.getApplicationContext();
        Observable.create(new Observable.OnSubscribe<ArticleEvents.AppFirstActiveEvent>() {
            @Override
            public void call(Subscriber<? super ArticleEvents.AppFirstActiveEvent> subscriber) {
                subscriber.onStart();
                SharedPreferences prefs = appContext.getSharedPreferences("app_active", Context.MODE_PRIVATE);
                boolean appActiveReported = prefs.getBoolean("app_active_reported", false);
                if(appActiveReported) {
                    // Already reported on an earlier launch: a null event is emitted, and
                    // reportEvent skips it, so nothing is sent.
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }

                String channel = getChannel(appContext);
                if (TextUtils.isEmpty(channel)) {
                    // The stored flag is still false here, so clearing the in-memory flag in
                    // onError lets a later call retry the whole check.
                    subscriber.onError(new RuntimeException("get channel error"));
                    return;
                }
                ArticleEvents.AppFirstActiveEvent event = new ArticleEvents.AppFirstActiveEvent();
                event.channel = channel;
                event.androidId = ActivityRouter.getAndroidId(appContext);
                event.googleAdId = AppLog.getGoogleAdId();

                // The flag is committed before the event is emitted, so it is marked as reported
                // before EventReporter receives it.
                prefs.edit().putBoolean("app_active_reported", true).commit();

                subscriber.onNext(event);

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArticleEvents.AppFirstActiveEvent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                reporting = false;
            }

            @Override
            public void onNext(ArticleEvents.AppFirstActiveEvent event) {
                reportEvent(event);
            }

            public void reportEvent(ArticleEvents.AppFirstActiveEvent event){
                if(event != null)
                    EventReporter.onEvent(appContext, event);
            }
        });
    }

    /**
     * ChannelHelper is configured with 0 before every lookup, then asked for the channel of this
     * context.
     */
    private static String getChannel(Context context) {
        ChannelHelper.configure(0);
        return ChannelHelper.getChannel(context);
    }
}
