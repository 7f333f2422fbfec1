package com.ss.android.application.article.notification;

/** What a notification list page shows: its items, or why there are none. */
public enum NotificationStatus {
    HAS_DATA,
    NO_DATA,
    NO_NETWORK,
    NOT_FOUND,
    SEVER_ERROR
}
