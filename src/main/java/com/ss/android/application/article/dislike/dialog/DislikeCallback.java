package com.ss.android.application.article.dislike.dialog;

import com.ss.android.framework.statistic.event.DislikeItem;

import java.util.List;

/**
 * What a dislike dialog tells its opener: the reasons submitted, a reason that opens more, and a
 * reason that closes the dialog.
 */
public interface DislikeCallback<T extends DislikeItem> {
    void onSubmit(List<? extends T> items);

    void onItemClick(T item);

    void onItemDismiss(T item);
}
