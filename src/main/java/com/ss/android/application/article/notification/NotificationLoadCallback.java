package com.ss.android.application.article.notification;

/** The end of one notification load. */
public interface NotificationLoadCallback {
    void onComplete();

    void onError(Throwable e);
}
