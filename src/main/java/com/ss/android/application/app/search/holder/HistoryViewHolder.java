/*
 * Displays one search-history word with a delete icon and reports show, click and delete events.
 * bind stores the word and position that the trackers read. Tapping the row runs a search with the
 * shown text and source "history". Tapping the icon passes the shown text to listener.saveHistory.
 */
package com.ss.android.application.app.search.holder;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.application.app.search.view.SearchInputView;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSTextView;

public class HistoryViewHolder extends RecyclerView.ViewHolder {
    private SSTextView textView;
    private View deleteIcon;

    /**
     * Zero-based adapter position; events report it plus one as rank, so position 0 becomes rank
     * 1.
     */
    private int position = 0;
    private String word = "";
    /**
     * Set after the first show event, so that event fires at most once per holder instance, even
     * if the holder is later rebound to another word.
     */
    private boolean reported = false;

    private SearchInputView listener;

    public HistoryViewHolder(View itemView, SearchInputView listener) {
        super(itemView);
        this.listener = listener;
        bindViews(itemView);
    }

    private void bindViews(View view) {
        deleteIcon = view.findViewById(R.id.delete_ic);
        textView = view.findViewById(R.id.search_history_text);

        deleteIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Both listener and textView must be present; otherwise the tap neither tracks nor
                // notifies.
                if (listener != null && textView != null) {
                    trackDelete();
                    listener.saveHistory(textView.getText().toString());
                }
            }
        });

        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (listener != null && textView != null) {
                    trackClick();
                    listener.setQueryAndSearch(textView.getText().toString(),
                            "history");
                }
            }
        });
    }

    public void bind(String word, int position) {
        this.position = position;
        // A null or empty word updates only position, so the text and word keep whatever was bound
        // before.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        this.word = word;
        textView.setText(word);
        if (!reported) {
            trackShow(position, word);
            reported = true;
        }
    }

    private void trackShow(int position, String word) {
        EventHelper.SearchWordShowEvent event = new EventHelper.SearchWordShowEvent();
        event.mSearchSource = "search_history";
        // History entries report an empty query and search id "0".
        event.mQuery = "";
        event.mRank = position + 1;
        event.mSearchId = "0";
        event.mWordType = "normal";
        event.mWordContent = word;
        EventReporter.report(event);
    }

    private void trackClick() {
        EventHelper.SearchWordClickEvent event = new EventHelper.SearchWordClickEvent();
        event.mQuery = "";
        event.mSearchSource = "search_history";
        event.mRank = position + 1;
        event.mSearchId = "0";
        // word is the last non-empty value passed to bind, which is also the text on screen.
        event.mWordContent = word;
        event.mWordType = "normal";
        EventReporter.report(event);
    }

    private void trackDelete() {
        EventHelper.ClearSearchHistorySingleClickEvent event = new EventHelper.ClearSearchHistorySingleClickEvent();
        event.mWordContent = word;
        EventReporter.report(event);
    }

}
