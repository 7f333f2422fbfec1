package com.ss.android.application.app.batchaction;

import android.content.Context;

import com.ss.android.application.app.core.AppData;
import com.ss.android.coremodel.SpipeItem;

import java.util.List;

/**
 * The batch action helper as list and detail screens use it on single items and on selections.
 */
public class ItemActionHelper extends BatchActionHelper {

    public ItemActionHelper(Context context, AppData appData) {
        super(context, appData);
    }

    public void performAction(int actionType, SpipeItem item) {
        addAction(actionType, item);
    }

    /**
     * The same action on every item of a selection (for example removing likes).
     */
    public void handleBatchAction(int actionType, List<? extends SpipeItem> items) {
        if (items == null) {
            return;
        }
        for (SpipeItem item : items) {
            addAction(actionType, item);
        }
    }
}
