package com.ss.android.application.article.notification.epoxy.list;

/** Asked by the list footer for the next page. */
public interface NotificationFooterLoadMoreListener {
    void onLoadMore();
}
