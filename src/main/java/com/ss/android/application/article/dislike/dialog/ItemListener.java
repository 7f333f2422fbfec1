package com.ss.android.application.article.dislike.dialog;

import com.ss.android.framework.statistic.event.DislikeItem;

/**
 * What a feedback row reports to its list: a single tap, a check, an uncheck, or a pick that
 * closes the list.
 */
public interface ItemListener {
    void onItemSelected(DislikeItem item, int position);

    void onItemChecked(DislikeItem item, int position, int viewType);

    void onItemUnchecked(DislikeItem item, int position, int viewType);

    void onItemDismissed(DislikeItem item, int position);
}
