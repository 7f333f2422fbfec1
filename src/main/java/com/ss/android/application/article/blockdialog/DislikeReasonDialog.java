/*
 * A dislike dialog that lists the article's block words as reasons. Picking one reports the
 * dislike through DislikeManager and tells the DislikeListener. The back button and the Back key
 * report a cancel. The listener is set through setListener after construction.
 */
package com.ss.android.application.article.blockdialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.R;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.dislike.dialog.BaseDislikeDialog;
import com.ss.android.application.article.dislike.dialog.DetailDislikeDialog;
import com.ss.android.framework.statistic.event.DislikeItem;
import com.ss.android.detailaction.WrapHeightLinearLayoutManager;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.List;

public class DislikeReasonDialog extends BaseDislikeDialog {
    private Article article;
    private EventParams eventHelper;
    private DislikeListener listener;

    public DislikeReasonDialog(Activity activity, Article article, EventParams eventHelper) {
        super(activity);
        this.article = article;
        this.eventHelper = eventHelper;
    }

    public void setListener(DislikeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateSubmitView();
    }


    private void updateSubmitView() {
        // Sets the title and wires the back button. The button cancels and dismisses only when a
        // listener is set; otherwise a click does nothing.
        titleText.setText(getContext().getResources().getString(R.string.block_dlg_title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                    dismissWithAnimation();
                }
            }
        });
    }

    @Override
    protected List<DislikeItem> loadItems() {
        // The raw cast makes the article's block-word list serve as the dislike items without
        // copying.
        return (List) article.mBlockWordsList;
    }

    @Override
    public void onItemDismissed(DislikeItem item, int position) {
        dislikeAndReport(item, position);
    }

    /**
     * Lets the base class handle the dismissed item, then reports it as "Floating Window" using
     * params derived from eventHelper. The listener is called without a null check, so setListener
     * must come before any item is picked.
     */
    public void dislikeAndReport(DislikeItem dislikeItem, int position) {
        super.onItemDismissed(dislikeItem, position);
        DislikeManager.getInstance().reportDislike(article, dislikeItem,
                new EventParams(this.eventHelper, DetailDislikeDialog.class.getName()),
                "Floating Window",
                getContext());
        listener.onDislikeSelected(dislikeItem);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A wrap-height vertical layout manager lets the list size the dialog to its content.
        return new WrapHeightLinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is passed to the listener as a cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            // Back reports a cancel but still goes to the base dialog for its own handling.
            listener.onCancel();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected int getLayoutMode() {
        return 2;
    }

    public interface DislikeListener {
        void onCancel();
        void onDislikeSelected(DislikeItem dislikeItem);
    }
}
