package com.ss.android.application.article.detail;

import com.ss.android.detailaction.ActionDialog;
import com.ss.android.detailaction.ActionItem;

/**
 * Handles a tap on an item of a detail page's action (share) dialog.
 */
public interface DetailActionListener<T extends ActionItem, P extends ActionDialog>
        extends ActionDialog.ItemClickListener<T, P> {
}
