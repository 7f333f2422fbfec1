/*
 * Fetches notification badge data from the feed API and passes the result to the red-dot and
 * event-hub layers. Outside an app launch, fetch is throttled by the last fetch time. The request
 * and JSON parsing run on the IO scheduler and deliver on the main thread. A good response may
 * post a category red-dot event, sets tab 0's red-dot value, publishes the data to the event hub
 * under tab 0, and saves it to app settings when mUpdateCount or tpoinitAmount changed. Failures
 * emit nothing and are ignored.
 */
package com.ss.android.application.app.mainpage.reddot;

import android.annotation.TargetApi;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.event.TopTabRedDotEvent;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.mainpage.eventhub.MainPageEventHub;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.notification.NotificationData;
import com.ss.android.application.article.notification.init.NotificationActivities;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.string.StringUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class NotificationRedDotFetcher {

    public static void fetch(final boolean isAppLaunch,
                             final Context context) {
        // get properties
        final Context appContext = context.getApplicationContext();
        final long now = System.currentTimeMillis();

        // Outside an app launch, a fetch within the update interval is skipped. The interval is
        // scaled by 1000 to compare with milliseconds, so with a value of 60, a fetch 30 s after
        // the last one returns early.
        if (!isAppLaunch &&
                (now - AppData.getInstance().badgeFetchRecord.lastFetchTime <
                        AppData.getInstance().getBadgeUpdateIntervalSafe() * 1000L))
            return;
        // The time is recorded before the request, so a failed request still counts toward the
        // interval.
        AppData.getInstance().badgeFetchRecord.lastFetchTime = now;

        AppData.getInstance().badgeFetchRecord.load(context);

        // Execute
        Observable<NotificationData> notificationDataObservable = createNotificationObservable();
        notificationDataObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NotificationData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    @TargetApi(7)
                    public void onNext(NotificationData notification) {
                        handleNotification(notification);
                    }

                    @TargetApi(7)
                    void handleNotification(NotificationData notification) {
                        final NotificationData notifyData = notification;

                        // 更新分类列表。
                        if (DisplaySettings.getInstance().showCategoryRedDot.getValue() > 0 &&
                                CategoryManager.getInstance(appContext).initialized &&
                                notifyData.categories != null &&
                                !notifyData.categories.isEmpty()) {
                            // Posted only when the setting is above zero, the category manager is
                            // initialized and the category list is non-empty.
                            EventBus.getDefault().post(new TopTabRedDotEvent(notifyData.categories, 1));
                        }

                        // 通知UI
                        RedDotManager.getInstance().updateValue(appContext, 0, notification.mUpdateCount);

                        saveNotification(notification);

                        // 对比新的消息通知与老的消息通知的异同，然后保存
                        ThreadPoolUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // This body runs through a post to the main handler, so it
                                // executes on a later turn of the main loop, after onNext has
                                // returned.
                                final AppSettingsHolder appSettings = AppSettingsHolder.getInstance();
                                NotificationData oldNotification = appSettings.getNotification();
                                // When no notification was saved, the first clause is true and
                                // short-circuits, so oldNotification is never dereferenced while
                                // null; otherwise a difference in either field triggers the save.
                                if ((oldNotification == null || !StringUtils.equal(oldNotification.mUpdateCount, notifyData.mUpdateCount))
                                        || !StringUtils.equal(oldNotification.tpoinitAmount, notifyData.tpoinitAmount)) {
                                    // has changes, save.
                                    appSettings.setNotification(notifyData);
                                }
                            }
                        });
                    }
                });

    }

    private static Observable<NotificationData> createNotificationObservable() {
        return Observable.create(new Observable.OnSubscribe<NotificationData>() {
            @Override
            public void call(Subscriber<? super NotificationData> subscriber) {
                requestNotification(subscriber);
            }

            void requestNotification(Subscriber<? super NotificationData> subscriber) {
                String badgeResult = null;
                try {
                    // Any exception from the request is swallowed and leaves badgeResult null.
                    badgeResult = FeedApi.getInstance().getNotificationCount(NotificationActivities.getService().getNotificationFilters());
                } catch (Exception ignored) {
                }

                // The anonymous subclass keeps the generic ApiResponse<NotificationData> type
                // available for Gson.
                TypeToken notificationType = new TypeToken<ApiResponse<NotificationData>>() {
                };
                // Gson returns null for a null input, so a failed request falls through to
                // completion without onNext.
                ApiResponse<NotificationData> response = GsonProvider.getGson().fromJson(badgeResult, notificationType.getType());
                // Data is emitted only for a non-null response whose message is "success" and
                // whose data is non-null.
                if (response != null && "success".equals(response.message)
                        && response.getData() != null) {
                    subscriber.onNext(response.getData());
                }

                // always complete the stream, also when nothing was emitted
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolUtils.getIoScheduler());
    }

    private static void saveNotification(NotificationData notification) {
        // Publishing to hub tab 0 keeps this data as the latest value for that tab's observers,
        // including ones that subscribe later.
        MainPageEventHub.getInstance().publish(0, notification);
    }
}
