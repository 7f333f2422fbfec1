/*
 * Shows a push message as a system notification, optionally with a downloaded image.
 * showWithNotification drops null messages, consumes every message while push is disabled, fills
 * an empty title when asked, builds the click intent and stops when that intent is null or
 * pass-through handles it. loadImageAndShow either starts an image load whose callbacks call
 * attachBitmapAndShow, or calls it at once with no bitmap. attachBitmapAndShow records image flags
 * and the show time and may show a float window; buildAndNotify then builds the notification with
 * custom views and click and delete intents keyed on the message id, posts it and may light up the
 * screen.
 */
package com.ss.android.application.app.notify.show;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.jalnelin.sdk.status.PushNotifyStatusController;
import com.ss.android.R;
import com.ss.android.application.app.notify.NotifyReceiver;
import com.ss.android.application.app.notify.channel.ChannelBuilder;
import com.ss.android.application.app.notify.message.NotifyMessage;
import com.ss.android.application.app.notify.record.NotifyStats;
import com.ss.android.application.app.notify.remote.RemoteViewsFactory;
import com.ss.android.application.app.notify.show.router.NotifyIntentFactory;
import com.ss.android.application.app.notify.stats.PushStatsReporter;
import com.ss.android.application.app.notify.util.NotifyUtils;
import com.ss.android.application.app.notify.util.show.NotificationShower;
import com.ss.android.application.app.notify.window.FloatWindow;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.file.FileLogger;
import com.ss.android.utils.kit.string.StringUtils;

public class MessageShowHandler {

    private static final String TAG = "c";

    /**
     * Each call makes a new handler, so the constructor's channel setup runs again every time.
     */
    public static MessageShowHandler getInstance() {
        return new MessageShowHandler();
    }

    private MessageShowHandler() {
        // Init channels
        ChannelBuilder.initChannels();
    }

    /**
     * Checks the message and, if it can be shown, loads its image and shows the notification.
     *
     * @param context Specific context.
     * @param msg Push message
     * @return true only when the message was consumed because push notifications are disabled;
     * otherwise false.
     */
    public boolean showWithNotification(final Context context, final NotifyMessage msg) {
        // A null message is reported as dismissed and returns false, not true.
        if (msg == null) {
            PushStatsReporter.reportDismissed(context, msg, "MessageShowHandler.showWithNotification",
                    "message is null", 1);
            return false;
        }

        // Check push is enable for notification
        if (!PushNotifyStatusController.isPushEnable(context)) {
            // Every message, whatever its passThrough, is dropped here while push is disabled.
            // This is the only path that returns true.
            FileLogger.log(context, "notification disabled");
            PushStatsReporter.reportFilter(context, msg, "Notification Disabled",
                    "notification_disabled");
            PushStatsReporter.reportPushStatus(context, msg);
            return true;
        }

        int passThrough = msg.passThrough;

        // The title is replaced only when useAppNameForEmptyTitle is nonzero; otherwise it stays
        // empty and buildAndNotify falls back to the message text.
        if (StringUtils.isEmpty(msg.title)) {
            if (msg.useAppNameForEmptyTitle != 0) {
                msg.title = context.getString(R.string.app_notify_title);
            }
        }

        Intent intent = NotifyIntentFactory.createIntent(context, msg);

        // Both a null intent and a pass-through that handled the intent are reported with the same
        // "intent is null" reason and return false.
        if (intent == null || NotifyIntentFactory.handlePassThrough(passThrough, context, intent)) {
            PushStatsReporter.reportDismissed(context, msg, "MessageShowHandler.showWithNotification",
                    "intent is null", 1);
            return false;
        }

        // Check Image Urls
        loadImageAndShow(context, msg, intent);

        // Returns false even after display has been started, so the result does not say whether a
        // notification was posted.
        return false;
    }

    private void loadImageAndShow(final Context context, final NotifyMessage msg,
                                  final Intent intent) {
        // Without an image to load, the notification is shown right away with a null bitmap.
        if (msg.shouldLoadImage()) {
            final String imageUrl = msg.getImageUrl();
            // Both the failed and the ready image callbacks show the notification; only the bitmap
            // passed differs.
            NotificationShower.ResourceSubscriber<Bitmap> subscriber =
                    new NotificationShower.ResourceSubscriber<Bitmap>(msg) {
                        @Override
                        public void onLoadFailed(Throwable e) {
                            // show notification without image when failed
                            attachBitmapAndShow(context, msg, intent, null);
                        }

                        @Override
                        public void onResourceReady(final Bitmap bitmap) {
                            // attach bitmap to remote view then show
                            attachBitmapAndShow(context, msg, intent, bitmap);
                        }

                        @Override
                        public void onReady() {
                        }
                    };
            // This second subscriber acts only on load failure, showing without an image; its
            // ready callbacks do nothing.
            NotificationShower.ResourceSubscriber<Long> longSubscriber =
                    new NotificationShower.ResourceSubscriber<Long>(msg) {
                        @Override
                        public void onLoadFailed(Throwable e) {
                            // show notification without image when failed
                            attachBitmapAndShow(context, msg, intent, null);
                        }

                        @Override
                        public void onReady() {
                        }

                        @Override
                        public void onResourceReady(Long bitmap) {
                        }
                    };
            // smallImageTimeout and the message extras go to the loader along with both
            // subscribers.
            NotificationShower.showNotification(context, imageUrl, subscriber, msg.smallImageTimeout,
                    longSubscriber, msg.mMessageExtras);
        } else {
            attachBitmapAndShow(context, msg, intent, null);
        }
    }

