package com.ss.android.detailaction;

import com.ss.android.application.app.batchaction.BatchActionItem;

/**
 * A user action on an item (digg, favourite, follow, ...) as the detail pages keep and report it.
 */
public class ActionItem2 extends BatchActionItem {
}
