package com.ss.android.detailaction;

import android.app.Activity;

import com.ss.android.buzz.ActionControl;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.share.SharableItem;

/**
 * The share and action menu of a detail page's item.
 */
public interface DetailActionHelper extends ActionHelper {
    void share(Activity activity, SharableItem item, long groupId, long itemId, boolean isUserRepin,
               DetailActionInfo actionInfo, ActionControl actionControl, EventParams eventParams);

    /** Told the outcome of an action sent for an item. */
    interface DetailActionListener extends com.ss.android.detailaction.callback.DetailActionListener {
    }
}
