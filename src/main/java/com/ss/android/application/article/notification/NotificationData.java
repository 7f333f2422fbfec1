package com.ss.android.application.article.notification;

/** The notification check's answer, as the red-dot fetcher and the settings store it. */
public class NotificationData extends NotificationCounts {
}
