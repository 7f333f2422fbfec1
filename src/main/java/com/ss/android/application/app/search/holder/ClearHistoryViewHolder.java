/*
 * Shows a row that opens a confirmation dialog for clearing search history when tapped. Confirming
 * calls clearHistory on the SearchInputView, and cancelling calls onSearchDismissed. Either button
 * reports a ClearSearchHistoryClickEvent carrying its choice.
 */
package com.ss.android.application.app.search.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.application.app.search.view.SearchInputView;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSTextView;

public class ClearHistoryViewHolder extends RecyclerView.ViewHolder {
    private SearchInputView listener;
    private Context context;

    public ClearHistoryViewHolder(View itemView, SearchInputView listener) {
        super(itemView);
        this.listener = listener;
        bindViews(itemView);
    }

    private void bindViews(View view) {
        // Keeps the item view's context because the dialog is built from it later.
        context = view.getContext();
        SSTextView clearHistoryView = view.findViewById(R.id.clear_history_text);
        clearHistoryView.setText(com.ss.android.R.string.search_clear_history);
        clearHistoryView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showClearDialog();
            }
        });
    }

    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(com.ss.android.R.string.clear_history_title))
                .setPositiveButton(context.getString(com.ss.android.R.string.clear_history_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.clearHistory();
                        }
                        // The event is reported even when listener is null, so tracking does not
                        // depend on an attached listener.
                        trackClearChoice("clear");
                    }
                })
                .setNegativeButton(context.getString(com.ss.android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSearchDismissed();
                        }
                        trackClearChoice("cancel");
                    }
                });
        // Closing the dialog any way other than these two buttons runs neither handler, so nothing
        // is cleared or reported.
        builder.create().show();
    }

    /**
     * Sends "clear" or "cancel" as mChoose.
     */
    private void trackClearChoice(String choice) {
        EventHelper.ClearSearchHistoryClickEvent event = new EventHelper.ClearSearchHistoryClickEvent();
        event.mChoose = choice;
        EventReporter.report(event);
    }

}
