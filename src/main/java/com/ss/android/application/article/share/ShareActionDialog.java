/*
 * An ActionDialog that shows groups of share actions and carries the DetailActionInfo it was
 * opened for. onCreate hands the stored groups to setItems through refreshActions, and
 * setupRecyclerView then notifies an optional ShareDialogCallback, which ShareDialogListener
 * installs through setCallback; the callback only fires if it was set before setupRecyclerView
 * runs.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.os.Bundle;

import com.ss.android.application.article.share.callback.ShareDialogCallback;
import com.ss.android.detailaction.ActionDialog;
import com.ss.android.detailaction.ActionDialog.ItemClickListener;
import com.ss.android.detailaction.ActionItem;
import com.ss.android.detailaction.DetailActionInfo;

import java.util.List;

public class ShareActionDialog extends ActionDialog {

    private List<List<ActionItem>> actionGroups;
    private DetailActionInfo shareItem;
    private ShareDialogCallback callback;

    public ShareActionDialog(Activity activity, boolean isDark, DetailActionInfo shareItem,
                             ItemClickListener clickListener, List<List<ActionItem>> actionGroups) {
        super(activity, isDark ,clickListener);
        this.shareItem = shareItem;
        this.actionGroups = actionGroups;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Items are pushed after super.onCreate has built the dialog.
        refreshActions();
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // The callback receives this dialog once its list is set up, e.g. to restyle the cancel
        // button.
        if (callback != null) {
            callback.onDialogCreated(this);
        }
    }

    public void refreshActions() {
        // Can be called again to push the same list object, e.g. after its contents change.
        super.setItems(actionGroups);
    }

    public DetailActionInfo getShareItem() {
        return shareItem;
    }
    protected void setCallback(ShareDialogCallback callback) {
        this.callback = callback;
    }
}