    public void attachBitmapAndShow(Context context, NotifyMessage msg, Intent intent,
                                    @Nullable Bitmap bitmap) {
        try {
            // hasImage reflects whether a bitmap arrived, while has_image_url reflects whether a
            // URL was set; for example a set URL whose load failed gives has_image false and
            // has_image_url true.
            msg.hasImage = bitmap != null;

            intent.putExtra("has_image", msg.hasImage);

            if (TextUtils.isEmpty(msg.smallImageUrl)) {
                intent.putExtra("has_image_url", false);
            } else {
                intent.putExtra("has_image_url", true);
            }

            // The show time is recorded before posting, so it is updated even if posting fails
            // later.
            NotifyStats.getInstance().lastShowTime = System.currentTimeMillis();

            // The float window is shown in addition to the notification, not instead of it.
            if (FloatWindow.shouldShow(msg)) {
                FloatWindow.show(context, msg, intent);
            }

            buildAndNotify(context, msg, intent, bitmap);
        } catch (Throwable t) {
            ErrorLogger.report(t);
        }
    }

    public void buildAndNotify(Context context, NotifyMessage msg, Intent intent,
                               @Nullable Bitmap bitmap) {
        String title = msg.title;
        String text = msg.text;
        int id = msg.id;

        // Always marks the source as 1, the same value AlertHandler uses for non-alert messages.
        intent.putExtra("msg_from", 1);
        EventParams params = new EventParams(NotifyReceiver.class.getName());
        params.putString("enter_from", "click_news_notify");
        params.putString("comment_click_by", "click_news_notify");
        Bundle bundle = params.writeToBundle(null);
        intent.putExtras(bundle);

        // The builder comes from ChannelBuilder, which is given the message and so can choose its
        // channel.
        NotificationCompat.Builder builder = ChannelBuilder.createBuilder(context, msg);

        // With an empty title, the text is used as the title.
        if (!StringUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        } else {
            builder.setContentTitle(text);
        }

        builder.setSmallIcon(com.ss.android.push.R.drawable.status_icon).setAutoCancel(true);

        // Grouping by message id keeps each message in its own group.
        Notification notice = builder.setGroup(String.valueOf(msg.id)).build();

        // The custom views are set on the built Notification and replace the builder's standard
        // layouts.
        notice.contentView = RemoteViewsFactory.buildSmall(context, msg, bitmap);
        RemoteViews view = RemoteViewsFactory.buildLarge(context, msg, bitmap);
        // The expanded view is set only on API 16 and later and only when a large view was built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && view != null) {
            notice.bigContentView = view;
        }
        // Using msg.id as request code with FLAG_UPDATE_CURRENT means a later message with the
        // same id reuses the PendingIntent and replaces its extras, while different ids get
        // separate intents.
        notice.contentIntent =
                PendingIntent.getActivity(context, msg.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Dismissing the notification starts a service built from the delete intent, keyed on the
        // same message id.
        PendingIntent delIntent =
                PendingIntent.getService(context, msg.id, NotifyIntentFactory.createDeleteIntent(context, msg),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        notice.deleteIntent = delIntent;

        try {
            // Screen light-up and auto-hide reporting run only if posting did not throw.
            NotifyUtils.showNotification(id, notice);

            lightUpScreen(context, msg);

            PushStatsReporter.reportAutoHide(context, msg);
        } catch (Throwable t) {
            PushStatsReporter.reportDismissed(context, msg, "MessageShowHandler.doShowWithNotification",
                    (t.getCause() == null) ? "Unknown Cause: " + t.getClass() : t.getCause().toString(), 0);
            FileLogger.log(context, "notify exception: " + t);
        }
    }

    private void lightUpScreen(Context context, NotifyMessage msg) {
        Logger.debug(TAG, "useLightUp " + msg.lightUpScreenDuration);

        // Only a positive duration lights up the screen; zero or negative does nothing.
        if (msg.lightUpScreenDuration > 0) {
            ActivityRouter.lightUpScreen(context, msg.lightUpScreenDuration);
        }
    }

}
