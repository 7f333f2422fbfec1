/*
 * Turns a push message into a launch intent and posts it through NotifySender, after screening
 * alert messages. For an alert, a chain of checks returns false when the app is in the foreground,
 * a float window will show it, drag-down is disabled, it is converted to a notification, it has
 * expired or its URL may not be opened. An alertft alert is reported as filtered and returns true
 * instead. The intent comes from the message's open URL, falls back to the launch intent of a
 * fixed package, and is tagged with source extras before pass-through handling, a hidden-alert
 * check or sending. Any exception while building or sending makes the method return false.
 */
package com.ss.android.application.app.notify.show;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ss.android.R;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.notify.NotifyReceiver;
import com.ss.android.application.app.notify.message.NotifyMessage;
import com.ss.android.application.app.notify.sender.NotifySender;
import com.ss.android.application.app.notify.show.router.NotifyIntentFactory;
import com.ss.android.application.app.notify.stats.PushStatsReporter;
import com.ss.android.application.app.notify.style.NotificationStyler;
import com.ss.android.application.app.notify.window.FloatWindow;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.framework.page.ActivityTracker;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.file.FileLogger;
import com.ss.android.utils.kit.string.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlertHandler {
    private static final String TAG = "a";

    /**
     * Returns a new object on each call; the class holds no state between calls.
     */
    public static AlertHandler getInstance() {
        return new AlertHandler();
    }

    public boolean showAlert(Context context, NotifyMessage msg) {
        AppData appData = AppData.getInstance();

        if (msg.isAlert()) {
            if (ActivityTracker.getInstance().isAppInForeground()) {
                return false;
            }
            if (FloatWindow.shouldShow(msg)) {
                return false;
            }

            if (NotificationStyler.isDragDownDisabled(msg)) {
                return false;
            }

            // Counts as handled: the filter is reported and true is returned, though nothing is
            // shown.
            if (msg.alertft) {
                PushStatsReporter.reportFilter(context, msg, "Alert Article", "alert_article");
                return true;
            }

            if (msg.alert2notify) {
                return false;
            }

            if (msg.isExpired()) {
                return false;
            }

            // Runs last among the alert checks, so the URL is consulted only for alerts that
            // passed every earlier filter.
            if (!isOpenAllowed(msg.openUrl, appData)) {
                return false;
            }
        }
        // An empty title falls back to the app's default notification title string.
        String title = msg.title;
        if (StringUtils.isEmpty(msg.title)) {
            title = context.getString(R.string.app_notify_title);
        }
        long current_time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String last_time = format.format(new Date(current_time));
        Intent launchIntent = null;
        try {
            // Preloading is requested only when preloadArticle is positive.
            boolean isPreloadEnable = msg.preloadArticle > 0;
            String openUrl = msg.openUrl;
            if (!StringUtils.isEmpty(openUrl)) {
                Uri uri = Uri.parse(openUrl);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if ("sslocal".equals(scheme) && "webview".equals(host)) {
                    launchIntent = AdsAppBaseActivity.createWebViewIntent(context, uri);
                } else {
                    // Other sslocal URLs are rewritten and re-parsed, so the intent data and the
                    // preload both use the converted URL.
                    if ("sslocal".equals(scheme)) {
                        openUrl = AdsAppBaseActivity.convertUrl(openUrl);
                        uri = Uri.parse(openUrl);
                    }
                    launchIntent = new Intent();
                    launchIntent.setAction(Intent.ACTION_VIEW);
                    // The self-scheme test uses the scheme read before any sslocal conversion.
                    if (AdsAppBaseActivity.isSelfScheme(scheme)) {
                        launchIntent.putExtra("is_from_self", true);
                    }
                    launchIntent.setData(uri);
                    appData.preloadSchema(openUrl, isPreloadEnable, "Alert",
                            NotifyIntentFactory.getOpenParams(msg));
                }
            }
            // With no usable open URL, the launch intent of a fixed package is used instead.
            if (launchIntent == null) {
                launchIntent = ActivityRouter.getLaunchIntent(context, "com.ss.android.article.topbuzzvideo.en");
            }
            if (launchIntent == null) {
                return false;
            }
            // Lets the activity start in a new task, since the intent is fired from outside any
            // existing activity stack.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("from_notification", true);
            // Alerts are tagged 2 and plain notifications 1, and the enter_from values below
            // follow the same split.
            launchIntent.putExtra("msg_from", msg.isAlert() ? 2 : 1);
            EventParams params = new EventParams(NotifyReceiver.class.getName());
            if (msg.isAlert()) {
                params.putString("enter_from", "click_news_alert");
                params.putString("comment_click_by", "click_news_notify");
            } else {
                params.putString("enter_from", "click_news_notify");
                params.putString("comment_click_by", "click_other");
            }
            launchIntent.putExtras(params.writeToBundle(null));

            NotifyIntentFactory.attachMessage(launchIntent, msg);
            // handle passthrough mode here.
            if (NotifyIntentFactory.handlePassThrough(msg.passThrough, context, launchIntent)) {
                return true;
            }

            // A hidden alert is reported as a show failure but still returns true, so it counts as
            // consumed.
            if (msg.isAlertHidden()) {
                PushStatsReporter.reportShowFail(context, msg, "alert_not_show");
                return true;
            } else {
                return NotifySender.send(title, msg.text, launchIntent);
            }
        } catch (Exception e) {
            Log.w(TAG, "can not get launch intent: " + e);
            FileLogger.log(context, "can not get launch intent: " + e);
            return false;
        }
    }

    /**
     * With no AppData instance every URL is allowed; otherwise AppData decides.
     */
    private boolean isOpenAllowed(String openUrl, AppData appData) {
        if (appData != null) {
            return appData.canOpenUrl(openUrl);
        }
        return true;
    }
}
